/*
 * Describes a dialog component with its own title, content and desc strings. getTitle, setTitle,
 * equals, hashCode, toString and toJSONObject all work on these three fields alone. The parcel
 * carries the inherited fields first and these three after them. The nested parser builds dialogs
 * from JSON and copies existing ones.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗模版描述类
 */
public class DialogEleDesc extends ComponentDesc {
    private String content;
    /**
     * Hides ComponentDesc.title: base code that reads the field directly, such as equals,
     * writeToParcel and the copy constructor, sees the inherited value, while getTitle and
     * setTitle use this one.
     */
    private String title;

    private String desc;


    public DialogEleDesc() {
        super(ComponentType.DIALOG);
    }

    protected DialogEleDesc(ComponentDesc componentDesc) {
        super(componentDesc);
    }

    public DialogEleDesc(String title) {
        super(ComponentType.DIALOG, title);
    }

    /**
     * super copies the inherited fields, including the inherited title; this class's three strings
     * are then copied on top.
     */
    public DialogEleDesc(DialogEleDesc desc) {
        super(desc);
        this.title = desc.title;
        this.content = desc.content;
        this.desc = desc.desc;
    }

    protected DialogEleDesc(Parcel in) {
        super(in);
        this.content = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
    }

    /**
     * Compares only title, content and desc, so two dialogs that differ only in key or value are
     * equal; hashCode below folds the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DialogEleDesc dialogEle = (DialogEleDesc) o;

        if (title != null ? !title.equals(dialogEle.title) : dialogEle.title != null) {
            return false;
        }
        if (content != null ? !content.equals(dialogEle.content) : dialogEle.content != null) {
            return false;
        }
        return desc != null ? desc.equals(dialogEle.desc) : dialogEle.desc == null;

    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        return result;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "dialogEle{" + "title='"
                + title + '\''
                + ", content='" + content
                + '\'' + ", desc='" + desc + '\'' + '}';
    }


    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    protected JSONObject toJSONObject() {
        JSONObject result = new JSONObject();

        try {
            result.put("content", this.content);
            result.put("title", this.title);
            result.put("desc", this.desc);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }



    public static final Parcelable.Creator<DialogEleDesc> CREATOR = new Parcelable.Creator<DialogEleDesc>() {
        public DialogEleDesc createFromParcel(Parcel source) {
            // The type is read here because DialogEleDesc(Parcel) starts at key.
            final String componentType = source.readString();
            DialogEleDesc desc = new DialogEleDesc(source);
            desc.type = componentType;
            return desc;
        }

        public DialogEleDesc[] newArray(int size) {
            return new DialogEleDesc[size];
        }
    };

    static class JSonParser extends JsonParsers.AbsJSonParser<DialogEleDesc> {
        /**
         * Each key is read through the parser base's getString and set on the given dialog.
         */
        static void readValue(DialogEleDesc dialogEleDesc, JSONObject jsonObject) throws JSONException {
            dialogEleDesc.setContent(getString("content", jsonObject));
            dialogEleDesc.setTitle(getString("title", jsonObject));
            dialogEleDesc.setDesc(getString("desc", jsonObject));
        }

        @Override
        protected DialogEleDesc readComponentFromParcel(Parcel parcel) {
            final DialogEleDesc desc = new DialogEleDesc();
            return desc;
        }

        @Override
        protected DialogEleDesc executeParser(JSONObject jsonObject) throws JSONException {
            if (null == jsonObject) {
                return null;
            }

            final DialogEleDesc desc = new DialogEleDesc();
            readValue(desc, jsonObject);

            return desc;
        }

        @Override
        protected DialogEleDesc buildInstance(ComponentDesc componentDesc) {
            if (componentDesc instanceof DialogEleDesc) {
                DialogEleDesc desc = (DialogEleDesc) componentDesc;
                return new DialogEleDesc(desc);
            }

            return null;
        }
    }

    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject jsonObject) throws JSONException {
        super.appendSubClassAttrsToJsonObject(jsonObject);
        jsonObject.put("content", this.content);
        jsonObject.put("title", this.title);
        jsonObject.put("desc", this.desc);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Appended after all inherited fields as content, title, desc, the order
        // DialogEleDesc(Parcel) reads them back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.desc);
    }
}
