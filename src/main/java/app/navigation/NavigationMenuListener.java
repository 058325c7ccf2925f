/*
 * Opens driving directions to a branch in whichever map app the chosen menu item names. The Baidu
 * URI uses the branch's coordinates as they are, while the Amap and Tencent URIs get coordinates
 * converted from them first.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;

import listener.MenuItemCallback;

/** Starts route guidance to a branch in the map app picked from the menu. */
public final class NavigationMenuListener implements MenuItemCallback {
    public final Activity activity;
    public final DepartmentInfo info;

    public NavigationMenuListener(Activity activity, DepartmentInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onItemSelected(String item) {
        double lat = info.getLatitude();
        double lng = info.getLongitude();
        // The branch name is URI-encoded because it is placed inside a query string.
        String name = Uri.encode(info.getYybname());
        // Amap and Tencent take GCJ-02; the branches are in Baidu's BD-09
        double x = lng - 0.0065;
        double y = lat - 0.006;
        // z and theta are the polar radius and angle of the shifted point, each adjusted by a
        // small sine or cosine term; the next two lines turn them back into latitude and
        // longitude.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
        double gcjLat = z * Math.sin(theta);
        double gcjLng = z * Math.cos(theta);
        String uri;
        if ("百度地图".equals(item)) {
            uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + name + "&coord_type=bd09ll&mode=driving";
        } else if ("高德地图".equals(item)) {
            uri = "androidamap://route?sourceApplication=" + activity.getPackageName() + "&dlat=" + gcjLat + "&dlon=" + gcjLng + "&dname=" + name + "&dev=0&t=0";
        } else {
            uri = "qqmap://map/routeplan?type=drive&to=" + name + "&tocoord=" + gcjLat + "," + gcjLng;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
