// Stand-in for the portal framework's out-parameter holder of a Replica.
package com.lanvebex.catjwsinfra.catjwsitype;

import com.lanvebex.catjsystem.catjsyreplica.Replica;

public class ReplicaHolder {
	private Replica value;

	public void setValue(Replica value) {
		this.value = value;
	}

	public Replica getValue() {
		return value;
	}
}
