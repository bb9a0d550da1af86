/*
 * Plain holder for the signed-in user's profile fields and region flag.
 */
package com.obravex.alilang.login.session;

public class UserInfo {
    public String userId;
    public String empId;
    public String lastName;
    public String nickName;
    public String department;
    public boolean isMainland;
}
