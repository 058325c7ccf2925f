/*
 * Reacts to values observed for HomeFragment, with the kind passed at construction choosing what
 * the value is. Kind 0 takes an error Pair: code 1 opens the account page with no URL, and any
 * other code shows the message. Kind 1 takes the home sections and renders them by id. Section 1
 * fills the banner, section 2 fills the three existing shortcut views, and section 3 builds a
 * two-row menu grid. Any other kind takes a BusinessDetail and opens its URL. Generated views
 * carry their HomeMenu as a tag with the fragment as click listener, so taps route back through
 * HomeFragment.onClick to onMenuClick.
 */
package app.home.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import base.AppBaseActivity;
import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.BusinessDetail;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.HomeMenu;
import cn.com.ralvilix.chinastockopenaccount.RalvilixBusinessActivity;
import app.menu.LoadingUtil;
import app.menu.MessageDialog;
import navigation.NavigationHelper;
import app.collections.DisplayUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

final public class HomeMenuObserver implements Observer {
    public final int kind;
    public final HomeFragment fragment;
    public HomeMenuObserver(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onChanged(Object o) {
        int kind = this.kind;
        HomeFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                Pair<Integer, String> error = (Pair<Integer, String>) o;
                LoadingUtil.dismiss();
                FragmentActivity activity0 = fragment.getActivity();
                if (error.first == 1) {
                    NavigationHelper.openAccount(activity0, null);
                } else {
                    MessageDialog.show((AppBaseActivity) activity0, error.second);
                }
                return;
            case 1:
                List<HomeMenu> menus = (List)o;
                // Marked loaded even for a null list, so onActivityCreated does not request the
                // menus again.
                fragment.menusLoaded = true;
                if (menus != null) {
                    fragment.menus = menus;
                    // Only the grid rows are cleared; the banner and shortcut views are
                    // overwritten in place.
                    fragment.menuLayout.removeAllViews();
                    for (HomeMenu menu : menus) {
                        //banner
                        if (menu.getId() == 1) {
                            List<HomeMenu> banners = menu.getData();
                            // Entries with an empty picture are skipped, so banner positions index
                            // the filtered list, which is the list OnBannerClick rebuilds.
                            if (banners != null && banners.size() > 0) {
                                List<String> images = new ArrayList<>();
                                for (HomeMenu homeMenu : banners) {
                                    if (!TextUtils.isEmpty(homeMenu.getPicture())) {
                                        images.add(homeMenu.getPicture());
                                    }
                                }
                                // A banner tap reaches StockAccountObserver.OnBannerClick.
                                fragment.banner.setOnBannerListener(new StockAccountObserver(fragment, 3));
                                fragment.banner.setImages(images);
                                fragment.banner.start();
                            }
                            //快捷方式
                        } else if (menu.getId() == 2) {
                            List<HomeMenu> shortcuts = menu.getData();
                            // Exactly three shortcuts are required. Any other count hides the
                            // strip entirely. The middleLayout children must each hold an
                            // ImageView at 0 and a group of two TextViews at 1.
                            if (shortcuts.size() == 3) {
                                for (int i = 0; i < 3; i ++) {
                                    ViewGroup shortcut = (ViewGroup) fragment.middleLayout.getChildAt(i);
                                    HomeMenu homeMenu = shortcuts.get(i);
                                    // The fragment's onClick reads this tag to route the tap to
                                    // onMenuClick.
                                    shortcut.setOnClickListener(fragment);
                                    shortcut.setTag(homeMenu);
                                    ImageView iconImage = (ImageView) shortcut.getChildAt(0);
                                    Glide.with(fragment.getContext()).load(homeMenu.getPicture()).into(iconImage);
                                    ViewGroup labels = (ViewGroup) shortcut.getChildAt(1);
                                    TextView titleText = (TextView) labels.getChildAt(0);
                                    titleText.setText(homeMenu.getName());
                                    TextView descText = (TextView) labels.getChildAt(1);
                                    descText.setText(homeMenu.getDesc());
                                }
                            } else {
                                fragment.middleLayout.setVisibility(View.GONE);
                            }
                            //常规菜单
                        } else if (menu.getId() == 3) {
                            List<HomeMenu> regularMenus = menu.getData();
                            int size = regularMenus.size();
                            // The grid is two rows of halfSize items. Example: 9 entries give
                            // halfSize 4, so the rows use indexes 0–3 and 4–7 and entry 8 is not
                            // shown. With 0 or 1 entries halfSize is 0 and the section is skipped.
                            int halfSize = size/2;
                            if (halfSize == 0) continue;
                            for (int i = 0; i < 2; i ++) {
                                LinearLayout row = new LinearLayout(fragment.getActivity());
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                row.setGravity(Gravity.CENTER_VERTICAL);
                                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                rowParams.topMargin = DisplayUtil.dpToPx(fragment.getContext(), 14);
                                row.setLayoutParams(rowParams);
                                // Exclusive end index of row i; row 1 with halfSize 4 covers k = 4
                                // to 7.
                                int count = (i + 1) * halfSize;
                                for (int k = i * halfSize; k < count; k ++) {
                                    HomeMenu menuItem = regularMenus.get(k);
                                    LinearLayout item = new LinearLayout(fragment.getActivity());
                                    // Every generated item shares this id, so onClick sends it to
                                    // its default branch and reads the tag.
                                    item.setId(R.id.visible);
                                    item.setOnClickListener(fragment);
                                    item.setTag(menuItem);
                                    // Integer division. For example, an iconSize of 114 px gives
                                    // 14 px side padding here and a 28 px label margin below.
                                    int padding_h =fragment. iconSize/8;
                                    item.setPadding(padding_h,0, padding_h, 0);
                                    item.setOrientation(LinearLayout.VERTICAL);
                                    item.setGravity(Gravity.CENTER_HORIZONTAL);
                                    // A zero width with weight 1 splits each row equally among its
                                    // halfSize items.
                                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
                                    itemParams.weight = 1.0f;
                                    item.setLayoutParams(itemParams);

                                    ImageView imageView = new ImageView(fragment.getActivity());
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(fragment.iconSize, fragment.iconSize));

                                    TextView textView = new TextView(fragment.getContext());
                                    textView.setText(menuItem.getName());
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                    textView.setTextColor(0xff333333);
                                    textView.setLines(1);
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                    textParams.topMargin = fragment.iconSize/4;
                                    textView.setLayoutParams(textParams);

                                    item.addView(imageView);
                                    item.addView(textView);
                                    row.addView(item);

                                    Glide.with(fragment.getContext()).load(menuItem.getPicture()).into(imageView);
                                }
                                fragment.menuLayout.addView(row);
                            }
                        }
                    }
                }
                return;
            default:
                // Business type 3 opens the in-app business activity with the URL and a progress
                // flag; other types open the URL as a web page.
                BusinessDetail businessDetail = (BusinessDetail)o;
                LoadingUtil.dismiss();
                int type = businessDetail.getType();
                FragmentActivity activity1 = fragment.getActivity();
                if (type == 3) {
                    Intent intent = new Intent(activity1, RalvilixBusinessActivity.class);
                    intent.putExtra("url", businessDetail.getUrl());
                    intent.putExtra("isShowProgress", true);
                    activity1.startActivity(intent);
                } else {
                    NavigationHelper.openWeb(activity1, businessDetail.getName(), businessDetail.getUrl());
                }
        }
    }
}
