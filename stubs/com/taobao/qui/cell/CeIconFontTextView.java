// Stand-in for the QUI widget library, which no registry serves: a text view for icon glyphs (no icon font ships with the app, so the glyphs show in the normal font).
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CeIconFontTextView extends TextView {
    public CeIconFontTextView(Context context) {
        this(context, null);
    }

    public CeIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
