/*
 * Keeps the login session (user, token, certificate, umid, server time offset and last login name)
 * in a StorageHelper named "login", storing objects as fastjson strings under fixed keys. The
 * first getStorage call runs StorageHelper's version check, which calls onCreate when no version
 * is stored yet. When DataUpdater reports old data, onCreate copies that data into the new keys
 * and then clears the old copies. The save methods skip null, so entries are removed only through
 * clearSessionInfo or clearTokenInfo.
 */
package com.obravex.alilang.login.session.db;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obravex.alilang.login.session.CertInfo;
import com.obravex.alilang.login.session.TokenInfo;
import com.obravex.alilang.login.session.UmidInfo;
import com.obravex.alilang.login.session.UserInfo;
import com.obravex.alilang.login.storage.Storage;
import com.obravex.alilang.login.storage.StorageHelper;

/**
 * {@link StorageHelper} 的定制，{@link #SessionStorageHelper(Context)} 默认使用加密存储 {@link StorageHelper#MODE_SECURITY}
 */
public class SessionStorageHelper extends StorageHelper {
    private static final String KEY_CERT_INFO = "storage_key_cert_info";
    private static final String KEY_UMID = "storage_key_umid";
    private static final String KEY_USER_INFO = "storage_key_user_info";
    private static final String KEY_TOKEN_INFO = "storage_key_token_info";
    private static final String KEY_LAST_LOGIN_NAME = "storage_key_last_login_name";

    private static final String KEY_SERVER_TIME_OFFSET = "storage_server_time_offset";

    /**
     * Written as the stored version after first setup; raising it sends later starts to onUpgrade
     * and lowering it to onDowngrade, and both are empty here.
     */
    private static final int VERSION = 1; // 数据库版本

    /**
     * 构造一个 {@link StorageHelper}
     */
    public SessionStorageHelper(Context context) {
        super(context, "login", VERSION, MODE_SECURITY);
    }

    @Override
    protected void onCreate(Storage storage) {
        // Runs inside StorageHelper's first getStorage call, where mIsInit is already set, so the
        // getStorage calls made by the save methods below return the new storage instead of
        // running setup again.
        DataUpdater updater = new DataUpdater(mContext);
        if (!updater.hasOldData()) {
            return;
        }

        saveTokenInfo(updater.getTokenInfo());

        UserInfo userInfo = updater.getUserInfo();
        saveUserInfo(userInfo);

        CertInfo certInfo = null;
        // The certificate is read only for a user with a non-empty userId, and the umid step below
        // runs only when a certificate was built.
        if (!TextUtils.isEmpty(userInfo.userId)) {
            certInfo = getOldCertInfo(updater, userInfo);
            saveCertInfo(certInfo);
        }

        if (certInfo != null) {
            UmidInfo umidInfo = new UmidInfo();
            umidInfo.umid = getOldUmid(certInfo.password, certInfo.content);
            saveUmid(umidInfo);
        }

        saveServerTimeOffset(updater.getServerTimeOffset());

        // Old copies are cleared only after every value has been written to the new store, so an
        // exception in an earlier step leaves the old data in place.
        updater.clearUserInfo();
        updater.clearTokenInfo();
        updater.clearCertPassword();
        updater.clearServerTimeOffset();
    }

    @NonNull
    private CertInfo getOldCertInfo(DataUpdater updater, UserInfo userInfo) {
        CertInfo certInfo = new CertInfo();
        certInfo.password = updater.getCertPassword();
        certInfo.content = new CertContentReader(mContext).getCertContent(userInfo.userId);
        return certInfo;
    }

    /**
     * Prefers a umid already stored by OldUmidReader; only when that is empty and both the
     * certificate password and content are non-empty is one derived from the certificate, so the
     * result may be null or empty.
     */
    @Nullable
    private String getOldUmid(String password, String content) {
        OldUmidReader umidReader = new OldUmidReader(mContext);

        String umid = umidReader.readUmid();
        if (TextUtils.isEmpty(umid) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(password)) {
            umid = umidReader.getUmidFromCert(password, content);
        }
        return umid;
    }

    @Override
    protected void onUpgrade(Storage storage, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(Storage storage, int oldVersion, int newVersion) {

    }

    /**
     * 保存用户信息 {@link UserInfo}
     */
    public void saveUserInfo(UserInfo userInfo) {
        saveData(KEY_USER_INFO, userInfo);
    }

    /**
     * 返回用户信息 {@link UserInfo}
     */
    public UserInfo getUserInfo() {
        return getData(KEY_USER_INFO, UserInfo.class);
    }

    /**
     * 保存登录令牌
     */
    public void saveTokenInfo(TokenInfo tokenInfo) {
        saveData(KEY_TOKEN_INFO, tokenInfo);
    }

    /**
     * 获取登录令牌
     */
    public TokenInfo getTokenInfo() {
        return getData(KEY_TOKEN_INFO, TokenInfo.class);
    }

    /**
     * 保存证书信息
     */
    public void saveCertInfo(CertInfo certInfo) {
        saveData(KEY_CERT_INFO, certInfo);
    }

    /**
     * 获取证书信息
     */
    public CertInfo getCertInfo() {
        return getData(KEY_CERT_INFO, CertInfo.class);
    }

    /**
     * Returns null both when the key is missing and when its JSON does not parse as clz, so
     * callers must handle null for a first run and for corrupt data alike.
     */
    @Nullable
    private <T> T getData(String key, Class<T> clz) {
        T t = null;
        String jsonStr = getStorage().getString(key, null);

        if (jsonStr != null) {
            try {
                t = JSON.parseObject(jsonStr, clz);
            } catch ( JSONException e) {
                return t;
            }

        }

        return t;
    }

    private <T> void saveData(String key, T data) {
        // Null is skipped rather than stored, so saving null leaves the previous value in place.
        if (data != null) {
            getStorage().putString(key, JSON.toJSONString(data));
        }
    }

    /**
     * 获取保存在本地的umid
     * @return 有可能为null
     */
    public UmidInfo getUmid(){
        return getData(KEY_UMID, UmidInfo.class);
    }

    /**
     * 保存umid到本地
     */
    public void saveUmid(UmidInfo umid) {
        saveData(KEY_UMID, umid);
    }

    /**
     * 清除本地缓存的{@link UserInfo}, {@link CertInfo}, {@link TokenInfo}
     */
    public void clearSessionInfo() {
        Storage storage = getStorage();
        storage.remove(KEY_USER_INFO);
        storage.remove(KEY_CERT_INFO);
        storage.remove(KEY_TOKEN_INFO);
    }

    /**
     * 清除 {@link UserInfo} 和 {@link com.obravex.alilang.login.session.TokenInfo}
     */
    public void clearTokenInfo() {
        // Drops user and token but keeps the certificate and umid, unlike clearSessionInfo, which
        // also removes the certificate.
        Storage storage = getStorage();
        storage.remove(KEY_USER_INFO);
        storage.remove(KEY_TOKEN_INFO);
    }

    /**
     * 获取本地与服务器的时间差
     */
    public long getServerTimeOffset() {
        long offsetTime = 0;

        String timeStr = getStorage().getString(KEY_SERVER_TIME_OFFSET, null);

        // Missing, empty or non-numeric values give 0; for example "1500" yields 1500 and "abc"
        // yields 0.
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                offsetTime = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                offsetTime = 0L;
            }
        }
        return offsetTime;
    }
    public void saveServerTimeOffset(long offset) {
        getStorage().putString(KEY_SERVER_TIME_OFFSET, String.valueOf(offset));
    }
    /**
     * Stores the offset string unchanged; getServerTimeOffset parses it on read and falls back to
     * 0 if it is not a number.
     */
    private void saveServerTimeOffset(String offset) {
        getStorage().putString(KEY_SERVER_TIME_OFFSET, offset);
    }

    public void saveLastLoginName(String loginName) {
        getStorage().putString(KEY_LAST_LOGIN_NAME, loginName);
    }
    public String getLastLoginName() {
        // Returns "" when no name has been saved.
        return getStorage().getString(KEY_LAST_LOGIN_NAME, "");
    }
}
