package android.alibaba.member.sdk.pojo;

/**
 * 卖家交易保障权益信息
 */
public class SellerTaInfo {
}
