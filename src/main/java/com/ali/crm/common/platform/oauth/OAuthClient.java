/*
 * Static helpers that call the token service: each builds a parameter map, serializes it as one
 * JSON string under the "requestData" key of a ContentValues, and posts it through a new
 * ApiRequestUtils. syncRefreshToken reads the stored token, sends a refreshToken operation, and
 * writes the token that parseTokenFromResponse builds from a status-100 reply back into the
 * OAuthTokenStore. The refresh is skipped when the last one finished within 5000 ms.
 * getValidAccessToken, crmAppTokenRefresh and refreshAlilangToken instead ask the server to swap
 * an old access token for a new one, and get only a true or false result from
 * parseTokenUpdateResponse. The extra fields copied into a refreshed token's ext map are the names
 * registered in OAuthTokenRefreshExtRegister.
 */
package com.ali.crm.common.platform.oauth;

import android.content.ContentValues;
import android.os.SystemClock;

import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.http.ApiRequestUtils;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthClient {

    private static final String TAG = "OAuthClient";

    private static ApiRequestUtils requestUtils;

    /**
     * Holds the SystemClock.elapsedRealtime() value at which syncRefreshToken last stored a
     * refresh result, and -1 before that. It is compared with REFRESH_TOKEN_MIN_TIME to skip
     * refreshes that come too close together.
     */
    private static volatile long REFRESHED_TOKEN_RECENTLY_TIME = -1;
    private static final Long REFRESH_TOKEN_MIN_TIME = 5000L;

    /**
     * Sends the user name, refresh token and current access token with grant_type refresh_token. A
     * null HTTP response gives null without parsing, while a non-100 status surfaces as
     * TokenInvalidException from the parser.
     */
    private static OAuthToken refreshToken(String username, String refreshToken,
                                           String accessToken) throws TokenInvalidException {
        OAuthToken token = null;
        requestUtils = new ApiRequestUtils();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("operationType", "refreshToken");
        paramsMap.put("appID", AppConfigFactory.getAppConfig().getAppId());
        paramsMap.put("refreshToken", refreshToken);
        paramsMap.put("accessToken", accessToken);
        paramsMap.put("userName", username);
        paramsMap.put("grant_type", "refresh_token");
        ContentValues cv = new ContentValues();
        cv.put("requestData", new JSONObject(paramsMap).toString());

        Logger.v(TAG, "Refreshing token");
        String response = requestUtils.doPostRequest(cv, null);
        if (response != null) {
            token = parseTokenFromResponse(response);
        }
        return token;
    }

    /**
     * Status 100 means success, and a missing "status" reads as 0. Any other status throws
     * TokenInvalidException. Parse errors and other exceptions are logged, not rethrown, and leave
     * the result null.
     */
    private static OAuthToken parseTokenFromResponse(String response) throws TokenInvalidException {
        OAuthToken token = null;
        try {
            Logger.i(TAG, "refresh Token response received");
            JSONObject jsonObj = new JSONObject(response);
            int status = jsonObj.optInt("status");
            if (status == 100) {
                JSONObject obj = jsonObj.optJSONObject("obj");
                if (null != obj) {
                    token = new OAuthToken();
                    token.setAccessToken(obj.getString("accessToken"));
                    // A reply without refreshToken leaves the field null, so
                    // OAuthTokenStore.setToken later carries over the previously stored refresh
                    // token.
                    String refreshToken = obj.optString("refreshToken", null);
                    if (null != refreshToken) {
                        token.setRefreshToken(refreshToken);
                    }
                    // The timeout is in seconds. For example, 7200 gives an expiry of now +
                    // 7,200,000 ms as epoch milliseconds.
                    Long accessTokenTimeout = obj.has("accessTokenTimeout") ? obj.optLong("accessTokenTimeout") : null;
                    if (null != accessTokenTimeout) {
                        token.setExpiresOn(System.currentTimeMillis() + accessTokenTimeout * 1000);
                    } else {
                        // Without a timeout the expiry defaults to 36 * 1000 * 1000 = 36,000,000
                        // ms, which is 10 hours from now.
                        token.setExpiresOn(System.currentTimeMillis() + 36 * 1000 * 1000);
                    }
                    //ext
                    for (String key : OAuthTokenRefreshExtRegister.getExtKeySet()) {
                        String optV = obj.optString(key);
                        token.putExt(key, optV);
                    }
                }
            } else {
                Logger.w(TAG, "authentation failed status:" + status);
                String memo = jsonObj.optString("memo");
                throw new TokenInvalidException(memo);
            }
        } catch (TokenInvalidException e) {
            throw e;
        } catch (JSONException e) {
            Logger.w(TAG, "something went wrong while parsing json", e);
        } catch (Exception e) {
            Logger.w(TAG, "something went wrong while parsing json", e);
        }
        return token;
    }

    /**
     * Reports whether the server accepted replacing original_token with new_token, along with
     * device and app details from TelephoneInfoHelper. It is true only for status 100.
     */
    public static boolean refreshAlilangToken(String original_token, String new_token) throws TokenInvalidException {
        requestUtils = new ApiRequestUtils();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("operationType", "alilangUpdateToken");
        paramsMap.put("originAccessToken", original_token);
        paramsMap.put("newAccessToken", new_token);


        TelephoneInfoHelper telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper();
        paramsMap.put("osVersion", "ANDROID" + telephoneInfoHelper.getOsVersion());
        paramsMap.put("resolution", telephoneInfoHelper.getResoulution());
        paramsMap.put("mobType", telephoneInfoHelper.getMtype());
        paramsMap.put("mobBrand", telephoneInfoHelper.getBrand());
        paramsMap.put("netType", String.valueOf("netType"));
        paramsMap.put("appName", telephoneInfoHelper.getM_Product());
        paramsMap.put("appVersion", telephoneInfoHelper.getProductVersionCode());

        ContentValues cv = new ContentValues();
        cv.put("requestData", new JSONObject(paramsMap).toString());
        String response = requestUtils.doPostRequest(cv, null);
        return parseTokenUpdateResponse(response);
    }

    public static boolean crmAppTokenRefresh(String original_token, String new_token) throws TokenInvalidException {
        requestUtils = new ApiRequestUtils();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("operationType", "crmAppTokenRefresh");
        paramsMap.put("originAccessToken", original_token);
        paramsMap.put("newAccessToken", new_token);


        TelephoneInfoHelper telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper();
        paramsMap.put("osVersion", "ANDROID" + telephoneInfoHelper.getOsVersion());
        paramsMap.put("resolution", telephoneInfoHelper.getResoulution());
        paramsMap.put("mobType", telephoneInfoHelper.getMtype());
        paramsMap.put("mobBrand", telephoneInfoHelper.getBrand());
        paramsMap.put("netType", String.valueOf("netType"));
        paramsMap.put("appName", telephoneInfoHelper.getM_Product());
        paramsMap.put("appVersion", telephoneInfoHelper.getProductVersionCode());

        ContentValues cv = new ContentValues();
        cv.put("requestData", new JSONObject(paramsMap).toString());
        String response = requestUtils.doPostRequest(cv, null);
        Logger.d("MtopApiClientBaseProxy", "crmAppTokenRefresh result received");
        return parseTokenUpdateResponse(response);
    }

    /**
     * Unlike parseTokenFromResponse, a non-100 status does not throw here; it just logs and yields
     * false. Any parse or other exception is also logged and yields false.
     */
    private static boolean parseTokenUpdateResponse(String response) {
        boolean result = false;
        try {
            Logger.i(TAG, "refresh Token response received");
            JSONObject jsonObj = new JSONObject(response);
            int status = jsonObj.optInt("status");
            if (status == 100) {
                result = true;
            } else {
                Logger.w(TAG, "authentation failed status:" + status);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "something went wrong while parsing json", e);
        } catch (Exception e) {
            Logger.w(TAG, "something went wrong while parsing json", e);
        }
        return result;
    }


    /**
     * Synchronized, so concurrent callers run one at a time. Those arriving within 5000 ms of a
     * finished refresh get the stored token without a network call.
     */
    public static synchronized OAuthToken syncRefreshToken(OAuthTokenStore tokenStore) throws TokenInvalidException {
        OAuthToken token = tokenStore.getToken();
        long current = SystemClock.elapsedRealtime();
        // With the timestamp at -1, this difference is the full time since boot, so the first call
        // refreshes unless the device booted less than about 5 seconds ago.
        if (current - REFRESHED_TOKEN_RECENTLY_TIME <= REFRESH_TOKEN_MIN_TIME) {
            Logger.i(TAG, "skip refresh token this time!");
        } else {
            Logger.i(TAG, "syncRefreshToken");
            OAuthToken refreshTokenRet = refreshToken(token.getUsername(),
                    token.getRefreshToken(), token.getAccessToken());
            boolean isRefresh = true;
            // isRefresh true makes the store keep ext entries the new token lacks. If refreshToken
            // returned null, setToken ignores it, the old token stays stored, the timestamp still
            // advances and null is returned.
            tokenStore.setToken(refreshTokenRet, isRefresh);
            REFRESHED_TOKEN_RECENTLY_TIME = SystemClock.elapsedRealtime();
            token = refreshTokenRet;
        }
        return token;
    }

    /**
     * Returns null when there is no stored access token or when the server rejects the swap. If
     * the stored token already equals PlatformConfiguration.getNewAccessToken(), it is returned
     * unchanged with no request.
     */
    public static OAuthToken getValidAccessToken(OAuthTokenStore tokenStore) throws TokenInvalidException {
        OAuthToken token = tokenStore.getToken();
        String current_token = token.getAccessToken();
        String new_token = PlatformConfiguration.getNewAccessToken();
        if (current_token == null) {
            return null;
        }
        if (!current_token.equals(new_token)) {
            boolean r = crmAppTokenRefresh(current_token, new_token);
            if (r) {
                // The same OAuthToken object is changed in place and then persisted. Passing true
                // keeps its existing ext entries.
                token.setAccessToken(new_token);
                tokenStore.setToken(token, true);
            } else {
                return null;
            }
        }
        return token;
    }

    public interface AccessTokenProductor {
        String getNewAccessToken();
    }
}
