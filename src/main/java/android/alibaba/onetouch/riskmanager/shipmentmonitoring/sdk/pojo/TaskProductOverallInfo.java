package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交运单产品总体信息
 */
public class TaskProductOverallInfo implements Serializable {
    //包装类型
    public String packageType;
    //交运的总箱数
    public int packageCount;
    //交运的总产品数
    public int productCount;
    //毛重
    public String grossWeight;
    //净重
    public String netWeight;
    //重量单位
    public String weightUnit;

    //产品清单
    public ArrayList<TaskProductInfo> productList;
}
