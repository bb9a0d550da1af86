/*
 * Field model for free text under a key and hint. limit and minLine are stored for the view and
 * are not checked here. setValue notifies the listener only when PojoHelper.equalsEmptyNull
 * reports a change. Validation, which runs only when the field is required, passes for any
 * non-empty text.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

public class TemplateCommentHintViewModel extends BaseTemplateVM {

    public final int minLine, limit;
    public final String key, hint;

    private String value;

    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    public TemplateCommentHintViewModel(int id, boolean isNecessary, boolean enable, String warningText, String key, String hint, String value, int limit, int minLine, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        this.value = value;
        this.limit = limit;
        this.minLine = minLine;
        mOnValueChangedListener = onValueChangedListener;
    }

    public void setValue(String value) {
        // When the comparison finds the old and new text equal, both the assignment and the
        // notification are skipped.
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
        // Any non-empty text passes, whatever its length compared with limit.
        return StringUtils.isNotEmpty(value);
    }
}
