/*
 * Builds a labeled edit row in code: a key label beside a column holding a UnitEditText and a
 * warning label, with a divider line under the row. Each of the four constructors calls init,
 * which creates the children once, so the setters can be used right after construction. Callers
 * push key, value, hint and input type into the children and read the typed text back with
 * getValueText. showWarnning, showPartNoWarning and showBottomNoWarning share mWarningTv and
 * mLine: they show or hide the warning text and pick the divider drawable, whole-width or partial,
 * each in a normal or warning variant.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.UnitEditText;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyValueEditWithLineText extends LinearLayout
{
    private TextView  mKeyTv;
    private UnitEditText mValueTv;
    private TextView mWarningTv;

    /**
     * Guards init so the child views are built only once per instance, even if init runs again.
     */
    boolean mInited = false;

    /**
     * Divider under the row; its background drawable encodes both the width variant (whole or
     * partial) and the warning state.
     */
    private View      mLine;

    public KeyValueEditWithLineText(Context context)
    {
        super(context);
        init();
    }

    public KeyValueEditWithLineText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public KeyValueEditWithLineText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueEditWithLineText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setInputType(int type) {
        mValueTv.setInputType(type);
    }

    private void init()
    {
        if (!mInited)
        {
            mInited = true;
            ViewStyleHelper.StyleAddableItemView(this);
            setOrientation(VERTICAL);


            LinearLayout outLinear = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            params.weight =1;
            outLinear.setLayoutParams(params);
            ViewStyleHelper.StyleAddableItemViewInner(outLinear);
            outLinear.setOrientation(HORIZONTAL);

            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            outLinear.addView(mKeyTv);

            // The value column stacks the edit field over its warning label, so the warning
            // appears right under the input.
            LinearLayout linearLayout = new LinearLayout(getContext());
            LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            params1.weight =1;
            linearLayout.setLayoutParams(params1);
            linearLayout.setOrientation(VERTICAL);
            mValueTv = new UnitEditText(getContext());
            ViewStyleHelper.StyleValueEditText(mValueTv);
            linearLayout.addView(mValueTv);
            mWarningTv = new TextView(getContext());
            ViewStyleHelper.StyleWarnningView(mWarningTv);
            linearLayout.addView(mWarningTv);
            outLinear.addView(linearLayout);
            addView(outLinear);

            mLine =new View(getContext());
            ViewStyleHelper.StyleWarnningLine(mLine);
            addView(mLine);
            // The warning label starts hidden with GONE, so it takes no space until showWarnning
            // asks for it.
            mWarningTv.setVisibility(GONE);

        }
    }

    public void setKeyText(String key)
    {
        mKeyTv.setText(key);
    }

    public void setValueText(String value)
    {
        // A null value becomes an empty string, so the field is cleared rather than being handed
        // null.
        if(value==null)
        {
            value = "";
        }
        mValueTv.setText(value);
    }
    public void setValueHint(String value)
    {
        mValueTv.setHint(value);
    }

    public void registerTextChanged(TextWatcher value)
    {
        mValueTv.addTextChangedListener(value);
    }


    public String getValueText() {
        return mValueTv.getText().toString();
    }

    /**
     * Only the edit field is enabled or disabled; the key label and the line keep their look.
     */
    public void setEditable(boolean editable)
    {

        mValueTv.setEnabled(editable);
    }

    /**
     * Hides the warning and sets the partial-width normal divider; unlike showWarnning it neither
     * changes the warning text nor forces the line visible.
     */
    public void showPartNoWarning()
    {
        mWarningTv.setVisibility(GONE);
        mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_n1_6);
    }

    /**
     * Same as showPartNoWarning but with the whole-width normal divider, the one showWarnning
     * picks when isBottom is true.
     */
    public void showBottomNoWarning() {
        mWarningTv.setVisibility(GONE);
        mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
    }

    public void hideLine() {
    }

    /**
     * isWarning decides whether the warning text shows and whether the warning or normal divider
     * is used, and isBottom picks whole or partial width; for example (true, text, false) shows
     * the text with the partial warning line. The line is made visible first in every case.
     */
    public void showWarnning(boolean isWarning,String text,boolean isBottom) {
        mLine.setVisibility(VISIBLE);
        if(isWarning) {
            mWarningTv.setText(text);
            mWarningTv.setVisibility(VISIBLE);
            if (isBottom) {
                mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_f2_1);
            } else {
                mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_f2_1);
            }
        }else{
            // The text is still stored when hiding, so it is already in place if the label is
            // shown later.
            mWarningTv.setText(text);
            mWarningTv.setVisibility(GONE);
            if (isBottom) {
                mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
            } else {
                mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_n1_6);
            }
        }
    }
}
