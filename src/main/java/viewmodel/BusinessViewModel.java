/*
 * State holder for the home tabs: each LiveData field is set by one request callback, on the main
 * thread, and the inherited error, needLogin and loadStatus carry the failures.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.Business;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.BusinessDetail;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.CustInfo;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.HomeMenu;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.OpenAccountUrl;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.StockNum;
import cn.com.ralvilix.YinHeZhangTing.module.home.model.YHInfo;

import java.util.List;

/** Data of the home tabs; each request callback fills one field. */
public class BusinessViewModel extends BaseViewModel {
    public final MutableLiveData<List<HomeMenu>> homeMenus = new MutableLiveData<>();
    public final MutableLiveData<List<StockNum>> stockNums = new MutableLiveData<>();
    /**
     * businessDetail, openAccountUrl and yhInfo hold one object each; their callbacks keep the
     * first list entry and set null on an empty answer.
     */
    public final MutableLiveData<BusinessDetail> businessDetail = new MutableLiveData<>();
    public final MutableLiveData<OpenAccountUrl> openAccountUrl = new MutableLiveData<>();
    public final MutableLiveData<YHInfo> yhInfo = new MutableLiveData<>();
    /**
     * Holds only the URL string that CompanyIntroRequest takes from the first entry, not the entry
     * itself.
     */
    public final MutableLiveData<String> companyIntro = new MutableLiveData<>();
    /**
     * aboutBusinessList and businessList share the Business type but are filled by separate
     * callbacks, AboutYhRequest and BusinessListRequest, so neither overwrites the other.
     */
    public final MutableLiveData<List<Business>> aboutBusinessList = new MutableLiveData<>();
    public final MutableLiveData<List<Business>> businessList = new MutableLiveData<>();
    public final MutableLiveData<CustInfo> custInfo = new MutableLiveData<>();
}
