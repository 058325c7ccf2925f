// Stand-in for the Baidu map and location SDK (com.baidu.lbsyun, native and keyed, served by no
// registry here): only the members the app calls. The map records its overlays and shows markers and
// the info window as plain views; the location client reports the fix that the system property
// "baidu.location" ("lat,lng") sets.
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    public final List<Marker> markers = new ArrayList<>();
    public InfoWindow infoWindow;
    public LatLng center;
    public MyLocationData myLocation;
    public boolean compassEnabled = true;
    public boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
        view.setOnClickListener(v -> {
            if (mapClickListener != null) {
                mapClickListener.onMapClick(center);
            }
        });
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setCompassEnable(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    /** Adds a marker, shown as its icon in the map view. */
    public Overlay addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        ImageView icon = new ImageView(view.getContext());
        if (marker.icon != null) {
            icon.setImageResource(marker.icon.resourceId);
        }
        icon.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        marker.view = icon;
        markers.add(marker);
        view.markerRow.addView(icon);
        return marker;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }
}
