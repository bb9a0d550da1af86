// Stand-in for the community SDK, which no registry serves: the answer with the unread message counts, which CommConfig keeps.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.MessageCount;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class MessageCountResponse extends Response {

    public MessageCount result;

    public MessageCountResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONObject) {
            result = MessageCount.fromJson((JSONObject) data);
            CommConfig.getConfig().mMessageCount = result;
        }
    }
}
