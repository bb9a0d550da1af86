/*
 * Lets the user pick a booking date and a whole hour for a task, books it on the server and hands
 * the outcome back to the calling activity as its result. start() passes the task id, a state
 * begin date, a booking term in hours and any existing booking time as extras. initBodyControl
 * wires the views and queues requestLoadingTime, which bounds the date picker between server time
 * and a term-derived maximum. Each picked date rebuilds the hour list in onSelect, an hour click
 * fixes selectTime, and confirm sends it through requestOrderTime. Success, known task-state
 * errors and plain failures all share one dialog, mDialog.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter.TaskHourAdapter;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.HourItem;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.DateRangePickViewer;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.Time;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shares selectTime, oldSelect and mHourArray between the date callback onSelect, the hour click
 * listener and the confirm button, so all three must run on the main thread in that order: date,
 * then hour, then confirm.
 */
public class SLKTaskOrderTimeActivity extends ActivityParentSecondary implements DateRangePickViewer.OnDateSelectListener, View.OnClickListener {
    /**
     * Created lazily by getResultIntent so every result passed to ActivityResultHelper is written
     * onto the same Intent.
     */
    protected Intent mActivityResultIntent;

    /**
     * Holds _TYPE_FACTORY when launched through start and _TYPE_GOODS when launched through
     * startGood.
     */
    public static final String _TASK_TYPE = "type";
    public static final String _TASK_ID = "task_id";
    public static final String _TYPE_FACTORY = "factory";
    public static final String _TYPE_GOODS = "good";
    /**
     * Milliseconds; base from which requestLoadingTime derives the latest selectable date. Read as
     * 0 when absent.
     */
    public static final String _TASK_STATE_BEGIN_DATE = "_TASK_STATE_BEGIN_DATE";
    /**
     * Booking term in hours; requestLoadingTime falls back to 720 when the extra is absent.
     */
    public static final String _BOOKING_TERM = "_BOOKING_TERM";
    /**
     * Milliseconds of an existing booking; 0 means none, which hides the hour list and skips
     * preselection.
     */
    public static final String BOOKING_TIME = "booking_time";

    /**
     * Request code used by both launchers when calling startActivityForResult.
     */
    public static final int REQUEST_CODE = 4;

    protected DateRangePickViewer mDatePickViewer;
    private View mConfirmV;
    private View mCancelV;
    private View mContentV;
    /**
     * Stub for the network error view, inflated at most once on the first generic load failure and
     * then only shown or hidden.
     */
    private ViewStub mErrorVs;
    private View mErrorV;

    /**
     * Single dialog reused by showDialogAndFinished and showWarning, each of which rewrites its
     * labels and listeners before showing it.
     */
    private DialogConfirm mDialog;

    protected RecyclerViewExtended mTimeHourView;
    protected TaskHourAdapter mTaskHourAdapter;
    /**
     * Rebuilt from scratch by every onSelect; positions in it are what oldSelect indexes, not hour
     * values.
     */
    private ArrayList<HourItem> mHourArray;
    /**
     * Millisecond time sent on confirm; set only by the hour click listener, which is also the
     * only path that enables confirm.
     */
    private long selectTime;
    //选中位置
    private int oldSelect = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls super directly rather than this class's onBackPressed, so only the backClick event
        // is logged and not backPress as well.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "backPress", "", 0);
    }

    /**
     * @return 返回的Intent.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    /**
     * 跳转
     */
    @Deprecated
    public static void startGood(Activity activity, String taskId) {
        // Passes no begin date, term or booking time, so loading uses 0 and 720 and the picker
        // starts with 0 selected.
        Intent intent = new Intent(activity, SLKTaskOrderTimeActivity.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(_TASK_TYPE, _TYPE_GOODS);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Activity activity, String taskId, long stateBeginDate, long bookTerm, long bookingTime) {
        Intent intent = new Intent(activity, SLKTaskOrderTimeActivity.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(_TASK_TYPE, _TYPE_FACTORY);
        intent.putExtra(_TASK_STATE_BEGIN_DATE, stateBeginDate);
        intent.putExtra(_BOOKING_TERM, bookTerm);
        intent.putExtra(BOOKING_TIME, bookingTime);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 设置SetResult.
     * @param time date
     */
    public void setTaskFactoryForwardedSuccessResult(String time) {

        // Writes an order result built from the task id and the formatted date string onto the
        // shared result Intent.
        ActivityResultHelper.setResultContinue(SLKTaskOrderTimeActivity.this,
            getResultIntent(),
            TaskFactoryStatusChangePasser.BuildOrder(null, getIntent().getStringExtra(_TASK_ID), time));

    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (this.getIntent() != null && !this.getIntent().hasExtra(_TASK_ID)) {
            //TODO 当前没有taskId.
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();

        mContentV = findViewById(R.id.order_time_content_v);
        mErrorVs = (ViewStub) this.findViewById(R.id.id_view_stub_network_unavailable_display);
        mDatePickViewer = (DateRangePickViewer) this.findViewById(R.id.template_task_order_time_picker_v);
        mDatePickViewer.setOnDateSelectListener(this);
        // 0 when no booking time was passed.
        mDatePickViewer.setSelectDate(this.getIntent().getLongExtra(BOOKING_TIME, 0));
        mConfirmV = this.findViewById(R.id.template_task_order_time_confirm_v);
        mConfirmV.setOnClickListener(this);
        // Stays disabled until an hour item is clicked, since selectTime is not valid before then.
        mConfirmV.setEnabled(false);
        mCancelV = this.findViewById(R.id.template_task_order_time_cancel_v);
        mCancelV.setOnClickListener(this);
        // Posted rather than called directly, so the load runs on a later turn of the main loop,
        // after the rest of this method has built the adapter and hour list.
        mCancelV.post(new Runnable() {
            @Override
            public void run() {
                requestLoadingTime();
            }
        });

        mTaskHourAdapter = new TaskHourAdapter(this);
        mTaskHourAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Takes the picked date and replaces its hour, zeroing minute and millisecond. For
                // example, a picked time of 10:37 on some day and an item with hour 15 give that
                // day with hour 15 and minute 0.
                selectTime = mDatePickViewer.getSelectedTime();
                int hour = mHourArray.get(position).hour;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(selectTime));
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date date = calendar.getTime();
                selectTime = date.getTime();

                // oldSelect is an index into mHourArray, -1 when nothing is selected. The item at
                // position is marked in place before the old one is cleared. Clicking the selected
                // item again, such as the hour preselected from a booking, only recomputes
                // selectTime and enables confirm.
                if (oldSelect != position) {
                    HourItem hourItem = mHourArray.get(position);
                    hourItem.select = true;
                    if (oldSelect == -1) {
                        mHourArray.set(position, hourItem);
                    } else {
                        HourItem item = mHourArray.get(oldSelect);
                        item.select = false;
                        mHourArray.set(oldSelect, item);
                    }
                    // One full refresh covers both the newly selected and the cleared item.
                    mTaskHourAdapter.notifyDataSetChanged();
                }
                mConfirmV.setEnabled(true);

                oldSelect = position;
            }

            @Override
            public boolean onItemLongClick(View itemView, int position) {
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mTimeHourView = (RecyclerViewExtended) this.findViewById(R.id.template_task_order_time_hour_v);
        mTimeHourView.setLayoutManager(linearLayoutManager);
        mTimeHourView.setAdapter(mTaskHourAdapter);

        // With an existing booking the hour list is built at once for that date, with its hour
        // marked; otherwise the list stays hidden until the user picks a date.
        if (this.getIntent().getLongExtra(BOOKING_TIME, 0) != 0) {
            onSelect(this.getIntent().getLongExtra(BOOKING_TIME, 0));
        } else {
            mTimeHourView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_order_time;
    }


    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("slkTaskBook", "S05");
        }
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle() {
        return this.getString(R.string.otp_order_time_title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This view lives in the inflated error layout; its listener is attached in the load error
        // handler when the stub is inflated.
        if (id == R.id.id_refresh_network_unavailable_tips) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "errorClick", "", 0);
            requestLoadingTime();

        } else if (id == R.id.template_task_order_time_cancel_v) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "cancel", "", 0);
            finishActivity();

        } else if (id == R.id.template_task_order_time_confirm_v) {
            // Confirm is enabled only after an hour click, so selectTime already carries the
            // chosen date and hour.
            requestOrderTime(selectTime);
        }
    }

    /**
     * 初始化
     */
    public void requestLoadingTime() {
        this.showDialogLoading();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=start", 0);
        final long stateBeginDate = getIntent().getLongExtra(_TASK_STATE_BEGIN_DATE, 0L);
        // The default of 720 hours is used when the caller passed no term, as startGood does.
        final long bookingTerm = getIntent().getLongExtra(_BOOKING_TERM, 720);
        IAsyncWork aw = PlatformSupport.getAsyncWork();
        IAsyncWork.Task<KeyValue<Long, Long>> t = new IAsyncWork.Task<KeyValue<Long, Long>>() {
            @Override
            public KeyValue<Long, Long> onDo() throws Exception {
                // Server time, not device time, becomes the earliest selectable date.
                long serverLong = PlatformSupport.getBiz().getServerTimeStamp();
                //init起始可选日期和hour
                long maxSelect = stateBeginDate + 3600000L * (bookingTerm - 24);
                return new KeyValue<Long, Long>(serverLong, maxSelect);
            }

            @Override
            public void onThen(KeyValue<Long, Long> longLongKeyValue) {
                mContentV.setVisibility(View.VISIBLE);
                // Key is the lower bound (server time) and value the upper bound (maxSelect).
                mDatePickViewer.setSelectRange(longLongKeyValue.getKey(), longLongKeyValue.getValue());
                if (mErrorV != null) {
                    mErrorV.setVisibility(View.GONE);
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=success", 0);
            }

            @Override
            public void onError(Exception e) {
                // Each of the three known task-state errors writes a matching status result for
                // the caller and closes the screen through the auto-finishing dialog; any other
                // error shows the retry view instead.
                if (e instanceof TaskFactoryExpiredException) {
                    ActivityResultHelper.setResultContinue(SLKTaskOrderTimeActivity.this,
                        getResultIntent(),
                        TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    ActivityResultHelper.setResultContinue(SLKTaskOrderTimeActivity.this,
                        getResultIntent(),
                        TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                } else if (e instanceof TaskFactoryNotFoundException) {
                    ActivityResultHelper.setResultContinue(SLKTaskOrderTimeActivity.this,
                        getResultIntent(),
                        TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                } else {
                    mContentV.setVisibility(View.GONE);
                    if (mErrorV == null) {
                        // ViewStub.inflate can be used only once, so the inflated view is kept in
                        // mErrorV and reused by later failures.
                        mErrorV = mErrorVs.inflate();
                        mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(SLKTaskOrderTimeActivity.this);
                    }
                    mErrorV.setVisibility(View.VISIBLE);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=failed", 0);
                }
            }

            @Override
            public void onFinal() {
                // Closes the loading dialog opened at the start of requestLoadingTime.
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // Reports the task as canceled once the activity is finishing.
                return SLKTaskOrderTimeActivity.this.isFinishing();
            }
        };
        aw.startNetwork(t);
    }

    /**
     * 预约时间
     */
    public void requestOrderTime(final long orderTime) {
        this.showDialogLoading(false);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=start", 0);
        final String taskId = getIntent().getStringExtra(_TASK_ID);
        final long stateBeginDate = getIntent().getLongExtra(_TASK_STATE_BEGIN_DATE, 0L);

        IAsyncWork aw = PlatformSupport.getAsyncWork();
        IAsyncWork.Task<Boolean> task = new IAsyncWork.Task<Boolean>() {
            @Override
            public Boolean onDo() throws Exception {
                // A null answer is treated as failure in onThen.
                return BizSlk.getInstance().bookTaskFactoryTime(taskId, orderTime);
            }

            @Override
            public void onThen(Boolean aBoolean) {
                // Only the yyyy-MM-dd part of the booked time is passed on, so the hour chosen by
                // the user does not appear in the result string.
                if (Boolean.valueOf(aBoolean == null ? false : aBoolean)) {
                    SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
                    String upLoadAppointTime = sdr.format(orderTime);
                    onOrderSuccess(upLoadAppointTime);
                } else {
                    onOrderFailed();
                }
            }

            @Override
            public void onError(Exception e) {
                // Same mapping of task-state errors as during loading, but any other error shows
                // the failure warning and keeps the screen open for another try.
                if (e instanceof TaskFactoryExpiredException) {
                    ActivityResultHelper.setResultContinue(SLKTaskOrderTimeActivity.this,
                        getResultIntent(),
                        TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    ActivityResultHelper.setResultContinue(SLKTaskOrderTimeActivity.this,
                        getResultIntent(),
                        TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                } else if (e instanceof TaskFactoryNotFoundException) {
                    ActivityResultHelper.setResultContinue(SLKTaskOrderTimeActivity.this,
                        getResultIntent(),
                        TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                } else {
                    onOrderFailed();
                }
            }

            @Override
            public void onFinal() {
                // Closes the loading dialog opened at the start of requestOrderTime.
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return SLKTaskOrderTimeActivity.this.isFinishing();
            }
        };
        aw.startNetwork(task);
    }

    public void onOrderSuccess(String time) {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=success", 0);
        // The result is set before the closing dialog appears, so it is already in place when the
        // activity finishes.
        setTaskFactoryForwardedSuccessResult(time);
        showOrderSucDialogAndFinish();
    }

    public final void showOrderSucDialogAndFinish() {
        String title = this.getString(R.string.otp_order_time_success);
        showDialogAndFinished(title);
    }

    /**
     * Shows a message dialog without buttons that cannot be cancelled and finishes the activity
     * either when it is dismissed or 2000 ms later, whichever comes first.
     */
    public final void showDialogAndFinished(String title) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(SLKTaskOrderTimeActivity.this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int id) {
            }
        });
        // Empty labels leave the dialog with text only.
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(title);
        // Replaced on every call; showWarning clears it again so its dialog does not close the
        // screen.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mConfirmV.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps the timer from finishing a second time when a dismiss has already finished
                // the activity.
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000);

        // If the shared dialog is already visible, the new text and listeners apply to it without
        // showing it again.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }


    public void onOrderFailed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=failed", 0);
        // The warning has no title, only the failure text.
        String title = "";
        String content = this.getString(R.string.otp_order_time_failed);
        showWarning(title, content);
    }

    /**
     * Reuses the shared dialog as a plain warning with an OK button; the user stays on the screen
     * to retry.
     */
    public final void showWarning(String title, String content) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(SLKTaskOrderTimeActivity.this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int id) {
            }
        });
        mDialog.setConfirmLabel(this.getString(R.string.action_ok));
        mDialog.setCancelLabel("");
        mDialog.setTextContent(content);
        mDialog.setCustomTitle(title);
        // Clearing the listener left by showDialogAndFinished ensures that dismissing the warning
        // does not finish the activity.
        mDialog.setOnDismissListener(null);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onSelect(long time) {
        SimpleDateFormat sdr1 = new SimpleDateFormat("yyyy-MM-dd");
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "selectDate", sdr1.format(time), 0);

        mTimeHourView.setVisibility(View.VISIBLE);
        // The array is about to be rebuilt, so any earlier index is stale.
        oldSelect = -1;

        Time selectTime = new Time();
        selectTime.set(time);
        Time nowTime = new Time();
        nowTime.setToNow();
        int hour = nowTime.hour;
        int minute = nowTime.minute;
        if (selectTime.yearDay != nowTime.yearDay || minute == 0) {
            hour = 0;
        } else {
            hour = hour + 2;
        }
        mHourArray = new ArrayList<>();
        int temp = 0;
        for (int i = hour; i < 24; i++) {
            HourItem item = new HourItem();
            item.hour = i;
            item.select = false;
            // Only the hour of the booking time is matched, not its date, so that hour is marked
            // on whichever date is picked.
            if (getIntent().getLongExtra(BOOKING_TIME, 0) != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(getIntent().getLongExtra(BOOKING_TIME, 0)));
                int hou = calendar.get(Calendar.HOUR_OF_DAY);
                if (hou == i) {
                    item.select = true;
                    // Stores the list position, not the hour. With a start hour of 11 and a booked
                    // hour of 14, oldSelect becomes 3.
                    oldSelect = temp;
                }
            }
            temp++;
            mHourArray.add(item);
        }
        mTaskHourAdapter.setArrayList(mHourArray);
        mTaskHourAdapter.notifyDataSetChanged();

        // Confirm is disabled even when an hour was premarked; the user must click an hour, which
        // recomputes selectTime for the newly picked date.
        mConfirmV.setEnabled(false);
    }
}
