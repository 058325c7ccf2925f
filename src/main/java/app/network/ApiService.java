/*
 * Declares the server calls that ApiClient turns into a Retrofit proxy. Most are GET requests to
 * "servlet/json", where the funcNo query value picks the operation. Each response body is parsed
 * by the Gson converter into Result wrapping the model type. login instead posts a form, and
 * getTokenImage returns the raw response body. Relative paths resolve against ApiClient.BASE_URL.
 * Enqueued callbacks arrive on the main thread.
 */
package app.network;

import cn.com.ralvilix.YinHeZhangTing.bean.Result;
import cn.com.ralvilix.YinHeZhangTing.module.department.model.DepartmentDetail;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.Business;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.BusinessDetail;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.CompanyUrl;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.CustInfo;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.HomeMenu;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.OpenAccountUrl;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.StockNum;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.YHInfo;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.AccountFuncUrl;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.Department;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.LoginResp;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.PKey;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.Province;
import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;
import cn.com.ralvilix.YinHeZhangTing.module.splash.model.UpdateResp;
import cn.com.ralvilix.YinHeZhangTing.module.trade.model.TradeApp;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /** funcNos that no call site names; the app-server stand-in answers the same values. */
    String FUNC_PROVINCES = "700016";
    String FUNC_DEPARTMENTS = "700017";
    String FUNC_ACCOUNT_FUNC_URL = "700010";
    String FUNC_CUST_INFO = "700006";

    @GET("servlet/json")
    Call<Result<StockNum>> getStockNum(@Query("funcNo") String funcNo);

    @GET("servlet/json")
    Call<Result<Business>> getBusinessList(@Query("funcNo") String funcNo, @Query("type") int type);

    @GET("servlet/json")
    Call<Result<DepartmentInfo>> getDepartmentInfo(@Query("funcNo") String funcNo);

    @GET("servlet/json")
    Call<Result<YHInfo>> getYhInfo(@Query("funcNo") String funcNo);

    @GET("servlet/json")
    Call<Result<UpdateResp>> checkUpdate(@Query("funcNo") String funcNo, @Query("needValidate") int needValidate,
            @Query("versioncode") int versioncode, @Query("versinomd5") String versinomd5);

    @GET("token/image.do")
    Call<ResponseBody> getTokenImage(@Query("val") double val);

    @GET("servlet/json")
    Call<Result<Province>> getProvinceList(@Query("funcNo") String funcNo);

    @GET("servlet/json")
    Call<Result<AccountFuncUrl>> getAccountFuncUrl(@Query("funcNo") String funcNo, @Query("id") int id);

    @FormUrlEncoded
    @POST("servlet/json")
    Call<Result<LoginResp>> login(@FieldMap Map<String, String> map);

    @GET("servlet/json")
    Call<Result<DepartmentDetail>> getDepartmentDetail(@Query("funcNo") String funcNo, @Query("yybcode") String yybcode);

    @GET("servlet/json")
    Call<Result<PKey>> getPKey(@Query("funcNo") String funcNo, @Query("keytype") String keytype);

    @GET("servlet/json")
    Call<Result<BusinessDetail>> getBusinessDetail(@Query("funcNo") String funcNo, @Query("id") int id);

    @GET("servlet/json")
    Call<Result<HomeMenu>> getHomeMenu(@Query("funcNo") String funcNo);

    @GET("servlet/json")
    Call<Result<TradeApp>> getTradeApp(@Query("funcNo") String funcNo, @Query("wssc_channel") String wssc_channel);

    @GET("servlet/json")
    Call<Result<OpenAccountUrl>> getOpenAccountUrl(@Query("funcNo") String funcNo);

    @GET("servlet/json")
    Call<Result<CustInfo>> getCustInfo(@Query("funcNo") String funcNo);

    @GET("servlet/json")
    Call<Result<Business>> getBusinessByFuncType(@Query("funcNo") String funcNo, @Query("functype") int functype);

    @GET("servlet/json")
    Call<Result<Department>> getDepartmentsByCity(@Query("funcNo") String funcNo, @Query("cityid") String cityid);

    @GET("servlet/json")
    Call<Result<CompanyUrl>> getCompanyUrl(@Query("funcNo") String funcNo, @Query("id") int id);

}
