// Stand-in for the QUI widget library, which no registry serves: a button that is either positive (white on blue) or plain (blue on white).
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class CeButton extends Button {
    private static final int BLUE = 0xff3089dc;

    private boolean positive;

    public CeButton(Context context) {
        this(context, null);
    }

    public CeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsPositive(false);
    }

    public void setIsPositive(boolean positive) {
        this.positive = positive;
        setTextColor(positive ? Color.WHITE : BLUE);
        setBackgroundColor(positive ? BLUE : Color.WHITE);
    }

    public boolean isPositive() {
        return positive;
    }
}
