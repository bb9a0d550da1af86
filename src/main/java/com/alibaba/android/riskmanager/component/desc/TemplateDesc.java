/*
 * Holds a whole template: a list of SubTemplateDesc entries plus remark, status, name, forward
 * message, task id and a read-only flag. buildInstanceFromJson is the entry point from a JSON
 * string. It hands the parsed object to executeParser, which delegates each sub-template to
 * SubTemplateDesc.JSonParser. toJsonString writes the same keys back, and writeToParcel with the
 * Parcel constructor carry the fields across processes in a fixed order.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**</br>
 * 模板描述信息
 */
public class TemplateDesc implements Parcelable {

    private List<SubTemplateDesc> subTemp;  // 子模板
    private String remark;                  // 备注
    private String subStatus;               // 状态
    private String templateName;            // 模板名
    private String forwardToMsg;            // 转信提示语
    private String taskId;                  // 任务id
    private boolean readOnly;               // 标识是否是只读模板


    public TemplateDesc() {
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SubTemplateDesc> getSubTemp() {
        return subTemp;
    }

    public void setSubTemp(List<SubTemplateDesc> subTemp) {
        this.subTemp = subTemp;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getForwardToMsg() {
        return forwardToMsg;
    }

    public void setForwardToMsg(String forwardToMsg) {
        this.forwardToMsg = forwardToMsg;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns null for a null or empty string. It also returns null when parsing throws
     * JSONException, for example on malformed text or a subTemp value that is not an array; the
     * exception is only printed.
     */
    public static TemplateDesc buildInstanceFromJson(String json) {
        TemplateDesc templateDesc = null;
        if (TextUtils.isEmpty(json)) {
            return templateDesc;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            templateDesc = executeParser(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return templateDesc;
    }

    /**
     * subTemp stays null when the key is missing and becomes an empty list when the array is
     * empty. Otherwise it keeps only entries that are JSON objects and parse to non-null; other
     * entries are logged and skipped. Scalar keys are set only when present, so missing ones keep
     * their defaults (null, or false for readOnly).
     */
    private static TemplateDesc executeParser(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        TemplateDesc templateDesc = new TemplateDesc();
        if (jsonObject.has("subTemp")) {
            JSONArray subTemp = null;
            if (jsonObject.has("subTemp")){
                subTemp = jsonObject.getJSONArray("subTemp");
            }

            if (subTemp == null) {
                log("subTemp is null or not a JSONArray");
            } else {
                int length = subTemp.length();
                List<SubTemplateDesc> subTempDescList = new ArrayList<SubTemplateDesc>(length);
                templateDesc.setSubTemp(subTempDescList);
                if (length == 0) {
                    log("subTemp JSONArray is empty!!!");
                } else {
                    SubTemplateDesc.JSonParser parser = new SubTemplateDesc.JSonParser();
                    for (int i = 0; i < length; i++) {
                        Object subTempObj = subTemp.get(i);
                        if (subTempObj instanceof JSONObject) {
                            JSONObject subTempJsonObject = (JSONObject) subTempObj;
                            SubTemplateDesc componentDesc = parser.parse(subTempJsonObject);
                            if (componentDesc != null) {
                                subTempDescList.add(componentDesc);
                            }
                        } else {
                            log(subTempObj + " is not the data we expected!!!");
                        }
                    }
                }
            }
        }
        if (jsonObject.has("remark")) {
            templateDesc.setRemark(jsonObject.getString("remark"));
        }

        if (jsonObject.has("subStatus")) {
            templateDesc.setSubStatus(jsonObject.getString("subStatus"));
        }
        if (jsonObject.has("templateName")) {
            templateDesc.setTemplateName(jsonObject.getString("templateName"));
        }
        if (jsonObject.has("taskId")) {
            templateDesc.setTaskId(jsonObject.getString("taskId"));
        }
        if (jsonObject.has("forwardToMsg")) {
            templateDesc.setForwardToMsg(jsonObject.getString("forwardToMsg"));
        }
        // readOnly must be a boolean or convertible to one. Otherwise getBoolean throws and the
        // whole template parse returns null.
        if(jsonObject.has("readOnly")) {
            templateDesc.setReadOnly(jsonObject.getBoolean("readOnly"));
        }
        return templateDesc;
    }


    /**
     * Debug-level logging under the tag TemplateDesc, used only for parse anomalies that do not
     * stop parsing.
     */
    private static void log(String log) {
        Log.d("TemplateDesc", log);
    }

    @Override
    public String toString() {
        return this.toJsonString();
    }

    /**
     * Always writes subTemp as an array, empty when the list is null or empty. Null string fields
     * are left out because JSONObject.put with a null value removes the key. Any exception is
     * printed and the JSON built so far is returned, so the result is never null.
     */
    public  String toJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (subTemp != null && subTemp.size()>0) {
                for (SubTemplateDesc desc : subTemp) {
                    jsonArray.put(desc.toJSONObject());
                }
            }
            jsonObject.put("subTemp", jsonArray);
            jsonObject.put("remark", remark);
            jsonObject.put("subStatus", subStatus);
            jsonObject.put("templateName", templateName);
            jsonObject.put("taskId", taskId);
            jsonObject.put("forwardToMsg", forwardToMsg);
            jsonObject.put("readOnly", readOnly);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Two templates are equal when their subTemp lists are equal. remark, status, name, task id,
     * forward message and readOnly are not compared, and hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TemplateDesc that = (TemplateDesc) o;

        return subTemp != null ? subTemp.equals(that.subTemp) : that.subTemp == null;
    }

    @Override
    public int hashCode() {
        return subTemp != null ? subTemp.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (subTemp, taskId, remark, subStatus, templateName, forwardToMsg, then
     * readOnly as one byte) differs from field declaration order. It must match the Parcel
     * constructor read for read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(subTemp);
        dest.writeString(this.taskId);
        dest.writeString(this.remark);
        dest.writeString(this.subStatus);
        dest.writeString(this.templateName);
        dest.writeString(this.forwardToMsg);
        dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
    }

    protected TemplateDesc(Parcel in) {
        // Each entry is rebuilt by SubTemplateDesc.CREATOR, which reads its type string first.
        // readOnly comes back true for any non-zero byte.
        this.subTemp = in.createTypedArrayList(SubTemplateDesc.CREATOR);
        this.taskId = in.readString();
        this.remark = in.readString();
        this.subStatus = in.readString();
        this.templateName = in.readString();
        this.forwardToMsg = in.readString();
        this.readOnly = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TemplateDesc> CREATOR = new Parcelable.Creator<TemplateDesc>() {
        @Override
        public TemplateDesc createFromParcel(Parcel source) {
            return new TemplateDesc(source);
        }

        @Override
        public TemplateDesc[] newArray(int size) {
            return new TemplateDesc[size];
        }
    };
}
