/*
 * Debug-only settings screen and log viewer. onCreate refuses to run unless the app is debuggable,
 * binds the views, restores saved values from SimpleStorage, and then attaches listeners. Each
 * listener writes its change back to SimpleStorage, and some also push it live to LogAdapter,
 * GlobalSettings, SocketServerManager or TaktUtil. Restoring before the listeners are attached
 * means loading saved switch states does not re-trigger those side effects. Two tab buttons swap
 * between the settings panel and the log list, and a row of shortcuts launches system settings
 * screens.
 */
package com.prirovio.appex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovio.appex.R;
import com.prirovio.appex.common.SocketServerManager;
import com.prirovio.appex.common.TaktUtil;
import com.prirovio.appex.common.android.AppInfoUtil;
import com.prirovio.appex.log.LogAdapter;
import com.prirovio.appex.settings.GlobalSettings;
import com.prirovio.appex.settings.SimpleStorage;

public class SettingsActivity extends Activity {

    private ScrollView settings;
    private EditText queueSize;
    private Button setSize;
    private TextView btnLog;
    private TextView btnSetting;
    private Switch remoteLog;
    private Switch fps;
    private Switch remoteViewAttr;
    private FrameLayout container;
    private Switch rawSocket;
    private RecyclerView logList;
    private Spinner spinner;
    private Switch remoteExec;
    private TextView appexVersion;
    private TextView verifyCode;

    /**
     * Set to true at the end of setup in onCreate and cleared in onDestroy, so other code can tell
     * whether this screen is alive; being static, it is shared by all instances.
     */
    public static boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a build without the debuggable flag, the activity is finished and the exception
        // propagates out of onCreate, so nothing below runs.
        if (!isDebuggable(this)) {
            finish();
            throw new IllegalStateException("Can only open SettingsActivity on debug mode.");
        }
        setContentView(R.layout.appex_activity_settings);
        instantiationViews();
        // Must run after instantiationViews because it writes into the bound views, and before the
        // listeners below so that restored switch states are applied without firing their
        // callbacks.
        loadingConfig();

        isShowing = true;
        appexVersion.setText("AppEx版本：2.1.0");
        // The list shows the adapter from LogAdapter.get(); onDestroy detaches it again.
        logList.setLayoutManager(new LinearLayoutManager(this));
        logList.setAdapter(LogAdapter.get());

        // The two tab handlers mirror each other: the active tab gets white text on the accent
        // colour and the other gets the reverse. Only the settings panel's visibility is toggled;
        // the log list itself is never hidden here.
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.setVisibility(View.VISIBLE);
                btnSetting.setTextColor(Color.WHITE);
                btnSetting.setBackgroundColor(Color.parseColor("#FF5011"));
                btnLog.setTextColor(Color.parseColor("#FF5011"));
                btnLog.setBackgroundColor(Color.WHITE);
            }
        });

        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.setVisibility(View.GONE);
                btnLog.setTextColor(Color.WHITE);
                btnLog.setBackgroundColor(Color.parseColor("#FF5011"));
                btnSetting.setTextColor(Color.parseColor("#FF5011"));
                btnSetting.setBackgroundColor(Color.WHITE);
            }
        });

        findViewById(R.id.clear_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogAdapter.clear();
            }
        });

        // Log priority for each spinner entry
        final int[] level = {
                android.util.Log.VERBOSE,
                android.util.Log.DEBUG,
                android.util.Log.INFO,
                android.util.Log.WARN,
                android.util.Log.ERROR,
                10};

        // Position i selects both the priority passed to LogAdapter and the values that are
        // stored. log_level holds the index, which is used to restore the spinner, and
        // log_level_num holds the priority itself. Picking the third entry, for example, stores 2
        // and INFO. Spinner positions must stay within the six entries of level.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                LogAdapter.setLevel(level[i]);
                SimpleStorage.putInt("log_level", i);
                SimpleStorage.putInt("log_level_num", level[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        setSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or non-numeric text makes Integer.valueOf throw, and the exception is only
                // printed, so neither the adapter nor storage changes and no toast appears. Any
                // parsed int is accepted, but a stored 0 is replaced by 1000 the next time
                // loadingConfig runs.
                String s = queueSize.getText().toString();
                try {
                    int size = Integer.valueOf(s);
                    LogAdapter.setQueueSize(size);
                    SimpleStorage.putInt("queue_size", size);
                    Toast.makeText(SettingsActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // This switch and the next both persist the value and then notify GlobalSettings under the
        // same key as their storage entry.
        remoteLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SimpleStorage.putBoolean("allow_remote_log", b);
                GlobalSettings.geInstance().notify("allow_remote_log", b);
            }
        });

        remoteViewAttr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SimpleStorage.putBoolean("show_all_attrs", b);
                GlobalSettings.geInstance().notify("show_all_attrs", b);
            }
        });

        // Unlike the switches above, this one is only persisted; nothing is notified when it
        // changes.
        remoteExec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SimpleStorage.putBoolean("allow_exec", b);
            }
        });

        // Turning this on persists the choice, shows the verify-code label and starts the socket
        // server in REMOTE mode. Turning it off hides the label and switches to LOCAL. Because the
        // label is refreshed before startServer is called, it shows the code available at the
        // moment of toggling.
        rawSocket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SimpleStorage.putBoolean("raw_socket", b);
                updateVerifyCode(b);
                if (b) {
                    SocketServerManager.startServer(SocketServerManager.Type.REMOTE);
                    Toast.makeText(SettingsActivity.this, "已连接至AppEx服务端", Toast.LENGTH_SHORT).show();
                } else {
                    SocketServerManager.startServer(SocketServerManager.Type.LOCAL);
                    Toast.makeText(SettingsActivity.this, "已连接至本地Chrome浏览器", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Persists the choice, then starts or stops TaktUtil through its IfNeed methods.
        fps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SimpleStorage.putBoolean("show_fps", b);
                if (b) {
                    TaktUtil.playIfNeed();
                } else {
                    TaktUtil.finishIfNeed();
                }
            }
        });

        findViewById(R.id.shortcut_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer and battery shortcuts resolve their intent first and show a toast
                // when no activity handles it; the remaining shortcuts start their intents without
                // that check.
                final Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                final ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingsActivity.this, "Developer settings not available on device", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.shortcut_battery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
                final ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingsActivity.this, "No app found to handle power usage intent", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.shortcut_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivity(intent);
            }
        });

        findViewById(R.id.shortcut_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
            }
        });

        findViewById(R.id.shortcut_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package: URI scopes the app-details and uninstall screens to this app's own
                // package.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });

        findViewById(R.id.shortcut_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(uninstallIntent);
            }
        });

        findViewById(R.id.shortcut_lab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, LaboratoryActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter obtained from LogAdapter.get() means it no longer holds this
        // destroyed activity's list.
        logList.setAdapter(null);
        isShowing = false;
    }

    /**
     * Reads every persisted setting and writes it into the views. A stored queue size of 0 is
     * treated as unset and replaced by 1000, which is saved back, so a first launch shows 1000.
     * log_level is a spinner position, not a priority. raw_socket defaults to true, so the
     * raw-socket switch starts checked when nothing is stored.
     */
    private void loadingConfig() {
        int queueSize = SimpleStorage.getInt("queue_size");
        if (queueSize == 0) {
            queueSize = 1000;
            SimpleStorage.putInt("queue_size", queueSize);
        }
        this.queueSize.setText(queueSize + "");

        int logLevel = SimpleStorage.getInt("log_level");
        spinner.setSelection(logLevel);

        boolean remoteLog = SimpleStorage.getBoolean("allow_remote_log");
        this.remoteLog.setChecked(remoteLog);

        remoteViewAttr.setChecked(SimpleStorage.getBoolean("show_all_attrs"));
        remoteExec.setChecked(SimpleStorage.getBoolean("allow_exec"));

        Boolean rawSocket = SimpleStorage.getBoolean("raw_socket", true);
        this.rawSocket.setChecked(rawSocket);
        updateVerifyCode(rawSocket);

        fps.setChecked(SimpleStorage.getBoolean("show_fps"));
    }

    /**
     * The label is shown only when raw socket mode is on, and a getVerifyCode result of -1 appears
     * as a not-connected message instead of a number. Turning the mode off sets INVISIBLE rather
     * than GONE, so the label keeps its space in the layout.
     */
    private void updateVerifyCode(boolean b) {
        if (b) {
            verifyCode.setVisibility(View.VISIBLE);

            String str;
            int code = AppInfoUtil.getVerifyCode();
            if (code == -1) {
                str = "服务端未连接";
            } else {
                str = "校验码: " + code;
            }
            verifyCode.setText(str);
        } else {
            verifyCode.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run after setContentView, since each field is looked up by id in the layout set there.
     */
    private void instantiationViews() {
        remoteExec = findViewById(R.id.remote_exec);
        logList = findViewById(R.id.log_list);
        remoteViewAttr = findViewById(R.id.remote_view_attr);
        container = findViewById(R.id.container);
        remoteLog = findViewById(R.id.remote_log);
        settings = findViewById(R.id.settings);
        spinner = findViewById(R.id.spinner);
        btnSetting = findViewById(R.id.btn_setting);
        btnLog = findViewById(R.id.btn_log);
        queueSize = findViewById(R.id.queue_size);
        setSize = findViewById(R.id.set_queue);
        rawSocket = findViewById(R.id.raw_server);
        fps = findViewById(R.id.show_fps);
        verifyCode = findViewById(R.id.verify_code);
        appexVersion = findViewById(R.id.appex_version);
    }

    /**
     * True only when the FLAG_DEBUGGABLE bit is set in the application's flags.
     */
    private boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
