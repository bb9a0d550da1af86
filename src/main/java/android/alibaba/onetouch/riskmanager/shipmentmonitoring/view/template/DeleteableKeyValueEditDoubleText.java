/*
 * Builds, in code at construction, a horizontal row of two stacked KeyValueEditWithLineText
 * editors, a thin divider and a delete cell. Callers fill the editors by index from parallel lists
 * through setKeys, setHint, setValue and setInputType. They read the values back in the same order
 * with getValus. A tap on the delete cell goes to the listener from setDeleteOnClick, with the
 * whole row as the source view. validateWarning picks a warning or a plain bottom line for each
 * editor, and setEditable turns the editors and the delete cell on or off together.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从左至右：上下两个key-value编辑框、删除按钮
 */
public class DeleteableKeyValueEditDoubleText extends LinearLayout implements View.OnClickListener {

    /**
     * Makes sure init builds the child views only once per instance, whichever constructor runs.
     */
    boolean mInited = false;
    private View.OnClickListener mOnDeleteClick;
    private RelativeLayout mDeleteWrapper;
    private ImageView mDeleteIcon;
    /**
     * Number of editors that init builds; every list-based setter maps list index x to editor x.
     */
    private int size = 2;
    private List<KeyValueEditWithLineText> mEdits = new ArrayList<>();

    public DeleteableKeyValueEditDoubleText(Context context) {
        super(context);
        init();
    }

    public DeleteableKeyValueEditDoubleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteableKeyValueEditDoubleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DeleteableKeyValueEditDoubleText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Editor x gets inputTypes[x]; if the list is null or shorter than the editors, it falls back
     * to 1, which is InputType.TYPE_CLASS_TEXT. For example, a one-item list sets the first editor
     * and leaves the second as plain text.
     */
    public void setInputType(List<Integer> inputTypes) {
        for (int x = 0; x < mEdits.size(); x++) {
            KeyValueEditWithLineText view = mEdits.get(x);
            int value = 1;
            if (inputTypes != null && x < inputTypes.size()) {
                value = inputTypes.get(x).intValue();
            }
            view.setInputType(value);
        }
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            setBackgroundResource(R.color.color_standard_N1_1);
            setOrientation(HORIZONTAL);

            // -2 is WRAP_CONTENT; with weight 1 this column takes whatever width is left beside
            // the divider and the fixed-width delete cell.
            LinearLayout mid = new LinearLayout(getContext());
            LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(-2, -2);
            midParams.weight = 1;
            mid.setLayoutParams(midParams);
            mid.setOrientation(VERTICAL);
            addView(mid);

            //加入key和value
            for (int x = 0; x < size; x++) {
                KeyValueEditWithLineText keyValueEdit = new KeyValueEditWithLineText(getContext());
                // Ids run from 1 to size in list order.
                keyValueEdit.setId(x + 1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mEdits.add(keyValueEdit);
                keyValueEdit.setLayoutParams(params);
                mid.addView(keyValueEdit);
                // The last editor gets no line style here; it gets one later from
                // showPartNoWarning, showBottomNoWarning or validateWarning.
                if (x != size - 1) //不是最后一个，显示部分边框
                    keyValueEdit.showPartNoWarning();
            }

            //分隔栏
            View divide = new View(getContext());
            LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
                    (int) getContext().getResources().getDimension(R.dimen.dimen_task_factory_template_divider), LayoutParams.MATCH_PARENT);
            divide.setLayoutParams(dividerParam);
            divide.setBackgroundResource(R.color.color_standard_N1_6);
            addView(divide);

            //删除
            mDeleteWrapper = new RelativeLayout(getContext());
            mDeleteWrapper.setBackgroundResource(R.drawable.bg_list_item_common);
            LinearLayout.LayoutParams deleteWrapperParam = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.dimen_standard_s15),
                    LayoutParams.MATCH_PARENT);
            mDeleteWrapper.setLayoutParams(deleteWrapperParam);
            //加删除按钮
            mDeleteIcon = new ImageView(getContext());
            mDeleteIcon.setImageResource(R.drawable.task_factory_template_item_delete_gray);
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.dimen_standard_s6)
                    , (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s6));
            ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mDeleteIcon.setLayoutParams(ivParams);
            mDeleteWrapper.setOnClickListener(this);
            mDeleteWrapper.addView(mDeleteIcon);
            //加下方分割线
            View bottomDivide = new View(getContext());
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.dimen_task_factory_template_divider));
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomDivide.setLayoutParams(dividerParams);
            bottomDivide.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
            mDeleteWrapper.addView(bottomDivide);
            addView(mDeleteWrapper);
        }
    }

    /**
     * Each key is cleared first, so editors past the end of the list, or all of them when the list
     * is null, show no key instead of keeping old text; setHint and setValue follow the same
     * pattern.
     */
    public void setKeys(List<String> ks) {
        for (int x = 0; x < mEdits.size(); x++) {
            KeyValueEditWithLineText keyValueEdit = mEdits.get(x);
            keyValueEdit.setKeyText("");
            if (ks != null && x < ks.size()) {
                keyValueEdit.setKeyText(ks.get(x));
            }
        }
    }

    public void setHint(List<String> hints) {
        for (int x = 0; x < mEdits.size(); x++) {
            KeyValueEditWithLineText keyValueEdit = mEdits.get(x);
            keyValueEdit.setValueHint("");
            if (hints != null && x < hints.size()) {
                keyValueEdit.setValueHint(hints.get(x));
            }
        }
    }

    /**
     * For example, ["a"] puts "a" in the first editor and empties the second.
     */
    public void setValue(List<String> values) {
        for (int x = 0; x < mEdits.size(); x++) {
            KeyValueEditWithLineText keyValueEdit = mEdits.get(x);
            keyValueEdit.setValueText("");
            if (values != null && x < values.size()) {
                keyValueEdit.setValueText(values.get(x));
            }
        }
    }

    /**
     * Returns one string per editor in list order, so the result always has size entries and
     * matches the indexes the setters use.
     */
    public List<String> getValus() {
        List<String> results = new ArrayList<>();
        for (KeyValueEditWithLineText edit : mEdits) {
            results.add(edit.getValueText());
        }
        return results;
    }

    public void setDeleteOnClick(View.OnClickListener listener) {
        mOnDeleteClick = listener;
    }

    /**
     * The same watcher goes on every editor, so it cannot tell which editor changed.
     */
    public void registerTextWatcher(TextWatcher textChange) {
        for (KeyValueEditWithLineText edit : mEdits) {
            edit.registerTextChanged(textChange);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes this row rather than the clicked wrapper, so the listener knows which row to
        // remove.
        if (mOnDeleteClick != null) {
            mOnDeleteClick.onClick(this);
        }
    }

    public void setEditable(boolean editable) {
        if (mDeleteIcon != null)
            mDeleteIcon.setEnabled(editable);
        if (mDeleteWrapper != null)
            mDeleteWrapper.setEnabled(editable);
        if (mEdits != null) {
            for (KeyValueEditWithLineText v : mEdits) {
                if (v != null) v.setEditable(editable);
            }
        }
    }

    //不显示警告线，显示部分线
    public void showPartNoWarning() {
        // Only the last editor changes; the others keep the part line set in init.
        mEdits.get(mEdits.size() - 1).showPartNoWarning();//最后一个加上部分边框
    }

    public void showBottomNoWarning(){
        mEdits.get(mEdits.size() - 1).showBottomNoWarning();
    }

    public void showDelete() {
        if (mDeleteWrapper.getVisibility() != View.VISIBLE)
            mDeleteWrapper.setVisibility(VISIBLE);
    }

    public void hideDelete() {
        // GONE takes the delete cell out of the layout, so the weighted editor column widens to
        // fill the space.
        if (mDeleteWrapper.getVisibility() != View.GONE)
            mDeleteWrapper.setVisibility(GONE);
    }

    /*
     * 根据是否有警告，显示警告，如果是底部，则显示完整警告
     */
    public void validateWarning(boolean hasWarning,List<String> warnings,boolean isBottom){
        // Only editors with empty text get a warning when hasWarning is true. Example: warnings
        // ["w0"], isBottom true, both editors empty: the first shows "w0" with a part line, and
        // the second shows "" with the full bottom line. With null warnings the text is a single
        // space. Filled editors get a plain line, which is full for the last editor when isBottom
        // is true and partial otherwise.
        for(int x=0;x<mEdits.size();x++){
            KeyValueEditWithLineText editor=mEdits.get(x);
            if(hasWarning &&  TextUtils.isEmpty(editor.getValueText())){
                editor.showWarnning(true,warnings==null ? " " : (x >= warnings.size() ? "" : warnings.get(x)),isBottom && (x == mEdits.size() - 1));
            }else{
                if(isBottom && (x==mEdits.size()-1)){
                    editor.showBottomNoWarning();
                }else{
                    editor.showPartNoWarning();
                }
            }
        }

    }
}
