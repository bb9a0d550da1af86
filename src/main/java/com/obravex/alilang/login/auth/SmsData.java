package com.obravex.alilang.login.auth;

import com.obravex.alilang.login.network.ResponseData;

/**
 * What sendOauthCode answers: the (masked) phone number the code went to, and the code itself
 * where the server hands it back.
 */
public class SmsData implements ResponseData {
    public String cellphone;
    public String phoneCode;
}
