// Stand-in for the native video core's audio helper (a JNI library not served by any registry): there
// is no audio device here, so it keeps the context and the mic-hold state that the media player sets.
package com.soltetra.evsavel;

import android.content.Context;

public class EvsaVelAudioHelper {
  Context context;
  boolean micHold;

  public void SetContext(Context context) {
    this.context = context;
  }

  public void SetMicHold(boolean hold) {
    micHold = hold;
  }
}
