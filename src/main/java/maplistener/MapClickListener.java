package maplistener;

import cn.com.ralvilix.YinHeZhangTing.module.map.view.MapActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/** A tap on the map away from the markers closes the info window. */
public final class MapClickListener implements BaiduMap.OnMapClickListener {
    public final MapActivity activity;

    public MapClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.mapView.getMap().hideInfoWindow();
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
        activity.mapView.getMap().hideInfoWindow();
    }
}
