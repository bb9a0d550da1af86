/*
 * Starts a QAP app page, first fetching and registering the app's package when the app is of type
 * QAP and carries no QAP JSON. start either hands off to QAPPackageDownloader and continues in its
 * callback, or calls startDefault, which refreshes the app through IWB and opens its URL. Every
 * failure in the download path falls back to startDefault, and exceptions raised inside the
 * callbacks are printed, not rethrown. downloadQAPPackages only fetches packages, with no
 * callback, so it never opens a page.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.exceptions.QAPJsonException;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPPackageDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPJson;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPJsonParser;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * 该类用于启动QAP 应用
 */
public class QAPPageStartHelper {

    private static final String TAG = "QAPPageStartHelper";

    /**
     * 启动QAPApp，
     * 是QAP应用且无本地包时，下载包后启动
     * 其他情况或下载、解压失败时，走默认的逻辑
     */
    @WorkerThread
    public static void start(final Context context, final QAPApp qapApp) throws QAPJsonException, JSONException, StartAppException {

        //IF it is a qap app and no local package, download package.
        if ("QAP".equals(qapApp.getAppType()) && TextUtils.isEmpty(qapApp.getQAPJson())) {
            // Nothing happens on download start or success; the page is opened only once the
            // package is unpacked, or by startDefault if the download or unzip fails.
            QAPPackageDownloader.getInstance().downloadPackage("", qapApp, new UpdateCallback() {
                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onDownloadSuccess(File zipFile) {
                }

                @Override
                public void onUnzipSuccess(File localDir) {
                    try {
                        // The QAP JSON parsed from the unpacked folder supplies the key for the
                        // check below and the version and raw JSON copied onto qapApp.
                        QAPJson qapJson = QAPJsonParser.fromLocalFile(context, localDir);

                        // The key check runs only when qapApp already has an app key; with a null
                        // key the package is accepted as it is.
                        if (qapApp.getAppKey() != null && !TextUtils.equals(qapJson.getAppKey(), qapApp.getAppKey())) {
                            // A mismatched app key falls back to the default start path.
                            startDefault(context, qapApp);
                            return;
                        }

                        // qapApp is filled in before registerApp, so the registered entry carries
                        // the package version, the QAP type and the raw JSON.
                        qapApp.setVersionName(qapJson.getVersion());
                        qapApp.setAppType("QAP");
                        qapApp.setQAPJson(qapJson.getRawQAPJson());
                        QAPAppManager.getInstance().registerApp(qapApp.getSpaceId(), qapApp.getId(), qapApp, qapJson);
                        // Unlike startDefault, this intent sets no page value, so the app is
                        // opened by space id, app id and key alone.
                        QAPAppPageIntent pageIntent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_APP);
                        pageIntent.setSpaceId(qapApp.getSpaceId());
                        pageIntent.setAppId(qapApp.getId());
                        pageIntent.setAppKey(qapApp.getAppKey());
                        // start quick app
                        IWB.getInstance().startPage(context, pageIntent);
                    } catch (QAPJsonException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RegisterAppException e) {
                        e.printStackTrace();
                    } catch (StartAppException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDownloadFail(String errorCode, String errorMsg) {
                    try {
                        startDefault(context, qapApp);
                    } catch (QAPJsonException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (StartAppException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUnzipFail(String errorCode, String errorMsg) {
                    try {
                        startDefault(context, qapApp);
                    } catch (QAPJsonException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (StartAppException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            startDefault(context, qapApp);
        }
    }


    /**
     * A RegisterAppException from refreshApp is printed and the start still goes ahead; the other
     * checked exceptions from startPage propagate to the caller. Here the app id passes through
     * String.valueOf and the app URL becomes the page value.
     */
    private static void startDefault(Context context, QAPApp qapApp) throws QAPJsonException, JSONException, StartAppException {
        try {
            IWB.getInstance().refreshApp(qapApp.getSpaceId(), qapApp, true);
        } catch (RegisterAppException e) {
            e.printStackTrace();
        }
        QAPAppPageIntent pageIntent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_APP);
        pageIntent.setSpaceId(qapApp.getSpaceId());
        pageIntent.setAppId(String.valueOf(qapApp.getId()));
        pageIntent.setPageValue(qapApp.getUrl());
        pageIntent.setAppKey(qapApp.getAppKey());
        IWB.getInstance().startPage(context, pageIntent);
    }

    /**
     * 预下载QAP包
     */
    @WorkerThread
    public static void downloadQAPPackages(final Context context, List<QAPApp> qapApps) throws QAPJsonException, JSONException {
        // A null or empty list does nothing; each app is queued with a null callback, so no result
        // is reported here.
        if (qapApps != null && qapApps.size() > 0) {
            for (QAPApp qapApp : qapApps) {
                QAPPackageDownloader.getInstance().downloadPackage("", qapApp, null);
            }
        }
    }

}
