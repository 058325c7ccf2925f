/*
 * Single-method listener that receives the result of a failed device initialisation.
 */
package com.soltetra.evsavel.main;

public interface EvsaVelDeviceInitEvent {

    void onDeviceInitFailed(EvsaVelResult result);
}
