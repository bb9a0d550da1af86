// Stand-in for the login SDK, which no registry serves: the social account that an SNS login answer names.
package com.ali.user.mobile.rpc.login.model;

public class SNSReturnData {
    public String email;
    public String snsType;
}
