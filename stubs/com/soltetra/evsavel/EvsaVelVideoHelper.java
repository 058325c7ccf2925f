// Stand-in for the native video core's render binder (a JNI library not served by any registry):
// nothing is decoded or drawn here; it hands out rising render indices and keeps which user and
// stream each index shows, as the core would.
package com.soltetra.evsavel;

import java.util.HashMap;
import java.util.Map;

public class EvsaVelVideoHelper {
  /** One bound render target: the view it draws into and the user/stream it shows. */
  static class Binding {
    final Object surface;
    int userId = -1;
    int streamIndex;
    float maxCutScale;

    Binding(Object surface) {
      this.surface = surface;
    }
  }

  final Map<Integer, Binding> bindings = new HashMap<>();
  private int nextIndex;

  private synchronized int bind(Object surface, int userId, int streamIndex) {
    Binding b = new Binding(surface);
    b.userId = userId;
    b.streamIndex = streamIndex;
    bindings.put(nextIndex, b);
    return nextIndex++;
  }

  public int bindVideo(Object surface) {
    return bind(surface, -1, 0);
  }

  public int bindVideo2(int userId, int streamIndex, Object surface) {
    return bind(surface, userId, streamIndex);
  }

  public void SetVideoUser(int index, int userId) {
    SetVideoUserEx(index, userId, 0);
  }

  public synchronized void SetVideoUserEx(int index, int userId, int streamIndex) {
    Binding b = bindings.get(index);
    if (b != null) {
      b.userId = userId;
      b.streamIndex = streamIndex;
    }
  }

  public synchronized void UnBindVideo(int index) {
    bindings.remove(index);
  }

  public synchronized void UnBindVideo2(int userId, int index) {
    Binding b = bindings.get(index);
    if (b != null && b.userId == userId) {
      bindings.remove(index);
    }
  }

  public synchronized void setMaxCutScale(int index, float scale) {
    Binding b = bindings.get(index);
    if (b != null) {
      b.maxCutScale = scale;
    }
  }

  public synchronized void setMaxCutScaleEx(int userId, int streamIndex, float scale) {
    for (Binding b : bindings.values()) {
      if (b.userId == userId && b.streamIndex == streamIndex) {
        b.maxCutScale = scale;
      }
    }
  }
}
