// Stand-in for the portal framework's package definition: a package identifier and its alias.
package com.lanvebex.pprgenericws;

public class PackageDefinition {
	private PackageIdentifier identifier;
	private String alias;

	public PackageIdentifier getIdentifier() {
		return identifier;
	}

	public void setIdentifier(PackageIdentifier identifier) {
		this.identifier = identifier;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
