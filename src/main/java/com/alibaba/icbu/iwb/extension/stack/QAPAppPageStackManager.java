/*
 * Creates and manages the records for pages of plugin apps, as a single shared instance.
 * getStartPageRecord finds the app, either from the caller's record or from QAPAppManager. It
 * picks the page according to the start-type bit flags and wraps everything in a QAPAppPageRecord
 * that has an MD5 name and a random token. getStartPage looks the page up by capability, by URL or
 * as the app's default page, refreshing the app JSON at most once. push resolves a relative URL
 * against the caller page, builds an intent and a record through the same path, then starts the
 * page through QAPStackInstance. pop, popTop, findPageRecord and findPage forward to the stack
 * given in setQAPAppPageStack, and do nothing or return null while none is set.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppPushAdapter;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.Capability;
import com.alibaba.icbu.iwb.extension.plugin.packages.CapabilityRouter;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.FileNameUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.pnf.dex2jar5;

import java.util.Set;
import java.util.UUID;

/**
 * QAPAppPage的栈管理器
 */
public class QAPAppPageStackManager {
    private static final String S_TAG = "QAPAppPageStackManager";

    /**
     * Returns the one instance, which is created eagerly when the class loads.
     */
    public static QAPAppPageStackManager getInstance() {
        return sInstance;
    }

    @SuppressLint("StaticFieldLeak")
    private static QAPAppPageStackManager sInstance = new QAPAppPageStackManager();

    /**
     * Stack that the pop and find calls forward to; it stays null until setQAPAppPageStack is
     * called.
     */
    private QAPAppPageStack qapAppPageStack;

    private QAPAppPageStackManager() {
    }

    @WorkerThread
    public QAPAppPageRecord getStartPageRecord(@Nullable QAPAppPageRecord callerRecord, @NonNull QAPAppPageIntent qapAppPageIntent) throws StartAppException {
        Log.d("qap-app", "开始 com.taobao.qianniu.IWB.stack.QAPAppPageStackManager.getStartPageRecord");
        int argType = qapAppPageIntent.getStartType();

        // 是否按照appkey来启动插件
        boolean specApp = (argType & QAPAppPageIntent.START_BY_APP) == QAPAppPageIntent.START_BY_APP;

        // 是否按照appPackageUrl来启动插件
        boolean specAppPackage = (argType & QAPAppPageIntent.START_BY_APP_PACKAGE) == QAPAppPageIntent.START_BY_APP_PACKAGE;

        // 是否单独启动URI //单页面模式
        boolean specSingleURI = (argType & QAPAppPageIntent.START_BY_URI) == QAPAppPageIntent.START_BY_URI;

        // 是否单独启动URI,但是利用缓存
        boolean specSingleURICache = (argType & QAPAppPageIntent.START_BY_URI_CACHE) == QAPAppPageIntent.START_BY_URI_CACHE;

        QAPAppPageRecord qapAppPageRecord;
        QAPAppPage needStartQAPAppPage = null;
        IWBLogUtils.d(qapAppPageIntent.getAppId(), "generate pageRecord with type:" + argType);
        QAPApp qapApp = null;
        // The caller's app is reused only when its id matches the intent's appId, which avoids a
        // query for a push within the same app.
        if (callerRecord != null && callerRecord.getQAPApp() != null &&
                TextUtils.equals(callerRecord.getQAPApp().getId(), qapAppPageIntent.getAppId())) {
            qapApp = callerRecord.getQAPApp();
        }
        if (qapApp == null && !TextUtils.isEmpty(qapAppPageIntent.getAppId())) {
            qapApp = QAPAppManager.getInstance().queryApp(qapAppPageIntent.getSpaceId(), qapAppPageIntent.getAppId());
        }
        // App mode needs a known app: an unknown app fails with ERROR_APP_NOT_FOUND. Package mode
        // also needs non-empty app JSON unless the app type is "OLD".
        if (specApp || specAppPackage) {
            // 根据appKey和appPackageUrl去加载插件
            String argAppKey = qapAppPageIntent.getAppId();
            if (TextUtils.isEmpty(argAppKey)) {
                throw new IllegalArgumentException("Invalid appKey. Please specify a valid key");
            }
            if (qapApp == null) {
                IWBLogUtils.w(qapAppPageIntent.getAppId(), "创建qap实例失败, 插件信息为空");
                throw new StartAppException("ERROR_APP_NOT_FOUND");
            }

            // 验证Package
            if (specAppPackage && !TextUtils.equals(qapApp.getAppType(), "OLD") && TextUtils.isEmpty(qapApp.getQAPJson())) {
                IWBLogUtils.w(qapAppPageIntent.getAppId(), "创建qap实例失败，请检查IWB.json");
                throw new StartAppException("ERROR_PACKAGE_NOT_FOUND");
            }

            String pageUrl = qapAppPageIntent.getPageValue();
            String capability = qapAppPageIntent.getCapability();

            needStartQAPAppPage = getStartPage(qapApp, pageUrl, capability, true);

            // No page was resolved from the app JSON, so a bare page is built from the intent's
            // page value, falling back to the app's URL.
            if (needStartQAPAppPage == null) {
                needStartQAPAppPage = new QAPAppPage();
                needStartQAPAppPage.setAppId(qapAppPageIntent.getAppId());
                needStartQAPAppPage.setSpaceId(qapAppPageIntent.getSpaceId());
                if (!TextUtils.isEmpty(qapAppPageIntent.getPageValue())) {
                    needStartQAPAppPage.setValue(qapAppPageIntent.getPageValue());
                } else {
                    needStartQAPAppPage.setValue(qapApp.getUrl());
                }
            }
        } else if (specSingleURI || specSingleURICache) {
            needStartQAPAppPage = new QAPAppPage();
            needStartQAPAppPage.setSpaceId(qapAppPageIntent.getSpaceId());
            needStartQAPAppPage.setAppId(qapAppPageIntent.getAppId());
            needStartQAPAppPage.setValue(qapAppPageIntent.getPageValue());
            // In URI mode the app may be unknown; a minimal QAPApp is made from the intent's ids,
            // so that later steps such as push and the time tracker still see an app key.
            if (qapApp == null && !TextUtils.isEmpty(qapAppPageIntent.getAppId())) {
                qapApp = new QAPApp();
                qapApp.setId(qapAppPageIntent.getAppId());
                qapApp.setAppKey(qapAppPageIntent.getAppKey());
                qapApp.setSpaceId(qapAppPageIntent.getSpaceId());
            }
        }
        if (TextUtils.isEmpty(needStartQAPAppPage.getValue())) {
            throw new StartAppException("ERROR_PACKAGE_NOT_FOUND");
        }

        // The name depends only on the appId and the naked page value, so two opens of the same
        // page share a name; the random UUID token is what tells the instances apart.
        String name = generatePageName(needStartQAPAppPage.getAppId() + needStartQAPAppPage.getNakedValue());
        String token = UUID.randomUUID().toString();

        qapAppPageRecord = new QAPAppPageRecord();
        qapAppPageRecord.setName(name);
        qapAppPageRecord.setToken(token);
        qapAppPageRecord.setQAPAppPage(needStartQAPAppPage);
        qapAppPageRecord.setQAPAppPageIntent(qapAppPageIntent);
        qapAppPageRecord.setQAPApp(qapApp);
        // A negative caller request id means no result is expected, so the caller fields are left
        // unset.
        if (qapAppPageIntent.getCallerRequestId() >= 0) {
            qapAppPageRecord.setCallerRequestId(qapAppPageIntent.getCallerRequestId());
            qapAppPageRecord.setCallerPageToken(qapAppPageIntent.getAppId());
        }
        qapAppPageRecord.setCallerAppKey(qapAppPageIntent.getCallerAppKey());
        return qapAppPageRecord;
    }

    /**
     * Returns null when the app has no JSON. The order of lookup is: capability (only when no URL
     * is given), then the exact page URL, then the default page. When shouldRefresh is true, a
     * missing page triggers one synchronous refreshQAPJSON and a retry with shouldRefresh false,
     * so the recursion stops after one level.
     */
    private QAPAppPage getStartPage(QAPApp qapApp, String pageUrl, String capability, boolean shouldRefresh) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        QAPAppPage needStartQAPAppPage = null;
        if (!TextUtils.isEmpty(qapApp.getQAPJson())) {
            if (!TextUtils.isEmpty(capability) && TextUtils.isEmpty(pageUrl)) {
                Capability capabilityPage = findPageByCapability(qapApp.getSpaceId(), capability, qapApp.getId());
                if (capabilityPage != null) {
                    pageUrl = capabilityPage.getPageValue();
                }
            }

            if (!TextUtils.isEmpty(pageUrl)) {
                QAPPageEntity pageEntity = QAPRepository.getInstance().queryAppPage(qapApp.getSpaceId(), qapApp.getId(), pageUrl);

                QAPAppPage.Mapper mapper = new QAPAppPage.Mapper();
                if (pageEntity != null) {
                    needStartQAPAppPage = mapper.fromEntity(pageEntity);
                } else {
                    QAPPageEntity defaultPageEntity = QAPRepository.getInstance().queryDefaultAppPage(qapApp.getSpaceId(), qapApp.getId());
                    // With no stored page and no default page, the stored data is taken to be
                    // stale: it is refreshed and the retried result is returned directly, skipping
                    // the fallbacks below.
                    if (defaultPageEntity == null && shouldRefresh) {
                        // 1、同步刷新插件信息
                        QAPAppManager.getInstance().refreshQAPJSON(qapApp.getSpaceId(), qapApp.getId(), qapApp.getQAPJson());
                        // 2、执行一次重新查找
                        needStartQAPAppPage = getStartPage(qapApp, pageUrl, capability, false);
                        return needStartQAPAppPage;
                    }

                    // A URL is given but the app has a default page while this URL has no stored
                    // entry, so the page is built straight from the URL value.
                    needStartQAPAppPage = mapper.fromPageValue(qapApp.getSpaceId(), qapApp.getId(), pageUrl);
                }
                if (needStartQAPAppPage == null) {
                    IWBLogUtils.w(qapApp.getId(), "generate pageRecord query appPage null with pageValue:" + pageUrl + " and please check your IWB.json");
                }
            }
            if (needStartQAPAppPage == null) {
                QAPPageEntity pageEntity = QAPRepository.getInstance().queryDefaultAppPage(qapApp.getSpaceId(), qapApp.getId());
                needStartQAPAppPage = new QAPAppPage.Mapper().fromEntity(pageEntity);
            }
            if (needStartQAPAppPage == null && shouldRefresh) {
                QAPAppManager.getInstance().refreshQAPJSON(qapApp.getSpaceId(), qapApp.getId(), qapApp.getQAPJson());
                needStartQAPAppPage = getStartPage(qapApp, pageUrl, capability, false);
            }
        }
        return needStartQAPAppPage;
    }

    @Nullable
    private Capability findPageByCapability(String qapSpaceId, String capability, @Nullable String id) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        CapabilityRouter capabilityRouter = new CapabilityRouter();
        // The capability is looked up through a new CapabilityRouter for each call; the result is
        // null when no page serves the capability.
        Capability cabPage = capabilityRouter.getCapabilityPages(qapSpaceId, id, capability);
        return cabPage;
    }

    private String generatePageName(String uuidString) {
        return MD5Utils.getMD5String(uuidString);
    }

    public void setQAPAppPageStack(@Nullable QAPAppPageStack qapAppPageStack) {
        this.qapAppPageStack = qapAppPageStack;
    }

    /**
     * QAPAppPage入栈
     *
     * @param callerPage  发起push的QAPAppPage
     * @param url         待入栈页面的地址
     * @param param       JSON格式的参数
     * @param requestCode requestCode
     * @return 是否成功push
     */
    @WorkerThread
    public boolean push(QAPAppPageRecord callerPage, @NonNull String url, @Nullable String param, int requestCode) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (TextUtils.isEmpty(url)) {
            IWBLogUtils.e(S_TAG, "push failed! url is empty");
            throw new IllegalArgumentException("Parameter 'uri' can not null !");
        }
        String pageValue = url;
        JSONObject protocolJSON = new JSONObject();

        JSONObject headerJSON = new JSONObject();
        if (!TextUtils.isEmpty(param)) {
            headerJSON = JSONObject.parseObject(param);
            protocolJSON = headerJSON.getJSONObject("param");
            if (protocolJSON == null) {
                protocolJSON = new JSONObject();
            }
        }


        // Only a "://" after position 0 counts as a full URI; anything else, including a string
        // that starts with "://", is resolved against the caller page's value.
        boolean isCompleteUri = (url.indexOf("://") > 0);
        if (!isCompleteUri) {
            if (callerPage == null) {
                IWBLogUtils.e(S_TAG, "push failed! Caller QAPAppPage is null !");
                throw new IllegalArgumentException("Parameter 'callerPage' can not null ," + "for push page: " + url + "!");
            } else {
                pageValue = getRealPath(callerPage.getQAPAppPage().getValue(), url);
            }
        }

        QAPAppPageIntent qapAppPageIntent = genPageIntentForPush(callerPage, pageValue, protocolJSON, headerJSON);
        QAPAppPageRecord push = null;
        try {
            push = getStartPageRecord(callerPage, qapAppPageIntent);
        } catch (StartAppException e) {
            IQAPAppPushAdapter appPushAdapter = QAPSDKManager.getInstance().getAppPushAdapter();
            if (appPushAdapter != null) {
                appPushAdapter.onErrorWhenAppPush(null, qapAppPageIntent, e.getType(), e.getMessage());
            }
            IWBLogUtils.e(S_TAG, e);
        }

        if (push == null) {
            IWBLogUtils.e(S_TAG, "push failed! qapAppPageRecord is null !");
            return false;
        }
        // The record gets the caller's request code and token here, replacing anything
        // getStartPageRecord set from the intent.
        push.setCallerRequestId(requestCode);
        push.setCallerPageToken(callerPage.getToken());
        if (callerPage.getQAPApp() != null) {
            push.setCallerAppKey(callerPage.getQAPApp().getAppKey());
        }
        if (push.getQAPApp() != null && callerPage.getQAPApp() != null) {
            //不仅注明了插件地址，且和栈顶元素是同一个插件，标识其为插件页面
            if (TextUtils.equals(push.getQAPApp().getAppKey(), callerPage.getQAPApp().getAppKey())) {
                // The pushed page inherits the caller's widget origin, and the caller is marked as
                // having pushed a page, only when both pages belong to the same app key.
                push.setFromWidget(callerPage.isFromWidget());
                callerPage.setPagePushed(true);
            }
        }
        QAPStackInstance.start(IWB.getApplication(), null, push);
        return true;
    }

    /**
     * 构造push的时候，QAPAppPageIntent
     *
     * @param callerPageRecord 调用push的QAPAppPage
     * @param url              push的Url
     * @param protocolJSON     push参数中的param部分
     * @param headerJSON       push的全部参数
     * @return 新的QAPAppPageIntent对象
     */
    private QAPAppPageIntent genPageIntentForPush(QAPAppPageRecord callerPageRecord, String url, JSONObject protocolJSON, JSONObject headerJSON) {
        // The caller's start type is kept unless the URL looks like a Weex page (query "_wx_tpl"
        // or "wh_weex", or a path ending ".wx") or the caller itself was started by URI. In those
        // cases it becomes START_BY_URI, the single-page mode. Any exception while parsing leaves
        // the caller's flag in place. Space, uuid and activity class are copied from the caller.
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        int startFlag = callerPageRecord.getQAPAppPageIntent().getStartType();
        // 根据url的相关规则确定weex打开方式
        try {
            Uri uri = Uri.parse(url);
            Set<String> querys = uri.getQueryParameterNames();
            if (querys.contains("_wx_tpl") || querys.contains("wh_weex") || uri.getPath().endsWith(".wx")
                    || (callerPageRecord.getQAPAppPageIntent().getStartType() & QAPAppPageIntent.START_BY_URI) == QAPAppPageIntent.START_BY_URI) {
                startFlag = QAPAppPageIntent.START_BY_URI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        QAPAppPageIntent qapAppPageIntent = new QAPAppPageIntent(startFlag);
        qapAppPageIntent.setSpaceId(callerPageRecord.getQAPAppPage().getSpaceId());
        qapAppPageIntent.setUuid(callerPageRecord.getQAPAppPageIntent().getUuid());
        // The app's own id and key are preferred; without an app record, the ids come from the
        // caller's page and intent.
        if (callerPageRecord.getQAPApp() != null) {
            qapAppPageIntent.setAppId(callerPageRecord.getQAPApp().getId());
            qapAppPageIntent.setAppKey(callerPageRecord.getQAPApp().getAppKey());
        } else {
            qapAppPageIntent.setAppId(callerPageRecord.getQAPAppPage().getAppId());
            qapAppPageIntent.setAppKey(callerPageRecord.getQAPAppPageIntent().getAppKey());
        }
        qapAppPageIntent.setPageValue(url);
        qapAppPageIntent.setPageParams(protocolJSON);
        qapAppPageIntent.setArgumentsBundle(ArgumentsUtils.jsonObjectToBundle(headerJSON));
        qapAppPageIntent.setActivityClass(callerPageRecord.getQAPAppPageIntent().getActivityClass());
        return qapAppPageIntent;
    }

    public String getRealPath(String callerPageValue, String pageValue) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        String path;
        if (pageValue.startsWith("/")) {
            Uri uri = Uri.parse(callerPageValue);
            path = uri.getScheme() + "://" + uri.getAuthority();
            path += pageValue;
        } else {
            path = contactPath(callerPageValue, pageValue);
        }
        return path;
    }

    public void pop(@NonNull QAPAppPageRecord pageToken) {
        if (qapAppPageStack != null) {
            qapAppPageStack.pop(pageToken);
        }
    }

    public void popTop() {
        if (qapAppPageStack != null) {
            qapAppPageStack.popTop();
        }
    }

    @Nullable
    public QAPAppPageRecord findPageRecord(String pageToken) {
        if (qapAppPageStack != null) {
            return qapAppPageStack.findPageRecord(pageToken);
        }
        return null;
    }

    @Nullable
    public Fragment findPage(QAPAppPageRecord qapAppPageRecord) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (qapAppPageStack != null) {
            Fragment page = qapAppPageStack.findPage(qapAppPageRecord);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private String contactPath(String callerPath, String filePath) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // 这里要加上callerPage的根路径
        String callerPageParentPath = FileNameUtils.getPath(callerPath);
        int length = callerPageParentPath.length();
        int rootEnd = callerPageParentPath.indexOf("://");
        int rootLength = rootEnd + 3;
        String rootPath = callerPageParentPath.substring(0, rootLength);

        String relativePath = "";
        if (length > rootLength) {
            relativePath = callerPageParentPath.substring(rootLength);
        }
        String realPath = FileNameUtils.concat(relativePath, filePath);
        if (realPath == null) {
            realPath = "";
        } else {
            if (realPath.startsWith("/") && realPath.length() > 1) {
                realPath = realPath.substring(1);
            }
        }
        return rootPath + realPath;

    }

}
