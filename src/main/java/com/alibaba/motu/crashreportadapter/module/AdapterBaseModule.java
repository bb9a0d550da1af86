package com.alibaba.motu.crashreportadapter.module;

/**
 * 上报数据的基础模块：业务类型决定按哪个比例抽样。
 * customizeBusinessType 非空时优先于 businessType。
 */
public class AdapterBaseModule {
    public String customizeBusinessType;
    public Object businessType;
}
