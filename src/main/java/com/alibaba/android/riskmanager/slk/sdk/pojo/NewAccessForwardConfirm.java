/*
 * Serializable result holding a success flag plus error text.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo;

import java.io.Serializable;

/**
 * Slk
 */

public class NewAccessForwardConfirm implements Serializable {
    public boolean isSuccess;

    public String errorMsg;
}
