/*
 * Home screen fragment that keeps one root view holding a banner, a three-entry shortcut strip, a
 * generated menu grid and a stock ticker. In onActivityCreated it registers HomeMenuObserver and
 * StockAccountObserver on the BusinessViewModel and requests the menus and stock figures, unless
 * those have already loaded. The observers write straight into this fragment's public fields and
 * views. Each tap reaches onClick: fixed views go to fixed destinations, and every other view
 * passes its HomeMenu tag to onMenuClick, which picks web, business detail, account opening or
 * trading by type. After the stocks render, scrollHandler starts a back-and-forth ticker animation
 * that onPause and onResume pause and resume.
 */
package app.home.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.network.ApiClient;
import base.AppBaseActivity;
import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.HomeMenu;
import cn.com.ralvilix.YinHeZhangTing.module.map.view.MapActivity;
import cn.com.ralvilix.YinHeZhangTing.module.trade.view.TradeActivity;
import app.menu.DialogFactory;
import navigation.NavigationHelper;
import app.collections.DisplayUtil;
import viewmodel.BusinessDetailRequest;
import viewmodel.BusinessViewModel;
import viewmodel.HomeMenuRequest;
import viewmodel.OpenAccountRequest;
import viewmodel.StockNumRequest;
import dialog.DialogBuilder;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.youth.banner.Banner;

import java.util.List;

@NBSInstrumented
public final class HomeFragment  extends Fragment
        implements View.OnClickListener {

    /**
     * Read by ScrollBlockTouchListener; with this value of 0 the ticker consumes every touch.
     */
    public static final int flag = 0;

    /**
     * Kept across view recreations, so onCreateView reuses the already-populated view instead of
     * inflating and wiring it again.
     */
    public View rootView;
    /**
     * Pixel size of 38 dp for menu icons. HomeMenuObserver also derives item padding (iconSize/8)
     * and label margin (iconSize/4) from it.
     */
    public int iconSize;
    public Banner banner;
    public ViewGroup middleLayout;

    public ViewGroup menuLayout;
    public View stockWrapper;
    public ViewGroup stockContainer;
    public HorizontalScrollView stockScroll;
    /**
     * Pixel size of 24 dp. It is subtracted from the wrapper width to get the ticker's visible
     * width, and a quarter of it separates a stock name from its figures.
     */
    public int sidePadding;
    /**
     * Null until startAutoScroll creates it. StockAccountObserver cancels and nulls it before
     * rebuilding the ticker, so a fresh one is sized to the new content.
     */
    public ObjectAnimator scrollAnimator;
    public BusinessViewModel viewModel;
    public boolean menusLoaded; //Home page icons and features request identifier
    public boolean stocksLoaded; //Home page stock request identifier
    /**
     * Last non-null section list delivered to HomeMenuObserver; OnBannerClick looks up the tapped
     * banner entry here.
     */
    public List<HomeMenu> menus;
    /**
     * Set just before the open-account request. The openAccountUrl observer navigates only while
     * it is true, then clears it.
     */
    public boolean pendingOpenAccount;

    /**
     * Dispatches on the menu's type: 0 opens its URL as a web page, 1 and 2 go through the view
     * model and an observer, and 3 opens trading directly. Any other type does nothing.
     */
    public void onMenuClick(HomeMenu data){
        if(data.getType() == 0){
            NavigationHelper.openWeb(getActivity(), data.getName(), data.getUrl());
        }else if (data.getType() == 1) {
            DialogBuilder dialog = DialogFactory.showLoading(
                    (AppBaseActivity) getActivity(), "正在请求数据，请稍后...");
            // The loading dialog is made cancelable on both the DialogFragment and its Dialog;
            // either may not exist yet, hence the null checks.
            dialog.cancelMode = 3;
            DialogFragment dialogFragment = dialog.dialogFragment;
            if (dialogFragment != null) {
                dialogFragment.setCancelable(true);
                Dialog shownDialog = dialogFragment.getDialog();
                if (shownDialog != null) {
                    shownDialog.setCancelable(true);
                }
            }
            ApiClient.context = getContext();
            // The detail arrives through viewModel.businessDetail, which HomeMenuObserver kind 2
            // turns into a page to open.
            viewModel.request(ApiClient.service.getBusinessDetail("700008", data.getId()),
                    new BusinessDetailRequest(viewModel),-1);
        }else if(data.getType() == 2){
            DialogFactory.showLoading((AppBaseActivity) getActivity(), "正在请求数据，请稍后...");
            ApiClient.context = getActivity();
            // Set before the request so that StockAccountObserver kind 2 opens the account page
            // once for this tap.
            pendingOpenAccount = true;
            viewModel.request(ApiClient.service.getOpenAccountUrl("700028"),
                    new OpenAccountRequest(viewModel),1);

        } else if (data.getType() == 3) {
            // No request for type 3; the trading screen opens straight away.
            Intent intent = new Intent(getContext(), TradeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Overrides dispatchMessage, so any message, whatever its what value, just calls
     * startAutoScroll. StockAccountObserver posts one a second after rebuilding the ticker.
     */
    public final Handler scrollHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            startAutoScroll();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment. Observers are bound to the view lifecycle, so
        // they detach when the view is destroyed and are registered again here.
        viewModel = new ViewModelProvider(this).get(BusinessViewModel.class);
        viewModel.error.observe(getViewLifecycleOwner(), new HomeMenuObserver(this,0));
        viewModel.needLogin.observe(getViewLifecycleOwner(), new StockAccountObserver(this,0));
        viewModel.homeMenus.observe(getViewLifecycleOwner(), new HomeMenuObserver(this,1));
        viewModel.stockNums.observe(getViewLifecycleOwner(), new StockAccountObserver(this,1));
        viewModel.businessDetail.observe(getViewLifecycleOwner(), new HomeMenuObserver(this,2));
        viewModel.openAccountUrl.observe(getViewLifecycleOwner(), new StockAccountObserver(this,2));
        // menusLoaded and stocksLoaded are set by the observers on delivery, so these requests are
        // sent only until a first result arrives.
        if (!menusLoaded) {
            ApiClient.context = getActivity();
            viewModel.request(ApiClient.service.getHomeMenu("700026"),
                    new HomeMenuRequest(viewModel),-1);
        }
        if (!stocksLoaded) {
            ApiClient.context = getActivity();
            viewModel.request(ApiClient.service.getStockNum("700019"),
                    new StockNumRequest(viewModel),-1);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Fixed views go to fixed destinations. Everything else, meaning generated menu items and
        // shortcut groups, falls through to default.
        switch (v.getId()) {
            case R.id.ivPostion:
            case R.id.llPosition:
                Context activity = getActivity();
                activity.startActivity(new Intent(activity, MapActivity.class));
                break;
            case R.id.ivCall:
                DisplayUtil.dialPhone((AppBaseActivity) getActivity());
                break;
            // These views must be TextViews, because their label text is passed as the branch name
            // to open.
            case R.id.pek:
            case R.id.sha:
            case R.id.tsn:
            case R.id.gd:
                String name = ((TextView) v).getText().toString();
                NavigationHelper.openBranch(getActivity(), name);
                break;
            case R.id.more:
                String shortcutText = ((TextView) v).getText().toString();
                NavigationHelper.openBranch(getActivity(), shortcutText);
                break;
            default:
                //常规菜单处理，由v.getTag获取HomeMenu
                onMenuClick((HomeMenu) v.getTag());
        }
        // Closes the instrumentation block opened at the start of onClick, after whichever branch
        // ran.
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(HomeFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeFragment", container);
        // Recomputed on every call, before the view is returned, because the observers read these
        // sizes when they build rows.
        iconSize = DisplayUtil.dpToPx(getActivity(), 38);
        sidePadding = DisplayUtil.dpToPx(getActivity(), 24);
        View result;
        // On a reuse, the cached view is detached from its old parent first, since a View can only
        // have one parent when it is attached again.
        if (rootView == null) {
            result = inflater.inflate(R.layout.fragment_home, container, false);
            rootView = result;
            //初始化
            banner = result.findViewById(R.id.banner);
            banner.setImageLoader(new BannerImageLoader());
            middleLayout = result.findViewById(R.id.llMiddle);
            menuLayout = result.findViewById(R.id.llMenu);
            stockWrapper = result.findViewById(R.id.stockWrapper);
            stockContainer = result.findViewById(R.id.stockContainer);
            stockScroll = result.findViewById(R.id.stockScroll);
            // Manual scrolling is blocked, so only scrollAnimator moves the ticker.
            stockScroll.setOnTouchListener(new ScrollBlockTouchListener());

            result.findViewById(R.id.ivPostion).setOnClickListener(this);
            result.findViewById(R.id.ivCall).setOnClickListener(this);
            result.findViewById(R.id.llPosition).setOnClickListener(this);
            result.findViewById(R.id.pek).setOnClickListener(this);
            result.findViewById(R.id.tsn).setOnClickListener(this);
            result.findViewById(R.id.sha).setOnClickListener(this);
            result.findViewById(R.id.gd).setOnClickListener(this);
            result.findViewById(R.id.more).setOnClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            result = rootView;
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(HomeFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeFragment");
        return result;
    }

    /**
     * Delayed calls can land after the fragment is detached, so it returns early then. The ticker
     * animates only when it has rows, no animator exists yet, and its content is wider than the
     * visible width. Example: wrapper 1080 px, sidePadding 72 px gives 1008 px visible; content
     * 1500 px animates scrollX from its current value to 492 over 5000 ms. It then reverses back,
     * repeating without end. When the content fits, scrollAnimator stays null, so the next
     * onResume tries again.
     */
    public final void startAutoScroll(){
        if (!isAdded()) {
            return;
        }
        //内容超出可见宽度时往返滚动
        if (stockContainer.getChildCount() > 0 && scrollAnimator == null && (stockWrapper.getWidth() - sidePadding) < stockContainer.getWidth()) {
            scrollAnimator = ObjectAnimator.ofInt(stockScroll, "scrollX", new int[]{stockContainer.getWidth() - (stockWrapper.getWidth() - sidePadding)}).setDuration(5000);
            scrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(HomeFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(HomeFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(HomeFragment.class.getName(), isVisible());
        super.onPause();
        // Only a running animator is paused; onResume resumes it rather than building a new one.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HomeFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeFragment");
        super.onResume();
        // A null animator means none has been started, so another attempt is made; a paused one
        // picks up where it stopped.
        if (scrollAnimator == null) {
            startAutoScroll();
        } else if (scrollAnimator.isPaused()){
            scrollAnimator.resume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(HomeFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(HomeFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(HomeFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, HomeFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
