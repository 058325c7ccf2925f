// Stand-in for the native video core's callback interface (a JNI library not served by any registry);
// the in-process core (EvsaVelCoreSDK) calls it on the main looper.
package com.soltetra.evsavel;

public interface EvsaVelStreamCallBack {
  void OnEvsaVelAudioDataCallBack(int iUserId, int iStreamIndex, byte[] pData, int Length, int SampleRate, int Channels, int SampleDists, int AVStreamId);

  void OnEvsaVelVideoDataCallBack(int iUserId, int iStreamIndex, byte[] pData, int Length, int Width, int Height);
}
