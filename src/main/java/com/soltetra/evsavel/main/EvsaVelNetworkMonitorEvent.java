/*
 * Single-method listener that receives network changes as raw JSON text.
 */
package com.soltetra.evsavel.main;

public interface EvsaVelNetworkMonitorEvent {

    void onNetworkChange(String json);
}
