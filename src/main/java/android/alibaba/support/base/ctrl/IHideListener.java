package android.alibaba.support.base.ctrl;

/**
 * 拖动隐藏的开始与结束
 */
public interface IHideListener {

    void onHideBegin();

    void onHideEnd();
}
