// Stand-in for the PDM server client's exception: a call the server refused, with its fault.
package com.smarteam.client.api.embeddedscripts.soap;

public class SOAPException extends Exception {
	private final SOAPFault fault;

	public SOAPException(SOAPFault fault) {
		super(fault.getDescription());
		this.fault = fault;
	}

	public SOAPFault getFault() {
		return fault;
	}
}
