// Stand-in for the portal framework's out-parameter holder of a PackageDefinition[].
package com.lanvebex.pprgenericws;

public class PackageDefinitionArrayHolder {
	private PackageDefinition[] value;

	public void setValue(PackageDefinition[] value) {
		this.value = value;
	}

	public PackageDefinition[] getValue() {
		return value;
	}
}
