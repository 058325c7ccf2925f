/*
 * Drives a fund-account login screen: the user picks a province and then a business department
 * through a selection activity, fills in account, captcha and, when the switch is on, a second
 * code, and enters the password through a random on-screen keyboard whose callbacks show only
 * asterisks. Button clicks route through onClick, which either opens other screens, asks the
 * LoginViewModel for remote URLs and keys, or validates the form before requesting a key. Results
 * come back through LiveData observers registered in onActivityCreated, which runs after
 * onCreateView has bound every view field. The captcha image is fetched asynchronously on each
 * resume and on each tap of the image.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import ch.ielse.view.SwitchView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.WebActivity;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.BDepartemntSelectActivity;

import com.meltera.keyboardlibrary.keyboard.KeyboardParams;
import com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.InputStream;
import java.net.HttpURLConnection;

import base.AppBaseActivity;
import app.menu.DialogFactory;
import okhttp3.ResponseBody;
import region.RegionItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.network.ApiClient;
import viewmodel.AccountOpenCallback;
import viewmodel.PKeyCallback;
import viewmodel.LoginViewModel;

/**
 * One instance serves as the click listener, the random-keyboard callback target and the focus
 * listener for its own views.
 */
@NBSInstrumented
public final class FundAccountLoginFragment extends BaseLoginFragment implements View.OnClickListener, RandomKeyboardUtil.OnNumAndLetterClickImpl, View.OnFocusChangeListener {

    /**
     * View references assigned in onCreateView; they stay null before it runs, and the click and
     * keyboard handlers dereference them without checks.
     */
    public ImageView captchaView;
    public TextView departmentView;
    public TextView provinceView;
    public EditText accountEdit;
    public EditText captchaEdit;
    public EditText passwordEdit;
    public EditText wxCodeEdit;

    /**
     * Scoped to this fragment by ViewModelProvider in onActivityCreated and null until then.
     */
    public LoginViewModel viewModel;

    public SwitchView jtwxSwitch;

    //软键盘设置
    public KeyboardParams mKeyboardParams;
    /**
     * Not assigned anywhere in this class, so every use here checks it for null first.
     */
    public RandomKeyboardUtil mRandomKeyboardUtil;
    /**
     * Set only from onActivityResult; a new province resets the department to null.
     */
    public RegionItem selectedProvince;
    public RegionItem selectedDepartment;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.llProvince:
                // Request code 1 tells onActivityResult that the returned item is a province; no
                // extras are sent.
                startActivityForResult(new Intent(getContext(), BDepartemntSelectActivity.class), 1);
                break;
            case R.id.llDepartment:
                // The department picker is given the chosen province's id and name as extras, so
                // without a province only a toast is shown.
                if (selectedProvince != null) {
                    Intent intent = new Intent(getContext(), BDepartemntSelectActivity.class);
                    intent.putExtra("cityId", selectedProvince.id);
                    intent.putExtra("title", selectedProvince.name);
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(getActivity(), "请先选择省份", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btRetrieveAccount:
                DialogFactory.showLoading((AppBaseActivity) getActivity(), "正在请求数据，请稍后...");
                // Both retrieval buttons share the account-function request and differ only in the
                // code passed.
                viewModel.requestAccountFuncUrl(getActivity().getApplicationContext(), 60);
                break;
            case R.id.btForgetPwd:
                DialogFactory.showLoading((AppBaseActivity) getActivity(), "正在请求数据，请稍后...");
                viewModel.requestAccountFuncUrl(getActivity().getApplicationContext(), 58);
                break;
            case R.id.btKH:
                // ApiClient.context is a shared static field that this fragment sets just before
                // each request, here to the current activity.
                ApiClient.context = getActivity();
                viewModel.request(ApiClient.service.getOpenAccountUrl("700028"), new AccountOpenCallback(viewModel), 1);
                break;
            case R.id.btLogin:
                // Checks run in screen order and the first missing field wins: with a province
                // chosen but no department, alert becomes the department prompt and no later field
                // is checked. Only when every check passes does the inner break skip the toast
                // below.
                String alert;
                // Closes both the system and random keyboards before any toast or loading dialog
                // appears.
                hideKeyboard();
                if (selectedProvince == null) {
                    alert = "请选择省份";
                } else if (selectedDepartment == null) {
                    alert = "请选择营业部";
                } else if (TextUtils.isEmpty(accountEdit.getText())) {
                    alert = "请输入账号";
                } else if (TextUtils.isEmpty(passwordEdit.getText())) {
                    alert = "请输入密码";
                } else if (TextUtils.isEmpty(captchaEdit.getText())) {
                    alert = "请输入验证码";
                } else if (jtwxSwitch.isOpened() && TextUtils.isEmpty(wxCodeEdit.getText())) {
                    alert = "请输入玖天卫士验证码";
                } else {
                    DialogFactory.showLoading((AppBaseActivity) getActivity(), "正在请求数据，请稍后...");
                    ApiClient.context = getContext();
                    // Passing validation does not send credentials here; it first requests a key,
                    // handled by PKeyCallback with the view model.
                    viewModel.request(ApiClient.service.getPKey("700003", "1"), new PKeyCallback(viewModel), -1);
                    break;
                }
                Toast.makeText(getActivity(), alert, Toast.LENGTH_LONG).show();
                break;
            case R.id.ivVerifyCode:
                loadCaptcha();
                break;
            case R.id.tvPrivateProtocol:
                String url = "https://cdns.broker.example/cdn/portal/yszc/protocol/yszcItem-02.html";
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void loadCaptcha() {
        ApiClient.context = getContext();
        // A fresh random value is passed on each call, so successive captcha requests differ in
        // their argument.
        Call<ResponseBody> call = ApiClient.service.getTokenImage(Math.random());
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only an HTTP 200 replaces the image; any other status, or a failure reaching
                // onFailure, leaves the previous captcha showing.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    InputStream in = response.body().byteStream();
                    Bitmap bm = NBSBitmapFactoryInstrumentation.decodeStream(in);
                    captchaView.setImageBitmap(bm);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        // Observers are tied to the view lifecycle, so they stop receiving updates once the view
        // is destroyed. The second argument selects the behaviour of each shared observer class:
        // error, login response and open-account URL use one class, key result and account
        // functions the other.
        viewModel.error.observe(getViewLifecycleOwner(), new LoginResultObserver(this, 0));
        viewModel.pKeyResult.observe(getViewLifecycleOwner(), new AccountFuncObserver(this, 0));
        viewModel.loginResp.observe(getViewLifecycleOwner(), new LoginResultObserver(this, 1));
        viewModel.accountFuncs.observe(getViewLifecycleOwner(), new AccountFuncObserver(this, 1));
        viewModel.openAccountUrl.observe(getViewLifecycleOwner(), new LoginResultObserver(this, 2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current selection untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Choosing a province clears the department, because any department picked earlier
                // came from a picker opened with the previous province's id.
                selectedProvince = data.getParcelableExtra("data");
                provinceView.setText(selectedProvince.name);
                departmentView.setText(null);
                selectedDepartment = null;
            } else if (requestCode == 2) {
                selectedDepartment = data.getParcelableExtra("data");
                departmentView.setText(selectedDepartment.name);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instrumentation begin and end calls bracket the inflation so the view creation is
        // timed as one span.
        NBSFragmentSession.fragmentOnCreateViewBegin(FundAccountLoginFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.login.view.FundAccountLoginFragment", container);
        View view = inflater.inflate(R.layout.fragment_fundaccountlogin, container, false);
        view.findViewById(R.id.llProvince).setOnClickListener(this);
        view.findViewById(R.id.llDepartment).setOnClickListener(this);
        provinceView = view.findViewById(R.id.tvProvince);
        departmentView = view.findViewById(R.id.tvDepartment);
        captchaView = view.findViewById(R.id.ivVerifyCode);
        TextView privateProtocolView = view.findViewById(R.id.tvPrivateProtocol);
        // setFlags replaces all paint flags with the underline alone, so anti-aliasing is switched
        // back on right after.
        privateProtocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateProtocolView.getPaint().setAntiAlias(true);
        privateProtocolView.setOnClickListener(this);
        captchaView.setOnClickListener(this);

        view.findViewById(R.id.btKH).setOnClickListener(this);
        accountEdit = view.findViewById(R.id.etAccount);
        passwordEdit = view.findViewById(R.id.etPwd);
        captchaEdit = view.findViewById(R.id.etValidateCode);
        wxCodeEdit = view.findViewById(R.id.etWxCode);
        view.findViewById(R.id.btRetrieveAccount).setOnClickListener(this); //找回账号
        view.findViewById(R.id.btForgetPwd).setOnClickListener(this);  //重置密码

        jtwxSwitch = view.findViewById(R.id.swJtwx);
        // The listener receives this fragment so switch changes can act on its fields.
        jtwxSwitch.setOnStateChangedListener(new SwitchStateListener(this));

        // Gaining focus on any of these three fields closes the random keyboard through
        // onFocusChange; the password field is left out because it is the one that uses that
        // keyboard.
        accountEdit.setOnFocusChangeListener(this);
        captchaEdit.setOnFocusChangeListener(this);
        wxCodeEdit.setOnFocusChangeListener(this);

        mKeyboardParams = new KeyboardParams().keyboardType(KeyboardParams.KeyboardType.NUMBER_KEYBOARD)
                .lengthEt(10).isEncrypt(true).isOrder(false).isOnlyShowNum(false).resDelId(R.mipmap.back)
                .resShiftId(R.mipmap.shift);
        passwordEdit.setOnTouchListener(new FundAccountKeyboardTouchListener(this));
        // TYPE_NULL stops the system keyboard from opening for the password field, leaving touches
        // to the custom touch listener set above.
        passwordEdit.setInputType(InputType.TYPE_NULL);
        view.findViewById(R.id.btLogin).setOnClickListener(this);

        NBSFragmentSession.fragmentOnCreateViewEnd(FundAccountLoginFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.login.view.FundAccountLoginFragment");
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters; losing focus leaves the keyboard as it is.
        if (hasFocus && mRandomKeyboardUtil != null) mRandomKeyboardUtil.closeNumAndLetterBoard();
    }


    //设置密码框内容
    public String maskPassword(String pwdStr) {
        // Returns one asterisk per character, e.g. "a1b2" becomes "****", so the field shows the
        // length but never the characters; an empty string yields an empty mask.
        int length = pwdStr.length();
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < length; i++) {
            mask.append('*');
        }
        return mask.toString();
    }

    @Override
    public void onKeyBoardOk(String s, String uuid) {
        // The keyboard passes its current text, so each callback redraws the whole mask rather
        // than appending one character.
        passwordEdit.setText(maskPassword(s));
    }

    @Override
    public void onKeyBoardDel(String s, String uuid) {
        // After a deletion the shorter text gives a shorter mask, keeping the displayed length in
        // step.
        passwordEdit.setText(maskPassword(s));
    }

    @Override
    public void onGetNumberOrLetter(String s, String uuid) {
        passwordEdit.setText(maskPassword(s));
    }

    @Override
    public void closeKeyBoard() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup happens only if a keyboard utility was ever attached.
        if (mRandomKeyboardUtil != null) {
            mRandomKeyboardUtil.cleanOneEdit("pwd1");
        }
    }

    @Override
    public void hideKeyboard() {
        Activity activity = getActivity();
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists, in which case hiding the
        // system keyboard is skipped but the random keyboard is still closed.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (null != mRandomKeyboardUtil) {
            mRandomKeyboardUtil.closeNumAndLetterBoard();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FundAccountLoginFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.login.view.FundAccountLoginFragment");
        super.onResume();
        // Reloading here gives a new captcha every time the screen returns to the foreground.
        loadCaptcha();
        NBSFragmentSession.fragmentSessionResumeEnd(FundAccountLoginFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.login.view.FundAccountLoginFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(FundAccountLoginFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(FundAccountLoginFragment.class.getName());
    }

    @Override
    public void onStart() {
        // Each lifecycle override wraps its super call in instrumentation hooks keyed by this
        // class name, and keeps the order of hook and super call shown.
        NBSFragmentSession.getInstance().fragmentSessionStarted(FundAccountLoginFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.login.view.FundAccountLoginFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FundAccountLoginFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.module.login.view.FundAccountLoginFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FundAccountLoginFragment.class.getName(), this.isVisible());

        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, FundAccountLoginFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
