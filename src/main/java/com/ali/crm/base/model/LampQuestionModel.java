/*
 * Builds a question from JSON. The answer list comes from LampJsonHelper, and the constructor then
 * stamps the question's own qtId onto each answer.
 */
package com.ali.crm.base.model;

import com.ali.crm.base.plugin.customer.detail.LampJsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LampQuestionModel {
	private String qtId; //id
	private String qtValue; //问题
    private List<LampAnswerModel> answerList = new ArrayList<LampAnswerModel>();
    
    public LampQuestionModel(JSONObject object){
    	qtId = object.optString("qtId");
    	qtValue = object.optString("qtValue");
    	// Replaces the initial empty list with whatever the helper returns.
    	answerList = LampJsonHelper.jsonToLampAnswerList(object);
    	// Each answer's qtId is copied from the question, so answers know their parent question
    	// even though their own constructor does not read it.
    	for (LampAnswerModel answerModel : answerList) {
    		answerModel.setQtId(qtId);
		}
    }

	public String getQtId() {
		return qtId;
	}

	public void setQtId(String qtId) {
		this.qtId = qtId;
	}

	public String getQtValue() {
		return qtValue;
	}

	public void setQtValue(String qtValue) {
		this.qtValue = qtValue;
	}

	public List<LampAnswerModel> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<LampAnswerModel> answerList) {
		this.answerList = answerList;
	}
}
