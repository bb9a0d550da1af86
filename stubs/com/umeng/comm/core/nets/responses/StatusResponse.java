// Stand-in for the community SDK, which no registry serves: the answer with the community statistics.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class StatusResponse extends Response {

    public StatusResponse(JSONObject json) {
        super(json);
    }
}
