// Stand-in for the login SDK, which no registry serves: the frame of the slide-to-verify bar
// (NoCaptchaView), which it makes in code so that a layout only names the group.
package com.ali.user.mobile.icbu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NoCaptchaViewGroup extends FrameLayout {

    private NoCaptchaView mNoCaptchaView;

    public NoCaptchaViewGroup(Context context) {
        super(context);
        init(context);
    }

    public NoCaptchaViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mNoCaptchaView = new NoCaptchaView(context);
        addView(mNoCaptchaView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnVerifyListener(NoCaptchaView.OnVerifyListener listener) {
        mNoCaptchaView.setOnVerifyListener(listener);
    }

    /**
     * Shows the bar ready for a new slide.
     */
    public void initVerify() {
        setVisibility(VISIBLE);
        mNoCaptchaView.reset();
    }
}
