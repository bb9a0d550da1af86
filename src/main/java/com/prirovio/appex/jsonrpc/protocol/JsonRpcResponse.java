package com.prirovio.appex.jsonrpc.protocol;

import com.prirovio.appex.json.annotation.JsonProperty;

import org.json.JSONObject;

/**
 * The answer to a request: its id and either a result or an error {code, message}.
 */
public class JsonRpcResponse {
    @JsonProperty(required = true)
    public long id;

    @JsonProperty
    public JSONObject result;

    @JsonProperty
    public JSONObject error;
}
