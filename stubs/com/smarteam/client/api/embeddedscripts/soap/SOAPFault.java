// Stand-in for the PDM server client's fault: the server's description of what went wrong.
package com.smarteam.client.api.embeddedscripts.soap;

public class SOAPFault {
	private final String description;

	public SOAPFault(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String toString() {
		return "SOAPFault: " + description;
	}
}
