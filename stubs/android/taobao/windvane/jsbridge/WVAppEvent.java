// Stand-in for the WindVane hybrid container SDK, which no registry serves: the app event plugin,
// "AppEvent". Its one action, fireEvent, sends an event with data to the page of the web view it
// serves; the params are {"event": name, "data": value}.
package android.taobao.windvane.jsbridge;

import org.json.JSONObject;

public class WVAppEvent extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"fireEvent".equals(action)) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(params);
        } catch (Exception e) {
            callback.error("{\"msg\":\"params are not a JSON object\"}");
            return true;
        }
        String event = json.optString("event", null);
        if (event == null || mWebView == null) {
            callback.error("{\"msg\":\"no event or no web view\"}");
            return true;
        }
        Object data = json.opt("data");
        mWebView.fireEvent(event, data == null ? "{}" : data.toString());
        callback.success();
        return true;
    }
}
