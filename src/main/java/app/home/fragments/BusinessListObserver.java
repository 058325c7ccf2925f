/*
 * Serves BusinessFragment's error and list streams through one class, chosen by the constructor's
 * mode. For the list it inflates one group item per top-level Business and fills each group's
 * inner container with a clickable TextView per child. The children are wired back to the
 * fragment's onClick, so the group layout built here is the only source of clickable entries.
 */
package app.home.fragments;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.Business;

import base.AppBaseActivity;
import app.menu.LoadingUtil;
import app.menu.MessageDialog;

import java.util.List;

// mode 0: error message, other: grouped business list
public final class BusinessListObserver implements Observer {
    public final int mode;
    public final BusinessFragment fragment;

    public BusinessListObserver(BusinessFragment businessFragment, int mode) {
        this.mode = mode;
        this.fragment = businessFragment;
    }

    @Override
    public final void onChanged(Object value) {
        BusinessFragment businessFragment = this.fragment;
        switch (this.mode) {
            case 0:
                // Only the second element of the pair is used, as the message shown in the dialog.
                Pair pair = (Pair) value;
                LoadingUtil.dismiss();
                MessageDialog.show((AppBaseActivity) businessFragment.getActivity(), (String) pair.second);
                return;
            default:
                List list = (List) value;
                // A null list leaves loaded false, so the next onActivityCreated asks for the list
                // again.
                if (list != null) {
                    businessFragment.loaded = true;
                    for (Business business : (List<Business>) list) {
                        // Inflating with the container as parent but without attaching keeps its
                        // layout params; the view is added only after its children are built.
                        View inflate = LayoutInflater.from(businessFragment.getActivity()).inflate(R.layout.layout_business_item, businessFragment.businessContainer, false);
                        TextView textView = (TextView) inflate.findViewById(R.id.tvName);
                        textView.getPaint().setFakeBoldText(true);
                        textView.setText(business.getName());
                        ViewGroup viewGroup = (ViewGroup) inflate.findViewById(R.id.container);
                        // Groups without children hide their inner container. For example, two
                        // groups, the first with three children and the second with none, give two
                        // item views: the first shows three tappable entries, the second only its
                        // bold title.
                        if (business.getData() == null || business.getData().size() == 0) {
                            viewGroup.setVisibility(View.GONE);
                        } else {
                            for (Business child : business.getData()) {
                                TextView childView = new TextView(businessFragment.getActivity());
                                childView.setText(child.getName());
                                childView.setTextColor(-13421773);
                                childView.setPadding(businessFragment.paddingHorizontal, businessFragment.paddingVertical, businessFragment.paddingHorizontal, businessFragment.paddingVertical);
                                childView.setBackgroundResource(R.drawable.business_bg);
                                // The child's tag and shared view_temp id are what
                                // BusinessFragment.onClick reads to find the tapped Business.
                                childView.setTag(child);
                                childView.setId(R.id.view_temp);
                                childView.setOnClickListener(businessFragment);
                                viewGroup.addView(childView);
                            }
                        }
                        // The group is appended after its children are in place, in the order the
                        // list gives.
                        businessFragment.businessContainer.addView(inflate);
                    }
                }
                return;
        }
    }
}
