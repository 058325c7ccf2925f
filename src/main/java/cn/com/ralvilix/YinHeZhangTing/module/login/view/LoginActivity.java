/*
 * Hosts two login fragments in a ViewPager with a tab indicator. LoginPageAdapter creates the
 * pages from pageClasses and stores every fragment it creates or gets back in the shared fragments
 * map under its position. onPageScrollStateChanged looks in that map to hide the keyboard of the
 * page being dragged away from. With the offscreen limit set to the page count, both pages stay
 * attached. The lifecycle overrides wrap the base calls with NetworkBench tracing calls.
 */
package cn.com.ralvilix.YinHeZhangTing.module.login.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.privacy.BaseActivity;
import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.widget.CustomActionBar;
import cn.com.ralvilix.YinHeZhangTing.widget.UmeTabPageIndicator;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;
import java.util.Objects;

import app.login.BaseLoginFragment;
import app.login.CustomLoginFragment;
import app.login.FundAccountLoginFragment;
import app.collections.DisplayUtil;

@NBSInstrumented
public class LoginActivity extends BaseActivity implements ViewPager.OnPageChangeListener, CustomActionBar.ActionButtonListener {

    public ViewPager pager;
    /**
     * Sets the page order, position 0 then 1, and must line up with the adapter's titles; getCount
     * and the offscreen limit both use its length.
     */
    public final Class[] pageClasses = {CustomLoginFragment.class, FundAccountLoginFragment.class};
    /**
     * Holds created fragments, keyed by autoboxed Integer page position. LoginPageAdapter.getItem
     * and instantiateItem fill it and onPageScrollStateChanged reads it.
     */
    public final HashMap fragments = new HashMap();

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

        setContentView(R.layout.activity_login);
        initWindow();
        CustomActionBar bar = (CustomActionBar) findViewById(R.id.actionBar);
        bar.setOnActionButtonClickListener(this);

        pager = (ViewPager) findViewById(R.id.vp);
        // With a limit equal to the page count (2), the other page is always kept alive, so the
        // fragment stored for the current position is the attached one when a drag starts.
        pager.setOffscreenPageLimit(pageClasses.length);
        pager.setAdapter(new LoginPageAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(this);
        UmeTabPageIndicator indicator = (UmeTabPageIndicator) findViewById(R.id.laucher_tab_top);
        indicator.setViewPager(pager);
        NBSAppInstrumentation.activityCreateEndIns();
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

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only reports the selection to NetworkBench; the page change itself is handled by ViewPager
     * and the indicator.
     */
    @Override
    public final void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Runs at the start of each drag, on the page currently shown.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // getCurrentItem autoboxes to an Integer that matches the keys the adapter stored. The
            // page must already be stored and be a BaseLoginFragment, or the cast or the call
            // fails.
            BaseLoginFragment fragment = (BaseLoginFragment) fragments.get(pager.getCurrentItem());
            fragment.hideKeyboard();
        }
    }

    public final class LoginPageAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by position like pageClasses, so the customer-number and fund-account tab labels
         * follow the page order.
         */
        public final String[] titles = new String[]{"客户号登录", "资金账户登录"};

        public LoginPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Returns the cached fragment for the position, or creates one from pageClasses by class
         * name and caches it. FragmentPagerAdapter calls this only when its instantiateItem finds
         * no existing fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Object object = fragments.get(position);
            if (Objects.isNull(object)) {
                object = Fragment.instantiate(LoginActivity.this, pageClasses[position].getName());
                fragments.put(position, object);
            }
            return (Fragment) object;
        }

        /**
         * After the activity is recreated, super may return a fragment restored by the
         * FragmentManager instead of one from getItem. Overwriting the entry keeps the map
         * pointing at the attached instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            fragments.put(position, object);
            return object;
        }

        @Override
        public final int getCount() {
            return pageClasses.length;
        }
    }
}
