// Stand-in for the portal framework's monitor registry: named monitors that trace to standard
// error up to the level of the system property catmonitor.level (0, the default, traces nothing).
package com.lanvebex.catjsystem.catjsymonitor;

public class CATMonitorManager {
	public static CATIMonitor get(String name) {
		return new CATIMonitor() {
			public boolean isTracing(int level) {
				return level <= Integer.getInteger("catmonitor.level", 0);
			}

			public void traceText(String text) {
				if (isTracing(1))
					System.err.println("[" + name + "] " + text);
			}

			public void traceException(String text, Exception e) {
				traceText(text + ": " + e);
			}
		};
	}
}
