package com.obravex.alilang.login.login;

import com.obravex.alilang.login.network.ResponseData;

/**
 * The token pair that getAccessToken, authValidate, refreshToken and the public account exchange
 * answer.
 */
public class AccessTokenData implements ResponseData {
    public String accessToken;
    public String refreshToken;
}
