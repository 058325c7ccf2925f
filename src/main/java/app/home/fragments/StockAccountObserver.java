/*
 * Reacts to values observed for HomeFragment, with the kind passed at construction choosing what
 * the value is, and also serves as the banner's tap listener. Kind 0 takes a Boolean and opens
 * LoginActivity when it is true. Kind 1 rebuilds the stock ticker rows and schedules the
 * auto-scroll. Any other kind takes an OpenAccountUrl and opens it once, only while the fragment
 * has a request pending. Banner taps are mapped back to their HomeMenu entry and passed to
 * onMenuClick.
 */
package app.home.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.youth.banner.listener.OnBannerListener;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.HomeMenu;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.OpenAccountUrl;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.StockNum;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;
import app.menu.LoadingUtil;
import navigation.NavigationHelper;
import app.collections.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public final class  StockAccountObserver  implements Observer, OnBannerListener {
    public final int kind;
    public final HomeFragment fragment;
    public StockAccountObserver(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onChanged(Object o) {
        int kind = this.kind;
        HomeFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                Boolean needLogin = (Boolean) o;
                LoadingUtil.dismiss();
                // False only closes the loading indicator.
                if(needLogin) {
                    Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                    fragment.startActivity(intent);
                }
                return;
            case 1:
                List<StockNum> stockNums = (List<StockNum>)o;
                // Marked loaded so onActivityCreated does not request the stocks again.
                fragment.stocksLoaded = true;
                // The old animator is dropped because startAutoScroll builds one only when none
                // exists, and its end offset depended on the old content width.
                if (fragment.scrollAnimator != null) {
                    if (fragment.scrollAnimator.isRunning()) {
                        fragment.scrollAnimator.cancel();
                    }
                    fragment.scrollAnimator = null;
                }
                fragment.stockContainer.removeAllViews();
                for (int i = 0; i < stockNums.size(); i++) {
                    StockNum stock = stockNums.get(i);
                    LinearLayout root = new LinearLayout(fragment.getContext());
                    root.setOrientation(LinearLayout.HORIZONTAL);
                    root.setGravity(Gravity.CENTER_VERTICAL);
                    root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    TextView name = new TextView(fragment.getContext());
                    name.setTextSize(12);
                    name.setTextColor(0xFF7F7F7F);
                    name.setLines(1);
                    name.setText(stock.getName());
                    name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    TextView stockNum = new TextView(fragment.getContext());
                    stockNum.setTextSize(12);
                    stockNum.setLines(1);
                    // The colour follows the parsed change. Positive is red and zero or negative
                    // is green: "0.35" is red, while "-1.2" and "0" are green. Unparseable text is
                    // grey, and empty text keeps the default colour.
                    if (!TextUtils.isEmpty(stock.getChg())) {
                        try {
                            int color;
                            if (Float.parseFloat(stock.getChg()) > 0) {
                                color = 0xFFFF2929;
                            } else {
                                color = 0xFF1DA309;
                            }
                            stockNum.setTextColor(color);
                        } catch (NumberFormatException e) {
                            stockNum.setTextColor(0xff333333);
                        }
                    }
                    // Joins price and percentage with a space: "3050.12" and "+0.35%" give
                    // "3050.12 +0.35%". Either alone is shown by itself, and neither gives "--".
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(stock.getPrice())) {
                        sb.append(stock.getPrice());
                    }
                    if (!TextUtils.isEmpty(stock.getPchg())) {
                        if (sb.length() != 0) sb.append(" ");
                        sb.append(stock.getPchg());
                    }
                    if (sb.length() == 0) {
                        sb.append("--");
                    }
                    stockNum.setText(sb.toString());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = fragment.sidePadding / 4;
                    stockNum.setLayoutParams(lp);
                    root.addView(name);
                    root.addView(stockNum);
                    // Every row after the first gets a 15 dp left gap. getLayoutParams returns the
                    // object set above, so changing it takes effect.
                    if (i > 0) {
                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) root.getLayoutParams();
                        lp1.leftMargin = DisplayUtil.dpToPx(fragment.getContext(), 15);
                    }
                    fragment.stockContainer.addView(root);
                }
                // startAutoScroll runs one second later through scrollHandler; the message value 0
                // is ignored there.
                fragment.scrollHandler.sendEmptyMessageDelayed(0, 1000);
                return;
            default:
                // The loading indicator closes whether or not the page is opened.
                OpenAccountUrl accountUrl = (OpenAccountUrl) o;
                LoadingUtil.dismiss();
                // Only a pending request opens the page, not a value delivered again.
                if(fragment.pendingOpenAccount){
                    NavigationHelper.openAccount(fragment.getActivity(), accountUrl.getKhurl());
                    fragment.pendingOpenAccount = false;
                }
        }
    }

    /** The banner shows the entries of section 1 that have a picture, in order. */
    @Override
    public final void OnBannerClick(int position) {
        // Rebuilds the same picture-only list HomeMenuObserver gave the banner, so position
        // indexes it. Example: entries A (picture), B (empty), C (picture) show as A, C, and
        // position 1 opens C.
        for (HomeMenu section : fragment.menus) {
            if (section.getId() == 1) {
                List<HomeMenu> shown = new ArrayList<>();
                for (HomeMenu item : section.getData()) {
                    if (!TextUtils.isEmpty(item.getPicture())) {
                        shown.add(item);
                    }
                }
                fragment.onMenuClick(shown.get(position));
            }
        }
    }
}
