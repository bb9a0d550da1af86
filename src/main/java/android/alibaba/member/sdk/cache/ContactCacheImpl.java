/*
 * Caches contact details in the _contact_info table. cacheContactInfo builds a row from a
 * ContactInfo, encrypts it through SecurityManager, and keys it by the login id as it comes out of
 * that encryption. initCache registers the table's column class with DatabaseCache.
 */
package android.alibaba.member.sdk.cache;

import android.alibaba.member.MemberDatabaseConstants;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.support.security.SecurityManager;
import android.content.ContentValues;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import com.pnf.dex2jar2;

import java.util.ArrayList;

public class ContactCacheImpl implements IContactCache, ApiTableClazzDeclare {


	@Override
	public void initCache() {
		/** 添加表sql */
		DatabaseCache.getInstance().declareColumnsClass(this);
	}
	
	@Override
	public void cacheContactInfo(ContactInfo contactInfo) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		ContentValues values = new ContentValues();
		values.put("_login_id", contactInfo.loginId);
		values.put("_last_name", contactInfo.lastName);
		values.put("_first_name", contactInfo.firstName);
		values.put("_portrait_path", contactInfo.portraitPath);
		values.put("_gender", contactInfo.gender);
		values.put("_company_id", contactInfo.companyId);
		values.put("_company_name", contactInfo.companyName);
		values.put("_company_address",
				contactInfo.companyAddress);
		values.put("_company_address_city",
				contactInfo.companyAddressCity);
		values.put("_company_address_province",
				contactInfo.companyAddressProvince);
		values.put("_company_address_country",
				contactInfo.companyAddressCountry);
		values.put("_country", contactInfo.country);
		values.put("_mobile_no", contactInfo.mobileNo);
		values.put("_job_title", contactInfo.jobTitle);
		values.put("_phone_number", contactInfo.phoneNumber);
		values.put("_phone_country", contactInfo.phoneCountry);
		values.put("_phone_area", contactInfo.phoneArea);
		values.put("_country_abbr", contactInfo.countryAbbr);
		values.put("_member_seq", contactInfo.memberSeq);
		values.put("_original_portrait_path",
				contactInfo.originalPortraitPath);
		// If encryption throws, the unencrypted values are saved and keyed by the plain login id.
		try {
			values = SecurityManager.getInstance().encryptContentValues(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The key is read back from values after encryption, so it matches the stored form of
		// _login_id; unlike the account cache, there is no fallback if it is empty.
		SQLiteOpenManager
				.getInstance()
				.doSaveDataAction(
						"_contact_info",
						values,
						"_login_id=?",
						new String[] { values
								.getAsString("_login_id") });
	}

	@Override
	public ArrayList<Class<?>> getTableClazzDeclare() {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		ArrayList<Class<?>> tableClazz = new ArrayList<Class<?>>();
		// Declares ContactInfoColumns as this cache's only table class.
		tableClazz.add(MemberDatabaseConstants.ContactInfoColumns.class);
		return tableClazz;
	}
	/**
	 * 删除所有联系人信息
	 */
	public void delCleartextContactInfoInCache(ContactInfo contactInfo) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// No where clause or arguments are given, so the delete is not narrowed to one contact.
		SQLiteOpenManager.getInstance().doDeleteDataAction("_contact_info", null,
				null);
	}

}
