package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.aliweex.adapter.adapter.WXHttpAdapter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.strengthen.R;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * aliweex 定制HttpAdapter，支持qap://离线包加载与jsbundle缓存
 */

public class QAPHttpAdapter extends WXHttpAdapter {
    /**
     * 错误信息
     */
    public static final String ERR_UNKNOWN = "UNKNOWN_ERR";

    /**
     * Error code set on local loads when the page file is missing or reads as empty.
     */
    public static final String ERR_FILE_NOT_FOUND = "FILE_NOT_FOUND";

    /**
     * Error code set when a non-debuggable package's page fails the package manager's security
     * check.
     */
    public static final String ERR_INSECURITY = "ERR_INSECURITY";
    /**
     * 记录page加载失败重试的时间
     */
    private LruCache<String, Long> sRetryTimeMap = new LruCache<String, Long>(100);

    /**
     * Looks up the page record by the request's instance id; without a record every request takes
     * the plain network path, since both special paths require it.
     */
    @Override
    public void sendRequest(final WXRequest wxRequest, final OnHttpListener onHttpListener) {
        QAPAppPageRecord qapAppPageRecord = QAPSDKManager.getInstance().getPageRecord(wxRequest.instanceId);
        int tag = 0;
        if (qapAppPageRecord != null && qapAppPageRecord.getQAPApp() !=null && !TextUtils.isEmpty(qapAppPageRecord.getQAPApp().getId() )&& TextUtils.isDigitsOnly(qapAppPageRecord.getQAPApp().getId())) {
            // Keeps the low 16 bits of a numeric app id, e.g. id "70000" gives 70000 & 0xFFFF =
            // 4464; a missing or non-numeric id leaves the tag at 0.
            tag = Integer.parseInt(qapAppPageRecord.getQAPApp().getId()) & 0x0000FFFF;
        }
        // The header value is the fixed base plus the tag and is added on every path, creating the
        // parameter map when the request has none.
        if (wxRequest.paramMap != null) {
            wxRequest.paramMap.put("x-traffic-stat", String.valueOf(1518534656 + tag));
        } else {
            wxRequest.paramMap = new HashMap<>();
            wxRequest.paramMap.put("x-traffic-stat", String.valueOf(1518534656 + tag));
        }
        if (!TextUtils.isEmpty(wxRequest.url) && wxRequest.url.startsWith("qap://") && qapAppPageRecord != null) {
            loadFromLocal(qapAppPageRecord, wxRequest.url, onHttpListener);
        } else if (qapAppPageRecord != null
                && (qapAppPageRecord.getQAPAppPageIntent().getStartType() & QAPAppPageIntent.START_BY_URI_CACHE) == QAPAppPageIntent.START_BY_URI_CACHE
                && wxRequest.url.endsWith(".js")) {
            //如果缓存有jsbundle 获取缓存，否则请求server
            loadFromServerOrCache(qapAppPageRecord, wxRequest, onHttpListener);
        } else {
            // Only this path is wrapped in MyOnHttpListener; the cache path's network fallback
            // passes callbacks on without any tracking.
            super.sendRequest(wxRequest, new MyOnHttpListener(wxRequest, onHttpListener));
        }
    }

    /**
     * 获取去除参数以后的URL
     *
     * @param url 原始URL， 带参数
     * @return 去除参数以后的URL, 如果URL为null， 直接返回。
     */
    public String getNakedValue(String url) {
        String nakedUrl = url;
        if (!TextUtils.isEmpty(url)) {
            int pos = url.indexOf("?");
            if (pos > 0) {
                nakedUrl = url.substring(0, pos);
            }
        }
        return nakedUrl;
    }

    /**
     * 尝试获取缓存的jsbundle
     * 当获取失败时，请求网络并存入缓存
     */
    private void loadFromServerOrCache(final QAPAppPageRecord qapAppPageRecord, WXRequest request, final OnHttpListener onHttpListener) {

        QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();

        //加载缓存的jsbundle
        BufferedSource fileReadSource = null;
        long startTime = System.currentTimeMillis();
        String bundleContent = null;
        QAPApp qapApp = qapAppPageRecord.getQAPApp();
        try {
            File bundleUrldir;
            // Cache files live in the app's directory when the record has an app, otherwise in the
            // shared "BundleUrl" space directory; the write step below picks the directory the
            // same way.
            if (qapApp != null) {
                bundleUrldir = qapPackageManager.getAppDirectory(qapApp.getSpaceId(), qapApp.getId());
            } else {
                bundleUrldir = qapPackageManager.getSpaceDirectory("BundleUrl");
            }
            // If the directory is missing and cannot be created, the cache is skipped and control
            // falls through to the network request.
            if (!bundleUrldir.exists() && !bundleUrldir.mkdirs()) {
                IWBLogUtilsExt.w(qapAppPageRecord, "下载js" + "bundle失败" + "，mkdir fail:" + bundleUrldir.getAbsolutePath());
            } else {
                // The file name is the MD5 of the full URL, query included, so the same script
                // with a different query string gets its own cache entry.
                File bundleUrlfile = new File(bundleUrldir, MD5Utils.getMD5String(request.url));
                // Zero-length or unreadable files count as a cache miss.
                if (bundleUrlfile.exists() && bundleUrlfile.canRead() && bundleUrlfile.length() > 0) {
                    fileReadSource = Okio.buffer(Okio.source(bundleUrlfile));
                    bundleContent = fileReadSource.readString(Charset.forName("UTF-8"));
                }
                // Empty content read from the file is also a miss; a hit returns here even when
                // there is no listener, so no network request is made.
                if (!TextUtils.isEmpty(bundleContent)) {
                    if (onHttpListener != null) {
                        //从缓存中获取到的
                        long spendTime = System.currentTimeMillis() - startTime;
                        // A hit is reported as status 200 with the file text as originalData and
                        // the read time in ms as qapSpendTime.
                        WXResponse wxResponse = new WXResponse();
                        if (wxResponse.extendParams == null) {
                            wxResponse.extendParams = new HashMap<>();
                        }
                        wxResponse.extendParams.put("qapSpendTime", spendTime);
                        wxResponse.statusCode = "200";
                        wxResponse.originalData = bundleContent.getBytes();
                        wxResponse.extendParams.put("requestType", "qapApp");
                        wxResponse.extendParams.put("connectionType", "qapApp");
                        IWBLogUtilsExt.d(qapAppPageRecord, "下载js" + "bundle成功" + " was returned");
                        onHttpListener.onHttpFinish(wxResponse);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception while reading the cache is logged and treated as a miss; the finally
            // block closes the source before the network request starts.
            IWBLogUtilsExt.e(qapAppPageRecord, "下载js" + "bundle失败" + "， Read cache failed ,js url : " + request.url, e);
        } finally {
            IOUtils.closeQuietly(fileReadSource);
        }
        //请求网络并保存文件到缓存
        super.sendRequest(request, new OnHttpListener() {
            @Override
            public void onHttpStart() {
                if (onHttpListener != null) {
                    onHttpListener.onHttpStart();
                }
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
                if (onHttpListener != null) {
                    onHttpListener.onHeadersReceived(statusCode, headers);
                }
            }

            @Override
            public void onHttpUploadProgress(int uploadProgressCount) {
                if (onHttpListener != null) {
                    onHttpListener.onHttpUploadProgress(uploadProgressCount);
                }
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
                if (onHttpListener != null) {
                    onHttpListener.onHttpResponseProgress(loadedLength);
                }
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                // The caller gets the response before the cache file is written, so a failed write
                // does not affect this load.
                if (onHttpListener != null) {
                    onHttpListener.onHttpFinish(response);
                }
                String bundleContent = response.data;
                // originalData, when present, replaces data as the text to cache, decoded with the
                // platform default charset.
                if (response.originalData != null) {
                    bundleContent = new String(response.originalData);
                }
                // Only a status of three digits starting with 2, with non-empty content, is
                // written to the cache; any other outcome is only logged.
                if (response.statusCode != null && response.statusCode.matches("2\\d\\d") && !TextUtils.isEmpty(bundleContent)) {
                    QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
                    BufferedSink fileWriteSink = null;
                    try {

                        File bundleUrldir;
                        if (qapApp != null) {
                            bundleUrldir = qapPackageManager.getAppDirectory(qapApp.getSpaceId(), qapApp.getId());
                        } else {
                            bundleUrldir = qapPackageManager.getSpaceDirectory("BundleUrl");
                        }
                        if (bundleUrldir.exists() || bundleUrldir.exists() || bundleUrldir.mkdirs()) {
                            File bundleUrlfile = new File(bundleUrldir, MD5Utils.getMD5String(request.url));
                            // Okio.sink replaces the file's contents, so each successful fetch
                            // rewrites the entry as UTF-8.
                            fileWriteSink = Okio.buffer(Okio.sink(bundleUrlfile));
                            fileWriteSink.writeUtf8(bundleContent);
                        }
                    } catch (Exception e) {
                        IWBLogUtilsExt.e(qapAppPageRecord, "下载js" + "bundle失败" + "， Read cache failed ,js url : " + request.url);
                    } finally {
                        IOUtils.closeQuietly(fileWriteSink);
                    }
                } else {
                    IWBLogUtilsExt.w(qapAppPageRecord, "下载js" + "bundle失败" + "，" + " with url " + request.url + " return empty");
                }
            }
        });
    }


    @NonNull
    public String getActualValue(String url) {
        return url.substring("qap://".length());
    }

    /**
     * 使用离线包加载文件
     * <p>
     * 本实现使用当前版本的离线包来加载。
     * 如果文件不存在，且距上次加载失败不足30分钟，则尝试使用base离线包来加载；
     * 访问onCreate时不尝试base离线包。
     *
     * @param qapAppPageRecord QAPPageRecord
     * @param url              文件标识
     * @param onHttpListener   回调
     */
    private void loadFromLocal(QAPAppPageRecord qapAppPageRecord, String url, OnHttpListener onHttpListener) {
        // One response object is created here and filled by whichever branch answers, including
        // readLoadFile, which relies on extendParams already existing.
        WXResponse wxResponse = new WXResponse();
        if (wxResponse.extendParams == null) {
            wxResponse.extendParams = new HashMap<>();
        }
        String page = null;
        try {
            long startTime = System.currentTimeMillis();
            String actualValue = getActualValue(url);
            String pathKey = "qap";
            String pathValue = actualValue;
            if (url.startsWith("qap://")) {
                // The query is cut off at the first "?": "pages/index.js?a=1" becomes
                // "pages/index.js".
                String[] split = pathValue.split("\\?");
                if (split.length >= 2) {
                    pathValue = split[0];
                }
            }
            // The page is always rooted in the package's "qap" folder: "pages/index.js" and
            // "/pages/index.js" both give "qap/pages/index.js".
            if (pathValue.startsWith("/")) {
                page = pathKey + pathValue;
            } else {
                page = pathKey + "/" + pathValue;
            }
            QAPApp qapApp = qapAppPageRecord.getQAPApp();
            // The current package is found by space id, app id and package MD5; a null or missing
            // directory is treated the same as a missing file.
            File appDir = QAPPackageManager.getInstance().getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
            File checkFile = null;
            if (appDir != null && appDir.exists()) {
                checkFile = new File(appDir, page);
            }
            if (checkFile != null && checkFile.exists()) {
                // readLoadFile calls the listener itself; exceptions other than IOException thrown
                // there are caught below and reported as ERR_UNKNOWN.
                readLoadFile(qapAppPageRecord, appDir, page, startTime, url, wxResponse, onHttpListener);
                IWBLogUtilsExt.d(qapAppPageRecord, "加载离线包" + "，" + " with page :" + checkFile);
            } else {
                //如果实在没找到，尝试去base包找
                //onCreate页面不走base包重试
                if (!TextUtils.equals("qap/lifecycle/onCreate.js", page)) {
                    // The map holds, per app id, the elapsedRealtime of the last miss; the base
                    // package is tried only when an earlier miss was recorded less than 30 minutes
                    // ago.
                    Long elapsedTime = sRetryTimeMap.get(qapApp.getId());
                    // 30 * 60 * 1000 = 1,800,000 ms: with a miss at time t and another at t + 10
                    // min, the first only records its time and the second tries the base package.
                    if (elapsedTime != null && (SystemClock.elapsedRealtime() - elapsedTime < 30 * 60 * 1000)) {
                        File destDir = QAPPackageManager.getInstance().getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getBasePackageMD5());
                        if (destDir != null && destDir.exists()) {
                            File destFile = new File(destDir, page);
                            if (destFile != null && destFile.exists()) {
                                // A base-package hit returns without touching the retry map, so
                                // the time of the earlier miss stays recorded.
                                readLoadFile(qapAppPageRecord, destDir, page, startTime, url, wxResponse, onHttpListener);
                                return;
                            }
                        }
                    }
                    // Reached when there was no recent miss or the base package lacks the page
                    // too; storing the current time restarts the 30-minute window for this app.
                    sRetryTimeMap.put(qapApp.getId(), SystemClock.elapsedRealtime());
                }
                IWBLogUtilsExt.w(qapAppPageRecord, "加载离线包失败" + "，" + " page not exists :" + checkFile);
                // The missing-file message comes from the app's string resources; with no listener
                // the failure is only logged.
                if (onHttpListener != null) {
                    wxResponse.errorCode = ERR_FILE_NOT_FOUND;
                    wxResponse.errorMsg = IWB.getApplication().getString(R.string.qap_start_page_err_not_found_file);
                    onHttpListener.onHttpFinish(wxResponse);
                }
            }
        } catch (Exception e) {
            // Any exception while resolving or loading, including runtime exceptions from
            // readLoadFile, is reported as ERR_UNKNOWN with its message.
            IWBLogUtilsExt.e(qapAppPageRecord, "加载离线" + "jsbundle失败" + "，" + " with exception", e);
            if (onHttpListener != null) {
                wxResponse.errorCode = ERR_UNKNOWN;
                wxResponse.errorMsg = e.getMessage();
                onHttpListener.onHttpFinish(wxResponse);
            }
        }
    }

    private void readLoadFile(QAPAppPageRecord qapAppPageRecord, File bundleDir, String page, long startTime, String url, WXResponse wxResponse, OnHttpListener onHttpListener) {
        boolean isInsecurity = false;
        try {
            File bundleFile = new File(bundleDir, page);
            // Packages the debugger marks as debuggable skip the security check, so isInsecurity
            // stays false for them.
            if (!QAPDebugger.getInstance().checkPackageIsDebuggable(qapAppPageRecord.getQAPApp().getSpaceId(), qapAppPageRecord.getQAPApp().getId())) {
                QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
                isInsecurity = !qapPackageManager.checkPageIsSecurity(qapAppPageRecord.getQAPAppPage(), bundleDir, bundleFile);
            } else {
                IWBLogUtilsExt.d(qapAppPageRecord, "加载离线" + "jsbundle" + " with isUseDebug true");
            }
            // An insecure page is answered with ERR_INSECURITY and is never read.
            if (isInsecurity) {
                IWBLogUtilsExt.w(qapAppPageRecord, "加载离线" + "jsbundle" + " isInsecurity true");
                if (onHttpListener != null) {
                    wxResponse.errorCode = ERR_INSECURITY;
                    wxResponse.errorMsg = "Page insecurity!";
                    onHttpListener.onHttpFinish(wxResponse);
                }
                return;
            }
            String bundleContent = FileUtils.readUtf8File(bundleFile);
            Log.d("qap-app", "读取文件耗时: " + (System.currentTimeMillis() - startTime) + "ms, url:" + url);
            // An empty file is reported as ERR_FILE_NOT_FOUND with the message "empty", the same
            // code as a missing file.
            if (TextUtils.isEmpty(bundleContent)) {
                IWBLogUtilsExt.w(qapAppPageRecord, "加载离线" + "jsbundle失败" + "， bundleContent is empty");
                if (onHttpListener != null) {
                    wxResponse.errorCode = ERR_FILE_NOT_FOUND;
                    wxResponse.errorMsg = "empty";
                    onHttpListener.onHttpFinish(wxResponse);
                }
            } else {
                if (onHttpListener != null) {
                    // qapSpendTime counts from loadFromLocal's start, so it includes path
                    // resolution and the security check, not only the file read.
                    long spendTime = System.currentTimeMillis() - startTime;
                    wxResponse.extendParams.put("qapSpendTime", spendTime);
                    wxResponse.statusCode = "200";
                    wxResponse.originalData = bundleContent.getBytes();
                    wxResponse.extendParams.put("requestType", "qapApp");
                    wxResponse.extendParams.put("connectionType", "qapApp");
                    IWBLogUtilsExt.d(qapAppPageRecord, "加载离线" + "jsbundle成功" + " was returned");
                    onHttpListener.onHttpFinish(wxResponse);
                }
            }
        } catch (IOException e) {
            // An IOException raised anywhere in this method is answered with ERR_UNKNOWN and its
            // message.
            IWBLogUtilsExt.e(qapAppPageRecord, "加载离线" + "jsbundle失败" + "，" + " with exception", e);
            if (onHttpListener != null) {
                wxResponse.errorCode = ERR_UNKNOWN;
                wxResponse.errorMsg = e.getMessage();
                onHttpListener.onHttpFinish(wxResponse);
            }
        }
    }

    /**
     * Listener for plain network requests: progress callbacks pass straight through, while
     * onHttpFinish sends tracking data before handing the response on.
     */
    private class MyOnHttpListener implements OnHttpListener {
        private OnHttpListener onHttpListener;
        private WXRequest wxRequest;

        MyOnHttpListener(WXRequest wxRequest, OnHttpListener onHttpListener) {
            this.onHttpListener = onHttpListener;
            this.wxRequest = wxRequest;
        }

        @Override
        public void onHttpStart() {
            if (onHttpListener != null) {
                onHttpListener.onHttpStart();
            }
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            if (onHttpListener != null) {
                onHttpListener.onHeadersReceived(statusCode, headers);
            }
        }

        @Override
        public void onHttpUploadProgress(int uploadProgressCount) {
            if (onHttpListener != null) {
                onHttpListener.onHttpUploadProgress(uploadProgressCount);
            }
        }

        @Override
        public void onHttpResponseProgress(int loadedLength) {
            if (onHttpListener != null) {
                onHttpListener.onHttpResponseProgress(loadedLength);
            }
        }

        @Override
        public void onHttpFinish(WXResponse response) {
            JSONObject argJson = new JSONObject();
            JSONObject trackJson = new JSONObject();
            JSONObject dimensionValuesJson = new JSONObject();
            JSONObject measurValuesJson = new JSONObject();
            // The record is looked up again at finish time; if it or its app is absent, app key
            // and version are left out of both reports.
            QAPAppPageRecord qapAppPageRecord = QAPSDKManager.getInstance().getPageRecord(wxRequest.instanceId);
            if (qapAppPageRecord != null) {
                QAPApp qapApp = qapAppPageRecord.getQAPApp();
                if (qapApp != null) {
                    dimensionValuesJson.put("appKey", qapApp.getAppKey());
                    dimensionValuesJson.put("qapAppVersion", qapApp.getVersionName());

                    argJson.put("appKey", qapApp.getAppKey());
                    argJson.put("qapAppVersion", qapApp.getVersionName());
                }
            }
            // The query string is dropped before the URL is reported.
            String requestUrl = getNakedValue(wxRequest.url);

            argJson.put("url", requestUrl);
            dimensionValuesJson.put("url", requestUrl);
            // The load statistic is sent only when the response carries actualNetworkTime as a
            // Long; otherwise only the alarm below is sent.
            if (response != null && response.extendParams != null && response.extendParams.get("actualNetworkTime") instanceof Long) {
                measurValuesJson.put("time", (Long) (response.extendParams.get("actualNetworkTime")));
                trackJson.put("dimensionValues", dimensionValuesJson);
                trackJson.put("measureValues", measurValuesJson);

                QAPSDKManager.getInstance().getUserTrackAdapter().trackStat("qapfetch", "load", trackJson);
            }

            JSONObject alarmJson = new JSONObject();
            alarmJson.put("arg", argJson);

            // A null response or status "-1" is reported as a connection failure; this null check
            // also guards the response reads in the later branches.
            if (response == null || "-1".equals(response.statusCode)) {
                alarmJson.put("isSuccess", false);
                alarmJson.put("errorCode", "-1");
                alarmJson.put("errorMsg", "ERR_CONNECT_FAILED");
                if (response == null) {
                    IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，" + " response is null");
                } else {
                    IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，" + "statusCode is -1");
                }
            } else if (!TextUtils.isEmpty(response.statusCode) && TextUtils.isDigitsOnly(response.statusCode)) {
                int statusCode = Integer.parseInt(response.statusCode);
                if (statusCode >= 200 && statusCode <= 299) {
                    alarmJson.put("isSuccess", true);
                    IWBLogUtilsExt.d(qapAppPageRecord, "fetch请求成功，" + " with statusCode " + response.statusCode);
                } else {
                    alarmJson.put("isSuccess", false);
                    alarmJson.put("errorCode", response.statusCode);
                    alarmJson.put("errorMsg", response.errorMsg);
                    IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，" + "with statusCode " + response.statusCode + " errorMsg:" + response.errorMsg);
                }
            } else if (!TextUtils.isEmpty(response.errorCode)) {
                alarmJson.put("isSuccess", false);
                alarmJson.put("errorCode", response.errorCode);
                alarmJson.put("errorMsg", response.errorMsg);
                IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，" + " with errorCode " + response.errorCode);
            } else {
                // Anything else, such as an empty or non-numeric status with no errorCode, is
                // reported as a failure using the status itself.
                IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，" + " with statusCode " + response.statusCode);
                alarmJson.put("isSuccess", false);
                alarmJson.put("errorCode", response.statusCode);
                alarmJson.put("errorMsg", response.errorMsg);
            }
            // The fetch alarm is sent for every finished request, success or not.
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qapfetch", "fetch", alarmJson);

            // The caller is notified only after both reports are sent.
            if (onHttpListener != null) {
                onHttpListener.onHttpFinish(response);
            }
        }
    }
}
