// Stand-in for the WindVane hybrid container SDK, which no registry serves: a plugin's answer,
// a JSON object that is sent back to the page as a string.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    private JSONObject data = new JSONObject();

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toJsonString() {
        return data.toString();
    }
}
