// Stand-in for the login SDK, which no registry serves: a single sign-on login, sent as JSON; hid is the user.
package com.taobao.android.sso.v2.model;

public class SsoLoginRequest {
    public String hid;
}
