package android.alibaba.support.base.model;

import java.util.ArrayList;

/**
 * 可展开的列表项：有子项时只显示子项
 */
public class ItemExpandList {

    public String title;
    /**
     * 能否被选中
     */
    public boolean isAbleClick;
    /**
     * 是否为子项
     */
    public boolean isChild;
    public ArrayList<ItemExpandList> childs;
}
