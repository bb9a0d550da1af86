/*
 * Classifies a target URL and picks the matching debug processor. isQAPJob() and create() share
 * checkAndCreateQAPProcessor(), which returns a pair of {matched flag, processor or null}. With
 * createProcessor false nothing is constructed or run, so isQAPJob() has no side effects. create()
 * for weex template URLs also runs a debug-server connect processor immediately, before returning
 * the page processor. The first branch that matches wins, so the order of the checks decides which
 * processor a URL gets.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.weex.WXEnvironment;

import java.util.Set;

public class QAPURIProcessorFactory {

    public boolean isQAPJob(String spaceId, Activity activity, String targetUrl) {
        Object[] results = checkAndCreateQAPProcessor(spaceId, activity, targetUrl, false);
        // The helper always returns a two-element array with a Boolean first, so the fallback
        // false is never reached here.
        return (boolean) (results != null && results.length == 2 ? results[0] : false);
    }

    public QAPURIProcessor create(String spaceId, Activity activity, String targetUrl) {
        Object[] results = checkAndCreateQAPProcessor(spaceId, activity, targetUrl, true);
        return (QAPURIProcessor) (results != null && results.length == 2 ? results[1] : null);
    }



    @Nullable
    private Object[] checkAndCreateQAPProcessor(String spaceId, Activity activity, String targetUrl, boolean createProcessor) {
        QAPURIProcessor processor = null;
        boolean isQAPStartBundleURI = false;
        // Only URLs whose '?' comes after index 0 get the full classification; the rest can match
        // only the bare debugInfo prefix.
        int qIndex = targetUrl.indexOf("?");
        if (qIndex > 0) {
            Uri uri = Uri.parse(targetUrl);
            String hierarchicalUri = targetUrl.substring(0, qIndex);
            Uri hierarchicalUriObj = Uri.parse(hierarchicalUri);
            Set<String> queryNames = uri.getQueryParameterNames();
            for (String q : queryNames) {
                if (!TextUtils.equals("jdyscene", q)) {
                    hierarchicalUriObj = hierarchicalUriObj.buildUpon().appendQueryParameter(q, uri.getQueryParameter(q)).build();
                }
            }
            hierarchicalUri = Uri.decode(hierarchicalUriObj.toString()); // just pure url without any decorate.
            if (hierarchicalUri.startsWith("qap://debug?debugInfo=")) {
                isQAPStartBundleURI = true;
                if (createProcessor) {
                    processor = new QAPConnectToPCURIProcessor(spaceId, activity, hierarchicalUri);
                }
            } else if (hierarchicalUri.startsWith("qap://ide")) {
                isQAPStartBundleURI = true;
                if (createProcessor) {
                    // This branch passes the original targetUrl, with jdyscene still in it, unlike
                    // the debugInfo branch.
                    processor = new QAPIDELoginProcessor(spaceId, activity, targetUrl);
                }
            } else if (uri.getBooleanQueryParameter("_qap_package", false)) {
                isQAPStartBundleURI = true;
                if (createProcessor) {
                    processor = new QAPStartDebugURIProcessor(spaceId, activity, uri.getScheme() + "://" + uri.getAuthority() + "/qap.json").setPackageURL(hierarchicalUri);
                }
            } else if (queryNames.contains("_wx_tpl") || queryNames.contains("wh_weex") || uri.getPath().endsWith(".wx")) {
                isQAPStartBundleURI = true;
                if (createProcessor) {
                    // 先切换Server，再加载单页面pb
                    String debugserver = "ws://" + uri.getHost() + ":9999" + "/debugProxy/native/icbu";
                    QAPConnectDebugServerURIProcessor connectDebugServerURIProcessor = new QAPConnectDebugServerURIProcessor(spaceId, debugserver, uri.getQueryParameter("pluginId"));
                    connectDebugServerURIProcessor.process();
                    processor = new QAPStartSingleBundleURI(spaceId, activity, targetUrl);
                }
            } else if (queryNames.contains("_is_qap_")) {
                isQAPStartBundleURI = true;
                if (createProcessor) {
                    processor = new QAPStartURIProcessor(spaceId, activity, targetUrl);
                }
            } else if (queryNames.contains("_wx_devtool")) {
                isQAPStartBundleURI = true;
                if (createProcessor) {
                    processor = new QAPConnectDebugServerURIProcessor(spaceId, uri.getQueryParameter("_wx_devtool"), uri.getQueryParameter("pluginId"));
                }
            } else {
                // Fallback used only in debuggable APKs: any URL containing ".htm" anywhere is
                // treated as a bundle URL.
                if (WXEnvironment.isApkDebugable()) {
                    if (targetUrl.contains(".htm")) {
                        isQAPStartBundleURI = true;
                        if (createProcessor) {
                            processor = new QAPStartURIProcessor(spaceId, activity, targetUrl);
                        }
                    }
                }
            }
        } else {
            if (targetUrl.startsWith("qap://debug?debugInfo=")) {
                isQAPStartBundleURI = true;
                if (createProcessor) {
                    processor = new QAPConnectToPCURIProcessor(spaceId, activity, targetUrl);
                }
            }
        }
        // Always returns a two-element array; processor stays null when nothing matched or
        // createProcessor is false.
        Object[] ret = new Object[2];
        ret[0] = isQAPStartBundleURI;
        ret[1] = processor;
        return ret;
    }

}
