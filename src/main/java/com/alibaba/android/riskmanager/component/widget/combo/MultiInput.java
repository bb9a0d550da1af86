/*
 * Stacks one child input widget per element of a multi-input descriptor in a vertical list and
 * puts a one-pixel divider after each. bindData stores the descriptor's elements and title, then
 * calls init. Because setup has already run by then, init only rebuilds the children: it clears
 * the old views and creates each widget through WidgetTemplateItemManager. Only the first element
 * receives the group title. Later calls for read-only mode, event listener and warning tips are
 * passed on to the child widgets kept in mViews, while validation and bound data live in the
 * shared DataBinderWrapper.
 */
package com.alibaba.android.riskmanager.component.widget.combo;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.MultiInputDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;
import com.alibaba.android.riskmanager.component.widget.WidgetTemplateItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite widget; its child list mViews holds only the input widgets, not the dividers.
 */
public class MultiInput extends LinearLayout implements WidgetDataBinder, WidgetEventHandler {

    boolean mInited = false;
    private MultiInputDesc mMultiInputDesc;
    private List<ComponentDesc> elements = new ArrayList<ComponentDesc>();
    private List<View> mViews = new ArrayList<View>();
    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();
    private String title;

    public MultiInput(Context context) {
        super(context);
        init();
    }

    public MultiInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void setEventClickListener(EventClickListener eventClickListener) {
        mDataBinderWrapper.setEventClickListener(eventClickListener);
        if (mViews != null) {
            for (View view : mViews) {
                mDataBinderWrapper.handleAssociateWidgetEventHandler(view);
            }
        }
    }

    /**
     * Runs the layout setup once, then rebuilds the children whenever elements is non-empty. When
     * a constructor calls this, elements is still the empty list, so no children are built. With 3
     * elements the layout ends as widget, divider, widget, divider, widget, divider, and mViews
     * holds 3 views.
     */
    private void init() {
        if (!mInited) {
            mInited = true;
            setBackgroundResource(R.color.color_standard_N1_1);
            setOrientation(VERTICAL);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(p);
        }
        if (elements != null && elements.size() > 0) {
            // Clears the old children first, so that rebinding does not stack a second set of
            // widgets and dividers.
            mViews.clear();
            if (mInited) {
                removeAllViews();
            }
            int size = elements.size();
            List<View> viewList = new ArrayList<View>(2 * size);

            for (int i = 0; i < size; i++) {
                ComponentDesc componentDesc = elements.get(i);
                if (i == 0){
                    // Writes the group title into the first element's descriptor object itself, so
                    // the first child widget shows it.
                    componentDesc.setTitle(title);
                }
                View view = WidgetTemplateItemManager.buildTemplateViewByComponentDesc(this, componentDesc);
                mDataBinderWrapper.handleAssociateWidgetEventHandler(view);
                appendView(view);

                if (view instanceof WidgetDataBinder) {
                    WidgetDataBinder associateView = (WidgetDataBinder) view;
                    // Binds after the view has been added and registered with the wrapper; views
                    // that are not WidgetDataBinder are added without data.
                    associateView.bindData(componentDesc);
                }
                viewList.add(view);
                mViews.add(view);

                View dividerLine = buildDividerView();
                addDividerView(dividerLine);
                viewList.add(dividerLine);
            }
        }
    }

    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);
        if (data instanceof MultiInputDesc) {
            MultiInputDesc multiInputDesc = (MultiInputDesc) data;
            this.mMultiInputDesc = multiInputDesc;
            // Keeps a reference to the descriptor's element list; it is not copied.
            this.elements = multiInputDesc.getInputElement();
            this.title = multiInputDesc.getTitle();
            init();
        }
        doVerification();
    }

    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    private void appendView(View view) {
        LinearLayout.LayoutParams blp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        blp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(view, blp);
    }

    private View buildDividerView() {
        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);

        return view;
    }

    private void addDividerView(View view) {
        // Divider height is a fixed 1 pixel, not a dimension resource.
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        blp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(view, blp);
    }

    public void setDataValidationMode(boolean isValidationMod) {
        mDataBinderWrapper.setDataValidationMode(isValidationMod);
    }
    public boolean isDataValidationMode() {
        return mDataBinderWrapper.isDataValidationMode();
    }

    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    public boolean doVerification() {
        return mDataBinderWrapper.doVerification(mMultiInputDesc, this);
    }

    /**
     * For each child, copies this widget's validation mode and then sets its warning. When showing
     * tips, only children whose own verification fails get the warning; for example, if 2 of 3
     * pass, just the failing one is flagged. When hiding, every child's warning is cleared.
     */
    public void showWidgetWarningTips(boolean showWarningTips) {
        if (mViews != null) {
            for (View view : mViews) {
                if (view instanceof  WidgetDataBinder) {
                    WidgetDataBinder associateView = (WidgetDataBinder) view;

                    if (isDataValidationMode()) {
                        associateView.setDataValidationMode(true);
                    } else {
                        associateView.setDataValidationMode(false);
                    }

                    if (showWarningTips) {
                        if (associateView.doVerification()) {
                            associateView.showWidgetWarningTips(false);
                        } else {
                            associateView.showWidgetWarningTips(true);
                        }
                    } else {
                        associateView.showWidgetWarningTips(false);
                    }
                }
            }
        }
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
        if (mViews != null) {
            for (View v : mViews) {
                if (v instanceof WidgetDataBinder) {
                    WidgetDataBinder associateView = (WidgetDataBinder) v;
                    associateView.changeReadOnlyMode(isReadOnly);
                }
            }
        }
    }
}
