/*
 * Holds one visit plan's customer data exactly as received from the server, all as strings.
 * Coordinates stay strings until the map parses them, and the four-argument constructor leaves
 * them null.
 */
package com.ali.crm.base.plugin.visitplan;

class VisitPlanModel {
    /** 客户全局ID. */
    public String globalId;
    /** 客户名称. */
    public String customerName;
    /** 客户电话.areaCode+phoneNumber */
    public String tel;
    /** 客户地址. */
    public String addr;
    /** 客户坐标. */
    public String latitude;
    /** 客户坐标. */
    public String longitude;

    public VisitPlanModel(String globalId, String customerName, String tel, String addr) {
        this.globalId = globalId;
        this.customerName = customerName;
        this.tel = tel;
        this.addr = addr;
    }

    public VisitPlanModel(String globalId, String customerName, String tel, String addr, String latitude,
                          String longitude) {
        this.globalId = globalId;
        this.customerName = customerName;
        this.tel = tel;
        this.addr = addr;
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
