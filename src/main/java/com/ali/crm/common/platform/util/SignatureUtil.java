package com.ali.crm.common.platform.util;

import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;

/**
 * Signs a request body: the MD5 (lower-case hex) of the body, then the access token of the store
 * (nothing when there is no store or no token), then the app's signature key
 * (PlatformConfiguration.setSignatureKey).
 */
public class SignatureUtil {

    public static String getSignature(String requestData, OAuthTokenStore tokenStore) {
        String accessToken = "";
        if (tokenStore != null) {
            OAuthToken token = tokenStore.getToken();
            if (token != null && token.getAccessToken() != null) {
                accessToken = token.getAccessToken();
            }
        }
        return MD5Helper.md5(StringUtil.replaceNullToEmptyString(requestData) + accessToken
                + PlatformConfiguration.getSignatureKey());
    }
}
