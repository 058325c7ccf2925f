// Stand-in for the Baidu map and location SDK (com.baidu.lbsyun, native and keyed, served by no
// registry here): only the members the app calls. The map records its overlays and shows markers and
// the info window as plain views; the location client reports the fix that the system property
// "baidu.location" ("lat,lng") sets.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;

    public BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
