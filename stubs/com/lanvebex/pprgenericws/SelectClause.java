// Stand-in for the portal framework's select clause.
package com.lanvebex.pprgenericws;

public class SelectClause {
	private final String value;

	public SelectClause(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
