// Stand-in for the monitoring agent (com.networkbench, not served by any registry): it only reports, so
// its hooks do nothing here; calls through which a value flows hand on to the platform or library call.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
