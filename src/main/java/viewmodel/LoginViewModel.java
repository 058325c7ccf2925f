/*
 * State for the login pages and the province and branch picker: callbacks such as PKeyCallback,
 * LoginRespCallback and AccountOpenCallback set its fields, while requestAccountFuncUrl issues its
 * one request here and stores every result in accountFuncs.
 */
package viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.network.ApiClient;
import app.network.ApiService;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.OpenAccountUrl;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.AccountFuncUrl;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.Department;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.LoginResp;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.PKey;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.Province;

import java.util.List;

/** Data of the two login pages and of the province/branch picker. */
public class LoginViewModel extends BaseViewModel {
    public final MutableLiveData<PKey> pKeyResult = new MutableLiveData<>();
    public final MutableLiveData<LoginResp> loginResp = new MutableLiveData<>();
    public final MutableLiveData<List<AccountFuncUrl>> accountFuncs = new MutableLiveData<>();
    public final MutableLiveData<OpenAccountUrl> openAccountUrl = new MutableLiveData<>();
    public final MutableLiveData<List<Province>> provinceData = new MutableLiveData<>();
    public final MutableLiveData<List<Department>> departmentData = new MutableLiveData<>();

    /** Asks for the page of an account function: 60 find account, 58 reset password. */
    public void requestAccountFuncUrl(Context context, int id) {
        // ApiClient.context is static and shared, so each call replaces the context set by any
        // earlier caller before the request is built.
        ApiClient.context = context;
        // into(accountFuncs) stores the whole list, null included; tag -1 goes into the error
        // Pair's first value, so an observer can tell this request's failures from others.
        request(ApiClient.service.getAccountFuncUrl(ApiService.FUNC_ACCOUNT_FUNC_URL, id), into(accountFuncs), -1);
    }
}
