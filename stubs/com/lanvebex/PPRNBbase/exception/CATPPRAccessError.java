// Stand-in for the portal framework's error when a registry entry, such as an adapter's settings,
// cannot be read.
package com.lanvebex.PPRNBbase.exception;

public class CATPPRAccessError extends Exception {
	public CATPPRAccessError(String message) {
		super(message);
	}
}
