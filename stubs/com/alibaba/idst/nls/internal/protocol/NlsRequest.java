// Stand-in for the speech recognition SDK, which no registry serves: a recognition request's settings.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {
    private final NlsRequestProto proto;
    private NlsRequestContext.LocationInfo locationInfo;
    private String appKey;
    private String asrSc;

    public NlsRequest(NlsRequestProto proto) {
        this.proto = proto;
    }

    public NlsRequestProto getProto() {
        return proto;
    }

    public void setLocationInfo(NlsRequestContext.LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public String getApp_key() {
        return appKey;
    }

    public void setAsr_sc(String asrSc) {
        this.asrSc = asrSc;
    }
}
