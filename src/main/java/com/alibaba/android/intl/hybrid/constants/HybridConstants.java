package com.alibaba.android.intl.hybrid.constants;

/**
 * Keys for extras passed to the hybrid web view Intent, and for the result data it sends back.
 */
public interface HybridConstants {

    /**
     * HybridInterface#navToCommonWebView 传入的Intent包含的Extra参数
     */
    String INTENT_EXTRA_FROM = "from";
    String INTENT_EXTRA_TITLE = "title";

    /**
     * extra key 传递真正的原始url的key,可以从这个key中获取真正访问的url
     */
    String INTENT_EXTRA_URL = "_extra_url";

    /**
     * 可以自定义UA
     */
    String INTENT_EXTRA_UA = "_extra_ua_info";

    /**
     * 打开webview的时候做了一堆后期处理（主要是url兼容）,如果不想要这些后期处理，应该丢这个进来，
     * 值的类型是Boolean
     */
    String INTENT_EXTRA_NO_NEED_FILTER = "_extra_no_need_filter";


    /**
     * 打开webview的时候自定义了右上角menu的样式。客户可以自定义menu对应的样式文件
     */
    String INTENT_EXTRA_MENU_FLAG = "_extra_menu_flag";

    /**
     * 打开AB page的时候的page info信息,是PageInfo类型
     */
    String INTENT_EXTRA_PAGE_INFO = "_extra_page_info";

    /**
     * 打开webview的时候的客户灵活自定义的Data,客户这边还需要用到，
     * 比如再webview中客户拿到返回的客户灵活的Data
     */
    String INTENT_EXTRA_DATA = "_extra_data";

    /**
     * 可以控制AB进场退场的动画
     */
    String INTENT_EXTRA_ENABLE_ANIMATION = "_extra_enable_animation";

    /**
     * 不添加默认的扩展参数
     */
    String INTENT_EXTRA_DISABLE_EXT_PARAMS = "_extra_disable_ext_params";

    /**
     * 点击返回键就直接关闭了，而不要执行webview的goBack方法
     */
    String INTENT_EXTRA_BACK_FINISH = "_extra_back_finish";


    /**
     * webview or AB page startForResult response back code, data etc.
     */
    interface RESULT {
        /**
         * 返回码的key
         */
        String CODE = "resultCode";
        /**
         * The codes below do not collide with Activity.RESULT_OK (-1) or RESULT_CANCELED (0).
         */
        String DATA = "resultData";

        /**
         * code = -10086 关闭ABPage使用的code
         */
        int CODE_FINISH = -10086;

        /**
         * code = -10087 到ABPage后面的ABPage告诉前面的ABPage需要刷新数据
         */
        int CODE_REFRESH = -10087;

    }
}
