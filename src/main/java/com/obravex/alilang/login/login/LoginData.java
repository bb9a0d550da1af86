/*
 * Public fields of the login response that LoginInteractor.login hands to its callback. Whatever
 * parses the response fills them.
 */
package com.obravex.alilang.login.login;

import com.obravex.alilang.login.network.ResponseData;

public class LoginData implements ResponseData {

    public String realAccount;
    public String umid;
    public String authCode;
    public String nickName;
    public String owner;
    public String empId;

    public String departmentDesc;
    public String accountType;
    public String accountOwnerInfo;

    public boolean mainland;

    public String deviceType;
    public String deviceStatus;
    public String lastName;
    public int publicAccountAmount;

}
