// Stand-in for the native video core's out-parameter holder (a JNI library not served by any registry):
// the in-process core (EvsaVelCoreSDK) fills it, callers read it.
package com.soltetra.evsavel;

public class EvsaVelOutParam {
  private int intValue;
  private String strValue = "";

  public int GetIntValue() {
    return intValue;
  }

  public void SetIntValue(int value) {
    intValue = value;
  }

  public String GetStrValue() {
    return strValue;
  }

  public void SetStrValue(String value) {
    strValue = value;
  }
}
