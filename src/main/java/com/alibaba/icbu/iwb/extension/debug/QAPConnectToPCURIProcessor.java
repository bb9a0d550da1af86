/*
 * Handles a PC-connect link whose payload is JSON debug information. It enables Weex debugging and
 * creates the font cache directory if needed. It then parses the ip, port, file server and dev
 * server from the JSON, stores them in QAPDebugger, and hands off to a start-debug processor
 * pointed at the file server's qap.json.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.weex.WXEnvironment;

import java.io.File;

public class QAPConnectToPCURIProcessor extends AbsQAPURIProcessor {
    public QAPConnectToPCURIProcessor(String spaceId, Activity activity, String targetUrl) {
        super(spaceId, activity, targetUrl);
    }

    @Override
    public boolean process() {
        boolean oldDebuggableState = WXEnvironment.isApkDebugable();
        QAPDebugger.changeWeexDebuggable(true);
        // 重新加载 JS 服务
        try {
            if (!oldDebuggableState) {
                JSServiceManager.reload(IWB.getApplication(), true);
            }

            File dir =  new File(FileUtils.getFontCacheDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 去掉前缀，剩余部分为调试信息 JSON
            String debugURI = targetUrl;
            // When the known prefix is present, the text after it must be the JSON; otherwise the
            // whole target URL is parsed as JSON.
            if (targetUrl.contains("qap://debug?debugInfo=")) {
                debugURI = targetUrl.substring("qap://debug?debugInfo=".length());
            }

            JSONObject jsonObj = JSONObject.parseObject(debugURI);
            String hostIP = jsonObj.getString("ip");
            // The port must be a decimal string, so "08088" is stored as "8088". A missing or
            // non-numeric value throws and skips the remaining steps.
            int port = Integer.parseInt(jsonObj.getString("weexDebugPort"));
            String pluginJson = jsonObj.getString("qapFileServer");
            String devServerURL = jsonObj.getString("devServer");

            QAPDebugger.getInstance().setDebugServerInfo(hostIP, String.valueOf(port));
            QAPDebugger.getInstance().setDevServerURL(devServerURL);
            // The file server value is joined directly, so "base/" yields "base/qap.json".
            QAPStartDebugURIProcessor startDebugURIProcessor = new QAPStartDebugURIProcessor(spaceId, activity, pluginJson + "qap.json", targetUrl);
            startDebugURIProcessor.process();
        } catch (Exception e) {
            IWBLogUtils.e("QAPConnectToPCURIProcessor", e.getMessage(), e);
        }
        // Failures above are only logged; the caller always gets true.
        return true;
    }
}
