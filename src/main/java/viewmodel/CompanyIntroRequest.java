/*
 * Publishes the company-intro page address into companyIntro, reducing the answer list to one URL
 * string.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.CompanyUrl;

import java.util.List;

/** Company-intro page address (700010) into companyIntro. */
public final class CompanyIntroRequest implements BaseViewModel.ListCallback<CompanyUrl> {
    public final BusinessViewModel model;

    public CompanyIntroRequest(BusinessViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<CompanyUrl> list) {
        // getUrl of the first entry; a null or empty list publishes null instead of throwing.
        model.companyIntro.setValue(list == null || list.isEmpty() ? null : list.get(0).getUrl());
    }

    @Override
    public void onFailure() {
    }
}
