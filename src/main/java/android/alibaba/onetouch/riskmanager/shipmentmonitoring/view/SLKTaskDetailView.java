/*
 * Renders a shipment-monitoring task detail screen from a TaskDetailViewModel and passes user
 * actions to a registered controller. Construction inflates the layout once and caches its child
 * views. registerObserver supplies the controller of type T, and render stores the view model,
 * pushes its values into the views and hides rows whose data is empty. Click and long-click
 * handlers read the stored view model to decide what to do: reject, forward, start and booking
 * actions go to the controller, while phone rows build a bottom menu of digit-only numbers and
 * open the system dialer for the chosen one. Until a controller is registered, every click and
 * long click is ignored.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.base.activity.ActivityListItem;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.model.ListItemDesc;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.utils.ViewStyleHelper;
import com.alibaba.android.riskmanager.component.view.view.TaskTitleItemDescListView;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ContactBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.DetailBlocksBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ItemsBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.OtherContactBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ThirdPartyKeyMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click and long-click listener for every interactive child and dispatches on
 * view id in onClick and onLongClick; T fixes which controller interface receives the actions.
 */
public class SLKTaskDetailView<T extends ITaskDetailConcat.ITaskDetailController> extends FrameLayout implements View.OnClickListener, View.OnLongClickListener{
    public static final String TAG = "SLKTaskDetailView";
    /**
     * EACH_SEP separates a label from its number and PHONE_SEP separates entries in the owner
     * phone text; onCallPhoneAction() splits that same text on these separators, so changing
     * either one also changes how the text is parsed back.
     */
    public static final String EACH_SEP = " ";
    public static final String PHONE_SEP = ",";

    /**
     * Set once by init so the layout is inflated and the views are looked up only a single time,
     * even though every constructor calls init.
     */
    public boolean inited = false;
    private LayoutInflater mLayoutInflater;

    private TextView mTextViewTaskName;
    private TextView mTextViewTaskNumber;
    private TextView mTextViewTaskAddress;
    private TextView mTextViewTaskOwnerPhoneNumber;
    private TextView mTextViewPhonesOther;//其他电话
    private TextView mTextViewForwardTaskTips;//立即转单底下的提示
    private TextView mForwardRemarkTips;//立即转单底下的提示
    private TextView mTextViewTaskTime;
    private ViewGroup mLinearLayoutCenterBar;
    private View mTextViewRejectTask;
    private View mTextViewForwardTask;
    private TaskTitleItemDescListView mStatusFlowsList;
    private LinearLayout mLinearLayoutFooterBar;
    private TextView mTextViewStartTask;
    private TextView mTextViewOrderTime;
    private TextView mTextViewOrderTimeModify;
    private RelativeLayout rlOrderTime;
    private DialogConfirm mDialogConfirm;
    private LinearLayout mDetailBlocks;
    private LinearLayout mContactPersonInfo;
    private View mDashline;
    private View mTaskPhonesLine;
    private View mPhoneDash;
    private View mThirdPartyContactPersonInfo;
    private TextView mContactPersonName;
    private TextView mContactPersonPhone;
    private TextView mContactTime;
    private TextView mRemark;
    private TextView mOtherContactPerson;
    private RelativeLayout mContactPersonRl;
    private RelativeLayout mContactTimeRl;
    private RelativeLayout mRemarkRl;
    private RelativeLayout mOtherContactRl;
    /**
     * Last model passed to render; click handlers null-check it because a click can arrive before
     * the first render. It is package-private, so other classes in this package can read it.
     */
    TaskDetailViewModel viewModel;

    /**
     * Controller set by registerObserver; while it is null, onClick does nothing and onLongClick
     * returns false.
     */
    private T mPresent;


    private Context mContext;

    /**
     * Each constructor stores the context and runs init, so a view created from code or inflated
     * from XML gets the same cached children.
     */
    public SLKTaskDetailView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SLKTaskDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SLKTaskDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public SLKTaskDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    public TextView getTextViewOrderTime() {
        return mTextViewOrderTime;
    }

    /**
     * Inflates view_slk_task_detail into this FrameLayout and caches its children; the listeners
     * wired here route taps on the owner phone, contact phone, other phones, reject, forward,
     * start and booking-time views back to onClick, and long presses on the booking row to
     * onLongClick.
     */
    protected void init() {
        if (!inited) {
            inited = !inited;
            LayoutInflater.from(getContext()).inflate(R.layout.view_slk_task_detail, this, true);
            mTextViewTaskName = (TextView)findViewById(R.id.task_name);
            mTextViewTaskNumber = (TextView)findViewById(R.id.task_number);
            mTextViewTaskTime = (TextView) findViewById(R.id.task_time);
            mContactPersonInfo = (LinearLayout) findViewById(R.id.contact_person_info);
            mTextViewTaskAddress = (TextView)findViewById(R.id.task_address);
            mTextViewTaskOwnerPhoneNumber = (TextView)findViewById(R.id.task_phone_number);
            mTextViewTaskOwnerPhoneNumber.setOnClickListener(this);
            mDashline = findViewById(R.id.dash_line);

            //第三方处理事件的详情显示
            mThirdPartyContactPersonInfo = findViewById(R.id.third_party_contact_person_info);
            mContactPersonRl = (RelativeLayout) findViewById(R.id.rl_contact_person);
            mContactPersonName = (TextView) findViewById(R.id.tv_contact_person_name);
            mContactPersonPhone = (TextView) findViewById(R.id.tv_contact_person_phone);
            mContactTimeRl = (RelativeLayout) findViewById(R.id.rl_contact_time);
            mContactPersonPhone.setOnClickListener(this);
            mContactTime = (TextView) findViewById(R.id.tv_contact_time);
            mRemarkRl = (RelativeLayout) findViewById(R.id.rl_remark);
            mRemark = (TextView) findViewById(R.id.tv_remark);
            mOtherContactRl = (RelativeLayout) findViewById(R.id.rl_other_contact_person);
            mOtherContactPerson = (TextView) findViewById(R.id.tv_other_contact_person);

            //其他电话的显示
            mTextViewPhonesOther = (TextView) findViewById(R.id.task_phones_other);
            mTextViewPhonesOther.setOnClickListener(this);
            mTaskPhonesLine = findViewById(R.id.task_phones_other_line);
            mPhoneDash = findViewById(R.id.phone_dash);
            // Draws the phone and address dash dividers with a software layer, since hardware
            // acceleration does not draw dash effects on some Android versions.
            mPhoneDash.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            findViewById(R.id.address_dash).setLayerType(View.LAYER_TYPE_SOFTWARE,null);

            mLinearLayoutCenterBar = (LinearLayout)findViewById(R.id.center_bar);
            mTextViewRejectTask = findViewById(R.id.reject_task);
            mTextViewRejectTask.setOnClickListener(this);
            mTextViewForwardTask = findViewById(R.id.forward_task);
            mTextViewForwardTask.setOnClickListener(this);
            mTextViewForwardTaskTips = (TextView)findViewById(R.id.forward_task_tips_tv);
            mForwardRemarkTips = (TextView)findViewById(R.id.good_forward_remark_tv);
            mStatusFlowsList = (TaskTitleItemDescListView) findViewById(R.id.detail_status_flow_titledlist);
            mDetailBlocks = (LinearLayout) findViewById(R.id.detail_blocks);

            mLinearLayoutFooterBar = (LinearLayout)findViewById(R.id.footer_bar);
            mTextViewStartTask = (TextView)findViewById(R.id.start_task);
            mTextViewStartTask.setOnClickListener(this);
            rlOrderTime = (RelativeLayout)findViewById(R.id.rl_order_time);
            rlOrderTime.setOnClickListener(this);
            rlOrderTime.setOnLongClickListener(this);
            mTextViewOrderTime = (TextView)findViewById(R.id.order_time);
            mTextViewOrderTimeModify = (TextView)findViewById(R.id.order_time_modify);
        }
    }

    /**
     * Stores the controller that receives actions; it must be called before any click has an
     * effect, and a later call replaces the earlier controller.
     */
    public void  registerObserver(T presentTaskDetail){
        mPresent = presentTaskDetail;
    }


    @Override
    public void onClick(View v) {
        // Without a controller nothing runs here, not even the dial menus.
        if(mPresent != null) {
            int id = v.getId();
            if (id == R.id.reject_task) {
                mPresent.actionReject();
            } else if (id == R.id.forward_task) {
                mPresent.actionForward();
            } else if (id == R.id.rl_order_time) {
                // Booking taps are forwarded only while the model reports the booking time as
                // enabled; render also sets the row's clickability from the same flag.
                if(viewModel != null && viewModel.isOrderTimeEnable()) {
                    mPresent.actionOrder();
                }
            } else if (id == R.id.start_task) {
                mPresent.actionStart();
            } else if (id == R.id.task_phone_number) {
                // The controller is told first, then a dial menu is built: from the structured
                // contact list when it has entries, otherwise by parsing the number text shown in
                // the owner phone view.
                mPresent.actionConnect();
                if(viewModel != null && viewModel.getContactBeanList() != null && viewModel.getContactBeanList().size() > 0){
                    onCallContacts(viewModel.getContactBeanList());
                }else{
                    onCallPhoneAction();
                }
            } else if (id == R.id.task_phones_other) {
                // The menu for other phones comes from the getContractList entries, turned into
                // name and number pairs by onCallPhones.
                mPresent.actionConnectOthers();
                if(viewModel!=null&&viewModel.getContractList()!=null&&viewModel.getContractList().size()>0){
                    onCallPhones(viewModel.getContractList());
                }
            } else if (id == R.id.tv_other_contact_person) {
                if (viewModel!=null && viewModel.thirdPartyKeyMsg!=null && viewModel.thirdPartyKeyMsg.otherContacts!=null){
                    onCallPhone(viewModel.thirdPartyKeyMsg.otherContacts);
                }
            } else if (id == R.id.tv_contact_person_phone) {
                if (viewModel!=null && viewModel.thirdPartyKeyMsg!=null && viewModel.thirdPartyKeyMsg.contactsPhone!=null){
                    onMakePhoneCallAction(viewModel.thirdPartyKeyMsg.contactsPhone);
                }
            } else if(v.getTag() instanceof DetailBlocksBean) {
                DetailBlocksBean item = (DetailBlocksBean) v.getTag();
                ArrayList<ArrayList<ListItemDesc>> lists = new ArrayList<>();
                ArrayList<String> titles = new ArrayList<>();
                // Opens a list screen with one list and one title per item of the block. Example:
                // a block titled Goods with three items opens the screen with three lists and the
                // heading Goods(3).
                for(ItemsBean itemEles : item.getItems()) {
                    lists.add(itemEles.getItemEles());
                    titles.add(itemEles.getTitle());
                }
                ActivityListItem.start(getContext(), lists, titles, item.getTitle() + "(" + lists.size() + ")", "");
            }
        }
    }

    /**
     * Stores the model and fills the sections in order: header texts, owner phones, other phones,
     * third-party contacts, forward actions, status flow, detail blocks, booking time and action
     * bars. The model must not be null, since its getters are called without a check.
     */
    public void render(TaskDetailViewModel viewModel) {
        this.viewModel = viewModel;
        bindTextView(mTextViewTaskName, viewModel.getName());
        bindTextView(mTextViewTaskNumber, viewModel.getSubName());
        bindTextView(mTextViewTaskTime, viewModel.getTime());
        // getTimeColorRes must return a color resource id, because it is resolved through
        // getResources.
        mTextViewTaskTime.setTextColor(getResources().getColor(viewModel.getTimeColorRes()));

        // An empty address shows '-' instead of hiding the row the way bindTextView would.
        mTextViewTaskAddress.setText(TextUtils.isEmpty(viewModel.getAddress()) ? "-" : viewModel.getAddress());
        //更新 mTextViewTaskOwnerPhoneNumber
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Legacy format: phones is a flat list in which labels and numbers alternate, and only
        // digit-only entries are colored. Example: ['Owner','13800000000','Agent','13900000000']
        // builds 'Owner 13800000000 ,Agent 13900000000 ' with both numbers colored; a comma goes
        // before an entry whenever the previous entry was all digits, and an entry is skipped when
        // the one before it is empty.
        if(viewModel.getPhones() != null && viewModel.getPhones().size() != 0){
            //历史格式：名称（说明）：号码
            for (int i = 0; i < viewModel.getPhones().size(); i++) {
                // 前一项为空时跳过当前项
                if(i > 0 && TextUtils.isEmpty(viewModel.getPhones().get(i - 1))) {
                    continue;
                }
                if(i > 0 && TextUtils.isDigitsOnly(viewModel.getPhones().get(i - 1))) {
                    sb.append(PHONE_SEP);
                }
                if (StringUtils.isNotEmpty(viewModel.getPhones().get(i))) {

                    // Despite the names, the span covers this whole entry without its trailing
                    // separator, and it is applied only when the entry is all digits.
                    int nameStart = sb.length();
                    int phoneStart = nameStart + viewModel.getPhones().get(i).length();
                    sb.append(viewModel.getPhones().get(i) + EACH_SEP);
                    if(TextUtils.isDigitsOnly(viewModel.getPhones().get(i))) {
                        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B2_4)), nameStart, phoneStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }else{
            //新格式：名称 号码，num初始为0
            int num = 0;
            // New format: each contact with both a name and a phone adds 'name phone' with only
            // the phone colored, and a comma follows while num, the count written so far, is below
            // the list size minus one. Example: contacts A/111 and B/222 give 'A 111,B 222'.
            if(viewModel.getContactBeanList() !=null&&viewModel.getContactBeanList().size()>0){
                for(ContactBean contactBean:viewModel.getContactBeanList()){
                    if(TextUtils.isEmpty(contactBean.getName())||TextUtils.isEmpty(contactBean.getPhone())) continue;
                    sb.append(contactBean.getName());
                    sb.append(EACH_SEP);
                    int phoneStart = sb.length();
                    int phoneEnd = phoneStart + contactBean.getPhone().length();
                    sb.append(contactBean.getPhone());
                    sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B2_4)), phoneStart, phoneEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(num<viewModel.getContactBeanList().size()-1) {
                        sb.append(PHONE_SEP);
                    }
                    num = num+1;
                }
            }
        }


        // An empty result hides the owner phone row and its dash; a non-empty one also shows the
        // shared dash line.
        if(TextUtils.isEmpty(sb)) {
            mTextViewTaskOwnerPhoneNumber.setVisibility(View.GONE);
            mPhoneDash.setVisibility(View.GONE);
        } else {
            mTextViewTaskOwnerPhoneNumber.setVisibility(View.VISIBLE);
            mDashline.setVisibility(View.VISIBLE);
            mPhoneDash.setVisibility(View.VISIBLE);
            mTextViewTaskOwnerPhoneNumber.setText(sb);
        }
        // Only visibility is set here; the other numbers are read from the model when the row is
        // tapped.
        if (viewModel.getContractList() == null || viewModel.getContractList().isEmpty()) {
            mTextViewPhonesOther.setVisibility(View.GONE);
            mTaskPhonesLine.setVisibility(View.GONE);
        } else {
            mTextViewPhonesOther.setVisibility(View.VISIBLE);
            mTaskPhonesLine.setVisibility(View.VISIBLE);
        }

        //如果为第三方任务，换布局显示
        if (viewModel.isThirdParty){
            mThirdPartyContactPersonInfo.setVisibility(View.VISIBLE);
            mContactPersonInfo.setVisibility(View.GONE);
            if (viewModel.getThirdPartyKeyMsg() != null) {
                ThirdPartyKeyMsg thirdPartyKeyMsg = viewModel.getThirdPartyKeyMsg();
                if (thirdPartyKeyMsg.contactName == null && thirdPartyKeyMsg.contactsPhone == null) {
                    mContactPersonRl.setVisibility(View.GONE);
                } else {
                    mContactPersonName.setText(thirdPartyKeyMsg.contactName);
                    mContactPersonPhone.setText(thirdPartyKeyMsg.contactsPhone);
                }
                if (thirdPartyKeyMsg.concertCheckingTime != null) {
                    mContactTime.setText(thirdPartyKeyMsg.concertCheckingTime);
                } else {
                    mContactTimeRl.setVisibility(View.GONE);
                }
                if (thirdPartyKeyMsg.reason != null) {
                    mRemark.setText(thirdPartyKeyMsg.reason);
                } else {
                    mRemarkRl.setVisibility(View.GONE);
                }
                List<OtherContactBean> otherContactBeanList = thirdPartyKeyMsg.otherContacts;
                // Other contacts are shown as their contact types joined by '、', with the
                // substring cutting off the final separator; for example, types Buyer and Agent
                // give 'Buyer、Agent'. Tapping the text opens a menu of their phones through
                // onCallPhone.
                if(otherContactBeanList != null && otherContactBeanList.size()>0){
                    StringBuilder sbTemp = new StringBuilder();
                    mOtherContactPerson.setVisibility(View.VISIBLE);
                    for(OtherContactBean otherContactBean : otherContactBeanList){
                        sbTemp.append(otherContactBean.contactType).append("、");
                    }
                    String conactTypes = sbTemp.toString();
                    mOtherContactPerson.setText(conactTypes.substring(0,conactTypes.length()-1));
                    mOtherContactPerson.setOnClickListener(this);
                } else {
                    mOtherContactPerson.setVisibility(View.GONE);
                }
            }
        } else {
            mThirdPartyContactPersonInfo.setVisibility(View.GONE);
            mContactPersonInfo.setVisibility(View.VISIBLE);
        }

        mTextViewRejectTask.setEnabled(viewModel.isRejectTaskEnable());

        //显示立即转单下的提示
        if(!TextUtils.isEmpty(viewModel.getForwardRemark())) {
            // The remark tip is shown with link styling only when the model has remark text.
            mForwardRemarkTips.setText(viewModel.getForwardRemark());
            mForwardRemarkTips.setVisibility(View.VISIBLE);
            ViewStyleHelper.setTextViewLinkStyle(mForwardRemarkTips);
        }else{
            mForwardRemarkTips.setVisibility(View.GONE);
        }
        // The forward container appears only when the task offers forwarding. The tip under the
        // button appears only when forwarding is enabled and the task type is 'good', and its text
        // depends on whether forwarding between colleagues is available.
        if(viewModel.isHasForward()) {
            findViewById(R.id.forward_task_container).setVisibility(VISIBLE);
            mTextViewForwardTask.setEnabled(viewModel.isForwardTaskEnable());
            if (viewModel.isForwardTaskEnable() && viewModel.getTaskType().equals("good")) {
                if (viewModel.isHasBtwPartForward()) {
                    mTextViewForwardTaskTips.setText(getResources().getString(R.string.otp_task_detail_action_forward_colleague));
                } else {
                    mTextViewForwardTaskTips.setText(getResources().getString(R.string.otp_task_detail_action_forward_other_partner));
                }
                mTextViewForwardTaskTips.setVisibility(VISIBLE);
            } else {
                mTextViewForwardTaskTips.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.forward_task_container).setVisibility(GONE);
        }

        // The status flow list gets the fixed title and the model's flow items;
        // TaskTitleItemDescListView lays them out.
        mStatusFlowsList.renderItems(getContext().getString(R.string.otp_task_detail_status_flow_title), viewModel.getStatusFlow());

        //客户详情为列表
        if(viewModel.detailBlocks != null && viewModel.detailBlocks.size() > 0) {
            // Old block views are removed before rebuilding, so repeated renders with blocks do
            // not stack copies.
            if(mDetailBlocks != null)
                mDetailBlocks.removeAllViews();
            for(DetailBlocksBean item: viewModel.detailBlocks) {
                TaskTitleItemDescListView block = new TaskTitleItemDescListView(getContext());
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                block.setLayoutParams(params);
                List<ItemsBean> itemsBeanList = item.getItems();
                // A block with no items, or whose first item has no elements, adds no view. Only
                // the first item's elements are shown inline. With more than one item the title
                // gets a count, for example 'Goods(3)', plus a 更多 link tagged with the block bean,
                // which the tag branch in onClick handles.
                if(itemsBeanList != null && itemsBeanList.size() > 0 && item.getItems().get(0).getItemEles() != null) {
                    int count = itemsBeanList.size();
                    if(count > 1) {
                        block.renderItems(item.getTitle() + "(" + count + ")", item.getItems().get(0).getItemEles(), true,"更多");
                        block.setMoreClick(this);
                        block.getMoreTv().setTag(item);
                    } else {
                        block.renderItems(item.getTitle(), item.getItems().get(0).getItemEles());
                    }
                    mDetailBlocks.addView(block);
                }
            }
        }

        // The phone builder is emptied here; the booking-time text uses its own builder.
        sb.clear();
        sb.clearSpans();
        // An empty or '0' booking time leaves the text blank so that the hint shows. Otherwise the
        // getOrderTimeAbove label comes first, followed by the time in B1_6 color; for example,
        // the label 'Booked: ' and the time '10:00' give 'Booked: 10:00' with only '10:00'
        // colored.
        if(!TextUtils.isEmpty(viewModel.getOrderTime()) && !TextUtils.equals("0",viewModel.getOrderTime())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(String.valueOf(viewModel.getOrderTimeAbove()));
            int start = builder.length();
            builder.append(String.valueOf(viewModel.getOrderTime()));
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B1_6)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewOrderTime.setText(builder);
        } else {
            mTextViewOrderTime.setText("");
        }
        mTextViewOrderTime.setHint(viewModel.getOrderTimeHint());

        // Click and long-click availability follow the model; onClick and onLongClick check the
        // same flags again before they act.
        rlOrderTime.setClickable(viewModel.isOrderTimeEnable());
        rlOrderTime.setLongClickable(viewModel.orderTimeLongClickable);

        // When the booking time is visible, the start button's weight drops to 0 so both share the
        // bar; when it is hidden, a weight of 1 lets the start button fill the row.
        if(viewModel.isOrderTimeVisiable()){
            mTextViewOrderTime.setVisibility(View.VISIBLE);
            ((android.widget.LinearLayout.LayoutParams) mTextViewStartTask.getLayoutParams()).weight = 0;
        } else {
            mTextViewOrderTime.setVisibility(View.GONE);
            ((android.widget.LinearLayout.LayoutParams) mTextViewStartTask.getLayoutParams()).weight = 1;
        }
        // The modify hint replaces the {{valid_time}} placeholder in the resource string with
        // orderTimeModify.
        if(viewModel.orderTimeLongClickable) {
            mTextViewOrderTimeModify.setVisibility(View.VISIBLE);
            mTextViewOrderTimeModify.setText(getResources().getString(R.string.apc_booking_change_sub_Hint).replace("{{valid_time}}", viewModel.orderTimeModify));
        } else {
            mTextViewOrderTimeModify.setVisibility(View.GONE);
        }

        // The button's text and enabled state come straight from the model, and the center and
        // footer bars follow their own visibility flags.
        mTextViewStartTask.setText(viewModel.getAction());
        mTextViewStartTask.setEnabled(viewModel.isActionEnable());

        mLinearLayoutCenterBar.setVisibility(viewModel.isCentenActionVisiable() ? View.VISIBLE : View.GONE);
        mLinearLayoutFooterBar.setVisibility(viewModel.isBottomActionVisiable() ? View.VISIBLE : View.GONE);
        // This block runs last. When orderTimeShow is set, it shows the modify hint even if the
        // long-click branch above hid it; when unset, it hides the booking row and the hint and
        // resets the start button's weight to 1.
        if (viewModel.orderTimeShow){
            rlOrderTime.setVisibility(View.VISIBLE);
            mTextViewOrderTimeModify.setVisibility(View.VISIBLE);
            mTextViewStartTask.setVisibility(View.VISIBLE);
        } else {
            rlOrderTime.setVisibility(View.GONE);
            mTextViewOrderTimeModify.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mTextViewStartTask.getLayoutParams()).weight = 1;
        }
    }

    /**
     * Shows tv with v when v is non-empty and hides it otherwise; the task time view is always
     * hidden when the RiskManagerContext task type is credit_survey, whatever its value.
     */
    protected void bindTextView(TextView tv, String v) {
        if(!TextUtils.isEmpty(v)) {
            tv.setText(v);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        if(tv.getId() == R.id.task_time && TextUtils.equals("credit_survey", RiskManagerContext.TASK_TYPE)) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Turns name and value items into menu entries, dropping null items and empty values, then
     * shows the dial menu.
     */
    protected void onCallPhones(List<ListItemDesc> phones){
        if(phones == null || phones.isEmpty()) return;
        ArrayList<KeyValue<String, String>> callList = new ArrayList<>();
        for(ListItemDesc item: phones){
            if(item == null || !StringUtils.isNotEmpty(item.getValue())) continue;
            callList.add(new KeyValue<>(item.getName(), item.getValue()));
        }
        onCallPhoneAction(callList);
    }

    /**
     * Each menu label joins type, name and phone with spaces, and the phone is the number dialed;
     * entries without a phone are skipped.
     */
    protected void onCallPhone(List<OtherContactBean> otherContactBeanList) {
        if(otherContactBeanList == null || otherContactBeanList.isEmpty()) return;
        ArrayList<KeyValue<String,String>> keyValueList = new ArrayList<>();
        for (OtherContactBean otherContactBean:otherContactBeanList){
            if (otherContactBean==null || !StringUtils.isNotEmpty(otherContactBean.contactTelephone)) continue;
            keyValueList.add(new KeyValue<>(otherContactBean.contactType+" "+otherContactBean.contactName+" "+otherContactBean.contactTelephone,otherContactBean.contactTelephone));
        }
        onCallPhoneAction(keyValueList);
    }
    /**
     * The label is the contact name and the dialed value is its phone; contacts without a phone
     * are skipped.
     */
    protected void onCallContacts(List<ContactBean> contacts){
        if(contacts == null || contacts.isEmpty()) return;
        ArrayList<KeyValue<String, String>> callList = new ArrayList<>();
        for(ContactBean item: contacts){
            if(item == null || !StringUtils.isNotEmpty(item.getPhone())) continue;
            callList.add(new KeyValue<>(item.getName(), item.getPhone()));
        }
        onCallPhoneAction(callList);
    }

    /**
     * Keeps only entries whose value is non-empty and all digits, storing each label and number at
     * the same index in two lists so the chosen menu position maps to its number. No dialog
     * appears if nothing is kept; a value such as '+86 138' is dropped because of the plus sign
     * and the space. nums must not be null.
     */
    protected void onCallPhoneAction(List<KeyValue<String, String>> nums) {
        final ArrayList<String> showList = new ArrayList<>();
        final ArrayList<String> callList = new ArrayList<>();
        for(int i = 0; i < nums.size(); i++) {
            if(StringUtils.isNotEmpty(nums.get(i).getValue()) && TextUtils.isDigitsOnly(nums.get(i).getValue())) {
                showList.add(nums.get(i).getKey());
                callList.add(nums.get(i).getValue());
            }
        }
        if(callList.size() > 0) {
            DialogBottomMenu dialog = new DialogBottomMenu(getContext());
            dialog.setItems(showList);
            dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                @Override
                public void onMenuSelected(DialogBottomMenu dialog, String value, int pos) {
                    onMakePhoneCallAction(callList.get(pos));
                }

                @Override
                public void onCancel(DialogBottomMenu dialog) {

                }
            });
            dialog.show();
        }
    }

    /**
     * Fallback for when no contact list exists: parses the owner phone text back into numbers.
     * Example: 'Owner 13800000000 ,Agent 13900000000 ' is trimmed and split on spaces into Owner,
     * 13800000000, ,Agent and 13900000000; commas are stripped, and only the two digit-only parts
     * are kept, each used as both label and number. The text reaching this path is in the legacy
     * format, because render builds the contact format only from a non-empty contact list.
     */
    protected void onCallPhoneAction() {
        String phones = mTextViewTaskOwnerPhoneNumber.getText().toString();
        if(TextUtils.isEmpty(phones)) return;
        String[] parts = phones.trim().split(EACH_SEP);
        ArrayList<KeyValue<String, String>> phoneList = new ArrayList<>();
        for(int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].replace(PHONE_SEP, "");
            if(TextUtils.isDigitsOnly(parts[i])){
                phoneList.add(new KeyValue<>(parts[i], parts[i]));
            }
        }
        onCallPhoneAction(phoneList);
    }

    /**
     * Opens the dialer prefilled with the number through ACTION_DIAL, which does not place the
     * call itself; on a device without a dialer the ActivityNotFoundException is only logged.
     * Empty numbers are ignored.
     */
    private void onMakePhoneCallAction(String phone) {
        if(!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning true for the booking row consumes the long press, so the normal click does not
     * fire as well; other views, or a missing controller or model, return false.
     */
    @Override
    public boolean onLongClick(View v) {
        if(mPresent != null) {
            if(v.getId() == R.id.rl_order_time && viewModel != null && viewModel.orderTimeLongClickable) {
                return onDisplayDialogConfirm();
            }
        }
        return false;
    }

    /**
     * Creates the confirm dialog on first use and reuses it after that; its listener calls
     * actionOrder for whatever which value the dialog reports. The isShowing check avoids showing
     * it a second time on repeated long presses, and the method always returns true so the long
     * press is consumed.
     */
    private boolean onDisplayDialogConfirm() {
        if(mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(getContext());
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    mPresent.actionOrder();
                }
            });
            mDialogConfirm.setConfirmLabel(getContext().getString(R.string.common_ok));
            mDialogConfirm.setTextContent(getContext().getString(R.string.apc_booking_change_actionsheet_title));
        }

        if(!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        return true;
    }
}
