/*
 * Serializable lead record holding submission time, source, company name, contact info and address
 * as strings.
 */
package com.ali.crm.base.model;

import com.pnf.dex2jar3;

import java.io.Serializable;

/**
 * 潜客信息
 */
public class LeadsModel implements Serializable {

	private static final long serialVersionUID = -4714031845298487539L;

	/** 提交时间 */
	public String createTime;

	/** 来源 */
	public String origin;

	/** 企业名称 */
	public String companyName;

	/** 业务联系人信息 */
	public String contactInfo;

	/** 注册地址 */
	public String address;
	
	@Override
	public String toString() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Joins the fields as labelled name=value lines; a null field prints as null.
		return "creatTime=" + createTime + "\n origin="
				+ origin + "\n companyName=" + companyName + "\n contactInfo="
				+ contactInfo + "\n address=" + address;
	}

}
