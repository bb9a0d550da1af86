// Stand-in for the community SDK, which no registry serves: the answer with a currency statement.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class CurrencyResponse extends Response {

    public CurrencyResponse(JSONObject json) {
        super(json);
    }
}
