package android.alibaba.support.language.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 支持多目标语言的翻译结果
 */
@Deprecated
public class TranslateResult implements Serializable{
    /**
     * 翻译是否成功
     */
    public boolean success;
    /**
     * 翻译语言支持情况
     * <0 表示全部不支持
     * >0 表示全部支持
     * =0 表示部分支持
     */
    public int flag;
    /**
     * 翻译结果
     */
    public ArrayList<TranslatedItem> translatedItems;

    /**
     * 支持情况标记 全部成功
     */
    public static final int FLAG_ALL_SUCCESS = 1;
    /**
     * 支持情况标记 部分成功
     */
    public static final int FLAG_PART_SUCCESS = 0;
    /**
     * 支持情况标记 全部不成功
     */
    public static final int FLAG_ALL_FAILED = -1;
}
