package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 表单组件：持有一个 ComponentView，负责数据绑定、保存和校验
 */
public interface Component {

    View getComponentView();

    Component bindData(ComponentModel model);

    /**
     * 把视图上的数据写回模型
     */
    ComponentModel saveData();

    /**
     * 统一刷新视图
     */
    void postUpdate();

    boolean isChanged();

    boolean isCompleted(boolean isNotEmpty);

    /**
     * @return 已拍摄的附件数据，没有时可为 null
     */
    ArrayList<CaptureComponentModel> getCaptureData();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 锁定组件，不再可编辑
     */
    void lock();
}
