package android.alibaba.member.sdk.cache;

import android.alibaba.member.sdk.pojo.AccountInfo;

/**
 * 登录账号的本地缓存
 */
public interface IAccountCache {

    /**
     * 声明缓存所用的表
     */
    void initCache();

    AccountInfo getAccountInfoFromCache();

    void saveAccountInfoToCache(AccountInfo accountInfo);

    /**
     * 刷新 token 后只更新该邮箱账号的 token 与有效期(秒)
     */
    void updateAccountTokenToCache(String email, String accessToken, long expire);

    void clearAccountCache();
}
