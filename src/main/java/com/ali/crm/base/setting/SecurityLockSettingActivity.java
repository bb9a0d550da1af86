/*
 * Settings screen for the security lock whose only action is the pattern-change row, which hands
 * off to SecurityLock.changePatternLock.
 */
package com.ali.crm.base.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.SecurityLock;
import com.ali.crm.base.util.BackButtonOnClickListener;

public class SecurityLockSettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_setting_securitylock);

        TextView back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        // BackButtonOnClickListener gets this activity, which lets the back label act on this
        // screen.
        back.setOnClickListener(new BackButtonOnClickListener(this));
        ((TextView) findViewById(R.id.title)).setText(R.string.setting_item_lock);

        findViewById(R.id.password_changeBox).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.password_changeBox) {
            SecurityLock.changePatternLock(this);
        }

        // Every click, including the pattern row, is also passed to BaseActivity.
        super.onClick(v);
    }

}
