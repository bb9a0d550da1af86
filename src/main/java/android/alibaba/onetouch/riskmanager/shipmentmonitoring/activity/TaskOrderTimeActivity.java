/*
 * Lets the user pick an appointment date for a task and submit it. After the body is bound, a
 * posted runnable calls requestLoadingTime, whose network task reads server time and the task
 * detail to set the date picker's selectable range; picking a date enables confirm, and confirm
 * formats the date as yyyy-MM-dd and submits it through requestOrderTime. Expired, status-changed
 * and not-found task errors from either request, and a successful order, are written into the
 * shared result intent and shown in a dialog that then closes the screen. A false order result or
 * other order error shows a warning and keeps the screen; other loading errors swap the content
 * for a retry view.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.DateRangePickViewer;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import java.text.SimpleDateFormat;

@Deprecated
public class TaskOrderTimeActivity extends ActivityParentSecondary implements DateRangePickViewer.OnDateSelectListener, View.OnClickListener {

    private View mContentV;

    /**
     * The stub is inflated only on the first generic loading failure; mErrorV stays null until
     * then and is reused afterwards.
     */
    private ViewStub mErrorVs;
    private View mErrorV;

    protected DateRangePickViewer mDatePickViewer;

    private View mConfirmV;
    private View mCancelV;

    public static final String _TYPE_GOODS = "good";
    public static final String _TYPE_FACTORY = "factory";
    /**
     * Key of the long begin date passed on to orderTaskFactoryTime; when it is absent,
     * requestOrderTime reads 0.
     */
    public static final String _TASK_STATE_BEGIN_DATE = "_TASK_STATE_BEGIN_DATE";
    public static final String _TASK_ID = "task_id";
    public static final String _TASK_TYPE = "type";

    /**
     * Request code for startActivityForResult, distinct from the finish screen's 3.
     */
    public static final int REQUEST_CODE = 4;

    protected Intent mActivityResultIntent;

    /**
     * One dialog instance shared by showDialogAndFinished and showWarning; each call reconfigures
     * its labels, text and dismiss listener before showing it.
     */
    private DialogConfirm mDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window does not outlive the activity.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Goes straight to the parent's back handling, so only "backClick" is recorded for a
        // nav-icon tap.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "backPress", "", 0);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() != null) {
            if (!getIntent().hasExtra(_TASK_ID)) {

            }
        }
    }

    /**
     * Puts no begin date into the intent, so an order sent from a screen opened this way carries 0
     * as the begin date.
     */
    @Deprecated
    public static void startGood(Activity activity, String id) {
        Intent intent = new Intent(activity, TaskOrderTimeActivity.class);
        intent.putExtra(TaskOrderTimeActivity._TASK_ID, id);
        intent.putExtra(TaskOrderTimeActivity._TASK_TYPE, _TYPE_GOODS);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startFactory(Activity activity, String taskId, long stateBeginDate) {
        Intent intent = new Intent(activity, TaskOrderTimeActivity.class);
        intent.putExtra(TaskOrderTimeActivity._TASK_ID, taskId);
        intent.putExtra(TaskOrderTimeActivity._TASK_TYPE, _TYPE_FACTORY);
        intent.putExtra(TaskOrderTimeActivity._TASK_STATE_BEGIN_DATE, stateBeginDate);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    /**
     * Packs the task id and the submitted yyyy-MM-dd date into an order status object and stores
     * it on the shared result intent.
     */
    public void setTaskFactoryForwardedSuccessResult(String time) {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildOrder(null,
                getIntent().getStringExtra(_TASK_ID), time));
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();

        mContentV = findViewById(R.id.order_time_content_v);

        mErrorVs = (ViewStub) findViewById(R.id.id_view_stub_network_unavailable_display);

        mDatePickViewer = (DateRangePickViewer) findViewById(R.id.template_task_order_time_picker_v);
        mDatePickViewer.setOnDateSelectListener(this);

        mConfirmV = findViewById(R.id.template_task_order_time_confirm_v);
        mConfirmV.setOnClickListener(this);
        // Confirm stays disabled until onSelect reports a date, so a submit without a chosen date
        // cannot start.
        mConfirmV.setEnabled(false);

        mCancelV = findViewById(R.id.template_task_order_time_cancel_v);
        mCancelV.setOnClickListener(this);

        // Queued on the main thread so loading starts after the current setup returns instead of
        // inside initBodyControl.
        mCancelV.post(new Runnable() {
            @Override
            public void run() {
                requestLoadingTime();
            }
        });
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_order_time;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("task_factory_order_time");
        }
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.otp_order_time_title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This id belongs to the retry view in the inflated error layout; its listener is attached
        // only when that view is inflated in requestLoadingTime.
        if (id == R.id.id_refresh_network_unavailable_tips) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "errorClick", "", 0);
            requestLoadingTime();
        } else if (id == R.id.template_task_order_time_cancel_v) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "cancel", "", 0);
            finishActivity();
        } else if (id == R.id.template_task_order_time_confirm_v) {
            // Formats the picker's millisecond time with the default time zone into a zero-padded
            // year-month-day string, the form the server call receives.
            long time = mDatePickViewer.getSelectedTime();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String upLoadAppointTime = format.format(time);
            requestOrderTime(upLoadAppointTime);
        }
    }

    public void requestLoadingTime() {
        // Shows the loading dialog; onFinal of the task below dismisses it.
        showDialogLoading();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=start", 0);

        final String taskId = getIntent().getStringExtra(_TASK_ID);
        IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
        IAsyncWork.Task<KeyValue<Long, Long>> task = new IAsyncWork.Task<KeyValue<Long, Long>>() {
            @Override
            public KeyValue<Long, Long> onDo() throws Exception {
                // The end of the range is days limit plus 7 days after server time; e.g. a limit
                // of 3 gives (3 + 7) * 86,400,000 = 864,000,000 ms, ten days later. With a null
                // detail the end equals now, and the 0L branch makes the conditional long so the
                // product is computed in long arithmetic.
                long now = PlatformSupport.getBiz().getServerTimeStamp();
                TaskFactoryDetail detail = PlatformSupport.getBiz().getShipmentMonitoringTaskFactyDetail(taskId);

                // Selectable range: from server time until the task's day limit plus one week
                long end = now + (detail != null ? detail.getDaysLimit() + 7 : 0L) * 24 * 60 * 60 * 1000;
                return new KeyValue<Long, Long>(now, end);
            }

            @Override
            public void onThen(KeyValue<Long, Long> longLongKeyValue) {
                // Shows the content again and hides a retry view left from an earlier failure.
                mContentV.setVisibility(View.VISIBLE);
                mDatePickViewer.setSelectRange(longLongKeyValue.getKey(), longLongKeyValue.getValue());
                if (mErrorV != null) {
                    mErrorV.setVisibility(View.GONE);
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=success", 0);
            }

            @Override
            public void onError(Exception e) {
                // Each of the three task exceptions stores a matching status in the result intent,
                // then shows a message dialog that closes the screen.
                if (e instanceof TaskFactoryExpiredException) {
                    ActivityResultHelper.setResultContinue(TaskOrderTimeActivity.this, getResultIntent(),
                                                           TaskFactoryStatusChangePasser.BuildExpired(null,
                                                                                                      getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    ActivityResultHelper.setResultContinue(TaskOrderTimeActivity.this, getResultIntent(),
                                                           TaskFactoryStatusChangePasser.BuildCancel(null,
                                                                                                     getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                } else if (e instanceof TaskFactoryNotFoundException) {
                    ActivityResultHelper.setResultContinue(TaskOrderTimeActivity.this, getResultIntent(),
                                                           TaskFactoryStatusChangePasser.BuildNotFound(null,
                                                                                                       getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                } else {
                    // Any other error hides the content and shows the retry view; inflation and
                    // listener wiring happen once, since mErrorV is kept afterwards.
                    mContentV.setVisibility(View.GONE);
                    if (mErrorV == null) {
                        mErrorV = mErrorVs.inflate();
                        mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(TaskOrderTimeActivity.this);
                    }
                    mErrorV.setVisibility(View.VISIBLE);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=failed", 0);
                }
            }

            @Override
            public void onFinal() {
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // Reports the task as canceled once the activity is finishing.
                return isFinishing();
            }
        };

        asyncWork.startNetwork(task);
    }

    @Override
    public void onSelect(long selectTime) {
        // Logs the chosen date in the same yyyy-MM-dd form used for submission.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "selectDate", format.format(selectTime), 0);
        mConfirmV.setEnabled(true);
    }

    public void requestOrderTime(final String upLoadAppointTime) {
        showDialogLoading(false);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=start", 0);

        final String taskId = getIntent().getStringExtra(_TASK_ID);
        // Reads 0 when the intent carries no begin date, as from startGood.
        final long stateBeginDate = getIntent().getLongExtra(_TASK_STATE_BEGIN_DATE, 0L);
        IAsyncWork asyncWork = PlatformSupport.getAsyncWork();
        IAsyncWork.Task<Boolean> task = new IAsyncWork.Task<Boolean>() {
            @Override
            public Boolean onDo() throws Exception {
                return PlatformSupport.getBiz().orderTaskFactoryTime(taskId, upLoadAppointTime, stateBeginDate);
            }

            @Override
            public void onThen(Boolean aBoolean) {
                // A null result counts as failure, same as false.
                boolean ret = aBoolean == null ? false : aBoolean.booleanValue();
                if (ret) {
                    onOrderSuccess(upLoadAppointTime);
                } else {
                    onOrderFailed();
                }
            }

            @Override
            public void onError(Exception e) {
                if (e instanceof TaskFactoryExpiredException) {
                    ActivityResultHelper.setResultContinue(TaskOrderTimeActivity.this, getResultIntent(),
                                                           TaskFactoryStatusChangePasser.BuildExpired(null,
                                                                                                      getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    ActivityResultHelper.setResultContinue(TaskOrderTimeActivity.this, getResultIntent(),
                                                           TaskFactoryStatusChangePasser.BuildCancel(null,
                                                                                                     getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                } else if (e instanceof TaskFactoryNotFoundException) {
                    ActivityResultHelper.setResultContinue(TaskOrderTimeActivity.this, getResultIntent(),
                                                           TaskFactoryStatusChangePasser.BuildNotFound(null,
                                                                                                       getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                } else {
                    // Other errors are handled like a false result: a warning is shown and the
                    // screen stays open so the user can confirm again.
                    onOrderFailed();
                }
            }

            @Override
            public void onFinal() {
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return isFinishing();
            }
        };

        asyncWork.startNetwork(task);
    }

    /**
     * Writes the result before showing the dialog, so the result intent already holds the order
     * status when the screen finishes.
     */
    public void onOrderSuccess(String timeInfo) {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=success", 0);
        setTaskFactoryForwardedSuccessResult(timeInfo);
        showOrderSucDialogAndFinish();
    }

    public final void showOrderSucDialogAndFinish() {
        showDialogAndFinished(getString(R.string.otp_order_time_success));
    }

    /**
     * Shows a non-cancelable message with empty button labels; the screen closes either when the
     * dialog is dismissed or 2000 ms later, whichever comes first.
     */
    public final void showDialogAndFinished(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {

            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finishActivity();
            }
        });
        // Close the page automatically after the message has been shown for a while
        mConfirmV.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the call when the dismiss listener or another path has already started
                // finishing the activity.
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000);

        // When the shared dialog is already visible, it keeps showing and only its text and
        // listeners change.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void onOrderFailed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=failed", 0);
        showWarning("", getString(R.string.otp_order_time_failed));
    }

    /**
     * Reuses the shared dialog as an OK-only warning that does not close the screen.
     */
    public final void showWarning(String title, String content) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {

            }
        });
        mDialog.setConfirmLabel(getString(R.string.action_ok));
        mDialog.setCancelLabel("");
        mDialog.setTextContent(content);
        mDialog.setCustomTitle(title);
        // Clears any dismiss listener left by showDialogAndFinished, so dismissing this warning
        // does not finish the activity.
        mDialog.setOnDismissListener(null);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

}
