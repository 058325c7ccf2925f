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

import l5.d_2;
import l5.e_2;
import l5.f;
import l5.o_2;
import l5.t_2;

import j5.b;

import v4.c0;

public interface ApiService {

    /**
     * Most methods share this one relative path, and only the query parameters set them apart.
     * Each call's funcNo is supplied by the caller.
     */
    @f("servlet/json")
    b<Result<StockNum>> getStockNum(@t_2("funcNo") String funcNo);

    @f("servlet/json")
    b<Result<Business>> getBusinessList(@t_2("funcNo") String funcNo, @t_2("type") int type);

    @f("servlet/json")
    b<Result<DepartmentInfo>> getDepartmentInfo(@t_2("funcNo") String funcNo);

    @f("servlet/json")
    b<Result<YHInfo>> getYhInfo(@t_2("funcNo") String funcNo);

    @f("servlet/json")
    b<Result<UpdateResp>> checkUpdate(@t_2("funcNo") String funcNo, @t_2("needValidate") int needValidate,
            @t_2("versioncode") int versioncode, @t_2("versinomd5") String versinomd5);

    /**
     * This path and "servlet/json" are relative and resolve against the base URL set in ApiClient.
     * That URL must end in "/".
     */
    @f("token/image.do")
    b<c0> getTokenImage(@t_2("val") double val);

    @f("servlet/json")
    b<Result<Province>> getProvinceList(@t_2("funcNo") String funcNo);

    @f("servlet/json")
    b<Result<AccountFuncUrl>> getAccountFuncUrl(@t_2("funcNo") String funcNo, @t_2("id") int id);

    @e_2
    @o_2("servlet/json")
    b<Result<LoginResp>> login(@d_2 Map<String, String> map);

    @f("servlet/json")
    b<Result<DepartmentDetail>> getDepartmentDetail(@t_2("funcNo") String funcNo, @t_2("yybcode") String yybcode);

    @f("servlet/json")
    b<Result<PKey>> getPKey(@t_2("funcNo") String funcNo, @t_2("keytype") String keytype);

    @f("servlet/json")
    b<Result<BusinessDetail>> getBusinessDetail(@t_2("funcNo") String funcNo, @t_2("id") int id);

    @f("servlet/json")
    b<Result<HomeMenu>> getHomeMenu(@t_2("funcNo") String funcNo);

    @f("servlet/json")
    b<Result<TradeApp>> getTradeApp(@t_2("funcNo") String funcNo, @t_2("wssc_channel") String wssc_channel);

    @f("servlet/json")
    b<Result<OpenAccountUrl>> getOpenAccountUrl(@t_2("funcNo") String funcNo);

    @f("servlet/json")
    b<Result<CustInfo>> getCustInfo(@t_2("funcNo") String funcNo);

    @f("servlet/json")
    b<Result<Business>> getBusinessByFuncType(@t_2("funcNo") String funcNo, @t_2("functype") int functype);

    @f("servlet/json")
    b<Result<Department>> getDepartmentsByCity(@t_2("funcNo") String funcNo, @t_2("cityid") String cityid);

    @f("servlet/json")
    b<Result<CompanyUrl>> getCompanyUrl(@t_2("funcNo") String funcNo, @t_2("id") int id);

}
