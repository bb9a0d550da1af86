/*
 * Read-only row that inflates a single label layout and shows the bound desc's title. Unless the
 * desc subtype is "groupStyle", binding paints a white background and a fixed text colour. The
 * DataBinderWrapper keeps the bound desc and the validation-mode flag. Verification always passes,
 * and warnings and read-only mode have no effect.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

/**
 * Read-only label showing the component title
 *
 * @Class: LabelView
 */
public class LabelView extends LinearLayout implements WidgetDataBinder {
    public static final String TAG = "LabelView";
    /**
     * With attachToRoot true, inflate returns the root, so this is this LabelView itself, and
     * colouring it colours the whole row.
     */
    public View mView;
    public TextView mLabelText;
    public boolean inited = false;
    private DataBinderWrapper mDataBinderWrapper;

    public LabelView(Context context) {
        super(context);
        init();
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public LabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setLabelDesc(String desc) {
        mLabelText.setText(desc);
    }

    protected void init() {
        // Created before the guard, so every init call replaces the wrapper.
        mDataBinderWrapper = new DataBinderWrapper();

        if (inited) {
            return;
        }
        // Flips false to true; the guard above has just ensured it was false.
        inited = !inited;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These match-width, wrap-height params apply until a parent adding the view sets its own.
        this.setLayoutParams(params);
        setOrientation(VERTICAL);

        mView = LayoutInflater.from(getContext()).inflate(R.layout.view_component_label, this, true);
        mLabelText = (TextView)this.findViewById(R.id.component_label_info);
        // The single-argument setTextSize uses scaled-pixel units, so this is 14sp.
        mLabelText.setTextSize(14);
        // Padding is left 0, top and right s2, bottom s4; getDimension returns pixels, cut to
        // whole numbers by the casts.
        mLabelText.setPadding(0, (int)getResources().getDimension(R.dimen.dimen_standard_s2), (int)getResources().getDimension(
            R.dimen.dimen_standard_s2), (int)getResources().getDimension(R.dimen.dimen_standard_s4));
    }

    @Override
    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);

        // A constant-first equals handles a null subtype, which gets the white style. The styling
        // is never undone, so rebinding a view as "groupStyle" keeps the white colours.
        if (!"groupStyle".equals(data.getSubType())) {
            mView.setBackgroundColor(getResources().getColor(R.color.white));
            mLabelText.setTextColor(getResources().getColor(R.color.color_standard_N2_1));
        }

        setLabelDesc(data.getTitle());
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean isValidationMod) {
        mDataBinderWrapper.setDataValidationMode(isValidationMod);
    }

    @Override
    public boolean isDataValidationMode() {
        return mDataBinderWrapper.isDataValidationMode();
    }

    @Override
    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    @Override
    public boolean doVerification() {
        // A label holds no input, so verification always succeeds.
        return true;
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {

    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {

    }
}
