/*
 * Builds, in code, a horizontal row holding an edit field and a unit label, and passes each setter
 * on to one of those two children. Every constructor ends in init, which creates the children
 * once. Until init has run both child fields are null, so the setters work only after construction
 * finishes, and setGravity has its own null guard for calls made by the parent constructor.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal row of an edit field that takes the spare width, followed by a unit label. Text,
 * hint, input type, gravity and background setters go to the edit field. Filters also go to the
 * edit field; the unit goes to the label.
 */
public class UnitEditText extends LinearLayout {
    
	private EditText mEditText;
	private TextView mUnitView;
	/**
	 * Flipped from false to true by the first init call, so the children are created only once.
	 */
	public boolean mInited = false;
	
    public UnitEditText(Context context) {
        super(context);
        init();
    }

    public UnitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public UnitEditText(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    
    private void init() {
    	if(!mInited) {
    		mInited = !mInited;
    		this.setOrientation(LinearLayout.HORIZONTAL);
    		// Goes to super because this class's own setGravity forwards to the edit field. That
    		// field is still null here, so the call would do nothing and the row's children would
    		// not be centred vertically.
    		super.setGravity(Gravity.CENTER_VERTICAL);
    		mEditText = new EditText(getContext());
    		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		params.weight = 1;
			mEditText.setLayoutParams(params);
			mEditText.setGravity(Gravity.CENTER_VERTICAL);
    		addView(mEditText);
    		mUnitView = new TextView(getContext());
    		mUnitView.setGravity(Gravity.CENTER_VERTICAL);
    		// The label is added with the layout's default parameters, so it sizes to its own text
    		// and sits after the edit field at the right end of the row.
    		addView(mUnitView);
    	}
    }
    
    public void setTextColor (int color) {
    	mEditText.setTextColor(color);
    }
    
    public void setUnitColor (int color) {
    	mUnitView.setTextColor(color);
    }
    
    public void setHintTextColor (int color) {
    	mEditText.setHintTextColor(color);
    }
    
    public void setTextSize(int unit, float size) {
    	mEditText.setTextSize(unit, size);
    }
    
    public void setLines(int lines) {
    	mEditText.setLines(lines);
    }
    
    public void setText(String text) {
    	mEditText.setText(text);
    }
    
    public void setHint(String text) {
    	mEditText.setHint(text);
    }
    
    public void addTextChangedListener(TextWatcher watcher) {
    	mEditText.addTextChangedListener(watcher);
    }
    
    public final CharSequence getText() {
    	return mEditText.getText();
    }
    
    public void setUnit(String unit) {
    	mUnitView.setText(unit);
    }
    
    public void setFilters (InputFilter[] filters) {
    	mEditText.setFilters(filters);
    }
    
    /**
     * Only the edit field receives the resource; this method never changes the row's own
     * background.
     */
    @Override
    public void setBackgroundResource(int resid) {
    	mEditText.setBackgroundResource(resid);
    }
    
    public void setInputType(int type) {
    	mEditText.setInputType(type);
    }
    
    @Override
    public void setGravity(int gravity) {
    	if (mEditText == null) {
    		// Called by the parent constructor during inflation, before init has run.
    		return;
    	}
    	mEditText.setGravity(gravity);
    }
}
