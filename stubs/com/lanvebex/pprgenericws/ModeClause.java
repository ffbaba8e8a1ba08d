// Stand-in for the portal framework's query mode clause (the mask name).
package com.lanvebex.pprgenericws;

public class ModeClause {
	private final String value;

	public ModeClause(String value) {
		this.value = value;
	}

	public String getClause() {
		return value;
	}
}
