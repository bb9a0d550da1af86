// Stand-in for the community SDK, which no registry serves: the answer with the users nearby.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class NearbyUsersResponse extends Response {

    public NearbyUsersResponse(JSONObject json) {
        super(json);
    }
}
