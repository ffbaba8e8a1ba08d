// Stand-in for the PDM server client's script parameter: a name and a value.
package com.smarteam.client.api.embeddedscripts.soap;

public class Parameter {
	private final String name;
	private final Object value;

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
