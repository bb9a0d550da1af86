/*
 * Supplies the Login SDK configuration used by initIcbuSDK: a fixed site value, the ocean app key
 * passed to the constructor, and true for saving history without salt. The no-argument constructor
 * leaves the key null.
 */
package com.ali.crm.common.platform.login;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class NTIcbuAppProvider extends DefaultTaobaoAppProvider {

    private String mOceanAppKey;

    public NTIcbuAppProvider() {
    }

    public NTIcbuAppProvider(String oceanAppKey) {
        this.mOceanAppKey = oceanAppKey;
    }

    @Override
    public int getSite() {
        // icbu
        return 4;
    }

    @Override
    public String getOceanAppkey() {
        // appKey
        return mOceanAppKey;
    }

    @Override
    public boolean isSaveHistoryWithoutSalt() {
        return true;
    }

}
