package com.ali.user.mobile.icbu.register.ui.countrylist;

import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

import java.util.List;

/**
 * The country list page as RegisterCountryListPresenter reports to it.
 */
public interface RegisterCountryListView {

    boolean isActive();

    void showLoading();

    void dismissLoading();

    void showCountryList(RegisterCountryModel currentLocation, String flagBaseUrl, List<RegisterCountryModel> countries);

    void getCountryListFail();
}
