// Stand-in for the QUI widget library, which no registry serves: a title bar item that shows a picture.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class DrawableAction extends Action {
    private Drawable drawable;
    private int drawableRes;

    public DrawableAction(int drawableRes, View.OnClickListener listener) {
        this.drawableRes = drawableRes;
        this.listener = listener;
    }

    public DrawableAction(Drawable drawable) {
        this(drawable, null);
    }

    public DrawableAction(Drawable drawable, View.OnClickListener listener) {
        this.drawable = drawable;
        this.listener = listener;
    }

    public void setDrawable(int drawableRes) {
        this.drawableRes = drawableRes;
        this.drawable = null;
        if (mView != null) {
            ((ImageView) mView).setImageResource(drawableRes);
        }
    }

    @Override
    protected View buildContentView(Context context) {
        ImageView view = new ImageView(context);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (drawable != null) {
            view.setImageDrawable(drawable);
        } else if (drawableRes != 0) {
            view.setImageResource(drawableRes);
        }
        view.setOnClickListener(listener);
        view.setEnabled(enabled);
        return view;
    }
}
