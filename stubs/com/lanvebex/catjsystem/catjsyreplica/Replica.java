// Stand-in for the portal framework's replica: the named set of classes and instances that every
// web-service call hands back.
package com.lanvebex.catjsystem.catjsyreplica;

public class Replica {
	private final String name;
	private final ClassDefSet classes = new ClassDefSet();

	public Replica(String name) {
		this.name = name;
	}

	public ClassDefSet getClasses() {
		return classes;
	}

	public ClassDef createClassDef(String name) {
		ClassDef classDef = new ClassDef(name);
		classes.add(classDef);
		return classDef;
	}
}
