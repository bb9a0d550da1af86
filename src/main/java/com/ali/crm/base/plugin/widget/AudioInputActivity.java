/*
 * Records speech as soon as the screen opens, sends it through NlsClient for recognition, and
 * hands the recognized text back to the caller. onCreate runs initSDK to build the request and
 * client, then calls start. The recognition listener parses the returned JSON and ends the screen
 * with RESULT_OK once it finds a non-blank "result". The stage listener cancels when recording
 * stops while isRecognizing is still set, and it turns volume into a microphone icon level. The
 * isRecognizing flag is shared by start, stop, cancel and both listeners.
 */
package com.ali.crm.base.plugin.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.SecretInfoGetter;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestContext;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioInputActivity extends BaseActivity implements View.OnClickListener {

    private ImageView voice;

    /**
     * Set by start; every recognition callback, stop and cancel clear it. onStopRecognizing reads
     * it to tell a stop that no result handled from one that came after a result.
     */
    private boolean isRecognizing = false;
    private NlsClient mNlsClient;

    private NlsRequestProto proto;
    private NlsRequestContext.LocationInfo mLocationInfo;

    /**
     * This is the launching intent itself. The text is added to it as the "result" extra and it is
     * passed to setResult, so the caller's own extras come back with it.
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.audio_input);
        LanguageUtils.initLanguage(this);
        resultIntent = getIntent();
        initView();
        initSDK();
        // Recording starts at once, so initSDK must run first to create mNlsClient.
        start();
    }

    private void initView() {
        findViewById(R.id.audio_cancel).setOnClickListener(this);
        findViewById(R.id.audio_complete).setOnClickListener(this);
        voice = (ImageView) findViewById(R.id.audio_voice);
    }

    @SuppressWarnings("deprecation")
    private void initSDK() {
        proto = new NlsRequestProto();
        proto.setApp_id("all");
        proto.setQuery_type("dialogue");
        NlsRequest mNlsRequest = new NlsRequest(proto);
        mLocationInfo = new NlsRequestContext.LocationInfo();
        mNlsRequest.setLocationInfo(mLocationInfo);

        mNlsRequest.setApp_key(AppRuntime.APP_KEY);
        mNlsRequest.setAsr_sc("opu");

        NlsClient.openLog(AppConfigFactory.getAppConfig().isDev());
        NlsClient.configure(getApplicationContext());
        mNlsClient = NlsClient.newInstance(this, mRecognizeListener, mStageListener, mNlsRequest);
        mNlsClient.setMaxRecordTime(60000);
        mNlsClient.setMinRecordTime(500);
        mNlsClient.setMinVoiceValueInterval(200);
        mNlsClient.setRecordAutoStop(true);
        mNlsClient.setMaxStallTime(3000);
        // 开发使用测试环境
        mNlsClient.setHost(AppConfigFactory.getAppConfig().isDev() ? SecretInfoGetter.get(15)
                : "speechapi.m.taobao.com");
        mNlsClient.checkService();
    }

    private NlsListener mRecognizeListener = new NlsListener() {
        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            switch (status) {
                case 0:
                    // Only status 0 with a non-null asr_out is parsed. A blank "result" keeps the
                    // screen open, and other statuses do nothing except clear the flag below.
                    if (null != result.asr_out) {
                        try {
                            JSONObject jsonObj = new JSONObject(result.asr_out);// 解析返回json
                            String js_result = jsonObj.optString("result");

                            if (StringUtil.isNotBlank(js_result)) {
                                resultIntent.putExtra("result", js_result);
                                stop();
                            }
                        } catch (JSONException e) {
                            // 识别失败时json异常处理
                        }
                    }
                    break;
                default:
                    break;
            }
            isRecognizing = false;
        }

        @Override
        public void onTtsResult(int status, byte[] data) {}
    };

    private StageListener mStageListener = new StageListener() {
        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
            // If the flag is still set here, no usable result cleared it, so the screen closes as
            // cancelled.
            if (isRecognizing) {
                cancel();
            }
        }

        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
            // Maps volume to icon levels 1..8 using integer division: 0 gives 1, 50 gives 1 +
            // 350/100 = 4, and 100 gives 8.
            updateLevel(1 + volume * 7 / 100);
        }
    };


    private void start() {
        if (!isRecognizing) {
            isRecognizing = true;
            mNlsClient.start();
        }
    }

    private void stop() {
        isRecognizing = false;
        mNlsClient.stop(); // 识别立即停止
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void cancel() {
        isRecognizing = false;
        mNlsClient.cancel();
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * 根据音量大小更新icon
     * 
     * @param level 1~8
     */
    public void updateLevel(int level) {
        // Looks up drawables named v1..v8 by name at runtime, so each level in that range needs a
        // drawable with that name.
        int resID = getResources().getIdentifier("v" + level, "drawable", getPackageName());
        voice.setImageResource(resID);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.audio_cancel) {
            cancel();
        } else if (viewId == R.id.audio_complete) {
            // This only stops recording; finishing is left to the listeners, which either return
            // the text or cancel.
            mNlsClient.stop(); // 识别立即停止
        }

        super.onClick(v);
    }

}
