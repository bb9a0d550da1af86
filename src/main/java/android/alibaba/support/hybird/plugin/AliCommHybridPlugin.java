/*
 * Bridges calls from web pages hosted in a WebView to native features: navigation bar and tab
 * setup, sign-in, mail, sharing, tracking, routing, network fetches, file saving and activity
 * results. The bridge calls execute with an action name and a JSON string, and execute dispatches
 * to one handler per action. Most handlers return a HybridResult, which execute turns into a
 * success or error reply on the page's callback. A few handlers reply to the page themselves,
 * sometimes later on a background queue. Page-level UI work goes to a static AliHybridCallback
 * that host screens push and pop, and app-level work goes to the AliPlugin that HybridFacade
 * supplies.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.EmailObject;
import android.alibaba.support.hybird.model.HybridResult;
import android.alibaba.support.hybird.model.QuickQuotationBean;
import android.alibaba.support.hybird.model.SNSShareContent;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.location.LBSManager;
import android.alibaba.support.ocean.api.OceanApiUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.Router;
import android.os.Environment;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.network.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods on the instance lock the plugin itself with synchronized, but the host callback and the
 * view-handler list are static and shared by every plugin instance.
 */
public class AliCommHybridPlugin extends WVApiPlugin implements HybridPlugin {

    /**
     * Control name used when execute reports each bridge call as a click event.
     */
    public static final String PAGE_SOURCING_HYBRID_PLUGIN = "ALICommon";
    /**
     * Page name of the lazily built PageTrackInfo that every bridge call is reported against.
     */
    public static final String PAGE_SOURCING_HYBRID = "sourcingHybrid";

    /**
     * Request code that onActivityResult watches for to finish a checkSign flow.
     */
    public static final int REQUEST_CHECK_SIGN_IN = 9001;

    /**
     * Current host screen, always the most recently pushed entry of callbacks, or null when the
     * stack is empty.
     */
    private static AliHybridCallback callback;
    /**
     * Target URL saved by checkSign, loaded by onActivityResult once sign-in returns RESULT_OK.
     */
    private String jumpUrl;

    private PageTrackInfo mHybridPageInfo;

    /**
     * Scratch maps for click, exposure and page-enter tracking. Each is cleared around every
     * report so keys from one call never reach the next.
     */
    private Map<String, String> wdmClickMap = new HashMap<String, String>();
    private Map<String, String> wdmExposureMap = new HashMap<String, String>();
    private Map<String, String> wdmPageEnterMap = new HashMap<String, String>();

    /**
     * Bridge callback of the last checkSign call, answered later from onActivityResult.
     */
    private WVCallBackContext mCallback;
    /**
     * Stack of registered host callbacks, with the newest last.
     */
    private static List<AliHybridCallback> callbacks = new ArrayList<AliHybridCallback>();

    /**
     * Pushes a host screen and makes it the current callback right away.
     */
    public static void setAliCallback(AliHybridCallback c) {
        callbacks.add(c);
        callback = c;
    }

    /**
     * Removes the given screen and falls back to the newest one still registered. For example,
     * push A then B and the current callback is B; remove B and it becomes A; remove A and it
     * becomes null.
     */
    public static void removeAliCallback(AliHybridCallback c) {
        callbacks.remove(c);
        //回退栈处理
        if (callbacks.size() - 1 < 0) {
            callback = null;
        } else {
            callback = callbacks.get(callbacks.size() - 1);
        }
    }

    private static ArrayList<HybridViewHandler> mHybridViewHandlers
            = new ArrayList<HybridViewHandler>();

    /**
     * Handlers that receive setNavigationTitle calls. Every registered handler is notified, not
     * only the newest.
     */
    public static void registerHybridViewHandler(HybridViewHandler hybridViewHandler) {
        mHybridViewHandlers.add(hybridViewHandler);
    }

    public static void unregisterHybridViewHandler(HybridViewHandler hybridViewHandler) {
        mHybridViewHandlers.remove(hybridViewHandler);
    }

    public static final String CUSTOM_ACTION_GOTO_ORDER_LIST_FLAG = "back_to_order_list_flag";

    public static final String EXTRA_GOTO_ORDER_LIST = "goto_order_list";

    /**
     * Builds the tracking page info on first use and reuses it for later calls.
     */
    public PageTrackInfo getHybridPageInfo() {
        if (mHybridPageInfo == null) {
            mHybridPageInfo = new PageTrackInfo(PAGE_SOURCING_HYBRID);
        }
        return mHybridPageInfo;
    }

    /**
     * Inside this method the parameter named callback hides the static host callback, so callback
     * here always means the page's bridge callback.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        HybridResult hybridResult = null;
        // Tracking runs in its own try block so a failure while reading the WebView URL or
        // reporting the event never stops the action from running.
        try {
            TrackMap trackMap = new TrackMap("action", action)
                    .addMap("params", params)
                    .addMap("url", callback.getWebview().getUrl());
            BusinessTrackInterface.getInstance().onClickEvent(getHybridPageInfo(),
                    PAGE_SOURCING_HYBRID_PLUGIN, trackMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty action skips dispatch and still returns true, so nothing is sent back to the
        // page.
        if (!TextUtils.isEmpty(action)) {
            if ("setNavigationInfo".equals(action)) {//配置标题栏
                hybridResult = setNavigationBar(params);
            } else if ("setTabBarInfo".equals(action)) {//配置tab
                hybridResult = setTabbarInfo(params);
            } else if ("getLocalCountryName".equals(action)) {//查询当前国家
                hybridResult = getLocalCountryName(params);
            } else if ("autoSignIn".equals(action)) {//登录
                hybridResult = autoSignIn(params);
            } else if ("mailTo".equals(action)) {//调用邮件发送
                hybridResult = mailTo(params);
            } else if ("getPlatFormInfo".equals(action)) {//获取平台信息
                hybridResult = getPlatformInfo(params);
            } else if ("wdmClickControl".equals(action)) {//点击
                hybridResult = wdmEventClick(params);
            } else if ("wdmExposure".equals(action)) {//曝光
                hybridResult = wdmEventExposure(params);
            } else if ("wdmPageEnter".equals(action)) {//进入页面
                hybridResult = wdmPagerEnter(params);
            } else if ("wdmPageLeave".equals(action)) {//离开页面
                hybridResult = wdmPagerLeave(params);
            } else if ("setShareButtonOnNavigation".equals(action)) {//设置分享按钮
                hybridResult = setShareButtonOnTitleBar(params);
            } else if ("doShareWithPlatform".equals(action)) {//分享平台
                hybridResult = shareWithPlatform(params);
            } else if ("doOneStepShare".equals(action)) {//分享单个
                hybridResult = shareWithOneStepComponent(params);
            } else if ("hasUserLogined".equals(action)) {//判断是否登录
                hybridResult = getUserInfo(params);
            } else if ("checkSign".equals(action)) {//检测是否登录
                // Keeps the bridge callback so onActivityResult can answer it after a sign-in
                // round trip.
                mCallback = callback;
                hybridResult = checkSign(params);
            } else if ("goToNativeUrl".equals(action)) {//跳到native页面
                goToNativePage(params);
            } else if ("finishThisPage".equals(action)) {//结束页面
                hybridResult = finishCurrentPage(params);
            } else if ("signatureService".equals(action)) {//签名
                hybridResult = generateOceanSignature(params);
            } else if ("wdmYTTrack".equals(action)) {//云图
                hybridResult = wdmYunTuTrack(params);
            } else if ("mapTo".equals(action)) {//打开map
                hybridResult = mapTo(params);
            } else if ("knockForThisSupplier".equals(action)) {//快速报价
                hybridResult = onQuickQuotation(params);
            } else if ("setPullRefreshEnabled".equals(action)) {//设置刷新
                hybridResult = setPullRefreshEnabled(params);
            } else if ("paySuccessBack".equals(action)) {//支付成功后返回
                hybridResult = paySuccessBack(params);
            } else if ("paySuccessOrderList".equals(action)) {
                hybridResult = paySuccessOrderList(params);
            } else if ("fetchData".equals(action)) {
                // fetchData, checkLogin and saveFile leave hybridResult null because they reply
                // through the bridge callback themselves, some of them asynchronously.
                fetchDataService(params, callback);
            } else if ("showAlertDialog".equals(action)) {//show dialog
                hybridResult = showCustomAlertDialog(params);
            } else if ("setNavigationTitle".equals(action)) {//设置title
                hybridResult = setNavigationTitle(params);
            } else if ("openPage".equals(action)) {//打开page
                hybridResult = openPage(params);
            } else if ("checkLogin".equals(action)) {//检查登录
                checkLogin(params, callback);
            } else if ("Logout".equals(action)) {//注销
                hybridResult = logOut(params);
            } else if ("doRouter".equals(action)) {//跳转
                hybridResult = doRouter(params);
            } else if ("saveFile".equals(action)) {//保存图片到本地
                saveFile(params, callback);
            } else if ("getArgs".equals(action)) {
                // Reads the "category" string extra of the host activity's intent and returns it
                // parsed as a JSON object. A missing extra, a non-Activity context or text that is
                // not JSON all give an error result.
                HybridResult result = new HybridResult();
                String KEY_CATEGORY = "category";
                try {
                    if (mContext instanceof Activity) {
                        if (((Activity)mContext).getIntent() != null) {
                            String category = ((Activity)mContext).getIntent()
                                    .getStringExtra(KEY_CATEGORY);
                            if (!TextUtils.isEmpty(category)) {
                                result.success();
                                result.setParam(new JSONObject(category));
                            } else {
                                result.error();
                            }
                        } else {
                            result.error();
                        }
                    } else {
                        result.error();
                    }

                } catch (Exception e) {
                        e.printStackTrace();
                        result.error();

                    }
                hybridResult = result;
            } else if ("onSubscribedCategoriesChanged".equals(action)) {
                if (mContext instanceof Activity) {
                    ((Activity)mContext).setResult(Activity.RESULT_OK);
                }
                HybridResult result = new HybridResult();
                result.success();
                hybridResult = result;

            } else if ("resultForProductDetailRefresh".equals(action)
                    && mContext != null) {
                if (mContext instanceof Activity) {
                    ((Activity)mContext).setResult(Activity.RESULT_OK);
                }
                HybridResult result = new HybridResult();
                result.success();
                hybridResult = result;
            } else if ("setResult".equals(action)) {
                hybridResult = doSetResult(params, callback);
            } else {
                // Returning false tells the bridge the action is not handled by this plugin.
                return false;
            }
        }

        // A null result means the handler already replied or chose not to reply, so nothing is
        // sent here.
        if (hybridResult != null) {
            WVResult r = new WVResult();
            r.setData(hybridResult.getParam());
            if (hybridResult.isSuccess()) {
                callback.success(r);
            } else {
                callback.error(r);
            }
        }

        return true;
    }

    /**
     * 设置刷新
     */
    @Override
    public HybridResult setPullRefreshEnabled(String params) {
        HybridResult hybridResult = new HybridResult();
        try {
            JSONObject jsonResult = new JSONObject(params);
            if (jsonResult.has("enabled")) {
                if (callback != null)
                    callback.onSetPullRefreshEnabled(jsonResult.getBoolean("enabled"));
                hybridResult.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hybridResult;
    }

    /**
     * Maps the JSON onto a QuickQuotationBean and hands it to AliPlugin, with the application
     * context as a fallback when the plugin has no context. It succeeds only if the plugin reports
     * true.
     */
    private HybridResult onQuickQuotation(String params) {
        HybridResult result = new HybridResult();
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();

        try {
            QuickQuotationBean bean = JsonMapper.json2pojo(params, QuickQuotationBean.class);
            Context context = mContext;
            if (context == null) {
                context = SourcingBase.getInstance().getApplicationContext();
            }
            if (plugin != null && plugin.quickQuotation(context, bean)) {
                result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CHECK_SIGN_IN: {
                if (resultCode == Activity.RESULT_OK) {
                    WVResult r = new WVResult();
                    r.setData(ALICommonConstants.getInstance().toJsonObject());
                    if (mCallback != null) {
                        mCallback.success(r);
                    }
                    if (callback != null) {
                        callback.loadWebUrl(jumpUrl);
                    }
                } else {
                    mCallback = null;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设置标题
     *
     * @param jsonParam json标题参数
     * @return 结果
     */
    @Override
    public HybridResult setNavigationBar(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult hybridResult = new HybridResult();
            if (callback != null) {
                if (callback.setTitleBar(jsonParam)) {
                    hybridResult.success();
                }
            }
            return hybridResult;
        }
    }

    @Override
    public HybridResult setTabbarInfo(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult hybridResult = new HybridResult();
            if (callback != null) {
                if (callback.setTabbarInfo(jsonParam)) {
                    hybridResult.success();
                }
            }
            return hybridResult;
        }
    }

    @Override
    public HybridResult setShareButtonOnTitleBar(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult hybridResult = new HybridResult();
            if (!TextUtils.isEmpty(jsonParam) && callback != null) {
                if (callback.setShareButtonOnTitleBar(jsonParam)) {
                    hybridResult = hybridResult.success();
                }
            }
            return hybridResult;
        }
    }

    @Override
    public HybridResult shareWithPlatform(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult hybridResult = new HybridResult();
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            ShareContent shareContent = ShareContent.restoreFromJson(jsonParam);
            if (mContext instanceof Activity && plugin != null
                    && plugin.doShare((Activity) mContext, shareContent)) {
                hybridResult.success();
            }
            return hybridResult;
        }
    }

    @Override
    public HybridResult shareWithOneStepComponent(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult hybridResult = new HybridResult();
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            SNSShareContent shareContent = SNSShareContent.restoreFromJson(jsonParam);
            if (mContext instanceof Activity && plugin != null
                    && plugin.doOneStepShare((Activity) mContext, shareContent)) {
                hybridResult.success();
            }
            return hybridResult;
        }
    }

    @Override
    public HybridResult getLocalCountryName(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult result = new HybridResult();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("countryName", Locale.getDefault().getDisplayCountry());
                jsonObject.put("countryCode", Locale.getDefault().getCountry());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.success();
            result.setParam(jsonObject);
            return result;
        }
    }

    @Override
    public HybridResult getPlatformInfo(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult result = new HybridResult();
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin != null) {
                JSONObject jsonObject = plugin.getPlatformInfo(jsonParam);
                result.setParam(jsonObject);
                result.success();
            }
            return result;
        }
    }

    @Override
    public HybridResult getUserInfo(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult result;
            result = new HybridResult();
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin == null) {
                result = result.error();
            } else {

                JSONObject account = HybridFacade.getInstance().getAliPlugin().getUserInfo();
                result.setParam(account);
                result = result.success();
            }
            return result;
        }
    }

    @Override
    public HybridResult autoSignIn(String params) {
        synchronized (AliCommHybridPlugin.this) {
            Context context = mContext;
            if (context == null) {
                context = SourcingBase.getInstance().getApplicationContext();
            }
            HybridFacade.getInstance().getAliPlugin().signIn(context, params);
            if (callback != null) {
                callback.finishActivity();
            }
            return new HybridResult().success();
        }
    }

    @Override
    public HybridResult checkSign(String params) {
        synchronized (AliCommHybridPlugin.this) {
            String url = null;
            try {
                url = new JSONObject(params).optString("nextGoToUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jumpUrl = url;
            if (HybridFacade.getInstance().getAliPlugin().isUserSignIn()) {
                if (callback != null) {
                    callback.loadWebUrl(url);
                }
            } else {
                AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();

                if(plugin != null) {
                    Context context = mContext;
                    if(context == null) {
                        context = SourcingBase.getInstance().getApplicationContext();
                    }
                    plugin.signInAndJumpUrl(context, url);
                }
            }

            return new HybridResult().success();
        }
    }

    /**
     * 调用系统邮件发送
     */
    @Override
    public HybridResult mailTo(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            if (callback == null) {
                return new HybridResult();
            }
            EmailObject eo = EmailObject.restoreFromJson(jsonParam);
            if(eo != null) {
                String[] to = eo.to.split(",");
                if (to != null && to.length > 0) {
                    for (String str : to) {
                        if (!StringUtil.isEmailFormat(str)) {
                            Context ctx = mContext;
                            if (ctx == null) {
                                ctx = SourcingBase.getInstance().getApplicationContext();
                            }
                            if(ctx != null) {
                                Toast.makeText(ctx, R.string.str_mail_sender_send_non_email_notice, Toast.LENGTH_LONG).show();
                            }
                            return new HybridResult();
                        }
                    }
                }

                String subject = eo.subject;
                String content = eo.body;
                // An empty cc field leaves the CC extra null instead of an array holding one empty
                // string.
                String cc[] = TextUtils.isEmpty(eo.cc) ? null : eo.cc.split(",");

                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, to);
                email.putExtra(Intent.EXTRA_CC, cc);
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, content);

                // Starts from the facade's context, not the page's, so FLAG_ACTIVITY_NEW_TASK is
                // added in case that context is not an Activity.
                Context context = HybridFacade.getInstance().getContext();
                Intent it = Intent.createChooser(email, context.getString(R.string.str_mail_sender_send_choose_title));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);

                return new HybridResult().success();
            } else {
                return new HybridResult();
            }
        }
    }

    /**
     * 跳转到原生页面
     *
     * @param jsonParam 跳转到native页面的参数
     * @return 返回值
     */
    @Override
    public HybridResult goToNativePage(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            if (callback == null) {
                return new HybridResult();
            }
            HybridResult hybridResult = new HybridResult();
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                String result = jsonObject.optString("URL");
                if (TextUtils.isEmpty(result)) {
                    hybridResult.error();
                } else {
                    Context ctx = mContext;
                    if (ctx == null) {
                        ctx = SourcingBase.getInstance().getApplicationContext();
                    }

                    HybridFacade.getInstance().jump2NativePage(ctx, result);

                    hybridResult.success();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return hybridResult;
        }
    }

    /**
     * 关闭页面
     *
     * @param jsonParam 关闭页面；参数
     * @return 返回值
     */
    @Override
    public synchronized HybridResult finishCurrentPage(String jsonParam) {
        HybridResult result;
        if (callback == null) {
            result = new HybridResult();
        } else {
            callback.finishActivity();
            result = new HybridResult().success();
        }
        return result;
    }

    /**
     * 点击事件
     *
     * @param jsonParam 上报点击事件参数
     * @return 返回值
     */
    @Override
    public HybridResult wdmEventClick(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult result = new HybridResult();
            try {
                JSONObject jsonObj = new JSONObject(jsonParam);
                String controlName = jsonObj.optString("controlName");
                String currentUrl = jsonObj.optString("currentUrl");
                // json字符串转为HashMap
                TrackMap trackMap = new TrackMap(wdmClickMap);
                trackMap.clear();
                if (jsonObj.has("otherParm")) {
                    JSONObject objParm = jsonObj.getJSONObject("otherParm");
                    Iterator<?> it = objParm.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String objParmKey = objParm.optString(key);
                        trackMap.put(key, objParmKey);
                    }
                }
                BusinessTrackInterface.getInstance().onClickEvent(currentUrl, controlName, trackMap);
                result.success();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            wdmClickMap.clear();
            return result;
        }
    }

    /**
     * 曝光事件
     *
     * @param jsonParam 上报曝光事件参数
     * @return 返回值
     */
    @Override
    public HybridResult wdmEventExposure(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            HybridResult result = new HybridResult();
            try {
                JSONObject jsonObj = new JSONObject(jsonParam);
                String pageName = jsonObj.getString("pageName");
                // json字符串转为HashMap
                TrackMap trackMap = new TrackMap(wdmExposureMap);
                trackMap.clear();
                if (jsonObj.has("otherParm")) {
                    JSONObject objParm = jsonObj.getJSONObject("otherParm");
                    Iterator<?> it = objParm.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String objParmKey = objParm.optString(key);
                        trackMap.put(key, objParmKey);
                    }
                }
                BusinessTrackInterface.getInstance().onClickEvent(pageName, "Product_Expose", trackMap);
                result.success();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wdmExposureMap.clear();
            return result;
        }

    }

    /**
     * 进入页面
     *
     * @param jsonParam 页面进入事件参数
     * @return 返回值
     */
    @Override
    public HybridResult wdmPagerEnter(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            if (callback == null) {
                return new HybridResult();
            }
            HybridResult result = new HybridResult();

            if (!TextUtils.isEmpty(jsonParam)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonParam);
                    String currentUrl = jsonObj.optString("jumpUrl");
                    callback.restorePageTracker(currentUrl);

                    TrackMap trackMap = new TrackMap(wdmPageEnterMap);
                    trackMap.clear();
                    JSONObject object = jsonObj.optJSONObject("otherParm");
                    if (object != null) {
                        Iterator<?> it = object.keys();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            String objParmKey = object.optString(key);
                            trackMap.put(key, objParmKey);
                        }
                    }

                    BusinessTrackInterface.getInstance().onResumeAct(mContext, callback.getTrackPageInfo(), trackMap);

                    result.success();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                wdmPageEnterMap.clear();
            }
            return result;
        }
    }

    /**
     * 离开页面
     *
     * @param jsonParam 页面离开参数
     * @return 返回值
     */
    @Override
    public HybridResult wdmPagerLeave(String jsonParam) {
        synchronized (AliCommHybridPlugin.this) {
            if (callback == null) {
                return new HybridResult();
            }
            BusinessTrackInterface.getInstance().onPauseAct(mContext);

            return new HybridResult().success();
        }
    }

    /**
     * 打开Map
     *
     * @param jsonParam Map参数
     */
    @Override
    public HybridResult mapTo(String jsonParam) {


        synchronized (AliCommHybridPlugin.this) {
            HybridResult hybridResult = new HybridResult();

            try {
                String lld = new JSONObject(jsonParam).optString("lld");
                if (TextUtils.isEmpty(lld)) {
                    hybridResult.error();
                } else {
                    LBSManager lBSManager = new LBSManager(mContext);
                    String startAddress = lBSManager.getGPSLocation();

                    Uri uri = Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d"
                            + "&saddr=" + startAddress + "&daddr=" + lld + "&hl=zh");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                    hybridResult.success();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hybridResult;
        }

    }

    /**
     * 设置云图
     *
     * @param jsonParam 云图设置参数
     */
    @Override
    public HybridResult wdmYunTuTrack(String jsonParam) {
        HybridResult result = new HybridResult();
        try {
            Map<String, String> map = JsonMapper.json2HashMap(jsonParam, String.class, String.class);
            BusinessTrackInterface.getInstance().onCustomEvent("H5_MOBILE_RT", new TrackMap(map));
        } catch (IOException e) {
            e.printStackTrace();
        }
        result.success();
        return result;
    }

    /**
     * 生成ocean签名
     *
     * @param jsonParam ocean签名参数
     */
    @Override
    public HybridResult generateOceanSignature(String jsonParam) {
        HybridResult result;
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            String urlPath = jsonObject.optString("urlPath");
            HashMap<String, String> listUserParam = new HashMap<String, String>();
            JSONObject object = jsonObject.optJSONObject("otherParam");
            if (object != null) {
                Iterator<?> it = object.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String objParmKey = object.optString(key);
                    listUserParam.put(key, objParmKey);
                }
            }
            JSONObject param = new JSONObject();
            param.put("_aop_signature", OceanApiUtil.generateSignature(true, urlPath, listUserParam));

            result = new HybridResult();
            result.setParam(param);
            result.success();

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HybridResult();
    }

    @Override
    public HybridResult paySuccessBack(String params) {
        if (callback != null) {
            callback.doCustomAction(CUSTOM_ACTION_GOTO_ORDER_LIST_FLAG);
        }
        return new HybridResult();
    }

    @Override
    public HybridResult paySuccessOrderList(String params) {
        // CLEAR_TOP brings an existing home screen forward. The "goto_order_list" extra set to
        // "yes" goes with the route, whose frag query is taken from the tab bar string resource.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_GOTO_ORDER_LIST, "yes");

        RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(
                mContext, "enalibaba://sc-home" + "?frag=" + mContext.getString(R.string.tabbar_myalibaba), intent);
        return new HybridResult();
    }

    /**
     * 通过ocean或quake接口请求数据，结果回调给H5
     */
    public void fetchDataService(String jsonParam, final WVCallBackContext callback) {
        // The class-qualified name is needed here because the parameter called callback hides the
        // static host callback.
        if (!NetworkUtil.isNetworkConnected() || AliCommHybridPlugin.callback == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(jsonParam)) {

                final JSONObject json = new JSONObject(jsonParam);

                final String interfaceName;
                final JSONObject object;

                if (json.has("interfaceName")) {
                    interfaceName = json.optString("interfaceName");
                    object = json.optJSONObject("parameters");
                } else {
                    interfaceName = json.optString("interface");
                    object = json.optJSONObject("params");

                }

                final HashMap<String, String> listUserParam = new HashMap<String, String>();
                if (object != null) {
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String param = object.optString(key);
                        listUserParam.put(key, param);
                    }
                }
                if (!TextUtils.isEmpty(interfaceName)) {
                    // An explicit "method" key wins: "post" in any case means POST. Otherwise
                    // {"isGetMethod":0} means POST, while {"isGetMethod":1} or no key at all means
                    // GET.
                    final boolean isPost;
                    if (json.has("method")) {
                        isPost = "post".equalsIgnoreCase(json.optString("method"));
                    } else {
                        isPost = json.has("isGetMethod") && json.optInt("isGetMethod") != 1;
                    }
                    Async.on((Activity) AliCommHybridPlugin.callback.getContext(),
                            new AsyncContract<String>() {
                                @Override
                                public String doJob() throws Exception {
                                    String result = null;
                                    String namespace = null;

                                    if (json.has("nameSpace")) {
                                        namespace = json.optString("nameSpace");
                                    }
                                    // A non-empty "nameSpace" sends the request to the quake
                                    // fetch; otherwise the ocean fetch is used.
                                    if (TextUtils.isEmpty(namespace)) {
                                        result = AliHybridWorker.getAliHybridWorker().fetchOceanData(
                                                interfaceName, listUserParam, isPost);
                                    } else {
                                        result = AliHybridWorker.getAliHybridWorker().fetchQuakeData(
                                                namespace,interfaceName, listUserParam, isPost);
                                    }

                                    return result;
                                }

                                @Override
                                public void result(String data) {
                                    // The response is trimmed before it is returned to the page. A
                                    // null response is passed on as null.
                                    callback.success(data == null ? null : data.trim());
                                }

                                @Override
                                public void error(Exception e) {
                                    callback.error(e.getMessage());
                                }
                            }).fire(Queues.obtainNetworkQueue());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.error(e.getMessage());
        }
    }

    @Override
    public HybridResult showCustomAlertDialog(String params) {
        String title = null, content = null, confirm = null;

        try {
            JSONObject object = new JSONObject(params);

            title = object.optString("title");
            content = object.optString("message");
            confirm = object.optString("okbutton");
        } catch (JSONException e) {
            e.printStackTrace();
            return new HybridResult();
        }

        DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setCustomTitle(title);
        dialog.setTextContent(content);
        dialog.setConfirmLabel(confirm);
        dialog.setCancelLabel(null);
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {

            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.show();

        return new HybridResult();
    }

    /**
     * 页面跳转
     *
     * @param jsonParam 路由参数
     * @return 返回值
     */
    @Override
    public HybridResult doRouter(String jsonParam) {
        if (callback == null) {
            return new HybridResult().error();
        }

        Context context = callback.getContext();
        if (!(callback.getContext() instanceof Activity)) {
            return new HybridResult();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            String url = jsonObject.optString("url");
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("//")) {
                    url = "http:" + url;
                }
                if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                    // For the custom scheme, a "wx_event" query value is stored on the host screen
                    // and turned into a request code, so the result can be matched back to that
                    // page; without it the page opens without waiting for a result.
                    if (url.toLowerCase().startsWith("enalibaba://")) {
                        Uri uri = Uri.parse(url);
                        String KEY_WX_EVENT = "wx_event";
                        String pageId = uri.getQueryParameter(KEY_WX_EVENT);
                        if (!TextUtils.isEmpty(pageId)) {
                            callback.setPageCallbackId(pageId);
                            Router.getInstance().getRouteApi().jumpPageForResult((Activity)context, url, null, WeexPageActivity.getRequestCode(pageId));
                        } else {
                            Router.getInstance().getRouteApi().jumpPage((Activity)context, url, null);
                        }
                    }

                } else {

                    HybridRequest request = new HybridRequest(url, "");
                    request.mEnableAnimation = true;
                    request.mIgnoreDefaultExtParams = false;

                    if (context != null) {
                        HybridInterface.getInstance().navToCommonWebView(context, request);
                    }

                }
            }
            return new HybridResult().success();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HybridResult();
    }

    @Override
    public HybridResult doSetResult(String params, WVCallBackContext callback) {
        HybridResult hybridResult = null;
        if (mContext != null && !TextUtils.isEmpty(params)) {
            if (mContext instanceof Activity) {
                try {
                    Activity act = (Activity)mContext;
                    JSONObject json = new JSONObject(params);
                    int codeRet = json.optInt("resultCode");
                    String dataRet = json.optString("resultData");

                    Intent ret = null;
                    if (!TextUtils.isEmpty(dataRet)) {
                        ret = new Intent();
                        ret.putExtra("resultData", dataRet);
                    }
                    act.setResult(codeRet, ret);

                    hybridResult = new HybridResult().success();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // A non-Activity context or a parse failure becomes an explicit error result.
            if (hybridResult == null) {
                hybridResult = new HybridResult().error();
            }
        }
        return hybridResult;
    }

    @Override
    public HybridResult setNavigationTitle(String param) {
        try {
            JSONObject params = new JSONObject(param);
            String title = params.optString("title");
            if (!TextUtils.isEmpty(title)) {
                for (HybridViewHandler hybridViewHandler : mHybridViewHandlers) {
                    hybridViewHandler.setTitle(mWebView, title);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new HybridResult().success();
    }

    @Override
    public HybridResult openPage(String params) {
        if (TextUtils.isEmpty(params)) {
            return new HybridResult();
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            String pageName = jsonObject.optString("pageName");

            JSONObject userObject = jsonObject.optJSONObject("params");
            HashMap<String, String> listUserParam = new HashMap<String, String>();
            if (userObject != null) {
                Iterator<String> iterator = userObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = userObject.optString(key);
                    listUserParam.put(key, value);
                }
            }
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin != null) {
                plugin.openPage(mContext, pageName, listUserParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HybridResult();
    }

    @Override
    public HybridResult checkLogin(String param,WVCallBackContext callback) {

        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        if (plugin != null) {
            plugin.checkLogin(mContext,param,callback);
        }

        return new HybridResult().success();
    }

    @Override
    public HybridResult logOut(String param) {

        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        if (plugin != null) {
            plugin.logOut(mContext,param);
        }

        return new HybridResult().success();
    }

    /**
     * Decodes Base64 "data" into a file named name.type at the top of external storage. For
     * example, name "qr" and type "png" give <storage>/qr.png. A missing type or name throws and
     * replies with the exception text. The write runs on the database queue, and success replies
     * with the full path.
     */
    public void saveFile(String jsonParam, final WVCallBackContext wvCallback) {

        Activity activity = null;
        try {
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            }

            JSONObject object = new JSONObject(jsonParam);
            object.optBoolean("showWait");

            final String img = object.optString("data");
            String type = object.getString("type");
            String name = object.getString("name");
            File baseDir = Environment.getExternalStorageDirectory();
            final String path = baseDir + File.separator + name + "." + type;
            // Rejects names that resolve outside the storage root. For example, a name of "../x"
            // gives a canonical path above the root and gets "save error".
            if (!isInsideDirectory(baseDir, new File(path))) {
                wvCallback.error("save error");
                return;
            }

            // A non-Activity context leaves activity null here.
            Async.on(activity, new Job<Boolean>() {
                @Override
                public Boolean doJob() throws Exception {
                    boolean ret = false;

                    File paintFile = new File(path);
                    paintFile.createNewFile();
                    // Base64.DEFAULT accepts standard Base64, including line breaks, and the bytes
                    // are written exactly as decoded.
                    byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(paintFile);
                    fos.write(decodedString);
                    fos.flush();
                    fos.close();
                    ret = true;

                    return ret;
                }
            }).success(new Success<Boolean>() {
                @Override
                public void result(Boolean aBoolean) {
                    wvCallback.success(path);
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    if (e == null) {
                        wvCallback.error("save error");
                    } else {
                        wvCallback.error(e.toString());
                    }
                }
            }).fire(Queues.obtainDatabaseQueue());

        } catch (JSONException e) {
            e.printStackTrace();
            wvCallback.error(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            wvCallback.error(e.toString());
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling that shares the prefix from matching. With a base
        // of "/sdcard", a file "/sdcard2/a" fails because it does not start with "/sdcard/".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
