// Stand-in for the portal framework's out-parameter holder of a String.
package com.lanvebex.catjwsinfra.catjwsitype;

public class StringHolder {
	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
