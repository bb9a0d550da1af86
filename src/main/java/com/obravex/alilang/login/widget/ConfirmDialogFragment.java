/*
 * Shows a two-button confirm dialog. Unlike the alert, its setters only store values, which take
 * effect when onCreateView builds the views. The left (negative) button defaults to the cancel
 * string and the right (positive) one to the confirm string. Each button dismisses the dialog and
 * then calls its own listener. A cancel by back press or outside touch goes through onCancel to a
 * separate listener.
 */
package com.obravex.alilang.login.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.obravex.alilang.login.R;

public class ConfirmDialogFragment extends DialogFragment {

    private Button mPositiveButton;
    private Button mNegativeButton;
    private TextView mTitleView;
    /**
     * CharSequence lets callers pass styled text as well as plain strings.
     */
    private CharSequence mTitleText;
    private TextView mMessageView;
    private CharSequence mInfoText;

    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    /**
     * Typed as a click listener, but onCancel invokes it with a null view, so implementations must
     * not use the argument.
     */
    private View.OnClickListener mOnCancelListener;

    private CharSequence mLeftBtnText;
    private CharSequence mRightBtnText;

    /**
     * Defaults to false: without setCancelable(true), back press and outside touch do not cancel.
     */
    private boolean mCancelable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Alilang_Dialog);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_obravex_dialog, container, false);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mMessageView = (TextView) view.findViewById(R.id.message);
        mPositiveButton = (Button) view.findViewById(R.id.btn_positive);
        mNegativeButton = (Button) view.findViewById(R.id.btn_negative);

        // Null or empty title or message hides its view.
        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mTitleText);
        }
        if (TextUtils.isEmpty(mInfoText)) {
            mMessageView.setVisibility(View.GONE);
        } else {
            mMessageView.setText(mInfoText);
        }
        // Both buttons are shown. Null text falls back to the cancel string on the left and the
        // confirm string on the right.
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton.setText(mLeftBtnText == null ? getString(R.string.alilang_cancel) : mLeftBtnText);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing, not cancelling, so the cancel listener is not called on button
                // clicks.
                dismissAllowingStateLoss();
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(v);
                }
            }
        });
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setText(mRightBtnText == null ? getString(R.string.alilang_confirm) : mRightBtnText);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(v);
                }
            }
        });
        // Only the positive button's shadow is removed, and only on API 21 and up.
        if (isLollipop()) {
            mPositiveButton.setElevation(0);
        }
        // Applies the stored flag here because setCancelable below only records it and does not
        // touch the dialog.
        super.setCancelable(mCancelable);
        setDialogCanceable(mCancelable);
        return view;
    }

    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Does nothing while getDialog() is null. Otherwise it sets outside-touch cancel and, from
     * KITKAT on, clears the translucent status flag.
     */
    private void setDialogCanceable(boolean cancelable) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
            Window dialogWindow = dialog.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && dialogWindow != null) {
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 设置Title
     *
     * @param title 标题内容
     * @return ConfirmDialogFragment
     */
    public ConfirmDialogFragment setTitle(CharSequence title) {
        // Only stored. Calling this after onCreateView has run does not change the visible title.
        mTitleText = title;
        return this;
    }

    /**
     * 设置内容文本
     *
     * @param text 内容文本
     * @return ConfirmDialogFragment
     */
    public ConfirmDialogFragment setMessage(CharSequence text) {
        mInfoText = text;
        return this;
    }

    /**
     * 设置左侧按钮的文案
     *
     * @param text         按钮文案
     * @return ConfirmDialogFragment
     */
    public ConfirmDialogFragment setLeftBtnText(CharSequence text) {
        mLeftBtnText = text;
        return this;
    }

    /**
     * A null value makes onCreateView use the default confirm string.
     */
    public ConfirmDialogFragment setRightBtnText(CharSequence text) {
        mRightBtnText = text;
        return this;
    }

    /**
     * 设置左侧按钮的点击事件
     *
     * @param leftClickListener  左侧按钮点击事件
     * @return ConfirmDialogFragment
     */
    public ConfirmDialogFragment setLeftClickListener(View.OnClickListener leftClickListener) {
        mLeftClickListener = leftClickListener;
        return this;
    }

    /**
     * Called after the dialog is dismissed.
     */
    public ConfirmDialogFragment setRightClickListener(View.OnClickListener rightClickListener) {
        mRightClickListener = rightClickListener;
        return this;
    }

    /**
     * Called only when the dialog is cancelled, never on button clicks.
     */
    public ConfirmDialogFragment setOnCancelListener(View.OnClickListener cancelListener) {
        mOnCancelListener = cancelListener;
        return this;
    }

    /**
     * The DialogFragment routes the dialog's cancel event here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if(mOnCancelListener != null) {
            mOnCancelListener.onClick(null);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Records the value for onCreateView; the outside-touch setting of a dialog already shown
        // is left unchanged.
        super.setCancelable(cancelable);
        mCancelable = cancelable;
    }
}
