/*
 * Exposes page navigation and navigation-bar controls to page scripts through the bridge. Each
 * annotated public method takes a JSON params string and answers its CallbackContext with either
 * an empty success result or a result whose error code is "QAP_FAILURE". push, and its alias open,
 * send a url either to the web view adapter or to the page stack manager. When a push is for a
 * result, the answer arrives later in onActivityResult under the request key "push". pop and popTo
 * first store an OK result built from their params, then finish pages. Most bar methods delegate
 * to the page's INavigatorSetter.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.INavigatorSetter;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.weex.utils.WXLogUtils;

/**
 * Every method works on the inherited mPageContext. push also casts it to PageContextImpl, so push
 * only works when the page context is that implementation.
 */
public class QAPNavigatorApi extends ApiPlugin {
    @Override
    public void initialize(Context mContext, IPageContext mPageContext) {
        // Adds nothing to the base plugin setup.
        super.initialize(mContext, mPageContext);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void push(String params, CallbackContext callbackContext) {
        // A missing caller record is only logged. The push still goes ahead and passes the null
        // caller to the stack manager.
        QAPAppPageRecord caller = ((PageContextImpl)mPageContext).getPageRecord();
        if (caller == null) {
            IWBLogUtils.w(mPageContext.getPluginId(), "push() can not find caller QAPAppPageRecord!");
        }

        JSONObject jsonObject = JSONObject.parseObject(params);
        String url = jsonObject.getString("url");
        // getBooleanValue yields false when the key is absent, so a plain push answers as soon as
        // the page stack accepts it.
        boolean forResult = jsonObject.getBooleanValue("forResult");

        // A missing or empty url fails at once, before the adapter or the page stack is touched.
        if (TextUtils.isEmpty(url)) {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            bridgeResult.setErrorMsg("url is empty");
            callbackContext.fail(bridgeResult);
            return;
        }

        Uri uri = Uri.parse(url);
        uri.getScheme();

        boolean success = false;
        // b becomes true when the web view adapter handles the url itself. In that case neither
        // callback fires below, because the stack push never ran.
        boolean b = false;
        Uri.Builder builder = uri.buildUpon();
        url = builder.build().toString();
        // filterUrl is the url with the JSON "param" object applied by
        // ArgumentsUtils.appendFromJSON. Only the adapter sees filterUrl; the page stack receives
        // the plain url and the whole params string.
        String filterUrl = ArgumentsUtils.appendFromJSON(Uri.parse(url), jsonObject.getJSONObject("param")).toString();
        // qap:// and weex pages are always pushed; other urls only when the web view adapter does not take them
        boolean filter = false;
        try {
            filter = url.startsWith("qap://") || uri.getBooleanQueryParameter("wh_weex",
                false) || !TextUtils.isEmpty(uri.getQueryParameter("_wx_tpl"));
        } catch (Exception e) {
            WXLogUtils.w("filter fail", e);
        }
        if (!filter) {
            // The adapter gets null where a web view would go. A true return means it took the
            // url, and the page stack is skipped.
            b = QAPSDKManager.getInstance().getWebViewAdapter().shouldOverrideUrlLoading(null, filterUrl);
            if (!b) {
                // The request is saved under the key "push", the same key onActivityResult checks
                // to answer this callback once the pushed page returns.
                success = QAPAppPageStackManager.getInstance().push(caller, url, params, saveRequest("push"));
            }
        } else {
            success = QAPAppPageStackManager.getInstance().push(caller, url, params, saveRequest("push"));
        }

        // There are four outcomes. A stack success without forResult answers success now. A stack
        // success with forResult answers nothing yet and waits for onActivityResult. A stack
        // failure answers fail with "push failed". A url taken by the adapter answers nothing
        // here.
        if (!forResult && success) {
            callbackContext.success(new BridgeResult());
        } else if (!success && !b) {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            bridgeResult.setErrorMsg("push failed");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void open(String params, CallbackContext callbackContext) {
        // Identical to push, including the forResult handling.
        push(params, callbackContext);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void pop(String params, CallbackContext callbackContext) {

        JSONObject jsonObject = null;
        try {
            // The whole params object, "pages" key included, becomes the Bundle result with
            // RESULT_OK. This happens before any page is finished, so the result is in place when
            // the page closes.
            jsonObject = JSONObject.parseObject(params);

            mPageContext.setResult(Activity.RESULT_OK, ArgumentsUtils.jsonObjectToBundle(jsonObject));
        } catch (Exception e) {
            // A parse failure is only printed. jsonObject then stays null and pages stays 1, so
            // one page is still finished.
            e.printStackTrace();
        }

        Integer pages = 1;
        if (jsonObject != null) {
            // getInteger gives null for an absent key. For example, {"pages":3} calls
            // finishPage(3), while {"pages":1}, {"pages":0} or {} fall through to finishPage().
            pages = jsonObject.getInteger("pages");
        }

        if (pages != null && pages > 1) {
            mPageContext.finishPage(pages);
        } else {
            mPageContext.finishPage();
        }

        // Success is reported whatever number of pages was requested.
        callbackContext.success(new BridgeResult());
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void popTo(String params, CallbackContext callbackContext) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(params);

            // As in pop, the params themselves are stored as the OK result before the stack is
            // changed.
            mPageContext.setResult(Activity.RESULT_OK, ArgumentsUtils.jsonObjectToBundle(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Integer index = -1;
        String url = null;
        if (jsonObject != null) {
            index = jsonObject.getInteger("index");
            url = jsonObject.getString("url");
        }

        // A negative or missing index is normalised to -1, and url may be null. For example,
        // {"index":2} calls popTo(2, null), and {"index":-5,"url":"u"} calls popTo(-1, "u").
        mPageContext.popTo(index != null && index >= 0 ? index : -1, url);
        callbackContext.success(new BridgeResult());
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void setNavBarRightItem(String params, CallbackContext callbackContext) {
        // This method answers fail with "QAP_FAILURE" and no message, whatever the params.
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILURE");
        callbackContext.fail(bridgeResult);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void clearNavBarRightItem(String params, CallbackContext callbackContext) {
        // Fails unconditionally, the same way setNavBarRightItem does.
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILURE");
        callbackContext.fail(bridgeResult);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void setNavBarLeftItem(String params, CallbackContext callbackContext) {
        // Fails unconditionally, with no error message.
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILURE");
        callbackContext.fail(bridgeResult);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void addButton(String params, CallbackContext callbackContext) {
        // The raw params string goes to the setter unparsed. A page without a setter, or a false
        // return from it, both produce the same failure result.
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        if (navigatorSetter != null && navigatorSetter.addButton(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void removeButton(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Follows the addButton pattern: the setter's boolean return decides success or fail.
        if (navigatorSetter != null && navigatorSetter.removeButton(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void clearButtons(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Same pattern. The params string is forwarded even for a clear operation.
        if (navigatorSetter != null && navigatorSetter.clearButtons(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void addMenuItem(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Menu items follow the same setter pattern as buttons.
        if (navigatorSetter != null && navigatorSetter.addMenuItem(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void removeMenuItem(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Fails when there is no setter or the setter returns false.
        if (navigatorSetter != null && navigatorSetter.removeMenuItem(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void clearMenuItems(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Same pattern, with params passed through unchanged.
        if (navigatorSetter != null && navigatorSetter.clearMenuItems(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void clearNavBarLeftItem(String params, CallbackContext callbackContext) {
        // Fails unconditionally, with no error message.
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILURE");
        callbackContext.fail(bridgeResult);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void setNavBarMoreItem(String params, CallbackContext callbackContext) {
        // Fails unconditionally, with no error message.
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILURE");
        callbackContext.fail(bridgeResult);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void clearNavBarMoreItem(String params, CallbackContext callbackContext) {
        // Fails unconditionally, with no error message.
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILURE");
        callbackContext.fail(bridgeResult);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void setNavBarTitle(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // setTitle also lands here, so both bridge names share this one outcome.
        if (navigatorSetter != null && navigatorSetter.setNavBarTitle(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void setTitle(String params, CallbackContext callbackContext) {
        // Alias kept for callers using the shorter name.
        setNavBarTitle(params, callbackContext);
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void setNavBarShow(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // params is ignored here; the setter call takes no arguments.
        if (navigatorSetter != null && navigatorSetter.setNavBarShow()) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void hideBack(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Fails when there is no setter or the setter returns false.
        if (navigatorSetter != null && navigatorSetter.hideBack(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void showBack(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Same setter pattern as hideBack.
        if (navigatorSetter != null && navigatorSetter.showBack(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void hideClose(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Same setter pattern; params are forwarded unparsed.
        if (navigatorSetter != null && navigatorSetter.hideClose(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void showClose(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Same setter pattern as hideClose.
        if (navigatorSetter != null && navigatorSetter.showClose(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void hideMenu(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Same setter pattern; params are forwarded unparsed.
        if (navigatorSetter != null && navigatorSetter.hideMenu(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void showMenu(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Same setter pattern as hideMenu.
        if (navigatorSetter != null && navigatorSetter.showMenu(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void setNavBarHide(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Like setNavBarShow, this ignores params.
        if (navigatorSetter != null && navigatorSetter.setNavBarHide()) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void close(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Unlike pop, this path goes through the navigator setter and sets no page result first.
        if (navigatorSetter != null && navigatorSetter.close(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void reload(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Success depends only on the setter's boolean return.
        if (navigatorSetter != null && navigatorSetter.reload(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void back(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Handled by the setter, not by the page stack that pop uses.
        if (navigatorSetter != null && navigatorSetter.back(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @SuppressWarnings("unused")
    @IWBPluginAnno
    public void setBackground(String params, CallbackContext callbackContext) {
        INavigatorSetter navigatorSetter = mPageContext.getNavigatorSetter();
        // Fails when there is no setter or the setter returns false.
        if (navigatorSetter != null && navigatorSetter.setBackground(params)) {
            callbackContext.success(new BridgeResult());
        } else {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            callbackContext.fail(bridgeResult);
        }
    }

    @Override
    public void onActivityResult(CallbackContext callbackContext, String requestKey, int requestCode, int resultCode,
                                 Intent data) {
        // The base handling runs first. Only requests saved under "push" get further handling
        // here.
        super.onActivityResult(callbackContext, requestKey, requestCode, resultCode, data);

        if ("push".equals(requestKey)) {
            JSONObject result = null;
            if (data != null) {
                // A present but empty "RESPONSE" extra yields an empty object. A null Intent
                // leaves result null. Either way no data is attached below.
                String response = data.getStringExtra("RESPONSE");
                if (!TextUtils.isEmpty(response)) {
                    result = JSONObject.parseObject(response);
                } else {
                    result = new JSONObject();
                }
            }

            BridgeResult bridgeResult = new BridgeResult();

            // Data is set only when the response held at least one key.
            if (result != null && !result.isEmpty()) {
                bridgeResult.setData(result);
            }

            // Only RESULT_OK counts as success. Any other code, such as RESULT_CANCELED (0), fails
            // with "CANCELED_BY_USER" and still carries any response data.
            if (resultCode == Activity.RESULT_OK) {
                callbackContext.success(bridgeResult);
            } else {
                bridgeResult.setErrorMsg("CANCELED_BY_USER");
                bridgeResult.setErrorCode("QAP_FAILURE");
                callbackContext.fail(bridgeResult);
            }
        }
    }
}
