// Stand-in for the portal framework's web-service fault: a checked exception with a code and a message.
package com.lanvebex.catjwsinfra;

public class CATServiceException extends Exception {
	private final int code;
	private String message;

	public CATServiceException(int code) {
		this(code, null);
	}

	public CATServiceException(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public CATServiceException(Exception cause) {
		super(cause);
		this.code = 0;
		this.message = cause.getMessage();
	}

	public int getCode() {
		return code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
