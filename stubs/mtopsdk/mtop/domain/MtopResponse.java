// Stand-in for the mtop network SDK, which no registry serves: the answer to one call. The server answers
// a JSON object {"ret": CODE, "msg": text, "data": {...}}; CODE is SUCCESS or one of SESSION_INVALID,
// SYSTEM_ERROR, REQUEST_EXPIRED, API_LOCKED or a business code. The stand-in itself sets NETWORK_ERROR
// (no answer, or no base URL set) and SDK_ERROR (an answer it can not read, a call it can not build).
package mtopsdk.mtop.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class MtopResponse {

    public static final String SUCCESS = "SUCCESS";
    public static final String SESSION_INVALID = "SESSION_INVALID";
    public static final String SYSTEM_ERROR = "SYSTEM_ERROR";
    public static final String REQUEST_EXPIRED = "REQUEST_EXPIRED";
    public static final String API_LOCKED = "API_LOCKED";
    public static final String NETWORK_ERROR = "NETWORK_ERROR";
    public static final String SDK_ERROR = "SDK_ERROR";

    private final int responseCode;
    private final Map<String, List<String>> headerFields;
    private final byte[] bytedata;
    private String retCode;
    private String retMsg;
    private JSONObject dataJsonObject;

    /** An answer that the server sent: its HTTP status, headers and body. */
    public MtopResponse(int responseCode, Map<String, List<String>> headerFields, byte[] bytedata) {
        this.responseCode = responseCode;
        this.headerFields = headerFields;
        this.bytedata = bytedata;
        try {
            JSONObject body = new JSONObject(new String(bytedata, Charset.forName("UTF-8")));
            retCode = body.optString("ret", null);
            retMsg = body.optString("msg", null);
            dataJsonObject = body.optJSONObject("data");
        } catch (JSONException e) {
            retCode = responseCode >= 500 ? SYSTEM_ERROR : SDK_ERROR;
            retMsg = "unreadable answer (HTTP " + responseCode + ")";
        }
        if (retCode == null) {
            retCode = responseCode >= 500 ? SYSTEM_ERROR : SDK_ERROR;
        }
    }

    /** A call that got no answer from a server. */
    public MtopResponse(String retCode, String retMsg) {
        this.responseCode = 0;
        this.headerFields = null;
        this.bytedata = null;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /** The answer's "data" object, or null. */
    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public boolean isApiSuccess() {
        return responseCode == 200 && SUCCESS.equals(retCode);
    }

    public boolean isSessionInvalid() {
        return SESSION_INVALID.equals(retCode);
    }

    public boolean isSystemError() {
        return SYSTEM_ERROR.equals(retCode);
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    public boolean isExpiredRequest() {
        return REQUEST_EXPIRED.equals(retCode);
    }

    /** HTTP 410 to 419. */
    public boolean is41XResult() {
        return responseCode >= 410 && responseCode <= 419;
    }

    public boolean isApiLockedResult() {
        return API_LOCKED.equals(retCode);
    }

    public boolean isMtopSdkError() {
        return SDK_ERROR.equals(retCode);
    }
}
