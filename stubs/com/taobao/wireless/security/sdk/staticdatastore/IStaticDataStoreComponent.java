// Stand-in for the SecurityGuard SDK, which no registry serves: values of the run's settings file.
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    /** The settings entry "appkey.INDEX", or null. */
    String getAppKeyByIndex(int index);

    /** The settings entry named key, or null. */
    String getExtraData(String key);
}
