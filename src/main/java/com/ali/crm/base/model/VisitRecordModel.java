/*
 * Serializable visit record holding the contact name, visit method, content, submitter and date as
 * strings, read and written through getters and setters.
 */
package com.ali.crm.base.model;

import java.io.Serializable;

/**
 * 拜访记录信息
 */
public class VisitRecordModel implements Serializable {
	/**
	 * A fixed id keeps serialized records readable across builds that keep the same fields.
	 */
	private static final long serialVersionUID = 5624862514431601149L;

	/** 联系人名字 */
	private String linkmanName;
	/** 拜访方式 */
	private String method;

	/** 内容 */
	private String content;

	/** 提交人 */
	private String salesName;

	/** 创建日期 */
	private String date;

	/**
	 * Does not take the visit method, which stays null until setMethod is called.
	 */
	public VisitRecordModel(String linkmanName, String content,
			String salesName, String date) {
		super();
		this.linkmanName = linkmanName;
		this.content = content;
		this.salesName = salesName;
		this.date = date;
	}

	/**
	 * Leaves every field null, so the record must be filled through the setters.
	 */
	public VisitRecordModel() {
		super();
	}

	public String getLinkmanName() {
		return linkmanName;
	}

	public void setLinkmanName(String linkmanName) {
		this.linkmanName = linkmanName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

}
