package com.alibaba.icbu.ocr.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 进度框和提示
 */
public class UIHelper {

    /**
     * 显示不能取消的进度框
     */
    public static ProgressDialog showProDialogWithoutCancelable(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭进度框，null 或已关闭时不做处理
     */
    public static void closeProgress(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // the window may already be gone with its activity
                Logger.w("UIHelper", "closeProgress: " + e);
            }
        }
    }

    /**
     * 屏幕中间显示提示
     */
    public static void showToastAsCenter(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
