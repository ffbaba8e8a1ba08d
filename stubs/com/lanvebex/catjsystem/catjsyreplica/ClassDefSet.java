// Stand-in for the portal framework's replica class list: classes by index and by name.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;
import java.util.List;

public class ClassDefSet {
	private final List<ClassDef> classes = new ArrayList<ClassDef>();

	void add(ClassDef classDef) {
		classes.add(classDef);
	}

	public int getCount() {
		return classes.size();
	}

	public ClassDef getItem(int index) {
		return classes.get(index);
	}

	public ClassDef getItem(String name) {
		for (ClassDef classDef : classes)
			if (classDef.getName().equals(name))
				return classDef;
		return null;
	}
}
