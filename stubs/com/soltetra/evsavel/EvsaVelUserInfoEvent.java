// Stand-in for the native video core's callback interface (a JNI library not served by any registry);
// the in-process core (EvsaVelCoreSDK) calls it on the main looper.
package com.soltetra.evsavel;

public interface EvsaVelUserInfoEvent {
  void OnEvsaVelUserInfoUpdate(int dwUserId, int dwType);

  void OnEvsaVelFriendStatus(int dwUserId, int dwStatus);
}
