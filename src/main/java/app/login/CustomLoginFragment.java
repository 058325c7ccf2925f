/*
 * Shows a customer-number login form with a captcha image, an extra code field revealed by a
 * switch, and a password field filled only by a random on-screen keyboard. Keyboard callbacks keep
 * the raw text in password, while the field itself shows asterisks. The login click checks the
 * fields in order and then requests a public key. Results come back through LoginViewModel
 * LiveData, read by the observers registered in onActivityCreated. The captcha reloads on every
 * resume and when the image is tapped. Each lifecycle override wraps its super call in
 * instrumentation begin and end hooks.
 */
package app.login;

import android.app.Activity;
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

import base.AppBaseActivity;

import app.menu.DialogFactory;
import app.network.ApiClient;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.WebActivity;

import com.meltera.keyboardlibrary.keyboard.KeyboardParams;
import com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import viewmodel.AccountOpenCallback;
import viewmodel.PKeyCallback;
import viewmodel.LoginViewModel;

@NBSInstrumented
public final class CustomLoginFragment extends BaseLoginFragment implements RandomKeyboardUtil.OnNumAndLetterClickImpl,
        View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Can be null, so each use in this class checks it first.
     */
    public RandomKeyboardUtil keyboardUtil;
    public KeyboardParams keyboardParams;
    public EditText pwdEdit;
    public EditText custnoEdit;
    public EditText validateEdit;
    public EditText wxCodeEdit;
    /**
     * Holds the raw keyboard text; pwdEdit only ever holds asterisks, so login validation reads
     * this field instead of the EditText.
     */
    public String password;
    public ImageView verifyCodeView;
    public SwitchView jtwxSwitch;
    public LoginViewModel viewModel;

    @Override
    public final void closeKeyBoard() {
    }

    @Override
    public final void hideKeyboard() {
        Activity activity = getActivity();
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        View decorView = activity.getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor view yet; the soft-keyboard hide
        // is then skipped, but the custom board below still closes.
        if (decorView != null) {
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
        if (keyboardUtil != null) {
            keyboardUtil.closeNumAndLetterBoard();
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only the captcha, customer-number and extra-code fields get this listener; all three use
        // the system keyboard, so focus on any of them closes the custom board.
        if (hasFocus && keyboardUtil != null) {
            keyboardUtil.closeNumAndLetterBoard();
        }
    }

    /**
     * Fetches a new captcha image. The argument differs on each call. The image is replaced only
     * when the HTTP code is 200; on any other value or on failure, the old image stays.
     */
    public final void loadVerifyCode() {
        // ApiClient.context is assigned just before each use of ApiClient.service in this class.
        ApiClient.context = getContext();
        final Call<ResponseBody> call = ApiClient.service.getTokenImage(Math.random());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public final void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.code() == 200) {
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(response.body().byteStream());
                    verifyCodeView.setImageBitmap(bitmap);
                }
            }

            @Override
            public final void onFailure(final Call<ResponseBody> call, final Throwable t) {
            }
        });
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same LoginViewModel instance lasts through configuration
        // changes for as long as the fragment does.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // Observers are tied to the view lifecycle and are removed when the view is destroyed. The
        // int picks what each one handles: LoginObserver 0, 1 and 2 take error, login reply and
        // account-opening URL; AccountObserver 0 and 1 take the public key and the function URLs.
        viewModel.error.observe(this.getViewLifecycleOwner(), new LoginObserver(this, 0));
        viewModel.pKeyResult.observe(this.getViewLifecycleOwner(), new AccountObserver(this, 0));
        viewModel.loginResp.observe(this.getViewLifecycleOwner(), new LoginObserver(this, 1));
        viewModel.accountFuncs.observe(this.getViewLifecycleOwner(), new AccountObserver(this, 1));
        viewModel.openAccountUrl.observe(this.getViewLifecycleOwner(), new LoginObserver(this, 2));
    }

    @Override
    public final void onClick(View v) {
        // The enter and exit calls bracket every branch, including clicks on ids not handled
        // below.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.btLogin) {
            hideKeyboard();
            // Checks run in a fixed order and stop at the first gap: with both customer number and
            // password empty, only the customer-number toast appears.
            if (TextUtils.isEmpty(custnoEdit.getText())) {
                Toast.makeText(getActivity(), "请输入客户号", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(validateEdit.getText())) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
            } else if (jtwxSwitch.isOpened() && TextUtils.isEmpty(wxCodeEdit.getText())) {
                Toast.makeText(getActivity(), "请输入玖天卫士验证码", Toast.LENGTH_LONG).show();
            } else {
                DialogFactory.showLoading(((AppBaseActivity) getActivity()), "正在请求数据，请稍后...");
                ApiClient.context = getContext();
                // Login starts with this key request; its result reaches pKeyResult, whose
                // observer from onActivityCreated carries the flow on.
                viewModel.request(ApiClient.service.getPKey("700003", "1"), new PKeyCallback(viewModel), -1);
            }
        } else if (v.getId() == R.id.btKH) {
            ApiClient.context = getActivity();
            // Unlike the other requests here, this one shows no loading dialog and takes its
            // context from getActivity.
            viewModel.request(ApiClient.service.getOpenAccountUrl("700028"), new AccountOpenCallback(viewModel), 1);
        } else if (v.getId() == R.id.ivVerifyCode) {
            loadVerifyCode();
        } else if (v.getId() == R.id.btRetrieveAccount) {
            DialogFactory.showLoading(((AppBaseActivity) getActivity()), "正在请求数据，请稍后...");
            // The retrieve-account and forgot-password buttons follow the same path and differ
            // only in the number passed.
            viewModel.requestAccountFuncUrl(getActivity().getApplicationContext(), 60);
        } else if (v.getId() == R.id.btForgetPwd) {
            DialogFactory.showLoading(((AppBaseActivity) getActivity()), "正在请求数据，请稍后...");
            viewModel.requestAccountFuncUrl(getActivity().getApplicationContext(), 58);
        } else if (v.getId() == R.id.tvPrivateProtocol) {
            Intent i = new Intent(getContext(), WebActivity.class);
            i.putExtra("url", "https://cdn.example/privacy/protocol-02.html");
            startActivity(i);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(CustomLoginFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.login.view.CustomLoginFragment", container);
        View root = inflater.inflate(R.layout.fragment_customlogin, container, false);
        pwdEdit = (EditText) root.findViewById(R.id.etPwd);
        custnoEdit = (EditText) root.findViewById(R.id.etCustno);
        validateEdit = (EditText) root.findViewById(R.id.etValidate);
        wxCodeEdit = (EditText) root.findViewById(R.id.etWxCode);
        verifyCodeView = (ImageView) root.findViewById(R.id.ivVerifyCode);

        final TextView tvPrivateProtocol = root.findViewById(R.id.tvPrivateProtocol);
        // setFlags replaces all of the paint's flags, so anti-aliasing has to be turned back on on
        // the next line.
        tvPrivateProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivateProtocol.getPaint().setAntiAlias(true);
        tvPrivateProtocol.setOnClickListener(this);
        verifyCodeView.setOnClickListener(this);
        root.findViewById(R.id.btKH).setOnClickListener(this);
        jtwxSwitch = root.findViewById(R.id.swJtwx);
        jtwxSwitch.setOnStateChangedListener(new SwitchListener(this));
        // Focus listeners go only on the system-keyboard fields; the password field opens the
        // custom board through its touch listener instead.
        validateEdit.setOnFocusChangeListener(this);

        custnoEdit.setOnFocusChangeListener(this);
        wxCodeEdit.setOnFocusChangeListener(this);

        // 随机数字键盘
        keyboardParams = new KeyboardParams().keyboardType(KeyboardParams.KeyboardType.NUMBER_KEYBOARD).lengthEt(10)
                .isEncrypt(true).isOrder(Boolean.FALSE).isOnlyShowNum(false).resDelId(R.mipmap.back)
                .resShiftId(R.mipmap.shift);
        // A touch on the password field opens the random keyboard configured with keyboardParams
        // above.
        pwdEdit.setOnTouchListener(new KeyboardTouchListener(this));
        // TYPE_NULL keeps the system soft keyboard from opening for this field, so the on-screen
        // board is its only input.
        pwdEdit.setInputType(InputType.TYPE_NULL);

        root.findViewById(R.id.btLogin).setOnClickListener(this);
        root.findViewById(R.id.btRetrieveAccount).setOnClickListener(this);
        root.findViewById(R.id.btForgetPwd).setOnClickListener(this);

        NBSFragmentSession.fragmentOnCreateViewEnd(CustomLoginFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.login.view.CustomLoginFragment");
        return root;
    }

    // 密码框只显示与输入长度相同的*号
    public final String maskText(String text) {
        // Appends one '*' per character: "a1b2" gives "****", an empty string gives "", and null
        // throws.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append('*');
        }
        return builder.toString();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(CustomLoginFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(CustomLoginFragment.class.getName());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (keyboardUtil != null) {
            // Asks the keyboard utility to clean what it keeps under tag "pwd".
            keyboardUtil.cleanOneEdit("pwd");
        }
    }

    @Override
    public final void onGetNumberOrLetter(String text, String tag) {
        // Each of the three keyboard callbacks replaces password with the given text instead of
        // appending to it, so that text counts as the whole current entry.
        password = text;
        pwdEdit.setText(maskText(text));
    }

    @Override
    public final void onKeyBoardDel(String text, String tag) {
        password = text;
        pwdEdit.setText(maskText(text));
    }

    @Override
    public final void onKeyBoardOk(String text, String tag) {
        password = text;
        pwdEdit.setText(maskText(text));
    }

    @Override
    public final void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CustomLoginFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public final void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CustomLoginFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.login.view.CustomLoginFragment");
        super.onResume();
        // Runs on every resume, so the captcha is new each time the screen comes back to the
        // foreground, as well as on first show.
        loadVerifyCode();
        NBSFragmentSession.fragmentSessionResumeEnd(CustomLoginFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.login.view.CustomLoginFragment");
    }

    @Override
    public final void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CustomLoginFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.login.view.CustomLoginFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(CustomLoginFragment.class.getName(),
                "cn.com.ralvilix.YinHeZhangTing.module.login.view.CustomLoginFragment");
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, CustomLoginFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
