package android.alibaba.onetouch.riskmanager.base.component.factory;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;

/**
 * 根据模型的 item type 构建组件
 */
public interface ComponentFactory {

    Component buildComponent(TaskMonitorContext context, ComponentModel model);
}
