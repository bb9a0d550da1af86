package com.alibaba.icbu.iwb.element.module;

/**
 * 事件模块返回给页面的结果：code（IWB_SUCCESS / IWB_FAILURE）、msg 和 data
 */
public class CommonData {

    public String code;
    public String msg;
    public Object data;

    public void setData(Object data) {
        this.data = data;
    }
}
