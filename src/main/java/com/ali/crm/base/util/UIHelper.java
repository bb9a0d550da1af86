package com.ali.crm.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ali.crm.base.R;
import com.ali.crm.common.platform.api.RemoteApiClientBase;
import com.ali.crm.common.platform.util.Logger;

/**
 * 界面工具类: 提示, 对话框, 进度框, 键盘, 尺寸换算, 主线程
 */
public class UIHelper {

    private static final String TAG = "UIHelper";

    private static Handler mainHandler;

    /**
     * 主线程的Handler, 也用作不关心结果的请求的回调
     */
    public static synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 在主线程执行, 已在主线程时立即执行
     */
    public static void runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    // ---------------------------------------------------------------- 提示

    public static void showToastAsCenter(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastAsCenter(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastAsCenterForLong(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToastAsCenterForLong(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, String msg, int duration) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 在屏幕的 (x, y) 处显示提示, 如复制成功时在被长按的文字旁
     */
    public static void showTipToast(Context context, String msg, int x, int y, boolean isLong) {
        Toast toast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        toast.show();
    }

    // ---------------------------------------------------------------- 进度框

    /**
     * 显示可取消的进度框, 取消时不再处理该 client 发出的请求的结果
     */
    public static ProgressDialog showSimpleProDialog4ApiHelper(Context context, RemoteApiClientBase remoteApiClient) {
        return showProDialog(context, null, context.getString(R.string.dlg_msg_wait),
                getRemoteApiCancleListener(remoteApiClient));
    }

    /**
     * 取消进度框时取消 client 的请求
     */
    public static DialogInterface.OnCancelListener getRemoteApiCancleListener(final RemoteApiClientBase remoteApiClient) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (remoteApiClient != null) {
                    remoteApiClient.cancel();
                }
            }
        };
    }

    /**
     * 显示可取消的进度框
     */
    public static ProgressDialog showProDialog(Context context, CharSequence title, String message,
                                               DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = createSpinnerProcessDialog(context, title, message, true, cancelListener);
        showDialogSafely(dialog);
        return dialog;
    }

    /**
     * 显示不能取消的进度框
     */
    public static ProgressDialog showProDialogWithoutCancelable(Context context, String title, String message) {
        ProgressDialog dialog = createSpinnerProcessDialog(context, title, message, false, null);
        showDialogSafely(dialog);
        return dialog;
    }

    /**
     * 创建(不显示)环形进度框
     */
    public static ProgressDialog createSpinnerProcessDialog(Context context, CharSequence title, String message,
                                                            boolean cancelable,
                                                            DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (title != null && title.length() > 0) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * 关闭进度框, null 或已关闭时不做处理
     */
    public static void closeProgress(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // the window may already be gone with its activity
                Logger.w(TAG, "closeProgress: " + e);
            }
        }
    }

    private static void showDialogSafely(android.app.Dialog dialog) {
        Context context = dialog.getContext();
        Activity activity = findActivity(context);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            // a dialog needs an activity's window; without one nothing is shown
            Logger.w(TAG, "show dialog: " + e);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---------------------------------------------------------------- 对话框

    /**
     * 只有一个确定按钮的提示框, icon 大于0时显示图标
     */
    public static void showDialog(Context context, String title, String content, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon > 0) {
            builder.setIcon(icon);
        }
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton(R.string.ensure, null);
        showDialogSafely(builder.create());
    }

    /**
     * 最多三个按钮的对话框, 文字为 null 的按钮不显示, icon 小于等于0时不显示图标
     */
    public static void showDialog(Context context, int icon, String title, String content,
                                  String okMsg, DialogInterface.OnClickListener okListener,
                                  String commonMsg, DialogInterface.OnClickListener commonListener,
                                  String cancelMsg, DialogInterface.OnClickListener cancelListener) {
        showDialog(context, icon, title, content, true, okMsg, okListener, commonMsg, commonListener,
                cancelMsg, cancelListener);
    }

    public static void showDialog(Context context, int icon, String title, String content, boolean cancelable,
                                  String okMsg, DialogInterface.OnClickListener okListener,
                                  String commonMsg, DialogInterface.OnClickListener commonListener,
                                  String cancelMsg, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon > 0) {
            builder.setIcon(icon);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setCancelable(cancelable);
        if (okMsg != null) {
            builder.setPositiveButton(okMsg, okListener);
        }
        if (commonMsg != null) {
            builder.setNeutralButton(commonMsg, commonListener);
        }
        if (cancelMsg != null) {
            builder.setNegativeButton(cancelMsg, cancelListener);
        }
        showDialogSafely(builder.create());
    }

    // ---------------------------------------------------------------- 键盘

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏当前页面获得焦点的控件的键盘
     */
    public static void hideKeyboard(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------------------------------------------------------------- 尺寸

    public static int dip2Pixel(int dip) {
        return dip2Pixel(dip, Resources.getSystem());
    }

    public static int dip2Pixel(int dip, Resources resources) {
        return (int) (dip * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2Pixel(dp, context.getResources());
    }

    /**
     * ListView 放在 ScrollView 里时, 按所有行的高度设置它的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
