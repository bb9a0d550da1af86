/*
 * Two-button dialog whose title, message, button texts, click listeners and cancelability are set
 * through setters before it is shown, then applied when onCreateView inflates the layout. Either
 * button dismisses the dialog and then calls its listener, while cancelling it calls the cancel
 * listener. The cancel flag is kept in a field so onCreateView can reapply it, which leaves the
 * dialog non-cancelable unless setCancelable(true) was called first.
 */
package com.obravex.permission.rationale;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obravex.permission.R;

/**
 * A simple confirm dialog which provides two buttons.
 */
public class ConfirmDialogFragment extends DialogFragment {
    private Activity mActivity;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private String mLeftBtnText;
    private String mRightBtnText;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private View.OnClickListener mOnCancelListener;
    private boolean mCancelable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // STYLE_NO_FRAME drops the default dialog frame, so the Permission_Dialog style and the
        // inflated layout supply the whole look.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Permission_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.view_obravex_dialog, container, false);
        TextView titleView = (TextView) inflate.findViewById(R.id.title);
        TextView messageView = (TextView) inflate.findViewById(R.id.message);
        Button positiveButton = (Button) inflate.findViewById(R.id.btn_positive);
        Button negativeButton = (Button) inflate.findViewById(R.id.btn_negative);

        // An empty or null title or message hides its view rather than showing blank text.
        if (TextUtils.isEmpty(mTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(mTitle);
        }

        if (TextUtils.isEmpty(mMessage)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(mMessage);
        }


        positiveButton.setVisibility(View.VISIBLE);
        // Only null falls back to the default resource string; an empty string set through
        // setRightBtnText is shown as given. The right-hand text and listener belong to the
        // positive button.
        positiveButton.setText(mRightBtnText == null ? getString(R.string.permission_confirm) : mRightBtnText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; the state-loss variant avoids
                // the IllegalStateException that a plain dismiss throws once the activity has
                // saved its state.
                dismissAllowingStateLoss();
                if (mRightClickListener != null)
                    mRightClickListener.onClick(v);
            }
        });
        if (isLollipop()) {
            // Elevation exists only from API 21, hence the guard; zero removes the button's raised
            // shadow.
            positiveButton.setElevation(0);
        }

        negativeButton.setVisibility(View.VISIBLE);
        // Left maps to the negative button, which uses the permission_cancel string when its text
        // is null.
        negativeButton.setText(mLeftBtnText == null ? getString(R.string.permission_cancel) : mLeftBtnText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mLeftClickListener != null)
                    mLeftClickListener.onClick(v);
            }
        });
        if (isLollipop()) {
            negativeButton.setElevation(0);
        }

        // mCancelable starts false, so this applies false unless setCancelable(true) ran before
        // the view was created.
        super.setCancelable(mCancelable);
        setDialogCanceable(mCancelable);
        return inflate;
    }

    /**
     * @return true if sdk version is at least 21, else return false.
     */
    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setTitle(CharSequence title) {
        this.mTitle = title;
    }

    public void setMessage(CharSequence message) {
        this.mMessage = message;
    }

    public void setLeftBtnText(String leftBtnText) {
        this.mLeftBtnText = leftBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        this.mRightBtnText = rightBtnText;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.mLeftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.mRightClickListener = rightClickListener;
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or an outside touch triggers this when the dialog is cancelable; the button
        // clicks above dismiss without cancelling. The listener receives a null view.
        if (mOnCancelListener != null)
            mOnCancelListener.onClick(null);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Recording the flag lets onCreateView reapply it to the dialog together with
        // outside-touch dismissal.
        super.setCancelable(cancelable);
        mCancelable = cancelable;
    }

    private void setDialogCanceable(boolean cancelable) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
                // The flag exists only from KitKat; clearing translucent status stops the dialog
                // window from drawing under the status bar.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

}
