/*
 * Serializable body of AccessBiz.queryCustomerBaseInfo. The nested member and risk-check classes
 * are static and also Serializable, so the whole object graph can be serialized together.
 */
package access.sdk.pojo;

import java.io.Serializable;

public class CustomerBaseInfo implements Serializable {
    public MemberInfo memberInfo;
    public boolean newVersionFlag;
    public boolean isAudit;
    public String submitType;
    public RiskCheckInfo riskCheckInfo;

    public static class RiskCheckInfo implements Serializable {
        public String riskEmail;
        public String riskPhone;
    }

    public static class MemberInfo implements Serializable {
        public String email;
        public String memberId;
    }

}
