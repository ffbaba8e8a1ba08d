// Stand-in for the portal framework's portal id services.
package com.lanvebex.PPRNBbase.uid;

public class PortalUIDServices {
	// null when the text is no portal id
	public static PortalUID convertToUID(String text) {
		return PortalUID.getPortalUID(text);
	}
}
