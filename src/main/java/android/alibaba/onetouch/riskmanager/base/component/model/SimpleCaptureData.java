/*
 * Plain mutable holder for one captured media file. It stores the file path and the path to its
 * first frame, each paired with its own encryption type and code strings, plus a capture timestamp
 * and a length. Setters store exactly what they are given, including null, with no validation or
 * derived values.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

public class SimpleCaptureData implements CaptureData {
   
    /**
     * The file fields and the first-frame fields form two parallel triples of path, encryption
     * type and encryption code.
     */
    private String mFilePath;
    private String mEncryptType;
    private String mEncryptCode;
    /**
     * Kept separately from mFilePath, so setting one path leaves the other and its encryption
     * values unchanged.
     */
    private String mFirstFramePath;
    private String mFirstFrameEncryptType;
    private String mFirstFrameEncryptCode;
    /**
     * Stays 0 until setCaptureTimestamp is called.
     */
    private long mCaptureTimestamp;
    private int mLength;
    
    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public void setFilePath(String mFilePath) {
        // The parameter has the same name as the field, so this. is needed to reach the field;
        // every setter here follows the same pattern.
        this.mFilePath = mFilePath;
    }

    @Override
    public String getEncryptType() {
        return mEncryptType;
    }

    @Override
    public void setEncryptType(String mEncryptType) {
        this.mEncryptType = mEncryptType;
    }

    @Override
    public String getEncryptCode() {
        return mEncryptCode;
    }

    @Override
    public void setEncryptCode(String mEncryptCode) {
        this.mEncryptCode = mEncryptCode;
    }

    @Override
    public String getFirstFramePath() {
        return mFirstFramePath;
    }

    @Override
    public void setFirstFramePath(String mFirstFramePath) {
        this.mFirstFramePath = mFirstFramePath;
    }

    @Override
    public String getFirstFrameEncryptType() {
        return mFirstFrameEncryptType;
    }

    @Override
    public void setFirstFrameEncryptType(String mFirstFrameEncryptType) {
        this.mFirstFrameEncryptType = mFirstFrameEncryptType;
    }

    @Override
    public String getFirstFrameEncryptCode() {
        return mFirstFrameEncryptCode;
    }

    @Override
    public void setFirstFrameEncryptCode(String mFirstFrameEncryptCode) {
        this.mFirstFrameEncryptCode = mFirstFrameEncryptCode;
    }

    @Override
    public long getCaptureTimestamp() {
        return mCaptureTimestamp;
    }

    @Override
    public void setCaptureTimestamp(long mCaptureTimestamp) {
        this.mCaptureTimestamp = mCaptureTimestamp;
    }

    @Override
    public int getLength() {
        return mLength;
    }

    @Override
    public void setLength(int mLength) {
        this.mLength = mLength;
    }
}
