// Stand-in for the portal framework's replica services: an instance's values by attribute name.
package com.lanvebex.PPRNPEWS.utils;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDefList;
import com.lanvebex.catjsystem.catjsyreplica.Instance;

public class PPRReplicaServices {
	// -1 when the list has no attribute of that name
	public static int getAttributeIndex(AttributeDefList attributes, String name) {
		for (int i = 0; i < attributes.getCount(); i++)
			if (attributes.getItem(i).getName().equals(name))
				return i;
		return -1;
	}

	// null when the instance's class has no attribute of that name
	public static Object getInstanceValue(Instance instance, String name) {
		int index = getAttributeIndex(instance.getClassDef().getAttributes(), name);
		return index < 0 ? null : instance.getValue(index);
	}

	public static void setInstanceValue(Instance instance, String name, Object value) {
		instance.setValue(getAttributeIndex(instance.getClassDef().getAttributes(), name), value);
	}
}
