/*
 * Runs one update check against the server, sending the MD5 digest of the installed APK, and
 * forwards a qualifying reply to the given IUpdateCallback. execute stores the context and
 * callback in fields that the response handler reads later. The progress dialog, when enabled, is
 * closed on both reply paths.
 */
package com.ali.crm.base.util.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;

import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.update.IUpdateCallback;
import com.ali.crm.common.update.IUpdateDelegate;
import com.ali.crm.common.update.UpdateUtils;

public class InitUpdateDelegate implements IUpdateDelegate {
    private final static String TAG = InitUpdateDelegate.class.getSimpleName();

    private Context mContext;
    private IUpdateCallback mCallback;
    private boolean isNeedCheckUpdateProgress;
    private boolean isManualCheckUpdate;
    private ProgressDialog progressDialog;

    /**
     * @param isManualCheckUpdate       ---手动/自动检测更新
     * @param isNeedCheckUpdateProgress ---是否需要检测更新loading提示框
     */
    public InitUpdateDelegate(boolean isManualCheckUpdate, boolean isNeedCheckUpdateProgress) {
        this.isManualCheckUpdate = isManualCheckUpdate;
        this.isNeedCheckUpdateProgress = isNeedCheckUpdateProgress;
    }

    /**
     * The progress dialog, when requested, is built from the same client before the request is
     * sent.
     */
    @Override
    public void execute(final Context context, IUpdateCallback callback) {
        mContext = context;
        mCallback = callback;
        RemoteApiClient remoteApiClient = new RemoteApiClient(mContext);
        // 弹出对话框通知用户正在检查是否需要下载
        if (isNeedCheckUpdateProgress) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(
                    mContext, remoteApiClient);
        }

        ApplicationInfo appInfo = UpdateUtils.getAppInfo(mContext);
        String apkPath = appInfo.sourceDir;
        // The digest is computed from the APK file at sourceDir, on the thread calling execute,
        // before the request goes out.
        String digestStr = UpdateUtils.getMD5(apkPath);
        remoteApiClient.sendCheckUpdate(new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // When MessageHelper.process reports failure, the reply is not inspected and the
                // callback never runs.
                if (!MessageHelper.process(msg, mContext)) {
                    UIHelper.closeProgress(progressDialog);
                    return false;
                }

                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                // Only a reply whose status is 2 reaches the callback; any other status just
                // closes the progress dialog.
                if (resp.status == 2) {
                    mCallback.execute(mContext, resp);
                }
                UIHelper.closeProgress(progressDialog);
                return true;
            }
        }), digestStr, isManualCheckUpdate, 3);
    }
}
