/*
 * Pairs quotation details with a fixed type tag of "0". The tag cannot change, while the payload
 * can be set through the constructor, the setter or the public field.
 */
package android.alibaba.support.base.model;

public class ImQuoteMessage {

    private final String customInfoType = "0";  // Quotation
    public IMQuoteMessageInfo customRfqInfo;

    public ImQuoteMessage() {
    }

    public ImQuoteMessage(IMQuoteMessageInfo info) {
        customRfqInfo = info;
    }

    public String getCustomInfoType() {
        return customInfoType;
    }

    public IMQuoteMessageInfo getCustomRfqInfo() {
        return customRfqInfo;
    }

    public void setCustomRfqInfo(IMQuoteMessageInfo info) {
        customRfqInfo = info;
    }
}
