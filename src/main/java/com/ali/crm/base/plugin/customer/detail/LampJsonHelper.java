/*
 * Turns a JSON reply into question or answer model lists by reading the surveyList or answerList
 * array and passing each element to the model's JSON constructor. A missing array yields an empty
 * list, never null, but json itself must not be null.
 */
package com.ali.crm.base.plugin.customer.detail;

import com.ali.crm.base.model.LampAnswerModel;
import com.ali.crm.base.model.LampQuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LampJsonHelper {
    public static List<LampQuestionModel> jsonToLampQuestionList(JSONObject json) {
        JSONArray surveyListArray = json.optJSONArray("surveyList");
        List<LampQuestionModel> lampQuestionModels = new ArrayList<LampQuestionModel>();
        // optJSONObject gives null for elements that are not objects. The model is still built
        // from that null and added, so the list length always equals the array length.
        if (surveyListArray != null) {
            int length = surveyListArray.length();
            for (int i = 0; i < length; i++) {
                LampQuestionModel model = new LampQuestionModel(surveyListArray.optJSONObject(i));
                lampQuestionModels.add(model);
            }
        }
        return lampQuestionModels;
    }

    public static List<LampAnswerModel> jsonToLampAnswerList(JSONObject json) {
        JSONArray answerListArray = json.optJSONArray("answerList");
        List<LampAnswerModel> lampAnswerModels = new ArrayList<LampAnswerModel>();
        // Same rule as for questions: no answerList gives an empty list.
        if (answerListArray != null) {
            int length = answerListArray.length();
            for (int i = 0; i < length; i++) {
                LampAnswerModel model = new LampAnswerModel(answerListArray.optJSONObject(i));
                lampAnswerModels.add(model);
            }
        }
        return lampAnswerModels;
    }
}
