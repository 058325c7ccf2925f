/*
 * Shows a grouped list of businesses and opens the one the user taps. onActivityCreated registers
 * observers and requests the list once; BusinessListObserver then builds one group view per
 * Business and sets loaded. A tap either opens the entry's address at once or, for other types,
 * shows a cancellable loading dialog and requests the detail, which BusinessDetailObserver opens
 * when it arrives. All observers are bound to the view's lifecycle owner, so they stop receiving
 * when the view is destroyed.
 */
package app.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.Business;
import cn.com.ralvilix.YinHeZhangTing.widget.CustomActionBar;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import base.AppBaseActivity;
import dialog.DialogBuilder;
import navigation.NavigationHelper;
import app.network.ApiClient;
import app.menu.DialogFactory;
import app.collections.DisplayUtil;
import viewmodel.BusinessDetailRequest;
import viewmodel.BusinessListRequest;
import viewmodel.BusinessViewModel;

@NBSInstrumented
public final class BusinessFragment extends Fragment implements View.OnClickListener, CustomActionBar.ActionButtonListener {
    public BusinessViewModel viewModel;
    public ViewGroup businessContainer;
    /**
     * Set to true by BusinessListObserver only when a non-null list arrives; until then every
     * onActivityCreated requests the list again.
     */
    public boolean loaded;
    /**
     * Pixel paddings computed in onCreateView and used by BusinessListObserver for each child
     * entry.
     */
    public int paddingHorizontal;
    public int paddingVertical;
    /**
     * Cached root view, reused by onCreateView on later calls.
     */
    public View rootView;

    @Override
    public final void onBackClick() {
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        BusinessViewModel businessViewModel = new ViewModelProvider(this).get(BusinessViewModel.class);
        this.viewModel = businessViewModel;
        // Observers are tied to getViewLifecycleOwner, so their registrations end when the view is
        // destroyed, unlike AboutYhFragment, which binds them to the fragment itself.
        businessViewModel.error.observe(getViewLifecycleOwner(), new BusinessListObserver(this, 0));
        this.viewModel.needLogin.observe(getViewLifecycleOwner(), new BusinessDetailObserver(this, 0));
        this.viewModel.businessList.observe(getViewLifecycleOwner(), new BusinessListObserver(this, 1));
        this.viewModel.businessDetail.observe(getViewLifecycleOwner(), new BusinessDetailObserver(this, 1));
        if (!this.loaded) {
            BusinessViewModel model = this.viewModel;
            ApiClient.context = getActivity();
            // The resulting list is rendered by BusinessListObserver, which also sets loaded.
            model.request(ApiClient.service.getBusinessList("700024", 0), new BusinessListRequest(model), -1);
        }
    }

    @Override
    public final void onRightClick() {
        DisplayUtil.handleRightAction((AppBaseActivity) getActivity());
    }

    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only entries built by BusinessListObserver carry this id and a Business tag; any other
        // click goes straight to the exit call.
        if (view.getId() == R.id.view_temp) {
            Business business = (Business) view.getTag();
            // Type 0 entries already hold their address, so no detail request is needed.
            if (business.getType() == 0) {
                NavigationHelper.openWeb(getActivity(), business.getName(), business.getUrl());
            } else {
                // The dialog is dismissed later by BusinessDetailObserver or BusinessListObserver
                // when the request answers.
                DialogBuilder loading = DialogFactory.showLoading((AppBaseActivity) getActivity(), "正在请求数据，请稍后...");
                loading.cancelMode = 3;
                DialogFragment dialogFragment = loading.dialogFragment;
                // The dialog fragment may be absent, in which case only cancelMode is set.
                if (dialogFragment != null) {
                    dialogFragment.setCancelable(true);
                }
                BusinessViewModel model = this.viewModel;
                Context context = getContext();
                int id = business.getId();
                // As in AboutYhFragment, the static ApiClient.context is assigned right before the
                // request.
                ApiClient.context = context;
                // The tapped entry's id selects which detail is fetched; the result reaches
                // BusinessDetailObserver mode 1.
                model.request(ApiClient.service.getBusinessDetail("700008", id), new BusinessDetailRequest(model), -1);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, BusinessFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate;
        NBSFragmentSession.fragmentOnCreateViewBegin(BusinessFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.BusinessFragment", viewGroup);
        // Recomputed on every call, even when the cached view is reused.
        this.paddingHorizontal = DisplayUtil.dpToPx(getActivity(), 18);
        this.paddingVertical = DisplayUtil.dpToPx(getActivity(), 11);
        // The first call inflates and wires the action bar; later calls detach the cached view so
        // it can be attached to the new container.
        if (this.rootView == null) {
            inflate = layoutInflater.inflate(R.layout.fragment_business, viewGroup, false);
            this.rootView = inflate;
            // The container every group view is appended to; it must be set before the list
            // arrives.
            this.businessContainer = (ViewGroup) inflate.findViewById(R.id.llContainer);
            ((CustomActionBar) this.rootView.findViewById(R.id.actionBar)).setOnActionButtonClickListener(this);
        } else {
            // reuse the cached view after detaching it from its old parent
            ViewGroup viewGroup2 = (ViewGroup) this.rootView.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(this.rootView);
            }
        }
        // Both branches end with rootView holding the view to return.
        inflate = this.rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(BusinessFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.BusinessFragment");
        return inflate;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the whole creation is timed.
        NBSTraceEngine.startTracingInFragment(BusinessFragment.class.getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(BusinessFragment.class.getName());
    }

    @Override
    public final void onPause() {
        // The session is paused with the current visibility before the framework pauses the
        // fragment.
        NBSFragmentSession.getInstance().fragmentSessionPause(BusinessFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Resume is wrapped in begin and end calls around super.onResume.
        NBSFragmentSession.fragmentSessionResumeBegin(BusinessFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.BusinessFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(BusinessFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.BusinessFragment");
    }

    @Override
    public final void onStart() {
        // Start is wrapped the same way around super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(BusinessFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.BusinessFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(BusinessFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.home.view.BusinessFragment");
    }
}
