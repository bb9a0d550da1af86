/*
 * Drives the checks behind the lock screen. mType picks set, identify or change, and checkPassword
 * routes each drawn pattern by it. Results go both to the pending LockCallback through
 * CallbackManager and to the attached PatternView. Setting a pattern needs two matching entries.
 * Change verifies the old pattern first, then switches mType to 1 and continues as set.
 */
package com.obravex.patternlock;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.patternlock.mvp.AbstractPresenter;
import com.obravex.patternlock.session.Session;
import com.obravex.patternlock.utils.Utils;
import com.pnf.dex2jar0;

class PatternLockPresenter extends AbstractPresenter<PatternView> {

    private static final int MAX_ERROR_TIMES = 5;
    private static final int MIN_LOCUS_POINTS = 4;
    private final Context mContext;
    /**
     * Read at construction, so LockManager.init must have run before a presenter is made, or this
     * session is null.
     */
    private final Session mLocusSession = LockManager.getInstance().getSession();
    private final CallbackManager mCallbackManager = LockManager.getInstance().getCallbackManager();
    // 1 = set, 2 = identify, 3 = change
    private int mType;
    private String mInputPassword;

    PatternLockPresenter(Context context) {
        mContext = context.getApplicationContext();
    }

    void setType(int type) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Type 1 with a stored pattern becomes 3. Any type with no stored pattern becomes 1.
        // Otherwise the given type is kept, so 2 stays 2 only when a pattern exists.
        if (type == 1 && mLocusSession.hasPassword()) {
            mType = 3;
        } else if(!mLocusSession.hasPassword()){
            mType = 1;
        } else {
            mType = type;
        }
    }

    int getType() {
        return mType;
    }

    void checkPassword(String password) {
        switch (mType) {
            case 1:
                setPassword(password);
                break;
            case 2:
                identifyPassword(password);
                break;
            case 3:
                changePassword(password);
                break;
        }
    }

    private void changePassword(String password) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (mLocusSession.verifyPassword(password)) {
            onNext(mContext.getString(R.string.patternlock_set_new_first));
            // mInputPassword is still empty here, so the next pattern lands in inputPassword and
            // the one after it in confirmPassword.
            mType = 1;
        } else {
            identifyPasswordFailed();
        }
    }

    private void setPassword(String password) {
        if (TextUtils.isEmpty(mInputPassword)) {
            inputPassword(password);
        } else {
            confirmPassword(password);
        }
    }

    private void confirmPassword(String password) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (password.equals(mInputPassword)) {
            mLocusSession.updatePassword(password);
            onSuccess();
        } else {
            // A mismatch discards the first entry, so the user starts again with a new first
            // pattern.
            mInputPassword = null;
            onWarning(mContext.getString(R.string.patternlock_set_not_match));
        }
    }

    private void inputPassword(String password) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A pattern of fewer than 4 points is rejected without being stored.
        if (password.split(",").length < MIN_LOCUS_POINTS) {
            onWarning(mContext.getString(R.string.patternlock_set_too_short));
        } else {
            mInputPassword = password;
            onNext(mContext.getString(R.string.patternlock_set_new_second));
        }
    }

    private void identifyPassword(String password){
        if (mLocusSession.verifyPassword(password)) {
            onSuccess();
        } else {
            identifyPasswordFailed();
        }
    }

    private void identifyPasswordFailed() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        int remainTimes = mLocusSession.getErrNum();
        // getErrNum is used as the count of failures so far. If it returns 2, the warning shows 3
        // tries left; at 5 or more the flow fails.
        if (remainTimes < MAX_ERROR_TIMES) {
            onWarning(mContext.getString(R.string.patternlock_validate_fail_times, (MAX_ERROR_TIMES - remainTimes)));
        } else {
            onFailed();
        }
    }

    void onSuccess(){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        PatternView view = getView();
        // The callback gets mType as it is now, so a completed change flow reports 1, and it gets
        // a null activity when no view is attached.
        mCallbackManager.onSuccess(mType, view != null? view.getActivity(): null);
        if (view != null) {
            view.onSuccess();
        }
    }

    void onWarning(String msg){
        PatternView view = getView();
        if (view != null) {
            view.onWarning(msg);
        }
    }

    void onFailed(){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The stored session is reset before failure is reported to the callback and the view.
        mLocusSession.reset();
        mCallbackManager.onFailed(mType);
        PatternView view = getView();
        if (view != null){
            view.onFailed();
        }
    }

    void onNext(String tip){
        PatternView view = getView();
        if (view != null){
            view.onNext(tip);
        }
    }

    void cancel() {
        mCallbackManager.onCancel();
    }

    boolean canBack() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Once change mode has verified the old pattern, mType is 1, so back is refused from then
        // on.
        return mType == 3;
    }

    boolean shouldShowLocusLine() {
        return mLocusSession.isShowLocusLine();
    }

    boolean shouldShowFingerPrint() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Fingerprint is offered only in identify mode, when the device supports it and the
        // session has it enabled.
        return mType == 2 && Utils.isSupportFingerprint(mContext) && mLocusSession.isUseFingerprint();
    }
}
