package com.soltetra.evsavel.detachableservice;

/** Receives the core's detachable-service events (type 104). */
public interface EvsaVelHandleDetachableService {

    void handleDetachableServiceData(int type, String json);
}
