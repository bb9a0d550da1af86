/*
 * Read-only getters for a user's ids, nickname, last name and mainland flag.
 */
package com.obravex.alilang.login;

public interface LoginUser {
    public String getUserId();
    public String getEmpId();
    public String getNickName();
    public String getLastName();
    public boolean isMainLand();
}
