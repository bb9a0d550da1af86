/*
 * Stores cookie-like key/value items in shared preferences. All items of one space and plugin are
 * kept together as a single JSON string under an MD5-derived key. Each item records its value, a
 * path, an expiry in days and the time it was written, and readers skip items whose expiry has
 * passed or whose path is neither the current page value nor "/". Every operation exists twice,
 * once reporting through a callback and once returning the result directly, and initialize must
 * run before any of them because it creates the preference manager.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.bridge.api.SharePreferenceManager;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

public class Cookie extends ApiPlugin {

    /**
     * Field names inside each stored item; expires counts days, since readers multiply it by 24 *
     * 3600 * 1000 milliseconds.
     */
    private static final String EXPIRES = "expires";
    private static final String VALUE = "value";
    private static final String TIME = "time";
    private static final String PATH = "path";

    /**
     * Wraps the preference file named after this class; assigned in initialize.
     */
    private SharePreferenceManager mSpMananger;

    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
        mSpMananger = new SharePreferenceManager(mContext, Cookie.class.getName());
    }

    /**
     * Loads the whole item map for this page key; returns null when nothing or an empty string is
     * stored, which every caller treats as having no items.
     */
    private JSONObject getJSONObject() {
        String content = mSpMananger.getString(getPageKey());
        return !TextUtils.isEmpty(content) ? JSONObject.parseObject(content) : null;
    }

    /**
     * Returns an object mapping each visible, unexpired key to its value, or the empty string when
     * no map is stored at all.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void getAll(String paramString, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject json = getJSONObject();
        if (null == json) {
            bridgeResult.setData("");
            callbackContext.success(bridgeResult);
        } else {
            JSONObject result = new JSONObject();
            for (String key : json.keySet()) {
                JSONObject temp = json.getJSONObject(key);
                long time = temp.getLong(TIME);
                int expire = temp.getInteger(EXPIRES);
                // An expiry of 0 means the item never expires here. For example, expires 30 gives
                // 30 * 24L * 3600 * 1000 = 2,592,000,000 ms, which is above the int maximum; the
                // 24L keeps the product in long arithmetic, so an item written 31 days ago is
                // skipped correctly.
                if (expire != 0 && ((System.currentTimeMillis() - time) >= expire * 24L * 3600 * 1000)) {
                    continue;
                }

                String path = temp.getString(PATH);
                // Only items saved for the current page value or for the root path "/" are
                // visible.
                if (!(TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/"))) {
                    continue;
                }

                result.put(key, temp.get(VALUE));
            }

            bridgeResult.setData(result);
            callbackContext.success(bridgeResult);
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void getItem(String paramString, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject json = getJSONObject();
        if (null == json) {
            bridgeResult.setData("");
            callbackContext.success(bridgeResult);
        } else {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject temp = json.getJSONObject(param.getString("key"));
            // Unlike the empty-store case, a missing key answers success with no data set rather
            // than with the empty string.
            if (null == temp) {
                callbackContext.success(bridgeResult);
                return;
            }

            long time = temp.getLong(TIME);
            int expire = temp.getInteger(EXPIRES);
            // An expired item, or one saved on another path, also answers success with no data
            // set.
            if ((expire == 0) || ((System.currentTimeMillis() - time) < expire * 24L * 3600 * 1000)) {
                String path = temp.getString(PATH);
                if ((TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/"))) {
                    bridgeResult.setData(temp.get(VALUE));
                }
            }

            callbackContext.success(bridgeResult);
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void removeItem(String paramString, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject json = getJSONObject();
        if (null != json) {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject temp = json.getJSONObject(param.getString("key"));
            String path = param.getString(PATH);            // 如果传入 path, 需要和当前的 path 一致才能删除
            String targetPath = null == temp ? null : temp.getString(PATH);
            // A path given by the caller must equal the stored path exactly. Without one, only
            // items stored under the current page value are removed, so an item saved under "/"
            // needs "/" passed explicitly.
            if (TextUtils.equals(targetPath, path) || (TextUtils.isEmpty(path) && TextUtils.equals(targetPath, mPageContext.getValue()))) {
                json.remove(param.getString("key"));
            }
            // The map is written back even when nothing was removed.
            mSpMananger.putString(getPageKey(), json.toJSONString());
        }

        callbackContext.success(bridgeResult);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void setItem(String paramString, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject json = getJSONObject();

        if (null == json) {
            json = new JSONObject();
        }

        JSONObject param = JSONObject.parseObject(paramString);
        JSONObject argument = new JSONObject();
        argument.put(VALUE, param.get(VALUE));
        // Without a path, the item is bound to the current page value.
        if (param.containsKey(PATH)) {
            argument.put(PATH, param.getString(PATH));
        } else {
            argument.put(PATH, mPageContext.getValue());
        }
        // Without expires the item gets 0, which readers treat as never expiring, but onDestroy
        // drops such items.
        if (param.containsKey(EXPIRES)) {
            argument.put(EXPIRES, param.getLongValue(EXPIRES));
            argument.put(TIME, System.currentTimeMillis());
        } else {
            argument.put(EXPIRES, 0);
            argument.put(TIME, System.currentTimeMillis());
        }
        json.put(param.getString("key"), argument);

        mSpMananger.putString(getPageKey(), json.toJSONString());

        callbackContext.success(bridgeResult);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void clear(String paramString, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        mSpMananger.remove(getPageKey());
        callbackContext.success(bridgeResult);
    }

    /**
     * Space id and plugin id are concatenated before hashing, so every page with the same pair
     * shares one item map.
     */
    private String getPageKey() {
        return MD5Utils.getMD5String(mPageContext.getSpaceId() + mPageContext.getPluginId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JSONObject json = getJSONObject();
        if (json != null) {
            // keep only entries with an expiry that has not passed yet
            JSONObject result = new JSONObject();
            for (String key : json.keySet()) {
                JSONObject temp = json.getJSONObject(key);
                int expire = temp.getInteger("expires");
                long time = temp.getLongValue("time");
                // Items with expires 0 fail this test, so they last only until the plugin is
                // destroyed. A missing time reads as 0 through getLongValue, which makes the item
                // look long expired, so it is dropped.
                if (expire != 0 && ((System.currentTimeMillis() - time) < expire * 24L * 3600 * 1000)) {
                    result.put(key, temp);
                }
            }

            mSpMananger.putString(getPageKey(), result.toJSONString());
        }
    }

    /**
     * Same filtering as getAll, but the result is returned instead of passed to a callback.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object getAllSync(String paramString) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject json = getJSONObject();
        if (null == json) {
            bridgeResult.setData("");
        } else {
            JSONObject result = new JSONObject();
            for (String key : json.keySet()) {
                JSONObject temp = json.getJSONObject(key);
                long time = temp.getLong(TIME);
                int expire = temp.getInteger(EXPIRES);
                if (expire != 0 && ((System.currentTimeMillis() - time) >= expire * 24L * 3600 * 1000)) {
                    continue;
                }

                String path = temp.getString(PATH);
                if (!(TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/"))) {
                    continue;
                }

                result.put(key, temp.get(VALUE));
            }

            bridgeResult.setData(result);
        }

        return bridgeResult.getResult();
    }

    /**
     * Mirrors getItem; the early return for a missing key gives the result with no data set.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object getItemSync(String paramString) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject json = getJSONObject();
        if (null == json) {
            bridgeResult.setData("");
        } else {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject temp = json.getJSONObject(param.getString("key"));
            if (null == temp) {
                return bridgeResult.getResult();
            }

            long time = temp.getLong(TIME);
            int expire = temp.getInteger(EXPIRES);
            if ((expire == 0) || ((System.currentTimeMillis() - time) < expire * 24L * 3600 * 1000)) {
                String path = temp.getString(PATH);
                if ((TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/"))) {
                    bridgeResult.setData(temp.get(VALUE));
                }
            }
        }

        return bridgeResult.getResult();
    }

    /**
     * Same path rules as removeItem; the map is rewritten whenever one is stored.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object removeItemSync(String paramString) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject json = getJSONObject();
        if (null != json) {
            JSONObject param = JSONObject.parseObject(paramString);
            JSONObject temp = json.getJSONObject(param.getString("key"));
            String path = param.getString(PATH);            // 如果传入 path, 需要和当前的 path 一致才能删除
            String targetPath = null == temp ? null : temp.getString(PATH);
            if (TextUtils.equals(targetPath, path) || (TextUtils.isEmpty(path) && TextUtils.equals(targetPath, mPageContext.getValue()))) {
                json.remove(param.getString("key"));
            }
            mSpMananger.putString(getPageKey(), json.toJSONString());
        }

        return bridgeResult.getResult();
    }

    /**
     * Mirrors setItem, including the default path, the zero expiry and the fresh timestamp.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object setItemSync(String paramString) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject json = getJSONObject();

        if (null == json) {
            json = new JSONObject();
        }

        JSONObject param = JSONObject.parseObject(paramString);
        JSONObject argument = new JSONObject();
        argument.put(VALUE, param.get(VALUE));
        if (param.containsKey(PATH)) {
            argument.put(PATH, param.getString(PATH));
        } else {
            argument.put(PATH, mPageContext.getValue());
        }
        if (param.containsKey(EXPIRES)) {
            argument.put(EXPIRES, param.getLongValue(EXPIRES));
            argument.put(TIME, System.currentTimeMillis());
        } else {
            argument.put(EXPIRES, 0);
            argument.put(TIME, System.currentTimeMillis());
        }
        json.put(param.getString("key"), argument);

        mSpMananger.putString(getPageKey(), json.toJSONString());

        return bridgeResult.getResult();
    }

    /**
     * Deletes the stored map for this page key and returns the empty result.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object clearSync(String paramString) {
        BridgeResult bridgeResult = new BridgeResult();
        mSpMananger.remove(getPageKey());
        return bridgeResult.getResult();
    }
}
