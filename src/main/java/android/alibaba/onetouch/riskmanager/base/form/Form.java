package android.alibaba.onetouch.riskmanager.base.form;

import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 表单：按顺序组织若干组件
 */
public interface Form {

    Form addComponent(Component component);

    View getView();

    /**
     * 把所有组件的视图数据写回模型
     */
    Form buildData();

    boolean isCompleted();

    boolean isChanged();

    void postUpdate();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    ArrayList<CaptureComponentModel> getCaptureData();

    void lock();
}
