/*
 * Offers the page-keyed storage handlers of SessionStorage, reading and writing one JSONObject per
 * page key in PageDataManager, and adds a static count of open pages per key. pushPage raises and
 * popPage lowers that count for a page context. When popPage finds the last page for a key while
 * its activity is finishing, it removes the key's stored data, so pages of one space and plugin
 * share data until the last one closes. The counter stays balanced only when each pushPage for a
 * context is matched by one popPage, and it relies on the handlers and both static methods
 * building the key the same way.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 扩充的功能插件：
 * 1.捕捉页面销毁事件，在最后一个页面关闭后清除缓存数据
 * 2.检查页面间的逻辑层次，若同逻辑层次的页面数超过1，则不做删除
 */

public class SessionStorageExt extends ApiPlugin {

    /**
     * Open-page count per page key, shared by every instance and both static methods; a key is
     * dropped rather than held at zero, and pushPage treats any count below 1 as absent.
     */
    private static final Map<String, Integer> sSessionPageCount = new HashMap<>();

    /**
     * Replies with the stored key count as a string, "0" when the page has no object.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void length(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        result.setData(object==null?"0":String.valueOf(object.size()));
        callbackContext.success(result);
    }

    /**
     * Reads one value from {"key":"k"}: no stored object gives "", a stored object without k gives
     * null.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void getItem(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object == null) {
            result.setData("");
            callbackContext.success(result);
        } else {
            String key = JSONObject.parseObject(params).getString("key");
            result.setData(object.get(key));
            callbackContext.success(result);
        }
    }

    /**
     * Replies with an object mapping each key from the "param" array to its stored value, e.g.
     * [{"key":"x"}] against stored {"x":"1"} gives {"x":"1"}.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void get(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        // Using an empty object when nothing is stored keeps the loop uniform; every key then maps
        // to null.
        if (object == null) {
            object = new JSONObject();
        }
        JSONObject json = JSONObject.parseObject(params);
        JSONArray array = json.getJSONArray("param");
        JSONObject resultObject = new JSONObject();

        int length = array.size();
        for (int i = 0; i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            String key = obj.getString("key");
            resultObject.put(key, object.get(key));
        }
        result.setData(resultObject);
        callbackContext.success(result);
    }

    /**
     * Takes a plain digit string as an index into the key set's iteration order and replies with
     * that key; the index must be less than the number of stored keys.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void key(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        // Signs, spaces and letters fail this check and produce the "is not a number" error
        // through fail.
        if (TextUtils.isDigitsOnly(params)) {
            int i = Integer.parseInt(params);
            // With no stored object the size counts as 0, so every index fails; with two keys
            // stored, index 2 fails and reports size 2.
            if ((object != null) && (i < object.size())) {
                int index = 0;
                Set<String> set = object.keySet();
                for (String s : set) {
                    if (i == index) {
                        result.setData(s);
                        break;
                    }
                    index++;
                }
                callbackContext.success(result);
            } else {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg("index out of range size is " + (object == null ? 0 : object.size()));
                callbackContext.fail(result);
            }
        } else {
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg(params + " is not a number");
            callbackContext.fail(result);
        }
    }

    /**
     * Removes the key named by {"key":"k"}; missing keys and pages without data still report
     * success.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void removeItem(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());

        if (object != null) {
            JSONObject json = JSONObject.parseObject(params);
            String key = json.getString("key");
            object.remove(key);
        }
        callbackContext.success(result);
    }

    /**
     * Removes every key listed in the "param" array; params are parsed only when the page has
     * stored data.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void remove(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object != null) {
            //delete object.
            JSONObject object1 = JSONObject.parseObject(params);
            JSONArray array = object1.getJSONArray("param");
            int length = array.size();
            for (int i = 0; i < length; i++) {
                JSONObject object2 = array.getJSONObject(i);
                object.remove(object2.getString("key"));
            }
        }
        callbackContext.success(result);
    }

    /**
     * Writes one pair from {"key":"k","value":v}, creating the page object on the first write and
     * storing it through putData.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void setItem(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object == null) {
            object = new JSONObject();
        }
        JSONObject object1 = JSONObject.parseObject(params);
        object.put(object1.getString("key"), object1.get("value"));

        PageDataManager.putData(getPageKey(), object);
        callbackContext.success(result);
    }

    /**
     * Writes all pairs from the "param" array in order, later duplicates winning, then stores the
     * object once.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void set(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object == null) {
            object = new JSONObject();
        }

        JSONObject object1 = JSONObject.parseObject(params);
        JSONArray array = object1.getJSONArray("param");
        int length = array.size();
        for (int i = 0; i < length; i++) {
            JSONObject object2 = array.getJSONObject(i);
            object.put(object2.getString("key"), object2.get("value"));
        }

        PageDataManager.putData(getPageKey(), object);
        callbackContext.success(result);
    }

    /**
     * Drops the page's whole entry but leaves sSessionPageCount as it is, so later popPage calls
     * still count down normally.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void clear(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        PageDataManager.remove(getPageKey());
        callbackContext.success(result);
    }

    /**
     * pushPage and popPage build their key with the same expression; if one changes without the
     * others, popPage removes a different entry from the one the handlers use.
     */
    private String getPageKey() {
        return MD5Utils.getMD5String(mPageContext.getSpaceId() + mPageContext.getPluginId());
    }

    /**
     * Synchronous length, returning the count string as the result payload.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object lengthSync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        result.setData(object==null?"0": String.valueOf(object.size()));
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object getItemSync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object == null) {
            result.setData("");
        } else {
            String key = JSONObject.parseObject(params).getString("key");
            result.setData(object.get(key));
        }
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object getSync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object == null) {
            object = new JSONObject();
        }
        JSONObject json = JSONObject.parseObject(params);
        JSONArray array = json.getJSONArray("param");
        JSONObject resultObject = new JSONObject();

        int length = array.size();
        for (int i = 0; i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            String key = obj.getString("key");
            resultObject.put(key, object.get(key));
        }
        result.setData(resultObject);
        return result.getResult();
    }

    /**
     * Synchronous key; out-of-range or non-numeric input sets the error code and message on the
     * returned result instead of calling fail.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object keySync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (TextUtils.isDigitsOnly(params)) {
            int i = Integer.parseInt(params);
            if ((object != null) && (i < object.size())) {
                int index = 0;
                Set<String> set = object.keySet();
                for (String s : set) {
                    if (i == index) {
                        result.setData(s);
                        break;
                    }
                    index++;
                }
                return result.getResult();
            } else {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg("index out of range size is " + (object == null ? 0 : object.size()));
                return result.getResult();
            }
        } else {
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg(params + " is not a number");
            return result.getResult();
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object removeItemSync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());

        if (object != null) {
            JSONObject json = JSONObject.parseObject(params);
            String key = json.getString("key");
            object.remove(key);
        }
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object removeSync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object != null) {
            //delete object.
            JSONObject object1 = JSONObject.parseObject(params);
            JSONArray array = object1.getJSONArray("param");
            int length = array.size();
            for (int i = 0; i < length; i++) {
                JSONObject object2 = array.getJSONObject(i);
                object.remove(object2.getString("key"));
            }
        }
        return result.getResult();
    }

    /**
     * Synchronous setItem; the object is stored with putData before returning.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object setItemSync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object == null) {
            object = new JSONObject();
        }
        JSONObject object1 = JSONObject.parseObject(params);
        object.put(object1.getString("key"), object1.get("value"));

        PageDataManager.putData(getPageKey(), object);
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object setSync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        if (object == null) {
            object = new JSONObject();
        }

        JSONObject object1 = JSONObject.parseObject(params);
        JSONArray array = object1.getJSONArray("param");
        int length = array.size();
        for (int i = 0; i < length; i++) {
            JSONObject object2 = array.getJSONObject(i);
            object.put(object2.getString("key"), object2.get("value"));
        }

        PageDataManager.putData(getPageKey(), object);
        return result.getResult();
    }

    /**
     * Synchronous clear; the open-page count is untouched here as well.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object clearSync(String params){
        BridgeResult result = new BridgeResult();
        PageDataManager.remove(getPageKey());
        return result.getResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @UiThread
    public static void pushPage(IPageContext pageContext) {

        if (pageContext != null) {
            String pageKey = MD5Utils.getMD5String(pageContext.getSpaceId() + pageContext.getPluginId());
            Integer integer = sSessionPageCount.get(pageKey);
            if (integer == null || integer < 1) {
                integer = 1;
            } else {
                integer += 1;
            }
            sSessionPageCount.put(pageKey, integer);
        }

    }

    /**
     * Counts one page closed for the context's key. Above 1 the count is lowered by one, so 2
     * becomes 1 and the data stays. At 1, or with no count recorded, the count entry is removed,
     * and the stored data goes too only when the activity is non-null and finishing; otherwise the
     * data survives without a count, and the next pushPage starts again from 1.
     */
    public static void popPage(Activity activity, IPageContext pageContext) {
        if (pageContext != null) {
            String pageKey = MD5Utils.getMD5String(pageContext.getSpaceId() + pageContext.getPluginId());
            Integer integer = sSessionPageCount.get(pageKey);
            // Also covers a pop with no earlier push, which then behaves like closing the last
            // page.
            if (integer == null || integer <= 1) {
                // last open page of this plugin: drop its data once the activity is finishing
                if (activity != null && activity.isFinishing()) {
                    PageDataManager.remove(pageKey);
                }
                // Removing the entry rather than storing 0 keeps keys of closed pages out of the
                // map.
                sSessionPageCount.remove(pageKey);
            } else {
                integer -= 1;
                sSessionPageCount.put(pageKey, integer);
            }
        }
    }
}
