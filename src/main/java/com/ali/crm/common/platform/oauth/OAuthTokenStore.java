/*
 * Keeps one OAuthToken in memory and mirrors each change into the security SDK's dynamic data
 * store, obtained through PlatformGlobal. On the first construction it moves a token previously
 * kept in the default SharedPreferences into that store, then sets the "use_dds" flag so that
 * later constructions read only from the store. Each field is saved under its own key. Ext entries
 * go under "oAuthExt_" + name, and their names are listed comma-separated under "oAuthExtKeys" so
 * they can be read back. setToken merges missing fields from the current token before saving,
 * which lets partial refresh replies keep the user name, refresh token and ext data.
 */
package com.ali.crm.common.platform.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.Map;

/**
 * Token Manager class exposing getToken*() and setToken*() to Store or retrieve
 * access Tokens
 */
@SuppressWarnings("PMD.TooManyMethods")
public class OAuthTokenStore {
    private static final String USE_DDS = "use_dds";

    private final Context mApplicationContext;
    private OAuthToken mToken;

    public OAuthTokenStore(Context context) {
        mApplicationContext = context.getApplicationContext();
        String result = getStringFromDDStore(USE_DDS);
        // The token is saved to the data store before the preferences are cleared, so it exists in
        // at least one place throughout the move. clearSharedPreferencesToken removes the ext keys
        // listed in the token just read.
        if (StringUtil.isBlank(result)) {
            mToken = readTokenFromSharedPreferences();
            saveTokenToDynamicDataStore();
            putStringDDStore(USE_DDS,"usedDDS");
            clearSharedPreferencesToken();
        } else {
            mToken = readTokenFromDynamicDataStore();
        }
    }


    /**
     * @return the current token of type {@link OAuthToken}
     */
    public OAuthToken getToken() {
        return mToken;
    }

    /**
     * checks if token exists
     *
     * @return boolean whether or not token exists
     */
    public boolean hasToken() {
        return StringUtil.isNotBlank(mToken.getAccessToken());
    }

    /**
     * checks if token is expired.
     *
     * @return boolean whether token is expired
     */
    public boolean isTokenExpired() {
        // Expiry is in epoch milliseconds. A cleared token (-1) or a preference default of 0
        // therefore always counts as expired.
        return  mToken.getExpiresOn() < System.currentTimeMillis();
    }

    /**
     * stores the token in Secure Dynamic Data Store
     *
     * @param token Token Object containing all fields of token interesting to
     *              OAuth endpoint
     */
    public void setToken(OAuthToken token, boolean isRefresh) {
        // A null token is logged and ignored, leaving the stored token untouched.
        if (token == null) {
            Logger.e("OAuthTokenStore", "token must not be null");
            return;
        }
        if (token.getUsername() == null) {
            token.setUsername(mToken.getUsername());
        }
        if (token.getRefreshToken() == null) {
            token.setRefreshToken(mToken.getRefreshToken());
        }
        // On a refresh, ext entries present in the old token but null in the new one are copied
        // over. For example, an old {bucUserId: "7"} and a new {} give a new token with bucUserId
        // "7". Entries the new token has win.
        if (isRefresh) {
            for (Map.Entry<String, String> entry : mToken.getExtInfo().entrySet()) {
                if (null == token.getExt(entry.getKey())) {
                    token.putExt(entry.getKey(), entry.getValue());
                }
            }
        }

        mToken = token;
        saveTokenToDynamicDataStore();
    }

    /**
     * @param accessToken Access Token String
     */
    public void updateAccessToken(String accessToken) {
        if (accessToken == null) {
            throw new NullPointerException("access token must not be null");
        }
        mToken.setAccessToken(accessToken);
        saveTokenToDynamicDataStore();
    }

    /**
     * Removes the tokens from memory and Persistant Dynamic Data Store
     */
    public void clear() {
        if (null != mToken) {
            mToken.setUsername(null);
            mToken.setAccessToken(null);
            mToken.setRefreshToken(null);
            mToken.setExpiresOn(-1);
        }
        clearDynamicDataStoreToken();
    }

    /**
     * gets the token stored in Secure Dynamic Data Store
     *
     * @return the token in Secure Dynamic Data Store.
     */
    private OAuthToken readTokenFromDynamicDataStore() {
        OAuthToken token = new OAuthToken();
        token.setUsername(getStringFromDDStore("userName"));
        token.setAccessToken(getStringFromDDStore("accessToken"));
        token.setRefreshToken(getStringFromDDStore("refreshToken"));
        token.setExpiresOn(getLongFromDDStore("expiredOn"));
        //ext
        if (null != token) {
            // For example, "bucUserId,userName" reads oAuthExt_bucUserId and oAuthExt_userName
            // into the ext map.
            String extKeys = getStringFromDDStore("oAuthExtKeys");
            if (StringUtil.isNotBlank(extKeys)) {
                String[] keyArray = extKeys.split(",");
                for (String key : keyArray) {
                    token.putExt(key, getStringFromDDStore("oAuthExt_" + key));
                }
            }
        }
        return token;
    }


    private void saveTokenToDynamicDataStore() {
        putStringDDStore("userName", mToken.getUsername());
        putStringDDStore("accessToken", mToken.getAccessToken());
        putStringDDStore("refreshToken", mToken.getRefreshToken());
        putLongDDStore("expiredOn", mToken.getExpiresOn());
        StringBuilder extKeys = new StringBuilder();
        Map<String, String> extInfo = mToken.getExtInfo();
        for (Map.Entry<String, String> entry : extInfo.entrySet()) {
            putStringDDStore("oAuthExt_" + entry.getKey(), entry.getValue());
            // Keys a and b build "a,b,", and the trailing comma is then dropped to give "a,b".
            // With no ext entries the string is empty, so putStringDDStore removes "oAuthExtKeys".
            extKeys.append(entry.getKey()).append(",");
        }
        if (extKeys.length() > 0) {
            extKeys.deleteCharAt(extKeys.length() - 1);
        }
        putStringDDStore("oAuthExtKeys", extKeys.toString());
    }

    private void clearDynamicDataStoreToken() {
        //remove all tokens by clear()
        removeStringDDStore("userName");
        removeStringDDStore("accessToken");
        removeStringDDStore("refreshToken");
        removeStringDDStore("expiredOn");
        Map<String, String> extInfo = mToken.getExtInfo();
        for (Map.Entry<String, String> entry : extInfo.entrySet()) {
            String key = "oAuthExt_" + entry.getKey();
            removeStringDDStore(key);
        }
        removeStringDDStore("oAuthExtKeys");
    }

    private void putStringDDStore(String key, String value) {
        // Blank values delete the key instead of storing an empty string, so clearing a field in
        // the token also clears its stored copy.
        if (StringUtil.isNotBlank(value)) {
            PlatformGlobal.getDynamicDataStoreComp().putString(key, value);
        } else {
            removeStringDDStore(key);
        }
    }

    private String getStringFromDDStore(String key) {
        return PlatformGlobal.getDynamicDataStoreComp().getString(key);
    }

    private long getLongFromDDStore(String key) {
        return PlatformGlobal.getDynamicDataStoreComp().getLong(key);
    }

    private void putLongDDStore(String key, long value) {
        PlatformGlobal.getDynamicDataStoreComp().putLong(key, value);
    }


    private void removeStringDDStore(String key) {
        PlatformGlobal.getDynamicDataStoreComp().removeString(key);
    }


    private OAuthToken readTokenFromSharedPreferences() {
        SharedPreferences pref = getPreferences();
        Logger.v("OAuthToken", "pref:" + pref);
        OAuthToken token = new OAuthToken();
        token.setUsername(pref.getString("userName", null));
        token.setAccessToken(pref.getString("accessToken", null));
        token.setRefreshToken(pref.getString("refreshToken", null));
        // Missing string fields default to null and the expiry defaults to 0, so an absent
        // preference token reads as expired.
        token.setExpiresOn(pref.getLong("expiredOn", 0));
        //ext
        if (null != token) {
            String extKeys = pref.getString("oAuthExtKeys", "");
            if (StringUtil.isNotBlank(extKeys)) {
                String[] keyArray = extKeys.split(",");
                for (String key : keyArray) {
                    token.putExt(key, pref.getString("oAuthExt_" + key, null));
                }
            }
        }
        return token;
    }

    /**
     * clears the token stored in Shared Preferences after it has been moved
     * to the Secure Dynamic Data Store.
     */
    private void clearSharedPreferencesToken() {
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("userName");
        editor.remove("accessToken");
        editor.remove("refreshToken");
        editor.remove("expiredOn");
        Map<String, String> extInfo = mToken.getExtInfo();
        for (Map.Entry<String, String> entry : extInfo.entrySet()) {
            editor.remove("oAuthExt_" + entry.getKey());
        }
        // commit writes synchronously, so the preference entries are gone before the constructor
        // continues.
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
    }

}
