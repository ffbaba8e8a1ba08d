// Stand-in for the portal framework type IdentifierHolder, only named in the signatures of methods this adapter does not implement.
package com.lanvebex.pprgenericws;

public class IdentifierHolder {
}
