/*
 * Serializable body of AccessBiz.checkCustomerRisk. The riskLevel field and the nested score,
 * sceneCode and sceneDesc strings have the same types as the matching parameters of
 * AccessBiz.prepareSherlockTask.
 */
package access.sdk.pojo;

import java.io.Serializable;

public class CustomerRisk implements Serializable {
    public boolean inOnetouchBlackList;
    public boolean inCrmBlackList;
    public boolean hasExchangeAccount;
    public RiskLevelMsg riskLevelMsg;
    public boolean visited;
    public String riskLevel;

    public static class RiskLevelMsg implements Serializable {
        public String score;
        public String sceneDesc;
        public String alertMsg;
        public String sceneCode;
        public boolean passFlag;
    }
}
