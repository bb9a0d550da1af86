package com.alibaba.icbu.iwb.extension.adapter;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.aliweex.adapter.adapter.WXHttpAdapter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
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

public class QAPHttpAdapter extends WXHttpAdapter {
    /**
     * These three constants are put into WXResponse.errorCode by the local-load paths, so
     * listeners can tell a missing page, a failed security check and an exception apart.
     */
    public static final String ERR_FILE_NOT_FOUND    = "FILE_NOT_FOUND";
    public static final String ERR_INSECURITY       = "ERR_INSECURITY";
    public static final String ERR_UNKNOWN         = "UNKNOWN_ERR";
    /**
     * Maps an app id to the elapsedRealtime of its last local-page miss; at most 100 app ids are
     * kept, with least recently used entries evicted. loadFromLocal uses it to decide whether a
     * miss may retry the base package.
     */
    private LruCache<String, Long> sRetryTimeMap = new LruCache(100);

    @Override
    public void sendRequest(WXRequest request, OnHttpListener listener) {
        QAPAppPageRecord record = QAPSDKManager.getInstance().getPageRecord(request.instanceId);
        int systemCode=0;
        // Only a non-empty, all-digit app id contributes; otherwise systemCode stays 0 and the
        // parameter is the bare base value.
        if(record != null&& record.getQAPApp() != null && !TextUtils.isEmpty(record.getQAPApp().getId())&&TextUtils.isDigitsOnly(record.getQAPApp().getId())){
            // Keeps the low 16 bits of the id, e.g. id "70000" (0x11170) gives 0x1170 = 4464,
            // which is then added to the fixed base.
            systemCode=Integer.parseInt(record.getQAPApp().getId())&0x0000ffff;
        }
        // The parameter is added whether or not the caller supplied a map, so every routed request
        // carries it, local and cached loads included.
        if(request.paramMap != null){
            request.paramMap.put("x-traffic-stat",String.valueOf(0x5a830000+systemCode));//systemCode 2bytes
        }else{
            request.paramMap = new HashMap<>();
            request.paramMap.put("x-traffic-stat",String.valueOf(0x5a830000+systemCode));
        }

        if (!TextUtils.isEmpty(request.url) && request.url.startsWith("qap://") && record != null) {
            loadFromLocal(record, request.url, listener);
        }else if(record != null&& (record.getQAPAppPageIntent().getStartType() & QAPAppPageIntent.START_BY_URI_CACHE)==QAPAppPageIntent.START_BY_URI_CACHE && request.url.endsWith(".js")){
            loadFromServerOrCache(record, request, listener);

        }else {
            // Plain network requests are wrapped so that the result is tracked before the caller
            // sees it.
            super.sendRequest(request, new MyOnHttpListener(request, listener));
        }
    }

    public String getNakedValue(String value){
        if (!TextUtils.isEmpty(value)) {
            int atIndex = value.indexOf("?");
            if (atIndex > 0) {
                value = value.substring(0, atIndex);
            }
        }
        return value;
    }



    // 优先读取本地缓存的jsbundle，没有缓存时走网络请求并写入缓存
    private void loadFromServerOrCache(final QAPAppPageRecord record, final WXRequest request, final OnHttpListener listener) {
        // Serves a previously fetched bundle from disk when one exists; otherwise fetches it and
        // stores a successful body for the next load. The cache file name is the MD5 of the full
        // URL, query included, so URLs differing only in query are cached separately.
        QAPPackageManager packageManager = QAPPackageManager.getInstance();
        long beginTime = System.currentTimeMillis();
        String bundleContent = null;
        final QAPApp qapApp = record.getQAPApp();

        BufferedSource source = null;
        try {
            File directory = null;
            if (qapApp != null) {
                directory = packageManager.getAppDirectory(qapApp.getSpaceId(), qapApp.getId());
            } else {
                // Without an app, bundles share the "BundleUrl" space directory instead of a
                // per-app one.
                directory = packageManager.getSpaceDirectory("BundleUrl");
            }
            // Equivalent to "exists or could be created". If neither holds, the read is skipped
            // and control falls through to the network fetch.
            if (!(directory.exists() || (!directory.exists() && directory.mkdirs()))) {
                IWBLogUtilsExt.w(record, "下载jsbundle失败，mkdir fail:" + directory.getAbsolutePath());
            } else {
                File file = new File(directory, MD5Utils.getMD5String(request.url));
                // An empty or unreadable file counts as a miss, and so does content that reads
                // back empty.
                if (file.exists() && file.canRead() && file.length() > 0) {
                    source = Okio.buffer(Okio.source(file));
                    bundleContent = source.readString(Charset.forName("UTF-8"));
                }
                if (!TextUtils.isEmpty(bundleContent)) {
                    if (listener != null) {
                        long readSpendTime = System.currentTimeMillis() - beginTime;
                        WXResponse response = new WXResponse();
                        if (response.extendParams == null) {
                            response.extendParams = new HashMap<>();
                        }
                        response.extendParams.put("qapSpendTime", readSpendTime);
                        response.statusCode = "200";
                        // getBytes uses the platform default charset even though the file was
                        // decoded as UTF-8.
                        response.originalData = bundleContent.getBytes();
                        response.extendParams.put("requestType", "qapApp");
                        response.extendParams.put("connectionType", "qapApp");
                        IWBLogUtilsExt.d(record, "下载jsbundle成功 was returned");
                        listener.onHttpFinish(response);
                    }
                    // A cache hit returns here, so no network request is made and the cached copy
                    // is not refreshed.
                    return;
                }
            }
        } catch (Exception e) {
            IWBLogUtilsExt.e(record, "下载jsbundle失败， Read cache failed ,js url : " + request.url, e);
        } finally {
            // Runs for both hit and miss paths; source stays null when no file was opened.
            IOUtils.closeQuietly(source);
        }

        // 加载fetch请求
        super.sendRequest(request, new OnHttpListener() {
            @Override
            public void onHttpStart() {
                if (listener != null) {
                    listener.onHttpStart();
                }
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
                if (listener != null) {
                    listener.onHeadersReceived(statusCode, headers);
                }
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
                if (listener != null) {
                    listener.onHttpUploadProgress(uploadProgress);
                }
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
                if (listener != null) {
                    listener.onHttpResponseProgress(loadedLength);
                }
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                // The caller is notified before the body is written to disk, so a slow or failing
                // write never delays or changes the delivered response.
                if(listener != null){
                    listener.onHttpFinish(response);
                }
                // originalData, when present, takes precedence over the data string as the text to
                // cache.
                String content = response.data;
                if (response.originalData != null){
                    content = new String(response.originalData);
                }
                // Only 2xx status strings with a non-empty body are cached. For example, "304" or
                // a null status skips writing and logs a warning.
                if (response.statusCode != null && response.statusCode.matches("2\\d\\d") && !TextUtils.isEmpty(content)) {
                    BufferedSink sink = null;
                    QAPPackageManager packageManager = QAPPackageManager.getInstance();
                    try {
                        File directory = null;
                        if (qapApp != null) {
                            directory = packageManager.getAppDirectory(qapApp.getSpaceId(), qapApp.getId());
                        } else {
                            directory = packageManager.getSpaceDirectory("BundleUrl");
                        }

                        // The directory is resolved again here because this callback may run long
                        // after the read attempt.
                        if (directory.exists() || (!directory.exists() && directory.mkdirs())) {
                            File file = new File(directory, MD5Utils.getMD5String(request.url));
                            sink = Okio.buffer(Okio.sink(file));
                            sink.writeUtf8(content);
                        }
                    } catch (Exception e) {
                        IWBLogUtilsExt.e(record, "下载jsbundle失败， Read cache failed ,js url : " + request.url);
                    } finally {
                        IOUtils.closeQuietly(sink);
                    }
                } else {
                    IWBLogUtilsExt.w(record, "下载jsbundle失败， with url " + request.url+" return empty");
                }
            }
        });
    }

    /**
     * Wraps the caller's listener for network requests. The four progress callbacks are passed
     * straight through; only onHttpFinish adds tracking before forwarding.
     */
    private class MyOnHttpListener implements OnHttpListener {

        private OnHttpListener onHttpListener;
        private WXRequest wxRequest;

        MyOnHttpListener(WXRequest request, OnHttpListener listener) {
            this.onHttpListener = listener;
            this.wxRequest = request;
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
        public void onHttpUploadProgress(int uploadProgress) {
            if (onHttpListener != null) {
                onHttpListener.onHttpUploadProgress(uploadProgress);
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

            // arg feeds the alarm below, while dimensions and measuresValue feed the load-time
            // stat; app key and version go into both.
            JSONObject arg = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject dimensions = new JSONObject();
            JSONObject measuresValue = new JSONObject();
            QAPAppPageRecord record = QAPSDKManager.getInstance().getPageRecord(wxRequest.instanceId);
            if (record != null) {
                QAPApp app = record.getQAPApp();
                if (app != null) {
                    dimensions.put("appKey", app.getAppKey());
                    dimensions.put("qapAppVersion", app.getVersionName());
                    arg.put("appKey", app.getAppKey());
                    arg.put("qapAppVersion", app.getVersionName());
                }
            }
            String url = getNakedValue(wxRequest.url);
            //埋点时不包含?后的字符
            arg.put("url", url);
            dimensions.put("url", url);
            // The timing stat is sent only when the response carries actualNetworkTime as a Long;
            // the success/failure alarm below is sent in every case.
            if(response != null && response.extendParams != null && response.extendParams.get("actualNetworkTime") instanceof Long){
                measuresValue.put("time", (Long)response.extendParams.get("actualNetworkTime"));
                data.put("dimensionValues",dimensions);
                data.put("measureValues",measuresValue);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackStat("qapfetch", "load", data);
            }

            JSONObject monitorArg = new JSONObject();
            monitorArg.put("arg", arg);
            // Classification order: a null response or status "-1" means a connection failure; an
            // all-digit status is judged by the 200–299 range; otherwise a non-empty errorCode
            // wins; anything left is reported as a failure with the raw status.
            if (response == null || "-1".equals(response.statusCode)) {
                monitorArg.put("isSuccess", false);
                monitorArg.put("errorCode", "-1");
                monitorArg.put("errorMsg", "ERR_CONNECT_FAILED");
                if (response == null) {
                    IWBLogUtilsExt.w(record, "fetch请求失败， response is null");
                } else {
                    IWBLogUtilsExt.w(record, "fetch请求失败，statusCode is -1");
                }
            } else if (TextUtils.isDigitsOnly(response.statusCode)) {
                int code = Integer.parseInt(response.statusCode);
                // For example, "204" counts as success, while "404" or "500" records the status
                // string as the error code.
                if (code < 200 || code > 299) {
                    monitorArg.put("isSuccess", false);
                    monitorArg.put("errorCode", response.statusCode);
                    monitorArg.put("errorMsg", response.errorMsg);
                    IWBLogUtilsExt.w(record, "fetch请求失败，with statusCode " + response.statusCode+" errorMsg:"+response.errorMsg);
                } else {
                    monitorArg.put("isSuccess", true);
                    IWBLogUtilsExt.d(record, "fetch请求成功， with statusCode " + response.statusCode);
                }

            } else if (!TextUtils.isEmpty(response.errorCode)) {
                monitorArg.put("isSuccess", false);
                monitorArg.put("errorCode", response.errorCode);
                monitorArg.put("errorMsg", response.errorMsg);
                IWBLogUtilsExt.w(record, "fetch请求失败， with errorCode " + response.errorCode);
            } else {
                IWBLogUtilsExt.w(record, "fetch请求失败， with statusCode " + response.statusCode);
                monitorArg.put("isSuccess", false);
                monitorArg.put("errorCode", response.statusCode);
                monitorArg.put("errorMsg", response.errorMsg);
            }
            // The alarm is raised before the caller's listener runs, so tracking does not depend
            // on what the listener does.
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qapfetch", "fetch", monitorArg);
            if (onHttpListener != null) {
                onHttpListener.onHttpFinish(response);
            }
        }
    }

    @NonNull
    public String getActualValue(String value) {
        return value.substring("qap://".length());
    }


    private void loadFromLocal(QAPAppPageRecord record, String url, OnHttpListener onHttpListener) {
        WXResponse resp = new WXResponse();
        if (resp.extendParams == null) {
            resp.extendParams = new HashMap<>();
        }
        try {
            long beginTime = System.currentTimeMillis();
            String bundleName = "qap";
            String jsBundleName = getActualValue(url);

            //移除url中的query参数
            if (url.startsWith("qap://")) {
                String[] split = jsBundleName.split("\\?");
                // Only the part before the first '?' is kept, e.g. "pages/a.js?x=1" becomes
                // "pages/a.js".
                if (split.length >= 2) {
                    jsBundleName = split[0];
                }
            }

            //若路径以"/"开头不添加/
            if (jsBundleName.startsWith("/")) {
                // Both "/pages/a.js" and "pages/a.js" become "qap/pages/a.js", with exactly one
                // separator after "qap".
                bundleName += jsBundleName;
            } else {
                bundleName += "/" + jsBundleName;
            }
            QAPApp qapApp = record.getQAPApp();
            File rootDir = QAPPackageManager.getInstance().getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
            File bundleFile = null;

            if (rootDir != null && rootDir.exists()) {
                bundleFile = new File(rootDir, bundleName);
                // A path whose canonical form escapes the package directory is treated the same as
                // a missing file.
                if (!isInsideDirectory(rootDir, bundleFile)) {
                    bundleFile = null;
                }
            }

            if (bundleFile != null && bundleFile.exists()) {
                readLoadFile(record, rootDir, bundleName, beginTime, url, resp, onHttpListener);
                IWBLogUtilsExt.d(record, "加载离线包， with page :" + bundleFile);
            } else {
                //新包未生效页面加载失败的情况，采用基包加载，防止白屏
                //跳过onCreate加载避免循环嵌套的问题
                if (!TextUtils.equals("qap/lifecycle/onCreate.js", bundleName)) {

                    //sRetryTimeMap防止死循环请求
                    Long retryTime = sRetryTimeMap.get(qapApp.getId());
                    // Fallback to the base package happens only if this app had a miss within the
                    // last 30 minutes (1000 * 30 * 60 = 1,800,000 ms). A first miss only records
                    // the time and fails; a second miss within that window tries the base package.
                    if (retryTime != null && (SystemClock.elapsedRealtime() - retryTime < 1000 * 30 * 60)) {
                        //重试基包逻辑
                        File installedPackage = QAPPackageManager.getInstance().getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getBasePackageMD5());
                        if (installedPackage != null && installedPackage.exists()) {
                            File bundleFileBase = new File(installedPackage, bundleName);
                            if (bundleFileBase != null && bundleFileBase.exists() && isInsideDirectory(installedPackage, bundleFileBase)) {
                                // A base-package hit returns without touching sRetryTimeMap, so
                                // the recorded window keeps its earlier start.
                                readLoadFile(record, installedPackage, bundleName, beginTime, url, resp, onHttpListener);
                                return;
                            }
                        }


                    }

                    //记录重试时间，防止 FILE_NOT_FOUND错误 循环嵌套调用
                    sRetryTimeMap.put(qapApp.getId(), SystemClock.elapsedRealtime());
                }

                IWBLogUtilsExt.w(record, "加载离线包失败， page not exists :" + bundleFile);
                if (onHttpListener != null) {
                    resp.errorCode = ERR_FILE_NOT_FOUND;
                    // FILE_NOT_FOUND is paired with a localized message from the app's string
                    // resources.
                    resp.errorMsg = IWB.getApplication().getString(R.string.qap_start_page_err_not_found_file);
                    onHttpListener.onHttpFinish(resp);
                }
            }
        } catch (Exception e) {
            // Any runtime failure, such as a record without an app, is reported as UNKNOWN_ERR
            // carrying the exception message.
            IWBLogUtilsExt.e(record, "加载离线js" + "bundle失败， with exception", e);
            if (onHttpListener != null) {
                resp.errorCode = ERR_UNKNOWN;
                resp.errorMsg = e.getMessage();
                onHttpListener.onHttpFinish(resp);
            }
        }

    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. For example, base
     * /d/pkg with file /d/pkg/../x resolves to /d/x and fails. The appended separator stops
     * /d/pkg2 from passing as inside /d/pkg.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Reads the resolved bundle and finishes the response. Callers must already have confirmed
     * that the file exists inside rootDir; only the security check and empty content can still
     * fail here.
     */
    private void readLoadFile(QAPAppPageRecord record, File rootDir, String bundleName, long beginTime, String url, WXResponse resp, OnHttpListener onHttpListener) {
        boolean isInsecurity = false;

        try {
            File bundleFile = new File(rootDir, bundleName);
            // 开启debug特性 需要跳过安全校验
            if (!QAPDebugger.getInstance().checkPackageIsDebuggable(record.getQAPApp().getSpaceId(), record.getQAPApp().getId())) {
                QAPPackageManager packageManager = QAPPackageManager.getInstance();
                if (!packageManager.checkPageIsSecurity(record.getQAPAppPage(), rootDir, bundleFile)) {
                    isInsecurity = true;
                }
            } else {
                IWBLogUtilsExt.d(record, "加载离线js" + "bundle with isUseDebug true");
            }
            if (isInsecurity) {
                IWBLogUtilsExt.w(record, "加载离线js" + "bundle isInsecurity true");
                if (onHttpListener != null) {
                    resp.errorCode = ERR_INSECURITY;
                    resp.errorMsg = "Page insecurity!";
                    onHttpListener.onHttpFinish(resp);
                }
            } else {
                String content = FileUtils.readUtf8File(bundleFile);
                Log.d("qap-app", "读取文件耗时: " + (System.currentTimeMillis() - beginTime) + "ms, url:" + url);
                // An existing but empty file is reported as FILE_NOT_FOUND with message "empty"
                // rather than as success.
                if (TextUtils.isEmpty(content)) {
                    IWBLogUtilsExt.w(record, "加载离线js" + "bundle失败， bundleContent is empty");

                    if (onHttpListener != null) {
                        resp.errorCode = ERR_FILE_NOT_FOUND;
                        resp.errorMsg = "empty";
                        onHttpListener.onHttpFinish(resp);
                    }
                } else {
                    if (onHttpListener != null) {
                        long readSpendTime = System.currentTimeMillis() - beginTime;
                        // extendParams was created by loadFromLocal, so it is non-null here; the
                        // timing covers everything since loadFromLocal began, not just this read.
                        resp.extendParams.put("qapSpendTime", readSpendTime);
                        resp.statusCode = "200";
                        resp.originalData = content.getBytes();
                        resp.extendParams.put("requestType", "qapApp");
                        resp.extendParams.put("connectionType", "qapApp");
                        IWBLogUtilsExt.d(record, "加载离线js" + "bundle成功 was returned");

                        onHttpListener.onHttpFinish(resp);
                    }
                }
            }
        } catch (IOException e) {
            IWBLogUtilsExt.e(record, "加载离线js" + "bundle失败， with exception", e);
            if (onHttpListener != null) {
                resp.errorCode = ERR_UNKNOWN;
                resp.errorMsg = e.getMessage();
                onHttpListener.onHttpFinish(resp);
            }
        }
    }
}
