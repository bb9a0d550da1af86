/*
 * Shows one sub-template as a scrolling list in which each group row is followed by its component
 * rows, with a footer holding a save button and a save-draft button. The host passes data through
 * renderSubTemplateDesc. Rendering happens only once the view exists, and onViewCreated repeats it
 * so that data handed over earlier still appears. When the sub-template state is "DONE", both
 * buttons stay disabled until a ContentObserver on the change URI sees the data's hashCode move.
 * Save validates through the adapter and then calls the host's saveDraftDone; save-draft calls
 * saveDraft without validating.
 */
package com.alibaba.android.riskmanager.slk.fragment;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextExtandAbleView;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.GroupDesc;
import com.alibaba.android.riskmanager.component.desc.SubTemplateDesc;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;
import com.alibaba.android.riskmanager.component.widget.WidgetTemplateItemManager;
import com.alibaba.android.riskmanager.slk.constants.URIConstants;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.List;

/**
 * Call setReadOnly and setStatus before onCreateView, because the footer visibility and the
 * adapter's first clickable flag are read there. setTemplateSupport must be set for either button
 * to reach the host.
 */
public class SlkTemplateStepFragment extends FragmentParentBase implements
        View.OnClickListener{

    /**
     * Sub-Task Status
     */
    public static  String STATUS_UPLOADING  = "uploading";
    public static  String STATUS_WAIT_UPLOAD = "waitUploading";
    public static  String STATUS_PAUSE= "pause";
    public static  String STATUS_UPLOADED = "uploaded";

    /**
     * SubTaskType: info / media
     */
    private String INFO_TYPE = "info";
    private String MEDIA_TYPE = "media";

    /**
     * Of these status values, only STATUS_UPLOADING changes behaviour here: it makes the rows
     * non-clickable through isClickableFromStatus.
     */
    private String status = STATUS_WAIT_UPLOAD;
    private String taskState;//sub-task taskState
    private String remark;//sub-task refuse reason

    private RecyclerViewExtended mRecyclerViewExtended;
    private LinearLayoutManager mLayoutManager;
    private TemplateItemAdapter mViewAdapter;

    private boolean mReadOnly;

    protected TextView mSave;
    protected TextView mSaveDraft;


    /**
     * Gates notifySubTemplateRenderChanged. It becomes true at the end of onCreateView and false
     * again in onDestroyView and onDestroy.
     */
    private boolean hasCreateView = false;

    /**
     * The ContentObserver posts onChange through this handler, so the button state changes on the
     * thread that created the fragment.
     */
    private Handler mHandler = new Handler();
    private boolean isUploading = false;
    private boolean isSubmitting = false;

    private SubTemplateDesc mSubTemplateDesc;//子模板数据

    private FragmentFactoryPartTemplateSupport templateSupport;

    private LinearLayout mFootView;

    //监听data改变 用来控制save的状态
    private ContentObserver mSubTemplateContentObserver;
    /**
     * Snapshot of mSubTemplateDesc.hashCode() taken at render time. The observer compares
     * currentHashCode against it to decide whether the data has been edited.
     */
    private int oldHashCode;
    private int currentHashCode;

    private String subTaskType = INFO_TYPE;
    private WidgetEventHandler.EventClickListener mEventClickListener = null;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        // Before onCreateView there is no adapter yet; the constructor there reads the status
        // stored on the line above.
        if(mViewAdapter != null){
            mViewAdapter.setClickable(isClickableFromStatus(status));
        }
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }


    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public TextView getSave() {
        return mSave;
    }

    public void setSave(TextView save) {
        mSave = save;
    }

    public FragmentFactoryPartTemplateSupport getTemplateSupport() {
        return templateSupport;
    }

    public void setTemplateSupport(FragmentFactoryPartTemplateSupport templateSupport) {
        this.templateSupport = templateSupport;
    }

    public void renderSubTemplateDesc(SubTemplateDesc subTemplateDesc) {
        mSubTemplateDesc = subTemplateDesc;
        // Renders at once only if the view already exists; otherwise onViewCreated does it later.
        notifySubTemplateRenderChanged();
    }

    public void setWidgetEventOnClickListener(WidgetEventHandler.EventClickListener eventClickListener) {
        this.mEventClickListener = eventClickListener;
    }


    /**
     * recyclerView adapter
     */
    public static class TemplateItemAdapter extends RecyclerView.Adapter<TemplateItemViewHolder> {

        private SlkTemplateStepFragment mSlkTemplateStepFragment;
        public SubTemplateDesc mSubTemplateDesc;

        /**
         * Flat adapter list built by setSubTemplateDesc. It stays null until a sub-template with
         * at least one group arrives, and then getItemCount reports 0.
         */
        private ArrayList<ComponentDesc> mComponents = null;
        private boolean isValidationMode = false;
        private boolean isClickable = true;
        /**
         * Cleared by getFirstNotValidatePosition once it finds an invalid row, so onClick sets it
         * back to true before each lookup.
         */
        private boolean isNeedVerifyPosition = true;
        private ViewData mViewData;

        public TemplateItemAdapter(SlkTemplateStepFragment factoryPartTemplate,boolean isClickable){
            mSlkTemplateStepFragment=factoryPartTemplate;
            this.isClickable= isClickable;
        }

        public void setNeedVerifyPosition(boolean needVerifyPosition){
            isNeedVerifyPosition = needVerifyPosition;
        }

        public boolean doValidation() {
            // With no sub-template, validation counts as passed.
            return mSubTemplateDesc == null? true : mSubTemplateDesc.doDataValidation();
        }

        public void setValidationMode(boolean isValidationMode) {
            this.isValidationMode = isValidationMode;
        }

        public void setClickable(boolean clickable) {
            isClickable = clickable;
        }

        public void setSubTemplateDesc(SubTemplateDesc subTemplateDesc) {
            this.mSubTemplateDesc = subTemplateDesc;
            // flatten groups and their children into one list
            if(mSubTemplateDesc != null){
                // Example: group G1 holds [a, b] and group G2 holds [c]; the list becomes [G1, a,
                // b, G2, c]. Adapter positions index this list, group rows included, and null
                // groups are skipped.
                ArrayList<ComponentDesc> crea = new ArrayList<>();
                int childrenSize =  mSubTemplateDesc.getChildren() == null? 0 : mSubTemplateDesc.getChildren().size();
                if(childrenSize > 0){
                    List<GroupDesc> chr = mSubTemplateDesc.getChildren();
                    for (GroupDesc groupDesc : chr){
                        if(groupDesc == null){
                            continue;
                        }
                        crea.add(groupDesc);
                        List<ComponentDesc> cChr = groupDesc.getChildren();
                        if(cChr != null){
                            crea.addAll(cChr);
                        }
                    }
                    mComponents = crea;
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public TemplateItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return  new TemplateItemViewHolder(WidgetTemplateItemManager.getTemplateViewByViewType(parent,viewType));
        }

        @Override
        public void onBindViewHolder(TemplateItemViewHolder holder, int position) {

            // mComponents is indexed without a null check below, so this relies on
            // mSubTemplateDesc being set only together with a built list.
            if (position < 0 || mSubTemplateDesc == null || holder == null) {
                return;
            }

            //将数据绑定到控件上
            ComponentDesc componentDesc;

            componentDesc = mComponents.get(position);

            if (componentDesc !=null) {
                holder.bindViewData(componentDesc, isValidationMode,isClickable);
            }
            // The listener is set again on every bind, so a recycled holder carries the fragment's
            // current listener rather than an old one.
            holder.setWidgetEventOnClickListener(mSlkTemplateStepFragment.mEventClickListener);
        }

        /**
         * Counts rows up to the first non-group row that fails validation and returns that row's
         * adapter index. Example: for [G1, a, b] with only b invalid, the counter reaches 3 at b
         * and the method returns 2. If no row fails, or the flag is already false, the result is
         * size minus 1. An empty or null list gives -1.
         */
        public int getFirstNotValidatePosition() {
            int notValidPosition = 0;
            if (mComponents != null && mComponents.size() > 0) {
                for (ComponentDesc componentDesc : mComponents) {
                    notValidPosition += 1;
                    if (componentDesc.doDataValidation() == false && !(componentDesc instanceof GroupDesc) && isNeedVerifyPosition == true) {
                        isNeedVerifyPosition = false;
                        break;
                    }
                }
            }
            return notValidPosition - 1;
        }

        @Override
        public int getItemCount() {
            return mComponents==null? 0: mComponents.size();
        }

        @Override
        public int getItemViewType(int position) {
            ComponentDesc componentDesc = mComponents.get(position);
            return WidgetTemplateItemManager.getTemplateViewTypeByComponentDesc(componentDesc);
        }

        /**
         * get total component size of subtemplate
         */
        public int getTotalComponentSize(SubTemplateDesc subTemplateDesc) {
            int totalSize = 0;
            List<GroupDesc> chr = subTemplateDesc.getChildren();
            if (chr != null) {
                for (GroupDesc groupDesc : chr) {
                    totalSize += groupDesc.getChildrenSize();
                }
            }

            return totalSize;
        }


        /**
         * Maps an index over components only (group rows not counted) to a group and an offset
         * inside that group. Example: group sizes 2 and 3, position 3: group 0 leaves p = 1, which
         * is less than 3, so the result is groupIndex 1, groupPosition 1. Position 5 runs past the
         * last group with totalSize 5 <= 5, so it returns null. The same ViewData instance is
         * refilled on every call.
         */
        private ViewData getViewData(int position){
            ViewData returnData = null;
            synchronized (this){
                if (position < 0 || mSubTemplateDesc == null) {
                    return null;
                }
                List<GroupDesc> chr = mSubTemplateDesc.getChildren();

                if (chr == null) {
                    return null;
                }
                //遍历所有的groupDesc,将position成功减为小于0状态的groupPosition 就是该fragment下的group索引
                int p = position;
                int groupIndex = 0;
                GroupDesc groupDesc = null;
                int groupSize = 0;

                final int groupDescSizeInSubTemplateDesc = chr.size();
                int totalSize = 0;
                for (int i = 0; i < groupDescSizeInSubTemplateDesc; i++) {
                    groupIndex = i;
                    groupDesc = chr.get(i);
                    groupSize = groupDesc.getChildrenSize();
                    totalSize += groupSize;
                    if (p < groupSize) {
                        break;
                    }
                    p -= groupSize;
                }
                // 确保过滤越界以及总是命中最后一个groupDesc的问题
                int groupPosition = (((groupIndex + 1) >= groupDescSizeInSubTemplateDesc) && totalSize <= position) ? -1 : p;

                if (groupPosition == -1 || groupDesc == null)
                    return null;

                ComponentDesc chrDesc = groupDesc.getChildren().get(groupPosition);//widget位置索引

                if (mViewData == null)
                    mViewData = new ViewData();
                mViewData.groupIndex = groupIndex;
                mViewData.groupPosition = groupPosition;
                mViewData.groupSize = groupSize;
                mViewData.mComponentDesc = chrDesc;
                returnData = mViewData;
            }

            return returnData;
        }
    }

    public static class TemplateItemViewHolder extends RecyclerView.ViewHolder {
        public TemplateItemViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * The third argument receives the adapter's clickable flag. It is negated, so a clickable
         * row is taken out of read-only mode.
         */
        public void bindViewData(ComponentDesc componentDesc, boolean isValidationMod,boolean isReadOnly) {

            // Only item views that implement WidgetDataBinder receive data; other views are left
            // as they were inflated.
            if(itemView instanceof  WidgetDataBinder) {
                WidgetDataBinder dataBinder = (WidgetDataBinder) itemView;
                dataBinder.setDataValidationMode(isValidationMod);
                dataBinder.bindData(componentDesc);
                dataBinder.changeReadOnlyMode(!isReadOnly);
            }

        }

        public void setWidgetEventOnClickListener(WidgetEventHandler.EventClickListener eventClickListener){
            if(itemView instanceof  WidgetEventHandler){
                WidgetEventHandler eventHandler = (WidgetEventHandler) itemView;
                eventHandler.setEventClickListener(eventClickListener);
            }
        }

    }

    /**
     * config Ui
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View resultView =  inflater.inflate(R.layout.fragment_factory_part_template,container,false);

        /**recyclerView Init*/
        mRecyclerViewExtended = (RecyclerViewExtended)resultView.findViewById(R.id.recycler_view);


        //empty view
        mRecyclerViewExtended.setEmptyView(inflater.inflate(R.layout.item_factory_part_template_empty, null));
        //layoutManager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewExtended.setLayoutManager(mLayoutManager);
        //分割线
        mRecyclerViewExtended.addItemDecoration(new DividerItemDecoration(getActivity()));

        // Clickability is computed from status and mReadOnly as they stand at this moment. Later
        // calls to setStatus update it, but later calls to setReadOnly do not.
        mViewAdapter = new TemplateItemAdapter(this,isClickableFromStatus(status));
        mRecyclerViewExtended.setAdapter(mViewAdapter);

        /**footView*/
        mFootView = (LinearLayout)resultView.findViewById(R.id.step_template_foot_view);
        // The footer is hidden only here, so setReadOnly has to come before the view is created.
        if(mReadOnly) {
            mFootView.setVisibility(View.GONE);
        }

        mSaveDraft = (TextView) resultView.findViewById(R.id.template_factory_uncheck_v);
        mSave = (TextView) resultView.findViewById(R.id.template_factory_check_v);
        mSaveDraft.setOnClickListener(this);
        mSave.setOnClickListener(this);

        // Set last, so that the render triggered from onViewCreated finds the recycler view, the
        // adapter and the buttons already in place.
        setHasCreateView(true);
        return  resultView;
    }

    private synchronized void  setHasCreateView(boolean hasCreateView){
        this.hasCreateView = hasCreateView;
    }




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Renders any sub-template that arrived before the view existed.
        notifySubTemplateRenderChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHasCreateView(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setHasCreateView(false);
        // Unregistering needs the activity's ContentResolver, and getActivity can be null at this
        // point.
        if (mSubTemplateContentObserver != null && getActivity() != null ) {
            getActivity().getContentResolver().unregisterContentObserver(mSubTemplateContentObserver);
        }
        if (mHandler != null ) {
            mHandler = null;
        }
    }

    /**
     * Each call that reaches the RETURN branch with a non-empty remark adds a new header view. The
     * adapter receives the data last, after any header has been added.
     */
    private void notifySubTemplateRenderChanged(){

        if(hasCreateView){
            //数据源有效才进行渲染
            if(mSubTemplateDesc != null){
                //init oldHashCode
                oldHashCode = mSubTemplateDesc.hashCode();

                // A finished sub-template starts with both buttons disabled. They are enabled only
                // after the data actually changes.
                if(TextUtils.equals(mSubTemplateDesc.getState(), "DONE") ){

                    setSaveActionStatus(false);

                    //监听data
                    if (mSubTemplateContentObserver != null) {
                        // Drops the observer from an earlier render so that only one stays
                        // registered.
                        getActivity().getContentResolver().unregisterContentObserver(mSubTemplateContentObserver);
                    }
                    // On each notification to the change URI, compares the current hashCode with
                    // the snapshot. On the first difference it enables the buttons and unregisters
                    // itself, so it acts at most once per render.
                    mSubTemplateContentObserver = new ContentObserver(mHandler) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            currentHashCode = mSubTemplateDesc.hashCode();
                            if (oldHashCode != currentHashCode) {
                                setSaveActionStatus(true);
                                getActivity().getContentResolver().unregisterContentObserver(mSubTemplateContentObserver);
                                oldHashCode = currentHashCode;
                            }
                        }
                    };

                    // Passing false for notifyForDescendants limits the observer to this exact
                    // URI.
                    getActivity().getContentResolver().registerContentObserver(URIConstants._URI_SUB_TEMPLATE_CHANGE, false, mSubTemplateContentObserver);
                }else{
                    // Any other state can be saved straight away.
                    setSaveActionStatus(true);
                }

                // 退回时显示备注
                if(taskState != null && TextUtils.equals("RETURN", taskState)){
                    if (!TextUtils.isEmpty(remark)) {
                        //添加header
                        TextExtandAbleView remarkView = new TextExtandAbleView(getActivity());
                        remarkView.setText(remark);
                        mRecyclerViewExtended.addHeaderView(remarkView);
                    }
                }
                mViewAdapter.setSubTemplateDesc(mSubTemplateDesc);

            }
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.template_factory_check_v){
            if(mViewAdapter != null){
                // Validation failure: validation mode makes the widgets show their errors on
                // rebind, and the list scrolls so the first invalid component sits at the top
                // (offset 0).
                if(!mViewAdapter.doValidation()){
                    //to validation
                    mViewAdapter.setValidationMode(true);
                    mViewAdapter.setNeedVerifyPosition(true);
                    mViewAdapter.notifyDataSetChanged();
                    if(mViewAdapter.isValidationMode){
                        int position = mViewAdapter.getFirstNotValidatePosition();
                        RecyclerView.LayoutManager layoutManager =  mRecyclerViewExtended.getLayoutManager();
                        if(layoutManager instanceof LinearLayoutManager){
                            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                        }
                    }

                    // Returns before reaching the host, so an invalid form is never passed to
                    // saveDraftDone.
                    return;
                }else{
                    // Valid data: the rows are locked against further edits before the host
                    // finishes the save.
                    mViewAdapter.setClickable(false);
                }
                mViewAdapter.notifyDataSetChanged();
            }
            if(getTemplateSupport() != null){
                getTemplateSupport().saveDraftDone();
            }
        }else if(id == R.id.template_factory_uncheck_v){
            // Saving a draft skips validation entirely.
            if(getTemplateSupport() != null){
                getTemplateSupport().saveDraft();
            }
        }

    }

    /**
     * Shows a message with only an OK label, because the title and the cancel label are empty. The
     * click listener is empty, so pressing OK triggers no further action here.
     */
    public void dialog(String content){

        DialogConfirm mDialog = new DialogConfirm(getActivity());

        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int index) {

            }
        });

        mDialog.setCancelLabel("");
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setCustomTitle("");
        mDialog.setTextContent(content);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    public void notifyChanged() {
        if (mViewAdapter != null) {
            mViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Result holder for getViewData. One instance per adapter is reused, so its values change on
     * the next call.
     */
    private static final class ViewData {
        int groupIndex = 0;

        int groupPosition;

        int groupSize;

        ComponentDesc mComponentDesc = null;
    }


    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private static final int drawableResourceId = R.drawable.divide_task_factory_template_whole_n1_6;
        private Drawable mDivider;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(drawableResourceId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView v = new RecyclerView(parent.getContext());
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // The divider starts below the child's bottom margin and is exactly as tall as the
                // drawable, which matches the space reserved in getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Reserves the divider height below every item, the last item included.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    public interface FragmentFactoryPartTemplateSupport{
        void saveDraft();

        void saveDraftDone();

        void setResult();
    }
    /**
     * Both footer buttons are always enabled or disabled together.
     */
    private void setSaveActionStatus(boolean status){
        mSaveDraft.setEnabled(status);
        mSave.setEnabled(status);
    }
    /**
     * A row is clickable only when the sub-task is not uploading and the fragment is not
     * read-only.
     */
    private boolean isClickableFromStatus(String status){
        //Uploading
        return !TextUtils.equals(STATUS_UPLOADING,status)
                && !mReadOnly;
    }
}
