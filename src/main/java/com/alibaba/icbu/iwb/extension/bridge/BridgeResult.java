/*
 * Carries the outcome of one bridge call: an error code that starts as SUCCESS, a message that
 * starts empty, and a JSON object whose "data" key holds the payload. setData normalizes the
 * payload into that key, getResult wraps it in a code/msg/data envelope, and getOrigalResult
 * returns the bare payload on success. Both getters write code and msg into the same jsonObject.
 * On failure they also turn an empty message into "unknown" in the field itself, so later reads
 * see that text.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BridgeResult implements Serializable {

    public BridgeResult() {
        jsonObject = new JSONObject();
    }

    public static final String SUCCESS = "QAP_SUCCESS";
    public static final String NO_PERMISSION = "QAP_NO_PERMISSION";
    public static final String INVALID_TOKEN = "QAP_INVALID_TOKEN";
    public static final String INVALID_APPKEY = "QAP_INVALID_APPKEY";
    public static final String INVALID_SESSION = "QAP_INVALID_SESSION";
    public static final String PARAM_ERR = "QAP_INVALID_PARAM";
    public static final String FAIL = "QAP_FAILURE";
    public static final String NO_METHOD = "QAP_API_NOT_FOUND";
    public static final String API_ERROR = "QAP_API_ERROR";
    public static final String TOKEN_EXPIRED = "QAP_TOKEN_EXPIRED";
    public static final String SESSION_EXPIRED = "QAP_SESSION_EXPIRED";
    public static final String CANCELED = "QAP_CANCELED";
    public static final String RENDER_ERROR = "QAP_RENDER_ERROR";

    public static final String CLOSED = "QAP_PLUGIN_CLOSED";

    /**
     * Any code other than exactly SUCCESS, including null, makes isSuccess false and selects the
     * failure branches below.
     */
    private String errorCode = SUCCESS;
    private String errorMsg = "";
    private JSONObject jsonObject;

    public boolean isSuccess() {
        return SUCCESS.equals(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errCode) {
        this.errorCode = errCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errMsg) {
        this.errorMsg = errMsg;
    }

    /**
     * JSON types, strings, Long, Integer, Double and Boolean are stored as they are. A List
     * becomes a JSONArray, a Map becomes a JSONObject, and a Bundle goes through
     * ArgumentsUtils.fromBundle. Null is ignored and leaves any earlier payload in place, and a
     * second call replaces the first. Any other type, such as a Float or a Short, throws
     * IllegalArgumentException.
     */
    public void setData(Object result) {
        if (result instanceof JSONObject) {
            jsonObject.put("data", result);
        } else if (result instanceof JSONArray) {
            jsonObject.put("data", result);
        } else if (result instanceof String) {
            jsonObject.put("data", result);
        } else if (result instanceof Long) {
            jsonObject.put("data", result);
        } else if (result instanceof Integer) {
            jsonObject.put("data", result);
        } else if (result instanceof Double) {
            jsonObject.put("data", result);
        } else if (result instanceof Boolean) {
            jsonObject.put("data", result);
        } else if (result instanceof List) {
            jsonObject.put("data", new JSONArray((List) result));
        } else if (result instanceof Map) {
            jsonObject.put("data", new JSONObject((Map) result));
        } else if (result instanceof Bundle) {
            jsonObject.put("data", ArgumentsUtils.fromBundle((Bundle) result));
        } else if (result != null) {
            throw new IllegalArgumentException("type not support:" + result.getClass().getSimpleName());
        }
    }

    /**
     * A fresh result with no data gives {"code":"QAP_SUCCESS","msg":"","data":""}. With errorCode
     * FAIL and no message, it gives code "QAP_FAILURE", msg "unknown" and data "".
     */
    public Object getResult() {
        if (isSuccess()) {
            jsonObject.put("code", SUCCESS);
            jsonObject.put("msg", errorMsg);
            if (!jsonObject.containsKey("data")) {
                jsonObject.put("data", "");
            }
            return jsonObject;
        } else {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "unknown";
            }
            jsonObject.put("code", errorCode);
            jsonObject.put("msg", errorMsg);
            if (!jsonObject.containsKey("data")) {
                jsonObject.put("data", "");
            }
            return jsonObject;
        }
    }

    /**
     * On success this returns only the stored payload, or null when setData never stored one. On
     * failure a stored payload is returned alone, without code or msg. Without one, the full
     * envelope with data "" is returned instead, so callers must handle both shapes.
     */
    public Object getOrigalResult() {
        if (isSuccess()) {
            jsonObject.put("msg", errorMsg);
            return jsonObject.get("data");
        } else {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (jsonObject.containsKey("data")) {
                return jsonObject.get("data");
            } else {
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "unknown";
                }
                jsonObject.put("code", errorCode);
                jsonObject.put("msg", errorMsg);
                jsonObject.put("data", "");
            }

            return jsonObject;
        }
    }

    @Override
    public String toString() {
        return "BridgeResult{" +
                "errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", jsonObject=" + jsonObject +
                '}';
    }
}
