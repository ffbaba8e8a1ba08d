// Stand-in for the portal framework's object identifier: the bytes of a portal id.
package com.lanvebex.pprgenericws;

public class Identifier {
	private final byte[] identifier;

	public Identifier(byte[] identifier) {
		this.identifier = identifier;
	}

	public byte[] getIdentifier() {
		return identifier;
	}
}
