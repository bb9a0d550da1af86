// Stand-in for the speech recognition SDK, which no registry serves: what the app asks the service for.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequestProto {
    private String appId;
    private String queryType;

    public void setApp_id(String appId) {
        this.appId = appId;
    }

    public String getApp_id() {
        return appId;
    }

    public void setQuery_type(String queryType) {
        this.queryType = queryType;
    }

    public String getQuery_type() {
        return queryType;
    }
}
