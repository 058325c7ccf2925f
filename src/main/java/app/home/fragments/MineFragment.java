/*
 * Shows the mine tab as either a login prompt or the customer's details. onCreateView binds the
 * views and registers two CustInfoObserver instances on the fragment-scoped BusinessViewModel, one
 * on custInfo and one on error. onResume fetches customer info whenever a session string is
 * stored, and the observers receive the result. The one click handler either confirms a logout
 * through MessageDialog or opens LoginActivity, depending on loggedIn.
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

import app.menu.MessageDialog;
import app.network.ApiClient;
import app.network.ApiService;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.CustInfo;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;

import java.util.List;

import viewmodel.BaseViewModel;
import viewmodel.BusinessViewModel;

/**
 * The mine tab. Logged out it offers the login; logged in (a stored session) it shows the
 * customer number, name and accounts, and the button logs out after a confirmation.
 */
public final class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Chooses the path onClick takes; nothing in this class assigns it.
     */
    public boolean loggedIn;
    public View loginView;
    public View infoView;
    public ViewGroup acctContainer;
    public TextView loginText;
    public TextView custNoText;
    public TextView custNameText;
    public BusinessViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        loginView = root.findViewById(R.id.loginView);
        infoView = root.findViewById(R.id.infoView);
        acctContainer = root.findViewById(R.id.acctContainer);
        loginText = root.findViewById(R.id.loginText);
        custNoText = root.findViewById(R.id.custNo);
        custNameText = root.findViewById(R.id.custName);
        loginText.setOnClickListener(this);
        viewModel = new ViewModelProvider(this).get(BusinessViewModel.class);
        // The observers are tied to the view lifecycle, so they are removed when the view is
        // destroyed, and a recreated view does not add duplicates.
        viewModel.custInfo.observe(getViewLifecycleOwner(), new CustInfoObserver(this, 1));
        viewModel.error.observe(getViewLifecycleOwner(), new CustInfoObserver(this, 0));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty "js" string in the "data" preferences counts as a stored session; without
        // one, no request is made. Because the check runs on every resume, coming back from
        // LoginActivity starts the fetch.
        if (!TextUtils.isEmpty(getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("js", null))) {
            ApiClient.context = getContext();
            viewModel.request(ApiClient.service.getCustInfo(ApiService.FUNC_CUST_INFO), new BaseViewModel.ListCallback<CustInfo>() {
                @Override
                public void onSuccess(List<CustInfo> list) {
                    // Only the first customer record is published, and a null or empty list posts
                    // null; onFailure does nothing, so a failed request leaves custInfo as it was.
                    viewModel.custInfo.setValue(list == null || list.isEmpty() ? null : list.get(0));
                }

                @Override
                public void onFailure() {
                }
            }, -1);
        }
    }

    @Override
    public void onClick(View v) {
        if (loggedIn) {
            MessageDialog dialog = MessageDialog.create(getActivity(), "确定要退出登录吗？", "确定", "取消");
            dialog.confirmListener = new LogoutCallback(this);
            dialog.show();
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }
}
