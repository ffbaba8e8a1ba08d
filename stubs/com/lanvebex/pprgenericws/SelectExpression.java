// Stand-in for the portal framework's select expression (the criteria XML).
package com.lanvebex.pprgenericws;

public class SelectExpression {
	private final String value;

	public SelectExpression(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
