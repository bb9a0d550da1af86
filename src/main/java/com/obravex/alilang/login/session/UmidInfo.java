/*
 * Plain holder pairing a umid with its security token.
 */
package com.obravex.alilang.login.session;

public class UmidInfo {
    public String umid;
    public String securityToken;
}
