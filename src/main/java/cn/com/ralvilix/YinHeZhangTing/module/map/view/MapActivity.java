/*
 * Shows a Baidu map of departments, centred on a position passed in as "lat"/"lng" extras or on
 * the device's own location. onCreate sets up the map and starts one department request through
 * MapViewModel, whose departmentData and error are observed by IdObserver instances. It also asks
 * for location permission if needed and then calls startLocation. LocationReceiver moves the
 * my-location marker and recentres the map when no position was passed in. A marker tap opens an
 * info window whose two buttons carry the marker's DepartmentInfo. onClick then opens the detail
 * screen or a menu of installed navigation apps. The MapView is told about resume, pause and
 * destroy.
 */
package cn.com.ralvilix.YinHeZhangTing.module.map.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.privacy.BaseActivity;
import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.department.view.DepartmentDetailActivity;
import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;
import cn.com.ralvilix.YinHeZhangTing.widget.CustomActionBar;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;


import common.IdObserver;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import maplistener.MapClickListener;
import app.navigation.NavigationMenuListener;
import mapviewmodel.MapRequestCallback;
import mapviewmodel.MapViewModel;
import app.menu.BottomMenuDialog;
import app.network.ApiClient;
import app.collections.DisplayUtil;

@NBSInstrumented
public class MapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener, CustomActionBar.ActionButtonListener {
    public final static int defaultCode = 0;
    public MapViewModel viewModel;
    public MapView mapView;
    public LocationClient locationClient = null;
    private BDAbstractLocationListener locationListener = null;
    /**
     * Negated and passed as the InfoWindow's y offset in onMarkerClick.
     */
    public int yOffset;
    /**
     * -1 in both coordinates means no position was passed in. onCreate centres the map only when
     * neither is -1, and LocationReceiver recentres only when both are -1.
     */
    public double latitude;
    public double longitude;

    @Override
    public final void onBackClick() {
        finish();
    }

    @Override
    public final void onRightClick() {
        DisplayUtil.handleRightAction(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);
        initWindow();
        CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.customBar);
        actionBar.setTitle("营业网点");
        actionBar.setOnActionButtonClickListener(this);

        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        BaiduMap map = mapView.getMap();
        map.setOnMapClickListener(new MapClickListener(this));
        map.setCompassEnable(false);
        map.setMyLocationEnabled(true);
        map.setOnMarkerClickListener(this);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        latitude = getIntent().getDoubleExtra("lat", -1D);
        longitude = getIntent().getDoubleExtra("lng", -1D);
        // If only one extra is present, e.g. lat 39.9 with lng missing (-1), the map is not
        // centred here, and LocationReceiver will not recentre it either.
        if (latitude != -1 && longitude != -1) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            mapView.getMap().setMapStatus(update);
        }

        viewModel = new ViewModelProvider(this).get(MapViewModel.class);
        // Department data and errors both go to IdObserver, told apart only by the int argument.
        viewModel.departmentData.observe(this, new IdObserver(7, this));
        viewModel.error.observe(this, new IdObserver(10, this));

        Context applicationContext = getApplicationContext();
        // Here the static ApiClient.context gets the application context rather than this
        // activity.
        ApiClient.context = applicationContext;
        // The request is made once per onCreate; MapRequestCallback is given the view model whose
        // LiveData fields are observed above.
        viewModel.request(ApiClient.service.getDepartmentInfo("700014"), new MapRequestCallback(viewModel), -1);

        // Runtime permissions exist from API 23; below that they are granted at install, so
        // location starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // If either permission is missing, both are requested with request code 1, and
            // location then starts from onRequestPermissionsResult.
            if (PermissionChecker.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // For code 1, only the first result (fine location) is checked, and an empty array, as
        // when the request is interrupted, stops here. So {GRANTED, DENIED} still starts location.
        if (requestCode == 1) {
            if (results.length == 0 || results[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // A request code other than 1 also reaches this call.
        startLocation();
    }

    /**
     * Builds a LocationClient for this activity and registers a LocationReceiver. The listener is
     * kept in a field so onDestroy can unregister it.
     */
    public final void startLocation() {
        locationClient = new LocationClient(MapActivity.this);
        BDAbstractLocationListener myListener = new LocationReceiver();
        locationListener = myListener;
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll gives Baidu's latitude/longitude system, the one the map's LatLng uses.
        option.setCoorType("bd09ll");
        // A scan span of 0 asks the Baidu client for a single fix instead of periodic updates.
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.start();
    }


    /**
     * Stops the client and unregisters the listener. The MapView is destroyed last, matching the
     * onResume and onPause forwarding below.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
        }
        mapView.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public final void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The MapView is resumed after super and paused after super in onPause, as the Baidu
        // MapView expects its host to forward these calls.
        mapView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public final void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public final void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


    @Override
    public final void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Both buttons come from the info window built in onMarkerClick, which put the marker's
        // DepartmentInfo in their tags.
        if (v.getId() == R.id.btName) {
            DepartmentInfo departmentInfo = (DepartmentInfo) v.getTag();
            Intent intent = new Intent(MapActivity.this, DepartmentDetailActivity.class);
            // DepartmentInfo is Parcelable, so it travels as the "data" extra to
            // DepartmentDetailActivity.
            intent.putExtra("data", departmentInfo);
            startActivity(intent);
        } else if (v.getId() == R.id.btNav) {
            DepartmentInfo departmentInfo = (DepartmentInfo) v.getTag();
            // Only the three package names given here are checked.
            ArrayList installedApps = DisplayUtil.getInstalledApps(this,
                    "com.baidu.BaiduMap",//百度
                    "com.autonavi.minimap",//高德
                    "com.tencent.map");//腾讯
            // The menu lists only the installed apps, always in the order of the three checks
            // below, not in the order of installedApps. NavigationMenuListener gets the department
            // to navigate to.
            if (installedApps.size() > 0) {
                ArrayList<String> items = new ArrayList<>();
                if (installedApps.contains("com.baidu.BaiduMap")) {
                    items.add("百度地图");
                }
                if (installedApps.contains("com.autonavi.minimap")) {
                    items.add("高德地图");
                }
                if (installedApps.contains("com.tencent.map")) {
                    items.add("腾讯地图");
                }
                BottomMenuDialog.show(this, items, new NavigationMenuListener(this, departmentInfo));
            } else {
                // With none of the three apps installed, a toast says that no navigation software
                // is installed.
                Toast.makeText(MapActivity.this, "您手机上未安装导航软件", Toast.LENGTH_LONG).show();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public final boolean onMarkerClick(Marker marker) {
        LatLng latLng = marker.getPosition();
        // Inflating with a null parent ignores the layout's root layout params; the view is only
        // handed to the InfoWindow.
        View view = LayoutInflater.from(this).inflate(R.layout.map_position, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ViewGroup btName = (ViewGroup) view.findViewById(R.id.btName);
        // The marker's extra-info Bundle must carry a DepartmentInfo under "data"; it becomes the
        // tag of both buttons.
        DepartmentInfo departmentInfo = marker.getExtraInfo().getParcelable("data");
        btName.setTag(departmentInfo);
        btName.setOnClickListener(this);
        tvName.setText(departmentInfo.getYybname());
        View btnav = view.findViewById(R.id.btNav);
        btnav.setTag(departmentInfo);
        btnav.setOnClickListener(this);
        InfoWindow infoWindow = new InfoWindow(view, latLng, -yOffset);
        BaiduMap baiduMap = mapView.getMap();
        baiduMap.showInfoWindow(infoWindow);
        // Returning true marks the tap as handled by this listener.
        return true;
    }


    public final class LocationReceiver extends BDAbstractLocationListener {

        /**
         * Each fix updates the my-location overlay with its radius as accuracy.
         */
        @Override
        public final void onReceiveLocation(BDLocation location) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mapView.getMap().setMyLocationData(locData);
            // Recentres with animation only when no "lat"/"lng" extras were passed, so a position
            // given by the caller is kept.
            if (latitude == -1 && longitude == -1) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                mapView.getMap().animateMapStatus(update);
            }

        }

    }

}
