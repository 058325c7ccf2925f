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

import common.IdObserver;
import listener.RefreshListener;
import app.login.DepartmentObserver;
import loginview.RegionAdapter;
import loginviewmodel.LoginViewModel;
import refresh.RefreshRunnable;
import region.RegionItem;
import state.RefreshState;

/**
 * Lets the user pick one region item from a refreshable list and hands it back to the caller.
 * Going back finishes without calling setResult, so the caller gets RESULT_CANCELED and no data.
 */
@NBSInstrumented
public class BDepartemntSelectActivity extends BaseActivity implements RefreshListener, IndexCallback, CustomActionBar.ActionButtonListener {
    public final static int defaultCode = 0;
    public LoginViewModel viewModel;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;


    @Override
    public final void onIndex(int index) {
        // The cast needs the adapter on recyclerView to be a RegionAdapter, or a
        // ClassCastException is thrown. The index is a position in its items.
        RegionItem item = ((RegionAdapter) recyclerView.getAdapter()).items.get(index);
        Intent intent = new Intent();
        // The caller reads the chosen item from the "data" extra. putExtra accepts RegionItem only
        // because it is Parcelable or Serializable.
        intent.putExtra("data", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the trace
        // covers the whole creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdepartemnt_select);
        initWindow();
        CustomActionBar bar = (CustomActionBar) findViewById(R.id.actionBar);
        bar.setOnActionButtonClickListener(this);
        // If the caller passes no title or an empty one, the default province prompt is used.
        String text = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(text)) {
            text = "选择省份";
        }
        bar.setTitle(text);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext());
        // This getDrawable overload takes a theme and needs API 21 or later.
        Drawable drawableDivider = getResources().getDrawable(R.drawable.recycleview_divider, getApplicationContext().getTheme());
        dividerItemDecoration.setDrawable(drawableDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        refreshLayout.V = this;
        // start refreshing right away when the layout is idle and refresh is enabled
        if (refreshLayout.u0 == RefreshState.None && refreshLayout.p(refreshLayout.A)) {
            // run() is called directly, so the first refresh starts synchronously inside onCreate
            // after the vice state is set to Refreshing. It is not posted.
            RefreshRunnable refreshRunnable = new RefreshRunnable(refreshLayout);
            refreshLayout.setViceState(RefreshState.Refreshing);
            refreshRunnable.run();
        }
        // The observers are attached after the refresh has started. LiveData still sends any value
        // already set once the observer becomes active, so an early result is not lost.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // provinceData and departmentData share one observer type and are told apart only by the 0
        // and 1 argument.
        viewModel.provinceData.observe(this, new DepartmentObserver(this, 0));
        viewModel.errorData.observe(this, new IdObserver(6, this));
        viewModel.departmentData.observe(this, new DepartmentObserver(this, 1));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public final void onBackClick() {
        finish();
    }

    @Override
    public final void onRightClick() {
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


}
