/*
 * Starts a page straight from a JS bundle URL on a development server. It turns on weex debugging
 * and reloads the JS service when the APK isn't debuggable. It then registers the bundle host's
 * resolved address, with port 8088, and the URL's directory as the dev-server URL with
 * QAPDebugger. The page is started by URI under a fixed app id. Any exception is logged, and
 * process() still returns true.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.qui.component.CoToast;
import com.taobao.weex.WXEnvironment;

import java.net.InetAddress;
import java.net.URL;

public class QAPStartURIProcessor extends AbsQAPURIProcessor {

    private static final String sTAG = "QAPStartURIProcessor";

    public QAPStartURIProcessor(String spaceId, Activity activity, String targetUrl) {
        super(spaceId, activity, targetUrl);
    }

    @Override
    public boolean process() {
        CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_loading_components_please_wait_a_moment));
        boolean isApkDebuggable = WXEnvironment.isApkDebugable();
        QAPDebugger.changeWeexDebuggable(true);
        try {
            // A malformed targetUrl throws here, before any debugger state is set.
            URL jsBundleUrl = new URL(targetUrl);
            if (!isApkDebuggable) {
                JSServiceManager.reload(IWB.getApplication(), true);
            }
            // Resolving the host is a blocking DNS lookup, which the worker-thread contract
            // allows.
            InetAddress inetAddress = InetAddress.getByName(jsBundleUrl.getHost());
            QAPDebugger.getInstance().setDebugServerInfo(inetAddress.getHostAddress(), "8088");
            QAPDebugger.getInstance().setDevServerURL(targetUrl.substring(0, targetUrl.lastIndexOf('/')));
            QAPApp qapPlugin = new QAPApp();
            qapPlugin.setSpaceId(spaceId);
            qapPlugin.setQAPJson("{\n" +
                    "    \"appKey\":\"1323324720\",\n" +
                    "    \"version\":\"1.0\",\n" +
                    "    \"pages\":[{ \"default\":true, \"url\":\"qap://index.js\" } ],\n" +
                    "    \"iconfonts\":[\n" +
                    "        {\n" +
                    "            \"url\":\"http://at.alicdn.com/t/font_1474198576_7440977.ttf\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}");
            qapPlugin.setAppType("QAP");
            qapPlugin.setVersionName("1.0");
            qapPlugin.setVersionCode("1.0");
            qapPlugin.setPackageMD5("debug");

            JSONObject pageParams = new JSONObject();
            pageParams.put("from", QAPSDKManager.getInstance().getEnvironmentInfo().getTrackValue());
            pageParams.put("version", QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion());
            pageParams.put("ttid", QAPSDKManager.getInstance().getEnvironmentInfo().getTtid());

            String appId = "23093073";
            QAPAppPageIntent pageIntent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
            pageIntent.setSpaceId(spaceId);
            pageIntent.setAppId(appId);
            pageIntent.setPageParams(pageParams);

            String nake = getNake(targetUrl);
            if (nake.endsWith(".js")) {
                pageIntent.setPageValue("qap://" + targetUrl.substring(targetUrl.lastIndexOf('/') + 1));
            } else {
                pageIntent.setPageValue(targetUrl);
            }
            IWB.getInstance().startPage(activity, pageIntent);
        } catch (Exception ex) {
            IWBLogUtils.e(sTAG, ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * Returns the text before the first '?' only when that '?' sits after index 0; null, empty and
     * "?a"-style inputs are returned unchanged.
     */
    private String getNake(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            int questionMarkIndex = uri.indexOf("?");
            if (questionMarkIndex > 0) {
                return uri.substring(0, questionMarkIndex);
            }
        }
        return uri;
    }

}
