// Stand-in for the portal framework's call status: the text a web-service method answers.
package com.lanvebex.pprgenericws;

public class Status {
	private final String text;

	public Status(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
