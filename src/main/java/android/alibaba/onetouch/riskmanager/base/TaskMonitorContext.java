package android.alibaba.onetouch.riskmanager.base;

import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.view.View;

/**
 * 表单上下文：组件通过它访问所在页面、服务器时间，并把变更通知给页面
 */
public interface TaskMonitorContext {

    Activity getPageActivity();

    PageTrackInfo getPageInfo();

    /**
     * @return 服务器时间戳，尚未获取时为 0
     */
    long getServerTimestampLoaded();

    /**
     * @return 获取服务器时间时的本地时间戳
     */
    long getLocalTimestampLoaded();

    /**
     * 立即保存表单
     */
    void focusSaveData();

    void requestFocus(View focusView);

    void onComponentViewChanged(ComponentView componentItemView);

    /**
     * @return 任务标识，用于关联拍摄结果
     */
    String getTaskIdentity();

    boolean isComponentViewNeedLocked(ComponentView componentItemView);
}
