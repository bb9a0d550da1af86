/*
 * Serializable body returned by AccessBiz.enableCustomerMemberInfo, holding an enable flag, an
 * aliId and an errorCode string.
 */
package access.sdk.pojo;

import java.io.Serializable;

public class CustomerMemberInfo implements Serializable {
    public boolean enable;
    public String aliId;
    public String errorCode;

}
