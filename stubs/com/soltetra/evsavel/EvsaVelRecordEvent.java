// Stand-in for the native video core's callback interface (a JNI library not served by any registry);
// the in-process core (EvsaVelCoreSDK) calls it on the main looper.
package com.soltetra.evsavel;

public interface EvsaVelRecordEvent {
  void OnEvsaVelRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags, int dwParam, String lpUserStr);

  void OnEvsaVelSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam, String lpUserStr);
}
