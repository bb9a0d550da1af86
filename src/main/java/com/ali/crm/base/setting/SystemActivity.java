/*
 * Shows the system settings screen with a back button and one clear-cache row. Confirming its
 * dialog wipes the app's data, logs the user out and kills the process, while cancelling only
 * dismisses the dialog.
 */
package com.ali.crm.base.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.DataCleanManager;

public class SystemActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_setting_system);
        TextView back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new BackButtonOnClickListener(this));
        ((TextView) findViewById(R.id.title)).setText(R.string.setting_item_system);

        findViewById(R.id.clearPlugin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clearPlugin) {
            new AlertDialog.Builder(this)
                .setMessage(R.string.system_clear_cache_ask)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Data is cleaned and the user logged out before the process is killed,
                        // because nothing after killProcess runs.
                        DataCleanManager.cleanApplicationData(SystemActivity.this);
                        LoginManager.logout(SystemActivity.this);
                        Process.killProcess(Process.myPid());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        }

        // show() does not wait for a button press, so the base handler runs as soon as the dialog
        // appears, before the user chooses.
        super.onClick(v);
    }

}
