/*
 * Reads one device contact from the Android contacts provider into a LinkmanModel, and splits
 * formatted phone strings into country, zone, body and branch parts. getPhoneContacts looks the
 * contact up by id, then runs a separate provider query for each of mobile number, work number,
 * email and job title, and each of those helpers closes its own cursor. The string parsers take a
 * type flag, PHONE_TYPE_COMPANY or PHONE_TYPE_LINMAN, that picks how the dash-separated segments
 * are read; any other flag yields an empty string.
 */
package com.ali.crm.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.ali.crm.base.R;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

public class ContactHelper {
	public static final String tag = "ContactHelper";
	/**
	 * Selects the dash layout in the parse methods: 0 reads country-zone-body, while 1 reads
	 * zone-body-branch with an optional backslash suffix that is cut off first.
	 */
	public static final int PHONE_TYPE_COMPANY = 0;
	public static final int PHONE_TYPE_LINMAN = 1;

	/**
	 * 获取手机通讯录联系人并返回
	 */
	public static LinkmanModel getPhoneContacts(String contactId, Context context) {
		Cursor cursor = null;
		try {
			Uri uri = ContactsContract.Contacts.CONTENT_URI;
			cursor = context.getContentResolver().query(uri, null, ContactsContract.Contacts._ID + " = ?",
					new String[]{contactId}, null);
			// No row means the id matched nothing, so a toast is shown and null is returned; an
			// exception thrown during any of the lookups is printed and also ends in null, with
			// the cursor closed in finally.
			if (cursor.moveToFirst()) {
				LinkmanModel linkman = new LinkmanModel();
				int index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				String name = cursor.getString(index);
				linkman.name = name;
				// Only hyphens are removed, so "138-0000-0000" becomes "13800000000" while spaces
				// or other separators stay.
				linkman.mobile = getContactMobile(contactId, context).replace("-", "");//去掉一些非数字字符
				linkman.phone = getContactWorkNumber(contactId, context);
				linkman.email = getContactEmail(contactId, context);
				linkman.position = getContactTitle(contactId, context);
				return linkman;
			} else {
				UIHelper.showToastAsCenter(context, R.string.no_contact_found);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static String getContactMobile(String contactId, Context context) {
		return getContactPhoneNumber(contactId, context, CommonDataKinds.Phone.TYPE_MOBILE);
	}

	public static String getContactWorkNumber(String contactId, Context context) {
		return getContactPhoneNumber(contactId, context, CommonDataKinds.Phone.TYPE_WORK);
	}

	/**
	 * Scans every phone row of the contact and returns the first non-blank number whose TYPE
	 * equals phoneType, or an empty string when no row matches; matchType stays -1 until a match
	 * and is logged with the result.
	 */
	private static String getContactPhoneNumber(String contactId, Context context, int phoneType) {
		String number = "";
		Cursor phoneCursor = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
				CommonDataKinds.Phone.CONTACT_ID + "=?",
				new String[]{contactId}, null);

		int matchType = -1;
		while (phoneCursor.moveToNext()) {
			int phoneFieldColumnIndex = phoneCursor
					.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			String phoneNumber = phoneCursor.getString(phoneFieldColumnIndex);
			int phoneTypeColumnIndex = phoneCursor
					.getColumnIndex(CommonDataKinds.Phone.TYPE);
			int type = phoneCursor.getInt(phoneTypeColumnIndex);
			Logger.d(tag, "type:" + type + "phoneNumber:" + phoneNumber);
			// Rows with a blank number are skipped even when their type matches.
			if (!StringUtil.isNotBlank(phoneNumber)) {
				continue;
			}
			if (type == phoneType) {
				number = phoneNumber;
				matchType = type;
				break;
			} else {
				if (matchType != phoneType && matchType != -1) {
					number = phoneNumber;
					matchType = type;
				}
			}
		}

		if (!phoneCursor.isClosed()) {
			phoneCursor.close();
		}
		Logger.d(tag, " return type:" + matchType + "email:" + number);
		return number;
	}

	/**
	 * Same scan as getContactPhoneNumber but over Email rows: returns the first non-empty address
	 * of TYPE_WORK, otherwise an empty string.
	 */
	private static String getContactEmail(String contactId, Context context) {
		int matchType = -1;
		String email = "";
		Cursor emailCur = context.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null,
				CommonDataKinds.Email.CONTACT_ID + "=?",
				new String[]{contactId}, null);
		while (emailCur.moveToNext()) {
			int emailFieldColumnIndex = emailCur.getColumnIndex(CommonDataKinds.Email.DATA);

			int emailTypeColumnIndex = emailCur.getColumnIndex(CommonDataKinds.Email.TYPE);
			int type = emailCur.getInt(emailTypeColumnIndex);
			String emailAddress = emailCur.getString(emailFieldColumnIndex);
			Logger.d(tag, "type:" + type + "email:" + emailAddress);
			// Null or empty addresses are skipped.
			if (!(emailAddress != null && emailAddress.length() > 0)) {
				continue;
			}
			if (type == CommonDataKinds.Email.TYPE_WORK) {
				email = emailAddress;
				matchType = type;
				break;
			} else {
				if (matchType != CommonDataKinds.Email.TYPE_WORK && matchType != -1) {
					email = emailAddress;
					matchType = type;
				}
			}
		}
		if (!emailCur.isClosed()) {
			emailCur.close();
		}
		Logger.d(tag, " return type:" + matchType + "email:" + email);
		return email;
	}

	private static String getContactTitle(String contactId, Context context) {
		String title = "";
		Cursor orgCur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[]{ContactsContract.Data.DATA1, CommonDataKinds.Organization.TITLE},
				ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" +
						CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null
		);
		// The loop overwrites title on each Organization row, so with several organizations the
		// last row's title wins; with none the result stays empty. TITLE is in the projection, so
		// its column index resolves.
		while (orgCur.moveToNext()) {
			title = orgCur.getString(orgCur.getColumnIndex(CommonDataKinds.Organization.TITLE));
		}
		if (!orgCur.isClosed()) {
			orgCur.close();
		}
		return title;

	}

	/**
	 * Returns the nickname from the contact's first Nickname row, or an empty string.
	 * Nickname.NAME is the DATA1 column, which is why a projection of only DATA1 is enough.
	 */
	private static String getContactName(String contactid, Context context) {
		String name = "";
		Cursor dataCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[]{ContactsContract.Data.DATA1},
				ContactsContract.Data.CONTACT_ID
						+ "=?"
						+ " AND "
						+ ContactsContract.Data.MIMETYPE + "='" + CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'",
				new String[]{contactid}, null
		);
		if (dataCursor.moveToFirst()) {
			name = dataCursor.getString(dataCursor.getColumnIndex(CommonDataKinds.Nickname.NAME));
		}
		dataCursor.close();
		return name;
	}

	/**
	 * 通过输入的参数，返回“-”前对应的数字（区号或国家代号）,根据type区分，如果type为1，返回空字符串，
	 * 因为手机端没有国家代号。<br/>
	 *
	 * @param fullPhone 完整型号
	 * @param type      0： 固话类型   1：移动电话类型号码
	 */
	public static String getCountryCode(String fullPhone, int type) {
		String countryCode = "";
		switch (type) {
			case PHONE_TYPE_COMPANY:
				// Text before the first dash, so "0086-0591-88888888" gives "0086"; a string with
				// no dash makes substring(0, -1) throw.
				countryCode = fullPhone.substring(0, fullPhone.indexOf("-"));
				break;
			case PHONE_TYPE_LINMAN:
				countryCode = "";
				break;
			default:
				break;
		}
		return countryCode;
	}

	/**
	 * 通过输入的参数，返回号码中的区号部分
	 *
	 * @param fullPhone 完整型号
	 * @param type      0： 固话类型   1：移动电话类型号码
	 */
	public static String getZoneCode(String fullPhone, int type) {
		String zoneCode = "";
		switch (type) {
			case PHONE_TYPE_COMPANY:
				// Skips past the first dash and keeps the text up to the next one:
				// "0086-0591-88888888" becomes "0591-88888888" and then "0591". Fewer than two
				// dashes throws StringIndexOutOfBoundsException.
				String readyStr = fullPhone.substring(fullPhone.indexOf("-") + 1);
				zoneCode = readyStr.substring(0, readyStr.indexOf("-"));
				break;
			case PHONE_TYPE_LINMAN:
				// Mobile numbers carry the zone before the first dash, so "0591-88888888" gives
				// "0591"; without a dash there is no zone.
				if (fullPhone.indexOf("-") == -1) {
					zoneCode = "";
				} else {
					zoneCode = fullPhone.substring(0, fullPhone.indexOf("-"));
				}
				break;
			default:
				break;
		}
		return zoneCode;
	}

	/**
	 * 通过输入的参数，返回号码中的主体部分
	 *
	 * @param fullPhone 完整型号
	 * @param type      0： 固话类型   1：移动电话类型号码
	 */
	public static String getPhoneBody(String fullPhone, int type) {
		String phoneBody = "";
		switch (type) {
			case PHONE_TYPE_COMPANY:
				// Everything after the last dash, so "0086-0591-88888888" gives "88888888"; with
				// no dash lastIndexOf is -1, so the whole string is returned.
				phoneBody = fullPhone.substring(fullPhone.lastIndexOf("-") + 1);
				break;
			case PHONE_TYPE_LINMAN:
				// The Java literal is one backslash character; everything from it onward is
				// dropped before the dashes are read.
				if (fullPhone.indexOf("\\") != -1) {
					fullPhone = fullPhone.substring(0, fullPhone.indexOf("\\"));
				}
				// Trace: "0591-88888888-8888\3333" is cut to "0591-88888888-8888", then
				// "88888888-8888", then "88888888". With no dash the trimmed string is the body.
				if (fullPhone.indexOf("-") != -1) {
					fullPhone = fullPhone.substring(fullPhone.indexOf("-") + 1);
					if (fullPhone.indexOf("-") != -1) {
						fullPhone = fullPhone.substring(0, fullPhone.indexOf("-"));
					}
				}
				phoneBody = fullPhone;
				break;
			default:
				break;
		}
		return phoneBody;
	}

	/**
	 * Only the mobile layout has a branch; the company layout always returns an empty string.
	 */
	public static String getPhoneBranch(String fullPhone, int type) {
		String phobeBranch = "";
		switch (type) {
			case PHONE_TYPE_COMPANY:
				break;
			case PHONE_TYPE_LINMAN:
				if (fullPhone.indexOf("\\") != -1) {
					fullPhone = fullPhone.substring(0, fullPhone.indexOf("\\"));
				}
				// A branch needs at least two dashes after the backslash cut, and the text after
				// the last dash is taken, so "0591-88888888-8888" gives "8888".
				if (fullPhone.indexOf("-") == -1) {
					phobeBranch = "";
				} else {
					fullPhone = fullPhone.substring(fullPhone.indexOf("-") + 1);
					if (fullPhone.indexOf("-") == -1) {
						phobeBranch = "";
					} else {
						phobeBranch = fullPhone.substring(fullPhone.lastIndexOf("-") + 1);
					}
				}
				break;
			default:
				break;
		}
		return phobeBranch;
	}

	/**
	 * 将传入的号码中的分机去掉。<br/>
	 * 例子：0591-88888888-8888\\3333-2222
	 *
	 * @param fullPhone 传入的电话号码。
	 */
	public static String getPhoneWithoutBranch(String fullPhone) {
		String filteredphone = "";
		// With two or more dashes it keeps the text up to the second dash, so the javadoc example
		// gives "0591-88888888"; otherwise the input is returned unchanged, including null or
		// blank input.
		if (StringUtil.isNotBlank(fullPhone) && (StringUtil.countMatches(fullPhone, "-") > 1)) {
			filteredphone = fullPhone.substring(0, fullPhone.indexOf("-", fullPhone.indexOf("-") + 1));
		} else {
			filteredphone = fullPhone;
		}
		return filteredphone;
	}
}
