/*
 * Reacts to values observed for MineFragment, with the kind passed at construction choosing what
 * the value is. Kind 0 takes an error Pair, closes the loading indicator and shows its second
 * element in a message dialog. Any other kind takes a CustInfo and switches the fragment to its
 * logged-in state. It hides the login view, shows the info view, fills the customer number and
 * name, and rebuilds one row per account.
 */
package app.home.fragments;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import base.AppBaseActivity;
import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.CustInfo;
import app.menu.LoadingUtil;
import app.menu.MessageDialog;

public final class CustInfoObserver  implements Observer<Object> {
    public final int kind;
    public final MineFragment fragment;
    public CustInfoObserver(MineFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        }

    @Override
    public final void onChanged(Object o) {
        int kind = this.kind;
        MineFragment accountFragment =this.fragment;
        // The cast in each branch must match the kind; a value of the other type throws
        // ClassCastException.
        switch (kind) {
            case 0:
                Pair<Integer,String> error = (Pair<Integer,String>) o;
                LoadingUtil.dismiss();
                MessageDialog.show((AppBaseActivity) accountFragment.getActivity(), error.second);
                return;
            default:
                CustInfo custInfo = (CustInfo)o;
                accountFragment.loggedIn = true;
                LoadingUtil.dismiss();
                accountFragment.loginView.setVisibility(View.GONE);
                accountFragment.infoView.setVisibility(View.VISIBLE);
                accountFragment.custNoText.setText(custInfo.getCustno());
                accountFragment.custNameText.setText(custInfo.getCustname());
                // Cleared before rebuilding so that a second delivery replaces the account rows
                // instead of appending to them.
                accountFragment.acctContainer.removeAllViews();
                accountFragment.loginText.setText("退出登录");

                LayoutInflater inflater = LayoutInflater.from(accountFragment.getContext());

                // A null account list leaves the container empty while the rest of the logged-in
                // view is still shown.
                if(custInfo.getAcct() !=null) {
                    for (CustInfo.CustMenu menu : custInfo.getAcct()) {
                        // Inflated with attachToRoot false so the container's layout params apply,
                        // and the row is added explicitly once its texts are set.
                        View view = inflater.inflate(R.layout.layout_custoninfo_item, accountFragment.acctContainer, false);
                        ((TextView) view.findViewById(R.id.tvTitle)).setText(menu.getShowAcctType());
                        TextView valueTxt = view.findViewById(R.id.tvValue);
                        valueTxt.getPaint().setFakeBoldText(true);
                        valueTxt.setText(menu.getAssetAcct());
                        accountFragment.acctContainer.addView(view);
                    }
                }
        }
    }
}
