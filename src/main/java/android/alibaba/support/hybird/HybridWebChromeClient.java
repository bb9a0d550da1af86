/*
 * Replaces the WebView's default JavaScript alert and confirm boxes and the geolocation permission
 * prompt with the app's DialogConfirm dialog, built on the context held by the WindVane base
 * client. Each handler first checks that this context is still usable. It then builds a dialog and
 * wires both the button clicks and dialog cancellation to the engine's pending callback, so
 * whichever way the user leaves the dialog, the request is answered. When the context is gone, the
 * geolocation handler does nothing and the JavaScript handlers return false so the WebView handles
 * the box itself.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.base.dialog.DialogConfirm;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebView;

public class HybridWebChromeClient extends WVWebChromeClient {

    public HybridWebChromeClient(Context context){
        super(context);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // With no usable context, no prompt is shown and the callback is never invoked, so the
        // origin's request stays unanswered.
        if (checkContextUnavailable()) return;

        DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setTextContent("Location is required by " + origin);
        dialog.setConfirmLabel(mContext.getString(android.R.string.ok));
        dialog.setCancelLabel(mContext.getString(android.R.string.cancel));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int whichButton) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    // The third argument, false, means the decision is not retained, so the page
                    // is asked again on its next request.
                    callback.invoke(origin, true, false);
                } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                    callback.invoke(origin, false, false);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Leaving the dialog without pressing a button counts as a denial, so the callback
                // always gets an answer once the dialog is shown.
                callback.invoke(origin, false, false);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning false here lets the WebView fall back to its own alert handling.
        if (checkContextUnavailable()) return false;

        DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setTextContent(message);
        dialog.setConfirmLabel(mContext.getString(android.R.string.ok));
        // The cancel label is set to null, and the click listener below reacts only to the
        // positive button.
        dialog.setCancelLabel(null);
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int whichButton) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    result.confirm();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissal still releases the waiting script through result.cancel(), so the page
                // is not left blocked on the alert.
                result.cancel();
            }
        });
        dialog.show();
        // Returning true tells the WebView that this client now owns the JsResult and will answer
        // it from the dialog callbacks.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (checkContextUnavailable()) return false;

        DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setTextContent(message);
        dialog.setConfirmLabel(mContext.getString(android.R.string.ok));
        dialog.setCancelLabel(mContext.getString(android.R.string.cancel));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int whichButton) {
                // result.confirm() makes the page's confirm() call return true, and
                // result.cancel() makes it return false.
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    result.confirm();
                } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                    result.cancel();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog is treated like pressing Cancel, so the script receives
                // false.
                result.cancel();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Returns true when there is no context, or when the context is an Activity that is finishing
     * or, on API 17 and later where isDestroyed exists, already destroyed. A context that is not
     * an Activity is always treated as usable.
     */
    @SuppressLint("NewApi")
    private boolean checkContextUnavailable() {
        boolean result = false;
        if (mContext == null) result = true;
        else if (mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                result = activity.isDestroyed() || activity.isFinishing();
            } else {
                result = activity.isFinishing();
            }
        }
        return result;
    }
}
