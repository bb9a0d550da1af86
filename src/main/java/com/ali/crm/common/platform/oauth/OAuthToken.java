package com.ali.crm.common.platform.oauth;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The CRM session: user name, access and refresh token, expiry (wall-clock milliseconds) and
 * extra values by key, kept in the order they were put.
 */
public class OAuthToken {

    private String username;
    private String accessToken;
    private String refreshToken;
    private long expiresOn;
    private final Map<String, String> extInfo = new LinkedHashMap<String, String>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresOn() {
        return expiresOn;
    }

    public void setExpiresOn(long expiresOn) {
        this.expiresOn = expiresOn;
    }

    public String getExt(String key) {
        return extInfo.get(key);
    }

    public void putExt(String key, String value) {
        extInfo.put(key, value);
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }
}
