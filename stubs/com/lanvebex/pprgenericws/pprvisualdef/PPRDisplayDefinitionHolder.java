// Stand-in for the portal framework type PPRDisplayDefinitionHolder, only named in the signatures of methods this adapter does not implement.
package com.lanvebex.pprgenericws.pprvisualdef;

public class PPRDisplayDefinitionHolder {
}
