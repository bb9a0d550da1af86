/*
 * Builds a key/value row in code that has no delete control: a key label beside a column holding a
 * UnitEditText for the value and a warning text that starts hidden. Setters fill the key, value,
 * hint, unit and input type. getValueText and registered TextWatchers read the value, and
 * showWarnning shows or hides the warning message.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.UnitEditText;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从左至右：标题、value
 * value为编辑框
 */
public class KeyValueEditText extends LinearLayout {

    private TextView mKeyTv;
    private UnitEditText mValueTv;
    /**
     * Makes sure the child views are built only once per instance.
     */
    boolean mInited = false;
    private TextView mWarningTv;

    public KeyValueEditText(Context context) {
        super(context);
        init();
    }

    public KeyValueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        if (!mInited) {
            mInited = true;
            ViewStyleHelper.StyleItemView(this);
            setOrientation(HORIZONTAL);
            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            addView(mKeyTv);

            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(VERTICAL);
            mValueTv = new UnitEditText(getContext());
            linearLayout.addView(mValueTv);
            ViewStyleHelper.StyleValueEditText(mValueTv);
            mWarningTv=new TextView(getContext());
            ViewStyleHelper.StyleWarnningView(mWarningTv);
            linearLayout.addView(mWarningTv);
            addView(linearLayout);
            // The warning stays hidden until showWarnning(true, ...) is called.
            mWarningTv.setVisibility(GONE);
        }
    }
    public void setInputType(int inputType){
        // Passed straight to the value editor; DeleteableKeyValueEditDoubleText falls back to 1
        // when no type is given.
        mValueTv.setInputType(inputType);
    }
    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setValueText(String text) {
        mValueTv.setText(text);
    }

    public void setValueHint(String value){
        mValueTv.setHint(value);
    }
    public void registerTextChanged(TextWatcher textWatcher) {
        // Each call adds another watcher; none are removed here.
        mValueTv.addTextChangedListener(textWatcher);
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }
    public void setUnit(String unit){
        mValueTv.setUnit(unit);
    }
    public void setEditable(boolean editable) {
        // Only the value editor is enabled or disabled; the key and the warning are left as they
        // are.
        mValueTv.setEnabled(editable);
    }
    public void showWarnning(boolean isWarnning, String warning) {
        // The text is set in both branches, so a false call hides the warning but still stores the
        // given message.
        if (isWarnning) {
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(VISIBLE);
        } else {
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(GONE);
        }
    }
}
