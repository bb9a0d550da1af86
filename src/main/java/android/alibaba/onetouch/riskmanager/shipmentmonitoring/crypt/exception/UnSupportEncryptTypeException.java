/*
 * Checked exception carrying only a message, for an encryption type that cannot be handled.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception;

 /**
  * 功能：不支持的加密方式异常
  */
public class UnSupportEncryptTypeException extends Exception {
    public UnSupportEncryptTypeException(String detailMessage) {
        super(detailMessage);
    }
}
