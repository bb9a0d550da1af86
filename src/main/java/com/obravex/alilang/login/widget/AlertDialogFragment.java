/*
 * Shows a one-button alert as a support DialogFragment. Callers chain setters for title, message,
 * button text and a click listener; each value is stored in a field and applied when onCreateView
 * inflates the shared dialog layout, and the text setters also write straight into views that
 * already exist. The button dismisses the dialog and then runs the listener. The stored cancelable
 * flag is reapplied in onCreateView to both the fragment and the dialog.
 */
package com.obravex.alilang.login.widget;

import android.app.Dialog;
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

import com.obravex.alilang.login.R;

public class AlertDialogFragment extends DialogFragment{
    private Button mPositiveButton;
    private Button mNegativeButton;

    private TextView mTitleView;
    private TextView mMessageView;

    private String mTitleText;
    private String mInfoText;
    private String mBtnText;

    /**
     * Defaults to false, so unless setCancelable(true) is called, onCreateView passes false to
     * both the fragment and the dialog's outside-touch setting.
     */
    private boolean mCancelable;

    private View.OnClickListener mOnClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Alilang_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_obravex_dialog, container, false);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mMessageView = (TextView) view.findViewById(R.id.message);
        mPositiveButton = (Button) view.findViewById(R.id.btn_positive);
        mNegativeButton = (Button) view.findViewById(R.id.btn_negative);

        // Both null and empty titles hide the view instead of showing a blank line.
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
        // The shared layout holds two buttons, and this dialog shows only the positive one.
        mNegativeButton.setVisibility(View.GONE);
        mPositiveButton.setVisibility(View.VISIBLE);
        // Only null falls back to the confirm string. An empty string set by setButtonText gives a
        // blank button.
        mPositiveButton.setText(mBtnText == null ? getString(R.string.alilang_confirm) : mBtnText);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, allowing state loss, so a click after the host saved its state
                // does not throw. The listener runs after the dismiss is requested.
                dismissAllowingStateLoss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        // setElevation exists only from API 21; zero removes the button's shadow.
        if (isLollipop()) {
            mPositiveButton.setElevation(0);
        }
        // Reapplies the flag stored by setCancelable, since that call may have come before the
        // dialog existed.
        super.setCancelable(mCancelable);
        setDialogCanceable(mCancelable);
        return view;
    }

    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     *
     * @param text 提示文本
     * @return fragment 实例
     */
    public AlertDialogFragment setInfo(String text) {
        // Stored for onCreateView. If the view already exists, the text is updated at once.
        // Returns this so calls can be chained.
        mInfoText = text;
        if (mMessageView != null) {
            mMessageView.setText(text);
        }
        return this;
    }

    /**
     *
     * @param text 按钮文本
     * @return fragment 实例
     */
    public AlertDialogFragment setButtonText(String text) {
        mBtnText = text;
        if (mPositiveButton != null) {
            mPositiveButton.setText(text);
        }
        return this;
    }

    /**
     *
     * @param title 标题文本
     * @return fragment 实例
     */
    public AlertDialogFragment setTitle(String title) {
        mTitleText = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
        return this;
    }

    /**
     *
     * @param clickListener 监听事件
     * @return fragment 实例
     */
    public AlertDialogFragment setOnClickListener(View.OnClickListener clickListener) {
        // Read at click time, so it can be replaced while the dialog is showing.
        mOnClickListener = clickListener;
        return this;
    }

    /**
     * Besides the base behaviour, keeps the value for onCreateView and updates outside-touch
     * cancel on a dialog that already exists.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        mCancelable = cancelable;
        setDialogCanceable(cancelable);
    }

    /**
     * getDialog() is null before the dialog is created, and then nothing happens here. The stored
     * field takes effect later. From KITKAT on, the translucent status bar flag is cleared from
     * the window.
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
}
