/*
 * Collects the page names and route ids that the tracking code uses to label the customer access
 * list, the customer access search and each step of forwarding a task: choosing a colleague, an
 * area manager or a partner, and the finish page. Each page has a name string and an id string,
 * and the forward pages also have an SPM id field. Interface fields are implicitly public static
 * final, so callers read them as constants.
 */
package access.constants;

/**
 * Description: 页面结构提示模块下，所有页面自定义统计信息的集合接口
 * 如果是需要上下跳转的页面，请在统计注释中添加"当前页面有上下页，需要注意顺序性"。
 * <p/>
 */
public interface AnalyticsPageInfoConstants {

    /* 客户进入列表 */
    String _PAGE_CUSTOMER_ACCESS_LIST = "CustomerAccessList";
    String _PAGE_CUSTOMER_ACCESS_LIST_ROUTE_ID = "C01";


    /* 客户进入搜索*/
    String _PAGE_CUSTOMER_ACCESS_SEARCH = "CustomerAccessSearch";
    String _PAGE_CUSTOMER_ACCESS_SEARCH_ROUTE_ID = "S01";


    /**
     * 采保任务转交
     */
    String _PAGE_Good_Task_FORWORD = "TaskGoodForward";
    String _PAGE_Good_Task_FORWORDL_ID = "TGF01";
    String _PAGE_Good_Task_FORWORD_SPM_ID = "";

    /**
     * 采保任务转交 选择同事
     */
    String _PAGE_Good_Task_FORWORD_COLLEAGUE = "TaskGoodForwardColleague";
    String _PAGE_Good_Task_FORWORD_COLLEAGUE_ID = "TGFC01";
    String _PAGE_Good_Task_FORWORD_COLLEAGUE_SPM_ID = "";

    /**
     * 采保任务转交 选择大区经理
     */
    String _PAGE_Good_Task_FORWORD_AREA = "TaskGoodForwardArea";
    String _PAGE_Good_Task_FORWORD_AREA_ID = "TGFA01";
    String _PAGE_Good_Task_FORWORD_AREA_SPM_ID = "";

    /**
     * 采保任务转交 选择合作同事
     */
    String _PAGE_Good_Task_FORWORD_SELECT_PARTNER = "TaskGoodForwardSelectPartner";
    String _PAGE_Good_Task_FORWORD_SELECT_PARTNER_ID = "TGFSP01";
    String _PAGE_Good_Task_FORWORD_SELECT_PARTNER_SPM_ID = "";

    /**
     * 采保任务转交  转交完成
     */
    String _PAGE_Good_Task_FORWORD_FINISH = "TaskGoodForwardFinish";
    String _PAGE_Good_Task_FORWORD_FINISH_ID = "TGFF01";
    String _PAGE_Good_Task_FORWORD_FINISH_SPM_ID = "";


}
