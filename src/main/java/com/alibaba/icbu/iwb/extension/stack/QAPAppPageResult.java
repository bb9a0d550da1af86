/*
 * A Parcelable pair of an int result code and a fastjson JSONObject of result data. It crosses a
 * Parcel as the code followed by the object's JSON text, and the text is parsed back into an
 * object on read.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class QAPAppPageResult implements Parcelable {
    private JSONObject result;
    private int resultCode;

    public QAPAppPageResult() {

    }

    public QAPAppPageResult(int retCode, JSONObject dataObj) {
        this.result = dataObj;
        this.resultCode = retCode;
    }

    public static final Creator<QAPAppPageResult> CREATOR = ParcelableCompat
            .newCreator(new ParcelableCompatCreatorCallbacks<QAPAppPageResult>() {

                public QAPAppPageResult createFromParcel(Parcel in, ClassLoader loader) {
                    return new QAPAppPageResult(in, loader);
                }

                public QAPAppPageResult[] newArray(int size) {
                    return new QAPAppPageResult[size];
                }

            });

    /**
     * Reads the code first, then the text, mirroring writeToParcel. An empty string comes back as
     * a new empty JSONObject rather than null.
     */
    protected QAPAppPageResult(Parcel in, ClassLoader loader) {
        this.resultCode = in.readInt();
        String resultStr = in.readString();
        if (!TextUtils.isEmpty(resultStr)) {
            this.result = JSONObject.parseObject(resultStr);
        } else {
            this.result = new JSONObject();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        // A null result is written as "", so after a round trip through a Parcel it becomes an
        // empty JSONObject instead of null.
        dest.writeString(this.result == null ? "" : this.result.toJSONString());
    }

    public JSONObject getResult() {
        return result;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "QAPAppPageResult{" +
                "result=" + result +
                ", resultCode=" + resultCode +
                '}';
    }
}
