/*
 * Runs the update check, the download and the installation behind a ViewAppUpdate. checkUpdate
 * stores the installed version code and fetches update info in a background task. The result then
 * goes to onVersionUpdateAction, which tells the view to show either the new version or a
 * no-new-version tip. download starts an async file task whose callbacks are forwarded to the view
 * unless mCanceled is set. installApk opens the system installer only when the file's signature
 * matches the running app.
 */
package android.alibaba.support.base.presenter;

import android.alibaba.support.base.service.AppInitService;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.SignatureUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;

public class PresenterAppUpdateImpl implements PresenterAppUpdate {

    private ViewAppUpdate mViewAppUpdate;
    /**
     * Set by checkUpdate and read when the fetched info arrives, to decide whether the server
     * version is newer.
     */
    private int mVersionCode;
    /**
     * Set by cancelUpdate() and cleared when a new download starts; while set, progress, success
     * and failure callbacks are dropped, but the download task itself is not stopped here.
     */
    private boolean mCanceled;

    public PresenterAppUpdateImpl(ViewAppUpdate viewAppUpdate) {
        mViewAppUpdate = viewAppUpdate;
    }

    @Override
    public void checkUpdate(String appName, int verCode) {
        mVersionCode = verCode;
        new VersionUpdateCheckAsyncTask(appName).execute(2);
    }

    @Override
    public void cancelUpdate() {
        mCanceled = true;
    }

    @Override
    public void download(String url) {
        // Cleared first so that an earlier cancel does not silence this new download.
        mCanceled = false;
        Fs2DownloadTask downloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        downloadTask.setDownloadUrl(url);
        downloadTask.setCallback(new FileCallback<String, File>() {
            @Override
            public void onStart(FileTask task, String data) {
                // Not gated by mCanceled, so the progress dialog appears whenever the task starts.
                mViewAppUpdate.showProgressDialog();
            }

            @Override
            public void onUpdate(FileTask task, String data, long totalSize, long readSizes) {
                if (!mCanceled) {
                    mViewAppUpdate.updateProgress(totalSize, readSizes);
                }

            }

            @Override
            public void onSuccess(FileTask task, String data, File apkFile) {
                if (!mCanceled) {
                    mViewAppUpdate.updateSuccess(apkFile);
                }
            }

            @Override
            public void onFailure(FileTask task, String data, Throwable error) {
                if (!mCanceled) {
                    mViewAppUpdate.updateFailed(error);
                }
            }
        });
        downloadTask.asyncStart();
    }

    @Override
    public void installApk(File apkFile, Context context) {
        // Compares the signature read from the downloaded file with the signature of the app that
        // is running now.
        String installedSign = SignatureUtil.getSignatureOfApk(context, apkFile.getAbsolutePath());
        String currentApkSign = SignatureUtil.getCurrentAppSign(context);
        if (TextUtils.equals(installedSign, currentApkSign)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The file is given as a FileProvider URI with a read grant so the installer activity
            // can open it.
            intent.setDataAndType(FileUtil.getUriByFileProvider(context, apkFile),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            // A mismatch is reported as a download failure, so the view dismisses its progress
            // dialog and installs nothing.
            mViewAppUpdate.updateFailed(new IllegalArgumentException(
                    "The signature of file doesn't match the current running app"));
        }
    }


    /**
     * Null info, for example after a failed fetch, shows nothing. With an installed code of 120, a
     * server verCode of "120" gives the no-new-version tip, while "121" or an empty string shows
     * the update dialog.
     */
    void onVersionUpdateAction(AppUpdateInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.verCode) && Integer.parseInt(info.verCode) <= mVersionCode) {
                mViewAppUpdate.showNoNewVersionTips();
            } else {
                mViewAppUpdate.showUpdateInfo(info);
            }
        }
    }

    public class VersionUpdateCheckAsyncTask extends AsyncTask<Void, Void, AppUpdateInfo> {
        private String mAppName;

        public VersionUpdateCheckAsyncTask(String appName) {
            mAppName = appName;
        }

        @Override
        protected void onPostExecute(AppUpdateInfo appUpdateInfo) {
            super.onPostExecute(appUpdateInfo);
            // The fetched info, or null after an error, goes to onVersionUpdateAction.
            onVersionUpdateAction(appUpdateInfo);
        }

        @Override
        protected AppUpdateInfo doInBackground(Void... params) {
            AppUpdateInfo appUpdateInfo = null;
            // Any exception from the fetch is printed and turned into a null result instead of
            // being thrown.
            try {
                appUpdateInfo = AppInitService.getInstance().appUpdateInfoCheck(mAppName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appUpdateInfo;
        }
    }

}
