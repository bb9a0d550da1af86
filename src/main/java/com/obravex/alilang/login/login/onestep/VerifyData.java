package com.obravex.alilang.login.login.onestep;

import com.obravex.alilang.login.network.ResponseData;

/**
 * What generateAccessTokenByEventId answers once the staff app has confirmed the event: the user
 * and its token pair.
 */
public class VerifyData implements ResponseData {
    public String realAccount;
    public String umid;
    public String nickName;
    public String empId;
    public String lastName;
    public boolean mainland;
    public String accessToken;
    public String refreshToken;
    public int publicAccountAmount;
}
