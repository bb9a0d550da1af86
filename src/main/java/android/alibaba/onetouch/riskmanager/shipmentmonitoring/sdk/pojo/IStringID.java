package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * 以字符串为标识的数据
 */
public interface IStringID {

    String getId();
}
