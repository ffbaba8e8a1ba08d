// Stand-in for the portal framework's replica class: a name, attributes and instances.
package com.lanvebex.catjsystem.catjsyreplica;

public class ClassDef {
	private String name;
	private final AttributeDefList attributes = new AttributeDefList();
	private final InstanceSet instances = new InstanceSet();

	ClassDef(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AttributeDefList getAttributes() {
		return attributes;
	}

	public InstanceSet getInstances() {
		return instances;
	}

	public Instance createInstance() {
		Instance instance = new Instance(this);
		instances.add(instance);
		return instance;
	}
}
