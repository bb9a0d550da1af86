// Stand-in for the community SDK, which no registry serves: the answer of an avatar upload: the avatar's URL.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class PortraitUploadResponse extends Response {

    public String mIconUrl;

    public PortraitUploadResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject) {
            mIconUrl = ((JSONObject) data).optString("icon_url", null);
        }
    }
}
