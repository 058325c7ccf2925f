/*
 * Listener given the result and raw string data when cancelling queuing finishes.
 */
package com.soltetra.evsavel.queue;

import com.soltetra.evsavel.main.EvsaVelResult;

public interface EvsaVelCancelQueuingEvent {

    void onCancelQueuingDone(EvsaVelResult result, String data);
}
