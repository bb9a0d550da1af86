/*
 * Carries a header string for a section. It is not required and not enabled, always validates, and
 * reports a null value.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public class TemplateHeaderViewModel extends BaseTemplateVM {

    public final String mHeader;

    public TemplateHeaderViewModel(int id, String header) {
        super(id, false, false, null);
        mHeader = header;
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
