package com.obravex.patternlock.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.obravex.permission.PermissionUtil;

/**
 * 管理指纹的识别和显示器
 * <p>Can be used to let a user authenticate using a fingerprint.</p>
 */
@TargetApi(Build.VERSION_CODES.M)
class FingerprintPresenter extends FingerprintManager.AuthenticationCallback {

    /**
     * Ordinary errors keep the sensor listening. Fatal errors make the dialog fall back to the
     * password.
     */
    public static final int ERROR_LEVEL_ORDINARY = 0;
    public static final int ERROR_LEVEL_FATAL = 1;

    private final Callback mCallback;
    private final FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    /**
     * Set just before this class cancels its own signal, so the error callback caused by that
     * cancel is not shown as a failure.
     */
    boolean mSelfCancelled;

    /**
     * Builds a Presenter with the given {@link FingerprintManager} and {@link Callback}
     *
     * @param fingerprintManager fingerprintManager
     * @param callback           callback
     */
    public FingerprintPresenter(FingerprintManager fingerprintManager, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mCallback = callback;
    }

    /**
     * Checks whether fingerprint is usable or not by checking the availability of the
     * fingerprint manager on the device.
     *
     * @return true if the FingerprintManager is available. False otherwise.
     */
    public boolean isFingerprintAuthAvailable() {
        // Requires the fingerprint permission, detected hardware and at least one enrolled
        // fingerprint. An exception while querying counts as unavailable.
        boolean ret = false;
        if (PermissionUtil.simpleCheckPermission(Manifest.permission.USE_FINGERPRINT)) {
            // 查询指纹硬件时可能抛出异常，此时视为不可用
            try {
                ret = (mFingerprintManager.isHardwareDetected()
                        && mFingerprintManager.hasEnrolledFingerprints());
            } catch (Exception e) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Starts listening for fingerprint events and notifies the {@link Callback}
     * for every event.
     *
     * @param fingerKey key whose CryptoObject is used for authentication
     * @return true if listening has started
     */
    public boolean startListening(FingerKey fingerKey) {
        boolean ret = false;
        if (isFingerprintAuthAvailable()) {
            if (fingerKey != null && fingerKey.isKeyValid()) {
                // A new CancellationSignal is created for each start, because a cancelled signal
                // cannot be reused. mSelfCancelled is cleared so that real errors are reported
                // again.
                mCancellationSignal = new CancellationSignal();
                mSelfCancelled = false;
                // With a null handler, the callbacks arrive on the main looper, so the dialog can
                // update views directly.
                mFingerprintManager.authenticate(
                        fingerKey.getCryptoObject(),mCancellationSignal, 0 /* flags */, this, null);
                if (mCallback != null) {
                    mCallback.onStartListening();
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Stops the listeners for the fingerprint events.
     */
    public void stopListening() {
        // Does nothing when not listening, so repeated calls from onPause and goToBackup are
        // harmless.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        // Errors from the platform are fatal unless they follow this class's own cancel.
        if (!mSelfCancelled) {
            showError(errString, ERROR_LEVEL_FATAL);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
        // Help messages, such as for a partial touch, are recoverable, so listening continues.
        showError(helpString, ERROR_LEVEL_ORDINARY);
    }

    @Override
    public void onAuthenticationFailed() {
        if (mCallback != null) {
            mCallback.onAuthenticationFailed();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (mCallback != null) {
            mCallback.onAuthenticated();
        }
    }

    private void showError(CharSequence error, int errorLevel) {
        if (mCallback != null) {
            mCallback.onError(error, errorLevel);
        }
    }

    /**
     * 回调
     */
    public interface Callback {
        /**
         * Called if fingerprint recognition was successfully completed.
         */
        void onAuthenticated();

        /**
         * Called if fingerprint recognition failed.
         */
        void onAuthenticationFailed();

        /**
         * Called if an error occurred in any part of the fingerprint recognition.
         */
        void onError(CharSequence errorMsg, int errorLevel);

        /**
         * Called when the fingerprint listeners have started listening.
         */
        void onStartListening();
    }
}
