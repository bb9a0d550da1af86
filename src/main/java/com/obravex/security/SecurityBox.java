package com.obravex.security;

import com.obravex.baseutil.Platform;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * 应用安全信息入口，密钥取自安全组件的静态数据
 */
public class SecurityBox {

    private static final SecurityBox sInstance = new SecurityBox();

    private final SecurityKeyStore mKeyStore = new SecurityKeyStore();

    private SecurityBox() {
    }

    public static SecurityBox getInstance() {
        return sInstance;
    }

    public SecurityKeyStore getSecurityKeyStore() {
        return mKeyStore;
    }

    /**
     * 按序号读取应用密钥
     */
    public static class SecurityKeyStore {
        SecurityKeyStore() {
        }

        public String getAppKeyByIndex(int index) {
            return SecurityGuardManager.getInstance(Platform.getContext()).getStaticDataStoreComp().getAppKeyByIndex(index);
        }
    }
}
