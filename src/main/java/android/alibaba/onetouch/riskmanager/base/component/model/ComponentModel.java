package android.alibaba.onetouch.riskmanager.base.component.model;

import java.io.Serializable;

/**
 * 组件数据，item type 决定由哪种组件展示；可序列化，以便随拍摄项一起传递
 */
public interface ComponentModel extends Serializable {

    String getItemType();
}
