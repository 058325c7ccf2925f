// Stand-in for the Baidu map and location SDK (com.baidu.lbsyun, native and keyed, served by no
// registry here): only the members the app calls. The map records its overlays and shows markers and
// the info window as plain views; the location client reports the fix that the system property
// "baidu.location" ("lat,lng") sets.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }
}
