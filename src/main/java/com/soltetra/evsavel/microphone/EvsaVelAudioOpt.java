package com.soltetra.evsavel.microphone;

/**
 * Audio capture options; a field left at -1 keeps the core's current value.
 */
public class EvsaVelAudioOpt {

    public int vadctrl = -1;
    public int nsctrl = -1;
    public int echoctrl = -1;
    public int agcctrl = -1;
    public int capturemode = -1;
    public MicBoost micboost = new MicBoost();
    public int autoparam = -1;
    public int monobitrate = -1;
    public int stereobitrate = -1;
    public int playdrvctrl = -1;
    public int softvolmode = -1;
    public int recorddrvctrl = -1;
    public int echodelay = -1;
    public int nslevel = -1;
    public int recordaudiobr = -1;

    /** Microphone boost level. */
    public static class MicBoost {
        public int boots = -1;
    }
}
