/*
 * Chooses the rendering container for a page record. H5 pages and missing records get a web view
 * container; QAP pages get Weex unless the downgrade checks send the app to its web URL instead.
 * The downgrade decision runs up to three checks in order: jssdk against framework versions, the
 * host-wide pushed config, then the app's own pushed config. A later check runs only while no
 * earlier one has fired. The outcome is always reported through trackAlarm, and the BridgeResult
 * payload is returned only on downgrade. versionMatch is the shared range test, and
 * createDowngrade builds a web container directly for a given downgrade code.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.container.h5.WebViewContainerInstance;
import com.alibaba.icbu.iwb.extension.container.we.WeexContainerInstance;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;

import java.util.Set;

public class QAPContainerInstanceFactory {

    private QAPContainerInstanceFactory() {
    }


    public static AbstractQAPContainerInstance create(@NonNull Fragment qapContainerFragment, QAPAppPageRecord record, @Nullable IQAPRenderListener listener) {
        AbstractQAPContainerInstance instance;
        QAPAppPageRecord qapAppPageRecord = record;
        if (qapAppPageRecord == null) {
            // Without an explicit record, the fragment's arguments must exist, because they are
            // read here without a check.
            qapAppPageRecord = qapContainerFragment.getArguments().getParcelable("qapAppPageRecord");
        }
        // A null record also lands in WebViewContainerInstance.
        if (qapAppPageRecord == null || qapAppPageRecord.getQAPAppPage().getType() != QAPAppPage.TYPE_QAP) {//for H5
            instance = new WebViewContainerInstance(qapContainerFragment, qapAppPageRecord, listener);
        } else {//for Weex
            // With no QAPApp, no downgrade check is made and Weex is used.
            if (null != qapAppPageRecord.getQAPApp()) {
                Object result = getDowngradePage(qapAppPageRecord.getQAPApp());
                if (null != result) {
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(qapAppPageRecord.getQAPAppPageIntent().getUuid(), IWB.getApplication().getString(R.string.circles_video_downgrade_judgment), false, result);
                    // The page value is replaced by the app's web URL and the record is written
                    // back into the fragment arguments, so a recreated fragment reads the web
                    // value.
                    qapAppPageRecord.getQAPAppPage().setValue(qapAppPageRecord.getQAPApp().getUrl());
                    if (null != qapContainerFragment.getArguments()) {
                        qapContainerFragment.getArguments().putParcelable("qapAppPageRecord", qapAppPageRecord);
                    }
                    instance = new WebViewContainerInstance(qapContainerFragment, qapAppPageRecord, listener);
                } else {
                    // The troubleshooting report passes false with the downgrade payload on the
                    // web path and true with an empty payload on the Weex path.
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(qapAppPageRecord.getQAPAppPageIntent().getUuid(), IWB.getApplication().getString(R.string.circles_video_downgrade_judgment), true, "");
                    instance = new WeexContainerInstance(qapContainerFragment, qapAppPageRecord, listener);
                }
            } else {
                instance = new WeexContainerInstance(qapContainerFragment, qapAppPageRecord, listener);
            }

        }
        return instance;
    }

    private static Object getDowngradePage(QAPApp qapApp) {
        JSONObject trackJson = new JSONObject();
        boolean isDowngrade = false;
        BridgeResult result = new BridgeResult();
        String clientVersion = QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion();
        String sysVersion = Build.VERSION.RELEASE;
        String framworkVersion = JSServiceManager.getVersion();
        String overWriteFrameworkVersion = JSServiceManager.getOverWriteVersion();

        // This tracking payload is sent under "arg" in the openApp alarm whether or not the page
        // is downgraded.
        trackJson.put("clientVersion", clientVersion);
        trackJson.put("jssdkVersion", framworkVersion);
        trackJson.put("systemVersion", sysVersion);
        trackJson.put("qapAppVersion", qapApp.getVersionName());
        trackJson.put("appKey", qapApp.getAppKey());

        JSONObject jsonObject = new JSONObject();
        try {
            String jssdk = qapApp.getJssdk();
            if (!isDowngrade) { //QAP降级配置中心判断jssdk版本是否过老，若过老，直接降级
                // Downgrades only when the app has QAP json, jssdk is below the overwrite version
                // or the framework is below jssdk, and the first three characters of the two
                // versions differ. With jssdk "2.1.0", framework "2.3.5" and overwrite "2.2",
                // jssdk is below overwrite and "2.1" differs from "2.3", so the page downgrades;
                // with framework "2.1.9" the prefixes match and this check passes.
                if (!TextUtils.isEmpty(qapApp.getQAPJson()) && (VersionUtils.compareVersion(jssdk, overWriteFrameworkVersion) < 0 || VersionUtils.compareVersion(framworkVersion, jssdk) < 0) && !(jssdk != null && jssdk.length() >= 3 && framworkVersion.length() >= 3 && TextUtils.equals(jssdk.substring(0, 3), framworkVersion.substring(0, 3)))) {
                    isDowngrade = true;
                    result.setErrorCode("DOWNGRADE_JSSDK_OLD");
                    result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_clients_jssdk_version_is_too_old));
                    // The data records the framework version that was compared.
                    jsonObject.put("jssdk", framworkVersion);
                    result.setData(jsonObject);
                }
            }

            if (!isDowngrade) {//QAP判断jssdk、System、AppVersion三者是否有一个命中降级配置
                // Only the host-wide config is consulted here; data is the still-empty jsonObject.
                isDowngrade = isDowngradeByQAP(qapApp, sysVersion, jssdk);
                if (isDowngrade) {
                    result.setErrorCode("DOWNGRADE_JDY_CONFIG");
                    result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_global_configuration_downgrade));
                    result.setData(jsonObject);
                }
            }

            // The app-level config is consulted last, and the current flag is passed in. When the
            // flag is already true it comes back true, and no error code is overwritten.
            isDowngrade = getDowngradePage(qapApp, sysVersion, jssdk, isDowngrade, result);
        } catch (Exception e) {
            isDowngrade = true;
            result.setErrorCode("DOWNGRADE_PARSE_QAPJSON");
            result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_qapjson_parsing_failed));
            result.setData(e.getMessage());
        }
        JSONObject json = new JSONObject();
        json.put("arg", trackJson);
        if (isDowngrade) {
            // Only the unpinned loop of the app-level check can set a downgrade without an error
            // code, so an empty code here is labelled DOWNGRADE_ISV_CONFIG.
            if (TextUtils.isEmpty(result.getErrorCode())) {
                result.setErrorCode("DOWNGRADE_ISV_CONFIG");
                result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_isv_plugin_downgrade_configuration_downgrade));
            }
            json.put("isSuccess", false);
            json.put("errorCode", result.getErrorCode());
            json.put("errorMsg", result.getErrorMsg());
            IWBLogUtils.w(qapApp.getId(), "打开插件失败，降级模式！downgradeCode：" + result.getErrorCode());
        } else {
            result.setErrorCode("QAP_SUCCESS");
            result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_no_need_to_downgrade));
            json.put("isSuccess", true);
            IWBLogUtils.d(qapApp.getId(), "非降级模式！");
        }

        QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "openApp", json);

        if (isDowngrade) {
            // create treats any non-null return as a downgrade.
            return result.getResult();
        } else {
            return null;
        }
    }

    /**
     * 判断是否降级
     *
     * @param qapApp
     * @param sysVersion       系统版本
     * @param framworkVersion  jssdk版本
     * @param result
     * @return isDowngrade 是否降级
     */
    private static boolean getDowngradePage(QAPApp qapApp, String sysVersion, String framworkVersion, boolean isDowngrade, BridgeResult result) {
        // The first loop matches entries pinned to this app's exact version name; the second takes
        // the first enabled unpinned entry whose three version ranges all match. Only the first loop sets
        // an error code.
        if (!TextUtils.isEmpty(qapApp.getAppKey()) && null != QAPSDKManager.getInstance().getAppPushAdapter()) {
            // If the app key is empty, the adapter is missing or the array is null, the incoming
            // flag is returned unchanged.
            JSONArray ja = QAPSDKManager.getInstance().getAppPushAdapter().getDowngradeInfo(qapApp);
            if (null != ja) {
                //SDK推送的配置仅作用在指定的jdy应用有效
                if (!isDowngrade) {
                    for (int i = 0, size = ja.size(); i < size; i++) {
                        JSONObject o = ja.getJSONObject(i);
                        boolean downgradeJudge = o.getBooleanValue("downgrade");
                        // An entry whose qapAppVersion differs is skipped by the second loop as well.
                        if (downgradeJudge && o.containsKey("qapAppVersion") && TextUtils.equals(qapApp.getVersionName(), o.getString("qapAppVersion"))) {
                            // The message carries the pinned app version rather than text.
                            result.setErrorCode("DOWNGRADE_EXCEPTION");
                            result.setErrorMsg(o.getString("qapAppVersion"));//用于推送直接降级某个特定应用线上包时，明确该应用线上版本
                            isDowngrade = true;
                            break;
                        }
                    }
                }

                //SDK推送的配置全局有效
                for (int i = 0, size = ja.size(); i < size; i++) {
                    if (isDowngrade) {
                        break;
                    } else {
                        JSONObject o = ja.getJSONObject(i);
                        // Only enabled entries without qapAppVersion are candidates; any other
                        // entry clears the flag and scanning moves on.
                        isDowngrade = o.getBooleanValue("downgrade") && !o.containsKey("qapAppVersion");
                        if (!isDowngrade) {
                            continue;
                        }
                        // The scan stops at the first candidate whose sysVersion, jssdkVersion and
                        // clientVersion ranges all match; a missing range matches anything.
                        // Otherwise the flag is cleared and scanning continues, so the result is
                        // false when nothing matches.
                        if (versionMatch(o.getJSONArray("sysVersion"), sysVersion) && versionMatch(o.getJSONArray("jssdkVersion"), framworkVersion) && versionMatch(o.getJSONArray("clientVersion"), QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion()) && (isDowngrade)) {
                            break;
                        } else {
                            isDowngrade = false;
                        }
                    }
                }
            }
        }
        return isDowngrade;
    }

    /**
     * 通过qap内置配置判断是否降级
     *
     * @param qapApp
     * @param sysVersion      系统版本
     * @param frameworkVersion jssdk 版本
     * @return
     */
    private static boolean isDowngradeByQAP(QAPApp qapApp, String sysVersion, String frameworkVersion) {
        boolean isDowngrade = false;//是否需要降级
        // A fresh QAPApp carries the page's space id with the host environment's app key, so
        // getDowngradeInfo returns the host-wide entries rather than the app's own.
        QAPApp app = new QAPApp();
        app.setSpaceId(qapApp.getSpaceId());
        app.setAppKey(QAPSDKManager.getInstance().getEnvironmentInfo().getAppKey());

        JSONArray downgradeConfigJSONArray = null;
        if (null != QAPSDKManager.getInstance().getAppPushAdapter()) {
            downgradeConfigJSONArray = QAPSDKManager.getInstance().getAppPushAdapter().getDowngradeInfo(app);
            if (null != downgradeConfigJSONArray) {
                for (int i = 0, size = downgradeConfigJSONArray.size(); i < size; i++) {
                    if (isDowngrade) {
                        break;
                    } else {
                        JSONObject item = downgradeConfigJSONArray.getJSONObject(i);
                        // Unlike the app-level loops, qapAppVersion is not examined: any enabled
                        // entry whose three ranges all match triggers a downgrade, and disabled or
                        // non-matching entries leave the flag false.
                        isDowngrade = item.getBooleanValue("downgrade");
                        if (!isDowngrade) {
                            continue;
                        }
                        if (versionMatch(item.getJSONArray("sysVersion"), sysVersion) && versionMatch(item.getJSONArray("jssdkVersion"), frameworkVersion) && versionMatch(item.getJSONArray("clientVersion"), QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion())) {
                            break;
                        } else {
                            isDowngrade = false;
                        }
                    }
                }

            }
        }


        return isDowngrade;
    }

    /**
     * 校验（降级/不支持）配置，判断设备的各个模块 是否在配置的模块范围内
     *
     * @param jsonArray json数组。存放了配置信息
     * @param version   版本
     * @return true：在范围内，命中降级/不支持条件， false：不在范围内，未命中降级/不支持
     */
    private static boolean versionMatch(JSONArray jsonArray, String version) {
        // An absent array, or one with fewer than two bounds, is unconstrained and counts as a
        // match.
        if (null == jsonArray || jsonArray.size() < 2) {
            return true;
        }
        // An empty version string matches everything; a null version goes on to the comparisons.
        if (version != null && TextUtils.isEmpty(version)) {
            return true;
        }

        try {
            String lowerVersion = jsonArray.getString(0);
            String upperVersion = jsonArray.getString(1);
            // Bounds are inclusive, reading compareVersion(a, b) >= 0 as a ≥ b. With
            // ["4.4","8.0"], "7.1" matches and "9.0" does not; ["","6.0"] keeps only the upper
            // bound, so "5.1" matches; ["4.4",""] keeps only the lower bound.
            if (TextUtils.isEmpty(lowerVersion)) {
                return VersionUtils.compareVersion(upperVersion, version) >= 0;
            } else if (TextUtils.isEmpty(upperVersion)) {
                return VersionUtils.compareVersion(version, lowerVersion) >= 0;
            } else {
                return VersionUtils.compareVersion(version, lowerVersion) >= 0 && VersionUtils.compareVersion(upperVersion, version) >= 0;
            }
        } catch (Exception e) {
            //ignore
        }
        // An exception while reading or comparing bounds also counts as a match.
        return true;
    }


    public static AbstractQAPContainerInstance createDowngrade(@NonNull Fragment qapContainerFragment, QAPAppPageRecord qapAppPageRecord, String code, @Nullable IQAPRenderListener listener) {
        // The URL's query parameters are copied into the page params, overwriting equal keys, only
        // when both are present.
        JSONObject pageParams = qapAppPageRecord.getQAPAppPageIntent().getPageParams();
        Uri uri = Uri.parse(qapAppPageRecord.getQAPAppPage().getValue());
        Set<String> keySet = uri.getQueryParameterNames();
        if (null != keySet && null != pageParams) {
            for (String key : keySet) {
                pageParams.put(key, uri.getQueryParameter(key));
            }
        }
        if (null != pageParams) {
            // The _wx_tpl and wh_weex keys are removed from the params handed to the web
            // container.
            pageParams.remove("_wx_tpl");
            pageParams.remove("wh_weex");
        } else {
            // A missing params object becomes an empty one, which setPageParams then stores.
            pageParams = new JSONObject();
        }
        if (qapAppPageRecord.getQAPAppPage().getValue().startsWith("qap://")) {
            QAPApp qap = qapAppPageRecord.getQAPApp();
            if (null == qap || TextUtils.isEmpty(qap.getUrl())) {
                qapAppPageRecord.getQAPAppPage().setValue("");
                IWBLogUtilsExt.w(qapAppPageRecord, "打开QAP降级页面:");
            } else {
                String value = addParam(qap.getUrl(), "downgrade", code);
                qapAppPageRecord.getQAPAppPage().setValue(value);
                IWBLogUtilsExt.w(qapAppPageRecord, "打开QAP降级页面:" + value);
            }
        } else {
            // Any other value is replaced by its naked value.
            String value = qapAppPageRecord.getQAPAppPage().getNakedValue();
            qapAppPageRecord.getQAPAppPage().setValue(value);
        }
        qapAppPageRecord.getQAPAppPageIntent().setPageParams(pageParams);
        AbstractQAPContainerInstance instance = new WebViewContainerInstance(qapContainerFragment, qapAppPageRecord, listener);
        return instance;
    }

    /**
     * 给URL中追加参数
     *
     * @param url     原来的URL，可以有默认参数
     * @param keyName
     * @param parame
     * @return 返回追加后的URL
     */
    public static String addParam(String url, String keyName, String parame) {
        // Only URLs starting with "http", which includes https, get the parameter: a URL ending in
        // "?x=1" gains "&downgrade=E". Other strings are returned unchanged, and null returns
        // null.
        if (null != url && url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            Uri newUri = builder.appendQueryParameter(keyName, parame).build();
            return newUri.toString();
        } else {
            return url;
        }
    }
}
