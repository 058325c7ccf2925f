/*
 * Holds one registration's state for EvsaVelDetachableService, which reads the id, server flag and
 * listener on every command and clears firstRegister after each register call. firstRegister
 * starts false, so the caller must set it to true before the first register call for
 * firstregister=1 to be sent. The listener may stay null, and then no connect result is delivered.
 */
package com.soltetra.evsavel.detachableservice.bean;

import com.soltetra.evsavel.detachableservice.EvsaVelDetachableService;

/** A registration with a detachable service: its server flag, id, and the listener of its events. */
public class EvsaVelDetachableServiceData {

    /**
     * Sent as the long value of "serverflag" with every command.
     */
    private long serverFlag;
    private boolean firstRegister;
    private String detachableId;
    private EvsaVelDetachableService.EvsaVelDetachableServiceReceiveEvent evsaVelDetachableServiceReceiveEvent;

    public long getServerFlag() {
        return serverFlag;
    }

    public void setServerFlag(long serverFlag) {
        this.serverFlag = serverFlag;
    }

    public boolean isFirstRegister() {
        return firstRegister;
    }

    public void setFirstRegister(boolean firstRegister) {
        this.firstRegister = firstRegister;
    }

    public String getDetachableId() {
        return detachableId;
    }

    public void setDetachableId(String detachableId) {
        this.detachableId = detachableId;
    }

    public EvsaVelDetachableService.EvsaVelDetachableServiceReceiveEvent getEvsaVelDetachableServiceReceiveEvent() {
        return evsaVelDetachableServiceReceiveEvent;
    }

    public void setEvsaVelDetachableServiceReceiveEvent(EvsaVelDetachableService.EvsaVelDetachableServiceReceiveEvent evsaVelDetachableServiceReceiveEvent) {
        this.evsaVelDetachableServiceReceiveEvent = evsaVelDetachableServiceReceiveEvent;
    }
}
