/*
 * Makes sure an app's offline package is installed: if the package with the app's MD5 is already
 * deployed it reports that directory at once, otherwise it downloads an incremental or full zip
 * and deploys it. download reuses a zip already on disk when its MD5 matches, or passes the work
 * to QAPDownloader. An inner UpdateCallback forwards events to the caller, deploys the zip through
 * QAPPackageManager, stores the app record through QAPRepository and sends success or failure
 * records to the user-track adapter. A failed incremental deploy retries once with a full package.
 */
package com.alibaba.icbu.iwb.extension.plugin.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.extension.util.StringEmptyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * QAP 离线包下载、部署。
 */
public class QAPPackageDownloader {
    private static String mTAG = "QAPPackageDownloader";
    private static QAPPackageDownloader sInstance = new QAPPackageDownloader();

    public static QAPPackageDownloader getInstance() {
        return sInstance;
    }

    private QAPPackageDownloader() {
    }

    /**
     * 下载、解压 QAP 离线包， 回调在下载、解压完后执行。
     *
     * @param qapApp qapApp  可能为null
     */
    public void downloadPackage(String uuid, final QAPApp qapApp, @Nullable final UpdateCallback callback) {
        // Allows incremental packages; the four-argument overload still uses one only when the
        // base package is already installed.
        downloadPackage(uuid, qapApp, true, callback);
    }

    /**
     * 下载、解压 QAP 离线包， 回调在下载、解压完后执行。
     *
     * @param qapApp qapApp  可能为null
     * @param isUseIncrement 是否使用increment包进行升级。（默认使用increment包进行升级）
     */
    public void downloadPackage(String uuid, final QAPApp qapApp, final boolean isUseIncrement, @Nullable final UpdateCallback callback) {
        // A null app fails with code "qapApp null" and sends nothing to the user-track adapter.
        if (qapApp == null) {
            if (callback != null) {
                callback.onDownloadFail("qapApp null", "");
            }
            return;
        }
        final String spaceId = qapApp.getSpaceId();
        final String pluginId = qapApp.getId();
        // Looks up a deployed package by the target MD5; if found, the caller gets only
        // onUnzipSuccess, with no download callbacks and no tracking.
        File installedPackageInfo = QAPPackageManager.getInstance().getInstalledPackage(spaceId, pluginId, qapApp.getPackageMD5());

        // 检测包是否已经已经下载。
        if (installedPackageInfo != null && installedPackageInfo.exists()) {
            if (callback != null) {
                callback.onUnzipSuccess(installedPackageInfo);
            }
            return;
        }

        boolean tmpUseIncrPackage = false;

        // Incremental mode needs all of: an increment URL, an increment MD5, isUseIncrement true,
        // and an installed package for the base MD5 on disk; missing any one falls back to the
        // full package.
        if (!TextUtils.isEmpty(qapApp.getIncrPackageUrl()) && !TextUtils.isEmpty(qapApp.getIncrPackageMD5()) && isUseIncrement) {           // 存在increment 下载地址。
            File installedIncrBaseVersionPackageInfo = QAPPackageManager.getInstance().getInstalledPackage(spaceId, pluginId, qapApp.getBasePackageMD5());
            IWBLogUtils.d(pluginId, "--->PluginPackage has increment package info,new version: " + qapApp.getVersionName() + " ,base version: " + qapApp.getBaseVersionCode() + " , installed package info: " + installedIncrBaseVersionPackageInfo);
            if (installedIncrBaseVersionPackageInfo != null && installedIncrBaseVersionPackageInfo.exists()) {
                IWBLogUtils.d(pluginId, "--->Use increment package!");
                tmpUseIncrPackage = true;
            }
        }

        // Payload for trackAlarm: appKey, version, type "1" for incremental or "0" for full, and
        // the URL; urlObject holds only the URL for troubleshooting results.
        final JSONObject object = new JSONObject();
        if (qapApp != null) {
            object.put("appKey", qapApp.getAppKey());
            object.put("qapAppVersion", qapApp.getVersionName());
        }

        final JSONObject urlObject = new JSONObject();
        // One BridgeResult is shared by all later callback runs; it starts at QAP_SUCCESS, and
        // each outcome overwrites its code, message and data before reporting.
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_SUCCESS");
        String downloadUrl;
        String downloadFileMD5;

        final boolean finalIsUseIncrement = tmpUseIncrPackage;

        if (tmpUseIncrPackage) {
            urlObject.put("url", qapApp.getIncrPackageUrl());
            object.put("type", "1");
            object.put("url", qapApp.getIncrPackageUrl());
            downloadUrl = qapApp.getIncrPackageUrl();
            downloadFileMD5 = qapApp.getIncrPackageMD5();
        } else {
            object.put("type", "0");
            urlObject.put("url", qapApp.getPackageUrl());
            object.put("url", qapApp.getPackageUrl());
            downloadUrl = qapApp.getPackageUrl();
            downloadFileMD5 = qapApp.getPackageMD5();
        }

        // Wraps the caller's callback; the caller sees download events first, and this wrapper
        // then adds tracking and, on success, deployment.
        UpdateCallback simpleCallback = new UpdateCallback() {
            @Override
            public void onDownloadStart() {
                if (callback != null) {
                    callback.onDownloadStart();
                }
            }

            @Override
            public void onDownloadFail(String errorode, String errorMs) {
                if (callback != null) {
                    callback.onDownloadFail(errorode, errorMs);
                }
                JSONObject errorObject = new JSONObject();
                errorObject.put("isSuccess", false);
                errorObject.put("arg", object);
                errorObject.put("errorCode", errorode);
                errorObject.put("errorMsg", errorMs);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", errorObject);

                result.setErrorCode(errorode);
                result.setErrorMsg(errorMs);
                result.setData(urlObject);
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(uuid,
                    IWB.getApplication().getString(R.string.qappackage_updater_offline_package_download), false, result.getResult());
            }

            // Deployment results reach the caller from onDownloadSuccess below, not through these
            // two methods.
            @Override
            public void onUnzipSuccess(File dirPackageRoot) {

            }

            @Override
            public void onUnzipFail(String errorode, String errorMsg) {

            }

            @Override
            public void onDownloadSuccess(File file) {
                if (callback != null) {
                    callback.onDownloadSuccess(file);
                }
                // check file is exist.
                if (file != null && file.exists()) {
                    QAPPackageManager.UnzipResult apkInfo;
                    // The incremental deploy receives the base MD5, the target MD5, the increment
                    // MD5 and the downloaded file.
                    if (finalIsUseIncrement) {
                        apkInfo = QAPPackageManager.getInstance().deployIncrementPackage(
                            spaceId, pluginId, qapApp.getBasePackageMD5(), qapApp.getPackageMD5(), qapApp.getIncrPackageMD5(), file);
                        if (apkInfo == null || !apkInfo.success || !apkInfo.absPath.exists()) {
                            // Calls again with isUseIncrement false, so the retry takes the
                            // full-package path and cannot recurse further; the caller has already
                            // received onDownloadSuccess for the incremental file and will see a
                            // second round of events.
                            downloadPackage(uuid, qapApp, false, callback);
                            return;
                        }
                    } else {
                        apkInfo = QAPPackageManager.getInstance().deployFullPackage(qapApp, file);
                    }

                    if (apkInfo != null && apkInfo.success && apkInfo.absPath != null && apkInfo.absPath.exists()) {
                        // 离线包下载成功，保存数据库。
                        qapApp.setBasePackageMD5(qapApp.getPackageMD5());       // 设置解压包主版本 MD5。
                        // The MD5 just deployed is saved as the base MD5 before the record is
                        // stored, so the next update can use an increment built on this version.
                        QAPApp.Mapper mapper = new QAPApp.Mapper();
                        List<QAPAppEntity> appEntities = new ArrayList<>();
                        appEntities.add(mapper.toEntity(qapApp));
                        QAPRepository.getInstance().updatePlugins(qapApp.getSpaceId(), appEntities);

                        if (finalIsUseIncrement) {
                            result.setErrorMsg(IWB.getApplication().getString(R.string.qappackage_updater_increment_package_downloaded));
                        } else {
                            result.setErrorMsg(IWB.getApplication().getString(R.string.qappackage_updater_full_package_downloaded));
                        }
                        result.setData(urlObject);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(uuid,
                            IWB.getApplication().getString(R.string.qappackage_updater_offline_package_download), true, result.getResult());

                        JSONObject errorObject = new JSONObject();
                        errorObject.put("isSuccess", true);
                        errorObject.put("arg", object);
                        QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", errorObject);
                        IWBLogUtils.d(pluginId, "downloadPackageAndRegQAP() 成功 !");
                        if (callback != null) {
                            callback.onUnzipSuccess(apkInfo.absPath);
                        }
                    } else {
                        // Covers a null result, an unsuccessful result, or a missing or absent
                        // output directory.
                        if (callback != null) {
                            callback.onUnzipFail("ERR_UNZIP_FAILED", "Unzip package failed!");
                        }
                        String errorMsg = "UNZIP_FAIL";
                        JSONObject errorObject = new JSONObject();
                        errorObject.put("isSuccess", false);
                        errorObject.put("arg", object);
                        errorObject.put("errorMsg", errorMsg);
                        String stackPrint = apkInfo == null ? null : apkInfo.stackPrint;
                        // Keeps at most the first 30 characters of the stack trace: a
                        // 100-character trace is cut to 30, a 12-character one is kept whole; with
                        // a null result the code becomes "null_null".
                        String stackHead = stackPrint == null ? null : TextUtils.substring(stackPrint, 0, Math.min(30, stackPrint.length()));
                        errorObject.put("errorCode", ((apkInfo == null ? null : apkInfo.errorMsg) + "_" + stackHead));
                        QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", errorObject);

                        result.setErrorCode("QAP_UNZIP_FAIL");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qappackage_updater_unzipping_full_package_failed) + errorMsg);
                        result.setData(urlObject);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(uuid,
                            IWB.getApplication().getString(R.string.qappackage_updater_offline_package_download), false, result.getResult());
                        IWBLogUtils.e(pluginId, "downloadPackageAndRegQAP() zip package解压失败 !");
                    }
                } else {
                    // A missing downloaded file goes only to the caller; unlike other failures it
                    // sends no trackAlarm or troubleshooting record.
                    if (callback != null) {
                        callback.onDownloadFail("file_not_exist", "");
                    }
                }
            }
        };

        download(IWB.getApplication(), pluginId, downloadUrl, downloadFileMD5, simpleCallback);
    }

    /**
     * When the zip is already present and valid, the callback gets onDownloadSuccess at once on
     * the calling thread, without onDownloadStart.
     */
    public void download(Context context, String pluginID, String packageUrl, String packageMd5, @Nullable final UpdateCallback callback) {
        // 检测包是否存在已经下载好。
        File localPackageRootDirectory = PackageUtils.getZipRootCategory(context);
        // The MD5 names the file, so MD5 "abc" is stored as <root>/.pkg/abc_package.zip and each
        // package version keeps its own zip.
        final String packageFileName = packageMd5 + "_package.zip";
        // 下载的包在本地的存放位置。
        File localPackageFile = new File(localPackageRootDirectory, packageFileName);

        // checkPackageFileMD5 deletes a file whose MD5 differs, so the download that follows
        // writes the same file name from scratch.
        if (localPackageFile.exists() && checkPackageFileMD5(packageMd5, localPackageFile)) {
            // 文件已经存在，直接回调下载成功。
            if (callback != null) {
                callback.onDownloadSuccess(localPackageFile);
            }
        } else {
            // 文件不存在，或者 md5 值校验不对，下载当前包。
            IWBLogUtils.d(mTAG, "--->Start downloadPackage plugin package url:" + packageUrl);
            QAPDownloader.getInstane().download(context, pluginID, packageUrl, packageMd5, localPackageRootDirectory.getAbsolutePath(),
                packageFileName, callback);
        }
    }

    /**
     * True only for a readable regular file whose computed MD5 equals the expected one; if
     * computing the MD5 throws, the exception is logged, the file is kept and false is returned.
     */
    private boolean checkPackageFileMD5(@NonNull String packageMD5, File packageFile) {
        boolean result = false;
        if (packageFile.exists() && packageFile.canRead() && packageFile.isFile()) {
            try {
                if (!StringEmptyUtils.equals(packageMD5, MD5Utils.getFileMD5String(packageFile))) {
                    // 删除文件。
                    packageFile.delete();
                    IWBLogUtils.e(mTAG, "Download qap package failed, file md5 not same! file: " + packageFile + " ,md5: " + packageMD5);
                } else {
                    result = true;
                }
            } catch (Exception e) {
                IWBLogUtils.e(mTAG, "checkPackageFileMD5() failed !", e);
            }
        }
        return result;
    }
}
