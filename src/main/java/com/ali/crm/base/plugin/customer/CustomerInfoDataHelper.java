/*
 * Reads customer data passed as a JSON string in an Android Bundle and fills a customer header
 * view from it. getCustomerInfo parses the Bundle entry. The opt*Value helpers read one field
 * nested one level under a root object, and fall back to "", 0 or false when the object, the root
 * or the field is absent. showHeader combines these to write the service score, the company name,
 * up to three tags and a status badge into views looked up by id, hiding the parts that have no
 * data. Badge drawables and tag view ids are resolved by name at runtime, with a fixed fallback
 * resource when the name is not found.
 */
package com.ali.crm.base.plugin.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.common.platform.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoDataHelper {

    private static final String TAG = "CustomerInfoDataHelper";

    /**
     * Returns null when extras are null, when the key is absent or when the string is not valid
     * JSON; parse errors are logged rather than thrown, so callers must handle a null result.
     */
    public static JSONObject getCustomerInfo(Bundle extras) {
        JSONObject obj = null;
        if (extras != null) {
            String customerJSONStr = extras.getString("CUSTOMER_INFO_KEY");
            if (customerJSONStr != null) {
                try {
                    obj = new JSONObject(customerJSONStr);
                } catch (JSONException e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return obj;
    }

    /**
     * Reads obj[root][child] as a string; a null obj or a missing or non-object root yields "",
     * and a missing child also yields "" through optString, so the result is never null. Example:
     * {"custBaseInfo":{"companyName":"X"}} with ("custBaseInfo","companyName") gives "X".
     */
    public static String optStringValue(String root, String child, JSONObject obj) {
        String result = "";
        if (obj != null) {
            JSONObject queryObj = obj.optJSONObject(root);
            if (queryObj != null) {
                result = queryObj.optString(child);
            }
        }
        return result;
    }

    /**
     * Same lookup as optStringValue, but it returns 0 when any step along the path is missing;
     * optInt also converts numeric strings, so "7" reads as 7.
     */
    public static int optIntValue(String root, String child, JSONObject obj) {
        int result = 0;
        if (obj != null) {
            JSONObject queryObj = obj.optJSONObject(root);
            if (queryObj != null) {
                result = queryObj.optInt(child);
            }
        }
        return result;
    }

    /**
     * Returns false on any missing step; optBoolean accepts real booleans and the strings "true"
     * and "false".
     */
    public static boolean optBooleanValue(String root, String child, JSONObject obj) {
        boolean result = false;
        if (obj != null) {
            JSONObject queryObj = obj.optJSONObject(root);
            if (queryObj != null) {
                result = queryObj.optBoolean(child);
            }
        }
        return result;
    }

    /**
     * Parses the Bundle again on every call, so code that reads several fields should call
     * getCustomerInfo once and then use the opt helpers.
     */
    public static String getCustomerFieldFromExtras(String root, String child, Bundle extras) {
        return optStringValue(root, child, getCustomerInfo(extras));
    }

    /**
     * Does nothing when customeInfo is null; contentView must contain every id looked up here, or
     * the calls on the found views throw.
     */
    public static void showHeader(View contentView, JSONObject customeInfo) {
        if (customeInfo != null) {
            TextView customerName = (TextView) contentView.findViewById(R.id.tv_customer_name);
            TextView serviceScoreText = (TextView) contentView.findViewById(R.id.serviceScoreText);
            String serviceScore = customeInfo.optString("serviceScore");
            // The score view is shown only for a non-empty score; otherwise its visibility stays
            // as the layout sets it.
            if (!TextUtils.isEmpty(serviceScore)) {
                serviceScoreText.setVisibility(View.VISIBLE);
                serviceScoreText.setText(serviceScore);
                if (customeInfo.optJSONObject("pluginIds") != null) {
                    // Captured as final so the click listener can use it; an empty route makes
                    // taps do nothing.
                    final String serviceScoreRoute = customeInfo.optJSONObject("pluginIds").optString("serviceIndexPId");
                    serviceScoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(serviceScoreRoute)) {
                                Router.route(serviceScoreRoute);
                            }
                        }
                    });
                }
            }

            customerName.setText(optStringValue("custBaseInfo", "companyName",
                    customeInfo));
            JSONArray tags = customeInfo.optJSONArray("tagsInfo");
            if (tags != null && tags.length() > 0) {
                // The loop stops after index 2, so a list of five tags fills only three tag views;
                // index i maps to the view named tv_customer_tag(i+1).
                for (int i = 0, size = tags.length(); (i < size) && (i < 3); i++) {
                    try {
                        TextView customerTag = (TextView)contentView.findViewById(getTagResId(i));
                        customerTag.setVisibility(View.VISIBLE);
                        JSONObject tag = tags.getJSONObject(i);
                        customerTag.setText(tag.optString("tagName"));
                    } catch (JSONException ignore) {
                    }
                }
            } else {
                // With no tags, both the tag row and its divider are hidden.
                contentView.findViewById(R.id.tv_customer_tagsLayout_Div).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_customer_tagsLayout).setVisibility(View.GONE);
            }

            ImageView customerBlack = (ImageView) contentView.findViewById(R.id.tv_customer_black);
            JSONArray blacks = customeInfo.optJSONArray("blackInfo");
            if (blacks != null && blacks.length() > 0) {
                // The loop stops at the first entry whose status parses to a value from 1 to 4,
                // and entries with a non-numeric status are skipped by the catch. Example:
                // statuses "9", "2", "3" stop at 2.
                int blackId = 0;
                for (int i = 0, page_size = blacks.length(); i < page_size; i++) {
                    try {
                        JSONObject black = blacks.getJSONObject(i);
                        blackId = Integer.parseInt(black.optString("status"));
                        if (blackId < 5 && blackId > 0) {
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
                // Only values 1 to 4 pick a badge drawable; anything else, including 0 when no
                // entry parsed, hides the badge.
                if (blackId < 5 && blackId > 0) {
                    customerBlack.setImageResource(getResId(blackId));
                } else {
                    customerBlack.setVisibility(View.GONE);
                }
            } else {
                customerBlack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up a drawable named "black" plus the number, so 3 gives "black3"; getIdentifier
     * returns 0 when no such drawable exists, and that falls back to black1.
     */
    private static int getResId(int blackId){
        int resId;
        String pName = WorkAppContext.getApplication().getPackageName();
        resId = WorkAppContext.getApplication().getResources().getIdentifier("black" + blackId, "drawable", pName);
        if(resId == 0){
            resId = R.drawable.black1;
        }
        return resId;
    }

    /**
     * Maps a zero-based tag index to the view id named tv_customer_tag plus index+1, so index 0
     * gives tv_customer_tag1; an unknown name falls back to the first tag view.
     */
    private static int getTagResId(int tagId){
        int resId;
        String pName = WorkAppContext.getApplication().getPackageName();
        resId = WorkAppContext.getApplication().getResources().getIdentifier("tv_customer_tag" + ( tagId + 1 ), "id", pName);
        if(resId == 0){
            resId = R.id.tv_customer_tag1;
        }
        return resId;
    }
}
