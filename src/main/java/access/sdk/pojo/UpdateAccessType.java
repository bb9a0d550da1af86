/*
 * Serializable body of AccessBiz.updateCustomerAccessType, carrying a single enable flag.
 */
package access.sdk.pojo;

import java.io.Serializable;

public class UpdateAccessType implements Serializable {
    public boolean enable;
}
