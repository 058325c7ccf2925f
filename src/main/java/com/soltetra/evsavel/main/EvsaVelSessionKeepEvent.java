/*
 * Single-method listener that receives an EvsaVelResult about session keeping.
 */
package com.soltetra.evsavel.main;

public interface EvsaVelSessionKeepEvent {

    void onSessionKeep(EvsaVelResult result);
}
