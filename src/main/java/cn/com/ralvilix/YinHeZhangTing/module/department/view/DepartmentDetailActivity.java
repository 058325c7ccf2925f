/*
 * Screen for one department record, which arrives in the launching intent under the key "data",
 * with a button that starts navigation to it. onCreate binds the text views to public fields,
 * shows a loading dialog and subscribes an IdObserver to each of the view model's data and error
 * streams. It then sends a single detail request through GetDataVM, keyed by the record's yybcode.
 * The navigation button checks which of three map app packages are installed and offers only those
 * in a bottom menu, handing this activity and departmentInfo to NavigationMenuListener. The
 * lifecycle overrides only wrap the superclass calls in tracing hooks.
 */
package cn.com.ralvilix.YinHeZhangTing.module.department.view;

import app.collections.DisplayUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;


import common.IdObserver;
import app.menu.BottomMenuDialog;
import app.menu.DialogFactory;
import app.navigation.NavigationMenuListener;
import app.network.ApiClient;
import app.privacy.BaseActivity;
import app.viewmodel.DataCallback;
import app.viewmodel.GetDataVM;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;
import cn.com.ralvilix.YinHeZhangTing.widget.CustomActionBar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class DepartmentDetailActivity extends BaseActivity implements CustomActionBar.ActionButtonListener, View.OnClickListener {

    public static final int INITIAL_INDEX = 0;
    public CustomActionBar actionBar;
    /**
     * These views are assigned in onCreate by findViewById and are null before onCreate runs.
     */
    public TextView nameView;
    public TextView phoneView;
    public TextView descView;
    public TextView trafficView;

    /**
     * Read from the intent extra "data" in onCreate; it supplies yybcode for the request and is
     * the record handed over for navigation.
     */
    public DepartmentInfo departmentInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns as the last
        // step, so the whole setup is timed.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_detail);
        initWindow();
        actionBar = findViewById(R.id.customActionBar);
        actionBar.setOnActionButtonClickListener(this);
        nameView = findViewById(R.id.tvName);
        // setFakeBoldText on the Paint draws the text bold without needing a bold typeface; the
        // two label views below get the same treatment.
        nameView.getPaint().setFakeBoldText(true);
        phoneView = findViewById(R.id.tvPhone);
        descView = findViewById(R.id.tvDesp);
        trafficView = findViewById(R.id.tvTraffic);
        TextView boldView1 = findViewById(R.id.tvBold1);
        boldView1.getPaint().setFakeBoldText(true);
        TextView boldView2 = findViewById(R.id.tvBold2);
        boldView2.getPaint().setFakeBoldText(true);
        findViewById(R.id.btNav).setOnClickListener(this);
        // The loading dialog is shown before the request is sent, and nothing in this method
        // dismisses it.
        DialogFactory.showLoading(this, "加载中,请稍候...");
        // ViewModelProvider scoped to this activity returns the same GetDataVM instance across
        // configuration changes.
        GetDataVM getDataVM = new ViewModelProvider(this).get(GetDataVM.class);

        // Both observers are tied to this activity's lifecycle, so LiveData stops delivering to
        // them once the activity is destroyed.
        getDataVM.data.observe(this, new IdObserver(8, this));

        getDataVM.error.observe(this, new IdObserver(5, this));

        // getParcelableExtra returns null when no "data" extra was set, and the next lines use the
        // result directly, so every caller must supply this extra.
        departmentInfo = getIntent().getParcelableExtra("data");
        Context applicationContext = getApplicationContext();
        String yybcode = departmentInfo.getYybcode();
        // The static context is given the application context, which outlives this activity,
        // before ApiClient.service builds the call.
        ApiClient.context = applicationContext;
        // The DataCallback is built around the same GetDataVM whose data and error streams are
        // observed above.
        getDataVM.request(ApiClient.service.getDepartmentDetail("700015", yybcode), new DataCallback(getDataVM), -1);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public final void onBackClick() {
        // The back button in the custom action bar simply closes this screen.
        finish();
    }

    @Override
    public final void onRightClick() {
        // The right action bar button is handled entirely by DisplayUtil, which receives this
        // activity.
        DisplayUtil.handleRightAction(this);
    }

    @Override
    public void onClick(View v) {
        // Enter and exit hooks bracket the handler; the exit call sits after the if, so it runs
        // for every view clicked.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.btNav) {
            DepartmentInfo dpInfo = departmentInfo;
            // The three package names are passed in, and the result is then tested with contains
            // for each of them.
            ArrayList<String> installedApps = DisplayUtil.getInstalledApps(this, "com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map");
            if (installedApps.size() > 0) {
                // Labels are added in this fixed order, one for each installed package, whatever
                // order the returned list has; with only the second and third packages installed,
                // items holds just the second and third labels.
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
                BottomMenuDialog.show(this, items, new NavigationMenuListener(this, dpInfo));
            } else {
                // When none of the three packages is installed, a long toast says so and no menu
                // appears.
                Toast.makeText(this, "您手机上未安装导航软件", Toast.LENGTH_LONG).show();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes key events to BaseActivity unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        // Each lifecycle override from here on wraps its super call in matching tracing hooks and
        // adds no behaviour of its own.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public final void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
}
