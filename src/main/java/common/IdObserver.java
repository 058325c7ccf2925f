/*
 * One LiveData observer type shared by several screens. The constructor ties an id to an owner,
 * and onChanged casts the owner and the value by that id before updating the screen. The error
 * branches expect a Pair whose second element is the message. A wrong match of id, owner and value
 * type fails with a ClassCastException when a value is delivered, so each id must observe only the
 * matching LiveData.
 */
package common;

import android.os.Bundle;
import android.util.Pair;

import androidx.lifecycle.Observer;

import app.login.OptionAdapter;
import app.menu.LoadingUtil;
import app.menu.MessageDialog;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.department.model.DepartmentDetail;
import cn.com.ralvilix.YinHeZhangTing.module.department.view.DepartmentDetailActivity;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.Province;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.BDepartemntSelectActivity;
import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;
import cn.com.ralvilix.YinHeZhangTing.module.map.view.MapActivity;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import region.RegionItem;

/**
 * One observer for several screens; id picks the branch and the type of owner and value:
 * 5 branch-detail error, 6 picker provinces, 7 map branches, 8 branch detail, 10 map error.
 */
public final class IdObserver implements Observer<Object> {
    /**
     * Picks the branch in onChanged and is fixed at construction.
     */
    public final int id;
    /**
     * The screen the branch updates; its class must match the id.
     */
    public final Object owner;

    public IdObserver(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        switch (id) {
            case 5: {
                // The loading indicator is dismissed before the message from the Pair's second
                // element is shown.
                LoadingUtil.dismiss();
                MessageDialog.show((DepartmentDetailActivity) owner, (String) ((Pair) o).second);
                return;
            }
            case 6: {
                BDepartemntSelectActivity activity = (BDepartemntSelectActivity) owner;
                // Once the list arrives, pull-to-refresh is finished and then turned off, so the
                // provinces load only once.
                activity.refreshLayout.finishRefresh();
                activity.refreshLayout.setEnableRefresh(false);
                ArrayList<RegionItem> items = new ArrayList<>();
                for (Province province : (List<Province>) o) {
                    // Each province becomes a RegionItem of name and id, in list order.
                    items.add(new RegionItem(province.getCityname(), province.getCityid()));
                }
                OptionAdapter adapter = new OptionAdapter(items);
                // A tap on an item goes back to the activity through the adapter's listener.
                adapter.listener = activity;
                activity.recyclerView.setAdapter(adapter);
                return;
            }
            case 7: {
                // one marker per branch; the marker carries its DepartmentInfo under "data"
                MapActivity activity = (MapActivity) owner;
                // Markers already on the map are kept, so each delivery adds its markers to them.
                for (DepartmentInfo info : (List<DepartmentInfo>) o) {
                    Bundle extra = new Bundle();
                    extra.putParcelable("data", info);
                    activity.mapView.getMap().addOverlay(new MarkerOptions()
                            .position(new LatLng(info.getLatitude(), info.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.app_map_marker))
                            .extraInfo(extra));
                }
                return;
            }
            case 8: {
                DepartmentDetailActivity activity = (DepartmentDetailActivity) owner;
                DepartmentDetail detail = (DepartmentDetail) o;
                // Loading is dismissed even when detail is null; the fields then keep what they
                // showed before.
                LoadingUtil.dismiss();
                if (detail != null) {
                    activity.nameView.setText(detail.getYybname());
                    activity.phoneView.setText(detail.getConsultationphone());
                    activity.descView.setText(detail.getBrief());
                    activity.trafficView.setText(detail.getTraffic());
                }
                return;
            }
            default:
                // Every id not handled above, 10 included, comes here and expects a MapActivity
                // owner and a Pair message.
                MessageDialog.show((MapActivity) owner, (String) ((Pair) o).second);
        }
    }
}
