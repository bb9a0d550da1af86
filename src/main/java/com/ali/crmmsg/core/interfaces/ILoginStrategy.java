/*
 * Supplies the logged-in user's id, session id and nick on demand.
 */
package com.ali.crmmsg.core.interfaces;

/**
 * 登录成功后，拿到登录的相关信息(userid,nick,sid)的策略
 */
public interface ILoginStrategy {

    public String getUserId();

    public String getSid();

    public String getNick();

}
