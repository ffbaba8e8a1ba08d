// Stand-in for the portal framework's session: the one session of this process.
package com.lanvebex.catjsystem;

public class CATSession {
	private static final CATSession CURRENT = new CATSession();

	public static CATSession getCurrentSession() {
		return CURRENT;
	}
}
