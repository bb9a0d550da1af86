// Stand-in for the login SDK, which no registry serves: one account that logged in on this device, as the login
// history keeps it.
package com.ali.user.mobile.rpc;

public class HistoryAccount {
    public String userInputName;
    public String email;
    public String userId;
    public String tokenKey;
}
