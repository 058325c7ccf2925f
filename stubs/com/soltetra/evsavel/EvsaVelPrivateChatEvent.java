// Stand-in for the native video core's callback interface (a JNI library not served by any registry);
// the in-process core (EvsaVelCoreSDK) calls it on the main looper.
package com.soltetra.evsavel;

public interface EvsaVelPrivateChatEvent {
  void OnEvsaVelPrivateEchoMessage(int dwUserId, int dwErrorCode);

  void OnEvsaVelPrivateExitMessage(int dwUserId, int dwErrorCode);

  void OnEvsaVelPrivateRequestMessage(int dwRequestId, int dwUserId);
}
