/*
 * Shows a dialog that asks for a fingerprint, reports the outcome and offers a password fallback.
 * onCreate builds a FingerprintPresenter with the dialog as its callback and creates the
 * FingerKey. onResume starts listening with that key, and onPause stops it. Presenter callbacks
 * drive the icon and status text: an error shows a warning, and after ERROR_TIMEOUT_MILLIS
 * ResetTextRunnable restores the prompt; on a fatal error it also stops listening and closes the
 * dialog. Success notifies the FingerPrinterListener and closes the dialog after
 * DIALOG_DISMISS_DELAY.
 */
package com.obravex.patternlock.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obravex.patternlock.LockManager;
import com.obravex.patternlock.R;
import com.obravex.patternlock.utils.LogUtils;

/**
 * 指纹验证弹窗
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthDialog extends DialogFragment
        implements FingerprintPresenter.Callback {


    private final static String TAG = LogUtils.makeLogTag(FingerprintAuthDialog.class);

    private static final long ERROR_TIMEOUT_MILLIS = 1000;
    private static final long DIALOG_DISMISS_DELAY = 800;

    /**
     * One shared instance, so each new error can cancel the reset still pending from the previous
     * one.
     */
    private ResetTextRunnable mResetTextRunnable = new ResetTextRunnable();

    private ImageView mIcon;
    private TextView mErrorContent;
    private Button mSecondDialogButton;
    private Button mCancelButton;
    private FingerprintPresenter mFingerPresenter;
    private FingerKey mFingerKey;
    private View mFingerprintContent;

    // 用户设置的主题颜色，未设置时使用 patternlock_theme_color
    private int mThemeColor;

    public FingerprintAuthDialog() {
        // The theme value is used as a color resource id that is later passed to getColor. A value
        // of zero or less falls back to the library's default color resource.
        int themeColor = LockManager.getInstance().getTheme().getThemeColor();
        if (themeColor > 0) {
            mThemeColor = themeColor;
        } else {
            mThemeColor = R.color.patternlock_theme_color;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Do not create a new Fragment when the Activity is re-created such as orientation changes.
        setRetainInstance(true);

        // 指纹框定义为正常的弹窗样式
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);

        FingerprintManager fingerprintManager = getContext().getSystemService(
                FingerprintManager.class);
        // The dialog itself receives every presenter callback.
        mFingerPresenter = new FingerprintPresenter(fingerprintManager, this);
        try {
            // 创建相应逻辑
            mFingerKey = new FingerKey("Android_finger_key");
        } catch (FingerKeyException e) {
            // On failure mFingerKey stays null. startListening then returns false in onResume, and
            // the dialog shows the fatal init error.
            LogUtils.e(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置弹窗标题
        getDialog().setTitle(getString(R.string.patternlock_fingerprint_description));

        View v = inflater.inflate(R.layout.view_fingerprint_dialog, container, false);
        mCancelButton = (Button) v.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike goToBackup, this path does not call stopListening itself.
                dismissAllowingStateLoss();
            }
        });

        mIcon = (ImageView) v.findViewById(R.id.fingerprint_icon);
        mErrorContent = (TextView) v.findViewById(R.id.fingerprint_status);
        mSecondDialogButton = (Button) v.findViewById(R.id.second_dialog_button);
        mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToBackup();
            }
        });
        mFingerprintContent = v.findViewById(R.id.fingerprint_container);

        // 根据主题修改按钮颜色
        mCancelButton.setTextColor(getResources().getColor(mThemeColor, null));
        mSecondDialogButton.setTextColor(getResources().getColor(mThemeColor, null));

        // Puts the views in the idle prompt state before listening first starts.
        resetView();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // startListening returns false when the permission, the hardware or an enrolled
        // fingerprint is missing, or when the key is null or invalid. The fatal level makes the
        // dialog fall back to the password path one second later.
        if (!mFingerPresenter.startListening(mFingerKey)) {
            onError(getString(R.string.patternlock_fingerprint_init_error), FingerprintPresenter.ERROR_LEVEL_FATAL);
        }
    }

    private void resetView() {
        mIcon.setImageResource(R.drawable.ic_fingerprint);
        mErrorContent.setText(R.string.patternlock_fingerprint_touch);
        mCancelButton.setText(R.string.patternlock_cancel);
        mSecondDialogButton.setText(R.string.patternlock_fingerprint_use_password);
        mFingerprintContent.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the cancellation as self-initiated, so the presenter ignores the error callback
        // from the cancelled authentication.
        mFingerPresenter.stopListening();
    }

    private FingerPrinterListener mFingerPrinterListener;

    /**
     * 设置监听器
     *
     * @param listener listener
     * @return 链式风格
     */
    public FingerprintAuthDialog setFingerPrinterListener(FingerPrinterListener listener) {
        // May stay null; it is called only on successful authentication.
        mFingerPrinterListener = listener;
        return this;
    }

    private void goToBackup() {
        // Stops listening before closing. The listener is not notified on this path.
        mFingerPresenter.stopListening();
        dismissAllowingStateLoss();
    }

    @Override
    public void onAuthenticated() {
        // Callback from FingerprintPresenter. Show the success UI state and notify
        // the listener.
        mErrorContent.removeCallbacks(mResetTextRunnable);
        // Removes any pending reset first, so a reset queued by an earlier error cannot overwrite
        // the success text.
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mErrorContent.setTextColor(
                mErrorContent.getResources().getColor(mThemeColor, null));
        mErrorContent.setText(
                mErrorContent.getResources().getString(R.string.patternlock_fingerprint_success));

        // The listener runs at once, while the success state stays visible for 800 ms before the
        // dialog closes.
        if (mFingerPrinterListener != null) {
            mFingerPrinterListener.onAuthenticated();
        }

        // Dismiss after enough time for success message to be read.
        dismissDialogDelay(DIALOG_DISMISS_DELAY);
    }

    /**
     * 延迟关闭弹窗
     *
     * @param delay delay
     */
    private void dismissDialogDelay(long delay) {
        mFingerprintContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, delay);
    }

    @Override
    public void onAuthenticationFailed() {
        String error = getString(R.string.patternlock_fingerprint_not_recognized);
        // An unrecognised print counts as ordinary: the prompt returns after one second and
        // listening continues.
        onError(error, FingerprintPresenter.ERROR_LEVEL_ORDINARY);
    }

    /**
     * 错误回调处理
     * @param errorMsg errorMsg
     * @param errorLevel errorLevel
     * - FingerprintPresenter.ERROR_LEVEL_ORDINARY
     *   普通错误,可继续使用
     * - FingerprintPresenter.ERROR_LEVEL_FATAL
     *   错误无法恢复,需要使用密码
     */
    @Override
    public void onError(CharSequence errorMsg, int errorLevel) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorContent.setText(errorMsg);
        mErrorContent.setTextColor(
                mErrorContent.getResources().getColor(R.color.patternlock_text_warning, null));
        // Only one reset is pending at a time, and the newest error sets its level. For example,
        // an ordinary hint at 0 ms followed by a fatal error at 500 ms gives a single reset at
        // 1500 ms that goes to the password fallback.
        mErrorContent.removeCallbacks(mResetTextRunnable);
        mResetTextRunnable.setErrorLevel(errorLevel);
        mErrorContent.postDelayed(mResetTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    @Override
    public void onStartListening() {
        // Restores the idle prompt each time listening starts, such as after every successful
        // onResume.
        resetView();
    }

    class ResetTextRunnable implements Runnable {
        /**
         * Level of the last error; on a fatal error the dialog falls back to the password.
         */
        private int mErrorLevel = FingerprintPresenter.ERROR_LEVEL_ORDINARY;

        void setErrorLevel(int errorLevel) {
            mErrorLevel = errorLevel;
        }

        @Override
        public void run() {
            mErrorContent.setTextColor(
                    mErrorContent.getResources().getColor(R.color.patternlock_text_secondary, null));
            mErrorContent.setText(R.string.patternlock_fingerprint_touch);
            mIcon.setImageResource(R.drawable.ic_fingerprint);
            // Only a fatal level leaves fingerprint mode. Ordinary errors just restore the prompt.
            if (mErrorLevel == FingerprintPresenter.ERROR_LEVEL_FATAL) {
                goToBackup();
            }
        }
    }

    /**
     * Implemented by the caller to learn that fingerprint unlock succeeded.
     */
    public interface FingerPrinterListener {
        /**
         * 指纹解锁通过
         */
        void onAuthenticated();
    }
}
