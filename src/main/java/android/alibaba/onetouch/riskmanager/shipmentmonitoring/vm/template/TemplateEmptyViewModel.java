/*
 * Placeholder entry with only an id. It is not required, not enabled and has no warning text, so
 * it always validates and reports a null value.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public class TemplateEmptyViewModel extends BaseTemplateVM {

    public TemplateEmptyViewModel(int id) {
        super(id, false, false, null);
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
