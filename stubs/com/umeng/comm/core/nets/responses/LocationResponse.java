// Stand-in for the community SDK, which no registry serves: the answer with the address of a place.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class LocationResponse extends Response {

    public LocationResponse(JSONObject json) {
        super(json);
    }
}
