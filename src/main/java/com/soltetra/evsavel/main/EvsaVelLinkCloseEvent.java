/*
 * Listener given an error code and message text when the link closes.
 */
package com.soltetra.evsavel.main;

public interface EvsaVelLinkCloseEvent {

    void onLinkCloseStatus(int errorCode, String errorMsg);
}
