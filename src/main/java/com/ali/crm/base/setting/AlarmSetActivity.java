/*
 * Lets the user edit reminder preferences: sound, vibration, and a do-not-disturb switch with
 * start and end times. onCreate reads each value from the setting manager into both a widget and a
 * cached field. The listeners only change widgets. onPause compares the widgets with the cached
 * values, saves what differs and broadcasts a settings-change intent inside the app package. When
 * the do-not-disturb switch or either time differs, onPause also sends the new state to the server
 * through RemoteApiClient, and handleMessage receives the reply, closes the progress dialog and
 * shows a result toast.
 */
package com.ali.crm.base.setting;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.TimePickerDialogCancel;

import java.util.HashMap;

/**
 * Function ：提醒设置
 */
public class AlarmSetActivity extends BaseActivity implements Handler.Callback {
    private static final String TAG = "AlarmSetActivity";

    private TextView backButton;
    private CheckBox soundButton;
    
    /**
     * Built with this activity as its Callback, so replies posted by updatePushSettings are
     * delivered to handleMessage on the thread that constructs the activity.
     */
    private Handler handler = new Handler(this);
    private RemoteApiClient remoteApiClient;
    /**
     * Shown while the push-settings request is pending; handleMessage closes it on both the
     * failure and the success path.
     */
    private ProgressDialog progressDialog;

    /**
     * The check values and the two time strings below hold the last read or saved values. onPause compares
     * the widgets against them to decide what to save and whom to notify.
     */
    private boolean soundCheck;

    private CheckBox vibrateButton;
    private boolean vibrateCheck;

    private CheckBox dndButton;
    private boolean dndCheck;

    private RelativeLayout start;
    private TextView startTime;
    private String startTimeValue;
    private RelativeLayout end;
    private TextView endTime;
    private String endTimeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_setting_tip);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonOnClickListener(this));

        soundButton = (CheckBox) findViewById(R.id.sound_alarm);
        soundCheck = Global.getSettingMgr().getSettingBoolean("openSound");
        soundButton.setChecked(soundCheck);
        Logger.d(TAG, "soundCheck:" + soundCheck);

        vibrateButton = (CheckBox) findViewById(R.id.vibrate_alarm);
        vibrateCheck = Global.getSettingMgr().getSettingBoolean("openVibrate");
        Logger.d(TAG, "vibrateCheck:" + vibrateCheck);
        vibrateButton.setChecked(vibrateCheck);

        start = (RelativeLayout) findViewById(R.id.start);
        // Both rows route to onClick, which opens a time picker for the row tapped.
        start.setOnClickListener(this);
        end = (RelativeLayout) findViewById(R.id.end);
        end.setOnClickListener(this);

        dndButton = (CheckBox) findViewById(R.id.DND_state);
        // The listener reads start and end, so those rows must be looked up before it is attached
        // and called.
        dndButton.setOnCheckedChangeListener(dndlistener);
        dndCheck = Global.getSettingMgr().getSettingBoolean("openDnd");
        Logger.d(TAG, "dndCheck:" + dndCheck);
        dndButton.setChecked(dndCheck);
        // setChecked notifies the listener only when the state actually changes, and a new
        // CheckBox is unchecked, so a stored false would fire nothing. Calling the listener
        // directly makes the rows' visibility always follow dndCheck.
        dndlistener.onCheckedChanged(null, dndCheck);

        startTime = (TextView) findViewById(R.id.start_time);
        // onClick later splits this text at its first colon into hour and minute, so it has to
        // hold the H:mm form that the time listeners write.
        startTimeValue = Global.getSettingMgr().getSettingString("dndStartTime");
        Logger.d(TAG, "startTimeValue:" + startTimeValue);
        startTime.setText(startTimeValue);
        endTime = (TextView) findViewById(R.id.end_time);
        endTimeValue = Global.getSettingMgr().getSettingString("dndEndTime");
        Logger.d(TAG, "endTimeValue:" + endTimeValue);
        endTime.setText(endTimeValue);

        remoteApiClient = new RemoteApiClient(this);
    }

    /**
     * Shows the start and end rows only while do-not-disturb is checked; GONE also removes them
     * from the layout.
     */
    private CompoundButton.OnCheckedChangeListener dndlistener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                UTUtil.commit("dnd_set switch to : on");
                start.setVisibility(View.VISIBLE);
                end.setVisibility(View.VISIBLE);
            } else {
                UTUtil.commit("dnd_set switch to : off");
                start.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Formats the picked time as an unpadded hour and a two-digit minute: 9 and 5 give "9:05", 22
     * and 30 give "22:30". Only the label changes here; saving waits until onPause.
     */
    private TimePickerDialog.OnTimeSetListener starttimePickListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String t = String.valueOf(hourOfDay) + ":";
            if (minute < 10) {
                t += ("0" + String.valueOf(minute));
            } else {
                t += String.valueOf(minute);
            }
            startTime.setText(t);
        }

    };

    /**
     * Same formatting as the start listener, written to the end label.
     */
    private TimePickerDialog.OnTimeSetListener endtimePickListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String t = String.valueOf(hourOfDay) + ":";
            if (minute < 10) {
                t += ("0" + String.valueOf(minute));
            } else {
                t += String.valueOf(minute);
            }
            endTime.setText(t);
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Seeds the picker with the time currently shown: "7:45" gives colon index 1, hour "7" and
        // minute "45".
        if (id == R.id.start) {
            String t = startTime.getText().toString();
            int pos1 = t.indexOf(":");
            String h = t.substring(0, pos1);
            String m = t.substring(pos1 + 1);
            new TimePickerDialogCancel(this, starttimePickListener, Integer.parseInt(h), Integer.parseInt(m), true).show();
        } else if (id == R.id.end) {
            String t = endTime.getText().toString();
            int pos1 = t.indexOf(":");
            String h = t.substring(0, pos1);
            String m = t.substring(pos1 + 1);
            new TimePickerDialogCancel(this, endtimePickListener, Integer.parseInt(h), Integer.parseInt(m), true).show();
        }

        // Every click is passed on to BaseActivity after the local handling.
        super.onClick(v);
    }

    @Override
    public void onPause() {
        // Saving happens on each pause, so edits are committed when the user leaves the screen,
        // with no separate save action.
        super.onPause();

        boolean isSettingChanged = false;// 提醒设置是否已改变
        boolean isDndChange = false;// 免打扰设置是否已改变

        boolean s = soundButton.isChecked();
        if (s != soundCheck) {
            isSettingChanged = true;
            Global.getSettingMgr().saveSettingBoolean("openSound", s);
            // Updating the cache means a later pause with no further edits saves and sends
            // nothing.
            soundCheck = s;
        }

        boolean v = vibrateButton.isChecked();
        if (v != vibrateCheck) {
            isSettingChanged = true;
            Global.getSettingMgr().saveSettingBoolean("openVibrate", v);
            vibrateCheck = v;
        }

        boolean d = dndButton.isChecked();
        if (d != dndCheck) {
            isSettingChanged = true;
            // A switch change marks both flags: the local broadcast and the server update.
            isDndChange = true;
            Global.getSettingMgr().saveSettingBoolean("openDnd", d);
            dndCheck = d;
        }

        String st = startTime.getText().toString();
        // The times are compared as text, so only an actual change of the shown string counts.
        if (!StringUtil.equals(startTimeValue, st)) {
            isSettingChanged = true;
            Global.getSettingMgr().saveSettingString("dndStartTime", st);
            startTimeValue = st;
            isDndChange = true;
        }

        String et = endTime.getText().toString();
        if (!StringUtil.equals(endTimeValue, et)) {
            isSettingChanged = true;
            Global.getSettingMgr().saveSettingString("dndEndTime", et);
            endTimeValue = et;
            isDndChange = true;
        }

        // 提醒设置已改变，广播通知本应用
        if (isSettingChanged) {            
            Intent intent = new Intent("com.ali.crm.intent.action.ACTION_MESSAGE_SETTINGS_CHANGE");
            // setPackage limits delivery to receivers inside this application's own package.
            intent.setPackage(WorkAppContext.getApplication().getPackageName());
            sendBroadcast(intent);
        }

        // 免打扰设置已改变，告知服务端
        if (isDndChange) {
            HashMap<String, String> map = new HashMap<String, String>();
            // All three values are sent together, even if only one changed. For example, switch on
            // with 22:00 to 7:30 sends msgOn "1", beginTime "22:00" and endTime "7:30".
            map.put("msgOn", d ? "1" : "0");
            map.put("beginTime", st);
            map.put("endTime", et);

            // The dialog is built against MainTabActivity.thisInstance rather than this activity,
            // which is pausing at this point.
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(MainTabActivity.thisInstance, remoteApiClient);
            // Request code 9 is the value handleMessage switches on to recognise this reply.
            remoteApiClient.updatePushSettings(handler, 9, map);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        String lastProgressMessage = "";
        // A false result from MessageHelper.process is handled as a failed request: the dialog
        // closes and the failure string is shown.
        if (!MessageHelper.process(msg, WorkAppContext.getApplication())) {
            UIHelper.closeProgress(progressDialog);
            lastProgressMessage = AlarmSetActivity.this.getString(R.string.setting_dnd_set_fail);
            UIHelper.showToastAsCenter(WorkAppContext.getApplication(), lastProgressMessage);
        } else {
            RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
            switch (msg.what) {
            case 9:
                // If the response carries no object, the dialog is still closed below but no toast
                // appears.
                if (resp.obj != null) {
                    boolean isSuccess = resp.obj.optBoolean("isSuccess");
                    if (isSuccess) {
                        lastProgressMessage = AlarmSetActivity.this.getString(R.string.setting_dnd_set_success);
                        UIHelper.showToastAsCenter(WorkAppContext.getApplication(), lastProgressMessage);
                    } else {
                        lastProgressMessage = AlarmSetActivity.this.getString(R.string.setting_dnd_set_fail);
                        UIHelper.showToastAsCenter(WorkAppContext.getApplication(), lastProgressMessage);
                    }
                }
                break;
            default:
                break;
            }
            UIHelper.closeProgress(progressDialog);
        }
        // Returning true tells the Handler this message has been handled.
        return true;
    }
}
