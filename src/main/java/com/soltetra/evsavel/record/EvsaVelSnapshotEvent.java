package com.soltetra.evsavel.record;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

/** Result of takeSnapShot; the data holds the picture's "filePath". */
public interface EvsaVelSnapshotEvent {

    void onSnapshotDone(EvsaVelResult result, JSONObject data);
}
