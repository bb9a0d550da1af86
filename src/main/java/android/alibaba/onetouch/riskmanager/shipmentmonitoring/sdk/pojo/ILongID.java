package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * 以长整型为标识的数据
 */
public interface ILongID {

    long getId();

    void setId(long id);
}
