/*
 * A vertical list editor: above a clickable add row, it shows one row per added component, each
 * built from a template descriptor and ending in a delete cell. bindData reads an AddDesc to get
 * the template, the maximum count (negative becomes 5) and the existing list, then rebuilds the
 * rows through showAddList. An add click clones the template with
 * ComponentDesc.newComponentInstance, appends a row, adds the clone to addedList and hands that
 * list to the AddDesc. A delete click asks for confirmation, then removes the row and its
 * descriptor. validateShowAdd hides the add row once the count reaches the maximum. Read-only
 * mode, warning tips and event listeners reach each row's widget through the id R.id.id_add_item.
 */
package com.alibaba.android.riskmanager.component.widget.combo;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.ViewStyleHelper;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.AddDesc;
import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;
import com.alibaba.android.riskmanager.component.widget.WidgetTemplateItemManager;

import java.util.ArrayList;
import java.util.List;

public class AddableView extends LinearLayout implements View.OnClickListener, WidgetDataBinder, WidgetEventHandler {

    private ImageView mDeleteIcon;
    /**
     * The add row; onClick tells add clicks from delete clicks by comparing the clicked view with
     * this reference.
     */
    LinearLayout addViewWrapper;
    private RelativeLayout mDeleteWrapper;
    /**
     * Holds the item rows; it is added before the add row, so items always appear above it.
     */
    LinearLayout addContainer;
    private TextView mAddV;
    /**
     * Template descriptor cloned on each add.
     */
    private ComponentDesc addElement;
    private AddDesc mAddDesc;

    /**
     * Upper limit on the number of items; it stays zero until bindData sets it.
     */
    private int mMaxSize;

    boolean mInited = false;

    /**
     * Descriptors of the current items, kept in row order; after a bind it is the very list object
     * taken from the AddDesc.
     */
    List<ComponentDesc> addedList;

    int mSize = 0;

    /**
     * Row wrappers created by appendNewView; showAddList removes them on rebind, and the child
     * widgets are reached through them.
     */
    final List<View> mAddedItemViews = new ArrayList<View>();

    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();

    public AddableView(Context context) {
        super(context);
        init();
    }

    public AddableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        // Applied before the guard, so the view's own match-width params are reset on every init
        // call.
        ViewGroup.LayoutParams wrapperLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setLayoutParams(wrapperLayoutParams);

        if (mInited) {
            return;
        }
        mInited = true;

        setOrientation(VERTICAL);

        addContainer = new LinearLayout(getContext());
        addContainer.setLayoutParams(wrapperLayoutParams);
        addContainer.setOrientation(VERTICAL);
        addView(addContainer);

        addViewWrapper = new LinearLayout(getContext());
        mAddV = new TextView(getContext());
        // Styling of the add row and its label, with the add icon, is delegated to
        // ViewStyleHelper.
        ViewStyleHelper.StyleValueAddTextView(addViewWrapper, mAddV, R.drawable.task_factory_template_item_add);
        // Clicks on the add row land in onClick's first branch.
        addViewWrapper.setOnClickListener(AddableView.this);
        addViewWrapper.addView(mAddV);

        addView(addViewWrapper);
    }

    /**
     * Builds one row: the component widget (weight 1), a thin vertical divider, and a delete cell
     * holding a centred icon and a bottom divider. The row is tagged with its descriptor and the
     * delete cell with its row, so confrimDelete can trace a click back to both.
     */
    private void appendNewView(ComponentDesc view) {
        View appendView = WidgetTemplateItemManager.buildTemplateViewByComponentDesc(AddableView.this, view);
        // Event wiring happens before binding, so the widget already has its handler when bindData
        // runs.
        mDataBinderWrapper.handleAssociateWidgetEventHandler(appendView);

        LinearLayout addItemWrapper = new LinearLayout(getContext());
        addItemWrapper.setBackgroundResource(R.color.color_standard_N1_1);
        addItemWrapper.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParam.weight = 1;
        // This shared id is how setEventClickListener, showWidgetWarningTips and
        // changeReadOnlyMode find the widget inside each row.
        appendView.setId(R.id.id_add_item);
        addItemWrapper.addView(appendView, linearParam);
        addItemWrapper.setTag(view);

        // Views that are not WidgetDataBinder are shown but left unbound.
        if (appendView instanceof WidgetDataBinder) {
            WidgetDataBinder dataBinder = (WidgetDataBinder) appendView;
            dataBinder.bindData(view);
        }

        View divideV = new View(getContext());

        LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams((int)getContext().getResources().getDimension(R.dimen.dimen_task_factory_template_divider), LayoutParams.MATCH_PARENT);
        divideV.setLayoutParams(vParam);
        divideV.setBackgroundResource(R.color.color_standard_N1_6);

        addItemWrapper.addView(divideV);

        // The field is reassigned for each row; clicks are resolved through each cell's tag, not
        // through this field.
        mDeleteWrapper = new RelativeLayout(getContext());
        mDeleteWrapper.setBackgroundResource(R.drawable.bg_list_item_common);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dimen_standard_s15), LayoutParams.MATCH_PARENT);
        mDeleteWrapper.setLayoutParams(linearParams);

        mDeleteIcon = new ImageView(getContext());
        mDeleteIcon.setImageResource(R.drawable.task_factory_template_item_delete_gray);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams((int)getContext().getResources().getDimension(R.dimen.dimen_standard_s6), (int)getContext().getResources().getDimension(R.dimen.dimen_standard_s6));
        rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mDeleteIcon.setLayoutParams(rParams);
        // Any click on a delete cell falls into onClick's else branch, because the cell is not
        // addViewWrapper.
        mDeleteWrapper.setOnClickListener(AddableView.this);
        mDeleteWrapper.addView(mDeleteIcon);
        mDeleteWrapper.setTag(addItemWrapper);

        View bottomDivide = new View(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.dimen_task_factory_template_divider));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomDivide.setLayoutParams(params);
        bottomDivide.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
        mDeleteWrapper.addView(bottomDivide);
        addItemWrapper.addView(mDeleteWrapper);

        // save refer
        mAddedItemViews.add(addItemWrapper);
        // New rows go to the end of the container, matching their position at the end of
        // addedList.
        addContainer.addView(addItemWrapper);
    }

    private void removeDeletable(View v) {
        addContainer.removeView(v);
    }

    public void setAddAction(String action) {
        mAddV.setText(action);
    }

    private void handleAddComponentEvent() {
        // If the template cannot be cloned and null comes back, the click does nothing.
        ComponentDesc data = ComponentDesc.newComponentInstance(addElement);
        if (data != null) {
            appendNewView(data);

            // Created lazily when the bound AddDesc supplied no list.
            if (addedList == null) {
                addedList = new ArrayList<ComponentDesc>();
            }

            addedList.add(data);

            List<ComponentDesc> desc = new ArrayList<ComponentDesc>();

            // desc now refers to addedList itself, so the AddDesc is given that same list object.
            desc = addedList;
            if (mAddDesc != null) {
                mAddDesc.setAddedList(desc);
            }
            // Example: with mMaxSize 3, the third add makes the size 3, and the add row is hidden.
            validateShowAdd();
        }
    }

    @Override
    public void onClick(final View v) {

        // In read-only mode, both add and delete clicks are ignored.
        if (mDataBinderWrapper.isReadOnly()) {
            return;
        }

        if (v == addViewWrapper) {
            handleAddComponentEvent();
        } else {
            final DialogConfirm deleteConfirm = new DialogConfirm(AddableView.this.getContext());
            deleteConfirm.setTextContent(getContext().getResources().getString(R.string.otp_component_add_view_delete_confirm_tips));
            deleteConfirm.setCancelLabel(getContext().getResources().getString(R.string.common_cancel));
            deleteConfirm.setConfirmLabel(getContext().getResources().getString(R.string.common_ok));
            deleteConfirm.setConfirmPositiveColorRes(R.color.colorPrimary);

            // The dialog cannot be dismissed without a button, so a delete always ends in an
            // explicit choice.
            deleteConfirm.setCancelable(false);

            deleteConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Only the positive button deletes; the negative one just closes the
                            // dialog.
                            confrimDelete(v);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            });
            deleteConfirm.show();
        }
    }

    /**
     * Follows the delete cell's tag to its row, removes the row from the container, then removes
     * the row's descriptor from addedList with List.remove, which matches by equals. If the tag is
     * not a LinearLayout, nothing happens.
     */
    public void confrimDelete(View v) {

        Object refer = v.getTag();
        if (refer instanceof LinearLayout) {
            LinearLayout ref = (LinearLayout) refer;
            removeDeletable(ref);
            Object w = ref.getTag();

            if (w instanceof ComponentDesc) {
                ComponentDesc wData = (ComponentDesc) w;
                if (addedList != null) {
                    addedList.remove(wData);
                }
            }

            validateShowAdd();
        }
    }

    /**
     * Leaves visibility untouched while addedList is null. Example: max 5 with 5 items hides the
     * add row; deleting one makes it visible again. The visibility is checked first so it is set
     * only when it changes.
     */
    private void validateShowAdd() {
        if (addedList != null) {
            if (mMaxSize <= addedList.size()) {
                if (addViewWrapper.getVisibility() != GONE) {
                    addViewWrapper.setVisibility(GONE);
                }
            } else {
                if (addViewWrapper.getVisibility() != VISIBLE) {
                    addViewWrapper.setVisibility(VISIBLE);
                }
            }
        }
    }

    private void showAddList(List<ComponentDesc> list) {
        // Old rows are removed before rebuilding, so rebinding never duplicates items.
        for (final View v : mAddedItemViews) {
            removeDeletable(v);
        }

        mAddedItemViews.clear();

        if (list != null) {
            for (ComponentDesc data : list) {
                appendNewView(data);
            }
        }

        // update the shown;
        addedList = list;
    }

    @Override
    public void setEventClickListener(EventClickListener listener) {
        mDataBinderWrapper.setEventClickListener(listener);
        // Existing rows are wired again, so already-built widgets also receive the new listener.
        if (mAddedItemViews != null) {
            for (View v : mAddedItemViews) {
                View widgetView = v.findViewById(R.id.id_add_item);
                if (widgetView != null) {
                    mDataBinderWrapper.handleAssociateWidgetEventHandler(widgetView);
                }
            }
        }
    }

    @Override
    public void bindData(ComponentDesc componentDesc) {

        mDataBinderWrapper.bindData(componentDesc);

        // The descriptor's title becomes the label of the add row.
        setAddAction(componentDesc.getTitle());

        if (componentDesc instanceof AddDesc) {
            AddDesc mDesc = (AddDesc) componentDesc;
            mAddDesc = mDesc;
            addElement = mDesc.getAddEle();
            mMaxSize = mDesc.getMaxSize();
            // A negative limit becomes 5; zero is kept, so the add row stays hidden as soon as a
            // list exists.
            if (mMaxSize < 0) {
                mMaxSize = 5;
            }
            // Rows are rebuilt only for an AddDesc; other descriptors keep any rows already shown.
            showAddList(mDesc.getAddedList());
        }

        doVerification();

        // Runs after showAddList, so visibility reflects the newly bound list.
        validateShowAdd();
    }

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

    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    @Override
    public boolean doVerification() {
        // Passes the AddDesc, which is null if only non-AddDesc descriptors were bound, for the
        // wrapper to check.
        return mDataBinderWrapper.doVerification(mAddDesc, AddableView.this);
    }

    @Override
    public void showWidgetWarningTips(boolean showWarningTips) {
        // Each child first takes this view's validation mode; then it shows a tip only when tips
        // are requested and its own doVerification fails. Passing false clears the tips on every
        // child.
        if (mAddedItemViews != null && mAddedItemViews != null) {
            for (View item : mAddedItemViews) {
                if (item != null) {
                    View widgetView = item.findViewById(R.id.id_add_item);
                    if (widgetView != null && widgetView instanceof WidgetDataBinder) {
                        WidgetDataBinder binder = (WidgetDataBinder) widgetView;
                        if (isDataValidationMode()) {
                            binder.setDataValidationMode(true);
                        } else {
                            binder.setDataValidationMode(false);
                        }

                        if (showWarningTips) {
                            if (!binder.doVerification()) {
                                binder.showWidgetWarningTips(true);
                            } else {
                                binder.showWidgetWarningTips(false);
                            }
                        } else {
                            binder.showWidgetWarningTips(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        // This flag is what onClick checks to block adding and deleting.
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);

        if (mAddedItemViews != null) {
            for (View itemView : mAddedItemViews) {
                // the items are wrappers; the bound widget sits inside
                View widgetView = itemView.findViewById(R.id.id_add_item);
                if (widgetView instanceof WidgetDataBinder) {
                    WidgetDataBinder wb = (WidgetDataBinder) widgetView;
                    wb.changeReadOnlyMode(isReadOnly);
                }
            }
        }
    }
}
