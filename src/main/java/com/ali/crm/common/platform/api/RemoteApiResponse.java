/*
 * Holds one parsed reply, with public fields for type, the obj payload, a numeric status and memo.
 */
package com.ali.crm.common.platform.api;

import org.json.JSONObject;

public class RemoteApiResponse {

    public String type;
    public JSONObject obj;
    public int status;
    public String memo;

    public RemoteApiResponse() {
    }

    public RemoteApiResponse(String type, JSONObject obj, int status, String memo) {
        this.memo = memo;
        this.obj = obj;
        this.status = status;
        this.type = type;
    }
}
