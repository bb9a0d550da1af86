/*
 * Drives the on-screen side of an in-app update. check() asks the presenter for update info, and
 * the presenter calls back into the ViewAppUpdate methods here. These show a confirm dialog, then
 * a download progress dialog, and finally pass the downloaded file back for installation.
 * mAppUpdateInfo and mForceUpdate are stored when the confirm dialog appears and are read later by
 * the button handlers and the progress dialog, so showUpdateInfo must run before a download
 * starts. The screen-touching steps first check that the activity is still alive and not
 * finishing, so late callbacks are ignored.
 */
package android.alibaba.support.base.presenter;

import android.Manifest;
import android.alibaba.support.R;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogProgress;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.util.ApplicationUtil;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppUpdate implements DialogConfirm.OnDialogClickListener,
                                  PresenterAppUpdate.ViewAppUpdate {

        /**
         * Held weakly so that pending update work does not keep a closed activity in memory.
         */
        private WeakReference<Activity> mActivityRef;
        private PresenterAppUpdate mPresenterAppUpdate;
        private AppUpdateInfo mAppUpdateInfo;
        private DialogProgress mUpdateDialog;
        private boolean mForceUpdate;
        private boolean mShowNoNewVersionTips;

        public AppUpdate(Activity activity, boolean showNoNewVersionTips) {
            mActivityRef = new WeakReference<>(activity);
            // The presenter gets this object as its view, so all its results come back through the
            // overridden methods below.
            mPresenterAppUpdate = new PresenterAppUpdateImpl(this);
            mShowNoNewVersionTips = showNoNewVersionTips;
        }

        public void check(String product) {
            if (checkActivity()) {
                // The installed version code goes to the presenter, which compares it with the
                // server's code to choose between showUpdateInfo and showNoNewVersionTips.
                mPresenterAppUpdate.checkUpdate(product, ApplicationUtil.getVerCode(mActivityRef.get()));
            }
        }

        @Override
        public void showUpdateInfo(AppUpdateInfo appUpdateInfo) {
            if (checkActivity()) {
                mAppUpdateInfo = appUpdateInfo;
                // Only the exact string "1" means forced; null or any other value makes the update
                // optional.
                mForceUpdate = TextUtils.equals("1", appUpdateInfo.forceUpdate);

                Activity activity = mActivityRef.get();

                String labelCancel;
                // The dialog body is the feature text (left out when null), a newline, then a
                // prompt that depends on whether the update is forced.
                StringBuffer updateSb = new StringBuffer(16);
                if (appUpdateInfo.newFeature != null) {
                    updateSb.append(appUpdateInfo.newFeature);
                }
                updateSb.append("\n");
                // Makes the same test as mForceUpdate: a forced update labels the cancel button as
                // exit instead of cancel.
                if ("1".equals(appUpdateInfo.forceUpdate)) {
                    updateSb.append(activity.getString(R.string.update_dialog_forceupdate));
                    labelCancel = activity.getString(R.string.update_dialog_exit);
                } else {
                    updateSb.append(activity.getString(R.string.update_dialog_update_now));
                    labelCancel = activity.getString(R.string.update_dialog_cancel);
                }
                DialogConfirm cfmDialog = new DialogConfirm(activity);
                String title = activity.getString(R.string.update_dialog_new_version_found, appUpdateInfo.verName);
                cfmDialog.setCustomTitle(title);
                cfmDialog.setTextContent(updateSb.toString());
                // Not cancelable, so the dialog ends through a button click handled by
                // onDialogClick.
                cfmDialog.setCancelable(false);
                cfmDialog.setCancelLabel(labelCancel);
                cfmDialog.setConfirmLabel(activity.getString(R.string.common_ok));
                cfmDialog.setOnDialogClickListener(this);
                cfmDialog.show();
            }
        }

        @Override
        public void showNoNewVersionTips() {
            // Shown only when this object was built with showNoNewVersionTips set to true.
            if (checkActivity() && mShowNoNewVersionTips) {
                Toast.makeText(mActivityRef.get(), R.string.opt_setting_no_new_version, Toast.LENGTH_LONG).show();
            }
        }

        private void exitApp() {
            // Ends the whole process; it is reached only when the user declines or cancels a
            // forced update.
            System.exit(0);
        }

        @Override
        public void showProgressDialog() {
            if (checkActivity()) {
                Activity activity = mActivityRef.get();
                // A new dialog is built on each call. Its content reads mAppUpdateInfo.verName, so
                // showUpdateInfo must already have stored the info.
                mUpdateDialog = new DialogProgress(mActivityRef.get(), false);
                mUpdateDialog.title(activity.getString(R.string.update_dialog_download_title));
                mUpdateDialog.content(activity.getString(R.string.update_progress_name, mAppUpdateInfo.verName));
                mUpdateDialog.setCancelable(false);
                mUpdateDialog.setCancelLabel(activity.getString(R.string.common_cancel));
                // Cancelling during a download exits only for forced updates; for optional ones
                // this click triggers nothing else here.
                mUpdateDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        if (which == Dialog.BUTTON_NEGATIVE && mForceUpdate) {
                            exitApp();
                        }
                    }
                });
                mUpdateDialog.show();
            }
        }

        @Override
        public void updateProgress(long totalSize, long readSize) {
            // The null check covers progress that arrives when no progress dialog was created, for
            // example because the activity was finishing at download start.
            if (checkActivity() && mUpdateDialog != null) {
                // show progress in unit of K
                mUpdateDialog.setMax((int)(totalSize / 1024)).setProgress((int)(readSize / 1024));
            }
        }

        @Override
        public void updateSuccess(File apkFile) {
            if (checkActivity()) {
                if (mUpdateDialog != null) {
                    mUpdateDialog.dismiss();
                }
                // Installation is left to the presenter, which first checks the file's signature
                // against the running app.
                if (apkFile != null) {
                    mPresenterAppUpdate.installApk(apkFile, mActivityRef.get());
                }
            }
        }

        @Override
        public void updateFailed(Throwable t) {
            // The trace is printed even when the activity is gone. A signature mismatch found
            // during installation also arrives here.
            t.printStackTrace();
            if (checkActivity() && mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        }

        @Override
        public void onDialogClick(int which) {
            if (which == Dialog.BUTTON_NEGATIVE) {
                if (mForceUpdate) {
                    exitApp();
                }
            } else if (which == Dialog.BUTTON_POSITIVE) {
                // For this activity type the download waits for write permission to external
                // storage; if permission is denied or not asked again, nothing starts and no
                // message is shown.
                if (mActivityRef.get() instanceof ActivityParentBase) {
                    ((ActivityParentBase) mActivityRef.get()).checkPermission(new OnPermissionResultListener() {
                        @Override
                        public void onSucceed(String[] permissions) {
                            mPresenterAppUpdate.download(mAppUpdateInfo.url);
                        }

                        @Override
                        public void onFailed(String[] permissions) {

                        }

                        @Override
                        public void onNotAskAgain(String[] permissions) {

                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // Other activity types start the download at once, with no permission step.
                    mPresenterAppUpdate.download(mAppUpdateInfo.url);
                }
            }
        }

        /**
         * True only while the activity is still referenced and is not finishing.
         */
        private boolean checkActivity() {
            Activity activity = mActivityRef.get();
            return activity != null && !activity.isFinishing();
        }

    }
