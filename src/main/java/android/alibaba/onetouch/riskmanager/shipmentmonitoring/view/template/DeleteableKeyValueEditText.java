/*
 * Builds one editable row in code: a key label, a UnitEditText for the value with a warning text
 * beneath it, and a delete icon. Under them is a line whose drawable marks the normal or warning
 * state. Setters fill the key, value and hint; getValueText and registered TextWatchers read the
 * value back. Taps on the delete icon go to the setOnDeleteListener listener, with the row as the
 * source. showWarnning switches the warning text and the line together, while showPartNoWarning
 * and showBottomNoWarning change only the line.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.UnitEditText;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从左至右：标题、value、删除按钮，
 * value为编辑框
 */
public class DeleteableKeyValueEditText extends LinearLayout implements View.OnClickListener{

    private TextView mKeyTv;//key
    private UnitEditText mValueTv;//value 编辑框
    private ImageView mDeleteIcon;//删除按钮
    /**
     * Makes sure the child views are built only once per instance.
     */
    boolean mInited = false;
    private OnClickListener mOnDeleteListener;//删除监听
    private TextView mWarningTv;//提醒
    private View mLine;//底部线条

    public DeleteableKeyValueEditText(Context context) {
        super(context);
        init();
    }

    public DeleteableKeyValueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteableKeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DeleteableKeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            // The helper runs first, so the background and orientation set on the next lines win
            // over anything it sets for those two.
            ViewStyleHelper.StyleAddableItemView(this);
            setBackgroundResource(R.color.color_standard_N1_1);
            setOrientation(VERTICAL);

            LinearLayout outLinear=new LinearLayout(getContext());
            LinearLayout.LayoutParams outParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            // Weight 1 in this vertical parent gives the row any spare height, which keeps mLine
            // at the bottom.
            outParams.weight=1;
            outLinear.setLayoutParams(outParams);
            ViewStyleHelper.StyleAddableItemViewInner(outLinear);
            outLinear.setOrientation(HORIZONTAL);

            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);

            outLinear.addView(mKeyTv);

            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
            params.weight=1;
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(VERTICAL);

            mValueTv = new UnitEditText(getContext());
            ViewStyleHelper.StyleValueEditText(mValueTv);
            linearLayout.addView(mValueTv);

            mWarningTv = new TextView(getContext());
            ViewStyleHelper.StyleWarnningView(mWarningTv);
            linearLayout.addView(mWarningTv);

            outLinear.addView(linearLayout);

            mDeleteIcon = new ImageView(getContext());
            mDeleteIcon.setImageResource(R.drawable.task_factory_template_item_delete_gray);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.dimen_standard_s6)
                    , (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s6));
            // The icon is a fixed s6 square pushed down by an s3 top margin instead of being
            // centred.
            ivParams.setMargins(0,(int) mDeleteIcon.getResources().getDimension(R.dimen.dimen_standard_s3),0,0);

            mDeleteIcon.setLayoutParams(ivParams);
            // Only the icon is clickable, not the whole row.
            mDeleteIcon.setOnClickListener(this);
            outLinear.addView(mDeleteIcon);
            addView(outLinear);

            mLine=new View(getContext());
            ViewStyleHelper.StyleWarnningLine(mLine);
            addView(mLine);



            // The warning stays hidden until showWarnning(true, ...) is called.
            mWarningTv.setVisibility(GONE);
        }
    }

    public void showDelete() {
        if (mDeleteIcon.getVisibility() != View.VISIBLE)
            mDeleteIcon.setVisibility(View.VISIBLE);
    }

    public void hideDelete() {
        if (mDeleteIcon.getVisibility() != View.GONE)
            mDeleteIcon.setVisibility(View.GONE);
    }

    public void setOnDeleteListener(OnClickListener listener) {
        mOnDeleteListener = listener;
    }

    public void setKeyText(String text) {
        mKeyTv.setText(text);
    }

    public void setValueText(String text) {
        mValueTv.setText(text);
    }

    public void setValueHint(String text) {
        mValueTv.setHint(text);
    }

    /**
     * Each call adds another watcher; none are removed here.
     */
    public void registerTextChanged(TextWatcher textWatcher) {
        mValueTv.addTextChangedListener(textWatcher);
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (mOnDeleteListener != null) {
            // Passes the row, not the icon, so the listener knows which row to remove.
            mOnDeleteListener.onClick(this);
        }
    }

    /**
     * The key label is not touched; disabling the icon also stops its clicks, because a disabled
     * view does not perform clicks.
     */
    public void setEditable(boolean editable) {
        mValueTv.setEnabled(editable);
        if (mDeleteIcon != null)
            mDeleteIcon.setEnabled(editable);
    }

    //不显示警告线，显示部分线
    public void showPartNoWarning() {
        // Changes only the line; any warning text stays as it is.
        mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_n1_6);
    }

    //不显示警告线，显示完整线
    public void showBottomNoWarning() {
        mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);

    }
    //显示警告线
    public void showWarnning(boolean isWarnning, String warning, boolean isBottom) {
        // The text is set in both branches, so a false call with a message keeps that message
        // hidden. isBottom chooses the whole or the part drawable.
        if (isWarnning) {
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(VISIBLE);
            if(isBottom) mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_f2_1);
            else mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_f2_1);
        } else {

            mWarningTv.setText(warning);
            mWarningTv.setVisibility(GONE);
            if(isBottom) mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
            else mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_n1_6);
        }
    }
}
