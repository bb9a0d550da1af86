// Stand-in for the community SDK, which no registry serves: the answer with the guest status of the community.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class GuestStatusResponse extends Response {

    public GuestStatusResponse(JSONObject json) {
        super(json);
    }
}
