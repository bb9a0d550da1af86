/*
 * Do-nothing base implementation of AliPlugin. Each boolean method returns false, each JSONObject
 * method returns null and each void method is empty, so a subclass can override just the services
 * it supports.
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

public class AliPluginAdapter implements AliPlugin {
    @Override
    public boolean doShare(Activity context, ShareContent shareContent) {
        // A false return reports that no share was carried out.
        return false;
    }

    @Override
    public boolean doOneStepShare(Activity context, SNSShareContent shareContent) {
        return false;
    }

    @Override
    public JSONObject getUserInfo() {
        // Callers must handle a null result when this is not overridden.
        return null;
    }

    @Override
    public void signIn(Context context, String url) {

    }

    @Override
    public boolean isUserSignIn() {
        // Without an override the user always counts as signed out.
        return false;
    }

    @Override
    public void signInAndJumpUrl(Context context, String url) {
    }

    @Override
    public void jumpNativePage(Context context, String nativeType) {

    }

    @Override
    public JSONObject getPlatformInfo(String platformType) {
        // The parameter is named platformType here, but it receives the value the interface calls
        // nativeType.
        return null;
    }

    @Override
    public boolean quickQuotation(Context context, QuickQuotationBean bean) {
        return false;
    }

    @Override
    public void openPage(Context context, String viewId, HashMap<String,String> data){}

    @Override
    public void checkLogin(Context context, String viewId, WVCallBackContext callBackContext) {

    }

    @Override
    public void logOut(Context context, String url) {

    }
}
