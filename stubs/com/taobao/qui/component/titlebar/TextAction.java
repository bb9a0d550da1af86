// Stand-in for the QUI widget library, which no registry serves: a title bar item that shows a word.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TextAction extends Action {
    private final String text;
    private View.OnClickListener listener;
    private int textColor = 0xff333333;
    private boolean enabled = true;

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

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (mView != null) {
            mView.setEnabled(enabled);
        }
    }

    @Override
    protected void setVisible(boolean visible) {
        if (mView != null) {
            mView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setActionListener(View.OnClickListener listener) {
        this.listener = listener;
        if (mView != null) {
            mView.setOnClickListener(listener);
        }
    }
}
