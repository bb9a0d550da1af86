/*
 * Lazily created singleton that turns a list of texts into one JSON string, sends it with a target
 * language through ApiLanguage_ApiWorker and returns the parsed TranslateResult body.
 */
package android.alibaba.support.language.sdk.biz;

import android.alibaba.support.language.sdk.api.ApiLanguage;
import android.alibaba.support.language.sdk.api.ApiLanguage_ApiWorker;
import android.alibaba.support.language.sdk.pojo.TranslateResult;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;

@Deprecated
public class BizLanguage {
    private static BizLanguage sSingltone;
    private ApiLanguage mApiLanguage = new ApiLanguage_ApiWorker();

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public synchronized static BizLanguage getInstance(){
        if(sSingltone == null){
            sSingltone = new BizLanguage();
        }
        return sSingltone;
    }

    /**
     * Returns null without a network call when translateTexts is null or empty, and null when the
     * response is null. Exceptions from serialization or the API call reach the caller. A two-item
     * list becomes one JSON string sent as sourceTexts.
     */
    public TranslateResult getTranslateMessage(ArrayList<String> translateTexts, String targetLanguages) throws Exception {
        TranslateResult result = null;
        if(translateTexts != null && !translateTexts.isEmpty()){
            String sourceTexts = JsonMapper.getJsonString(translateTexts);
            OceanServerResponse<TranslateResult> data = mApiLanguage.getTranslateMessage(sourceTexts, targetLanguages);
            if(data != null){
                result = data.getBody(TranslateResult.class);
            }
        }
        return result;
    }
}
