// Stand-in for the portal framework's portal id: adapter, environment, type, the object's id and
// named parameters. Its one-line form is adapter:environment:type:id?name=value&..., each part
// URL-encoded, so that a part may hold any text.
package com.lanvebex.PPRNBbase.uid;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class PortalUID {
	private final String[] parts;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	private PortalUID(String[] parts) {
		this.parts = parts;
	}

	public static PortalUID getPortalUID(String adapter, String environment, String id, String type) {
		return new PortalUID(new String[] { adapter, environment, type, id });
	}

	// null when the text is not the one-line form of a portal id
	public static PortalUID getPortalUID(String text) {
		if (text == null)
			return null;
		String[] uidAndParameters = text.split("\\?", 2);
		String[] parts = uidAndParameters[0].split(":", -1);
		if (parts.length != 4)
			return null;
		for (int i = 0; i < parts.length; i++)
			parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
		PortalUID uid = new PortalUID(parts);
		if (uidAndParameters.length > 1)
			for (String parameter : uidAndParameters[1].split("&")) {
				String[] nameAndValue = parameter.split("=", 2);
				uid.addParameter(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
						nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
			}
		return uid;
	}

	public String getAdapter() {
		return parts[0];
	}

	public String getEnvironment() {
		return parts[1];
	}

	public String getType() {
		return parts[2];
	}

	public String getID() {
		return parts[3];
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			text.append(i > 0 ? ":" : "").append(encode(parts[i]));
		char separator = '?';
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			text.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
			separator = '&';
		}
		return text.toString();
	}

	private static String encode(String part) {
		return part == null ? "" : URLEncoder.encode(part, StandardCharsets.UTF_8);
	}
}
