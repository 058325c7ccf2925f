/*
 * Shows an about page: the view is inflated once and cached, and onActivityCreated gets a
 * BusinessViewModel, registers observers on its LiveData streams and starts up to three requests.
 * The observers write their results back into this fragment's public fields and views, so the
 * flags and companyIntro double as "already fetched" markers that stop repeat requests for the
 * same fragment instance. Taps on the branch labels, the company row, the position row and the
 * generated business views all go through onClick. onCreateView must have run before any result
 * arrives, because the observers fill briefingView, positionView and businessContainer and read
 * the paddings.
 */
package app.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.Business;
import cn.com.ralvilix.YinHeZhangTing.module.map.view.MapActivity;
import cn.com.ralvilix.YinHeZhangTing.widget.CustomActionBar;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import base.AppBaseActivity;
import navigation.NavigationHelper;
import app.network.ApiClient;
import app.collections.DisplayUtil;
import viewmodel.AboutYhRequest;
import viewmodel.BusinessViewModel;
import viewmodel.CompanyIntroRequest;
import viewmodel.IntroRequest;

@NBSInstrumented
public final class AboutYhFragment extends Fragment implements CustomActionBar.ActionButtonListener, View.OnClickListener {
    /**
     * Address of the company page, set by LoginRedirectObserver; while it is null or empty the
     * company row does nothing and each onActivityCreated requests it again.
     */
    public String companyIntro;
    public BusinessViewModel viewModel;
    /**
     * Set to true by AboutYhObserver when the business list arrives; checked so the list is not
     * requested again.
     */
    public boolean businessLoaded;
    /**
     * Set to true by AboutYhObserver when the YHInfo arrives; checked so the intro is not
     * requested again.
     */
    public boolean introLoaded;
    /**
     * Pixel paddings computed in onCreateView and read by AboutYhObserver when it builds each
     * business TextView.
     */
    public int paddingVertical;
    public int paddingHorizontal;
    /**
     * Cached root view; when it is non-null, onCreateView reuses it instead of inflating a new
     * one.
     */
    public View rootView;
    public ViewGroup businessContainer;
    public TextView positionView;
    public TextView briefingView;

    /**
     * The action bar's back action is ignored on this page.
     */
    @Override
    public final void onBackClick() {
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Scoping the provider to this fragment gives it its own BusinessViewModel, separate from
        // the activity's.
        BusinessViewModel businessViewModel = new ViewModelProvider(this).get(BusinessViewModel.class);
        this.viewModel = businessViewModel;
        // The mode numbers passed to each observer choose which stream's value type it casts to,
        // so each pairing must match the stream it observes.
        businessViewModel.error.observe(this, new AboutYhObserver(this, 0));
        this.viewModel.needLogin.observe(this, new LoginRedirectObserver(this, 0));
        this.viewModel.yhInfo.observe(this, new AboutYhObserver(this, 1));
        this.viewModel.companyIntro.observe(this, new LoginRedirectObserver(this, 1));
        this.viewModel.aboutBusinessList.observe(this, new AboutYhObserver(this, 2));
        if (!this.businessLoaded) {
            BusinessViewModel model = this.viewModel;
            // ApiClient.context is a static field, so it is assigned right before every request to
            // make that request use this fragment's activity.
            ApiClient.context = getActivity();
            model.request(ApiClient.service.getBusinessByFuncType("700002", 1), new AboutYhRequest(model), -1);
        }
        if (!this.introLoaded) {
            BusinessViewModel model = this.viewModel;
            ApiClient.context = getActivity();
            model.request(ApiClient.service.getYhInfo("700018"), new IntroRequest(model), -1);
        }
        // Null counts as empty here, so the company address is fetched until LoginRedirectObserver
        // stores a non-empty value.
        if (TextUtils.isEmpty(this.companyIntro)) {
            BusinessViewModel model = this.viewModel;
            ApiClient.context = getActivity();
            model.request(ApiClient.service.getCompanyUrl("700010", 7), new CompanyIntroRequest(model), -1);
        }
    }

    @Override
    public final void onRightClick() {
        // The action bar's right button is handed to DisplayUtil together with the host activity,
        // which must be an AppBaseActivity or the cast fails.
        DisplayUtil.handleRightAction((AppBaseActivity) getActivity());
    }

    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The instrumentation enter and exit calls bracket the switch, so every id, including ones
        // that match no case, reaches onClickEventExit.
        switch (view.getId()) {
            // The five label views share one path: the label's own visible text is passed as the
            // branch to open.
            case R.id.gd:
            case R.id.more:
            case R.id.pek:
            case R.id.sha:
            case R.id.tsn:
                NavigationHelper.openBranch(getActivity(), ((TextView) view).getText().toString());
                break;
            case R.id.llCompony:
                // Before the company address arrives the tap is ignored instead of opening an
                // empty page.
                if (!TextUtils.isEmpty(this.companyIntro)) {
                    NavigationHelper.openWeb(getActivity(), "公司简介", this.companyIntro);
                    break;
                }
                break;
            case R.id.llPosition:
                Context activity = getActivity();
                activity.startActivity(new Intent(activity, MapActivity.class));
                break;
            // Every business view built by AboutYhObserver carries this shared id and holds its
            // Business in the tag, which is how the tapped entry is recovered here.
            case R.id.view_temp:
                Business business = (Business) view.getTag();
                NavigationHelper.openWeb(getActivity(), business.getName(), business.getUrl());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility is reported to the instrumentation session before the framework handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, AboutYhFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate;
        NBSFragmentSession.fragmentOnCreateViewBegin(AboutYhFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.AboutYHFragment", viewGroup);
        // The paddings are recomputed on every call, even when the cached view is reused.
        this.paddingVertical = DisplayUtil.dpToPx(getContext(), 14);
        this.paddingHorizontal = DisplayUtil.dpToPx(getContext(), 11);
        // The first call inflates the layout, keeps references to the views the observers fill,
        // and registers this fragment as click listener; later calls skip all of that.
        if (this.rootView == null) {
            inflate = layoutInflater.inflate(R.layout.fragment_aboutyh, viewGroup, false);
            this.rootView = inflate;
            ((TextView) inflate.findViewById(R.id.tvName)).getPaint().setFakeBoldText(true);
            ((TextView) this.rootView.findViewById(R.id.tvName1)).getPaint().setFakeBoldText(true);
            ((TextView) this.rootView.findViewById(R.id.tvName3)).getPaint().setFakeBoldText(true);
            // These three references are what AboutYhObserver writes into, so they must be set
            // before any result is delivered.
            this.briefingView = (TextView) this.rootView.findViewById(R.id.briefing);
            this.positionView = (TextView) this.rootView.findViewById(R.id.positionTxt);
            this.businessContainer = (ViewGroup) this.rootView.findViewById(R.id.businessContainer);
            ((CustomActionBar) this.rootView.findViewById(R.id.actionBar)).setOnActionButtonClickListener(this);
            this.rootView.findViewById(R.id.llCompony).setOnClickListener(this);
            this.rootView.findViewById(R.id.llPosition).setOnClickListener(this);
            this.rootView.findViewById(R.id.pek).setOnClickListener(this);
            this.rootView.findViewById(R.id.tsn).setOnClickListener(this);
            this.rootView.findViewById(R.id.sha).setOnClickListener(this);
            this.rootView.findViewById(R.id.gd).setOnClickListener(this);
            this.rootView.findViewById(R.id.more).setOnClickListener(this);
        } else {
            // reuse the cached view after detaching it from its old parent
            ViewGroup viewGroup2 = (ViewGroup) this.rootView.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(this.rootView);
            }
        }
        // Both branches end with rootView holding the view to return.
        inflate = this.rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(AboutYhFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.AboutYHFragment");
        return inflate;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the whole creation is timed.
        NBSTraceEngine.startTracingInFragment(AboutYhFragment.class.getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(AboutYhFragment.class.getName());
    }

    @Override
    public final void onPause() {
        // The session is paused with the current visibility before the framework pauses the
        // fragment.
        NBSFragmentSession.getInstance().fragmentSessionPause(AboutYhFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Resume is wrapped in begin and end calls around super.onResume.
        NBSFragmentSession.fragmentSessionResumeBegin(AboutYhFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.AboutYHFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(AboutYhFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.AboutYHFragment");
    }

    @Override
    public final void onStart() {
        // Start is wrapped the same way around super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(AboutYhFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.AboutYHFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AboutYhFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.AboutYHFragment");
    }
}
