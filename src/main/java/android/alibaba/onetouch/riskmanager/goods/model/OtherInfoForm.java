/*
 * Pairs a form with a separate remark component; both references are set once in the constructor,
 * never reassigned, and returned unchanged by the two getters.
 */
package android.alibaba.onetouch.riskmanager.goods.model;

import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.form.Form;

public class OtherInfoForm {

    private Form mForm;
    private Component mRemarkComponent;

    public OtherInfoForm(Form form, Component remarkComponent) {
        mForm = form;
        mRemarkComponent = remarkComponent;
    }

    public Form getForm() {
        return mForm;
    }

    public Component getRemarkComponent() {
        return mRemarkComponent;
    }
}
