package com.obravex.alilang.login.exchange;

/**
 * One public account that the user may switch to; available is "T" when it can be used now.
 */
public class PublicAccount {
    public String account;
    public String available;
}
