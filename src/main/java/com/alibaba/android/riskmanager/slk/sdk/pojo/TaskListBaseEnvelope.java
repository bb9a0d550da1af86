/*
 * Wraps one page of list results with paging numbers, items of type T that expose an IStringID id,
 * and a list of ItemSubStatus entries.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;

import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ItemSubStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Slk
 */

public class TaskListBaseEnvelope<T extends IStringID> implements Serializable {
    public int currentPage;
    public int pageSize;
    public int totalNumber;

    public ArrayList<T> resultList;
    public ArrayList<ItemSubStatus> subStatusList;

    public TaskListBaseEnvelope() {
    }
}
