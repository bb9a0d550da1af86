/*
 * Collects the characters a barcode scanner types as key-down events into one string and hands it
 * to a success listener. Each key restarts a 500 ms timer on a Handler, while an Enter key posts
 * delivery at once. Delivery strips newlines, clears the buffer and rearms the start listener. The
 * static isScanGunEvent check lets callers pass on only keys from non-virtual external devices.
 * The Handler is created in the constructor, so the helper must be built on a thread with a
 * Looper, and deliveries run on that thread.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.os.Build;
import android.os.Handler;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.lang.reflect.Field;

/**
 * <p>
 * 扫码枪会发送一串逐个字符的 event 信息给 keydown，以 enter 作为结尾。
 * 但是不能保证扫描可以结束，而且没有统一的动作，因此这里拼接 event 后，
 * 1. 当 keycodde == 66 时，即已经到达最后一个字符，这时候马上触发并返回结果
 * 2. 使用 handler 延迟执行的方式返回结果
 */
public class ScanGunKeyEventHelper {
    private static final String TAG = "ScanGunKeyEventHelper";

    public interface OnScanSuccessListener {
        void onScanSuccess(String result);
    }

    public interface OnStartScanListener {
        void onStartScan();
    }

    /**
     * Quiet gap in milliseconds after which an unfinished scan is delivered anyway; keys 1, 2, 3
     * with no Enter arrive as "123" half a second after the 3.
     */
    private static final long MESSAGE_DELAY = 500;

    private final Runnable mScanningFishedRunnable;
    private StringBuffer mStringBufferResult;
    private OnScanSuccessListener mOnScanSuccessListener;
    private OnStartScanListener mOnStartScanListener;
    private final Handler mHandler;
    /**
     * True from the first key-down of a scan until delivery, so onStartScan fires once per scan.
     */
    private boolean hasStartScaned;

    public ScanGunKeyEventHelper(OnScanSuccessListener listener) {
        mOnScanSuccessListener = listener;
        mStringBufferResult = new StringBuffer();
        mHandler = new Handler();
        mScanningFishedRunnable = new Runnable() {
            @Override
            public void run() {
                performScanSuccess();
            }
        };
    }

    private void performScanSuccess() {
        //去除字符串里面的换行
        String result = mStringBufferResult.toString().replaceAll("\\n", "");
        IWBLogUtils.d(TAG, "扫码的结果: " + result);
        if (mOnScanSuccessListener != null) {
            mOnScanSuccessListener.onScanSuccess(result);
        }
        mStringBufferResult.setLength(0);
        hasStartScaned = false;
    }

    public void analysisKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if(!hasStartScaned) {
                if(mOnStartScanListener != null)
                    mOnStartScanListener.onStartScan();
                // Set before the Shift check, so a leading Shift key already counts as the start
                // of a scan.
                hasStartScaned = true;
            }

            //忽略 shift 键，不拼接到结果中
            if (keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT || keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
                return;
            }
            char code = (char) event.getUnicodeChar();
            mStringBufferResult.append(code);
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Removing any pending delivery first keeps one delivery per scan, whether it ends
                // by Enter or by timeout.
                mHandler.removeCallbacks(mScanningFishedRunnable);
                mHandler.post(mScanningFishedRunnable);
            } else {
                mHandler.removeCallbacks(mScanningFishedRunnable);
                mHandler.postDelayed(mScanningFishedRunnable, MESSAGE_DELAY);
            }
        }
    }

    public void setOnStartScanListener(OnStartScanListener l) {
        mOnStartScanListener = l;
    }

    /**
     * Cancels a pending delivery and drops the listener; characters still in the buffer are kept.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mScanningFishedRunnable);
        mOnScanSuccessListener = null;
    }

    public static boolean isScanGunEvent(KeyEvent event) {
        boolean result = false;
        InputDevice dev = event.getDevice();
        if (dev == null) return false;
        // Virtual devices are rejected; before API 16, a negative device id marks them.
        boolean isVirtual = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ? dev.isVirtual() : dev.getId() < 0;
        if (!isVirtual) {
            try {
                // The external flag is read from a non-public InputDevice field by reflection; if
                // the field is missing or can't be read, the event counts as not coming from a
                // scanner.
                Field m = InputDevice.class.getDeclaredField("mIsExternal");
                m.setAccessible(true);
                result = m.getBoolean(dev);
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }
}
