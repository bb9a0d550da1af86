// Stand-in for the community SDK, which no registry serves: the answer with a change of points.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class PointOPResponse extends Response {

    public PointOPResponse(JSONObject json) {
        super(json);
    }
}
