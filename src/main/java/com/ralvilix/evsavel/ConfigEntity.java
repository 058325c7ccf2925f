package com.ralvilix.evsavel;

/**
 * Video settings handed to the SDK before it connects. configMode 0 leaves the video
 * parameters to the server; 1 applies the values below.
 */
public class ConfigEntity {
	public int configMode = 0;
	public int resolution_width = 640;
	public int resolution_height = 480;
	public int videoBitrate = 0;
	public int videoFps = 15;
	public int videoQuality = 3;
	public int videoPreset = 3;
	public int videoOverlay = 1;
	public int videorotatemode = 0;
	public int fixcolordeviation = 0;
	public int videoShowGPURender = 0;
	public int videoAutoRotation = 1;
	public int enableP2P = 1;
	public int enableAEC = 1;
	public int useHWCodec = 0;
}
