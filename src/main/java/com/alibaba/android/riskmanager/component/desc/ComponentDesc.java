/*
 * Describes one form component as a flat set of strings and flags, and carries it as a JSON
 * object, as a Parcel, and as a copy made through the parser for its type. Subclasses add JSON
 * keys by overriding appendSubClassAttrsToJsonObject, and add parcel data by writing after
 * super.writeToParcel, with their Parcel constructors reading back in the same order. The type
 * string goes into the parcel first, and each CREATOR reads it before any Parcel constructor runs,
 * so the base CREATOR can choose a parser by type. Validation runs through doDataValidation, which
 * subclasses shape by overriding isNeedVerifyValueField and executeValidation.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件描述对象
 */
public class ComponentDesc implements Parcelable {

    /**
     * 定义组件类型常量
     */
    public final static class ComponentType {
        /**
         * setType upper-cases every type it stores, so these upper-case values are what getType
         * returns; match on the value, since MULTI_INPUT's value is not its name.
         */
        public final static String LABEL = "LABEL";
        public final static String INPUT = "INPUT";
        public final static String MULTI_INPUT = "COMBO";
        public final static String SELECT = "SELECT";
        public final static String SWITCH = "SWITCH";
        public final static String CHECKBOX = "CHECKBOX";
        public final static String TEXTAREA = "TEXTAREA";
        public final static String MEDIASET = "MEDIASET";
        public final static String MEDIAITEM = "MEDIAITEM";
        public final static String ASSOCIATOR = "ASSOCIATOR";
        public final static String DIALOG = "DIALOG";
        public static final String SUBTEMP = "SUBTEMP";
        public static final String FILESUPLOAD = "FILESUPLOAD";
        public static final String FILEITEM = "FILEITEM";//新增Item
        public static final String MEDIAADD = "MEDIAADD";//图片添加按钮
        public static final String MEDIAADDITEM = "MEDIAADDITEM";
        public static final String GROUP = "GROUP";
        public static final String ADD = "ADD";

        private ComponentType() {
        }
    }

    /**
     * 定义控件的排列方向。即文字和输入框是横向排列还是纵向排列 H:横向排列 V:纵向排列
     */
    public final static class OrientationValue {
        /**
         * Only these two values are defined, but setOrientation stores any string without checking
         * it.
         */
        public final static String H = "H";
        public final static String V = "V";
    }

    /**
     * Only key, type, title, subType, value, required, readOnly, businessId and orientation take
     * part in equals and hashCode; checkValue, id and the two js strings go into copies, JSON and
     * parcels but do not affect equality.
     */
    protected String key;
    protected String type;
    protected String title;
    protected String subType;
    protected String value;
    protected boolean required;
    protected boolean readOnly;
    protected String businessId;
    protected String orientation;
    protected boolean checkValue;

    protected String id;
    protected String jsDisplayStr;
    protected String jsEditableStr;


    /**
     * Equality needs the exact same runtime class, so a subclass never equals a base instance with
     * the same fields; each string is compared null-safely, and null matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ComponentDesc that = (ComponentDesc) o;

        if (required != that.required) {
            return false;
        }
        if (readOnly != that.readOnly) {
            return false;
        }
        if (key != null ? !key.equals(that.key) : that.key != null) {
            return false;
        }
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (subType != null ? !subType.equals(that.subType) : that.subType != null) {
            return false;
        }
        if (value != null ? !value.equals(that.value) : that.value != null) {
            return false;
        }
        if (businessId != null ? !businessId.equals(that.businessId) : that.businessId != null) {
            return false;
        }
        return orientation != null ? orientation.equals(that.orientation) : that.orientation == null;

    }

    /**
     * Folds the same nine fields with factor 31. Example: all strings null, required true,
     * readOnly false gives 0 through value, then 1, 31, 961, 29791.
     */
    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subType != null ? subType.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (required ? 1 : 0);
        result = 31 * result + (readOnly ? 1 : 0);
        result = 31 * result + (businessId != null ? businessId.hashCode() : 0);
        result = 31 * result + (orientation != null ? orientation.hashCode() : 0);
        return result;
    }

    /**
     * Copies all thirteen fields one to one; subclass copy constructors call this first and then
     * copy their own fields.
     */
    protected ComponentDesc(ComponentDesc componentDesc) {

        this.key = componentDesc.key;
        this.orientation = componentDesc.orientation;
        this.businessId = componentDesc.businessId;
        this.required = componentDesc.required;
        this.readOnly = componentDesc.readOnly;
        this.value = componentDesc.value;
        this.subType = componentDesc.subType;
        this.title = componentDesc.title;
        this.type = componentDesc.type;
        this.checkValue = componentDesc.checkValue;
        this.id = componentDesc.id;
        this.jsDisplayStr = componentDesc.jsDisplayStr;
        this.jsEditableStr = componentDesc.jsEditableStr;
    }

    public ComponentDesc(String type) {
        this(type, null);
    }

    /**
     * The type goes through setType, so "input" is stored as "INPUT" and null stays null.
     */
    public ComponentDesc(String type, String title) {
        this.title = title;
        setType(type);
    }

    public boolean isCheckValue() {
        return checkValue;
    }

    public void setCheckValue(boolean checkValue) {
        this.checkValue = checkValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJsDisplayStr() {
        return jsDisplayStr;
    }

    public void setJsDisplayStr(String jsDisplayStr) {
        this.jsDisplayStr = jsDisplayStr;
    }

    public String getJsEditableStr() {
        return jsEditableStr;
    }

    public void setJsEditableStr(String jsEditableStr) {
        this.jsEditableStr = jsEditableStr;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = null == type ? null : type.toUpperCase();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Object's toString uses the overridden hashCode, so the text is class name, '@', that
        // hash in hex (29791 gives 745f), another '@', then the JSON.
        sb.append(super.toString()).append("@");
        JSONObject jsonObject = toJSONObject();
        if (jsonObject != null) {
            sb.append(jsonObject.toString());
        }
        return sb.toString();
    }

    /**
     * Hook for subclasses, called last inside toJSONObject, so a subclass key with the same name
     * as a base key replaces it; overrides should call super first.
     */
    protected void appendSubClassAttrsToJsonObject(JSONObject jsonObject) throws JSONException {

    }

    protected JSONObject toJSONObject() {
        JSONObject result = new JSONObject();

        // Any failure, including one from a subclass hook, is printed and swallowed, and the
        // object returns holding only the keys put before it.
        try {
            result.put("key", this.key);
            result.put("orientation", orientation);
            result.put("businessId", businessId);
            result.put("required", required);
            result.put("readOnly", readOnly);
            result.put("subType", subType);
            result.put("title", title);
            result.put("type", type);
            result.put("value", value);
            result.put("checkValue", checkValue);
            result.put("id", id);
            result.put("jsDisplayStr", jsDisplayStr);
            result.put("jsEditableStr", jsEditableStr);
            appendSubClassAttrsToJsonObject(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public String toJsonString() {
        // Returns "" if toJSONObject yields null, so callers always get a non-null string.
        final JSONObject jsonObject = toJSONObject();
        return jsonObject == null ? "" : jsonObject.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type goes first so a CREATOR can read it and pick the class before any Parcel
        // constructor runs; the rest must match ComponentDesc(Parcel) field for field, and
        // subclasses write after this.
        dest.writeString(this.type);
        dest.writeString(this.key);
        dest.writeString(this.title);
        dest.writeString(this.subType);
        dest.writeString(this.value);
        // Each boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.businessId);
        dest.writeString(this.orientation);
        dest.writeByte(this.checkValue ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.jsDisplayStr);
        dest.writeString(this.jsEditableStr);
    }

    /**
     * Starts at key and leaves type null, so the caller must read the type string first and set
     * the field itself.
     */
    protected ComponentDesc(Parcel in) {
        this.key = in.readString();
        this.title = in.readString();
        this.subType = in.readString();
        this.value = in.readString();
        this.required = in.readByte() != 0;
        this.readOnly = in.readByte() != 0;
        this.businessId = in.readString();
        this.orientation = in.readString();
        this.checkValue = in.readByte() != 0;
        this.id = in.readString();
        this.jsDisplayStr = in.readString();
        this.jsEditableStr = in.readString();
    }

    public static final Parcelable.Creator<ComponentDesc> CREATOR = new Parcelable.Creator<ComponentDesc>() {
        public ComponentDesc createFromParcel(Parcel source) {
            // Reads the type, then lets that type's parser build the object from the rest of the
            // parcel; if there is no parser or it returns null, a plain ComponentDesc is read
            // instead.
            final String componentType = source.readString();
            final JsonParsers.AbsJSonParser<? extends ComponentDesc> jsonParserInstance = JsonParsers.getJsonParserInstance(componentType);
            ComponentDesc componentDesc = null;
            if (jsonParserInstance != null) {
                componentDesc = jsonParserInstance.parseComponentFromParcel(componentType, source);
            }

            if (componentDesc == null) {
                componentDesc = new ComponentDesc(source);
                // Assigned directly, not through setType; it was written from the already
                // upper-cased field, so it comes back unchanged.
                componentDesc.type = componentType;
            }

            return componentDesc;
        }

        public ComponentDesc[] newArray(int size) {
            return new ComponentDesc[size];
        }
    };

    /**
     * Returns null for a null argument or a type with no parser; otherwise the parser for the
     * argument's type makes the new instance.
     */
    public static ComponentDesc newComponentInstance(ComponentDesc componentDesc) {
        if (null != componentDesc) {
            JsonParsers.AbsJSonParser<?> jsonParserInstance = JsonParsers.getJsonParserInstance(componentDesc.getType());
            if (null != jsonParserInstance) {
                return jsonParserInstance.newComponentInstance(componentDesc);
            }
        }

        return null;
    }


    /**
     * Final, so every subclass checks in this order: the required-value check runs only when
     * isNeedVerifyValueField and required are both true, and a null or empty value fails it. The
     * && skips executeValidation once that fails; e.g. required true, value "", hook true gives
     * false without calling it.
     */
    public final boolean doDataValidation() {
        boolean flag = true;
        if (isNeedVerifyValueField() && this.required) {
            if (TextUtils.isEmpty(getValue())) {
                flag = false;
            }
        }

        return flag && executeValidation();
    }

    /**
     * The base returns false, so a plain ComponentDesc never checks its value, even when required
     * is set.
     */
    protected boolean isNeedVerifyValueField() {
        return false;
    }

    /**
     * Extra check for subclasses, run only after the required-value check passes.
     */
    protected boolean executeValidation() {

        return true;
    }


}
