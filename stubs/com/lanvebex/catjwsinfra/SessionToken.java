// Stand-in for the portal framework's session token: the session id that login hands back.
package com.lanvebex.catjwsinfra;

public class SessionToken {
	private final String sessionId;

	public SessionToken(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
