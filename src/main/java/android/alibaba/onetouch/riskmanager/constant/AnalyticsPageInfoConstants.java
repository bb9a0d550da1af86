/*
 * Pairs each analytics page name with a short route id: every page constant is followed by a
 * matching _ROUTE_ID constant that holds the code noted in its trailing comment. Interface fields
 * are implicitly public static final, so callers read them directly without an instance.
 */
package android.alibaba.onetouch.riskmanager.constant;

/**
 * 跟踪 anaylytics page 信息
 */
public interface AnalyticsPageInfoConstants {

    /**
     * 上货点晴项目：上货任务列表
     */
    String PAGE_SLK_TASK_LIST = "slkTaskList"; // S01
    String PAGE_SLK_TASK_LIST_ROUTE_ID = "S01";

    /**
     * 上货点睛项目：上货任务列表详情
     */
    String PAGE_SLK_TASK_DETAIL = "slkTaskDetail"; // S02
    String PAGE_SLK_TASK_DETAIL_ROUTE_ID = "S02";

    /**
     * 上货点睛项目：上货任务执行首页
     */
    String PAGE_SLK_TASK_TEMPLATE_HOME = "slkTaskTemplateHome"; // S03
    String PAGE_SLK_TASK_TEMPLATE_HOME_ROUTE_ID = "S03";

    /**
     * 上货点睛项目：上货任务执行子页面
     */
    String PAGE_SLK_TASK_TEMPLATE_STEP = "slkTaskTemplateStep"; // S04
    String PAGE_SLK_TASK_TEMPLATE_STEP_ROUTE_ID = "S04";

    /**
     * 上货点晴项目：上货任务归档完成
     */
    String PAGE_SLK_TASK_BOOK = "slkTaskBook"; // S05
    String PAGE_SLK_TASK_BOOK_ROUTE_ID = "S05";

    /**
     * 上货点晴项目：上货任务驳回结果页面
     */
    String PAGE_SLK_TASK_RETURN = "slkTaskReturn"; // S06
    String PAGE_SLK_TASK_RETURN_ROUTE_ID = "S06";

    /**
     * 一达通点睛:接单首页
     */
    String PAGE_ACCESS_STEP = "accessStep"; // A01
    /**
     * The S-prefixed ids cover the listing-task pages above, while A01 is the only entry for the
     * order-taking home page.
     */
    String PAGE_ACCESS_STEP_ROUTE_ID = "A01";


}
