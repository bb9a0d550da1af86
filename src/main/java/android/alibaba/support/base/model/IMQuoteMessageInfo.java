package android.alibaba.support.base.model;

/**
 * Payload of a quotation message.
 */
public class IMQuoteMessageInfo {
}
