// Stand-in for the WindVane hybrid container SDK, which no registry serves: the script that hands
// a named event and its data to the page as a DOM event on document.
package android.taobao.windvane.webview;

import org.json.JSONObject;

public final class WVEventScript {
    private WVEventScript() {
    }

    public static String of(String event, String data) {
        return "(function(){var e=document.createEvent('HTMLEvents');e.initEvent(" + JSONObject.quote(event)
                + ",false,true);e.param=" + JSONObject.quote(data == null ? "{}" : data)
                + ";document.dispatchEvent(e);})()";
    }
}
