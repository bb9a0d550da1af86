/*
 * Converts server JSON objects into model lists: ecology items from "dataList", contacts from
 * "contactList", and customer type strings from "menuList". Each method returns an empty list when
 * its array key is absent.
 */
package com.ali.crm.base.plugin.locate.amap.ecologyMap;

import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcologyJsonHelper {

    /**
     * json转List
     *
     * @param object json
     * @return List<EcologyModel>
     */
    public static List<EcologyModel> jsonToEcologyList(JSONObject object, MakerTypeEnum type) {
        // Each entry is parsed by EcologyModel's JSONObject constructor and then tagged with the
        // given type; object itself must not be null.
        List<EcologyModel> list = new ArrayList<EcologyModel>();
        JSONArray customerList = object.optJSONArray("dataList");

        if (customerList != null && customerList.length() > 0) {
            for (int i = 0; i < customerList.length(); i++) {
                JSONObject item = customerList.optJSONObject(i);
                EcologyModel modle = new EcologyModel(item);
                modle.type = type;
                list.add(modle);
            }
        }
        return list;
    }

    public static List<LinkmanModel> jsonToLinkManList(JSONObject obj) {
        List<LinkmanModel> list = new ArrayList<LinkmanModel>();
        // 联系人部分
        JSONArray linkmenList = obj.optJSONArray("contactList");
        if (linkmenList != null) {
            for (int i = 0; i < linkmenList.length(); i++) {
                JSONObject linkmanItem = linkmenList.optJSONObject(i);
                LinkmanModel linkman = new LinkmanModel();
                // Commas in mobile become backslashes, and a non-blank mobile is joined in front
                // of phone with one backslash; for example mobile "1,2" and phone "3" give phone
                // "1\2\3".
                linkman.name = linkmanItem.optString("userName");

                linkman.mobile = StringUtil.replaceNullString(linkmanItem.optString("mobile"));
                linkman.mobile = newLinePhone(linkman.mobile);

                linkman.phone = StringUtil.replaceNullString(linkmanItem.optString("phone"));
                if (!linkman.mobile.trim().equals("")) {
                    linkman.phone = linkman.mobile + "\\" + linkman.phone;
                }

                linkman.position = StringUtil.replaceNullString(linkmanItem.optString("position"));
                list.add(linkman);
            }
        }
        return list;
    }

    /**
     * Replaces every comma with a single backslash; null and comma-free strings come back
     * unchanged.
     */
    public static String newLinePhone(String phone) {
        if (phone != null && phone.contains(",")) {
            return phone.replace(",", "\\");
        } else {
            return phone;
        }
    }

    public static ArrayList<String> jsonToCustomerTyoe(JSONObject obj) {
        ArrayList<String> result = new ArrayList<String>();
        JSONArray jsonArray = obj.optJSONArray("menuList");
        if (jsonArray == null) {
            return result;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            // optString yields an empty string when customerType is missing, so the result keeps
            // one entry per array element.
            result.add(item.optString("customerType"));
        }
        return result;
    }

}
