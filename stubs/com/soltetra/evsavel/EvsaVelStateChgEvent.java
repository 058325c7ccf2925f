// Stand-in for the native video core's callback interface (a JNI library not served by any registry);
// the in-process core (EvsaVelCoreSDK) calls it on the main looper.
package com.soltetra.evsavel;

public interface EvsaVelStateChgEvent {
  void OnEvsaVelVideoSizeChgMessage(int dwUserId, int dwWidth, int dwHeight);

  void OnEvsaVelP2PConnectStateMessage(int dwUserId, int dwState);

  void OnEvsaVelMicStateChgMessage(int dwUserId, boolean bOpenMic);

  void OnEvsaVelCameraStateChgMessage(int dwUserId, int dwState);

  void OnEvsaVelChatModeChgMessage(int dwUserId, boolean bPublic);

  void OnEvsaVelActiveStateChgMessage(int dwUserId, int dwState);
}
