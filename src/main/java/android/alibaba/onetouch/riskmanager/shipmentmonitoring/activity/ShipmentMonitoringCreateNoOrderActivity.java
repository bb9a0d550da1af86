/*
 * Screen that asks for a name before a non-order shipment task is created, and relays the task
 * result from the capture flow to its own caller. initBodyControl wires the OK and cancel buttons,
 * builds a header whose required-field mark is coloured, and runs a login authority check. OK
 * starts ShipmentMonitoringCaptureActivity.startForNoOrder with an empty string when validate
 * passes; otherwise it shows a one-button hint dialog. When a returning result carries a
 * TaskGoodStatusChangePasser, onTaskStatusResult sets it as this screen's result and finishes.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 非订单类新建
 */
@Deprecated
public class ShipmentMonitoringCreateNoOrderActivity extends ActivityParentSecondary implements View.OnClickListener {
    TextView mHeaderTv;
    EditText mNameEt;
    View mOkV;
    View mCancelV;
    /**
     * start launches this screen for result with REQUEST_CODE, so the caller matches its
     * onActivityResult against this value.
     */
    public final static int REQUEST_CODE=10001;
    public final static int RESPNCE_CODE=10002;
    public final static String TASK_ID="TASK_ID";
    DialogConfirm mDialogConfirm;

    public static void start(Activity act) {
        Intent intent = new Intent(act, ShipmentMonitoringCreateNoOrderActivity.class);
        act.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mHeaderTv=(TextView) findViewById(R.id.create_no_order_header);
        mNameEt=(EditText) findViewById(R.id.create_no_order_name);
        mOkV=findViewById(R.id.create_no_order_ok);
        mCancelV= findViewById(R.id.create_no_order_cancel);
        mOkV.setOnClickListener(this);
        mCancelV.setOnClickListener(this);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.message_shipment_task_noorder_new_input_name_header));
        // sp marks where the required-field mark starts, so the colour span covers only that mark.
        // A 10-character header plus a 1-character mark gives the span [10, 11).
        int sp = ssb.length();
        ssb.append(getString(R.string.action_shipment_task_new_header_necessary));
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_F2_3)), sp, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHeaderTv.setText(ssb);
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onTaskStatusResult(requestCode,resultCode,data);
    }

    //任务状态修改
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        // Every returning result goes through here, whatever the request code. When the helper
        // yields no passer, nothing happens and this screen stays open.
        TaskGoodStatusChangePasser passer = ActivityResultHelper.getResultTask(resultCode, data);
        if (passer != null) {
            Intent taskIntent = new Intent();
            ActivityResultHelper.setResultContinue(this, taskIntent, passer);
            finish();
        }
    }
    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipment_create_no_order;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_shipment_task_nonorder_create);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo==null){
            mPageTrackInfo=new PageTrackInfo(PAGE_NAME);
        }
        return mPageTrackInfo;
    }

    /**
     * Shared by getPageInfo and the "newTaskCancel" event, so both report under the same page.
     */
    public static final String PAGE_NAME = "OneTouchNewTask";

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.create_no_order_cancel) {
            finish();
        } else if (id == R.id.create_no_order_ok) {
            if(validate()){
                ShipmentMonitoringCaptureActivity.startForNoOrder(this,"");
            }else{
                onDisplayDialogConfirm();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(PAGE_NAME, "newTaskCancel", "", 0);
    }

    /**
     * The dialog is built once and reused, and the isShowing check stops repeated OK taps from
     * showing it twice. Its click listener does nothing, and callers ignore the return value,
     * which is always true.
     */
    private boolean onDisplayDialogConfirm(){
        if(mDialogConfirm==null){
            mDialogConfirm=new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int position) {
                }
            });
            mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            mDialogConfirm.setTextContent(getString(R.string.notification_shipment_task_input_name_hint));
        }
        if(!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        return true;
    }
    /**
     * True when StringUtils.isNotEmpty accepts the text typed in the name field. The name itself
     * is not passed on to the capture screen.
     */
    public boolean validate(){
        return StringUtils.isNotEmpty(mNameEt.getText().toString());
    }
}
