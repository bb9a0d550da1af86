/*
 * Gives pages a key-value store on Android shared preferences, keeping all items of one page as a
 * single JSON object string under one preference entry named by getPageKey. Every operation first
 * loads that object through getJSONObject and works on it in memory; write operations then save
 * the whole re-serialized object back. Each operation has two forms: a callback form that reports
 * through CallbackContext, and a Sync form that returns the BridgeResult payload from getResult.
 * initialize must run before any operation, because it creates the preference manager that all of
 * them use.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

import java.util.Iterator;

public class LocalStorage extends ApiPlugin {


    /**
     * Opened in initialize under this class's name, so pages are told apart only by the entry name
     * from getPageKey.
     */
    private SharePreferenceManager mSpMananger;


    @Override
    public void initialize(Context context, IPageContext iPageContext) {
        super.initialize(context, iPageContext);
        mSpMananger = new SharePreferenceManager(mContext , LocalStorage.class.getName());


    }


    @IWBPluginAnno(runOnUIThread = false)
    public void length(String params, CallbackContext cb)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        // Counts the top-level keys of the stored object, so a stored {"a":1,"b":"x"} yields "2".
        // With nothing stored, getJSONObject returns an empty object and the answer is "0".
        result.setData(jsonObject == null ? "0" : String.valueOf(jsonObject.size()));
        cb.success(result);

    }

    /**
     * An absent or empty preference string becomes a fresh empty JSONObject. Each call parses the
     * text anew, so a change lasts only if it is written back with putString.
     */
    private JSONObject getJSONObject()
    {
        String str = mSpMananger.getString(getPageKey());
        return !TextUtils.isEmpty(str) ? JSONObject.parseObject(str) : new JSONObject();
    }


    @IWBPluginAnno(runOnUIThread = false)
    public void getItem(String params, CallbackContext cb)
    {

        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if(jsonObject == null)
        {
            result.setData("");
            cb.success(result);
        }else {
            // params must be a JSON object with a "key" field; a key that was never set yields
            // null data rather than an error.
            JSONObject jo = JSONObject.parseObject(params);
            result.setData(jsonObject.get(jo.getString("key")));
            cb.success(result);
        }

    }


    @IWBPluginAnno(runOnUIThread = false)
    public void get(String params, CallbackContext cb)
    {

        BridgeResult result = new BridgeResult();
        JSONObject actualJSONObject = getJSONObject();
        // params look like {"param":[{"key":"a"},{"key":"b"}]}; without a "param" array the result
        // is an empty object.
        JSONArray jsonObject = JSONObject.parseObject(params).getJSONArray("param");
        JSONObject jo = new JSONObject();
        if (jsonObject != null) {
            int size = jsonObject.size();
            for(int i = 0; i < size; i++) {
                JSONObject obj = jsonObject.getJSONObject(i);
                // Each requested key is copied even when absent, so with {"a":1} stored, asking
                // for a and b gives a→1 and b→null.
                jo.put(obj.getString("key"),actualJSONObject.get(obj.getString("key")));
            }
        }
        result.setData(jo);
        cb.success( result);

    }




    @IWBPluginAnno(runOnUIThread = false)
    public void key(String params, CallbackContext cb)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        // Here params is the bare index text, such as "1", not JSON. A leading minus sign fails
        // isDigitsOnly, so a negative index gets the "is not a number" error.
        if (TextUtils.isDigitsOnly(params)) {
            int index = Integer.parseInt(params);
            // With two keys stored, index 2 fails with "index out of range size is 2".
            if (jsonObject == null || index >= jsonObject.size()) {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg("index out of range size is " + (jsonObject == null?0 : jsonObject.size()));
            } else {
                int i = 0;
                // Returns the key found at that position in keySet iteration order; if that order
                // is a then b, index 1 yields "b".
                Iterator<String> keys = jsonObject.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (index == i) {
                        result.setData(key);
                        break;
                    }
                    i++;
                }
                // Returning here means the shared cb.fail below runs only for the two error
                // branches.
                cb.success(result);
                return;
            }
        } else {
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg(params+" is not a number");
        }
        cb.fail(result);

    }


    @IWBPluginAnno(runOnUIThread = false)
    public void removeItem(String params, CallbackContext cb)
    {

        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            // A key that is not present leaves the object unchanged, but it is still written back
            // and success is reported.
            jsonObject.remove(JSONObject.parseObject(params).getString("key"));
            mSpMananger.putString(getPageKey(),jsonObject.toJSONString());
        }
        cb.success( result);

    }


    @IWBPluginAnno(runOnUIThread = false)
    public void remove(String params, CallbackContext cb)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null)  {
            // Same {"param":[{"key":...}]} shape as get; if the array is missing, the unchanged
            // object is still saved.
            JSONArray ja = JSONObject.parseObject(params).getJSONArray("param");
            if (ja != null) {
                int size = ja.size();
                for(int i = 0; i < size; i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    jsonObject.remove(obj.getString("key"));
                }
            }
            mSpMananger.putString(getPageKey(),jsonObject.toJSONString());
        }
        cb.success( result);

    }


    @IWBPluginAnno(runOnUIThread = false)
    public void setItem(String params, CallbackContext cb)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject paramsJson = JSONObject.parseObject(params);
        // The value keeps whatever JSON type the page sent, and an existing key is overwritten.
        jsonObject.put(paramsJson.getString("key"),paramsJson.get("value"));
        mSpMananger.putString(getPageKey(),jsonObject.toJSONString());
        cb.success( result);

    }

    @IWBPluginAnno(runOnUIThread = false)
    public void set(String params, CallbackContext cb)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        // Entries are applied in array order, so if a key appears twice the later value wins.
        JSONArray ja = JSONObject.parseObject(params).getJSONArray("param");
        if (ja != null) {
            int size = ja.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = ja.getJSONObject(i);
                jsonObject.put(obj.getString("key"), obj.get("value"));
            }
        }
        mSpMananger.putString(getPageKey(),jsonObject.toJSONString());
        cb.success( result);
    }




    @IWBPluginAnno(runOnUIThread = false)
    public void clear(String params, CallbackContext cb)
    {
        BridgeResult result = new BridgeResult();
        // Drops the whole preference entry, so later reads fall back to an empty JSONObject.
        mSpMananger.remove(getPageKey());
        cb.success( result);

    }



    // Storage is scoped per space and plugin
    private String getPageKey()
    {
        // The hash of the joined space and plugin ids names the one entry that holds every item
        // for that pair.
        return MD5Utils.getMD5String(mPageContext.getSpaceId() + mPageContext.getPluginId());
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object lengthSync(String params)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        result.setData(jsonObject == null ? "0" : String.valueOf(jsonObject.size()));
        // Same count as length, returned directly instead of through a callback.
        return result.getResult();
    }


    @IWBPluginAnno(runOnUIThread = false)
    public Object getItemSync(String params)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if(jsonObject == null)
        {
            result.setData("");
        }else {
            JSONObject jo = JSONObject.parseObject(params);
            // Same rule as getItem: a missing key yields null data.
            result.setData(jsonObject.get(jo.getString("key")));
        }
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object getSync(String params)
    {

        BridgeResult result = new BridgeResult();
        JSONObject actualJSONObject = getJSONObject();
        // Same request shape, and the same null for each absent key, as get.
        JSONArray jsonObject = JSONObject.parseObject(params).getJSONArray("param");
        JSONObject jo = new JSONObject();
        if (jsonObject != null) {
           int size = jsonObject.size();
            for(int i = 0;i < size;i++) {
                JSONObject obj = jsonObject.getJSONObject(i);
                jo.put(obj.getString("key"),actualJSONObject.get(obj.getString("key")));
            }
        }
        result.setData(jo);
        return result.getResult();
    }


    @IWBPluginAnno(runOnUIThread = false)
    public Object keySync(String params)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        // Same index rules as key; with no callback to fail, errors travel in the returned payload
        // through setErrorCode and setErrorMsg.
        if (TextUtils.isDigitsOnly(params)) {
            int index = Integer.parseInt(params);
            if (jsonObject == null || index >= jsonObject.size()) {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg("index out of range size is " + (jsonObject == null?0 : jsonObject.size()));
            } else {
                int i = 0;
                Iterator<String> keys = jsonObject.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (index == i) {
                        result.setData(key);
                        break;
                    }
                    i++;
                }
               return result.getResult();
            }
        } else {
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg(params+" is not a number");
        }
        return result.getResult();
    }


    @IWBPluginAnno(runOnUIThread = false)
    public Object removeItemSync(String params)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            // Like removeItem, the object is written back even when the key was absent.
            jsonObject.remove(JSONObject.parseObject(params).getString("key"));
            mSpMananger.putString(getPageKey(),jsonObject.toJSONString());
        }
        return result.getResult();
    }


    @IWBPluginAnno(runOnUIThread = false)
    public Object removeSync(String params)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null)  {
            JSONArray ja = JSONObject.parseObject(params).getJSONArray("param");
            if (ja != null) {
                int size = ja.size();
                for(int i = 0; i < size; i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    jsonObject.remove(obj.getString("key"));
                }
            }
            mSpMananger.putString(getPageKey(),jsonObject.toJSONString());
        }
        return result.getResult();
    }


    @IWBPluginAnno(runOnUIThread = false)
    public Object setItemSync(String params)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject paramsJson = JSONObject.parseObject(params);
        // Like setItem, this adds or overwrites the key, then saves the whole object.
        jsonObject.put(paramsJson.getString("key"),paramsJson.get("value"));
        mSpMananger.putString(getPageKey(),jsonObject.toJSONString());
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object setSync(String params)
    {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        JSONArray ja = JSONObject.parseObject(params).getJSONArray("param");
        if (ja != null) {
            int size = ja.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = ja.getJSONObject(i);
                jsonObject.put(obj.getString("key"), obj.get("value"));
            }
        }
        mSpMananger.putString(getPageKey(),jsonObject.toJSONString());
        return result.getResult();
    }


    @IWBPluginAnno(runOnUIThread = false)
    public Object clearSync(String params)
    {
        BridgeResult result = new BridgeResult();
        // Like clear, this removes the entry, so later reads start from an empty object.
        mSpMananger.remove(getPageKey());
        return result.getResult();
    }

}
