/*
 * Serializable holder of the product id, company, icon, name, position and success URL used for a
 * quick quotation.
 */
package android.alibaba.support.hybird.model;

import java.io.Serializable;

public class QuickQuotationBean implements Serializable {

    public String productId;
    public String company;
    public String iconUrl;
    public String name;
    public String position;
    public String knockedSuccessUrl;
}
