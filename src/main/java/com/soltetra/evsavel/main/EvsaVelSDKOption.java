package com.soltetra.evsavel.main;

/** SDK-wide options kept by initSDKOption. */
public class EvsaVelSDKOption {
}
