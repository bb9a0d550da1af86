package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 注册成功后交给登录页的账号，登录页用它自动登录；nextGoToUrl 为登录后要打开的页面。
 */
public class RegisterUserInfo implements Serializable {

    public String userName;

    public String password;

    public String nextGoToUrl;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
