/*
 * Lays out a vertical form block made of an optional title header, a base input widget, and groups
 * of dependent widgets. Only the group whose key matches the base widget's current value is
 * visible. bindData builds the base view from the descriptor's base element, builds every group
 * once into a map from key to its divider and widget views, then attaches a listener to the base
 * widget. When the base widget's value changes, the new key is written back into the descriptor
 * and visibility switches across the groups. This view pushes read-only mode, event handlers and
 * validation state into its children, and leaves bound data, verification and the validation-mode
 * flag to a DataBinderWrapper.
 */
package com.alibaba.android.riskmanager.component.widget.combo;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alibaba.android.riskmanager.component.desc.AssociatorDesc;
import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;
import com.alibaba.android.riskmanager.component.widget.WidgetTemplateItemManager;
import com.alibaba.android.riskmanager.component.widget.atom.HeaderView;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueCheckBox;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueSelector;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueSwitcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssociatorView extends LinearLayout implements WidgetDataBinder, WidgetEventHandler {
    private static final String TAG = AssociatorView.class.getSimpleName();
    /**
     * Descriptor from the last bindData. Its value is the key of the group currently shown, and
     * comparing it with the next descriptor decides whether the child views are torn down.
     */
    private AssociatorDesc mAssociatorDesc;
    private HeaderView mHeaderView;
    /**
     * Created once in init and only shown or hidden together with the header afterwards.
     */
    private View mDividerBelowHeaderView = null;
    /**
     * Created lazily and kept across binds, so every new selector base widget gets this same
     * instance.
     */
    private KeyValueSelector.OnSelectListener mOnSelectListener;
    /**
     * Shared by the switcher and checkbox branches. Both turn the checked state into the string
     * "true" or "false" and use it as the group key.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Maps each associated-map key to its views in child order, with a divider followed by its
     * widget for each descriptor. Stays null until the first AssociatorDesc bind that has a base
     * element.
     */
    private Map<String,List<View>> associatorComponentViewMap = null;
    /**
     * Widget built from the descriptor's base element; its value picks which group is visible.
     */
    private View mBaseElementView;

    /**
     * Holds the event listener, bound data and validation-mode flag on behalf of this view.
     */
    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();

    public AssociatorView(final Context context) {
        super(context);
        init(context);
    }

    public AssociatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AssociatorView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument super constructor exists only from API 21, which the target annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AssociatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        ViewGroup.LayoutParams groupParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(groupParams);
        mHeaderView = new HeaderView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The header goes in at index 0, so the child order becomes header, divider, base widget,
        // then the group views appended by later binds.
        this.addView(mHeaderView,0,lp);

        mDividerBelowHeaderView = buildDividerView();
        addDividerView(mDividerBelowHeaderView);
    }


    @Override
    public void setEventClickListener(final EventClickListener eventClickListener) {
        // Stored first so views built later pick the handler up when they are created. The loops
        // below reapply it to views that already exist, dividers included, since each group list
        // holds them too.
        mDataBinderWrapper.setEventClickListener(eventClickListener);
        if(mBaseElementView != null){
            mDataBinderWrapper.handleAssociateWidgetEventHandler(mBaseElementView);
        }
        if(associatorComponentViewMap != null && associatorComponentViewMap.size() > 0){
            for(String key:associatorComponentViewMap.keySet()){
                List<View> viewList = associatorComponentViewMap.get(key);
                if(viewList != null){
                    for(View v:viewList){
                        mDataBinderWrapper.handleAssociateWidgetEventHandler(v);
                    }
                }
            }
        }
    }

    @Override
    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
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
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        // Only the group matching the current value is checked; hidden groups keep whatever
        // warning state they had.
        if(mAssociatorDesc != null){
            String value = mAssociatorDesc.getValue();
            if(value != null && associatorComponentViewMap != null){
                List<View> associatedViews = associatorComponentViewMap.get(value);
                if(associatedViews != null){
                    for(View view:associatedViews){
                        if(view instanceof WidgetDataBinder){
                            WidgetDataBinder widgetDataBinder = (WidgetDataBinder) view;
                            // Each visible child copies this view's validation mode before it is
                            // verified.
                            if(isDataValidationMode()) {
                                widgetDataBinder.setDataValidationMode(true);
                            }else{
                                widgetDataBinder.setDataValidationMode(false);
                            }
                            // A warning appears only when tips are requested and the child's own
                            // verification fails; in every other case it is cleared.
                            if(isShowWarningTips) {
                                if (widgetDataBinder.doVerification()) {
                                    widgetDataBinder.showWidgetWarningTips(false);
                                } else {
                                    widgetDataBinder.showWidgetWarningTips(true);
                                }
                            }else{
                                widgetDataBinder.showWidgetWarningTips(false);
                            }
                        }

                    }
                }
            }

            // The base widget goes through the same mode, verify and warn steps after the groups.
            WidgetDataBinder baseViewBinder = (WidgetDataBinder)mBaseElementView;
            if(isDataValidationMode()) {
                baseViewBinder.setDataValidationMode(true);
            }else{
                baseViewBinder.setDataValidationMode(false);
            }
            if(isShowWarningTips) {
                if(baseViewBinder.doVerification()){
                    baseViewBinder.showWidgetWarningTips(false);
                }else{
                    baseViewBinder.showWidgetWarningTips(true);
                }
            }else{
                baseViewBinder.showWidgetWarningTips(false);
            }
        }

    }

    @Override
    public boolean doVerification() {
        // Delegates to the wrapper, passing the last bound AssociatorDesc (null before any such
        // bind) together with this view.
        return mDataBinderWrapper.doVerification(mAssociatorDesc,this);
    }


    @Override
    public void bindData(ComponentDesc data) {
        // The wrapper receives the data first, so getCurrentBindData reflects it even when the
        // method returns early below.
        mDataBinderWrapper.bindData(data);
        // An empty or null title hides both the header and the divider under it.
        if (TextUtils.isEmpty(data.getTitle())) {
            mHeaderView.setVisibility(View.GONE);
            mDividerBelowHeaderView.setVisibility(View.GONE);
        } else {
            mHeaderView.bindData(data);
            mHeaderView.setVisibility(View.VISIBLE);
            mDividerBelowHeaderView.setVisibility(View.VISIBLE);
        }


        // Any other ComponentDesc only updates the wrapper and header, then falls through to
        // verification.
        if(data instanceof AssociatorDesc) {
            AssociatorDesc associatorDesc = (AssociatorDesc)data;
            ComponentDesc baseEleComponentDesc = ((AssociatorDesc) data).getBaseEle();
            // Without a base element nothing is built, and the final verification is skipped
            // because of the early return.
            if(baseEleComponentDesc == null){
                Log.e(TAG,"basEle is null in associatorDesc");
                return;
            }

            // A descriptor with no selection takes the base element's value, so the first visible
            // group matches what the base widget starts with.
            if(associatorDesc.getValue() == null){
                associatorDesc.setValue(baseEleComponentDesc.getValue());
            }

            // Views are torn down only when a different descriptor is bound. On the first bind, or
            // a rebind of an equal descriptor, the existing views stay.
            boolean needToRemoveOldView = mAssociatorDesc != null && (!mAssociatorDesc.equals(associatorDesc));

            if (needToRemoveOldView) {
                if(mBaseElementView != null){
                    // The base widget's listener is cleared before removal, so the detached widget
                    // can no longer switch groups here.
                    addAssociatorEventListener(true);
                    removeView(mBaseElementView);
                }
                mBaseElementView = null;

                // Removing the group views and clearing the map makes buildAssociateViews treat
                // its next call as a first build.
                if(associatorComponentViewMap != null){
                    Collection<List<View>> values = associatorComponentViewMap.values();
                    if(values != null && values.size() > 0){
                        for(List<View> valueList:values){
                            for(View v:valueList){
                                removeView(v);
                            }
                        }
                    }
                    associatorComponentViewMap.clear();
                }
            }

            // Still set only when an equal descriptor is rebound, in which case the existing base
            // widget is reused instead of rebuilt.
            if (mBaseElementView == null) {
                mBaseElementView = WidgetTemplateItemManager.buildTemplateViewByComponentDesc(this,baseEleComponentDesc);
                mDataBinderWrapper.handleAssociateWidgetEventHandler(mBaseElementView);
                appendView(mBaseElementView);
            }
            // Assigned before the listener is attached, because the listener writes each new key
            // into this field.
            mAssociatorDesc = associatorDesc;
            buildAssociateViews(associatorDesc.getValue(),associatorDesc);
            // The base widget gets the base element's data directly, after all group views are
            // already appended below it.
            if(mBaseElementView instanceof WidgetDataBinder) {
                WidgetDataBinder widgetDataBinder = (WidgetDataBinder) mBaseElementView;
                widgetDataBinder.bindData(baseEleComponentDesc);
            }

            // Attaches the listener matching the base widget's type; a base widget of any other
            // type gets none and never switches groups.
            addAssociatorEventListener(false);
        }


        // The result is ignored here; the call runs for any bound data that reaches this point,
        // AssociatorDesc or not.
        doVerification();
    }

    /**
     * 根据给定的数据，构造一个associatorInitiator的值，与之关联的模板view，如果已经存在相应的view，将进行最重用，如果不存在，将重新生成
     * @param associatorValue associatorInitiator 的值
     * @param associatorDesc associatorInitiator 包含着生成关联模板view的相关数据
     */
    private void buildAssociateViews(final String associatorValue,final AssociatorDesc associatorDesc){
        if(associatorComponentViewMap == null){
            associatorComponentViewMap = new HashMap<String, List<View>>();
        }

        // When the map already holds views, nothing is rebuilt and their current visibility is
        // left unchanged.
        if(associatorComponentViewMap.size() == 0){//第一次需要生成所有的view

            Map<String,List<ComponentDesc>> associateMap = associatorDesc.getAssociatedMap();
            if(associateMap != null && associateMap.size() > 0){
                for(String key:associateMap.keySet()){
                    int visible;
                    // Keys match case-insensitively, so a value "TRUE" shows the group keyed
                    // "true". A null value matches no key and leaves every group hidden.
                    if(key.equalsIgnoreCase(associatorValue)){
                        visible = VISIBLE;
                    }else{
                        visible = GONE;
                    }

                    List<ComponentDesc> componentDescList = associateMap.get(key);
                    // A key with a null or empty list gets no map entry.
                    if(componentDescList != null && componentDescList.size() > 0){

                        int size = componentDescList.size();
                        // The capacity is twice the count because each descriptor adds a divider
                        // and a widget. Two descriptors give the list [divider, widget, divider,
                        // widget].
                        List<View> viewList = new ArrayList<View>(size * 2);
                        for(int i = 0;i<size;i++){
                            ComponentDesc cd = componentDescList.get(i);

                            // The divider is added to the layout before its widget, so it sits
                            // directly above it.
                            View dv = buildDividerView();
                            addDividerView(dv);
                            viewList.add(dv);
                            dv.setVisibility(visible);

                            View view = WidgetTemplateItemManager.buildTemplateViewByComponentDesc(this,cd);
                            // Each widget receives the wrapper's event handler as soon as it is
                            // built.
                            mDataBinderWrapper.handleAssociateWidgetEventHandler(view);

                            appendView(view);
                            if(view instanceof WidgetDataBinder) {
                                WidgetDataBinder widgetDataBinder = (WidgetDataBinder) view;
                                widgetDataBinder.bindData(cd);
                            }
                            viewList.add(view);
                            view.setVisibility(visible);
                        }
                        associatorComponentViewMap.put(key,viewList);
                    }
                }
            }
        }

    }

    /**
     * 根据包含着view的associatorView来给出监听器设置
     * @param isResetNull 表示是否重新设置监听器为空
     */
    private void addAssociatorEventListener(boolean isResetNull){
        // The branches are tested in this order, so only the first matching type is handled.
        if(mBaseElementView instanceof KeyValueSelector){
            KeyValueSelector keyValueSelector = (KeyValueSelector) mBaseElementView;
            if(isResetNull){
                keyValueSelector.setOnSelectListener(null);
            }else {

                if(mOnSelectListener == null) {
                    mOnSelectListener = new KeyValueSelector.OnSelectListener() {
                        @Override
                        public void onSelect(KeyValue<String, String> keyValue) {
                            // The selected entry's key becomes the group key looked up in the map.
                            String key = keyValue.getKey();
                            handleAssociatorValueChanged(key);
                        }
                    };
                }
                keyValueSelector.setOnSelectListener(mOnSelectListener);
            }
        }else if(mBaseElementView instanceof KeyValueSwitcher ){
            KeyValueSwitcher keyValueSwitcher = (KeyValueSwitcher) mBaseElementView;
            if(isResetNull){
                // Passing null detaches the listener when the base widget is being removed.
                keyValueSwitcher.setSwitch(null);
            }else {
                if(mOnCheckedChangeListener == null) {
                    mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String key = isChecked?Boolean.TRUE.toString():Boolean.FALSE.toString();
                            handleAssociatorValueChanged(key);
                        }
                    };
                }
                keyValueSwitcher.setSwitch(mOnCheckedChangeListener);
            }
        }else if(mBaseElementView instanceof KeyValueCheckBox){
            KeyValueCheckBox keyValueCheckBox = (KeyValueCheckBox)mBaseElementView;
            if(isResetNull){
                keyValueCheckBox.setCheckBoxListener(null);
            }else {
                // This may reuse the instance already created by the switcher branch, since both
                // branches store it in the same field.
                if(mOnCheckedChangeListener == null) {
                    mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String key = isChecked?Boolean.TRUE.toString():Boolean.FALSE.toString();
                            handleAssociatorValueChanged(key);
                        }
                    };
                }
                keyValueCheckBox.setCheckBoxListener(mOnCheckedChangeListener);
            }
        }

    }

    /**
     * Writes the new key into the bound descriptor and shows only the matching group. For example,
     * unchecking a switch sends "false", which shows the "false" list and hides the "true" list. A
     * key not in the map hides every group.
     */
    private void handleAssociatorValueChanged(String key) {
        if(mAssociatorDesc != null){
            mAssociatorDesc.setValue(key);
        }
        if(associatorComponentViewMap != null && associatorComponentViewMap.size() > 0){
            for(String key_1:associatorComponentViewMap.keySet()){
                int visible;
                if(key_1.equalsIgnoreCase(key)){
                    visible = VISIBLE;
                }else{
                    visible = GONE;
                }

                List<View> viewList = associatorComponentViewMap.get(key_1);
                if(viewList != null){
                    for(View v:viewList){
                        // The event handler is reapplied to every view on each change, hidden ones
                        // included.
                        mDataBinderWrapper.handleAssociateWidgetEventHandler(v);
                        v.setVisibility(visible);
                    }
                }
            }
        }
    }

    /**
     * Adds the view at the end with full width, so views stack in the order they are appended.
     */
    private void appendView(View view){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(view,lp);
    }

    private View buildDividerView(){
        View dv = new View(getContext());
        dv.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
        return dv;
    }

    private void addDividerView(View view){
        // One pixel tall and full width; the background drawable draws the line.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(view, lp);
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
        // Read-only mode reaches the base widget and every group, hidden ones too, so a group that
        // becomes visible later is already in the right mode.
        if(mBaseElementView instanceof WidgetDataBinder){
            WidgetDataBinder widgetDataBinder = (WidgetDataBinder) mBaseElementView;
            widgetDataBinder.changeReadOnlyMode(isReadOnly);
        }
        if(associatorComponentViewMap != null && associatorComponentViewMap.size() > 0){
            for(String key:associatorComponentViewMap.keySet()){
                List<View> viewList = associatorComponentViewMap.get(key);
                if(viewList != null){
                    for(View v:viewList){
                        if(v instanceof WidgetDataBinder){
                            WidgetDataBinder wb = (WidgetDataBinder) v;
                            wb.changeReadOnlyMode(isReadOnly);
                        }
                    }
                }
            }
        }
    }
}
