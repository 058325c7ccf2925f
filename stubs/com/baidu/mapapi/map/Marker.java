// Stand-in for the Baidu map and location SDK (com.baidu.lbsyun, native and keyed, served by no
// registry here): only the members the app calls. The map records its overlays and shows markers and
// the info window as plain views; the location client reports the fix that the system property
// "baidu.location" ("lat,lng") sets.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A marker; view is how the map shows it, and tapping that view taps the marker. */
public class Marker extends Overlay {
    private final LatLng position;
    private final Bundle extraInfo;
    public final BitmapDescriptor icon;
    public View view;

    Marker(MarkerOptions options) {
        position = options.position;
        extraInfo = options.extraInfo;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
