package com.ali.crm.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Small count badge on a tab. The number is kept apart from the text, so hiding the badge does
 * not lose it.
 */
public class BadgeView extends TextView {
    private int number;

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts above 99 show as "99+".
     */
    public void setNumber(int number) {
        this.number = number;
        setText(number > 99 ? "99+" : String.valueOf(number));
    }

    public int getNumber() {
        return number;
    }
}
