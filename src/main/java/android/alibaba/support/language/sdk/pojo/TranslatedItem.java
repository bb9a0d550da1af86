/*
 * Serializable result for one translated text; resultCode is compared with the RESULT_ constants:
 * 1 ok, 0 unsupported, -1 failed.
 */
package android.alibaba.support.language.sdk.pojo;

import java.io.Serializable;

/**
 * 翻译的单项结果
 */
@Deprecated
public class TranslatedItem implements Serializable{
    public int resultCode;
    public String resultMessage;
    public String translateText;

    /**
     * 结果码标识 未定义外国语的翻译
     */
    public static final int RESULT_UNSUPPORTED = 0;
    /**
     * 结果码标识 成功获得外国语的翻译
     */
    public static final int RESULT_OK = 1;
    /**
     * 结果码标识 获得外国语翻译的时候出现错误
     */
    public static final int RESULT_FAILED = -1;
}
