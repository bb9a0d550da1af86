/*
 * Loads a debug build of a QAP app from a qap.json descriptor, and optionally from a zip package,
 * then launches its page. process() shows a loading toast and calls obtainQapJsonString(), which
 * fetches the descriptor with a blocking HTTP GET. When packageURL is set, it downloads the zip
 * and reads qap.json from inside the zip instead. Both paths end in startQAP(), which checks SDK
 * version compatibility, builds or updates the QAPApp record, updates QAPDebugger's debuggable
 * lists and starts the page. setPackageURL() must be called before process() for the package path
 * to be taken.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPJson;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPJsonParser;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.taobao.qui.component.CoToast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QAPStartDebugURIProcessor extends AbsQAPURIProcessor {

    private static final String sTAG = "QAPStartDebugURIProcessor";

    private String qapJsonURL;
    /**
     * Non-empty means package mode: the descriptor comes from the zip, and startQAP() removes the
     * app from the debuggable list instead of adding it.
     */
    private String packageURL;

    public QAPStartDebugURIProcessor(String spaceId, Activity activity, String qapJsonURL, String targetUrl) {
        super(spaceId, activity, targetUrl);
        this.qapJsonURL = qapJsonURL;
    }

    public QAPStartDebugURIProcessor(String spaceId, Activity activity, String qapJsonURL) {
        super(spaceId, activity, null);
        this.qapJsonURL = qapJsonURL;
    }

    /**
     * Returns this so the factory can chain it onto the constructor.
     */
    public QAPStartDebugURIProcessor setPackageURL(String packageURL) {
        this.packageURL = packageURL;
        return this;
    }

    /**
     * The descriptor is always fetched first; in package mode the fetched string is not what
     * reaches startQAP().
     */
    private void obtainQapJsonString() {
        String qapJsonStr = downloadQapJsonToString(qapJsonURL);
        if (!TextUtils.isEmpty(packageURL)) {
            // The cached file name depends only on the MD5 of packageURL, so the same URL always
            // maps to the same pkg_<md5>.zip in the app cache dir.
            QAPDownloader.getInstane().download(IWB.getApplication(), "",
                    packageURL, "", FileUtils.getAppCacheDir().getAbsolutePath(), "pkg_" + MD5Utils.getMD5String(packageURL) + ".zip", new UpdateCallback() {
                        @Override
                        public void onDownloadStart() {
                        }

                        @Override
                        public void onDownloadSuccess(File file) {

                            // Collects the qap.json lines; readLine() drops the line breaks, so
                            // the text reaches the parser as one joined line.
                            StringBuilder builder = new StringBuilder();
                            BufferedInputStream bis = null;
                            ZipInputStream zis = null;
                            ZipFile zipFile = null;
                            try {
                                // ZipFile opens an entry's content, while the ZipInputStream is
                                // only used to walk the entry names.
                                zipFile = new ZipFile(file);
                                bis = new BufferedInputStream(new FileInputStream(file));
                                zis = new ZipInputStream(bis);
                                ZipEntry ze = null;
                                while ((ze = zis.getNextEntry()) != null) {
                                    // Matches only a root-level entry named qap.json, ignoring
                                    // case; "dir/qap.json" does not match. With no match, builder
                                    // stays empty and startQAP() shows the failure toast.
                                    if ("qap.json".equalsIgnoreCase(ze.getName())) {
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(ze)));
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            builder.append(line);
                                        }
                                        reader.close();
                                    }
                                }
                                zis.closeEntry();
                                startQAP(builder.toString(), file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(bis);
                                IOUtils.closeQuietly(zis);
                            }
                        }

                        @Override
                        public void onUnzipSuccess(File file) {

                        }

                        @Override
                        public void onDownloadFail(String errorode, String errorMsg) {

                        }

                        @Override
                        public void onUnzipFail(String errorode, String errorMsg) {

                        }
                    });
        } else {
            // qapJsonStr is null if the download threw; startQAP() treats that the same as empty.
            startQAP(qapJsonStr, null);
        }
    }


    /**
     * Runs only on a non-empty descriptor; every failure inside, including a parse error or a bad
     * debug port, is caught and printed, and no page starts.
     */
    private void startQAP(String qapJsonStr, File zipFile) {
        if (TextUtils.isEmpty(qapJsonStr)) {
            CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_failed_to_get_qapjson_unable_to));
        } else {
            try {
                QAPJsonParser qapJsonParser = new QAPJsonParser(activity, spaceId, "");
                QAPJson qapJson = qapJsonParser.parse(qapJsonStr);

                String localSDKVerison = JSServiceManager.getVersion();
                String targetSDKVerison = JSServiceManager.getOverWriteVersion();
                // Example: target 1.2.0, local 1.5.0, created 1.3.0 passes the range test; created
                // 1.6.1 with local 1.6.0 fails the range but passes because both begin with "1.6".
                // The && binds tighter than the ||.
                String createdVerison = qapJson.getJssdk();
                // targetSDK <= created <= local, or created and local share their first three characters
                if (VersionUtils.compareVersion(createdVerison, targetSDKVerison) >= 0 && VersionUtils.compareVersion(localSDKVerison, createdVerison) >= 0
                        || (createdVerison.length() >= 3 && localSDKVerison.length() >= 3 && TextUtils.equals(createdVerison.substring(0, 3), localSDKVerison.substring(0, 3)))) {
                    Bundle bun = new Bundle();
                    // A new record uses the appKey as its id; an existing record whose id differs
                    // from its appKey gets need_sso set in the launch bundle.
                    QAPApp qapPlugin = QAPAppManager.getInstance().queryPluginByAppKey(spaceId, qapJson.getAppKey());
                    if (qapPlugin == null) {
                        qapPlugin = new QAPApp();
                        qapPlugin.setAppType("QAP");
                        qapPlugin.setId(qapJson.getAppKey());
                        qapPlugin.setSpaceId(spaceId);
                        qapPlugin.setAppKey(qapJson.getAppKey());
                    } else if (!TextUtils.equals(qapPlugin.getId(), qapPlugin.getAppKey())) {
                        bun.putBoolean("need_sso", true);
                    }

                    // Overwrites the descriptor on every run; both version fields take qap.json's
                    // version string, and the MD5 is set to "debug".
                    qapPlugin.setQAPJson(qapJsonStr);
                    qapPlugin.setVersionCode(qapJson.getVersion());
                    qapPlugin.setVersionName(qapJson.getVersion());
                    qapPlugin.setPackageMD5("debug");

                    JSONObject pageParams = new JSONObject();
                    pageParams.put("from", QAPSDKManager.getInstance().getEnvironmentInfo().getTrackValue());
                    pageParams.put("version", QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion());
                    pageParams.put("ttid", QAPSDKManager.getInstance().getEnvironmentInfo().getTtid());

                    // mark as debuggable only when not loaded from a package
                    if (TextUtils.isEmpty(packageURL)) {
                        QAPDebugger.getInstance().addDebuggableApp(qapPlugin.getSpaceId(), qapPlugin.getId());
                    } else {
                        QAPDebugger.getInstance().removeDebuggableApp(qapPlugin.getSpaceId(), qapPlugin.getId());
                    }

                    QAPAppPageIntent pageIntent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_APP);
                    pageIntent.setSpaceId(spaceId);
                    pageIntent.setAppId(qapPlugin.getId());
                    pageIntent.setArgumentsBundle(bun);
                    pageIntent.setPageParams(pageParams);
                    // 需要端侧宿主来设置容器
                    Class appContainer = null;
                    // A host-supplied container class gets the debug details through bundle keys;
                    // otherwise the SDK itself is pointed at the debug proxy below.
                    if (QAPSDKManager.getInstance().getAppPushAdapter() != null) {
                        appContainer = QAPSDKManager.getInstance().getAppPushAdapter().getContainerClass(qapPlugin);
                    }
                    if (null != appContainer) {
                        pageIntent.setActivityClass(appContainer.getName());
                        bun.putBoolean("qap_plugin_debugable", true);
                        bun.putString("qap_plugin_debug_info", targetUrl);
                        bun.putString("qap_plugin_debug_spaceid", spaceId);
                        bun.putString("qap_plugin_debug_appid", qapPlugin.getId());
                    } else {
                        if (!TextUtils.isEmpty(targetUrl)) {
                            String debugInfo = targetUrl;
                            String debugInfoScheme = "qap://debug?debugInfo=";
                            if (targetUrl.contains(debugInfoScheme)) {
                                debugInfo = targetUrl.substring(debugInfoScheme.length());
                            }
                            JSONObject newDebugInfo = JSONObject.parseObject(debugInfo);
                            String ip = newDebugInfo.getString("ip");

                            int weexDebugPort = Integer.parseInt(newDebugInfo.getString("weexDebugPort"));
                            QAPDebugger.reloadSDK(IWB.getApplication(
                            ), "ws://" + ip + ":" + weexDebugPort + "/debugProxy/native");
                        }
                    }
                    // Runs in both the container and the non-container case, before the page
                    // starts.
                    QAPDebugger.getInstance().addDebuggablePackage(qapPlugin.getSpaceId(), qapPlugin.getId());
                    IWB.getInstance().startPage(activity, pageIntent);
                } else {
                    // The message shows the accepted range as target-local, followed by the
                    // version the app was built with.
                    CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_current_application_does_not_specify_qapsdk) + targetSDKVerison + "-" + localSDKVerison + IWB.getApplication().getString(R.string.qapdebug_activity_your_version_is) + createdVerison);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Downloads and launches synchronously on the calling thread; it always returns true, even
     * when the launch failed.
     */
    @Override
    public boolean process() {
        CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_loading_components_please_wait_a_moment));
        obtainQapJsonString();
        return true;
    }

    /**
     * Returns the body text of the GET whatever its HTTP status, or null if building, executing or
     * reading the request throws.
     */
    private String downloadQapJsonToString(String url) {
        String result = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder().get();
            builder.url(url);
            Response response = client.newCall(builder.build()).execute();
            result = response.body().string();
        } catch (Exception e) {
            Log.e("TAG", "downloadQapJsonToString() failed", e);
        }
        return result;
    }
}
