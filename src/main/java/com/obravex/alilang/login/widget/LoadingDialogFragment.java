package com.obravex.alilang.login.widget;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.obravex.alilang.login.R;

/**
 * Shows a loading dialog with an optional message line.
 */
public class LoadingDialogFragment extends DialogFragment {

    private TextView mTextView;
    private CharSequence mInfoText;

    /**
     * Defaults to true, unlike the other dialogs, so loading can be dismissed by back press or
     * outside touch unless disabled.
     */
    private boolean mCancelable = true;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Alilang_Dialog);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The loading dialog uses its own layout, separate from the alert and confirm dialogs.
        View view = inflater.inflate(R.layout.view_obravex_loading_dialog, container, false);
        mTextView = (TextView) view.findViewById(R.id.tv_info);
        // A null or empty message hides the text view, leaving only the rest of the loading
        // layout.
        if (TextUtils.isEmpty(mInfoText)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText(mInfoText);
        }
        // Applies the stored flag to the fragment and, if the dialog exists, to outside-touch
        // cancel. From KITKAT on it also clears the translucent status flag.
        super.setCancelable(mCancelable);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(mCancelable);
			Window dialogWindow = dialog.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && dialogWindow != null) {
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        return view;
    }

    /**
     * 设置提示文本
     *
     * @param text 提示文本
     * @return fragment 实例
     */
    public LoadingDialogFragment setInfo(CharSequence text) {
        // Stored for onCreateView, and written straight into the text view if it already exists.
        mInfoText = text;
        if (mTextView != null) {
            mTextView.setText(mInfoText);
        }
        return this;
    }

    /**
     * Only stores the value and calls the base method. The outside-touch setting is applied in
     * onCreateView.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        mCancelable = cancelable;
    }
}
