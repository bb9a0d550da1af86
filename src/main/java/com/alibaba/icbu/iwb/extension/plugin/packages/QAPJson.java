/*
 * Holds a parsed package description: version, app key, JS SDK string, raw JSON text, a capability
 * list, a page list and an icon-font map. It is a Parcelable whose parcel carries only version,
 * appKey, jssdk, the raw JSON and the page list, in that order. The page list is written with
 * writeList, so each QAPAppPage goes through its own parcel code, and the reading side needs a
 * class loader that can load it.
 */
package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QAPJson implements Parcelable {
    private String version;
    private String appKey;
    private ArrayList<Capability> capabilities;
    private ArrayList<QAPAppPage> qapAppPages;
    private String jssdk;
    private Map<String, String> mIconfontsMap;
    private String rawQapJson;

    public QAPJson() {
    }

    /**
     * Reads the five values in the order writeToParcel writes them. Capabilities and the icon-font
     * map are not part of the parcel, so they are null on the receiving side. The loader is used
     * to rebuild each QAPAppPage in the list.
     */
    private QAPJson(Parcel in, ClassLoader loader) {
        version = in.readString();
        appKey = in.readString();
        jssdk = in.readString();
        rawQapJson = in.readString();
        qapAppPages = in.readArrayList(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(appKey);
        dest.writeString(jssdk);
        dest.writeString(rawQapJson);
        // writeList records each page's class name before its parcelled fields, which is why the
        // reader needs a class loader.
        dest.writeList(qapAppPages);
    }

    public String getJssdk() {
        return jssdk;
    }

    public void setJssdk(String jssdk) {
        this.jssdk = jssdk;
    }

    public ArrayList<Capability> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(ArrayList<Capability> capabilities) {
        this.capabilities = capabilities;
    }

    public static final Creator<QAPJson> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPJson>() {
        @Override
        public QAPJson createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPJson(in, loader);
        }

        @Override
        public QAPJson[] newArray(int size) {
            return new QAPJson[size];
        }
    });

    /**
     * Returns the stored list itself rather than a copy, so changes made by callers affect this
     * object.
     */
    public List<QAPAppPage> getQAPAppPages() {
        return qapAppPages;
    }

    public void setQAPAppPages(ArrayList<QAPAppPage> qapAppPages) {
        this.qapAppPages = qapAppPages;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Map<String, String> getIconfontsMap() {
        return mIconfontsMap;
    }

    public void setIconfontsMap(Map<String,String> fonts) {
        mIconfontsMap = fonts;
    }

    public String getRawQAPJson() {
        return rawQapJson;
    }

    public void setRawQapJson(String qapJson) {
        this.rawQapJson = qapJson;
    }

    @Override
    public String toString() {
        return "QAPJson{" +
                ", version='" + version + '\'' +
                ", appKey='" + appKey + '\'' +
                ", qapAppPages=" + qapAppPages +
                ", iconfonts=" + mIconfontsMap+ '}';
    }
}
