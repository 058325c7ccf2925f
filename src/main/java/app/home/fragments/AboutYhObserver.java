/*
 * Lets one Observer class serve three AboutYhFragment streams, choosing its behaviour by the mode
 * fixed at construction and writing results straight into the fragment's public fields and views.
 * The intro and list cases also set the fragment's loaded flags, which is what stops
 * onActivityCreated from requesting the same data again. Built list entries are wired back to the
 * fragment's onClick, so data flows from the view model through here into views that later route
 * taps to the fragment.
 */
package app.home.fragments;

import android.util.Pair;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.Business;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.YHInfo;

import base.AppBaseActivity;
import app.menu.LoadingUtil;
import app.menu.MessageDialog;

import java.util.List;

// mode 0: error message, 1: YH introduction, other: business list
public final class AboutYhObserver implements Observer {
    /**
     * Chooses the onChanged branch; it never changes after construction.
     */
    public final int mode;
    public final AboutYhFragment fragment;

    public AboutYhObserver(AboutYhFragment aboutYhFragment, int mode) {
        this.mode = mode;
        this.fragment = aboutYhFragment;
    }

    /**
     * The mode is fixed at construction, and value must have the type that mode expects or the cast
     * throws ClassCastException.
     */
    @Override
    public final void onChanged(final Object value) {
        AboutYhFragment aboutYhFragment = this.fragment;
        switch (this.mode) {
            case 0:
                // Only the second element of the pair is read, as the message text; the first is
                // ignored here.
                Pair pair = (Pair) value;
                // The loading indicator is dismissed before the dialog appears so the two do not
                // overlap.
                LoadingUtil.dismiss();
                MessageDialog.show((AppBaseActivity) aboutYhFragment.getActivity(), (String) pair.second);
                return;
            case 1:
                YHInfo yHInfo = (YHInfo) value;
                aboutYhFragment.introLoaded = true;
                aboutYhFragment.briefingView.setText(yHInfo.getYhjj());
                aboutYhFragment.positionView.setText(yHInfo.getDesc());
                return;
            default:
                // Any mode other than 0 and 1 lands here, so this branch expects a List of
                // Business.
                List list = (List) value;
                aboutYhFragment.businessLoaded = true;
                for (Business business : (List<Business>) list) {
                    // Each entry gets a new TextView sized by the fragment's paddings, so
                    // onCreateView must have set them first.
                    TextView textView = new TextView(aboutYhFragment.getActivity());
                    textView.setText(business.getName());
                    textView.setTextColor(-13421773);
                    textView.setPadding(aboutYhFragment.paddingHorizontal, aboutYhFragment.paddingVertical, aboutYhFragment.paddingHorizontal, aboutYhFragment.paddingVertical);
                    textView.setBackgroundResource(R.drawable.business_bg);
                    // The tag and the shared view_temp id together let AboutYhFragment.onClick
                    // recognise this view and read back its Business.
                    textView.setTag(business);
                    textView.setId(R.id.view_temp);
                    textView.setOnClickListener(aboutYhFragment);
                    aboutYhFragment.businessContainer.addView(textView);
                }
                return;
        }
    }
}
