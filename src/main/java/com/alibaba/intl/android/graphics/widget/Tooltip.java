/*
 * Shows a text message in a popup window, configured through a nested builder that collects the
 * context, anchor view, inflation parent and message. show inflates the tooltip layout, sets its
 * text, and places a wrap-content popup at the top end of the anchor's window, pushed down by a
 * dimension offset. A tap on the popup or an optional delayed callback calls dismiss, which closes
 * only a popup that is still showing.
 */
package com.alibaba.intl.android.graphics.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.R;
import com.pnf.dex2jar5;

public class Tooltip {

    private Context mContext;
    private View mAnchorView;
    private String mMessage;
    /**
     * Null until show is first called; each show replaces it, so dismiss reaches only the latest
     * popup.
     */
    private PopupWindow mPopup;
    private ViewGroup mRootViewGroup;

    private Tooltip(Builder builder) {
        mContext = builder.mContext;
        mAnchorView = builder.mAnchorView;
        mRootViewGroup = builder.mRootViewGroup;
        mMessage = builder.mMessage;
    }

    public void show() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Without auto-dismiss the tooltip stays until tapped, touched outside, or dismissed in
        // code.
        show(false, 0);
    }

    public void show(boolean autoDismiss, long delay) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_tooltip, mRootViewGroup, false);
        TextView textView = popupView.findViewById(R.id.tip_tv);
        textView.setText(mMessage);

        mPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setContentView(popupView);
        // A non-null background drawable, even an empty one, lets touches outside the popup close
        // it.
        mPopup.setBackgroundDrawable(new ColorDrawable());
        mPopup.setOutsideTouchable(true);
        // The anchor supplies only the window; gravity and offsets are measured against that
        // window, not the anchor's position.
        mPopup.showAtLocation(mAnchorView, Gravity.TOP | Gravity.END, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s16));

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (autoDismiss) {
            // The delay is in milliseconds and runs on the anchor's message queue.
            mAnchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, delay);
        }
    }

    public void dismiss() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        try {
            // The null check covers dismiss before any show, and isShowing makes repeated calls
            // harmless.
            if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
        } catch (Exception e) {
            Log.e("Tooltip", "Exception:" + e);
        }
    }

    public static class Builder {

        private Context mContext;
        private String mMessage;
        private View mAnchorView;
        private ViewGroup mRootViewGroup;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAnchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder setRootView(ViewGroup rootViewGroup) {
            mRootViewGroup = rootViewGroup;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * No field is checked here, so a missing context or anchor fails only later in show.
         */
        public Tooltip build() {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new Tooltip(this);
        }
    }

}
