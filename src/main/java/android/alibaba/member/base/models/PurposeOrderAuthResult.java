package android.alibaba.member.base.models;

/**
 * 意向订单认证结果：responseCode 200 表示允许下单，250 表示不允许。
 */
public class PurposeOrderAuthResult {

    public int responseCode;

    public String errorMsg;
}
