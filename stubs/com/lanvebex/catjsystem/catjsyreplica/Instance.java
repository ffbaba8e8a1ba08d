// Stand-in for the portal framework's replica instance: a value for each attribute index of its class.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;
import java.util.List;

public class Instance {
	private final ClassDef classDef;
	private final List<Object> values = new ArrayList<Object>();

	Instance(ClassDef classDef) {
		this.classDef = classDef;
	}

	public ClassDef getClassDef() {
		return classDef;
	}

	public Object getValue(int index) {
		return index < values.size() ? values.get(index) : null;
	}

	public void setValue(int index, Object value) {
		while (values.size() <= index)
			values.add(null);
		values.set(index, value);
	}
}
