/*
 * Describes a multi-file upload component that holds a list of FileItemDesc entries. The copy
 * constructor copies the list item by item. The list is written to JSON as an array under
 * "filesItems" and to the parcel as a typed list after the inherited fields. It is rebuilt from
 * JSON by handing each array element to the FILEITEM parser.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//多文件上传组件
public class FilesUploadDesc extends ComponentDesc {
    /**
     * Can be null after copying a source with no list or after reading a parcel; parsing from JSON
     * always sets a list, empty when the array is missing.
     */
    private ArrayList<FileItemDesc> fileItems;

    public FilesUploadDesc() {
        super(ComponentType.FILESUPLOAD);
    }

    public FilesUploadDesc(FilesUploadDesc filesUploadDescs) {
        super(filesUploadDescs);

        // Each item is copied through FileItemDesc's copy constructor, so the copy and the source
        // hold separate item objects; a null list stays null.
        if (null != filesUploadDescs.fileItems) {
            this.fileItems = new ArrayList<>(filesUploadDescs.fileItems.size());
            for (FileItemDesc fileItem : filesUploadDescs.fileItems) {
                fileItems.add(new FileItemDesc(fileItem));
            }
        }

    }

    public ArrayList<FileItemDesc> getFileItems() {
        return fileItems;
    }

    public void setFileItems(ArrayList<FileItemDesc> fileItems) {
        this.fileItems = fileItems;
    }

    /**
     * 自己定义的其他参数，也需要增加到显示列表中
     * @param jsonObject
     * @throws JSONException
     */
    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject jsonObject) throws JSONException {
        super.appendSubClassAttrsToJsonObject(jsonObject);
        JSONArray jsonArray = new JSONArray();
        // The "filesItems" key is always put, with an empty array when the list is null or empty;
        // each item adds its full JSON through toJSONObject.
        if (null != fileItems && fileItems.size() > 0) {

            for (FileItemDesc fileItemDesc : fileItems) {
                jsonArray.put(fileItemDesc.toJSONObject());
            }
        }
        jsonObject.put("filesItems", jsonArray);
    }

    public static final Parcelable.Creator<FilesUploadDesc> CREATOR = new Parcelable.Creator<FilesUploadDesc>() {
        @Override
        public FilesUploadDesc createFromParcel(Parcel source) {
            final String componentType = source.readString();
            FilesUploadDesc desc = new FilesUploadDesc(source);
            desc.type = componentType;
            return desc;
        }

        @Override
        public FilesUploadDesc[] newArray(int size) {
            return new FilesUploadDesc[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes each item through its own writeToParcel, type first, which is the
        // layout FileItemDesc.CREATOR reads back.
        dest.writeTypedList(this.fileItems);
    }

    protected FilesUploadDesc(Parcel in) {
        super(in);
        this.fileItems = in.createTypedArrayList(FileItemDesc.CREATOR);
    }


    static class JSonParser extends JsonParsers.AbsJSonParser<FilesUploadDesc> {


        @Override
        protected FilesUploadDesc readComponentFromParcel(Parcel parcel) {
            final FilesUploadDesc desc = new FilesUploadDesc(parcel);
            return desc;
        }

        @Override
        protected FilesUploadDesc executeParser(JSONObject jsonObject) throws JSONException {

            final FilesUploadDesc result = new FilesUploadDesc();
            // Reads the same "filesItems" key that appendSubClassAttrsToJsonObject writes.
            final JSONArray filesItemsArray = getJSONArray("filesItems", jsonObject);
            if (null != filesItemsArray) {
                final int length = filesItemsArray.length();
                //避免扩容
                final ArrayList<FileItemDesc> itemsArrayList = new ArrayList<>(length);
                // The list is attached before it is filled, so items added below show up in
                // result.
                result.setFileItems(itemsArrayList);

                final JsonParsers.AbsJSonParser<? extends ComponentDesc> parserInstance
                        = JsonParsers.getJsonParserInstance(ComponentType.FILEITEM);

                // With no FILEITEM parser the list stays empty; getJSONObject throws JSONException
                // for an element that is not an object, which ends the whole parse.
                if (null != parserInstance) {
                    for (int i = 0 ; i < length ; i++) {
                        JSONObject subJsonObject = filesItemsArray.getJSONObject(i);
                        // The cast relies on the FILEITEM parser returning a FileItemDesc; null
                        // results are dropped, so 3 elements with one null result give a list of
                        // 2.
                        FileItemDesc desc = (FileItemDesc) parserInstance.parse(subJsonObject);
                        if (null != desc) {
                            itemsArrayList.add(desc);
                        }
                    }
                }
            }else {

                final ArrayList<FileItemDesc> itemsArrayList = new ArrayList<>(0);
                result.setFileItems(itemsArrayList);
            }


            return result;
        }

        @Override
        protected FilesUploadDesc buildInstance(ComponentDesc componentDesc) {
            if (componentDesc instanceof FilesUploadDesc) {
                FilesUploadDesc desc = (FilesUploadDesc) componentDesc;
                return new FilesUploadDesc(desc);
            }

            return null;
        }
    }
}
