/*
 * Shows a confirm dialog that is set up through chained setters before it is shown. onCreateDialog
 * reads the stored title, message, button texts and cancelable flag once to build an AlertDialog,
 * leaving out any part whose text is empty. The left button is the negative one and the right
 * button the positive one. Their clicks go to View.OnClickListener callbacks, which receive the
 * real Button. A cancel reaches its own listener with a null view.
 */
package com.obravex.feedback.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obravex.feedback.R;

public class ConfirmDialogFragment extends AppCompatDialogFragment {
    private View.OnClickListener mOnCancelListener;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mLeftBtnText;
    private CharSequence mRightBtnText;
    private boolean mCancelable;
    /**
     * Taken in onCreate and used as the AlertDialog builder's context.
     */
    private Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Theme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is given the alert theme, while onCreate gives the fragment itself a
        // frameless style.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Dialog_Theme_Light_Alert);
        if (!TextUtils.isEmpty(mTitle)) {
            builder.setTitle(mTitle);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            builder.setMessage(mMessage);
        }

        // A button appears only when its text is set. A listener set without text is therefore
        // never called.
        if (!TextUtils.isEmpty(mLeftBtnText)) {
            builder.setNegativeButton(mLeftBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mLeftClickListener != null) {
                        // getDialog() returns the AlertDialog built here, so the cast holds and
                        // the listener gets the actual button that was pressed.
                        Button leftBtn = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
                        mLeftClickListener.onClick(leftBtn);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(mRightBtnText)) {
            builder.setPositiveButton(mRightBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mRightClickListener != null) {
                        Button rightBtn = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
                        mRightClickListener.onClick(rightBtn);
                    }
                }
            });
        }

        final AlertDialog dialog = builder.create();
        // mCancelable starts false, so touching outside closes the dialog only after
        // setCancelable(true).
        dialog.setCanceledOnTouchOutside(mCancelable);
        return dialog;
    }

    public ConfirmDialogFragment setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }


    public ConfirmDialogFragment setMessage(CharSequence text) {
        mMessage = text;
        return this;
    }

    public ConfirmDialogFragment setLeftBtnText(CharSequence leftBtnText) {
        mLeftBtnText = leftBtnText;
        return this;
    }

    public ConfirmDialogFragment setRightBtnText(CharSequence rightBtnText) {
        mRightBtnText = rightBtnText;
        return this;
    }

    public ConfirmDialogFragment setLeftClickListener(View.OnClickListener leftClickListener) {
        mLeftClickListener = leftClickListener;
        return this;
    }

    public ConfirmDialogFragment setRightClickListener(View.OnClickListener rightClickListener) {
        this.mRightClickListener = rightClickListener;
        return this;
    }

    public ConfirmDialogFragment setOnCancelListener(View.OnClickListener cancelListener) {
        mOnCancelListener = cancelListener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the dialog is cancelled, as by back or an outside touch. Button clicks
        // dismiss it instead, so they do not come here. No view applies, so null is passed.
        if (mOnCancelListener != null) {
            mOnCancelListener.onClick(null);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        mCancelable = cancelable;
    }
}
