/*
 * Serializable entry for a change of customer owner, holding the manager, operation type, time and
 * content as strings.
 */
package com.ali.crm.base.model;

import com.pnf.dex2jar3;

import java.io.Serializable;

/**
 * 客户变更信息
 */
public class OwnerTransferModel implements Serializable {

	private static final long serialVersionUID = 4090208731773829382L;

	/** 客户经理 */
	public String owner;

	/** 操作方式 */
	public String operate_type;

	/** 操作时间 */
	public String operate_time;

	/** 操作内容 */
	public String operate_content;

	@Override
	public String toString() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Produces one labelled line per field, using the field names as labels.
		return "owner=" + owner + "\n operate_type=" + operate_type
				+ "\n operate_time=" + operate_time + "\n operate_content="
				+ operate_content;
	}

}
