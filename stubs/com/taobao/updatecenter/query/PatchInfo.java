// Stand-in for the update centre SDK, which no registry serves: a hot patch as the server describes it.
package com.taobao.updatecenter.query;

import com.alibaba.fastjson.JSONObject;

public class PatchInfo {
    private final JSONObject mJson;

    private PatchInfo(JSONObject json) {
        mJson = json;
    }

    /** null for no description. */
    public static PatchInfo create(JSONObject json) {
        return json == null ? null : new PatchInfo(json);
    }

    @Override
    public String toString() {
        return mJson.toJSONString();
    }
}
