package com.alibaba.android.riskmanager.component.view.sdk;

/**
 * API Configs.
 */
public interface CustomViewApiConfig {


    /**
     * Interface fields are implicitly public static final. GET_CITY_DATA appends its API path to
     * this root.
     */
    String _OPEN_API_ROOT_SSL = "https://gw.api.alibaba.com/openapi/";
    /**
     * API (alibaba.monetouch.getAddressMsg).
     * This API is to get city data.
     * API URL - https://gw.api.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.monetouch.getAddressMsg/74147
     * Service - gw.api.alibaba.com
     * API name - alibaba.monetouch.getAddressMsg
     * Namespace - ali.intl.mobile
     */
    String GET_CITY_DATA = _OPEN_API_ROOT_SSL + "param2/1/ali.intl.mobile/alibaba.monetouch.getAddressMsg/74147";
}
