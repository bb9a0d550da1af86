package com.ali.user.mobile.icbu.login.presenter;

/**
 * The session that a login answered, handed to a login page's beforeLoginSuccess before it is
 * saved.
 */
public class TemporarySession {
    public String sid;
    public String userId;
    public String nick;
    public String email;
    public String headPicLink;
    public String autoLoginToken;
    public String ssoToken;
    public String havanaSsoToken;
    /**
     * When the session ends, as LoginDataHelper.adjustSessionExpireTime gives it.
     */
    public long sessionExpireTime;
}
