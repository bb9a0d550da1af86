package android.alibaba.onetouch.riskmanager.base.component.model;

import java.util.ArrayList;

/**
 * 步骤数据：由若干拍摄项（CaptureComponentModel）和核查项（CheckComponentModel）组成
 */
public interface StepComponentModel extends ComponentModel {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * 拍摄项，元素为 CaptureComponentModel
     */
    ArrayList getElementList();

    /**
     * 核查项，元素为 CheckComponentModel
     */
    ArrayList getCheckList();

    boolean isNonShowDesc();

    void setNonShowDesc(boolean nonShowDesc);
}
