/*
 * Listener given the user id and video size of a loaded remote stream.
 */
package com.soltetra.evsavel.main;

public interface EvsaVelRemoteStreamLoadEvent {

    void onLoadVideoSucess(int userId, int width, int height);
}
