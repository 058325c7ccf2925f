/*
 * Shows a pull-to-refresh list that is loaded either by getProvinceList or, when a "cityId" extra
 * is present, by getDepartmentsByCity for that id, and hands the item at a given position back to
 * its caller. onCreate builds the action bar, the RecyclerView and the refresh layout, registers
 * the LiveData observers and starts an automatic refresh. onRefresh sends the request through
 * LoginViewModel, whose provinceData, departmentData and error fields feed those observers.
 * onIndex, the IndexCallback, sets the activity result and finishes. The lifecycle overrides wrap
 * the base calls with NetworkBench tracing calls.
 */
package cn.com.ralvilix.YinHeZhangTing.module.login.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.privacy.BaseActivity;
import app.privacy.IndexCallback;
import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.widget.CustomActionBar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import common.IdObserver;
import app.login.DepartmentObserver;
import app.login.OptionAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import viewmodel.LoginViewModel;
import region.RegionItem;

@NBSInstrumented
public class BDepartemntSelectActivity extends BaseActivity implements OnRefreshListener, IndexCallback, CustomActionBar.ActionButtonListener {
    public final static int defaultCode = 0;
    public LoginViewModel viewModel;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;


    @Override
    public final void onIndex(int index) {
        // The cast needs the adapter on recyclerView to be a OptionAdapter, or a
        // ClassCastException is thrown. The index is a position in its items.
        RegionItem item = ((OptionAdapter) recyclerView.getAdapter()).items.get(index);
        // The chosen RegionItem is returned under the "data" extra with RESULT_OK, so only a
        // caller that started this screen for a result receives it.
        Intent intent = new Intent();
        intent.putExtra("data", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdepartemnt_select);
        initWindow();
        CustomActionBar bar = (CustomActionBar) findViewById(R.id.actionBar);
        bar.setOnActionButtonClickListener(this);
        String text = getIntent().getStringExtra("title");
        // TextUtils.isEmpty is true both for a missing extra (null) and for an empty string;
        // either one falls back to the default title.
        if (TextUtils.isEmpty(text)) {
            text = "选择省份";
        }
        bar.setTitle(text);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        // The divider is resolved against the application's theme rather than this activity's, so
        // any theme attributes it uses take the app-wide values.
        Drawable drawableDivider = getResources().getDrawable(R.drawable.recycleview_divider, getApplicationContext().getTheme());
        dividerItemDecoration.setDrawable(drawableDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        refreshLayout.setOnRefreshListener(this);
        // start refreshing right away when the layout is idle and refresh is enabled; the listener
        // is called from the main looper, after the view model below exists.
        refreshLayout.autoRefresh();
        // ViewModelProvider returns the same LoginViewModel for this activity across configuration
        // changes, so the observers added below attach to data it may already hold.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // errorData and departmentData share one observer type and are told apart only by the 0
        // and 1 argument; the provinces become RegionItems in IdObserver.
        viewModel.provinceData.observe(this, new IdObserver(6, this));
        viewModel.error.observe(this, new DepartmentObserver(this, 0));
        viewModel.departmentData.observe(this, new DepartmentObserver(this, 1));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /** Without "cityId" the provinces load, with it the branches of that province. */
    @Override
    public final void onRefresh(RefreshLayout layout) {
        // ApiClient.context is a static field that is reset to this activity before every request,
        // including each later pull-to-refresh.
        ApiClient.context = this;
        String cityId = getIntent().getStringExtra("cityId");
        // Only a missing extra gives null here; an empty "cityId" still takes the department
        // branch and is sent unchanged.
        if (cityId == null) {
            viewModel.request(ApiClient.service.getProvinceList(ApiService.FUNC_PROVINCES), LoginViewModel.into(viewModel.provinceData), -1);
        } else {
            viewModel.request(ApiClient.service.getDepartmentsByCity(ApiService.FUNC_DEPARTMENTS, cityId), LoginViewModel.into(viewModel.departmentData), -1);
        }
    }

    @Override
    public final void onBackClick() {
        finish();
    }

    /**
     * The right action-bar button does nothing on this screen.
     */
    @Override
    public final void onRightClick() {
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each lifecycle override puts a NetworkBench begin marker before the super call and an end
     * marker after it, so the traced span covers the base work.
     */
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
        // Only the stop event is reported, before super, with no end marker.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


}
