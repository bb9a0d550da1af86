/*
 * Turns CRM JSON replies into the topic-group lists and user models that UmengInitAccountsHelper
 * uses. A null object gives an empty list or a model with blank fields, never null, and optString
 * turns missing fields into empty strings.
 */
package com.umeng.commm.ui.utils;

import com.umeng.commm.ui.model.TopicGroupModel;
import com.umeng.commm.ui.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UmengJsonUtil {

    public static ArrayList<TopicGroupModel> jsonToTopicGroupList(JSONObject json) {
        ArrayList<TopicGroupModel> list = new ArrayList<TopicGroupModel>();
        if (json != null) {
            JSONArray topicList = json.optJSONArray("topicList");
            if (topicList != null && topicList.length() >= 1) {
                for (int i = 0; i < topicList.length(); i++) {
                    // Only the group fields are read here; each group's topics are filled in later
                    // by the SDK category fetch.
                    JSONObject topicGroup = topicList.optJSONObject(i);
                    TopicGroupModel topicGroupModel = new TopicGroupModel();
                    topicGroupModel.setGroupId(topicGroup.optString("groupId"));
                    topicGroupModel.setGroupName(topicGroup.optString("groupName"));
                    topicGroupModel.setGroupType(topicGroup.optString("groupType"));
                    // The helper compares this value with TopicGroupModel's MUST_FOLLOW_LIST and
                    // CANNOT_FOLLOW_LIST constants.
                    topicGroupModel.setIsFollow(topicGroup.optString("isFollow"));
                    list.add(topicGroupModel);
                }
            }
        }
        return list;
    }

    public static UserModel jsonToUserModel(JSONObject json) {
        UserModel userModel = new UserModel();
        if (json != null) {
            userModel.setName(json.optString("name"));
            userModel.setNickName(json.optString("nickName"));
            userModel.setSex(json.optString("sex"));
            userModel.setDeptName(json.optString("deptName"));
            userModel.setPostName(json.optString("postName"));
            userModel.setPersonalPhoto(json.optString("personalPhoto"));
            // A blank workNo stops the helper from renaming the user.
            userModel.setWorkNo(json.optString("workNo"));
        }
        return userModel;
    }

}
