// Stand-in for the SecurityGuard SDK, which no registry serves: the slide-to-verify check.
package com.taobao.wireless.security.sdk.nocaptcha;

import android.os.Handler;
import android.view.MotionEvent;

public interface INoCaptchaComponent {
    /**
     * Starts a check. Progress messages go to the handler with what = initWhat, the verify result
     * with what = verifyWhat; each carries a Bundle with status, errorCode, x1, y1, x2, y2, token,
     * sig and sessionId. range is the length of the slide track.
     */
    void initNoCaptcha(String appKey, String scene, int range, int initWhat, int verifyWhat, Handler handler);

    void putNoCaptchaTraceRecord(MotionEvent event);

    void noCaptchaVerification(String appKey);
}
