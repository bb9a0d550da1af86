/*
 * Holds string constants for tracking: one performance key, a group of page property keys, and the
 * single-letter values YES and NO.
 */
package android.alibaba.track.base.contant;

/**
 * Users of these constants get the literal strings, so changing a value changes the key text
 * everywhere it is used, while renaming a constant alone does not.
 */
public class TrackContant {

    // ------------Performance monitor module 'begin'-------
    public static final String STEP = "step";
    // ------------Performance monitor module 'end'---------

    // ------------page name module 'begin'-------
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String IS_P4P = "is_p4p";
    public static final String RESULT_NUMBER = "result_number";
    public static final String RERANK_TYPE = "rerank_type";
    public static final String COUNTRY = "country";
    public static final String PRODUCT_IDS = "product_ids";
    public static final String REFINECATEGORY_ID = "refinecategory_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String IS_ESCROW = "is_escrow";
    public static final String IS_TRADE_ASSURACE = "is_trade_assurace";
    public static final String IS_ASSESSED_SUPPLIERS = "is_assessed_suppliers";
    public static final String IS_GOLD_SUPPLIER = "is_gold_supplier";
    public static final String IS_PROVINCE = "is_province";
    public static final String IS_MINI_ORDER = "is_mini_order";
    public static final String COMPANY_ID = "company_id";

    public static final String APP_LANGUAGE = "app_language";
    public static final String CHAT_MBR_ID = "chat_mbr_id";

    /**
     * The values are "Y" and "N", not "yes" or "true", so any comparison against them must use
     * these exact strings.
     */
    public static final String YES = "Y";
    public static final String NO = "N";

    // ------------page name module 'end'---------

}
