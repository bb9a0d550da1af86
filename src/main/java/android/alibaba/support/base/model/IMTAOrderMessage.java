/*
 * Wraps trade order details with a fixed type tag of "1", which marks the payload as an order
 * message, unlike the quote message, which uses "0".
 */
package android.alibaba.support.base.model;

public class IMTAOrderMessage {
    /**
     * Final and set at declaration, so every instance reports the same tag.
     */
    private final String customInfoType = "1";  // Tradeassurance
    public IMTAOrderMessageInfo customOrderInfo;

    public IMTAOrderMessage() {
    }

    public IMTAOrderMessage(IMTAOrderMessageInfo info) {
        customOrderInfo = info;
    }

    public String getCustomInfoType() {
        return customInfoType;
    }

    public IMTAOrderMessageInfo getCustomOrderInfo() {
        return customOrderInfo;
    }

    public void setCustomOrderInfo(IMTAOrderMessageInfo orderInfo) {
        customOrderInfo = orderInfo;
    }

}
