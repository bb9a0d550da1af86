/*
 * Shared base for the bridge plugins in this package. It turns the JSON parameter string into a
 * key-value map and builds the JSON strings sent back through callbacks. Each reply carries memo,
 * code and result: code 1 marks success, 10000 the generic error, and result holds the payload or
 * an empty string.
 */
package com.ali.crm.base.plugin.h5;

import android.taobao.windvane.jsbridge.WVApiPlugin;

import com.ali.crm.common.platform.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsBridgeBaseApi extends WVApiPlugin {
    private static final String RESULT_CODE = "code";
    private static final String RESULT_RESULT = "result";
    private static final String RESULT_MEMO = "memo";

    /**
     * Copies only top-level keys, and values stay as org.json returns them, so nested data remains
     * JSONObject or JSONArray. Blank or unparseable input gives an empty map, never null.
     */
    protected HashMap<String, Object> getParams(String param) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!StringUtil.isBlank(param)) {
            try {
                JSONObject json = new JSONObject(param);
                Iterator<?> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    params.put(key, json.opt(key));
                }
            } catch (Exception jsonex) {
                jsonex.printStackTrace();
            }
        }

        return params;
    }

    /**
     * 生成result返回值
     *
     * @param code
     * @param memo
     * @param resultJson
     * @return
     */
    protected String toResult(int code, String memo, JSONObject resultJson) {
        // Example: toResult(1, "", {"ok":true}) yields an object with memo "", code 1 and result
        // {"ok":true}.
        JSONObject json = new JSONObject();
        try {
            json.put(RESULT_MEMO, memo);
            json.put(RESULT_CODE, code);
            json.put(RESULT_RESULT, resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 生成简单的result返回值
     *
     * @return
     */
    protected String toResultSimpleSuccess() {
        JSONObject json = new JSONObject();
        try {
            json.put(RESULT_MEMO, "");
            json.put(RESULT_CODE, 1);
            json.put(RESULT_RESULT, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 生成简单的result错误值
     *
     * @return
     */
    protected String toResultSimpleError() {
        // Same shape as toResultSimpleSuccess except for code 10000, so an error reply carries no
        // detail in memo or result.
        JSONObject json = new JSONObject();
        try {
            json.put(RESULT_MEMO, "");
            json.put(RESULT_CODE, 10000);
            json.put(RESULT_RESULT, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
