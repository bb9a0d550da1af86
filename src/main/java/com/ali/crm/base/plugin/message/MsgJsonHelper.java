package com.ali.crm.base.plugin.message;

import com.ali.crm.base.constants.AppConstants;
import com.ali.crm.base.model.NotifyInfoModel;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告列表和系统通知列表的解析: 服务端返回 {"pageSize": n, "data": [消息...]}
 */
public class MsgJsonHelper {

    /**
     * 公告: ttMsgId, title, content, actionName, sendTime, hasRead, readerCount, coverImg, top(置顶)
     */
    public static List<NotifyInfoModel> jsonToAnnMsgModels(JSONObject obj) {
        List<NotifyInfoModel> models = new ArrayList<NotifyInfoModel>();
        JSONArray array = obj == null ? null : obj.optJSONArray("data");
        if (array == null) {
            return models;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            NotifyInfoModel model = toModel(item);
            model.setReaderCount(item.optInt("readerCount"));
            String cover = item.optString("coverImg");
            if (StringUtil.isNotBlank(cover)) {
                model.setCover(cover);
                model.setCoverSmall(smallImgUrl(cover));
            }
            if (item.optBoolean("top")) {
                model.setAction("top");
            }
            models.add(model);
        }
        return models;
    }

    /**
     * 系统通知: ttMsgId, title, actionName, sendTime, hasRead
     */
    public static List<NotifyInfoModel> jsonToSysMsgModels(JSONObject obj) {
        List<NotifyInfoModel> models = new ArrayList<NotifyInfoModel>();
        JSONArray array = obj == null ? null : obj.optJSONArray("data");
        if (array == null) {
            return models;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                models.add(toModel(item));
            }
        }
        return models;
    }

    private static NotifyInfoModel toModel(JSONObject item) {
        NotifyInfoModel model = new NotifyInfoModel();
        model.setTtMsgId(item.optString(AppConstants.TT_MSG_ID));
        model.setTitle(item.optString("title"));
        model.setText(item.optString("content"));
        model.setActionName(item.optString(AppConstants.ACTION_NAME));
        if (item.has("sendTime")) {
            model.setSendTime(item.optLong("sendTime"));
        }
        model.setReaded(item.optBoolean(AppConstants.HAS_READ));
        return model;
    }

    /**
     * 封面的小图: 文件名后加 _small, 如 a/b.jpg 得 a/b_small.jpg; 没有扩展名时用原图
     */
    private static String smallImgUrl(String url) {
        int nameBegin = url.lastIndexOf('/') + 1;
        int dot = url.lastIndexOf('.');
        if (dot <= nameBegin) {
            return url;
        }
        return url.substring(0, dot) + "_small" + url.substring(dot);
    }
}
