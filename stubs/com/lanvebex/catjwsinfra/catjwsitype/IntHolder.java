// Stand-in for the portal framework's out-parameter holder of a int.
package com.lanvebex.catjwsinfra.catjwsitype;

public class IntHolder {
	private int value;

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
