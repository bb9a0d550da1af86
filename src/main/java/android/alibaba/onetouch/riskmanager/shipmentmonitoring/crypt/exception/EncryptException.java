/*
 * Checked exception that MD5Entryptor raises when reading a file or obtaining the MD5 digest
 * fails, keeping the cause.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception;

 /**
  * 功能：加密异常
  */
public class EncryptException extends Exception {

    public EncryptException(String detailMessage) {
        super(detailMessage);
    }

    public EncryptException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
