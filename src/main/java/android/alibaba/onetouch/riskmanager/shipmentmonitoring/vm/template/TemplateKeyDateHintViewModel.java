/*
 * Field model that keeps a date as plain text under a key and hint. setValue replaces the text and
 * notifies the listener only when PojoHelper.equalsEmptyNull reports a change. Validation runs
 * only when the field is required and accepts any non-empty string, without parsing it as a date.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

public class TemplateKeyDateHintViewModel extends BaseTemplateVM {

    public final String key, hint;

    private String value;

    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    public void setValue(String value) {
        // Equal values per the helper leave the field unchanged and the listener silent.
        if (!PojoHelper.equalsEmptyNull(this.value, value)) {
            this.value = value;
            if (mOnValueChangedListener != null) mOnValueChangedListener.onValueChanged();
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    public TemplateKeyDateHintViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                        String key, String hint, String value,
                                        TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        this.value = value;
        mOnValueChangedListener = onValueChangedListener;
    }

    @Override
    public boolean validateValue() {
        // Only emptiness is checked, so any non-empty text counts as a valid date here.
        return StringUtils.isNotEmpty(value);
    }
}
