// Stand-in for the portal framework's replica attribute definition: a name, a type and whether it
// holds several values.
package com.lanvebex.catjsystem.catjsyreplica;

public class AttributeDef {
	private final String name;
	private final AttributeType type;
	private boolean multiValuation;

	public AttributeDef(String name, AttributeType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setMultiValuation(boolean multiValuation) {
		this.multiValuation = multiValuation;
	}
}
