// Stand-in for the portal framework's class identifier: the class name, its id and its package's id.
package com.lanvebex.pprgenericws;

public class ClassIdentifier {
	private String name;
	private byte[] id;
	private byte[] pkID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getID() {
		return id;
	}

	public void setID(byte[] id) {
		this.id = id;
	}

	public byte[] getpkID() {
		return pkID;
	}

	public void setpkID(byte[] pkID) {
		this.pkID = pkID;
	}
}
