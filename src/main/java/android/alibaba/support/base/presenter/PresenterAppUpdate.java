package android.alibaba.support.base.presenter;

import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.content.Context;

import java.io.File;

/**
 * 版本更新：检查、下载、安装
 */
public interface PresenterAppUpdate {

    void checkUpdate(String appName, int verCode);

    void cancelUpdate();

    void download(String url);

    void installApk(File apkFile, Context context);

    /**
     * 版本更新的界面
     */
    interface ViewAppUpdate {

        void showUpdateInfo(AppUpdateInfo appUpdateInfo);

        void showNoNewVersionTips();

        void showProgressDialog();

        void updateProgress(long totalSize, long readSize);

        void updateSuccess(File apkFile);

        void updateFailed(Throwable t);
    }
}
