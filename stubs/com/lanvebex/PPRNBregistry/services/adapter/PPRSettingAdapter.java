// Stand-in for the portal framework's adapter settings: the parameters of adapter X are read from
// adapters/X.properties on the class path.
package com.lanvebex.PPRNBregistry.services.adapter;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PPRSettingAdapter {
	private final Properties parameters = new Properties();

	public static PPRSettingAdapter loadSettingAdapter(String adapterID) throws CATPPRAccessError {
		PPRSettingAdapter adapter = new PPRSettingAdapter();
		try (InputStream in = PPRSettingAdapter.class.getResourceAsStream("/adapters/" + adapterID + ".properties")) {
			if (in == null)
				throw new CATPPRAccessError("No settings for adapter " + adapterID);
			adapter.parameters.load(in);
		} catch (IOException e) {
			throw new CATPPRAccessError("Unreadable settings for adapter " + adapterID + ": " + e.getMessage());
		}
		return adapter;
	}

	// null when the parameter is absent
	public String getParameterValue(String name) {
		return parameters.getProperty(name);
	}
}
