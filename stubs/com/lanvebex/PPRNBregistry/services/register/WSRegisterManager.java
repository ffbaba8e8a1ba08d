// Stand-in for the portal framework's web-service register: it keeps, for each session, the
// connection info that an adapter registers at login.
package com.lanvebex.PPRNBregistry.services.register;

import com.lanvebex.catjsystem.CATSession;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

public class WSRegisterManager {
	private static final Map<CATSession, WSRegisterManager> MANAGERS = new WeakHashMap<CATSession, WSRegisterManager>();
	private final Map<String, Hashtable> connections = new Hashtable<String, Hashtable>();

	public static synchronized WSRegisterManager getRegisterManager(CATSession session) {
		return MANAGERS.computeIfAbsent(session, s -> new WSRegisterManager());
	}

	public void registerConnectionInfo(String adapterID, Hashtable info) {
		connections.put(adapterID, info);
	}
}
