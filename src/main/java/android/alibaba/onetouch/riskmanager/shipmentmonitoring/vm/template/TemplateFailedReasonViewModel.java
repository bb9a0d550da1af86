/*
 * Carries a reason string, taken from the constructor's header argument. It is not required and
 * not enabled, always validates, and reports a null value.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public class TemplateFailedReasonViewModel extends BaseTemplateVM {

    public final String mReason;

    public TemplateFailedReasonViewModel(int id, String header) {
        super(id, false, false, null);
        mReason = header;
    }

    @Override
    public boolean validateValue() {
        return true;
    }

    @Override
    public String getValue() {
        return null;
    }
}
