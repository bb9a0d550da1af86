/*
 * Debug screen that selects the runtime stage (development, prerelease or production). In
 * development it edits the wap URL, mtop version and project identification held in static fields
 * of DevUrlReplacer. The values persist in the "debug" LocalAccessor store; onCreate fills each
 * field from the store, or from DevUrlReplacer when the stored value is blank, and seeds the store
 * in that case. doSave writes the fields to both the store and DevUrlReplacer. A changed stage is
 * stored only after confirmation, followed by logout and ending the process. The static debug()
 * copies non-blank saved values back into DevUrlReplacer.
 */
package com.ali.crm.base.setting;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.DevUrlReplacer;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ali.crm.common.platform.util.StringUtil;
import com.ta.utdid2.device.UTDevice;

public class DebugBoard extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which the confirmed stage is written when the user accepts a mode change.
     */
    private static final String SETTING_STAGE = "stage";
    
    /**
     * Holds the URL the user last saved.
     */
    private static final String CRMWAP_URL_TMP_KEY = "CRMWAP_URL_TMP_KEY";
    /**
     * Holds DevUrlReplacer's URL as captured when no saved URL existed; doReset restores the URL
     * field from here.
     */
    private static final String CRMWAP_URL_TMP_ORIGIN_KEY = "CRMWAP_URL_TMP_ORIGIN_KEY";
    
    /**
     * Unlike the URL, this key and the project identification key serve as both the saved value
     * and the reset value.
     */
    private static final String CRMWAP_MTOP_VERSION = "CRMWAP_MTOP_VERSION";
    
    private static final String CRMWAP_PROJECT_IDENTIFICATION = "CRMWAP_PROJECT_IDENTIFICATION";

    private static final String SP_NAME = "debug";

    // 运行状态
    private String initStage;
    /**
     * Shows the stage in effect when the screen opened; it is not read back.
     */
    private EditText stageText;
    /**
     * Stage chosen through the tabs; doSave compares it with initStage to decide whether to ask
     * for a restart.
     */
    private String currentStage;

    
    private EditText crmwapUrlText;
    
    private EditText crmMtopVersionText;
    
    private EditText crmProjectIdentificationEt;

    private LocalAccessor localAccessor;

    /**
     * Parallel arrays indexed by mode 0 to 2, matching changeMode's index: underline views and tab
     * labels.
     */
    int[] tab_lines = { R.id.scroll_1, R.id.scroll_2, R.id.scroll_3 };
    int[] tab_texts = { R.id.tab_text_1, R.id.tab_text_2, R.id.tab_text_3 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_board);
        localAccessor = LocalAccessor.getInstance(SP_NAME);

        // The stage the app is currently running with, as text.
        initStage = AppConfigFactory.getAppConfig().getStage().toString();
        // 为用户选中的
        currentStage = initStage;
        initView();
        
        String spCrmwapUrl = localAccessor.getSavedString(CRMWAP_URL_TMP_KEY);
        // A blank stored value falls back to DevUrlReplacer's current value, which is also saved
        // as the reset origin.
        if (StringUtil.isBlank(spCrmwapUrl)) {
            String crmwapUrl = DevUrlReplacer.DEV_CRM_WAP_IP;
            localAccessor.saveString(CRMWAP_URL_TMP_ORIGIN_KEY, crmwapUrl);
            crmwapUrlText.setText(crmwapUrl);
        } else {
            crmwapUrlText.setText(spCrmwapUrl);
        }
        
        String spCrmwapProjectIdentification = localAccessor.getSavedString(CRMWAP_PROJECT_IDENTIFICATION);
        if (StringUtil.isBlank(spCrmwapProjectIdentification)) {
            String crmwapProjectIdentification = DevUrlReplacer.DEV_CRM_PROJECT_IDENTIFICATION;
            // Saving the default here gives doReset a value to return to.
            localAccessor.saveString(CRMWAP_PROJECT_IDENTIFICATION, crmwapProjectIdentification);
            crmProjectIdentificationEt.setText(crmwapProjectIdentification);
        } else {
            crmProjectIdentificationEt.setText(spCrmwapProjectIdentification);
        }
        
        String spCrmMtopVerison = localAccessor.getSavedString(CRMWAP_MTOP_VERSION);
        if (StringUtil.isBlank(spCrmMtopVerison)) {
            String crmMtopVersion = DevUrlReplacer.DEV_CRM_MTOP_VERSION;
            localAccessor.saveString(CRMWAP_MTOP_VERSION, crmMtopVersion);
            crmMtopVersionText.setText(crmMtopVersion);
        } else {
            crmMtopVersionText.setText(spCrmMtopVerison);
        }
        
        // Maps the running stage to a tab. Anything that is neither prerelease nor production,
        // development included, selects tab 0.
        if (PlatformConstants.Stage.PRERELEASE.toString().equalsIgnoreCase(initStage)) {
            changeMode(1);
        } else if (PlatformConstants.Stage.PRODUCTION.toString().equalsIgnoreCase(initStage)) {
            changeMode(2);
        } else {
            changeMode(0);
        }

        /*
         * 隐藏软键盘
         */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new BackButtonOnClickListener(this));

        stageText = (EditText) findViewById(R.id.stage);
        crmwapUrlText = (EditText) findViewById(R.id.crmwapUrl);
        crmMtopVersionText = (EditText)findViewById(R.id.crmMtopVersion);
        crmProjectIdentificationEt = (EditText)findViewById(R.id.crmProjectIdentificationEt);
        findViewById(R.id.saveBtn).setOnClickListener(this);
        findViewById(R.id.resetBtn).setOnClickListener(this);
        findViewById(R.id.copyBtn).setOnClickListener(this);
        findViewById(R.id.tab_text_1).setOnClickListener(this);
        findViewById(R.id.tab_text_2).setOnClickListener(this);
        findViewById(R.id.tab_text_3).setOnClickListener(this);
        stageText.setText(initStage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.saveBtn) {
            doSave();
        } else if (id == R.id.resetBtn) {
            doReset();
        } else if (id == R.id.copyBtn) {
            ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the UTDevice identifier to the clipboard and confirms with a toast.
            clip.setText(UTDevice.getUtdid(this));
            UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.debug_copy_clipboard));
        } else if (id == R.id.tab_text_1) {
            changeMode(0);
        } else if (id == R.id.tab_text_2) {
            changeMode(1);
        } else if (id == R.id.tab_text_3) {
            changeMode(2);
        }
    }

    /**
     * 切换模式
     * @param index 模式索引值
     */
    private void changeMode(int index) {
        // Index 1 maps to prerelease and 2 to production; 0 and any other value map to
        // development.
        if (index == 1) {
            currentStage = PlatformConstants.Stage.PRERELEASE.toString();
        } else if (index == 2) {
            currentStage = PlatformConstants.Stage.PRODUCTION.toString();
        } else {
            currentStage = PlatformConstants.Stage.DEVELOPMENT.toString();
        }
        setCurrentTab(index);
        
        //仅开发模式下显示自定义地址
        if (index == 0) {
            findViewById(R.id.crmwapUrlTv).setVisibility(View.VISIBLE);
            findViewById(R.id.crmwapUrl).setVisibility(View.VISIBLE);
            findViewById(R.id.crmProjectIdentificationTv).setVisibility(View.VISIBLE);
            findViewById(R.id.crmProjectIdentificationEt).setVisibility(View.VISIBLE);
            findViewById(R.id.crmMtopVersionTv).setVisibility(View.VISIBLE);
            findViewById(R.id.crmMtopVersion).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.crmwapUrlTv).setVisibility(View.GONE);
            findViewById(R.id.crmwapUrl).setVisibility(View.GONE);
            findViewById(R.id.crmProjectIdentificationTv).setVisibility(View.GONE);
            findViewById(R.id.crmProjectIdentificationEt).setVisibility(View.GONE);
            findViewById(R.id.crmMtopVersionTv).setVisibility(View.GONE);
            findViewById(R.id.crmMtopVersion).setVisibility(View.GONE);
        }
        
        ((EditText)findViewById(R.id.agooDeviceId)).setText(UTDevice.getUtdid(this));
    }

    private void setCurrentTab(int index) {
        int len = tab_lines.length;
        for (int i = 0; i < len; i++) {
            // Only the selected tab shows its underline. INVISIBLE keeps the others' space, so the
            // tab row does not shift.
            findViewById(tab_lines[i]).setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
            TextView text = (TextView) findViewById(tab_texts[i]);
            text.setTextColor(getResources().getColor(index == i ? R.color.detail_tab_color_selected : R.color.detail_tab_color_normal));
        }
    }

    /**
     * 保存
     */
    private void doSave() {
        // 每次保存的时候都会设置
        String crmwapUrl = crmwapUrlText.getText().toString().trim();
        // Values are trimmed and saved even when empty.
        localAccessor.saveString(CRMWAP_URL_TMP_KEY, crmwapUrl);
        // Assigning the static field changes the address for the running process at once, without
        // a restart.
        DevUrlReplacer.DEV_CRM_WAP_IP = crmwapUrl;

        
        String crmMtopVersion = crmMtopVersionText.getText().toString().trim();
        localAccessor.saveString(CRMWAP_MTOP_VERSION, crmMtopVersion);
        DevUrlReplacer.DEV_CRM_MTOP_VERSION = crmMtopVersion;
        
        String crmProjectIdentification = crmProjectIdentificationEt.getText().toString().trim();
        localAccessor.saveString(CRMWAP_PROJECT_IDENTIFICATION, crmProjectIdentification);
        DevUrlReplacer.DEV_CRM_PROJECT_IDENTIFICATION = crmProjectIdentification;
        
        UIHelper.showToastAsCenter(this, getString(R.string.debug_save_success));

        // The comparison ignores case. Cancelling leaves the stage unsaved, but the three fields
        // above have already been saved.
        if (!initStage.equalsIgnoreCase(currentStage)) {
            new AlertDialog.Builder(this).setTitle(R.string.debug_change_mode).setMessage(R.string.debug_change_mode_text)
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stage is saved before logout and killProcess, since killProcess
                            // ends the process immediately and nothing after it runs.
                            localAccessor.saveString(SETTING_STAGE, currentStage);
                            // force logout
                            LoginManager.logout(DebugBoard.this);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * 重置
     */
    private void doReset() {
        // Only the text fields change here; nothing is stored until doSave. The URL returns to the
        // captured origin, while version and project identification return to their last saved
        // values.
        crmwapUrlText.setText(localAccessor.getSavedString(CRMWAP_URL_TMP_ORIGIN_KEY));
        
        crmMtopVersionText.setText(localAccessor.getSavedString(CRMWAP_MTOP_VERSION));
        
        crmProjectIdentificationEt.setText(localAccessor.getSavedString(CRMWAP_PROJECT_IDENTIFICATION));
    }
    
    // 用保存的调试配置替换对应的地址和版本
    public static void debug() {
        // Static, so it can run without this screen open. Blank or never-saved entries leave the
        // matching DevUrlReplacer field as it was.
        LocalAccessor localAccessor = LocalAccessor.getInstance(SP_NAME);
        String modifiedCrmwapUrl = localAccessor.getSavedString(CRMWAP_URL_TMP_KEY);
        
        String modifiedCrmMtopVersion = localAccessor.getSavedString(CRMWAP_MTOP_VERSION);
        
        String modifiedCrmProjectIdentification = localAccessor.getSavedString(CRMWAP_PROJECT_IDENTIFICATION);
        
        if (StringUtil.isNotBlank(modifiedCrmwapUrl)) {
            DevUrlReplacer.DEV_CRM_WAP_IP = modifiedCrmwapUrl;
        }
        
        if (StringUtil.isNotBlank(modifiedCrmMtopVersion)) {
            DevUrlReplacer.DEV_CRM_MTOP_VERSION = modifiedCrmMtopVersion;
        }
        
        if (StringUtil.isNotBlank(modifiedCrmProjectIdentification)) {
            DevUrlReplacer.DEV_CRM_PROJECT_IDENTIFICATION = modifiedCrmProjectIdentification;
        }
    }
}
