/*
 * Holds one dynamically added media entry as a component description of type MEDIAADDITEM and
 * moves it between three forms: from an AMediaFile through getInstanceFromAMediaFile, to and from
 * JSON through appendSubClassAttrsToJsonObject and the nested JSonParser, and to and from a Parcel
 * through writeToParcel, the Parcel constructor and CREATOR. The JSON and Parcel forms carry gps
 * through securityLevel plus the inherited value. Progress, the compression flag and the
 * AMediaFile reference live only in memory. Validation, equals, hashCode, JSON output and Parcel
 * output each start from the ComponentDesc version through super.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态添加的媒体文件
 */

public class MediaAddItemDesc extends ComponentDesc {

    /**
     * Sets the type to MEDIAADDITEM. Every field declared here starts at its Java default (null,
     * false or 0) until a setter, the parser or the factory fills it.
     */
    public MediaAddItemDesc() {
        super("MEDIAADDITEM", null);
    }

    private String gps;
    private String from;
    private String address;
    private String demoUrl;//demo video
    private boolean forge;
    private String desc;
    private long timestamp;
    private String mediaUrl;
    private String filePath;
    private String firstFramePath;
    private String firstFrame;
    private int securityLevel;
    /**
     * Progress and the compression flag are filled only by their setters or by
     * getInstanceFromAMediaFile. No JSON or Parcel path in this class reads or writes them.
     */
    private int mProgress;
    private boolean mCompressed;
    /**
     * Keeps the reference handed to the setter or factory. equals and hashCode both include it.
     */
    private AMediaFile mAMediaFile;

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public boolean isCompressed() {
        return mCompressed;
    }

    public void setCompressed(boolean compressed) {
        mCompressed = compressed;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDemoUrl() {
        return demoUrl;
    }

    public void setDemoUrl(String demoUrl) {
        this.demoUrl = demoUrl;
    }

    public boolean isForge() {
        return forge;
    }

    public void setForge(boolean forge) {
        this.forge = forge;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public AMediaFile getAMediaFile() {
        return mAMediaFile;
    }

    public void setAMediaFile(AMediaFile AMediaFile) {
        mAMediaFile = AMediaFile;
    }

    /**
     * Copies only gps through securityLevel. In the copy, progress, the compression flag and the
     * media file keep their defaults.
     */
    protected MediaAddItemDesc(MediaAddItemDesc desc) {
        super(desc);
        this.gps = desc.gps;
        this.from = desc.from;
        this.address = desc.address;
        this.demoUrl = desc.demoUrl;
        this.forge = desc.forge;
        this.desc = desc.desc;
        this.timestamp = desc.timestamp;
        this.mediaUrl = desc.mediaUrl;
        this.filePath = desc.filePath;
        this.firstFramePath = desc.firstFramePath;
        this.firstFrame = desc.firstFrame;
        this.securityLevel = desc.securityLevel;
    }

    /**
     * Builds a required entry from a media file. Each call draws a new random UUID as the id, so
     * two calls on the same file give descs with different ids. mediaUrl and securityLevel are not
     * taken from the file and stay null and 0. The subtype is the file's media type upper-cased,
     * so video becomes VIDEO.
     */
    public static MediaAddItemDesc getInstanceFromAMediaFile(AMediaFile aMediaFile, boolean readOnly) {
        MediaAddItemDesc mediaAddItemDesc = new MediaAddItemDesc();
        mediaAddItemDesc.setFrom(aMediaFile.from);
        mediaAddItemDesc.setGps(aMediaFile.gps);
        mediaAddItemDesc.setAddress(aMediaFile.address);
        mediaAddItemDesc.setDemoUrl(aMediaFile.demoURL);
        mediaAddItemDesc.setForge(aMediaFile.isIsForge());
        mediaAddItemDesc.setDesc(aMediaFile.getDesc());
        mediaAddItemDesc.setTimestamp(aMediaFile.timestamp);
        mediaAddItemDesc.setFilePath(aMediaFile.filePath);
        mediaAddItemDesc.setFirstFrame(aMediaFile.firstFrame);
        mediaAddItemDesc.setFirstFramePath(aMediaFile.firstFramePath);
        mediaAddItemDesc.setProgress(aMediaFile.progress);
        mediaAddItemDesc.setCompressed(aMediaFile.isCompressed());
        mediaAddItemDesc.setType("MEDIAADDITEM");
        mediaAddItemDesc.setRequired(true);
        mediaAddItemDesc.setId(UUID.randomUUID().toString());
        mediaAddItemDesc.setReadOnly(readOnly);
        mediaAddItemDesc.setAMediaFile(aMediaFile);
        mediaAddItemDesc.setSubType(aMediaFile.getMediaType().toUpperCase());
        return mediaAddItemDesc;
    }

    /**
     * Writes the subclass keys after the base ones, including the inherited value. Android's
     * JSONObject.put removes the key when the value is null, so a null string is left out of the
     * output rather than written as JSON null. Progress, the compression flag and the media file
     * are not written.
     */
    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject jsonObject)
            throws JSONException {
        super.appendSubClassAttrsToJsonObject(jsonObject);

        jsonObject.put("gps", gps);
        jsonObject.put("from", from);
        jsonObject.put("address", address);
        jsonObject.put("demoUrl", demoUrl);
        jsonObject.put("forge", forge);
        jsonObject.put("desc", desc);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("mediaUrl", mediaUrl);
        jsonObject.put("filePath", filePath);
        jsonObject.put("firstFramePath", firstFramePath);
        jsonObject.put("firstFrame", firstFrame);
        jsonObject.put("value", value);
        jsonObject.put("securityLevel", securityLevel);
    }

    /**
     * Fails only when the component is required, value is empty, and both mediaUrl and filePath
     * are empty. Any one of the three being non-empty is enough to pass. TextUtils.isEmpty treats
     * null and "" alike. For example, a required desc with value null, mediaUrl "" and filePath
     * set to a local path returns true.
     */
    @Override
    protected boolean executeValidation() {
        if (required) {
            if (TextUtils.isEmpty(value)) {
                if (TextUtils.isEmpty(mediaUrl) && TextUtils.isEmpty(filePath)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends fields after the base class data in a fixed order, and the Parcel constructor reads
     * them back one for one. Adding, dropping or moving a write without the matching read shifts
     * every later field. The boolean goes out as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.gps);
        dest.writeString(this.from);
        dest.writeString(this.address);
        dest.writeString(this.demoUrl);
        dest.writeByte(this.forge ? (byte) 1 : (byte) 0);
        dest.writeString(this.desc);
        dest.writeLong(this.timestamp);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.filePath);
        dest.writeString(this.firstFramePath);
        dest.writeString(this.firstFrame);
        dest.writeString(this.value);
        dest.writeInt(this.securityLevel);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, after super(in) has consumed the base data.
     * Progress, the compression flag and the media file are not in the stream, so they come back
     * as 0, false and null.
     */
    protected MediaAddItemDesc(Parcel in) {
        super(in);
        this.gps = in.readString();
        this.from = in.readString();
        this.address = in.readString();
        this.demoUrl = in.readString();
        this.forge = in.readByte() != 0;
        this.desc = in.readString();
        this.timestamp = in.readLong();
        this.mediaUrl = in.readString();
        this.filePath = in.readString();
        this.firstFramePath = in.readString();
        this.firstFrame = in.readString();
        this.value = in.readString();
        this.securityLevel = in.readInt();
    }

    public static final Parcelable.Creator<MediaAddItemDesc> CREATOR = new Parcelable.Creator<MediaAddItemDesc>() {
        // Takes the leading string as the type before the constructor runs, so super(in) starts
        // reading after it. The type is then stored straight into the inherited type field.
        @Override
        public MediaAddItemDesc createFromParcel(Parcel source) {
            String type = source.readString();
            MediaAddItemDesc mediaItemDesc = new MediaAddItemDesc(source);
            mediaItemDesc.type = type;
            return mediaItemDesc;
        }

        @Override
        public MediaAddItemDesc[] newArray(int size) {
            return new MediaAddItemDesc[size];
        }
    };

    /**
     * Connects this class to JsonParsers. buildInstance copies an existing desc, executeParser
     * builds a desc from JSON, and readComponentFromParcel builds one from a Parcel.
     */
    static class JSonParser extends JsonParsers.AbsJSonParser<MediaAddItemDesc> {

        @Override
        protected MediaAddItemDesc buildInstance(ComponentDesc baseDesc) {
            return baseDesc instanceof MediaAddItemDesc ? new MediaAddItemDesc((MediaAddItemDesc) baseDesc) : null;
        }

        @Override
        protected MediaAddItemDesc executeParser(JSONObject jsonObject)
                throws JSONException {
            MediaAddItemDesc mediaItemDesc = new MediaAddItemDesc();
            mediaItemDesc.setAddress(getString("address", jsonObject));
            mediaItemDesc.setDemoUrl(getString("demoUrl", jsonObject));
            mediaItemDesc.setGps(getString("gps", jsonObject));
            mediaItemDesc.setFrom(getString("from", jsonObject));
            mediaItemDesc.setForge(getBoolean("forge", jsonObject));
            mediaItemDesc.setDesc(getString("desc", jsonObject));
            mediaItemDesc.setTimestamp(getLong("timestamp", jsonObject));
            mediaItemDesc.setMediaUrl(getString("mediaUrl", jsonObject));
            mediaItemDesc.setFilePath(getString("filePath", jsonObject));
            mediaItemDesc.setFirstFramePath(getString("firstFramePath", jsonObject));
            mediaItemDesc.setFirstFrame(getString("firstFrame", jsonObject));
            mediaItemDesc.setValue(getString("value", jsonObject));
            mediaItemDesc.setSecurityLevel(getInt("securityLevel", jsonObject));
            return mediaItemDesc;
        }

        @Override
        protected MediaAddItemDesc readComponentFromParcel(Parcel parcel) {
            MediaAddItemDesc mediaItemDesc = new MediaAddItemDesc((parcel));
            return mediaItemDesc;
        }
    }

    /**
     * Checks the exact class, then the base fields through super.equals, then every field here,
     * including progress, the compression flag and the media file. The copy constructor and the
     * JSON and Parcel paths do not carry those three. A rebuilt desc therefore equals its source
     * only when the source holds 0, false and null there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        MediaAddItemDesc that = (MediaAddItemDesc) o;

        if (forge != that.forge)
            return false;
        if (timestamp != that.timestamp)
            return false;
        if (mProgress != that.mProgress)
            return false;
        if (mCompressed != that.mCompressed)
            return false;
        if (securityLevel != that.securityLevel)
            return false;
        if (gps != null ? !gps.equals(that.gps) : that.gps != null)
            return false;
        if (from != null ? !from.equals(that.from) : that.from != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null)
            return false;
        if (demoUrl != null ? !demoUrl.equals(that.demoUrl) : that.demoUrl != null)
            return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null)
            return false;
        if (mediaUrl != null ? !mediaUrl.equals(that.mediaUrl) : that.mediaUrl != null)
            return false;
        if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
            return false;
        if (firstFramePath != null ? !firstFramePath.equals(that.firstFramePath) : that.firstFramePath != null)
            return false;
        if (firstFrame != null ? !firstFrame.equals(that.firstFrame) : that.firstFrame != null)
            return false;
        return mAMediaFile != null ? mAMediaFile.equals(that.mAMediaFile) : that.mAMediaFile == null;

    }

    /**
     * Starts from the base hash and mixes in each field in the same order equals compares them. At
     * each step the running result is multiplied by 31. A null field counts as 0, and a boolean
     * counts as 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (gps != null ? gps.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (demoUrl != null ? demoUrl.hashCode() : 0);
        result = 31 * result + (forge ? 1 : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        // Folds the long into an int by XORing its high and low halves. For example, timestamp
        // 0x100000002 XOR 1 gives 0x100000003, and the cast keeps the low 32 bits, 3.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (mediaUrl != null ? mediaUrl.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + (firstFramePath != null ? firstFramePath.hashCode() : 0);
        result = 31 * result + (firstFrame != null ? firstFrame.hashCode() : 0);
        result = 31 * result + mProgress;
        result = 31 * result + (mCompressed ? 1 : 0);
        result = 31 * result + securityLevel;
        result = 31 * result + (mAMediaFile != null ? mAMediaFile.hashCode() : 0);
        return result;
    }
}
