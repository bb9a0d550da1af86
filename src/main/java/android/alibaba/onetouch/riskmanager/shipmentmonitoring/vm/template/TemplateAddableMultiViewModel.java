/*
 * Field model for a growable list of rows, where each row is a list of strings. Its other lists
 * hold keys, hints, input types and warning texts, stored exactly as given. setValues replaces the
 * rows and notifies the listener only when PojoHelper.equalsEmptyNullListList reports a
 * difference. The divider hooks from IDividerAbler use the row count against maxSize and the
 * atLeastShowOne flag. Validation requires a first row when atLeastShowOne is set, and it rejects
 * any empty string in any row.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

import java.util.List;

/**
 * 动态可以添加的 multi value
 */
public class TemplateAddableMultiViewModel extends BaseTemplateVM implements IDividerAbler {

    public final String addActionText;
    public final List<String> warningTexts;
    public final List<String> defultKey;
    public final List<String> defultHint;
    /**
     * Each inner list is one row. Rows may be null or empty.
     */
    private List<List<String>> values;
    public final int maxSize;
    public final boolean atLeastShowOne;
    public List<Integer> defaultInputType;
    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    public TemplateAddableMultiViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                         String addActionText, List<String> defultKey, List<String> defultHint,
                                         List<String> warningTexts,
                                         List<List<String>> values, boolean atLeastShowOne, int maxSize,
                                         List<Integer> defaultInputType,
                                         TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.addActionText = addActionText;
        this.defultKey = defultKey;
        this.defultHint = defultHint;
        this.warningTexts = warningTexts;
        this.values = values;
        this.maxSize = maxSize;
        this.atLeastShowOne = atLeastShowOne;
        this.defaultInputType = defaultInputType;
        mOnValueChangedListener = onValueChangedListener;
    }

    @Override
    public String getValue() {
        return null;
    }

    public List<List<String>> getValues() {
        return values;
    }

    @Override
    public boolean validateValue() {
        // With no rows at all, the field is valid only if atLeastShowOne is false.
        if(values == null || values.isEmpty()){
            return !atLeastShowOne;
        }
        for(int i = 0; i < values.size(); i++){
            List<String> value = values.get(i);
            // Only the first row must be non-empty, and only when atLeastShowOne is set. For
            // example, [[], ["a"]] fails, while [["a"], []] passes because a later empty row has
            // nothing to check.
            if(i == 0 && (value == null || value.isEmpty()) && atLeastShowOne){
                return false;
            }
            // A null row after the first is skipped rather than rejected.
            if(value == null){
                continue;
            }
            // One empty string anywhere fails the field. For example, [["a", ""]] is invalid.
            for(String s : value){
                if(StringUtils.isEmpty(s)){
                    return false;
                }
            }
        }
        return true;
    }

    public void setValues(List<List<String>> values) {
        // When the comparison finds the lists equal, the old list is kept and the listener is not
        // called.
        if (!PojoHelper.equalsEmptyNullListList(this.values, values)) {
            this.values = values;
            if (mOnValueChangedListener != null) mOnValueChangedListener.onValueChanged();
        }
    }

    @Override
    public boolean donShowOutterDivider() {
        return isMaxed();
    }

    @Override
    public boolean upWholeShow() {
        if (atLeastShowOne) return false;
        // Returns true only when atLeastShowOne is false and there are no rows.
        return values == null || values.size() == 0;
    }

    private boolean isMaxed() {
        if (values == null) {
            return false;
        }
        // For example, with maxSize 2 and two rows this returns true.
        return values.size() >= maxSize;
    }
}
