package android.alibaba.support.hybird.model;

import org.json.JSONObject;

/**
 * 插件调用的结果：成功或失败，以及返回给页面的参数
 * 新建时为失败，调用 success() 后为成功
 */
public class HybridResult {

    private boolean mSuccess;
    private JSONObject mParam;

    public HybridResult success() {
        mSuccess = true;
        return this;
    }

    public HybridResult error() {
        mSuccess = false;
        return this;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public JSONObject getParam() {
        return mParam;
    }

    public void setParam(JSONObject param) {
        mParam = param;
    }
}
