/*
 * Parses a navigation-bar config embedded in a page title: a JSON object whose "ios-navi" entry
 * holds a title and a list of buttons, each with an id and text. Callers can run the cheap
 * substring check isNaviButtonConfig before constructing. Each parsed button can be turned back
 * into a JSON string.
 */
package com.ali.crm.base.plugin.h5.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaviButtonConfig {
    public String title;
    public List<NaviButtonItem> buttonList;
    public static final String NAVI_CONFIG_FLAG = "ios-navi";

    private static final String NAVI_CONFIG_TITLE_KEY = "title";
    private static final String NAVI_CONFIG_BUTTONS_KEY = "buttons";
    private static final String NAVI_BUTTON_ID_KEY = "id";
    private static final String NAVI_BUTTON_TEXT_KEY = "text";

    public NaviButtonConfig(String titleString) {
        buttonList = new ArrayList<NaviButtonItem>();
        // Any parse or cast failure is caught below and only logged. Title is then left null, and
        // buttonList keeps the buttons added before the failure.
        try {
            JSONObject params = (JSONObject)new JSONObject(titleString).get(NAVI_CONFIG_FLAG);

            title = (String)params.get(NAVI_CONFIG_TITLE_KEY);

            JSONArray buttons = (JSONArray)params.get(NAVI_CONFIG_BUTTONS_KEY);
            for(int i=0; i<buttons.length(); i++) {
                JSONObject btn = (JSONObject)buttons.get(i);
                // optString gives an empty string when a key is absent, so a button with no id or
                // text is still added.
                String bid = btn.optString(NAVI_BUTTON_ID_KEY);
                String text = btn.optString(NAVI_BUTTON_TEXT_KEY);
                NaviButtonItem item = new NaviButtonItem(bid, text);
                buttonList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNaviButtonConfig(String title) {
        return (title.length() > 0) && title.contains(NAVI_CONFIG_FLAG);
    }

    public static class NaviButtonItem{
        public String id;
        public String title;
        public NaviButtonItem(String buttonId, String buttonTitle) {
            id = buttonId;
            title = buttonTitle;
        }
        public String getNotificationFormattedString() {
            JSONObject result = new JSONObject();
            try {
                // putOpt skips null values, so a null id or title leaves that key out of the
                // output.
                result.putOpt("iddd", id);
                result.putOpt("text", title);
            }catch (Exception e) {
                e.printStackTrace();
            }

            return result.toString();
        }
    }
}
