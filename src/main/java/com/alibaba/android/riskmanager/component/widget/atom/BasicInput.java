package com.alibaba.android.riskmanager.component.widget.atom;

/**
 * 定义common输入组件的行为规范
 */
public interface BasicInput {

    /**
     * 设置键值对的Key值
     * <p/>
     *
     * @param keyText: Key值
     */
    public void setKeyText(String keyText);

    /**
     * Text shown in the value field while it holds no value.
     */
    public void setValueHint(String hint);

    /**
     * 设置显示真实文本
     *
     * @param valueText: 显示文本
     */
    public void setValueText(String valueText);

    /**
     * 展示数据校验的结果
     *
     * @param isWarning:
     */
    public void showWarning(boolean isWarning, String warningHint);
}
