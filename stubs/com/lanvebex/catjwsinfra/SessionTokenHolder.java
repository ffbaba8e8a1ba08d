// Stand-in for the portal framework's out-parameter holder of a SessionToken.
package com.lanvebex.catjwsinfra;

public class SessionTokenHolder {
	private SessionToken value;

	public void setValue(SessionToken value) {
		this.value = value;
	}

	public SessionToken getValue() {
		return value;
	}
}
