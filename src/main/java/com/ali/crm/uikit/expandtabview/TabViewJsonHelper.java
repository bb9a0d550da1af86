/*
 * Converts a JSON menu description into tab items. Each entry of "menuList" becomes a
 * HorizontalScrollMenuViewItem that takes its title from "value", its id from "id", and a child
 * tree that getItem parses from nested "subcatalog" arrays. checkMenuType then classifies each tab
 * by the shape of that tree.
 */
package com.ali.crm.uikit.expandtabview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabViewJsonHelper {


    public static ArrayList<HorizontalScrollMenuViewItem> jsonToMenuItem(JSONObject obj) {
        ArrayList<HorizontalScrollMenuViewItem> result = new ArrayList<>();
        JSONArray jsonArray = obj.optJSONArray("menuList");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject tabObj = jsonArray.optJSONObject(i);
            HorizontalScrollMenuViewItem tabItem = new HorizontalScrollMenuViewItem();
            tabItem.setTitle(tabObj.optString("value"));
            tabItem.setId(tabObj.optString("id"));
            ArrayList<HorizontalScrollMenuViewListItem> items = getItem(tabObj.optJSONArray("subcatalog"));
            tabItem.setItems(items);
            tabItem.setType(checkMenuType(items));
            result.add(tabItem);
        }
        return result;
    }

    /**
     * 判断tab单双选 0 单选，1 多选，2 二级筛选
     */
    private static int checkMenuType(ArrayList<HorizontalScrollMenuViewListItem> items) {
        // The default of 1 covers a null or empty list. A non-empty list starts at 0 and becomes 2
        // as soon as any item has children; for example, [A, B with 2 children] gives 0 at A and 2
        // at B.
        int type = 1;
        if (null != items) {
            type = items.size() > 0 ? 0 : 1;
            for (int i = 0; i < items.size(); i++) {
                HorizontalScrollMenuViewListItem item = items.get(i);
                if (item.getItems().size() > 0) {
                    type = 2;
                    break;
                }
            }
        }
        return type;
    }

    private static ArrayList<HorizontalScrollMenuViewListItem> getItem(JSONArray jsonArray) {
        ArrayList<HorizontalScrollMenuViewListItem> results = new ArrayList<>();
        // A missing "subcatalog" yields an empty list, never null, which ends the recursion at
        // leaves.
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.optJSONObject(i);
                HorizontalScrollMenuViewListItem item = new HorizontalScrollMenuViewListItem();
                item.setId(itemObj.optString("id"));
                item.setTitle(itemObj.optString("value"));
                // optBoolean gives false when "isAll" is absent.
                item.setAll(itemObj.optBoolean("isAll"));

                item.setItems(getItem(itemObj.optJSONArray("subcatalog")));
                results.add(item);
            }
        }
        return results;
    }
}
