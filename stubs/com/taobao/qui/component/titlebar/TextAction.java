// Stand-in for the QUI widget library, which no registry serves: a title bar item that shows a word.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TextAction extends Action {
    private final String text;
    private int textColor = 0xff333333;

    public TextAction(String text, View.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        if (mView != null) {
            ((TextView) mView).setTextColor(color);
        }
    }

    @Override
    protected View buildContentView(Context context) {
        TextView view = new TextView(context);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(textColor);
        view.setOnClickListener(listener);
        view.setEnabled(enabled);
        return view;
    }
}
