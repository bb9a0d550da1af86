/*
 * Carries one request to open an app page across process or component boundaries as a Parcelable:
 * the start type, the space, app and key identity, the page value, the caller's id, key and
 * request id, page parameters as a JSON object and an extra Bundle. Callers fill it through the
 * constructor and setters, then Android flattens it with writeToParcel and rebuilds it through
 * CREATOR and the protected Parcel constructor. Those two methods must read and write the same
 * fields in the same order, since a Parcel holds no field names.
 */
package com.alibaba.icbu.iwb.extension.plugin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QAPAppPageIntent implements Parcelable {

    /**
     * Built with ParcelableCompat so that createFromParcel is handed a ClassLoader, which the
     * Parcel constructor passes on to readBundle for the container Bundle.
     */
    public static final Creator<QAPAppPageIntent> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPAppPageIntent>() {

        @Override
        public QAPAppPageIntent createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPAppPageIntent(in, loader);
        }

        @Override
        public QAPAppPageIntent[] newArray(int size) {
            return new QAPAppPageIntent[size];
        }
    });

    /**
     * Source retention means the StartType check happens only in lint and the IDE; at runtime any
     * int is accepted by the constructor and setter, and any int is written to the parcel.
     */
    @IntDef({START_BY_URI, START_BY_URI_CACHE, START_BY_APP, START_BY_APP_PACKAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StartType {

    }

    /**
     * The four start-type values are distinct powers of two, so no two of them share a bit.
     */
    public static final int START_BY_URI = 16;
    public static final int START_BY_URI_CACHE = 2;
    public static final int START_BY_APP = 4;
    public static final int START_BY_APP_PACKAGE = 8;

    @StartType
    private int startType;
    private String spaceId;
    private String appId;
    private String appKey;
    private String capability;

    private String pageValue;
    /**
     * Stays -1 unless setCallerRequestId is called, so a reader can tell an intent built without a
     * request id.
     */
    private int callerRequestId = -1;
    private JSONObject pageParams;
    /**
     * Exposed as getArgumentsBundle and setArgumentsBundle, and printed under the label
     * containerParams in toString.
     */
    private Bundle containerBundle;

    private String callerAppId;
    private String callerAppKey;

    private String uuid;
    private String activityClass;

    public QAPAppPageIntent(@StartType int startType) {
        this.startType = startType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including pageValue before
     * capability; moving one read without the matching write shifts every later field.
     */
    protected QAPAppPageIntent(Parcel in, ClassLoader load) {
        this.startType = in.readInt();
        this.spaceId = in.readString();
        this.appId = in.readString();
        this.appKey = in.readString();
        this.pageValue = in.readString();
        this.capability = in.readString();
        this.callerRequestId = in.readInt();
        // Page parameters travel as a JSON string; an empty string, which writeToParcel writes for
        // a null pageParams, becomes a new empty JSONObject, so pageParams is never null after
        // unparcelling.
        String params = in.readString();
        if (!TextUtils.isEmpty(params)) {
            this.pageParams = JSONObject.parseObject(params);
        } else {
            this.pageParams = new JSONObject();
        }
        // The ClassLoader from CREATOR lets Parcelable values stored inside the Bundle be
        // recreated.
        this.containerBundle = in.readBundle(load);
        this.callerAppId = in.readString();
        this.callerAppKey = in.readString();
        this.uuid = in.readString();
        this.activityClass = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 定义需要序列化的数据
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startType);
        dest.writeString(spaceId);
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(pageValue);
        dest.writeString(capability);
        dest.writeInt(callerRequestId);
        // A null pageParams is written as "", so an intent sent with no parameters arrives holding
        // an empty JSONObject instead of null.
        dest.writeString(pageParams == null ? "" : pageParams.toJSONString());
        dest.writeBundle(containerBundle);
        dest.writeString(callerAppId);
        dest.writeString(callerAppKey);
        dest.writeString(uuid);
        dest.writeString(activityClass);
    }

    //<editor-fold desc="Getter & Setter">
    public String getCapability() {
        return this.capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getPageValue() {
        return this.pageValue;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String pluginId) {
        this.appId = pluginId;
    }

    public String getCallerAppKey() {
        return this.callerAppKey;
    }

    public void setCallerAppKey(String callerAppKey) {
        this.callerAppKey = callerAppKey;
    }

    @StartType
    public int getStartType() {
        return this.startType;
    }

    public void setStartType(@StartType int startType) {
        this.startType = startType;
    }

    public String getSpaceId() {
        return this.spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public int getCallerRequestId() {
        return this.callerRequestId;
    }

    public void setCallerRequestId(int callerRequestId) {
        this.callerRequestId = callerRequestId;
    }

    /**
     * Hands back the field itself, so changes made to the returned object show up in this intent
     * and in what writeToParcel later writes.
     */
    public JSONObject getPageParams() {
        return this.pageParams;
    }

    public Bundle getArgumentsBundle() {
        return this.containerBundle;
    }

    public void setArgumentsBundle(Bundle bundle) {
        this.containerBundle = bundle;
    }

    public String getCallerAppId() {
        return this.callerAppId;
    }

    public void setCallerAppId(String callerAppId) {
        this.callerAppId = callerAppId;
    }

    public String getActivityClass() {
        return this.activityClass;
    }

    public void setActivityClass(String appendActivityClass) {
        this.activityClass = appendActivityClass;
    }

    public void setPageParams(JSONObject pageParams) {
        this.pageParams = pageParams;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    //</editor-fold>

    @Override
    public String toString() {
        return "QAPAppPageIntent{" +
               "startType='" + startType + '\'' +
               ", spaceId='" + spaceId + '\'' +
               ", appId='" + appId + '\'' +
               ", appKey='" + appKey + '\'' +
               ", capability='" + capability + '\'' +
               ", callerRequestId='" + callerRequestId + '\'' +
               ", pageParams='" + pageParams + '\'' +
               ", containerParams='" + containerBundle + '\'' +
               ", pageValue='" + pageValue + '\'' +
               ", callerAppId='" + callerAppId + '\'' +
               ", callerAppKey='" + callerAppKey + '\'' +
               ", uuid='" + uuid + '\'' +
               ", activityClass='" + activityClass + '\'' +
               '}';
    }
}
