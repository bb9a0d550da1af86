/*
 * Describes one file item of a multi-file upload, adding a single accepted-file-type string to the
 * inherited fields. That string goes into the JSON after the base keys and into the parcel after
 * the inherited fields. The nested parser builds items from JSON and from a parcel, and copies
 * existing items.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多文件上传界面中，添加文件按钮的组件描述
 *
 */
public class FileItemDesc extends ComponentDesc {
    protected String fileTypeExt;//仅接受规定文件类型

    public FileItemDesc() {
        super(ComponentType.FILEITEM);
    }


    /**
     * Keeps the required-value check off, and since executeValidation is not overridden,
     * doDataValidation returns true for a FileItemDesc itself.
     */
    @Override
    protected boolean isNeedVerifyValueField() {
        //不需要value字段的正确性校验
        return false;
    }

    protected FileItemDesc(ComponentDesc componentDesc) {
        super(componentDesc);
    }

    public FileItemDesc(String title) {
        super(ComponentType.FILEITEM, title);
    }

    /**
     * super copies the inherited fields, then fileTypeExt is copied.
     */
    public FileItemDesc(FileItemDesc itemDesc) {
        super(itemDesc);
        this.fileTypeExt = itemDesc.fileTypeExt;
    }

    public String getFileTypeExt() {
        return fileTypeExt;
    }

    public void setFileTypeExt(String fileTypeExt) {
        this.fileTypeExt = fileTypeExt;
    }

    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject jsonObject) throws JSONException {
        super.appendSubClassAttrsToJsonObject(jsonObject);
        jsonObject.put("fileTypeExt", this.fileTypeExt);
    }



    public static final Parcelable.Creator<FileItemDesc> CREATOR = new Parcelable.Creator<FileItemDesc>() {
        public FileItemDesc createFromParcel(Parcel source) {
            // The type is read here because FileItemDesc(Parcel) starts at key; FilesUploadDesc
            // reads its item list back through this creator.
            final String componentType = source.readString();
            FileItemDesc desc = new FileItemDesc(source);
            desc.type = componentType;
            return desc;
        }

        public FileItemDesc[] newArray(int size) {
            return new FileItemDesc[size];
        }
    };

    protected FileItemDesc(Parcel in) {
        super(in);
        this.fileTypeExt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written after all inherited fields, so FileItemDesc(Parcel) reads it last.
        super.writeToParcel(dest, flags);
        dest.writeString(fileTypeExt);
    }

    static class JSonParser extends JsonParsers.AbsJSonParser<FileItemDesc> {

        static void readValue(FileItemDesc fileItemDesc, JSONObject jsonObject) throws JSONException {
            fileItemDesc.setFileTypeExt(getString("fileTypeExt", jsonObject));

        }

        @Override
        protected FileItemDesc readComponentFromParcel(Parcel parcel) {
            final FileItemDesc desc = new FileItemDesc(parcel);
            return desc;
        }

        @Override
        protected FileItemDesc executeParser(JSONObject jsonObject) throws JSONException {
            if (null == jsonObject) {
                return null;
            }

            final FileItemDesc desc = new FileItemDesc();
            readValue(desc, jsonObject);

            return desc;


        }

        @Override
        protected FileItemDesc buildInstance(ComponentDesc componentDesc) {
            if (componentDesc instanceof FileItemDesc) {
                FileItemDesc desc = (FileItemDesc) componentDesc;
                return new FileItemDesc(desc);
            }

            return null;
        }
    }

}
