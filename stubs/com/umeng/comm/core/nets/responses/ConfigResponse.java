// Stand-in for the community SDK, which no registry serves: the answer with the community's settings, which CommConfig takes.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class ConfigResponse extends Response {

    public ConfigResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject) {
            CommConfig.getConfig().applyServerConfig((JSONObject) data);
        }
    }
}
