// Stand-in for the community SDK, which no registry serves: the answer with a points statement.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class PointResponse extends Response {

    public PointResponse(JSONObject json) {
        super(json);
    }
}
