// Stand-in for the QUI widget library, which no registry serves: a small count bubble (white text on red).
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CeBubble extends TextView {
    public CeBubble(Context context) {
        this(context, null);
    }

    public CeBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setGravity(Gravity.CENTER);
    }
}
