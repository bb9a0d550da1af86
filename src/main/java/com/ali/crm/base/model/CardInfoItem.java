package com.ali.crm.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 名片识别结果中的一项: 键(names, mobiles, emails, companys ...)和识别出的文字,
 * 以及识别结果里这项文字的位置信息(原样保留, 保存时写回)
 */
public class CardInfoItem<K, V> implements Parcelable, Serializable {

    private static final String KEY_TEXT = "mText";

    private K key;
    private V value;
    /** 识别结果中除文字外的字段(位置), JSON 文本 */
    private String position;

    public CardInfoItem(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    protected CardInfoItem(Parcel in) {
        key = (K) in.readValue(CardInfoItem.class.getClassLoader());
        value = (V) in.readValue(CardInfoItem.class.getClassLoader());
        position = in.readString();
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    /**
     * 记下识别结果这一项的位置信息, 文字本身不记
     */
    public void setPosition(JSONObject item) {
        if (item == null) {
            position = null;
            return;
        }
        JSONObject pos = new JSONObject();
        Iterator<String> keys = item.keys();
        try {
            while (keys.hasNext()) {
                String name = keys.next();
                if (!KEY_TEXT.equals(name)) {
                    pos.put(name, item.get(name));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        position = pos.toString();
    }

    /**
     * 还原成识别结果的格式: 位置信息加上当前文字
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = position == null ? new JSONObject() : new JSONObject(position);
        json.put(KEY_TEXT, value == null ? "" : value.toString());
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(key);
        dest.writeValue(value);
        dest.writeString(position);
    }

    @SuppressWarnings("rawtypes")
    public static final Creator<CardInfoItem> CREATOR = new Creator<CardInfoItem>() {
        @Override
        public CardInfoItem createFromParcel(Parcel in) {
            return new CardInfoItem(in);
        }

        @Override
        public CardInfoItem[] newArray(int size) {
            return new CardInfoItem[size];
        }
    };
}
