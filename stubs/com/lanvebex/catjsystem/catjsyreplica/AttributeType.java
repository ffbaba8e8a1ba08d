// Stand-in for the portal framework's replica attribute types.
package com.lanvebex.catjsystem.catjsyreplica;

public enum AttributeType {
	Integer, String, Boolean
}
