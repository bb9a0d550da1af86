/*
 * Confirms that a goods inspection task has been forwarded to a partner, filling a message
 * template with the partner's name, user name and phone. The hardware back key is consumed, so the
 * finish button is the way out. It either returns to the task list for cargo inspection or just
 * closes this screen, depending on a cached flag.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.utils.ViewStyleHelper;

public class SlkTaskGoodForwardFinishActivity extends ActivityParentSecondary implements View.OnClickListener {

    private static final String PARTNER = "partner";
    private View taskGoodForwardFinishTv;
    private TextView acceptPartnerNameTv;
    private PartnerInfo mPartnerInfo;

    /**
     * Opens the screen with the partner as a parcelable extra, which initBodyControl reads back.
     */
    public static void start(Activity activity,PartnerInfo partner) {
        Intent intent = new Intent(activity, SlkTaskGoodForwardFinishActivity.class);
        intent.putExtra(PARTNER, partner);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isNavigationBackNull() {
        return true;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.otp_packTemp_action_finish);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        taskGoodForwardFinishTv = findViewById(R.id.task_forward_finish_tv);
        taskGoodForwardFinishTv.setEnabled(true);
        taskGoodForwardFinishTv.setOnClickListener(this);
        acceptPartnerNameTv = (TextView) findViewById(R.id.accept_partner_name_tv);
        // Without the partner extra the message view keeps its layout text.
        if (getIntent().hasExtra(PARTNER)) {
            mPartnerInfo = (PartnerInfo) getIntent().getParcelableExtra(PARTNER);
            // Replaces the three placeholders in the success template with the partner's values,
            // each passed through StringUtils.resetNullString first.
            acceptPartnerNameTv.setText(getString(R.string.otp_forward_success_tip)
                    .replace("{{name}}"
                            , StringUtils.resetNullString(mPartnerInfo.getPartnerName()))
                    .replace("{{parnterName}}"
                            , StringUtils.resetNullString(mPartnerInfo.getPartnerUserName()))
                    .replace("{{mobile}}"
                            , StringUtils.resetNullString(mPartnerInfo.getPartnerPhone())));
            ViewStyleHelper.setTextViewLinkStyle(acceptPartnerNameTv);
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_task_goods_forward_finish;
    }

    @Override
    public void setActivityNavTitle(String title) {
        super.setActivityNavTitle(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key so the event is consumed and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.task_forward_finish_tv) {
            // When the cached isActive flag is true, the task list is opened with CLEAR_TOP and
            // fixed cargo inspection extras. Otherwise this screen simply finishes.
            boolean isActive = AppCacheSharedPreferences.getCacheBoolean(this, "isActive", false);
            if (isActive) {
                Intent intent = new Intent(this, SlkTaskListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("srcCode", "boss_kh");
                intent.putExtra("taskType", "cargo_inspection");
                startActivity(intent);
            } else {
                finish();
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Creates the tracking info once and returns the same instance on later calls.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TaskGoodForwardFinish", "TGFF01","");
        }
        return mPageTrackInfo;
    }
}
