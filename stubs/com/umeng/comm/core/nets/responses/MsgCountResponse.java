// Stand-in for the community SDK, which no registry serves: the answer with the unread count of the message box.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class MsgCountResponse extends Response {

    public MsgCountResponse(JSONObject json) {
        super(json);
    }
}
