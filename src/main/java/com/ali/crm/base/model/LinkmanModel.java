/*
 * Serializable contact person for a customer, carrying name, role, phone parts, email, messaging
 * ids and a decision-maker flag. Three constructors fill growing subsets of fields and leave the
 * rest at their defaults. Identity rests on id: equals compares ids and hashCode hashes the id,
 * and both fall back to object identity when the id is missing or the comparison fails.
 */
package com.ali.crm.base.model;

import com.pnf.dex2jar3;

import java.io.Serializable;

/**
 * 联系人信息
 */
public class LinkmanModel implements Serializable {

	private static final long serialVersionUID = 1963065473851034142L;

	/** 姓名 */
	public String name;
	/** 手机公司名称 **/
	public String companyName;

	/** 职位 */
	public String position;

	/** 固话（不分机） **/
	public String phone;

	/** 手机 **/
	public String mobile;
	
	/** 邮箱 **/
	public String email;
	
	/** channel，sales，finance */
	public String type;
	
	/** 性别-英文 **/
	public String sex;
	
	/** 关系类型 **/
	public String typeStr;
	
	/** 性别 **/
	public String sexStr;
	
	/** 所属客户编码 **/
	public String customerId;
	
	/** 联系人编码（唯一标识） **/
	public String id;

	/** 是否决策人 */
	public boolean isKP;

	/** 电话号码区码 */
	public String contactPhoneAreaCode;

	/** 国家码 */
	public String contactPhoneCountryCode;

	/** 号码 */
	public String contactPhoneNumber;

	/** 分机号 */
	public String contactPhoneExt = "";
	
	/** 手机号区码 */
	public String contactMobileCountryCode = "";

	/** 手机号码 */
	public String contactMobileNumber;
	
	/** 国籍代码 */
	public String countryCode;
	
	/** 微信号 */
	public String weiXin;

	/** 叮叮号码 */
	public String dingTalk;
	
	/**摩卡客户详情对接**/
	public LinkmanModel(){}
	
	/**
	 * Leaves mobile, email, type, customerId and the phone-part fields unset.
	 */
	public LinkmanModel(String id,String name,String position, String phone, String sex){
		this.id = id;
		this.name = name;
		this.position = position;
		this.phone = phone;
		this.sex = sex;
	}
	
	public LinkmanModel(String id, String name, String position, String phone, String mobile, String email, String sex) {
		this.id = id;
		this.name = name;
		this.position = position;
		this.phone = phone;
		this.mobile = mobile;
		this.email = email;
		this.sex = sex;
	}
	
	/**
	 * The only constructor that sets type, typeStr, sexStr and customerId; phone-part and
	 * messaging fields still need direct assignment.
	 */
	public LinkmanModel(String id, String name, String position, String phone, String mobile, String email, String sex, String type, String typeStr, String sexStr, String customerId) {
		this.id = id;
		this.name = name;
		this.position = position;
		this.phone = phone;
		this.mobile = mobile;
		this.email = email;
		this.sex = sex;
		this.type = type;
		this.typeStr = typeStr;
		this.sexStr = sexStr;
		this.customerId = customerId;
	}

	@Override
	public String toString() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Prints only the seven fields that the middle constructor sets.
		return "id=" + id + "\n name=" + name + "\n position="
				+ position + "\n phone=" + phone + "\n mobile=" + mobile + "\n email=" + email + "\n sex=" + sex;
	}

	@Override
	public boolean equals(Object o) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Any exception falls back to identity. A null id or a null argument raises
		// NullPointerException, a non-LinkmanModel raises ClassCastException, and Object.equals
		// then decides, which gives false for a null argument.
		try {
			return this.id.equals(((LinkmanModel) o).id);
		} catch (Exception e) {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// Uses the id hash when an id is present, so equal ids land in the same bucket; with no id
		// it uses identity, which matches the equals fallback.
		return id != null ? id.hashCode() : super.hashCode();
	}

	

}
