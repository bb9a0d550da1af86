/*
 * Shows a key label with a tappable value chosen from a list of key-value pairs. init builds the
 * children once and makes the whole view its own click listener. A tap opens a bottom menu only
 * after setSelects and setOnSelectListener have supplied data and the list is not empty; the menu
 * lists each pair's key in list order, and picking one writes that key into the value label and
 * passes the pair to the listener. showWarnning toggles a warning label under the value.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KeyValueSelector extends LinearLayout implements View.OnClickListener
{

    /**
     * Receives the whole pair the user picked, so callers get both key and value while the view
     * itself shows only the key.
     */
    public interface OnSelectListener
    {
        void onSelect(KeyValue<String, String> item);
    }

    boolean             mInited = false;
    private TextView    mKeyTv;
    private TextView    mValueTv;

    private TextView mWarningTv;

    /**
     * Options in display order; menu positions index straight into this list.
     */
    private List<KeyValue<String, String>> mSelects;

    private OnSelectListener mOnSelectListener;

    public KeyValueSelector(Context context)
    {
        super(context);
        init();
    }

    public KeyValueSelector(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public KeyValueSelector(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        if (!mInited)
        {
            mInited = true;
            ViewStyleHelper.StyleSelectorItemView(this);
            setGravity(Gravity.NO_GRAVITY);
            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            addView(mKeyTv);

            LinearLayout linearLayout = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(VERTICAL);
            mValueTv = new TextView(getContext());
            linearLayout.addView(mValueTv);
            ViewStyleHelper.StyleValueSelectorTextView(mValueTv);
            mWarningTv = new TextView(getContext());
            linearLayout.addView(mWarningTv);
            ViewStyleHelper.StyleWarnningView(mWarningTv);
            addView(linearLayout);
            setOnClickListener(this);
        }
    }

    public void setKeyText(String key)
    {
        mKeyTv.setText(key);
    }

    public void setValueText(String value)
    {
        mValueTv.setText(value);
    }

    public void setValueHint(String value)
    {
        mValueTv.setHint(value);
    }

    public void setSelects(List<KeyValue<String, String>> selects)
    {
        mSelects = selects;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener)
    {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Throws a RuntimeException if the options or the listener are missing, so direct callers must
     * set both first; an empty list passes this check and opens a menu with no items.
     */
    public void showSelector()
    {
        if (mSelects == null || mOnSelectListener == null)
        {
            throw new RuntimeException(" selectors or selectListener should not be null");
        }
        // Labels are built in the same order as mSelects, so menu position n is mSelects.get(n);
        // for options [(A,1),(B,2)] the menu shows A and B, and picking B gives position 1.
        ArrayList<String> numbers = new ArrayList<String>();
        for (int i = 0; i < mSelects.size(); i++)
        {
            numbers.add(mSelects.get(i).getKey());
        }

        DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(getContext());
        dialogBottomMenu.setItems(numbers);
        dialogBottomMenu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener()
        {
            @Override
            public void onMenuSelected(DialogBottomMenu dialog, String item, int position)
            {
                // mSelects is read again at selection time, so it must still be the list the
                // labels were built from.
                setValueText(mSelects.get(position).getKey());
                if (mOnSelectListener != null)
                {
                    mOnSelectListener.onSelect(mSelects.get(position));
                }
            }

            @Override
            public void onCancel(DialogBottomMenu dialog)
            {

            }
        });
        dialogBottomMenu.show();
    }

    /**
     * Checks the same conditions as showSelector plus non-empty, so a tap never throws and does
     * nothing until options and a listener are set.
     */
    @Override
    public void onClick(View v)
    {
        if (mOnSelectListener != null && mSelects != null && !mSelects.isEmpty())
        {
            showSelector();
        }
    }

    /**
     * The text is set in both cases; hiding uses GONE so the row shrinks back when no warning is
     * shown.
     */
    public void showWarnning(boolean isWarning, String text) {
        if(isWarning) {
            mWarningTv.setText(text);
            mWarningTv.setVisibility(VISIBLE);
        }else{
            mWarningTv.setText(text);
            mWarningTv.setVisibility(GONE);
        }
    }

    /**
     * Disables the whole view; a disabled view does not deliver tap clicks, so the menu can no
     * longer be opened by touch.
     */
    public void setEditable(boolean editable)
    {
        setEnabled(editable);
    }
}
