/*
 * Field model for an on/off switch under a key. It is never required and has an empty warning
 * text, so validate() always passes. getValue returns null, and the state is read through isOpen.
 * Every call to setValue notifies the listener.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public class TemplateKeySwitchViewModel extends BaseTemplateVM {

    public final String key;
    private boolean value;
    private TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    /**
     * There is no change check here, so setting the same state again still calls the listener.
     */
    public void setValue(boolean value) {
        this.value = value;
        if (mOnValueChangedListener != null) mOnValueChangedListener.onValueChanged();
    }

    public TemplateKeySwitchViewModel(int id, boolean enable, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener, String key, boolean value) {
        // Passing false for isNecessary makes validate() return true without consulting
        // validateValue.
        super(id, false, enable, "");
        mOnValueChangedListener = onValueChangedListener;
        this.key = key;
        this.value = value;
    }

    public boolean isOpen() {
        return value;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public boolean validateValue() {
        return true;
    }
}
