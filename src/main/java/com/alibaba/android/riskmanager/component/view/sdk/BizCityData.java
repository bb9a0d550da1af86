/*
 * Fetches the city data for the current account through ApiCityData, behind a lazily created
 * singleton.
 */
package com.alibaba.android.riskmanager.component.view.sdk;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

public class BizCityData {

    private static BizCityData sInstance;

    private ApiCityData mApiCityData = new ApiCityData_ApiWorker();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized BizCityData getInstance() {
        if (null == sInstance) {
            sInstance = new BizCityData();
        }
        return sInstance;
    }

    public CityData getCityData() throws Exception {
        // With no signed-in account, the token stays empty and the request is still sent.
        String accessToken = "";
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            accessToken = accountInfo.accessToken;
        }

        CityData result = null;

        try {
            OceanServerResponse<CityData> tRet = mApiCityData.getCityData(accessToken);
            // A null response, a non-200 code or an exception from the call all make this method
            // return null.
            if (tRet != null && tRet.responseCode == 200) {
                result = tRet.getBody(CityData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
