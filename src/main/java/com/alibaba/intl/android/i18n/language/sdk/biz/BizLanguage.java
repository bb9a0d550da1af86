/*
 * Turns a list of texts into one translation call. The list is serialized to JSON and sent through
 * an ApiLanguage_ApiWorker, and the response body is then read as a TranslateResult.
 */
package com.alibaba.intl.android.i18n.language.sdk.biz;

import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.i18n.language.sdk.api.ApiLanguage;
import com.alibaba.intl.android.i18n.language.sdk.api.ApiLanguage_ApiWorker;
import com.alibaba.intl.android.i18n.sdk.TranslateResult;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.pnf.dex2jar5;

import java.util.ArrayList;

/**
 * biz层
 */
public class BizLanguage {
    // singleton
    private static BizLanguage sSingltone;

    private ApiLanguage mApiLanguage;

    /**
     * The constructor is public, so separate instances can exist beside the one returned by
     * getInstance.
     */
    public BizLanguage() {
        mApiLanguage = new ApiLanguage_ApiWorker();
    }

    /**
     * 单例模式
     */
    public static synchronized BizLanguage getInstance() {
        // Because the method is synchronized, concurrent first callers cannot each create an
        // instance.
        if (sSingltone == null) {
            sSingltone = new BizLanguage();
        }
        return sSingltone;
    }

    /**
     * 获取翻译文案
     */
    public TranslateResult getTranslateMessage(ArrayList<String> sourceText, String targetLanguage)  throws Exception {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A null or empty list returns null without any request, and a null response also returns
        // null.
        if (sourceText == null || sourceText.isEmpty()) {
            return null;
        }
        String sourceTexts = JsonMapper.getJsonString(sourceText);
        OceanServerResponse<TranslateResult> translateResult = mApiLanguage.getTranslateMessage(sourceTexts, targetLanguage);
        if (translateResult != null) {
            return translateResult.getBody(TranslateResult.class);
        }

        return null;
    }

}
