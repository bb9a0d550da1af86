// Stand-in for the community SDK, which no registry serves: the answer with the topic categories.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class CategoryResponse extends Response {

    public CategoryResponse(JSONObject json) {
        super(json);
    }
}
