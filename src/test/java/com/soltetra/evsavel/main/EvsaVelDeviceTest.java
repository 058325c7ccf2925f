/*
 * Logs in, opens and closes the first camera inside a fresh layout container, then the first
 * microphone, checking the camera status events and the microphone state of the logged-in user;
 * the camera listener is unregistered at the end.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.soltetra.evsavel.microphone.EvsaVelMicrophone;
import com.soltetra.evsavel.video.EvsaVelCamera;
import com.soltetra.evsavel.video.OpenCameraEvent;

import org.junit.Test;

/** The local camera shown in a container and opened and closed; the microphone opened and closed. */
public class EvsaVelDeviceTest extends SdkTestBase {

    @Test
    public void opensAndClosesCameraAndMicrophone() {
        login();
        OpenCameraEvent cameraEvent = new OpenCameraEvent() {
            @Override
            public void status(int status) {
                log.add("camera " + status);
            }
        };
        sdk.registerOpenCameraEvent(cameraEvent);
        FrameLayout container = new FrameLayout(app);

        EvsaVelCamera camera = sdk.getCameras(app).get(0);
        // prepare must add the preview view to the container: exactly one child, a SurfaceView.
        camera.prepare(container, false);
        camera.open();
        // Status events are delivered on the main looper, so it runs after open and after close;
        // the log must then show status 2 followed by 0.
        idle(500);
        camera.close();
        idle(500);

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof SurfaceView);
        assertEquals("[camera 2, camera 0]", log.toString());

        EvsaVelMicrophone microphone = sdk.getMicrophones().get(0);
        microphone.open();
        // The microphone state is looked up with the login user id as a string.
        assertTrue(microphone.getMicrophoneState(String.valueOf(myUserId)));
        microphone.close();
        assertFalse(microphone.getMicrophoneState(String.valueOf(myUserId)));
        sdk.unregisterOpenCameraEvent(cameraEvent);
    }
}
