/*
 * Keeps the pattern password, the consecutive failure count and the fingerprint and trace-line
 * flags in memory. They are loaded once from SessionStorageHelper in the constructor, and each
 * change is written back to it. Password and error count are read and changed under the instance
 * lock so that verification and updates stay consistent across threads, while the two flags are
 * read and written without that lock.
 */
package com.obravex.patternlock.session;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.patternlock.session.db.SessionStorageHelper;

/**
 * 保存与当前解锁相关的信息
 *
 */
public class Session {
    private String mPassword;

    private int mErrNum;

    private boolean mUseFingerprint;

    private boolean mShowLocusLine;

    private final SessionStorageHelper mStorageHelper;

    public Session(Context mContext) {
        mStorageHelper = new SessionStorageHelper(mContext);
        this.mPassword = mStorageHelper.getPassword();
        this.mErrNum = mStorageHelper.getErrorNum();
        this.mUseFingerprint = mStorageHelper.userFingerprint();
        this.mShowLocusLine = mStorageHelper.showLocusLine();
    }

    /**
     * 判断是否已经设置过手势密码 返回true表示已设置，否则返回false
     */
    public synchronized boolean hasPassword() {
        return !TextUtils.isEmpty(mPassword);
    }

    /**
     * A null or empty password is ignored and the existing one is kept; a new password also resets
     * the failure count to zero.
     */
    public void updatePassword(String password) {
        synchronized (this) {
            if (!TextUtils.isEmpty(password)) {
                this.mPassword = password;
                this.mErrNum = 0;
                mStorageHelper.setPassword(mPassword);
                mStorageHelper.setErrorNum(mErrNum);
            }
        }
    }

    /**
     * 验证手势密码 返回true表示验证成功，否则返回false并更新错误次数
     */
    public boolean verifyPassword(String locus) {
        boolean ret = false;
        synchronized (this) {
            // A null or empty locus returns false without counting as a failure.
            if (!TextUtils.isEmpty(locus)) {
                if (locus.equals(mPassword)) {
                    mErrNum = 0;
                    mStorageHelper.setErrorNum(mErrNum);
                    ret = true;
                } else {
                    // E.g. two wrong attempts leave mErrNum at 2 in memory and storage, and one
                    // correct attempt then sets it back to 0.
                    mErrNum++;
                    mStorageHelper.setErrorNum(mErrNum);
                }
            }
        }
        return ret;
    }

    public synchronized void reset() {
        // The fingerprint and trace-line flags survive, since resetPassword removes only the
        // password and error count keys.
        mPassword = "";
        mErrNum = 0;
        mStorageHelper.resetPassword();
    }

    public synchronized int getErrNum() {
        return mErrNum;
    }

    public boolean isUseFingerprint() {
        return this.mUseFingerprint;
    }

    public void setUseFingerprint(boolean useFingerprint) {
        this.mUseFingerprint = useFingerprint;
        mStorageHelper.setUserFingerprint(mUseFingerprint);
    }

    public boolean isShowLocusLine() {
        return this.mShowLocusLine;
    }

    public void setShowLocusLine(boolean showLocusLine) {
        this.mShowLocusLine = showLocusLine;
        mStorageHelper.setShowLocusLine(mShowLocusLine);
    }
    
}
