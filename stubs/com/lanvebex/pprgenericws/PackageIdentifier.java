// Stand-in for the portal framework's package identifier: a package name and its id.
package com.lanvebex.pprgenericws;

public class PackageIdentifier {
	private final String name;
	private final byte[] id;

	public PackageIdentifier(String name, byte[] id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
