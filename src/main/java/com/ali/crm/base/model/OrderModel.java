/*
 * Serializable single order of a customer, holding name, yearly range, status and amount as
 * strings.
 */
package com.ali.crm.base.model;

import com.pnf.dex2jar3;

import java.io.Serializable;

/**
 * 客户单条订单信息
 */
public class OrderModel implements Serializable {
	private static final long serialVersionUID = 6539075960935128496L;

	/** 订单名称 */
	public String name;

	/** 年订单起始时间 */
	public String range;

	/** 订单状态 */
	public String status;

	/** 订单质量金额 */
	public String executeAmount;
	
	@Override
	public String toString() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Joins the four fields as labelled lines; a null field prints as null.
		return "name=" + name + "\n range=" + range + "\n status="
				+ status + "\n executeAmount=" + executeAmount;
	}
}
