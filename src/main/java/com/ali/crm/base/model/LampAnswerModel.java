/*
 * One answer option of a question, read from JSON. It pairs an answer value with whether choosing
 * it jumps ahead and the id of the question it jumps to.
 */
package com.ali.crm.base.model;

import org.json.JSONObject;

public class LampAnswerModel{
	private String qtId;//'问题id',
	private String answerValue;//'回答标签值',
	private String isNextProcess;//'回答该回答后，是否需要跳跃到某某问题',
	private String nextQtId;//'要跳跃到的问题id'
	
	/**
	 * qtId is not read here. The owning LampQuestionModel sets it through setQtId after parsing,
	 * so it stays null until then.
	 */
	public LampAnswerModel(JSONObject object){
		answerValue = object.optString("answerValue");
		isNextProcess = object.optString("isNextProcess");
		nextQtId = object.optString("nextQtId");
	}
	public String getQtId() {
		return qtId;
	}
	public void setQtId(String qtId) {
		this.qtId = qtId;
	}
	public String getAnswerValue() {
		return answerValue;
	}
	public void setAnswerValue(String answerValue) {
		this.answerValue = answerValue;
	}
	public String getIsNextProcess() {
		return isNextProcess;
	}
	public void setIsNextProcess(String isNextProcess) {
		this.isNextProcess = isNextProcess;
	}
	public String getNextQtId() {
		return nextQtId;
	}
	public void setNextQtId(String nextQtId) {
		this.nextQtId = nextQtId;
	}
}
