package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.content.Intent;

/**
 * 组件视图：展示并编辑一个 ComponentModel
 */
public interface ComponentView {

    ComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    ComponentView bindData(ComponentModel model);

    /**
     * @return 写回视图数据后的模型
     */
    ComponentModel getData();

    void postUpdate();

    boolean isCompleted(boolean isForce);

    boolean isChanged();

    void lock();
}
