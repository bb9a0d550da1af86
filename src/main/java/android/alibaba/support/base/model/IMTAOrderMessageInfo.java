package android.alibaba.support.base.model;

/**
 * Payload of an order message.
 */
public class IMTAOrderMessageInfo {
}
