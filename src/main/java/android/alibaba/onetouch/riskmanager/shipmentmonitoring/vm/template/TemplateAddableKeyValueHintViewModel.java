/*
 * Field model for one key with a growable list of text entries, capped by maxSize. setValues
 * replaces the list and notifies the listener only when PojoHelper.equalsEmptyNullList reports a
 * difference. The IDividerAbler hooks use the list size and atLeastShowOne to decide how dividers
 * and the whole block are shown. Validation looks only at the list entries.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

import java.util.List;

public class TemplateAddableKeyValueHintViewModel extends BaseTemplateVM implements IDividerAbler{

    public final String key, hint, addActionText;
    public final int maxSize;
    public final boolean atLeastShowOne;
    private List<String> values;

    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    public TemplateAddableKeyValueHintViewModel(int id, boolean isNecessary, boolean enable, String warningText, String key, String hint, String addActionText, List<String> values, boolean atLeastShowOne, int maxSize, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        this.addActionText = addActionText;
        this.values = values;
        this.atLeastShowOne = atLeastShowOne;
        this.maxSize = maxSize;
        mOnValueChangedListener = onValueChangedListener;
    }

    @Override
    public String getValue() {
        // A single value does not exist here, so callers read the entries through getValues.
        return null;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public boolean validateValue() {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (StringUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    public void setValues(List<String> values) {
        if (!PojoHelper.equalsEmptyNullList(this.values, values)) {
            this.values = values;
            if (mOnValueChangedListener != null) mOnValueChangedListener.onValueChanged();
        }
    }

    @Override
    public boolean donShowOutterDivider() {
        // Returns true once the list has reached maxSize.
        return isMaxed();
    }

    @Override
    public boolean upWholeShow() {
        // Returns true only when atLeastShowOne is false and the list is null or empty.
        if (atLeastShowOne) return false;
        return values == null || values.size() == 0;
    }

    private boolean isMaxed() {
        if (values == null) {
            return false;
        }
        // For example, with maxSize 3 and three entries this returns true. With two entries it
        // returns false.
        return values.size() >= maxSize;
    }
}
