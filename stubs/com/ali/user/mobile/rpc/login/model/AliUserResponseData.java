// Stand-in for the login SDK, which no registry serves: the session that a login opened. expires and loginTime are
// the server's times in seconds.
package com.ali.user.mobile.rpc.login.model;

public class AliUserResponseData {
    public String sid;
    public String userId;
    public String nick;
    public String email;
    public String headPicLink;
    public String autoLoginToken;
    public String ssoToken;
    public String havanaSsoToken;
    public long expires;
    public long loginTime;
}
