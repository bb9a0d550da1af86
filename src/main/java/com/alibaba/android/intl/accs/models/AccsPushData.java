package com.alibaba.android.intl.accs.models;

/**
 * One message pushed over the ACCS channel: the api it belongs to and its content (JSON text).
 */
public class AccsPushData {
    public String userId;
    public String dataId;
    public String apiName;
    public String content;
}
