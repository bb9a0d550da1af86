/*
 * Serializable holder for one translated text, with its result code and message.
 */
package com.alibaba.intl.android.i18n.sdk;

import java.io.Serializable;

public class TranslatedItem implements Serializable {

    public static final int RESULT_FAILED = -1;
    public static final int RESULT_UNSUPPORTED = 0;
    public static final int RESULT_OK = 1;

    public String translateText;
    /**
     * Compare this value with RESULT_FAILED, RESULT_UNSUPPORTED or RESULT_OK.
     */
    public int resultCode;
    public String resultMessage;
}
