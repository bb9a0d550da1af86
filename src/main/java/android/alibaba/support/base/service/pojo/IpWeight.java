package android.alibaba.support.base.service.pojo;

/**
 * 域名对应的一个ip
 */
public class IpWeight {
    public String ip;
}
