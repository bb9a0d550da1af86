/*
 * Field model for choosing one value from a list of KeyValue options. It also declares
 * OnValueChangedListener, which every other editable field model in this package uses. The option
 * list is stored as given and never compared with the current value, so the value may be a string
 * outside the options. Validation passes for any non-empty value.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;

import java.util.List;

public class TemplateKeySelectHintViewModel extends BaseTemplateVM {

    public final String key, hint;

    private final List<KeyValue<String, String>> mValueSelects;
    private String value;

    private OnValueChangedListener mOnValueChangedListener;

    public TemplateKeySelectHintViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                          String key, String hint, List<KeyValue<String, String>> valueSelects,
                                          String value, OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        mValueSelects = valueSelects;
        this.value = value;
        mOnValueChangedListener = onValueChangedListener;
    }

    /**
     * The value is always assigned, even without a listener. Notification uses plain equality, so
     * empty and null count as different. For example, "" to null fires, null to "" fires, and "a"
     * to "a" does not.
     */
    public void setValue(String value) {
        String last = this.value;
        this.value = value;
        // With no listener, the method stops here, after the assignment.
        if (mOnValueChangedListener == null) return;
        if (last != null) {
            if (!last.equals(this.value)) {
                mOnValueChangedListener.onValueChanged();
            }
        } else {
            if (this.value != null) mOnValueChangedListener.onValueChanged();
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this model.
     */
    public List<KeyValue<String, String>> getValueSelects() {
        return mValueSelects;
    }

    @Override
    public boolean validateValue() {
        return StringUtils.isNotEmpty(value);
    }

    /**
     * This callback is shared by all field models that report edits. It carries no argument, so
     * listeners must read the new value from the model.
     */
    public interface OnValueChangedListener {
        void onValueChanged();
    }
}
