package com.alibaba.android.riskmanager.component.view.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * URL span drawn in a fixed blue color without underline.
 */
public class PhoneURLSpan extends URLSpan {


    public PhoneURLSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Opaque RGB 59, 187, 229, used in place of the paint's link color.
        ds.setColor(Color.argb(255, 59, 187, 229));

        ds.setUnderlineText(false);

    }
}
