// Stand-in for the portal framework's trace monitor.
package com.lanvebex.catjsystem.catjsymonitor;

public interface CATIMonitor {
	boolean isTracing(int level);

	void traceText(String text);

	void traceException(String text, Exception e);
}
