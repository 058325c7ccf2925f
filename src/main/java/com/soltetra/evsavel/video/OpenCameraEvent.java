package com.soltetra.evsavel.video;

/** Status of the local camera reported by the core (core event 10). */
public interface OpenCameraEvent {

    void status(int status);
}
