// Stand-in for the login SDK, which no registry serves: the request for an account-centre page.
package com.ali.user.mobile.url.model;

public class AccountCenterParam {
    public String userInputName;
    public int fromSite;
    public String scene;
}
