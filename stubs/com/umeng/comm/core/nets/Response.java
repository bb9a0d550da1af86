// Stand-in for the community SDK, which no registry serves: the answer of a community request.
package com.umeng.comm.core.nets;

import org.json.JSONObject;

/**
 * The server answers {"err_code": 0, "data": ...}; errCode 0 is success. A subclass reads its
 * result from the data in parseResult.
 */
public class Response {

    /** errCode when no answer came (no network, no server, or an answer that is not JSON). */
    public static final int NO_ANSWER = -1;

    public int errCode;

    protected JSONObject mJsonObject;

    public Response(JSONObject json) {
        mJsonObject = json;
        if (json == null) {
            errCode = NO_ANSWER;
        }
    }

    public void parseJsonResult() {
        if (mJsonObject == null) {
            errCode = NO_ANSWER;
            return;
        }
        errCode = mJsonObject.optInt("err_code", NO_ANSWER);
        if (errCode == 0) {
            parseResult(mJsonObject.opt("data"));
        }
    }

    /** Reads the result out of a successful answer's data (a JSONObject, a JSONArray or null). */
    protected void parseResult(Object data) {
    }
}
