/*
 * String keys for PPC event tracking, grouped into event names, event parameter names, query
 * parameter names, and four generic CP1 to CP4 extension parameters.
 */
package com.alibaba.android.intl.ppc;

public class PPCConstants {

    // PPC Event Name
    public static final String _EVENT_NAME_VIEW_CONTENT = "ViewContent";
    /**
     * The stored value is not the word in the constant's name, so compare against the constant
     * rather than a literal guess.
     */
    public static final String _EVENT_NAME_CHAT = "ATM";
    public static final String _EVENT_NAME_BUY_NOW = "buynow";
    public static final String _EVENT_NAME_FAVOR = "Favor";
    public static final String _EVENT_NAME_RFQ = "RFQ";
    /**
     * Inquiry is keyed by the value "Purchase", so a lookup by the word inquiry would miss it.
     */
    public static final String _EVENT_NAME_INQUIRY = "Purchase";
    public static final String _EVENT_NAME_REGISTER = "Register";

    // PPC Param Name
    public static final String _EVENT_PARAM_PAGE_CATE = "pageCateId";
    /**
     * Spelled pageform in lower case, unlike the camel-case pageCateId above; these keys are
     * case-sensitive strings.
     */
    public static final String _EVENT_PARAM_PAGE_FORM = "pageform";
    public static final String _EVENT_PARAM_PRODUCT_TYPE = "productType";
    public static final String _EVENT_PARAM_PAGE_DEVICE = "pagedevice";
    public static final String _EVENT_PARAM_PAGE_LANG = "pageLanguage";
    public static final String _EVENT_PARAM_CONTENT_IDS = "content_ids";
    public static final String _EVENT_PARAM_PRICE = "price";

    // PPC External Param Name
    public static final String _EVENT_QUERY_PARAM_PRODUCT_ID = "productId";
    public static final String _EVENT_QUERY_PARAM_SEARCH_CATEGORY_ID = "categoryId";
    public static final String _EVENT_QUERY_PARAM_ACCESS_TOKEN = "accessToken";
    public static final String _EVENT_QUERY_PARAM_SEARCH_KEYWORD = "searchKeyword";

    //ext
    public static final String _EVENT_PARAM_CP1 = "CP1";
    public static final String _EVENT_PARAM_CP2 = "CP2";
    public static final String _EVENT_PARAM_CP3 = "CP3";
    public static final String _EVENT_PARAM_CP4 = "CP4";
}
