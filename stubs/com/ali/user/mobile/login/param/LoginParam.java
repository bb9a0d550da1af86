// Stand-in for the login SDK, which no registry serves: what a login request carries: the account and password or
// a token, the site and type, and the extra parameters of the steps before it. The login UI passes
// it between screens as JSON.
package com.ali.user.mobile.login.param;

import java.util.Map;

public class LoginParam {
    public String loginAccount;
    public String loginPassword;
    public int loginSite;
    public String loginType;
    public String token;
    public String tokenType;
    public String scene;
    public String snsToken;
    public String tid;
    public String deviceTokenKey;
    public String havanaId;
    public String h5QueryString;
    public boolean isFromRegister;
    public boolean isFoundPassword;
    public Map<String, String> externParams;
}
