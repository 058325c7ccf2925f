// Stand-in for the native video core's GL render view (a JNI library not served by any registry): a
// plain GLSurfaceView with no renderer, so no GL thread starts; EvsaVelCoreSDK.mVideoHelper binds it.
package com.soltetra.evsavel;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class EvsaVelGLSurfaceView extends GLSurfaceView {
  public EvsaVelGLSurfaceView(Context context) {
    super(context);
  }
}
