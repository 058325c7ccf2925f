/*
 * Lists trade apps from the server and opens the tapped app or offers to download it. onCreate
 * sets up the action bar, a vertical RecyclerView with a drawable divider, and TradeViewModel. It
 * then requests the list through ApiClient with a TradeAppsCallback, and each list posted to
 * tradeApps rebuilds the adapter in reloadView. A tap arrives at onIndex, which launches the app
 * if its package is installed. Otherwise it shows a confirm dialog whose confirm hands the app's
 * url to DownloadListener.
 */
package cn.com.ralvilix.YinHeZhangTing.module.trade.view;

import app.collections.DisplayUtil;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.trade.model.TradeApp;
import cn.com.ralvilix.YinHeZhangTing.widget.CustomActionBar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

import app.network.ApiClient;
import app.privacy.BaseActivity;
import app.privacy.IndexCallback;
import app.trade.TradeAppsCallback;
import app.trade.TradeAppAdapter;
import app.trade.TradeViewModel;

import download.DownloadListener;

import app.menu.MessageDialog;

@NBSInstrumented
public class TradeActivity extends BaseActivity implements IndexCallback, CustomActionBar.ActionButtonListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        initWindow();
        CustomActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setOnActionButtonClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        // The drawable is resolved against the application's theme, not this activity's.
        Drawable drawableT = getResources().getDrawable(R.drawable.recycleview_divider, getApplicationContext(). getTheme());
        dividerItemDecoration.setDrawable(drawableT);
        recyclerView.addItemDecoration(dividerItemDecoration);
        viewModel = new ViewModelProvider(this).get(TradeViewModel.class);
        viewModel.loadStatus.observe(this, (status) -> {
        });
        viewModel.tradeApps.observe(this, this::reloadView);
        // Set before ApiClient.service is used on the next line, in the same order as on the
        // splash screen.
        ApiClient.context = getApplicationContext();
        viewModel.request(ApiClient.service.getTradeApp("700012", "android"), new TradeAppsCallback(viewModel), -1);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void reloadView(List<TradeApp> tradeApps) {
        // A new adapter replaces the old one on each update, and this activity is passed to it as
        // the IndexCallback.
        recyclerView.setAdapter(new TradeAppAdapter(tradeApps, this));
    }

    @Override
    public final void onIndex(int position) {
        // position indexes the list currently held by tradeApps, the same list the latest adapter
        // was built from; getValue() is null until a list has been posted.
        final TradeApp tradeApp = viewModel.tradeApps.getValue().get(position);
        final String packageName = tradeApp.getPackagename();
        final String url = tradeApp.getUrl();
        boolean isInstall = false;
        PackageManager packageManager = getPackageManager();
        // On Android 11 and later this list holds only packages visible to this app under the
        // platform's package-visibility rules.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (PackageInfo packageInfo : packageInfoList) {
                // A null packageName never equals an installed name, so such an entry always goes
                // to the download branch.
                if (packageInfo.packageName.equals(packageName)) {
                    isInstall = true;
                }
            }
        }
        if (isInstall) {
            final Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null for a package with no launcher activity, and
            // the tap then does nothing.
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            final MessageDialog  messageDialog = MessageDialog.create(TradeActivity.this, "您确认要下载安装软件?", "确定", "取消");
            messageDialog.confirmListener = new DownloadListener(TradeActivity.this, url);
            messageDialog.show();
            messageDialog.showFully();
        }
    }

    public TradeViewModel viewModel;
    public RecyclerView recyclerView;

    @Override
    public final void onBackClick() {
        finish();
    }

    @Override
    public final void onRightClick() {
        DisplayUtil.handleRightAction(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public final void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public final void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public final void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
