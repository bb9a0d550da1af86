/*
 * Checks the RemoteApiResponse carried in an Android Message. It returns true for a usable
 * response, or shows an error to the user and returns false. init loads the error texts from
 * resources into static fields, and process calls init on first use. Status codes are tested in a
 * fixed order, starting with specific transport, server and authentication codes. Several of these
 * record an event through UTUtil and log the user out. Any other status at or above 10000 is
 * mapped to a registered message, the server's memo or a generic server error.
 */
package com.ali.crm.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Message;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

public class MessageHelper {
	
    /**
     * Localized message texts filled in by init; they stay null until init has run.
     */
    public static String error;
        public static String serverError;
        public static String networkError;
    public static String server_error_data;
    public static String authFailLogin;
    public static String authFail;
    public static String authConflict;
        public static String errorRefreshToken;
        public static String authLoginFailLimit;
        public static String authLoginPwdErr;
        public static String authNullMemberSeq;
        private static String illegalArguments;
	
    private static final String TAG = "MessageHelper";

    private static boolean isInited = false;

    /**
     * Each call reloads every message from the given context's resources and marks the helper
     * initialized.
     */
    public static void init(Context context) {
	error = context.getResources().getString(R.string.error);
	serverError = context.getResources().getString(R.string.server_error);
	networkError = context.getResources().getString(R.string.error_network);
	server_error_data = context.getString(R.string.server_error_data);
	authFailLogin = context.getResources().getString(R.string.auth_fail_login);
	authFail = context.getResources().getString(R.string.auth_fail);
	authConflict = context.getResources().getString(R.string.auth_conflict);
	authLoginFailLimit = context.getResources().getString(R.string.auth_login_fail_limit);
	authLoginPwdErr = context.getResources().getString(R.string.auth_login_pwd_err);
	errorRefreshToken = context.getResources()
			                   .getString(R.string.error_refresh_token);
	illegalArguments = context.getResources().getString(R.string.illegal_arguments);
	isInited = true;
    }

    // 对msg进行处理，如果出错，就弹出提示并且返回false
    public static boolean process(Message msg, final Context context) {
        // Because init runs lazily, the first caller's context decides the language of the cached
        // messages.
        if (!isInited) {
            init(context);
        }
        // A finishing Activity gets no toast or dialog, and the response is treated as failed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        // msg.obj must be a RemoteApiResponse or null; a null response shows the data error and
        // fails.
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        if (resp == null) {
            UIHelper.showToastAsCenterForLong(context, server_error_data);
            return false;
        }
        int status = resp.status;
        Logger.i(TAG, "status=" + status);
        if (status == 10004) {
            UIHelper.showToastAsCenterForLong(context, server_error_data);
            return false;
        }
        if (status == 10001 || status == 10002) {
            UIHelper.showToastAsCenterForLong(context, networkError);
            return false;
        }
        if (status == 500) {
            // The status is appended to the message, producing for example
            // "<server_error_data>:500".
            UIHelper.showToastAsCenterForLong(context, server_error_data + ":" + status);
            return false;
        }
        if (status == 100100 
                || status == 100101 
                || status == 100104) {
            UTUtil.commit("loginFail-" + status);
            // authFail is used as a format string, with the server's memo inserted into it.
            UIHelper.showToastAsCenterForLong(context, String.format(authFail, resp.memo));
            LoginManager.logout(context);
            return false;
        }

        if (status == 49998) {
            UIHelper.showToastAsCenterForLong(context, illegalArguments);
            return false;
        }

        if (status == 10003)
        {
        	UTUtil.commit("errorRefreshToken");
            UIHelper.showToastAsCenterForLong(context, errorRefreshToken);
            LoginManager.logout(context);
	        return false;
        }
        // The login attempt limit is reported without logging out, unlike 10003, 100102 and the
        // authentication codes above.
        if (status == 100103) {
        	UTUtil.commit("loginFailLimit");
            UIHelper.showToastAsCenterForLong(context, authLoginFailLimit);
            return false;
        }
        if (status == 100102) {
            UTUtil.commit("authConflict");
            UIHelper.showToastAsCenterForLong(context, authConflict);
            LoginManager.logout(context);
            return false;
        }

        // Any status not matched above and at least 10000 is an error, while values below it
        // (apart from 500) return true. For example, 20001 with no registered message and an empty
        // memo shows serverError.
        if (status >= 10000) {
            String errorMsg = null;
            // A result of 0 or less means no message is registered; the id is resolved through the
            // application context, not the passed one.
            int errorMsgId = ErrorMsgRegister.getErrorMsg(status);
            if (errorMsgId > 0) {
                errorMsg = WorkAppContext.getApplication().getString(errorMsgId);
            }
            if (StringUtil.isBlank(errorMsg)) {
                if (StringUtil.isBlank(resp.memo)) {
                    errorMsg = serverError;
                } else {
                    errorMsg = resp.memo;
                }
            }

            // This status asks the user to complete their profile. The positive button opens the
            // CRM Uro selection and closes the calling Activity unless it is the H5 plugin or main
            // tab screen.
            if (211104 == status) {
                // 提示完善个人资料
                OnClickListener onTradePosition = new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityFacade.gotoSelectCrmUro(context);
                        if (!(context instanceof PluginH5Activity) && !(context instanceof MainTabActivity)) {
                            ((Activity) context).finish();
                        }
                        dialog.dismiss();
                    }
                };
                OnClickListener cancelClick = new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                UIHelper.showDialog(context, R.drawable.work_main_home_alert, null, errorMsg, context.getString(R.string.setting_item_profile),
                        onTradePosition, null, null, context.getString(R.string.cancel), cancelClick);
            } else {
                UIHelper.showToastAsCenterForLong(context, errorMsg);
            }
            return false;
        }

        return true;
    }

}
