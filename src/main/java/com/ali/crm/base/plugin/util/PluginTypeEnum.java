package com.ali.crm.base.plugin.util;

// 插件type的值
public enum PluginTypeEnum {
    NATIVE,     // 原生
    HTML5,      // 网页
    OUTSIDE,    // 外面的app
    /**
     * getAllPlugins compares this name against ext, so renaming it changes which plugins are
     * hidden.
     */
    WIDGET,     // widget
    ;
}
