/*
 * Keeps a key-value store for bridge callers, held in PageDataManager as one JSONObject per page
 * key. Each handler builds that key with getPageKey, fetches the stored object, reads or changes
 * it, and reports a BridgeResult. Handlers without the Sync suffix send the result through the
 * CallbackContext; the Sync ones build the same result and return result.getResult() instead.
 * Writes create the object when none is stored and store it again with putData, while clear drops
 * the whole entry.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

import java.util.Set;

/**
 * 页面隔离的数据存储容器
 *
 */
public class SessionStorage extends ApiPlugin {

    /**
     * Replies with the entry count as a decimal string: three stored keys give "3", and a page
     * with no stored object gives "0" rather than null.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void length(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        result.setData(object==null?"0":String.valueOf(object.size()));
        callbackContext.success(result);
    }

    /**
     * Expects params like {"key":"k"}. With no stored object the reply is the empty string, but a
     * stored object that lacks k yields null from get, so callers can see two different empty
     * answers.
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
     * Batch read: params {"param":[{"key":"a"},{"key":"b"}]} with only a stored as 1 give
     * {"a":1,"b":null}.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void get(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        // An empty object lets the loop below run unchanged, so every requested key then maps to
        // null.
        if (object == null) {
            object = new JSONObject();
        }
        JSONObject json = JSONObject.parseObject(params);
        JSONArray array = json.getJSONArray("param");
        JSONObject resultObject = new JSONObject();

        // A key listed twice writes the same field twice, so the reply holds it once.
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
     * Returns the key at position params in the key set's iteration order; params is a bare digit
     * string, not JSON, e.g. "1" with keys iterated as a, b, c gives "b".
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void key(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        // Input with a sign, space or letter, such as "-1", fails here with a message that echoes
        // the input.
        if (TextUtils.isDigitsOnly(params)) {
            int i = Integer.parseInt(params);
            // The index must be below the current size; with no stored object the size counts as
            // 0, so every index fails and the message reports size 0.
            if ((object != null) && (i < object.size())) {
                int index = 0;
                Set<String> set = object.keySet();
                // Counts positions until index equals i; the bound check above means a match is
                // found before the set ends.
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
     * Deletes one key named by {"key":"k"}. Params are parsed only when the page has a stored
     * object, and success is reported either way.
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
     * Batch form taking {"param":[{"key":"a"},...]}; keys that are not stored are passed over.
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
     * Stores {"key":"k","value":v}, keeping v's parsed JSON type, so 5 stays a number and a nested
     * object stays a JSONObject; an existing k is overwritten.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void setItem(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        // The first write on a page creates the object here, and only the putData below registers
        // it under the page key.
        if (object == null) {
            object = new JSONObject();
        }
        JSONObject object1 = JSONObject.parseObject(params);
        object.put(object1.getString("key"), object1.get("value"));

        PageDataManager.putData(getPageKey(), object);
        callbackContext.success(result);
    }

    /**
     * Applies {"param":[{"key":"a","value":1},...]} in array order, so a key listed twice ends
     * with the later value; the object is stored once after the loop.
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
     * Removes the page's entry as a whole instead of deleting keys one by one.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void clear(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        PageDataManager.remove(getPageKey());
        callbackContext.success(result);
    }

    /**
     * Hashes the space id joined to the plugin id, so all handlers of one context share a single
     * stored object; mPageContext is dereferenced directly and must be set before any handler
     * runs.
     */
    private String getPageKey() {
        return MD5Utils.getMD5String(mPageContext.getSpaceId() + mPageContext.getPluginId());
    }

    /**
     * Same count as length, returned to a synchronous bridge call instead of sent through a
     * callback.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object lengthSync(String params){
        BridgeResult result = new BridgeResult();
        JSONObject object = PageDataManager.getData(getPageKey());
        result.setData(object==null?"0":String.valueOf(object.size()));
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
     * Failures are not thrown or signalled apart: the error code and message are set on the
     * returned result, so callers must inspect it to tell them from success.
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
     * Like setItem, the object is stored with putData before returning.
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
     * Synchronous clear; the page's whole entry is removed.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object clearSync(String params){
        BridgeResult result = new BridgeResult();
        PageDataManager.remove(getPageKey());
        return result.getResult();
    }
}
