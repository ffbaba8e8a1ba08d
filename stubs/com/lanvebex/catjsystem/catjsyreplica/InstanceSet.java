// Stand-in for the portal framework's replica instance list; removing one moves the later ones down.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;
import java.util.List;

public class InstanceSet {
	private final List<Instance> instances = new ArrayList<Instance>();

	void add(Instance instance) {
		instances.add(instance);
	}

	public int getCount() {
		return instances.size();
	}

	public Instance getItem(int index) {
		return instances.get(index);
	}

	public void remove(int index) {
		instances.remove(index);
	}
}
