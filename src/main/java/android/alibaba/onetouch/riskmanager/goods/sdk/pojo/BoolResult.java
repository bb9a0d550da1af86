/*
 * Serializable holder for one boolean success flag.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import java.io.Serializable;

public class BoolResult implements Serializable {

    public boolean success;
}
