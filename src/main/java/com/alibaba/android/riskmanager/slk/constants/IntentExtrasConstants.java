package com.alibaba.android.riskmanager.slk.constants;

/**
 * Extras Key作为常量统一活动接受
 */
public class IntentExtrasConstants {

    //taskID.每个见证都需要taskID
    public static final String TASK_ID = "taskId";

    //taskType.用于标记模板类型的标签数值
    public static final String TASK_TYPE = "taskType";

    //taskType中样品核对'partner'-业务经理
    public static final String TASK_TYPE_DRAWER_CHECK_PARTNER = "drawer_check_partner";

    //taskType中样品核对'thirdparty'-第三方
    public static final String TASK_TYPE_DRAWER_CHECK_THIRDPARTY = "drawer_check_thirdparty";

    //taskType中货物验货
    public static final String TASK_TYPE_CARGO_INSPECTION = "cargo_inspection";

    //taskType中尽职调查
    public static final String TASK_TYPE_CREDIT_SURVEY = "credit_survey";

    //src告诉界面，是从哪个界面打入
    public static final String SRC_CODE = "srcCode";

}
