package com.ali.crm.base.plugin.h5.datamodel;

/**
 * 数据字典的一项：code 为编码，value 为显示名称，type 为所属的类别
 */
public class DataItem {
    private String code;
    private String value;
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }
}
