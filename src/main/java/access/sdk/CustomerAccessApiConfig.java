/*
 * Holds the endpoint URLs that both AccessApi's annotations and AccessApi_ApiWorker's methods post
 * to. Each constant joins the shared root with a method path under the same ali.intl.mobile
 * namespace and ends with the same key segment.
 */
package access.sdk;

/**
 * URLs of the customer access open APIs.
 */
public class CustomerAccessApiConfig {

	/**
	 * Every other constant is built from this root by string concatenation when the class is
	 * initialized, so changing it moves all seven endpoints together.
	 */
	public static final String _OPEN_API_ROOT_SSL            = "https://gw.api.alibaba.com/openapi/";

	/**检测用户风险接口*/
	public static final String _CHECK_CUSTOMER_RISK          = _OPEN_API_ROOT_SSL + "param2/1/ali.intl.mobile/alibaba.monetouch.checkCustomerRisk/YOUR_APP_KEY";

	/**准备 Sherlock 任务接口*/
    public static final String _PREPARE_SHERLOCK_TASK        = _OPEN_API_ROOT_SSL + "param2/1/ali.intl.mobile/alibaba.monetouch.prepareSherlockTask/YOUR_APP_KEY";

	/**查询用户基本信息接口*/
    public static final String _QUERY_CUSTOMER_BASE_INFO     = _OPEN_API_ROOT_SSL + "param2/1/ali.intl.mobile/alibaba.monetouch.queryCustomerBaseInfo/YOUR_APP_KEY";

	/**开启用户会员信息接口*/
    public static final String _ENABLE_CUSTOMER_MEMBER_INFO  = _OPEN_API_ROOT_SSL + "param2/1/ali.intl.mobile/alibaba.monetouch.enableCustomerMemberInfo/YOUR_APP_KEY";

	/**查询建联列表信息接口*/
    public static final String _ACCESS_LIST                  = _OPEN_API_ROOT_SSL + "param2/1/ali.intl.mobile/alibaba.monetouch.searchOnetouchCustomer/YOUR_APP_KEY";

    /**更新用户建联状态接口*/
    public static final String _UPDATE_CUSTOMER_ACCESS_TYPE  = _OPEN_API_ROOT_SSL + "param2/1/ali.intl.mobile/alibaba.monetouch.updateCustomerAccessType/YOUR_APP_KEY";

	/**查询公告接口*/
    public static final String _NOTICE_MESSAGE               = _OPEN_API_ROOT_SSL + "param2/1/ali.intl.mobile/alibaba.monetouch.getNoticeMsg/YOUR_APP_KEY";
}
