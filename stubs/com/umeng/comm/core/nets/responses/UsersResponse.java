// Stand-in for the community SDK, which no registry serves: the answer with a list of users.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class UsersResponse extends Response {

    public UsersResponse(JSONObject json) {
        super(json);
    }
}
