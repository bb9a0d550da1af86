// Stand-in for the login SDK, which no registry serves: the kinds of account a login is made with.
package com.ali.user.mobile.login;

public enum LoginType {
    ALIPAY_ACCOUNT("alipay");

    private final String type;

    LoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
