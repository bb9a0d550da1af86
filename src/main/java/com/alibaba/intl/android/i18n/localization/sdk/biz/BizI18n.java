/*
 * Fetches country list data and turns the API reply into a CountryData or null. getInstance
 * creates the single instance lazily on first call, without locking. That instance owns one
 * ApiI18n_ApiWorker.
 */
package com.alibaba.intl.android.i18n.localization.sdk.biz;

import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.i18n.localization.sdk.api.ApiI18n;
import com.alibaba.intl.android.i18n.localization.sdk.api.ApiI18n_ApiWorker;
import com.alibaba.intl.android.i18n.localization.sdk.pojo.CountryData;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class BizI18n {

    private static BizI18n sInstance = null;
    private ApiI18n mApiI18n = new ApiI18n_ApiWorker();

    /**
     * 私有化构造函数
     */
    private BizI18n() {

    }

    public static BizI18n getInstance() {
        if (sInstance == null) {
            sInstance = new BizI18n();
        }
        return sInstance;
    }

    public CountryData getCountryListData(String sceneId) throws InvokeException, ServerStatusException {
       final OceanServerResponse<CountryData> response =  mApiI18n.getCountryInfo(sceneId);
        // A missing reply or any responseCode other than 200 gives null. Network and server errors
        // still propagate as the declared exceptions.
        if (response == null || response.responseCode != 200) {
            return null;
        }

        return response.getBody(CountryData.class);
    }

}
