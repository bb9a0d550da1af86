/*
 * Shows progress spinners and action sheets for Weex callers. One progress dialog is created
 * lazily and reused across show and hide calls. Action-sheet choices go back through
 * OnItemClickListener.
 */
package com.ali.crm.base.weex.apibridge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.StringUtil;

public class NotificationBridge extends BaseBridge {

    /**
     * Created on the first showPreloader and kept afterwards, so later calls reuse it.
     */
    private ProgressDialog mProgressDialog;

    public NotificationBridge(Context context) {
        super(context);
    }


    public void showPreloader(String text) {
        // The dialog text is fixed when the dialog is first created. Text passed to later calls is
        // not applied.
        if (mProgressDialog == null) {
            mProgressDialog = UIHelper.createSpinnerProcessDialog(mContext, "", TextUtils.isEmpty(text) ? "" : text, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        // show is skipped while the dialog is already visible, so repeated calls do not stack.
        if (mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    public void hidePreloader() {
        // Closing is left to UIHelper, and the dialog is kept for reuse.
        UIHelper.closeProgress(mProgressDialog);

    }

    /**
     * The listener gets the tapped item's index, or -1 when the cancel button is pressed. An empty
     * cancel label falls back to a default label.
     */
    public void showActionSheet(String[] items, String title, String cancelButton, final OnItemClickListener onItemClickListener) {
        new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Panel))
                .setTitle(StringUtil.isEmpty(title) ? "" : title)

                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                }).setNegativeButton(StringUtil.isEmpty(cancelButton) ? "取消" : cancelButton,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(-1);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
