/*
 * Wraps a single form reference, set once in the constructor and returned unchanged by its getter.
 */
package android.alibaba.onetouch.riskmanager.goods.model;

import android.alibaba.onetouch.riskmanager.base.form.Form;

public class ProductInfoForm {

    private Form mForm;

    public ProductInfoForm(Form form) {
        mForm = form;
    }

    public Form getForm() {
        return mForm;
    }
}
