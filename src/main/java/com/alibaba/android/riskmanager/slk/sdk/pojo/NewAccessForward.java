/*
 * Serializable forward target record holding account, forward id and name, plus an error message.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo;

import java.io.Serializable;

/**
 * Slk
 */

public class NewAccessForward implements Serializable {
    public String account;
    public String forwardId;
    public String name;

    public String errorMsg;
}
