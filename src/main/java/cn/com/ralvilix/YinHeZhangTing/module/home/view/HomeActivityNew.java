/*
 * Main screen with four bottom tabs that swap fragments in one container. onCreate marks the home
 * tab active and shows its fragment. It then registers a receiver for the openMy and openHome
 * broadcasts and shows a privacy policy dialog until a stored flag says it was read. Tapping a tab
 * moves the activated state to that tab and calls showFragment. showFragment replaces the
 * container's content with the instance getFragment returns from a cache kept for this activity,
 * creating the fragment on first use. The receiver is unregistered in onDestroy.
 */
package cn.com.ralvilix.YinHeZhangTing.module.home.view;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.home.fragments.AboutYhFragment;
import app.home.fragments.BusinessFragment;
import app.home.fragments.HomeFragment;
import app.home.fragments.HomeTabReceiver;
import app.home.fragments.MineFragment;
import app.privacy.BaseActivity;
import app.privacy.PrivacyPolicyDialogFragment;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;

@NBSInstrumented
public class HomeActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * homeTab and mineTab are kept as fields, while the other two tab layouts stay local to
     * onCreate.
     */
    public LinearLayout homeTab, mineTab;

    /**
     * The tab view that is activated now; onClick compares each click against it to ignore
     * repeats, and it starts as homeTab.
     */
    public View currentTab;
    /**
     * Maps tab positions 0 to 3 to their fragments; entries are created lazily and never removed
     * here, so each tab keeps one fragment instance for the activity's lifetime.
     */
    public final HashMap fragmentCache = new HashMap<Integer, Fragment>();
    /**
     * Built with this activity and kept in a field so that onDestroy unregisters the same
     * instance.
     */
    public HomeTabReceiver switchReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initWindow();

        homeTab = findViewById(R.id.ll_home);
        LinearLayout aboutLayout = findViewById(R.id.ll_aboutyh);
        LinearLayout businessTab = findViewById(R.id.ll_business);
        mineTab = findViewById(R.id.ll_mine);
        homeTab.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        businessTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        // The activated flag and currentTab must agree, since onClick deactivates whatever view
        // currentTab holds.
        homeTab.setActivated(true);
        currentTab = homeTab;


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The home fragment comes from getFragment(0), so it is cached and reused when the home
        // tab is chosen again.
        transaction.replace(R.id.container, (getFragment(0)));
        transaction.commit();

        switchReceiver = new HomeTabReceiver(this);
        // One receiver listens for both actions. The single unregisterReceiver call in onDestroy
        // removes both registrations. Not exported: only the app's own broadcasts reach it.
        registerReceiver(switchReceiver, new IntentFilter("openMy"), RECEIVER_NOT_EXPORTED);
        registerReceiver(switchReceiver, new IntentFilter("openHome"), RECEIVER_NOT_EXPORTED);

        // The flag is read from the private "data" preferences and defaults to false, so a fresh
        // install shows the dialog; nothing in this class sets it.
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        boolean policyRead = sharedPreferences.getBoolean("readPriancyPolicy2", false);
        // The tag lookup prevents a second dialog when the activity is recreated while the first
        // one is still held by the fragment manager.
        if (!policyRead && getSupportFragmentManager().findFragmentByTag("privacyPolicy") == null) {
            PrivacyPolicyDialogFragment privacyPolicy = new PrivacyPolicyDialogFragment();
            // Title, url and interceptUrl go to the dialog through its arguments Bundle, which the
            // fragment manager restores when the fragment is recreated.
            Bundle args = new Bundle();
            args.putString("title", "隐私政策与用户协议");
            args.putString("url", "https://cdns.ralvilix.com.cn/cdn/galaxy_zt/yszc/protocol/index_new.html");
            args.putString("interceptUrl", "yszcItem");
            privacyPolicy.setArguments(args);
            privacyPolicy.show(getSupportFragmentManager(), "privacyPolicy");
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // A click on the tab that is already active does nothing; the exit hook is called before
        // returning, so every enter hook still has a matching exit.
        if (currentTab == view) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        currentTab.setActivated(false);
        view.setActivated(true);
        currentTab = view;

        // Only the four tab layouts have this listener, so one case always matches; for example,
        // ll_aboutyh gives position 2, which getFragment turns into AboutYhFragment.
        switch (view.getId()) {
            case R.id.ll_home:
                showFragment(0);
                break;
            case R.id.ll_business:
                showFragment(1);
                break;
            case R.id.ll_aboutyh:
                showFragment(2);
                break;
            case R.id.ll_mine:
                showFragment(3);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * replace removes whatever fragment the container held, so only one tab's fragment is attached
     * at a time; commit schedules the change rather than running it at once.
     */
    public final void showFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = getFragment(position);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }


    /**
     * Looks the position up in fragmentCache and, on a miss, builds the matching fragment and
     * stores it. Positions 0, 1 and 2 give the home, business and about fragments, and any other
     * value, including 3, gives MineFragment. The int is boxed to Integer for both get and put, so
     * the keys match.
     */
    public final Fragment getFragment(int position) {
        Fragment fragment = ((Fragment) fragmentCache.get(position));
        if (fragment == null) {
            if (position == 0) {
                fragment = new HomeFragment();
            } else if (position == 1) {
                fragment = new BusinessFragment();
            } else if (position == 2) {
                fragment = new AboutYhFragment();
            } else {
                fragment = new MineFragment();
            }
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate; without this, the registration would
        // outlive the activity.
        unregisterReceiver(switchReceiver);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes key events to BaseActivity unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        // These lifecycle overrides only bracket their super calls with tracing hooks.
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
