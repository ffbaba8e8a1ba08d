// Stand-in for the portal framework type MimeInfoHolder, only named in the signatures of methods this adapter does not implement.
package com.lanvebex.pprgenericws;

public class MimeInfoHolder {
}
