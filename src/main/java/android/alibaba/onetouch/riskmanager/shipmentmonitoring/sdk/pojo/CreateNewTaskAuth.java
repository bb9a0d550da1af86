/*
 * Serializable holder of one flag, hasAuth, false until set.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class CreateNewTaskAuth implements Serializable{

    public boolean hasAuth;

    public CreateNewTaskAuth() {

    }

}
