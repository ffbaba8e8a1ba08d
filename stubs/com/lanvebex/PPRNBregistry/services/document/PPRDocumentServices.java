// Stand-in for the portal framework's document services.
package com.lanvebex.PPRNBregistry.services.document;

public class PPRDocumentServices {
	// the text after the file name's last dot, or "" when it has none
	public static String getDocumentExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
