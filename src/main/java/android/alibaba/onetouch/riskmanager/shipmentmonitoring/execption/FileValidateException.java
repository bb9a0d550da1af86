/*
 * Checked exception with only a message, signalling that a file failed validation.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：文件校验失败抛出此异常
 */
public class FileValidateException extends Exception {
    public FileValidateException(String detailMessage) {
        super(detailMessage);
    }

}
