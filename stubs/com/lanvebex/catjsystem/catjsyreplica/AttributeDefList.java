// Stand-in for the portal framework's replica attribute list: a class's attributes by index.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;
import java.util.List;

public class AttributeDefList {
	private final List<AttributeDef> attributes = new ArrayList<AttributeDef>();

	public void add(AttributeDef attribute) {
		attributes.add(attribute);
	}

	public int getCount() {
		return attributes.size();
	}

	public AttributeDef getItem(int index) {
		return attributes.get(index);
	}
}
