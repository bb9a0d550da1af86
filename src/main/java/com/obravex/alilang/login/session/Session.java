/*
 * Keeps the in-memory login state (tokens, certificate, user details, umid pair and server time
 * offset) backed by SessionStorageHelper, with access guarded by the instance monitor. init()
 * loads persisted values and should run before anything else. Most setters change memory only,
 * while save() and the save* methods write through to storage. Certificate changes, including
 * clearing, are pushed to OnChangeListener callbacks while the lock is held.
 */
package com.obravex.alilang.login.session;

import android.content.Context;

import com.obravex.alilang.login.session.db.SessionStorageHelper;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private final SessionStorageHelper mStorageHelper;

    private TokenInfo mTokenInfo;
    private CertInfo mCertInfo;
    private UserInfo mUserInfo;
    private UmidInfo mUmidInfo;
    private long mServerTimeOffset;

    /**
     * Touched only under the lock and iterated directly, so a listener must not add or remove
     * listeners inside onCertInfoChange, or the loop throws ConcurrentModificationException.
     */
    private final List<OnChangeListener> mListeners = new ArrayList<>();

    public Session(Context context) {
        mStorageHelper = new SessionStorageHelper(context);
    }

    /**
     * Replaces all in-memory state with stored values; before this runs every info field is null
     * and the offset is zero.
     */
    public synchronized void init() {
        mUserInfo = mStorageHelper.getUserInfo();
        mTokenInfo = mStorageHelper.getTokenInfo();
        mCertInfo = mStorageHelper.getCertInfo();
        mUmidInfo = mStorageHelper.getUmid();
        mServerTimeOffset = mStorageHelper.getServerTimeOffset();
    }

    /**
     * Usable only when both the token pair and the certificate pass their isValid checks.
     */
    public synchronized boolean isValid() {
        return TokenInfo.isValid(mTokenInfo) && CertInfo.isValid(mCertInfo);
    }

    public synchronized boolean isTokenValid() {
        return TokenInfo.isValid(mTokenInfo);
    }

    /**
     * A missing or invalid certificate discards tokens and user info too, and listeners are
     * notified with null.
     */
    public synchronized void checkCertInfo() {
        if (!CertInfo.isValid(mCertInfo)) {
            clear();
        }
    }

    /**
     * Memory only; unlike saveTokenInfo, nothing is persisted until save() runs.
     */
    public synchronized void setTokenInfo(TokenInfo tokenInfo) {
        mTokenInfo = tokenInfo;
    }

    public void saveTokenInfo(TokenInfo tokenInfo) {
        synchronized (this) {
            mTokenInfo = tokenInfo;
            mStorageHelper.saveTokenInfo(mTokenInfo);
        }
    }

    /**
     * Listeners see the new value at once, but storage keeps the old certificate until save().
     */
    public synchronized void setCertInfo(CertInfo certInfo) {
        mCertInfo = certInfo;
        notifyCertInfoChange();
    }

    private void notifyCertInfoChange() {
        for (OnChangeListener listener : mListeners) {
            listener.onCertInfoChange(mCertInfo);
        }
    }

    public synchronized void setLoginInfo(UserInfo userInfo, UmidInfo umidInfo) {
        mUserInfo = userInfo;
        mUmidInfo = umidInfo;
    }

    public synchronized String getAccessToken() {
        return mTokenInfo != null ? mTokenInfo.accessToken : null;
    }

    public synchronized String getRefreshToken() {
        return mTokenInfo != null ? mTokenInfo.refreshToken : null;
    }

    public synchronized String getUmid() {
        return mUmidInfo != null ? mUmidInfo.umid : null;
    }

    public synchronized String getSecurityToken() {
        return mUmidInfo != null ? mUmidInfo.securityToken : null;
    }

    /**
     * Keeps the certificate and umid pair and fires no listener callback, unlike clear().
     */
    public synchronized void clearToken() {
        mTokenInfo = null;
        mUserInfo = null;
        mStorageHelper.clearTokenInfo();
    }

    /**
     * The umid pair and server time offset stay in memory; listeners receive null.
     */
    public synchronized void clear() {
        mCertInfo = null;
        mTokenInfo = null;
        mUserInfo = null;
        mStorageHelper.clearSessionInfo();
        notifyCertInfoChange();
    }

    /**
     * Writes all four info objects as they currently stand, including any that are null.
     */
    public void save() {
        synchronized (this) {
            mStorageHelper.saveTokenInfo(mTokenInfo);
            mStorageHelper.saveCertInfo(mCertInfo);
            mStorageHelper.saveUserInfo(mUserInfo);
            mStorageHelper.saveUmid(mUmidInfo);
        }
    }

    public long getServerTimeOffset() {
        synchronized (this) {
            return mServerTimeOffset;
        }
    }

    public synchronized void setServerTimeOffset(long offset) {
        mServerTimeOffset = offset;
        mStorageHelper.saveServerTimeOffset(offset);
    }

    public synchronized void addOnChangeListener(OnChangeListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeOnChangeListerer(OnChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns a copy, so callers cannot reassign fields of the session's own certificate.
     */
    public synchronized CertInfo getCertInfo() {
        return (mCertInfo == null) ? null : mCertInfo.clone();
    }

    public synchronized boolean hasUserInfo() {
        return mUserInfo != null;
    }

    public synchronized String getUserId() {
        return mUserInfo != null ? mUserInfo.userId : null;
    }

    /**
     * Defaults to true when no user info is loaded.
     */
    public synchronized boolean isMainland() {
        return mUserInfo == null || mUserInfo.isMainland;
    }

    public synchronized String getNickName() {
        return mUserInfo != null ? mUserInfo.nickName : null;
    }

    public synchronized String getLastName() {
        return mUserInfo != null ? mUserInfo.lastName : null;
    }

    public synchronized String getEmpId() {
        return mUserInfo != null ? mUserInfo.empId : null;
    }

    /**
     * Goes straight to storage, with no lock and no in-memory copy.
     */
    public void setLastLoginName(String loginName) {
        mStorageHelper.saveLastLoginName(loginName);
    }

    public String getLastLoginName() {
        return mStorageHelper.getLastLoginName();
    }

    public interface OnChangeListener {
        void onCertInfoChange(CertInfo certInfo);
    }
}
