package android.alibaba.onetouch.riskmanager.base.component.model;

import java.util.ArrayList;

/**
 * 带开关的核查项：开关打开时展示其子核查项
 */
public interface SwitcherCheckComponentModel extends CheckComponentModel {

    ArrayList<CheckComponentModel> getCheckItems();
}
