/*
 * Lets the user collect contacts, write or pick a text, and send it as SMS from the device to the
 * numbers that the remote fatigue filter returns. Sending runs in stages linked by handler message
 * codes: fatigueSms posts the deduplicated numbers for filtering (reply 4000), the reply fills
 * fatiguedMobileNumberList, prepareMessage turns that list into one job per number and message
 * part, and MyThread sends the jobs on a worker thread, posting 3600 after each job and 3500 at
 * the end. Code 3500 reports the numbers back to the server (reply 4100), and 4100 shows the
 * result dialog. The counters and job lists are shared between the UI thread and the worker
 * thread.
 */
package com.ali.crm.base.plugin.sms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.linkmen.PickLinkmenActivity;
import com.ali.crm.base.plugin.linkmen.UpdateLinkmanActivity;
import com.ali.crm.base.plugin.util.PluginBaseActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSmsActivity extends PluginBaseActivity {
    private static final String tag = "SendSmsActivity";

    private Button btnPickLinkmen;
    private Button btnClear;
    private Button btnTemplates;
    private Button btnSend;

    private TextView tvHint;
    private EditText etContent;

    private ListView listView;

    private LinkmenAdapter adapter;

    /**
     * Jobs built by prepareMessage, each a map with "mobile" and "content" keys; MyThread walks
     * this list in order, and its size is the progress dialog's maximum.
     */
    public List<Map<String, String>> smsJobList = new ArrayList<Map<String, String>>();
    /**
     * Jobs whose send threw an exception, collected by MyThread and listed by showResult.
     */
    public List<Map<String, String>> failedJobList = new ArrayList<Map<String, String>>();
    /**
     * Unique, non-empty numbers split out of every selected contact's mobile field by fatigueSms;
     * they are sent as one comma-joined string to the fatigue filter.
     */
    public List<String> mobileNumberList = new ArrayList<String>();
    /**
     * Numbers returned by the fatigue filter; prepareMessage builds jobs only from these, and the
     * 3500 step reports them back after sending.
     */
    public List<String> fatiguedMobileNumberList = new ArrayList<String>();

    private RemoteApiClient remoteApiClient;

    /**
     * Contacts chosen for this send; it backs the adapter and the hint text, so each change is
     * followed by notifyDataSetChanged and updateHint.
     */
    private List<LinkmanModel> list = new ArrayList<LinkmanModel>();

    /**
     * Counts entries in fatiguedMobileNumberList that are empty; prepareMessage resets it together
     * with the other two counters.
     */
    private int emtpyPhoneCount = 0;
    private int sendSuccessCount = 0;
    private int sendFailedCount = 0;

    private SmsManager sms;

    /**
     * Set by localSendSms and cleared when the progress dialog is cancelled; the worker checks it
     * before each job, so a cancel stops it at the next job boundary.
     */
    private boolean sendingFlag = false;

    private TextView backButton;

    private ProgressDialog progressDialog;

    // 本地发送短信线程
    private Thread task;
    /**
     * Built without an explicit Looper, so it is bound to the thread that creates the activity and
     * runs every case below on the UI thread, even when the worker thread posts to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted once by MyThread after all jobs finish; a cancelled run returns early and
                // never reaches this, so no fatigue update or result dialog follows a cancel.
                case 3500: // 发短信(做疲劳度处理)
                    // 做疲劳度处理
                    StringBuilder builder = new StringBuilder();
                    // Joins the numbers with commas and drops the trailing one, e.g. [a, b] gives
                    // "a,b,", then "a,b".
                    for(String item : fatiguedMobileNumberList) {
                        builder.append(item).append(",");
                    }
                    if(builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    // Reports the filtered numbers and the message text; the reply arrives as
                    // 4100.
                    remoteApiClient.smsFatigueUpdate(handler, 4100,
                            builder.toString(),
                            etContent.getText().toString());
                    break;
                case 4100: // 显示发送结果
                    showResult();
                    break;
                // Posted by the worker after each job, success or failure, so the bar reaches the
                // job count when every job has run.
                case 3600: // 进度增加
                    if (progressDialog != null) {
                        progressDialog.incrementProgressBy(1);
                    }

                    break;
                // Same send setup as 4000, but it uses fatiguedMobileNumberList as it already
                // stands instead of reading a server reply.
                case 3400: // 本地发短信
                    if (MessageHelper.process(msg, SendSmsActivity.this)) {
                        // 准备发动的数据
                        prepareMessage();

                        // 显示进度窗
                        UIHelper.closeProgress(progressDialog);
                        progressDialog = new ProgressDialog(SendSmsActivity.this);
                        progressDialog.setTitle(getString(R.string.app_send_sms));
                        progressDialog.setMessage(getString(R.string.sms_sending));
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(true);
                        // The cancel listener is attached only after show(), and the prior step
                        // clears any listener first.
                        progressDialog.setOnCancelListener(null);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // The maximum is the job count, not the contact count, because one number
                        // can take several message parts.
                        progressDialog.setMax(smsJobList.size());
                        progressDialog.show();
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Stops the worker loop; the toast shows how many parts were sent
                                // before the cancel.
                                sendingFlag = false;
                                UIHelper.showToastAsCenter(getApplicationContext(),
                                        getString(R.string.sms_send_stop) + sendSuccessCount);
                            }
                        });

                        // 开始本地发送短信
                        localSendSms();
                    }
                    break;
                // Reply to smsFatigueFilter from fatigueSms; it replaces the list of numbers that
                // may be sent to.
                case 4000: // 疲劳度检测结果
                    // 关闭界面
                    UIHelper.closeProgress(progressDialog);
                    if (MessageHelper.process(msg, SendSmsActivity.this)) {
                        RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                        JSONObject dataObj = res.obj;
                        // A reply without a data object shows the server memo and stops here
                        // without sending anything.
                        if (dataObj == null) {
                            UIHelper.showToastAsCenter(getApplicationContext(),
                                    getString(R.string.sms_fatigue_detection_exception) + res.memo);
                        } else {
                            // Clearing first keeps numbers from an earlier send out of this one.
                            fatiguedMobileNumberList.clear();
                            JSONArray jsonArray = dataObj.optJSONArray("data");
                            // Each element of the "data" array becomes one entry; optString gives
                            // an empty string for a non-string element, and prepareMessage counts
                            // such entries as empty.
                            for (int i = 0; i != jsonArray.length(); ++i) {
                                fatiguedMobileNumberList.add(jsonArray.optString(i));
                            }

                            // 准备发短信的数据
                            prepareMessage();

                            // 显示进度窗
                            UIHelper.closeProgress(progressDialog);
                            progressDialog = new ProgressDialog(SendSmsActivity.this);
                            progressDialog.setTitle(getString(R.string.app_send_sms));
                            progressDialog.setMessage(getString(R.string.sms_sending));
                            progressDialog.setIndeterminate(false);
                            progressDialog.setCancelable(true);
                            progressDialog.setOnCancelListener(null);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setMax(smsJobList.size());
                            progressDialog.show();
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    sendingFlag = false;
                                    UIHelper.showToastAsCenter(getApplicationContext(),
                                            getString(R.string.sms_send_stop) + sendSuccessCount);
                                }
                            });

                            // 开始本地发送短信
                            localSendSms();
                        }
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Binds the views, sets up the list adapter over the contact list, and takes the default
     * SmsManager that MyThread and prepareMessage use; the four buttons route to onClick.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.care_send_sms);

        // get the objects
        btnPickLinkmen = (Button) findViewById(R.id.btnPickLinkmen);
        btnClear = (Button) findViewById(R.id.btnClear);
        btnTemplates = (Button) findViewById(R.id.btnTemplates);
        btnSend = (Button) findViewById(R.id.btnSend);

        tvHint = (TextView) findViewById(R.id.tvHint);

        etContent = (EditText) findViewById(R.id.etContent);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonOnClickListener(this));

        listView = (ListView) findViewById(R.id.listView);

        // get the remoteApiClient
        remoteApiClient = new RemoteApiClient(this);

        // prepare the data
        adapter = new LinkmenAdapter(this);
        listView.setAdapter(adapter);

        // get sms manager
        sms = SmsManager.getDefault();

        // register attributes
        btnPickLinkmen.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnTemplates.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // choose the linkmen
        if (id == R.id.btnPickLinkmen) {
            Intent intent = new Intent(this, PickLinkmenActivity.class);
            // Passes the current selection so the picker can start from it; the reply comes back
            // through onActivityResult.
            intent.putExtra("linkmen", (Serializable) list);
            startActivityForResult(intent, 2000);
        } else if (id == R.id.btnClear) {
            list.clear();
            adapter.notifyDataSetChanged();
            updateHint();
        }

        // sms templates
        else if (id == R.id.btnTemplates) {
            Intent intent = new Intent(this, SmsTemplatesActivity.class);
            startActivityForResult(intent, 2300);
        }

        // send sms
        else if (id == R.id.btnSend) {
            String messageText = etContent.getText().toString();
            // Checks contacts before text, so with both missing only the contact message is shown;
            // sending waits for confirmation in the dialog below.
            if (list.size() == 0) {
                UIHelper.showToastAsCenterForLong(getApplicationContext(), getString(R.string.linkman_cannot_empty));
                return;
            }

            if (TextUtils.isEmpty(messageText)) {
                UIHelper.showToastAsCenterForLong(getApplicationContext(), getString(R.string.linkman_sms_not_empty));
                return;
            }

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.map_tip));
            adb.setMessage(getString(R.string.sms_send_immediate));
            adb.setPositiveButton(getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // Starts the send chain; nothing is sent until the fatigue filter
                            // replies.
                            fatigueSms();
                        }
                    });
            adb.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {

                        }
                    });
            adb.show();
        }

        // super
        super.onClick(v);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The switch uses resultCode, so each child activity must return 2000, 2300 or 2200 as its
        // result code for its data to be applied.
        switch (resultCode) {
            case 2000: // 选择联系人
                if (data == null) {
                    break;
                };
                try {
                    List<LinkmanModel> newList = (List<LinkmanModel>) data.getSerializableExtra("selectedLinkmen");
                    if (newList != null) {
                        for (LinkmanModel lm : newList) {
                            // Skips contacts that list.contains already finds, so picking the same
                            // contact twice keeps one entry.
                            if (!list.contains(lm)) {
                                list.add(lm);
                            }
                        }

                        updateHint();
                    }
                } catch (Exception ex) {
                    Logger.e(tag, "处理返回结果的时候出现异常", ex);
                }

                adapter.notifyDataSetChanged();
                break;
            case 2300: // 选择短信模板
                if (data == null) {
                    break;
                }
                try {
                    // The local name hides the SmsManager field within this block only.
                    String sms = data.getStringExtra("sms");
                    etContent.setText(sms);
                } catch (Exception ex) {
                }
                break;
            case 2200: // 修改联系人
                if (data == null) {
                    break;
                }
                try {
                    LinkmanModel updatedLinkman = (LinkmanModel) data.getSerializableExtra("linkman");
                    for (LinkmanModel lm : list) {
                        // Matches by id and copies only the mobile field; other edited fields are
                        // not carried into the list.
                        if (lm.id.equals(updatedLinkman.id)) {
                            lm.mobile = updatedLinkman.mobile;
                        }
                    }
                } catch (Exception ex) {
                    Logger.e(tag, "处理返回结果的时候出现异常", ex);
                }

                adapter.notifyDataSetChanged();
                break;
        }
    };

    /**
     * 做疲劳度
     */
    private void fatigueSms() {
        // 做疲劳度
        mobileNumberList.clear();
        // Treats backslash, slash, the ideographic comma and the full-width comma as separators,
        // e.g. "a/b、c" becomes "a,b,c" and splits into three numbers; empty pieces and numbers
        // already seen in any contact are dropped.
        for (LinkmanModel linkman : list) {
            String mobile = linkman.mobile;
            mobile = mobile.replace("\\", ",");
            mobile = mobile.replace("/", ",");
            mobile = mobile.replace("、", ",");
            mobile = mobile.replace("，", ",");
            String[] mobiles = mobile.split(",");
            for (String item : mobiles) {
                if (item != null && !TextUtils.isEmpty(item)
                        && !mobileNumberList.contains(item)) {
                    mobileNumberList.add(item);
                }
            }
        }
        // 组成字段
        StringBuilder builder = new StringBuilder();
        for (String item : mobileNumberList) {
            builder.append(item).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        // The dialog's cancel listener is tied to remoteApiClient; the 4000 reply closes it.
        progressDialog = UIHelper.showProDialog(this,
                getText(R.string.dlg_title_wait), getString(R.string.sms_detecting_fatigue),
                UIHelper.getRemoteApiCancleListener(remoteApiClient));

        remoteApiClient.smsFatigueFilter(handler, 4000,
                builder.toString());
    }

    /**
     * 启动本地发送短信的线程
     */
    private void localSendSms() {
        // The flag is set before the running check, so a refused start still leaves it true for
        // the thread already running.
        sendingFlag = true;
        // A new worker starts only if none has been created or the last one has finished;
        // otherwise the user is told to try later and the new jobs wait in smsJobList.
        if (task == null || task.getState() == Thread.State.TERMINATED) {
            MyThread m = new MyThread();
            task = new Thread(m);
            task.start();
        } else {
            UIHelper.showToastAsCenter(getApplicationContext(),
                    getString(R.string.sms_try_later));
        }
    }

    /**
     * 短信保存到本地短信列表
     */
    private void saveToDatabase(String eachMobile, String text) {
        try {
            ContentValues values = new ContentValues();
            values.put("address", eachMobile);
            values.put("body", text);
            getContentResolver().insert(
                    Uri.parse("content://sms/sent"), values);
            Logger.i(tag, "短信已保存到系统数据库");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(tag, "短信保存到系统数据库中时出现异常", e);
        }
    }

    /**
     * 显示结果
     */
    private void showResult() {
        // Builds the summary from the counters: sent parts, empty numbers skipped and failed
        // parts, followed by the name, company and mobile values of each failed job map.
        UIHelper.closeProgress(progressDialog);

        // print the result
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.sms_send_success_prefix) + sendSuccessCount
            + getString(R.string.sms_send_success_suffix));
        if(emtpyPhoneCount > 0) {
            sb.append("\n" + emtpyPhoneCount + getString(R.string.sms_send_success_suffix_none));
        }
        if(sendFailedCount > 0) {
            sb.append(getString(R.string.sms_send_success_prefix_wrap) + sendFailedCount
                    + getString(R.string.sms_send_success_suffix_fail));
            for (Map<String, String> failedJob : failedJobList) {
                sb.append("\n" + failedJob.get("name") + " "
                        + failedJob.get("companyName") + " "
                        + failedJob.get("mobile"));
            }
        }
        AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
        tDialog.setTitle(getString(R.string.sms_send_complete));
        tDialog.setMessage(sb.toString());
        tDialog.setNegativeButton(getString(R.string.ensure), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }
                });
        tDialog.show();
    }

    /**
     * Worker that sends the jobs in list order; it reads and updates the activity's counters and
     * lists from off the UI thread and talks to the UI only through handler messages.
     */
    class MyThread implements Runnable {
        public MyThread() {
        }

        @Override
        public void run() {
            for (Map<String, String> smsJob : smsJobList) {
                // Checked before each job, so a cancel takes effect at the next job, not in the
                // middle of a send.
                if (!sendingFlag) {
                    Logger.i(tag, "已经停止了");
                    return;
                }

                String mobile = smsJob.get("mobile");
                String content = smsJob.get("content");

                Logger.i(tag, "准备发送短信" + mobile + ":" + content);

                try {
                    // 发送短信
                    sms.sendTextMessage(mobile, null, content, null, null);
                    sendSuccessCount++;
                    Logger.i(tag, "短信已发送" + mobile + ":" + content);

                    // 保存到数据库
                    saveToDatabase(mobile, content);
                    Logger.i(tag, "短信已入库" + mobile + ":" + content);
                } catch (Exception e) {
                    // A failed part keeps its job map for the result dialog; the loop goes on with
                    // the next job.
                    sendFailedCount++;
                    failedJobList.add(smsJob);
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(3600);
            }

            handler.sendEmptyMessage(3500);
        }
    }

    /**
     * Shows how many contacts are selected, not how many numbers or messages will be sent.
     */
    private void updateHint() {
        tvHint.setText(getString(R.string.sms_linkman_to_be_sent_prefix) + list.size()
            + getString(R.string.sms_linkman_to_be_sent_suffix));
    }

    /**
     * Resets the counters and lists, then builds jobs as numbers × message parts, e.g. two numbers
     * and a text that divideMessage splits into three parts give six jobs in number-major order.
     */
    protected void prepareMessage() {
        // 空电话号码的数量
        emtpyPhoneCount = 0;
        sendSuccessCount = 0;
        sendFailedCount = 0;

        // clear the list
        smsJobList.clear();
        failedJobList.clear();

        // 短信内容
        List<String> texts = sms.divideMessage(etContent.getText().toString());

        // 为每个号码的每段短信内容生成发送任务
        for (String linkMobile : fatiguedMobileNumberList) {
            // Empty entries are counted and skipped; a toast at the end reports how many were
            // ignored.
            if (TextUtils.isEmpty(linkMobile)) {
                emtpyPhoneCount++;
            } else {
                // An entry may still hold several comma-separated numbers, and each one gets every
                // part of the message.
                String[] mobiles = linkMobile.split(",");
                for (String mobile : mobiles) {
                    for (String text : texts) {
                        Map<String, String> smsJob = new HashMap<String, String>();
                        smsJob.put("mobile", mobile);
                        smsJob.put("content", text);

                        // 加入到列表中
                        smsJobList.add(smsJob);
                    }
                }
            }
        }

        if (emtpyPhoneCount > 0) {
            UIHelper.showToastAsCenterForLong(getApplicationContext(),
                    emtpyPhoneCount + getString(R.string.sms_auto_ignored));
        }
    }

    /**
     * Shows the selected contacts and gives each row delete and edit buttons that act on list by
     * row position.
     */
    class LinkmenAdapter extends BaseAdapter {
        private Context context;

        public LinkmenAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class CustomerItemView {
            TextView tvName;
            TextView tvPosition;
            TextView tvMobile;
            TextView tvCompanyName;
            ImageButton ibDelete;
            ImageButton ibEdit;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerItemView itemView;
            // Inflates a row and keeps its views in a holder set as the tag, so recycled rows skip
            // the lookups.
            if (convertView == null) {
                itemView = new CustomerItemView();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.care_send_sms_item, null);
                itemView.tvName = (TextView) convertView
                        .findViewById(R.id.tvName);
                itemView.tvPosition = (TextView) convertView
                        .findViewById(R.id.tvPosition);
                itemView.tvMobile = (TextView) convertView
                        .findViewById(R.id.tvPhone);
                itemView.tvCompanyName = (TextView) convertView
                        .findViewById(R.id.tvCompanyName);
                itemView.ibDelete = (ImageButton) convertView
                        .findViewById(R.id.ibDelete);
                itemView.ibEdit = (ImageButton) convertView
                        .findViewById(R.id.ibEdit);
                convertView.setTag(itemView);
            } else {
                itemView = (CustomerItemView) convertView.getTag();
            }

            // 为TextView设置内容
            itemView.tvName.setText(list.get(position).name);
            itemView.tvPosition.setText(list.get(position).position);
            itemView.tvMobile.setText(list.get(position).mobile);
            itemView.tvCompanyName
                    .setText(getString(R.string.sms_belong_company)
                            + list.get(position).companyName);

            // The position is stored on the button because recycled rows are rebound; the listener
            // reads it back from the view rather than from the position that was current when it
            // was made.
            itemView.ibDelete.setTag(position);
            itemView.ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();

                    // Removes by index, then refreshes the list and the hint so both match the
                    // smaller list.
                    list.remove(index);

                    adapter.notifyDataSetChanged();
                    updateHint();
                }
            });

            itemView.ibEdit.setTag(position);
            itemView.ibEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();

                    LinkmanModel linkman = list.get(index);
                    Intent intent = new Intent(SendSmsActivity.this, UpdateLinkmanActivity.class);
                    intent.putExtra("globalId", linkman.customerId);
                    intent.putExtra("linkman", linkman);
                    intent.putExtra("from", "care");
                    // The edit screen's reply arrives in onActivityResult and updates this
                    // contact's mobile.
                    startActivityForResult(intent, 2200);
                }
            });

            // 设置背景
            convertView.setBackgroundResource(R.drawable.work_btn_white_grey);

            return convertView;
        }

    }
}
