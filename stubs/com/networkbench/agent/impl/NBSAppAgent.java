// Stand-in for the monitoring agent (com.networkbench, not served by any registry): it only reports, so
// its hooks do nothing here; calls through which a value flows hand on to the platform or library call.
package com.networkbench.agent.impl;

public class NBSAppAgent {
    public static void setUserIdentifier(String userId) {
    }
}
