package android.alibaba.support.base.service.pojo;

import java.util.ArrayList;

/**
 * 域名查询结果
 */
public class DnsLookup {
    public ArrayList<IpWeight> ipList;
}
