// Stand-in for the native video core's callback interface (a JNI library not served by any registry);
// the in-process core (EvsaVelCoreSDK) calls it on the main looper.
package com.soltetra.evsavel;

public interface EvsaVelTransDataEvent {
  void OnEvsaVelTransBuffer(int dwUserId, byte[] lpBuf, int dwLen);

  void OnEvsaVelTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam, int lParam, int dwTaskId);

  void OnEvsaVelSDKFilterData(byte[] lpBuf, int dwLen);

  void OnEvsaVelTransFile(int dwUserId, String lpFileName, String lpTempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId);
}
