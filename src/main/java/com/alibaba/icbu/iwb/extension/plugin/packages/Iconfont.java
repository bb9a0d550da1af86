package com.alibaba.icbu.iwb.extension.plugin.packages;

/**
 * qap.json 中 iconfonts 的一项（url 与 localpath 由解析器直接放进映射表）
 */
public class Iconfont {
}
