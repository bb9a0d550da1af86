/*
 * Serves the data calls that H5 pages make over the bridge, after a permission check:
 * "sendRequest" forwards a request through RemoteApiClient, and "getLoginInfo" answers at once
 * with the user's login and role data. A request's callback context is stored under its hash code,
 * and that code is also passed as the message id. When bridgeHandler gets the response on the main
 * thread, it can then find the context, close any wait dialog stored under the same key and answer
 * the page. Each entry is removed on its first response, so a request is answered at most once.
 */
package com.ali.crm.base.plugin.h5;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.permission.CRMUroObj;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsBridgeDataApi extends JsBridgeBaseApi {

    private static final String COMMAND = "command";
    private static final String SHOW_WAIT_DIALOG = "showWaitDialog";

    private RemoteApiClient remoteApiClient;
    private ProgressDialog progressDialog;

    /**
     * Pending requests keyed by callback hash code; filled only after a successful send and
     * emptied by bridgeHandler.
     */
    private Map<Integer, WVCallBackContext> jsBridgeContextMap = new ConcurrentHashMap<Integer, WVCallBackContext>();
    /**
     * Wait dialogs keyed the same way as jsBridgeContextMap, so each response closes the dialog of
     * its own request.
     */
    private Map<Integer, ProgressDialog> progressDialogMap = new ConcurrentHashMap<Integer, ProgressDialog>();

    @Override
    public void initialize(Context context, IWVWebView iWebView, Object o) {
        remoteApiClient = new RemoteApiClient(mContext);     // remoteApiClient放到外面可以提高效率，mContext可能会变化，不过不影响

        super.initialize(context, iWebView, o);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        boolean handled = false;
        Logger.d("JsBridgeDataApi", action + "->" + params);

        // plugin h5 activity中做一次权限校验
        if ((mContext instanceof PluginH5Activity) && !CRMBridgePermissionChecker.checkBridgePermission(mContext)) {
            // In a PluginH5Activity a failed check only logs; handled stays false and no action
            // runs.
            Logger.e("JsBridgeDataApi", "NO_PERMISSION");
        } else {
            // Inside MainTabActivity the check is made against the fragment, which assumes
            // mWebView is a WVWebView4Fragment; any other web view fails the cast.
            if (mContext instanceof MainTabActivity) {
                WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                if (!CRMBridgePermissionChecker.checkBridgePermission(wvWebView4Fragment.getPluginH5Fragment())) {
                    Logger.e("JsBridgeDataApi", "NO_PERMISSION");
                    return handled;
                }
            }

            // Only these two actions are handled; any other action returns false.
            if ("sendRequest".equals(action)) {
                sendRequest(callbackContext, params);
                handled = true;
            } else if ("getLoginInfo".equals(action)) {
                getLoginInfo(callbackContext, params);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 请求crm接口
     */
    private void sendRequest(final WVCallBackContext ctx, String params) {
        try {
            // Blank params or a blank command fail at once through ctx.error, and nothing is sent.
            if (StringUtil.isBlank(params)) {
                ctx.error(toResultSimpleError());
                return;
            }

            HashMap<String, Object> map = getParams(params);

            String command = (String) map.get(COMMAND);
            if (StringUtil.isBlank(command)) {
                ctx.error(toResultSimpleError());
                return;
            }

            // If the parsed value is not a Boolean, the cast throws and the catch below reports an
            // error.
            Boolean showWaitDialog = (Boolean) map.get(SHOW_WAIT_DIALOG);
            // A dialog is shown only when showWaitDialog is true and the command is neither
            // mvGetAll nor pluginCheckCrmPermission.
            if (showWaitDialog != null && showWaitDialog &&
                    !"mvGetAll".equals(command) && !"pluginCheckCrmPermission".equals(command)) {
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(mContext, remoteApiClient);
                if (progressDialog != null) {
                    progressDialogMap.put(ctx.hashCode(), progressDialog);
                }
            }

            // The hash code doubles as the request id: it goes to sendRequest4Html and comes back
            // as msg.what in bridgeHandler.
            int ctxHashCode = ctx.hashCode();
            boolean isSent = remoteApiClient.sendRequest4Html(bridgeHandler, ctxHashCode, params);
            // The context is stored only if the send went out, so a request that was not sent has
            // no entry for a reply to find.
            if (isSent) {
                jsBridgeContextMap.put(ctxHashCode, ctx);
            }
        } catch (Exception e) {
            // Any exception while parsing or sending, including a failed cast, reaches the page as
            // a simple error.
            ctx.error(toResultSimpleError());
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so replies are handled and dialogs closed on the UI thread
     * whatever thread delivers them.
     */
    private Handler bridgeHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int msgWhat = msg.what;
            // A message whose id has no stored context (unknown, or already answered) is consumed
            // without effect.
            WVCallBackContext context = jsBridgeContextMap.get(msgWhat);

            if (context != null) {
                jsBridgeContextMap.remove(msgWhat);

                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;

                // remove gives null when no dialog was shown for this request, and that null is
                // passed on to closeProgress.
                UIHelper.closeProgress(progressDialogMap.remove(msgWhat));

                // Starts empty, so the page gets an empty object when the response has no body.
                JSONObject reslut = new JSONObject();
                if (resp.obj != null) {
                    reslut = resp.obj;
                    String has_permission = reslut.optString("pluginCrmHasPermission");
                    // Only a present and false pluginCrmHasPermission triggers the rewrite, and
                    // only inside MainTabActivity: memo becomes the no-permission text and status
                    // becomes 211104.
                    if (StringUtil.isNotBlank(has_permission) && !reslut.optBoolean("pluginCrmHasPermission")) {
                        if (mContext instanceof MainTabActivity) {
                            String error = mContext.getString(R.string.user_have_no_permission);
                            resp.memo = error;
                            resp.status = 211104;
                            msg.obj = resp;
                        }
                    }
                }

                // MessageHelper.process picks error or success; both carry the same status, memo
                // and body.
                if (!MessageHelper.process(msg, mContext)) { //失败
                    context.error(toResult(resp.status, resp.memo, reslut));
                } else {
                    context.success(toResult(resp.status, resp.memo, reslut));
                }
            }

            return true;
        }
    });


    /**
     * 获取登录信息
     * @param ctx
     * @param params
     */
    private void getLoginInfo(WVCallBackContext ctx, String params) {
        // Fields are added one by one; if a put throws, the fields added so far are still sent.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("bucUserId", Global.getBucUserId());
            resultJson.put("bucEmpId", Global.getBucEmpId());

            CRMUroObj uro = CRMPermission.getInstance().getCurrentPermission();
            resultJson.put("crmLoginId", Global.getCrmLoginId());
            // Organisation and role fields appear only when a current permission exists.
            if (uro != null) {
                resultJson.put("orgId", uro.orgId);
                resultJson.put("orgName", uro.orgName);
                resultJson.put("roleName", uro.roleName);
                resultJson.put("roleNameDisplay", uro.roleNameDisplay);
                resultJson.put("roleOrgString", uro.roStr);
            }

        } catch (Exception e) {
        }

        // Always answers success with status 1, even when some fields are missing.
        ctx.success(toResult(1, "", resultJson));
    }
}
