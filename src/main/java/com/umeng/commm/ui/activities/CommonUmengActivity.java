package com.umeng.commm.ui.activities;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ali.crm.base.R;

/**
 * 显示一个社区Fragment的页面: Fragment的类名为extra "fragmentName", 标题为extra "umengTitle"
 */
public class CommonUmengActivity extends UmengAccountInitActivity {

    @Override
    public void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.umengCommonContainer) != null) {
            return;
        }
        ((TextView) findViewById(R.id.umengCommonTitle)).setText(getIntent().getStringExtra("umengTitle"));
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragmentName"),
                getIntent().getExtras());
        addFragment(R.id.umengCommonContainer, fragment);
    }
}
