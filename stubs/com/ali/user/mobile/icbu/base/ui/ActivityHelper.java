// Stand-in for the login SDK, which no registry serves: the dialogs of a login UI screen (progress, alert), its
// toasts and snack bars, and hiding the keyboard; one helper per activity, shared with its
// fragments.
package com.ali.user.mobile.icbu.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class ActivityHelper {

    private final Activity mActivity;
    private ProgressDialog mProgressDialog;
    private AlertDialog mAlertDialog;

    public ActivityHelper(Activity activity) {
        mActivity = activity;
    }

    private boolean usable() {
        return mActivity != null && !mActivity.isFinishing();
    }

    public void showProgress(String message) {
        if (!usable()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A dialog with up to two buttons; a button without text is left out, one without a listener
     * only closes the dialog.
     */
    public void alert(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                      String negativeText, DialogInterface.OnClickListener negativeListener) {
        if (!usable()) {
            return;
        }
        dismissAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        mAlertDialog = builder.show();
    }

    public void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }

    public void toast(String message, int duration) {
        if (mActivity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(mActivity, message, duration).show();
        }
    }

    public void snackBar(View view, String message, int duration) {
        if (!usable() || TextUtils.isEmpty(message)) {
            return;
        }
        View anchor = view != null ? view : mActivity.findViewById(android.R.id.content);
        if (anchor != null) {
            Snackbar.make(anchor, message, duration).show();
        }
    }

    public void hideInputMethod() {
        if (mActivity == null) {
            return;
        }
        View focus = mActivity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void dismissAll() {
        dismissProgress();
        dismissAlertDialog();
    }
}
