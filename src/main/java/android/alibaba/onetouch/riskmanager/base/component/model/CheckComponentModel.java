package android.alibaba.onetouch.riskmanager.base.component.model;

/**
 * 核查项数据：勾选状态以 "true"/"false" 存在 value 中，备注存在 remark 中
 */
public interface CheckComponentModel extends ComponentModel {

    String getTitle();

    String getName();

    String getValue();

    void setValue(String value);

    String getRemark();

    void setRemark(String remark);

    String getPlaceHolder();

    /**
     * @return 备注的最大字数
     */
    int getWordLimit();
}
