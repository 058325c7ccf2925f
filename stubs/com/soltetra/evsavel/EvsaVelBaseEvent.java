// Stand-in for the native video core's callback interface (a JNI library not served by any registry);
// the in-process core (EvsaVelCoreSDK) calls it on the main looper.
package com.soltetra.evsavel;

public interface EvsaVelBaseEvent {
  void OnEvsaVelConnectMessage(boolean bSuccess);

  void OnEvsaVelLoginMessage(int dwUserId, int dwErrorCode);

  void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode);

  void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId);

  void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter);

  void OnEvsaVelLinkCloseMessage(int dwErrorCode);
}
