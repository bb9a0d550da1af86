/*
 * Base for every form field model. It fixes the id, required flag, enabled flag and warning text
 * at construction, and it leaves the value and its check to subclasses. validate() is the entry
 * point and stores its outcome in isWarning for the view to read.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public abstract class BaseTemplateVM {

    public final int id;
    public final boolean isNecessary, enable;
    public final String warningText;

    private boolean isWarning = false;

    public BaseTemplateVM(int id, boolean isNecessary, boolean enable, String warningText) {
        this.id = id;
        this.isNecessary = isNecessary;
        this.enable = enable;
        this.warningText = warningText;
    }

    public final boolean isWarning() {
        return isWarning;
    }

    public abstract String getValue();

    protected abstract boolean validateValue();

    /**
     * Optional fields always pass and leave isWarning as it was. Required fields set isWarning to
     * the inverse of validateValue().
     */
    public final boolean validate() {
        if (isNecessary) {
            isWarning = !validateValue();
            return !isWarning;
        }
        return true;
    }
}
