/*
 * Holds the keys and values passed between screens: argument keys for list type and search
 * keyword, the list type values, the access steps numbered 0 to 4, and intent extra keys for a
 * customer's ids and name.
 */
package access.constants;

/**
 *
 * ClassName: DataExtraConstants
 * Description: 页面间跳转数据类型常量类
 */
public interface DataExtraConstants {
    String ACCESS_TYPE = "access_type";
    String SEARCH_KEY = "search_key";
    String ACCESS_ALL_ACCESS = "all";

    /* 待激活type */
    String ACCESS_WAIT_ACCESS = "wait_enable";

    /* 已激活type */
    String ACCESS_ENABLE_ACCESS = "enable_success";

    /* 风险申请步骤id */
    int STEP_RISK = 0;

    /* 个人账号 */
    int STEP_ACCOUNT = 1;

    /* 开通客户方式 */
    int STEP_APPLY_SELECT = 2;

    /* 开通状态 */
    int STEP_APPLY_STATUS = 3;

    /* 开通提交状态 */
    int STEP_APPLY_COMMITTED = 4;

    String INTENT_DATA_GLOBAL_ID = "globalId";
    String INTENT_DATA_CUSTOMER_NAME = "customerName";
    String INTENT_DATA_ALI_ID = "aliId";

}
