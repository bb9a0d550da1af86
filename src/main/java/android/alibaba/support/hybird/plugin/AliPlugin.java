/*
 * Services the hybrid layer asks of the host app: sign-in, logout and login checks, user info,
 * sharing, jumping to native pages by type, platform info, quick quotation and opening pages. Most
 * methods take a Context for launching UI. AliPluginAdapter gives do-nothing defaults for all of
 * them.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.model.QuickQuotationBean;
import android.alibaba.support.hybird.model.SNSShareContent;
import android.alibaba.support.hybird.model.ShareContent;
import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import java.util.HashMap;

import org.json.JSONObject;

public interface AliPlugin {
    /** 已登录 跳转到url
     */
    void signInAndJumpUrl(Context context,String url);

    /** 登录
     */
    void signIn(Context context, String url);

    void logOut(Context context, String url);

    /**
     * Unlike the other login methods, this one also takes a view id and a WindVane callback
     * context.
     */
    void checkLogin(Context context, String viewId, WVCallBackContext callBackContext);

    JSONObject getUserInfo();

    boolean isUserSignIn();

    boolean doShare(Activity activity, ShareContent shareContent);

    boolean doOneStepShare(Activity activity, SNSShareContent shareContent);

    /** 通过nativeType跳转到native页
     */
    void jumpNativePage(Context context, String nativeType);

    /**
     * 通过平台类型获取平台信息
     */
    JSONObject getPlatformInfo(String nativeType);

    boolean quickQuotation(Context context, QuickQuotationBean bean);
    /**
     * AliPluginAdapter names the second parameter viewId; Java binds parameters by position, so
     * the name has no effect.
     */
    void openPage(final Context context, String orderId, HashMap<String, String> extra);
}
