/*
 * Field model for text input under a key and hint, with a unit label and an input type code. The
 * shorter constructor fills in an input type of 1. setValue notifies the listener only when
 * PojoHelper.equalsEmptyNull reports a change. Validation, which runs only when the field is
 * required, passes for any non-empty text.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

public class TemplateKeyValueHintViewModel extends BaseTemplateVM {

    public final String key, hint, unit;
    public final int inputType;

    private String value;
    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;


    public TemplateKeyValueHintViewModel(int id, boolean isNecessary, boolean enable, String warningText, String key, String hint, String value, String unit, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        // This constructor delegates with inputType 1 and keeps all other arguments unchanged.
        this(id, isNecessary, enable, warningText, key, hint, value, unit, 1, onValueChangedListener);
    }

    public TemplateKeyValueHintViewModel(int id, boolean isNecessary, boolean enable, String warningText, String key, String hint, String value, String unit, int inputType, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        this.value = value;
        this.inputType = inputType;
        this.unit = unit;
        mOnValueChangedListener = onValueChangedListener;
    }

    public void setValue(String value) {
        // Values the helper reports as equal skip both the assignment and the notification.
        if (!PojoHelper.equalsEmptyNull(this.value, value)) {
            this.value = value;
            if (mOnValueChangedListener != null) mOnValueChangedListener.onValueChanged();
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean validateValue() {
        // Only emptiness is checked. The unit and inputType play no part in validation.
        return StringUtils.isNotEmpty(value);
    }
}
