/*
 * Serializable set of account, parent account, customer, site and bank fields for payment
 * registration, with no behavior of its own.
 */
package com.ali.crm.base.model;

import java.io.Serializable;

/**
 * 支付宝注册信息
 */
public class FinanceInfoModel implements Serializable {

	public String accountType;
	public String parentAccountNo;
	public String customerName;
	public String siteId;
	public String bankAccountNo;
	public String bankCode;
	public String bankName;

}
