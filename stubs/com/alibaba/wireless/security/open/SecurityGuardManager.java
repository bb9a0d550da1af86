// Stand-in for the SecurityGuard SDK (open API), which no registry serves: hands each call on to the
// stand-in of the older API (com.taobao.wireless.security.sdk), so both share one store and one key.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.taobao.dp.DeviceSecuritySDK;

public class SecurityGuardManager {
    private static final SecurityGuardManager sInstance = new SecurityGuardManager();

    private volatile Context mContext;

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sInstance.mContext = app != null ? app : context;
        }
        return sInstance;
    }

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) throws SecException {
                if (context == null) {
                    throw new SecException("no context");
                }
                getInstance(context);
                return com.taobao.wireless.security.sdk.SecurityGuardManager.getInitializer().initialize(context);
            }
        };
    }

    private com.taobao.wireless.security.sdk.SecurityGuardManager sdk() throws SecException {
        if (mContext == null) {
            throw new SecException("not initialized");
        }
        return com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(mContext);
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getExtraData(String key, String section) throws SecException {
                return sdk().getStaticDataStoreComp().getExtraData(section + "." + key);
            }
        };
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncrypt(String data) throws SecException {
                return sdk().getDynamicDataEncryptComp().dynamicEncrypt(data);
            }

            @Override
            public String dynamicDecrypt(String data) throws SecException {
                return sdk().getDynamicDataEncryptComp().dynamicDecrypt(data);
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext context, String authCode) throws SecException {
                if (context == null || context.paramMap == null) {
                    throw new SecException("no parameters");
                }
                com.taobao.wireless.security.sdk.SecurityGuardParamContext request =
                        new com.taobao.wireless.security.sdk.SecurityGuardParamContext();
                request.appKey = context.appKey;
                request.requestType = context.requestType;
                request.paramMap.putAll(context.paramMap);
                return sdk().getSecureSignatureComp().signRequest(request);
            }
        };
    }

    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            @Override
            public int initUMIDSync(int env) throws SecException {
                sdk();
                return DeviceSecuritySDK.getInstance(mContext).initSync(null, env, null);
            }

            @Override
            public String getSecurityToken() throws SecException {
                sdk();
                return DeviceSecuritySDK.getInstance(mContext).getSecurityToken();
            }
        };
    }
}
