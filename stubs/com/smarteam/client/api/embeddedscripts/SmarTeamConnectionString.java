// Stand-in for the PDM server client's connection string: user, password and database, written as
// User=...;Password=...;Database=... with URL-encoded values.
package com.smarteam.client.api.embeddedscripts;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SmarTeamConnectionString {
	private String userName = "";
	private String userPassword = "";
	private String databaseName = "";

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String toString() {
		return "User=" + encode(userName) + ";Password=" + encode(userPassword) + ";Database=" + encode(databaseName);
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
