/*
 * Shows a bottom dialog with an optional icon, a message and yes/no buttons. The setters only
 * store values, and init copies them into the dialog_warning views, so values set after init has
 * run are not shown. Tapping a button runs that button's listener, if any, and then dismisses.
 * Dismissing clears both listeners, so reusing the dialog after dismiss needs setYes and setNo
 * again.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WarningDialog extends DialogBottom implements View.OnClickListener {
    /**
     * Default -1 fails the positive check in init, so the image is left empty.
     */
    @DrawableRes
    private int mIconRes = -1;
    private String mContentString = null;
    private String mYesString = null;
    private String mNoString = null;

    private OnPassWarningListener mOnPassWarningListener;
    private OnFailedWarningListener mOnFailedWarningListener;

    private ImageView mImageView;
    private TextView mTextView;
    private TextView mYesTv;
    private TextView mNoTv;

    public WarningDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_warning;
    }

    @Override
    protected void init() {
        mImageView = (ImageView) findViewById(R.id.warning_iv_dialog_warning);
        // Only a positive resource id counts as set; 0 or -1 clears the image instead.
        if (mIconRes>0) {
            mImageView.setImageResource(mIconRes);
        } else {
            mImageView.setImageDrawable(null);
        }

        mTextView = (TextView) findViewById(R.id.warning_tv_dialog_warning);
        mTextView.setText(mContentString);

        mYesTv = (TextView) findViewById(R.id.yes_tv_dialog_warning);
        mYesTv.setOnClickListener(this);
        mYesTv.setText(mYesString);

        mNoTv = (TextView) findViewById(R.id.no_tv_dialog_warning);
        mNoTv.setOnClickListener(this);
        mNoTv.setText(mNoString);
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.mIconRes = iconRes;
    }


    public void setContent(String string) {
        this.mContentString = string;
    }


    public void setYes(String yesString, OnPassWarningListener listener) {
        this.mYesString = yesString;
        this.mOnPassWarningListener = listener;
    }

    public void setNo(String noString, OnFailedWarningListener listener) {
        this.mNoString = noString;
        this.mOnFailedWarningListener = listener;
    }


    public interface OnPassWarningListener {
        void work();
    }

    public interface OnFailedWarningListener {
        void work();
    }

    @Override
    public void onClick(View v) {
        if (v == mYesTv && mOnPassWarningListener!=null) {
            mOnPassWarningListener.work();
        } else if (v == mNoTv && mOnFailedWarningListener!=null) {
            mOnFailedWarningListener.work();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        mOnFailedWarningListener = null;
        mOnPassWarningListener = null;
    }
}
