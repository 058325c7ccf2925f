package com.soltetra.evsavel.transfer;

/** Whether a sent transparent buffer was acknowledged before its timeout. */
public interface EvsaVelTransBufferReceivedEvent {

    void transBufferStatus(boolean acked);
}
