/*
 * Declares reading and saving the current permission object and business line.
 */
package com.ali.crm.base.plugin.permission;

/**
 * CRM角色存储
 */
public interface IPermission<T> {
    T getCurrentPermission();
    void setCurrentPermission(T t);
    String getCurrentBizLine();
    void setCurrentBizLine(String bizLine);
}
