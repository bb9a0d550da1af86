package android.alibaba.onetouch.riskmanager.base.component.model;

/**
 * 组件数据，item type 决定由哪种组件展示
 */
public interface ComponentModel {

    String getItemType();
}
