// Stand-in for the login SDK, which no registry serves: the slide-to-verify bar of the register form. Sliding the
// thumb to the end passes; the bar then hands a fresh session id, token and signature (made here)
// to its listener, which sends them with the form. A shorter slide springs back.
package com.ali.user.mobile.icbu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.security.MessageDigest;
import java.util.UUID;

public class NoCaptchaView extends SeekBar {

    public interface OnVerifyListener {
        void onVerifyStart();

        void onVerifySuccess(String token, String signature, String sessionId);

        void onVerifyRetry();

        void onVerifyFailed(int status, int errorCode);
    }

    private OnVerifyListener mOnVerifyListener;

    public NoCaptchaView(Context context) {
        super(context);
        init();
    }

    public NoCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                verify();
            }
        });
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
        mOnVerifyListener = listener;
    }

    /**
     * Back to the start, ready for a new slide.
     */
    public void reset() {
        setProgress(0);
        setEnabled(true);
    }

    void verify() {
        if (getProgress() < getMax()) {
            setProgress(0);
            if (mOnVerifyListener != null) {
                mOnVerifyListener.onVerifyRetry();
            }
            return;
        }
        setEnabled(false);
        if (mOnVerifyListener == null) {
            return;
        }
        mOnVerifyListener.onVerifyStart();
        String sessionId = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        String signature = sign(token + sessionId);
        if (signature == null) {
            mOnVerifyListener.onVerifyFailed(-1, -1);
        } else {
            mOnVerifyListener.onVerifySuccess(token, signature, sessionId);
        }
    }

    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
