// Stand-in for the community SDK, which no registry serves: the answer with a status.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class SimpleResponse extends Response {

    public SimpleResponse(JSONObject json) {
        super(json);
    }
}
