/*
 * Process-wide static holder for the current OAuthTokenStore, the SettingManager, and the
 * SecurityGuardManager along with its dynamic store, dynamic encryption and static store
 * components. Each object is created on first request and cached. OAuthTokenStore reads and writes
 * its token through getDynamicDataStoreComp. clear drops only the token store and setting manager,
 * so the security components stay cached.
 */
package com.ali.crm.common.platform.oauth;

import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.util.StringUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.ut.mini.UTAnalytics;

/**
 *
 * saved dynamic data globally/cross activities
 * 
 */
public class PlatformGlobal {

    
    /**
     * 保存token信息的动态数据存储
     */
    protected static OAuthTokenStore tokenStore;

    public static OAuthTokenStore getTokenStore() {
        // A new store is built whenever the current one is not valid, not only when none exists.
        // With a token whose bucUserId or user name is blank, each call therefore reloads it from
        // the data store. When the reloaded token has a bucUserId, it is sent to UTAnalytics
        // together with the token's ext "userName" value.
        if(!isGlobalValid()){
            tokenStore = new OAuthTokenStore(PlatformConfiguration.getApplication());
            OAuthToken token = tokenStore.getToken();
            String firstIdentifier = token.getExt("bucUserId");
            String userName = tokenStore.getToken().getExt("userName");
            if(token != null && StringUtil.isNotBlank(firstIdentifier)){
                UTAnalytics.getInstance().updateUserAccount(userName, firstIdentifier);
            }
        }
        return tokenStore;
    }

    public static void setTokenStore(OAuthTokenStore tokenStore) {
        PlatformGlobal.tokenStore = tokenStore;
    }
    
    /**
     * Valid means that a store and token exist, and both the ext "bucUserId" and the username
     * field are non-blank. After OAuthTokenStore.clear the username is null, so this returns
     * false.
     */
    public static boolean isGlobalValid(){
        return tokenStore != null && tokenStore.getToken() != null
                && !StringUtil.isBlank(tokenStore.getToken().getExt("bucUserId"))
                && !StringUtil.isBlank(tokenStore.getToken().getUsername());
    }

    private static SettingManager settingMgr;
    
    public static SettingManager getSettingMgr() {
        if(settingMgr == null){
            initSettingMgr();
        }
        return settingMgr;
    }
    
    /**
     * Always replaces any existing SettingManager with a new one and calls initSettings on it.
     */
    public static void initSettingMgr(){
        settingMgr = new SettingManager();
        settingMgr.initSettings();
    }

    
    public static void clear() {
        tokenStore = null;
        settingMgr = null;
    }

    private static SecurityGuardManager sgmr;

    public static SecurityGuardManager getSecurityGuardManager() {
        if(sgmr == null){
            sgmr = SecurityGuardManager.getInstance(PlatformConfiguration.getApplication());
        }
        return sgmr;
    }
    
    private static IDynamicDataStoreComponent ddsCom;
    
    /**
     * Fetched once from the SecurityGuardManager and then reused; every OAuthTokenStore read,
     * write and removal goes through this component.
     */
    public static IDynamicDataStoreComponent getDynamicDataStoreComp(){
        if(ddsCom == null){
            ddsCom = getSecurityGuardManager().getDynamicDataStoreComp();
        }
        return ddsCom; 
    }
    
    private static IDynamicDataEncryptComponent ddeCom;
    
    public static IDynamicDataEncryptComponent getDynamicDataEncryptComp(){
        if(ddeCom == null){
            ddeCom = getSecurityGuardManager().getDynamicDataEncryptComp(); 
        }
        return ddeCom;
    }
        
    private static IStaticDataStoreComponent sdsCom;
    
    public static IStaticDataStoreComponent getStaticDataStoreComp(){
        if(sdsCom == null){
            sdsCom = getSecurityGuardManager().getStaticDataStoreComp();
        }
        return sdsCom;
    }

}
