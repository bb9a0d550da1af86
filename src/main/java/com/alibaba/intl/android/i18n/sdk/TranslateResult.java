/*
 * Serializable result of a translation request, holding an overall status flag, a success boolean
 * and the list of per-item results.
 */
package com.alibaba.intl.android.i18n.sdk;

import java.io.Serializable;
import java.util.ArrayList;

public class TranslateResult implements Serializable {

    /**
     * 整体失败
     */
    public final static int FLAG_ALL_FAILED = -1;

    /**
     * 部分成功
     */
    public final static int FLAG_PART_SUCCESS = 0;

    /**
     * 全部成功
     */
    public final static int FLAG_ALL_SUCCESS = 1;

    /**
     * Compare this value with FLAG_ALL_FAILED, FLAG_PART_SUCCESS or FLAG_ALL_SUCCESS.
     */
    public int flag;
    public boolean success;
    public ArrayList<TranslatedItem> translatedItems;

}
