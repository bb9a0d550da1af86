/*
 * Process-wide entry point of the pattern lock. It holds the theme, a Session built by init and
 * one CallbackManager. The public set, identify and change methods park the caller's callback in
 * the CallbackManager and start PatternLockAuthActivity with an action type. The presenter behind
 * that screen reads the same session and callback manager back through the package-private
 * getters. init must run before any session-backed method, because mSession stays null until then.
 */
package com.obravex.patternlock;

import android.content.Context;

import com.obravex.patternlock.session.Session;
import com.obravex.patternlock.utils.LogUtils;
import com.obravex.patternlock.utils.Utils;
import com.pnf.dex2jar0;

public class LockManager {

    /**
     * The instance is built by class initialization the first time getInstance touches Holder, so
     * creation is lazy and happens once.
     */
    private static class Holder {
        static LockManager sInstance = new LockManager();
    }

    public static LockManager getInstance(){
        return Holder.sInstance;
    }

    LockManager(){
        mTheme = new DefaultLockTheme();
    }

    private LockTheme mTheme;

    private Session mSession;

    private final CallbackManager mCallbackManager = new CallbackManager();

    /**
     * Calling init again replaces the Session with a new one for the given context.
     */
    public void init(Context context, boolean debug){
        mSession = new Session(context);
        if (debug) {
            LogUtils.openDebug();
        }
    }

    Session getSession() {
        return mSession;
    }

    public LockTheme getTheme() {
        return mTheme;
    }

    public void setShowLocusLine(boolean showLocusLine) {
        mSession.setShowLocusLine(showLocusLine);
    }

    public boolean isShowLocusLine() {
        return mSession.isShowLocusLine();
    }

    public void setUseFingerprint(boolean use) {
        mSession.setUseFingerprint(use);
    }

    public boolean isUseFingerprint(){
        return mSession.isUseFingerprint();
    }

    public boolean isSupporFingerprint(Context context){
        return Utils.isSupportFingerprint(context);
    }

    public void resetPassword(){
        mSession.reset();
    }

    public void setTheme(LockTheme theme) {
        this.mTheme = theme;
    }

    CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    // Action types: 1 = set, 2 = identify, 3 = change
    public void setPatternLock(Context context, LockCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // When a pattern is already stored, "set" reports success at once with action 1 and a null
        // activity. It shows no screen and leaves the callback manager untouched.
        if (mSession.hasPassword()) {
            callback.onSuccess(1, null);
        } else {
            // Registering first means a callback still pending from an earlier request receives
            // onCancel before the new screen starts.
            mCallbackManager.setCallback(callback);
            PatternLockAuthActivity.launchActivity(context, 1, null);
        }
    }

    public void identifyPatternLock(Context context, LockCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mCallbackManager.setCallback(callback);
        PatternLockAuthActivity.launchActivity(context, 2, null);
    }

    public void changePatternLock(Context context, LockCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mCallbackManager.setCallback(callback);
        PatternLockAuthActivity.launchActivity(context, 3, null);
    }
}
