/*
 * A serializable tree node for a sub-status, holding an id, a name and a count, with optional
 * children of the same type that serialize recursively.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemSubStatus implements Serializable {
    /**
     * 子状态的Id
     */
    public String subStatus;

    /**
     * 子状态的名称
     */
    public String subStatusName;

    /**
     * 有这个子状态的数量
     */
    public int count;

    /**
     * 该子状态 孩子的集合 可能为空
     */
    public ArrayList<ItemSubStatus> children;
}
