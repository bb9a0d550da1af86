/*
 * Checked upload failure tagged with a numeric category. The constructor is private, so instances
 * come only from the four factory methods, and each factory prefixes its message with a category
 * phrase.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：上传文件异常
 */
public class UploadFileException extends Exception {


    /**
     * The category codes are not contiguous (0, 1, 3, 9), so compare against these constants
     * rather than testing ranges.
     */
    public final static int FILE_SIZE_OVER_FLOW = 0;
    public final static int FILE_ERROR = 1;
    public final static int NET_WORK_ERROR = 3;
    public final static int OTHER_ERROR = 9;


    /**
     * Starts at -1, but every factory overwrites it, so getType always returns one of the four
     * constants.
     */
    int type = -1;

    private UploadFileException(String detailMsg, int type) {
        super(detailMsg);
        this.type = type;
    }



    public int getType() {
        return type;
    }

    public static UploadFileException newFileSizeOverFlowError() {
        return new UploadFileException("file size over flow", FILE_SIZE_OVER_FLOW);
    }

    public static UploadFileException newFileError(String msg) {
        return new UploadFileException("file error " + msg, FILE_ERROR);
    }

    public static UploadFileException newNetworkError(String msg) {
        return new UploadFileException("network error " + msg, NET_WORK_ERROR);
    }

    public static UploadFileException newOtherError(String msg) {
        return new UploadFileException("other error " + msg, OTHER_ERROR);
    }
}
