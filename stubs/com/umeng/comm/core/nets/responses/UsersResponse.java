// Stand-in for the community SDK, which no registry serves: the answer with a list of users.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UsersResponse extends Response {

    public List<CommUser> result = new ArrayList<CommUser>();

    public UsersResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected void parseResult(Object data) {
        if (data instanceof JSONArray) {
            JSONArray users = (JSONArray) data;
            for (int i = 0; i < users.length(); i++) {
                result.add(CommUser.fromJson(users.optJSONObject(i)));
            }
        }
    }
}
