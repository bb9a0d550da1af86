/*
 * Reads one device contact into a LinkmanModel, splits phone strings into country code, zone code,
 * body and extension around their '-' separators, and writes scanned card fields into the system
 * contacts. Reading goes through getPhoneContacts, which finds the contact row and then queries
 * the Phone, Email and Data tables by that same contact id, one query per field. Writing has two
 * paths that take the same JSON shape: each key maps to an array of objects whose "mText" holds
 * one value. saveToContacts inserts a raw contact and then each field row with its own resolver
 * call. saveToContactsInBatch builds a list whose first operation creates the raw contact and
 * whose later operations back-reference it, then applies the whole list in one call. The parsing
 * helpers take a status flag, PHONE_TYPE_COMPANY or PHONE_TYPE_LINKMAN, which picks the split
 * rules.
 */
package com.alibaba.icbu.ocr.sdk.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.alibaba.icbu.ocr.sdk.R;
import com.alibaba.icbu.ocr.sdk.model.LinkmanModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static helpers and no instance state, so every method can be called without an
 * object.
 */
public class ContactHelper {

    /**
     * Log tag for the Logger.d calls in the phone and email lookups.
     */
    public static final String TAG = "ContactHelper";

    /**
     * Status value for the parsing helpers. With it, a number is split as country-zone-body on its
     * '-' separators.
     */
    public static final int PHONE_TYPE_COMPANY = 0;  // 公司电话状态
    /**
     * Status value for the parsing helpers. With it, a number is split as zone-body-extension, and
     * anything after a backslash is dropped first.
     */
    public static final int PHONE_TYPE_LINKMAN = 1;  // 联系人电话状态
    /**
     * 通讯录联系人信息
     *
     * @param phoneId
     * @param context
     * @return
     */
    public static LinkmanModel getPhoneContacts(String phoneId, Context context) {
        // Declared outside the try so the finally block can close it on every exit path, including
        // an early return.
        Cursor phoneCursor = null;
        try {
            // 创建内容解析者
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            // Queries the Contacts table by its _id. The helper lookups below filter data rows by
            // CONTACT_ID using the same value, so phoneId must be a contact id, not a raw contact
            // id.
            phoneCursor = contentResolver.query(uri, null, "_id=?", new String[]{phoneId}, null);
            // Only the first matching row is used. If there is no row, the user sees a toast and
            // the method falls through to return null.
            if (phoneCursor.moveToFirst()) {
                LinkmanModel linkmanModel = new LinkmanModel();
                // 得到姓名
                int nameColumn = phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = phoneCursor.getString(nameColumn);
                linkmanModel.name = name;

                // 得到手机号码
                String mobile = getContactMobile(phoneId, context);
                // Dashes are removed only from the mobile number, so "138-1234-5678" is stored as
                // "13812345678". The work phone keeps its dashes.
                linkmanModel.mobile = mobile.replace("-", "");

                // 得到工作电话
                String workPhone = getContactWorkNumber(phoneId, context);
                linkmanModel.phone = workPhone;

                // 电子邮箱信息
                String email = getContactEmail(phoneId, context);
                linkmanModel.email = email;

                // 职位
                String title = getContactTitle(phoneId, context);
                linkmanModel.position = title;

                //最后回调
                return linkmanModel;
            } else {
                UIHelper.showToastAsCenter(context, R.string.card_no_contact_found);
            }

        } catch (Exception e) {
            // Any failure here, including one thrown inside a helper lookup, is printed and turned
            // into a null result. The cursor is still closed by the finally block.
            e.printStackTrace();
            return null;
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return null;
    }

    //获得手机号码
    public static String getContactMobile(String phoneId, Context context) {
        // Delegates with Phone.TYPE_MOBILE, so only a row tagged as mobile can be returned.
        return getContactPhoneNumber(phoneId, context, Phone.TYPE_MOBILE);
    }

    //获取工作电话
    public static String getContactWorkNumber(String phoneId, Context context) {
        // Delegates with Phone.TYPE_WORK, so only a row tagged as work can be returned.
        return getContactPhoneNumber(phoneId, context, Phone.TYPE_WORK);
    }

    //查询数据库获取电话
    private static String getContactPhoneNumber(String phoneId, Context context, int type) {
        //"data2" 为电话类型
        String workNumber = "";
        // -1 marks that no matching row has been found yet. Only an exact type match changes it
        // before the loop ends.
        int phoneType = -1;
        //电话信息表中的内容
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{phoneId}, null);
        //循环数据库中所有电话
        while (cursor.moveToNext()) {
            // Despite the variable name, this is the index of the number column. The type column
            // is read separately just below.
            int typeColumn = cursor.getColumnIndex(Phone.NUMBER);
            String phoneNumber = cursor.getString(typeColumn);

            int typeValueColumn = cursor.getColumnIndex(Phone.TYPE);
            int tempPhoneType = cursor.getInt(typeValueColumn);

            Logger.d(TAG, "type:" + tempPhoneType + "phoneNumber:" + phoneNumber);
            // Blank numbers are skipped whatever their type, so a blank row of the right type
            // cannot end the search.
            if (StringUtil.isNotBlank(phoneNumber)) {
                // On the first non-blank number whose type equals the requested one, the loop
                // stops. For mobile rows "0571-1234" (work) and "13812345678" (mobile), the result
                // is "13812345678".
                if (tempPhoneType == type) {
                    workNumber = phoneNumber;
                    phoneType = tempPhoneType;
                    break;
                } else {
                    if (phoneType != type && phoneType != -1) {
                        phoneType = tempPhoneType;
                        workNumber = phoneNumber;
                    }
                }
            }
        }
        // The cursor is closed here rather than in a finally block. If the loop throws, the cursor
        // stays open and the exception reaches the caller.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        Logger.d(TAG, " return type:" + phoneType + "email:" + workNumber);
        // Returns the number of the first exact match, or "" when no row has the requested type.
        return workNumber;
    }

    //获取邮箱地址，取 type=2 的邮箱
    private static String getContactEmail(String id, Context context) {
        String email = "";
        // -1 marks that no work email has been taken yet. The break below ends the scan at the
        // first one.
        int type = -1;
        Cursor emial = context.getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=?", new String[]{id}, null);
        while (emial.moveToNext()) {
            int emailColumn = emial.getColumnIndex(Email.DATA);
            int typeColumn = emial.getColumnIndex(Email.TYPE);
            int tempType = emial.getInt(typeColumn);
            String tempEmail = emial.getString(emailColumn);
            Logger.d(TAG, "type:" + tempType + "email:" + tempEmail);
            // Null or empty addresses are ignored, so only a non-empty address can become the
            // result.
            if (tempEmail != null && tempEmail.length() > 0) {
                // Returns the first non-empty address tagged Email.TYPE_WORK. For a home email
                // followed by a work email, the work one is returned.
                if (tempType == Email.TYPE_WORK) {
                    email = tempEmail;
                    type = tempType;
                    break;
                }
                if (type != Email.TYPE_WORK && type != -1) {
                    email = tempEmail;
                    type = tempType;
                }
            }
        }
        if (!emial.isClosed()) {
            emial.close();
        }
        Logger.d(TAG, " return type:" + type + "email:" + email);
        // An empty string comes back when the contact has no non-empty work email.
        return email;

    }

    //获取职位 返回最后一个
    private static String getContactTitle(String id, Context context) {
        String position = "";
        // Selects only Organization rows of this contact. The MIME type is spliced into the SQL as
        // a quoted constant, while the id goes through a bound argument.
        Cursor divisionCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Contacts.Data.DATA1, ContactsContract.CommonDataKinds.Organization.TITLE}, ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", new String[]{id}, null);
        // Each row overwrites the previous value, so when there are several organization rows the
        // title of the last row returned is kept. With no rows, the result stays "".
        while (divisionCursor.moveToNext()) {
            position = divisionCursor.getString(divisionCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
        }
        if (!divisionCursor.isClosed()) {
            divisionCursor.close();
        }

        return position;
    }

    //根据id获取名字
    private static String getContactName(String id, Context context) {
        //根据id查询姓名
        String name = "";
        // Selects this contact's Nickname rows and reads DATA1. This is the nickname value, not
        // the display name used in getPhoneContacts.
        Cursor dbCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, //Uri
                new String[]{
                        ContactsContract.Contacts.Data.DATA1},             //查询结果字段
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'",                   //查询条件
                new String[]{id},  //查询条件取值
                null);                                     //排序
        // Only the first nickname row is read. Without one, the result is "".
        if (dbCursor.moveToFirst()) {
            name = dbCursor.getString(dbCursor.getColumnIndex(ContactsContract.Contacts.Data.DATA1));
        }
        dbCursor.close();

        return name;
    }

    //国家码：公司电话取第一个'-'之前的内容，其他情况返回空
    public static String getCountryCode(String fullPhone, int status) {
        String countryCode = "";
        //如果是公司电话
        if (status == PHONE_TYPE_COMPANY) {
            countryCode = fullPhone.substring(0, fullPhone.indexOf("-"));
        }
        return countryCode;
    }


    //区号
    public static String getZoneCode(String fullPhone, int status) {
        String zoneCode = "";
        switch (status) {
            case PHONE_TYPE_COMPANY:
                // The company form takes the text between the first and second '-'. For
                // "86-571-12345678", temp is "571-12345678" and the result is "571". At least two
                // dashes are needed, or the second substring gets -1 and throws.
                String temp = fullPhone.substring(fullPhone.indexOf("-") + 1);
                zoneCode = temp.substring(0, temp.indexOf("-"));
                break;
            case PHONE_TYPE_LINKMAN:
                // The contact form takes the text before the first '-'. For "0571-12345678" the
                // result is "0571", and a number with no '-' has no zone code.
                if (fullPhone.indexOf("-") == -1) {
                    zoneCode = "";
                } else {
                    zoneCode = fullPhone.substring(0, fullPhone.indexOf("-"));
                }
                break;

        }
        return zoneCode;
    }

    // 是否为手机号码
    public static boolean isMobileNumber(String fullPhone) {
        // Strips the zone code and extension with the contact rules first. So "0571-13812345678-8"
        // is tested as "13812345678".
        String phoneBody = ContactHelper.getPhoneBody(fullPhone, ContactHelper.PHONE_TYPE_LINKMAN);
        // 正则
        String regEx = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|70)\\d{8}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneBody);
        return m.matches();
    }

    /**
     * @param fullPhone 号码
     * @param status    公司电话 或 联系人电话
     */
    public static String getPhoneBody(String fullPhone, int status) {
        String body = "";
        switch (status) {
            case PHONE_TYPE_COMPANY:
                // 取最后一个'-'之后的内容
                body = fullPhone.substring(fullPhone.lastIndexOf("-") + 1);
                break;
            case PHONE_TYPE_LINKMAN:
                // 去掉'\'之后的内容
                if (fullPhone.indexOf("\\") != -1) {
                    fullPhone = fullPhone.substring(0, fullPhone.indexOf("\\"));
                }

                if (fullPhone.indexOf("-") == -1) {
                    body = fullPhone;
                } else {
                    // Takes what follows the first '-' and stops at the next one. For
                    // "0571-12345678-808" the result is "12345678", and for "0571-12345678" it is
                    // the same.
                    body = fullPhone.substring(fullPhone.indexOf("-") + 1);
                    if (body.indexOf("-") != -1) {
                        body = body.substring(0, body.indexOf("-"));
                    }
                }
                break;
        }
        return body;
    }

    /**
     * 分机号
     *
     * @param fullPhone 号码
     * @param status    公司电话 或 联系人电话
     * @return
     */
    public static String getPhoneBranch(String fullPhone, int status) {
        String backNum = "";
        switch (status) {
            case PHONE_TYPE_COMPANY:
                break;
            case PHONE_TYPE_LINKMAN:
                // 去掉'\'之后的内容
                if (fullPhone.indexOf("\\") != -1) {
                    // Cut at the backslash, matching getPhoneBody, so the same input splits
                    // consistently into body and extension.
                    fullPhone = fullPhone.substring(0, fullPhone.indexOf("\\"));
                }

                if (fullPhone.indexOf("-") == -1) {
                    backNum = "";
                } else {
                    // The zone code is dropped first. An extension then exists only if another '-'
                    // remains, meaning the original number had at least two dashes.
                    fullPhone = fullPhone.substring(fullPhone.indexOf("-") + 1);
                    if (fullPhone.indexOf("-") == -1) {
                        backNum = "";
                    } else {
                        // Takes the text after the last remaining '-'. For "0571-12345678-808" the
                        // result is "808", and for "0571-12345678" it is "".
                        backNum = fullPhone.substring(fullPhone.lastIndexOf("-") + 1);
                    }
                }
                break;
        }
        return backNum;
    }


    //减掉支行信息的电话，如果只有一个‘-’则不做处理，如果有2个 ，则减掉后面一个‘-’之后的信息
    public static String getPhoneWithoutBranch(String phone) {

        // Blank input and input with at most one '-' are returned unchanged, so null passes
        // straight through.
        if (StringUtil.isNotBlank(phone) && StringUtil.countMatches(phone, "-") > 1) {
            // Cuts at the second '-'. For "0571-12345678-808" the result is "0571-12345678". For
            // "86-571-1234-808" the result is "86-571", because everything from the second dash
            // onward is dropped.
            return phone.substring(0, phone.indexOf("-", phone.indexOf("-") + 1));   // 两个-则切除后部的内容
        }
        return phone;
    }

    /**
     * Writes the parsed card as one new device contact, issuing one resolver insert per value.
     */
    public static void saveToContacts(Context context, JSONObject jsonObject) {

        // The raw contact is created before any field is read, so it exists even when the JSON
        // holds no usable values. Every data row below references this id.
        long rawContactId = ContactHelper.insertContactsRawContactId(context);

        Iterator<String> iter = jsonObject.keys();

        //先遍历第一层 （姓名，mobile phone邮箱等等）
        while (iter.hasNext()) {
            String key = iter.next();

            if ("rotation".equals(key)) {
                // rotation 不做处理
                continue;
            }

            // Keys whose value is not a JSON array give null here and are skipped, as are empty
            // arrays.
            JSONArray jo = jsonObject.optJSONArray(key);

            if (jo != null && jo.length() > 0) {

                for (int i = 0; i < jo.length(); i++) {

                    JSONObject levle2 = jo.optJSONObject(i);

                    // Each element adds one data row, so two entries under "mobiles" give two
                    // mobile numbers. Keys other than those listed, including "others", add
                    // nothing.
                    if ("names".equals(key)) {
                        // A missing "mText" reads as "", and each insert method skips blank
                        // values.
                        insertName(context, rawContactId, levle2.optString("mText"));
                    } else if ("workTels".equals(key)) {
                        insertWorkTel(context, rawContactId, levle2.optString("mText"));
                    } else if ("mobiles".equals(key)) {
                        insertMoible(context, rawContactId, levle2.optString("mText"));
                    } else if ("faxes".equals(key)) {
                        insertFax(context, rawContactId, levle2.optString("mText"));
                    } else if ("addresses".equals(key)) {
                        insertAddress(context, rawContactId, levle2.optString("mText"));
                    } else if ("emails".equals(key)) {
                        insertEmail(context, rawContactId, levle2.optString("mText"));
                    } else if ("companys".equals(key)) {
                        insertCompanyName(context, rawContactId, levle2.optString("mText"));
                    } else if ("qq".equals(key)) {
                        insertQQ(context, rawContactId, levle2.optString("mText"));
                    } else if ("zips".equals(key)) {
                        insertPostCode(context, rawContactId, levle2.optString("mText"));
                    } else if ("titles".equals(key)) {
                        insertTitle(context, rawContactId, levle2.optString("mText"));
                    } else if ("websites".equals(key)) {
                        insertWebsite(context, rawContactId, levle2.optString("mText"));
                    } else if ("remark".equals(key)) {
                        insertNote(context, rawContactId, levle2.optString("mText"));
                    } else if ("others".equals(key)) {
                    }
                }
            }
        }

    }

    /**
     * Builds the same contact as saveToContacts, but as one list of operations sent to the
     * provider in a single applyBatch call.
     */
    public static void saveToContactsInBatch(Context context, JSONObject jsonObject) {

        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();

        Iterator<String> iter = jsonObject.keys();

        // Index 0 must hold the raw contact insert, because every data operation added below
        // back-references index 0 through its one-argument overload. An empty JSON object adds
        // nothing, and an empty list is applied.
        if (iter.hasNext()) {
            list.add(insertContactsRawContactIdOperation());
        }

        //先遍历第一层 （姓名，mobile phone邮箱等等）
        while (iter.hasNext()) {
            String key = iter.next();

            if ("rotation".equals(key)) {
                // rotation 不做处理
                continue;
            }

            JSONArray jo = jsonObject.optJSONArray(key);

            if (jo != null && jo.length() > 0) {

                for (int i = 0; i < jo.length(); i++) {

                    JSONObject levle2 = jo.optJSONObject(i);

                    if ("names".equals(key)) {
                        // The operation builders have no blank check, so an element with empty or
                        // missing "mText" still adds a row with an empty value.
                        list.add(insertNameOperation(levle2.optString("mText")));
                    } else if ("workTels".equals(key)) {
                        list.add(insertWorkTelOperation(levle2.optString("mText")));
                    } else if ("mobiles".equals(key)) {
                        list.add(insertMoibleOperation(levle2.optString("mText")));
                    } else if ("faxes".equals(key)) {
                        list.add(insertFaxOperation(levle2.optString("mText")));
                    } else if ("addresses".equals(key)) {
                        list.add(insertAddressOperation(levle2.optString("mText")));
                    } else if ("emails".equals(key)) {
                        list.add(insertEmailOperation(levle2.optString("mText")));
                    } else if ("companys".equals(key)) {
                        list.add(insertCompanyNameOperation(levle2.optString("mText")));
                    } else if ("qq".equals(key)) {
                        list.add(insertQQOperation(levle2.optString("mText")));
                    } else if ("zips".equals(key)) {
                        list.add(insertPostCodeOperation(levle2.optString("mText")));
                    } else if ("titles".equals(key)) {
                        list.add(insertTitleOperation(levle2.optString("mText")));
                    } else if ("websites".equals(key)) {
                        list.add(insertWebsiteOperation(levle2.optString("mText")));
                    } else if ("remark".equals(key)) {
                        list.add(insertNoteOperation(levle2.optString("mText")));
                    } else if ("others".equals(key)) {
                    }
                }
            }
        }

        try {
            // The authority string names the contacts provider. Failures are printed and
            // swallowed, so the caller gets no sign that the contact was not saved.
            context.getContentResolver().applyBatch("com.android.contacts", list);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加入到手机系统联系人中
     */
    public static long insertContactsRawContactId(Context context) {
        // An empty ContentValues lets the provider fill every raw contact column with its
        // defaults.
        ContentValues values = new ContentValues();
        Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);

        // The new row id is the last path segment of the returned Uri. The insert methods store it
        // as RAW_CONTACT_ID.
        long RawContactId = ContentUris.parseId(rawContactUri);
        return RawContactId;
    }

    public static ContentProviderOperation insertContactsRawContactIdOperation() {

        // Account type and name are set to null, so the raw contact is not tied to any account.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null);

        ContentProviderOperation operation = builder2.build();

        return operation;
    }

    // 写入名字
    public static void insertName(Context context, long RawContactId, String name) {

        ContentValues values = new ContentValues();
        // Blank names are skipped, so no empty name row is created.
        if (StringUtil.isNotBlank(name)) {
            values.put(Data.RAW_CONTACT_ID, RawContactId);
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            // The whole string goes into GIVEN_NAME. Nothing splits it into given and family
            // parts.
            values.put(StructuredName.GIVEN_NAME, name);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    public static ContentProviderOperation insertNameOperation(String name) {
        // Index 0 points at the raw contact operation that saveToContactsInBatch puts first.
        return insertNameOperation(0, name);
    }

    public static ContentProviderOperation insertNameOperation(int value,
                                                               String name) {

        // withValueBackReference fills the raw contact id, when the batch runs, from the result of
        // the operation at the given index. Phone.RAW_CONTACT_ID names the same Data column as the
        // other kinds' RAW_CONTACT_ID constants.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        value).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME,
                        name);

        ContentProviderOperation operation = builder2.build();

        return operation;
    }

    //写入
    public static void insertMoible(Context context, long RawContactId, String phone) {
        // Mobile, work and fax entries all become Phone rows and differ only in the type value.
        ContactHelper.insertPhone(context, RawContactId, phone, Phone.TYPE_MOBILE);
    }

    //写入
    public static void insertWorkTel(Context context, long RawContactId, String phone) {
        ContactHelper.insertPhone(context, RawContactId, phone, Phone.TYPE_WORK);
    }

    //写入
    public static void insertFax(Context context, long RawContactId, String phone) {
        ContactHelper.insertPhone(context, RawContactId, phone, Phone.TYPE_FAX_WORK);
    }

    public static void insertPhone(Context context, long RawContactId, String phone, int type) {
        ContentValues values = new ContentValues();
        // Blank numbers are skipped. The number is stored as given, dashes and all.
        if (StringUtil.isNotBlank(phone)) {
            values.put(Data.RAW_CONTACT_ID, RawContactId);

            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, phone);
            values.put(Phone.TYPE, type);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    public static ContentProviderOperation insertMoibleOperation(String phone) {
        return insertPhoneOperation(phone, Phone.TYPE_MOBILE);
    }

    public static ContentProviderOperation insertWorkTelOperation(String phone) {
        return insertPhoneOperation(phone, Phone.TYPE_WORK);
    }

    public static ContentProviderOperation insertFaxOperation(String phone) {
        return insertPhoneOperation(phone, Phone.TYPE_FAX_WORK);
    }

    public static ContentProviderOperation insertPhoneOperation(
            String phone, int type) {
        // Back-references index 0, the raw contact insert at the head of the batch list.
        return insertPhoneOperation(0, phone, type);
    }

    // 写入电话
    public static ContentProviderOperation insertPhoneOperation(
            int rawContactInsertIndex, String phone, int phoneType) {

        // Builds one Phone row, with its raw contact id taken from the result of the operation at
        // rawContactInsertIndex.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, phoneType);

        ContentProviderOperation operation = builder2.build();

        return operation;
    }

    // 写入Address
    public static void insertAddress(Context context, long RawContactId, String address) {
        ContentValues values = new ContentValues();

        // The whole address string is stored as FORMATTED_ADDRESS, with no TYPE set on this path.
        if (StringUtil.isNotBlank(address)) {
            values.put(Data.RAW_CONTACT_ID, RawContactId);
            values.put(Data.MIMETYPE,
                    StructuredPostal.CONTENT_ITEM_TYPE);
            values.put(StructuredPostal.FORMATTED_ADDRESS, address);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }

    }

    // 写入Address
    public static ContentProviderOperation insertAddressOperation(String address) {
        return insertAddressOperation(0, address);
    }

    public static ContentProviderOperation insertAddressOperation(
            int insertIndex, String address) {

        // Besides the formatted address, this sets TYPE to TYPE_WORK.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(StructuredPostal.RAW_CONTACT_ID,
                        insertIndex)
                .withValue(Data.MIMETYPE,
                        StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(StructuredPostal.FORMATTED_ADDRESS, address)
                .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);

        ContentProviderOperation operation = builder2.build();

        return operation;
    }

    // 写入邮编
    public static void insertPostCode(Context context, long RawContactId, String address) {
        ContentValues values = new ContentValues();

        // The postcode gets its own StructuredPostal row rather than joining the address row, so
        // an address and a postcode saved together give two postal rows.
        if (StringUtil.isNotBlank(address)) {
            values.put(Data.RAW_CONTACT_ID, RawContactId);

            values
                    .put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
            values.put(StructuredPostal.POSTCODE, address);
            values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    // 批量写入邮编
    public static ContentProviderOperation insertPostCodeOperation(String address) {
        return insertPostCodeOperation(0, address);
    }

    public static ContentProviderOperation insertPostCodeOperation(
            int insertIndex, String address) {

        // Like the direct postcode insert, this makes a separate postal row holding only the
        // postcode, tagged as work.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(StructuredPostal.RAW_CONTACT_ID,
                        insertIndex)
                .withValue(Data.MIMETYPE,
                        StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(StructuredPostal.POSTCODE, address)
                .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);

        ContentProviderOperation operation = builder2.build();

        return operation;
    }

    public static void insertEmail(Context context, long RawContactId, String address) {
        ContentValues values = new ContentValues();

        // Blank addresses are skipped. No TYPE is set on this path.
        if (StringUtil.isNotBlank(address)) {
            values.put(Data.RAW_CONTACT_ID, RawContactId);

            values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            values.put(Email.ADDRESS, address);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }

    }

    /**
     * 主要是执行批量的操作
     */
    public static ContentProviderOperation insertEmailOperation(String content) {

        return insertEmailOperation(0, content);

    }

    public static ContentProviderOperation insertEmailOperation(
            int insertIndex, String content) {

        // Email.DATA and Email.ADDRESS name the same column, so the value lands where insertEmail
        // puts it, tagged here as a work address.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                        insertIndex)
                .withValue(Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.DATA, content)
                .withValue(Email.TYPE, Email.TYPE_WORK);

        ContentProviderOperation operation = builder2.build();

        return operation;
    }

    // 写入QQ
    public static void insertQQ(Context context, long RawContactId, String qq) {

        ContentValues values = new ContentValues();

        // Blank values are skipped. The row is an instant messaging entry with the protocol fixed
        // to QQ.
        if (StringUtil.isNotBlank(qq)) {
            values.put(Data.RAW_CONTACT_ID, RawContactId);

            values.put(Data.MIMETYPE,
                    Im.CONTENT_ITEM_TYPE);
            values.put(Im.DATA, qq);
            values.put(Im.PROTOCOL, Im.PROTOCOL_QQ);
            values.put(Im.TYPE, Im.TYPE_WORK);
            context.getContentResolver().insert(Data.CONTENT_URI, values);

        }
    }

    public static ContentProviderOperation insertQQOperation(
            String content) {

        return insertQQOperation(0, content);

    }

    public static ContentProviderOperation insertQQOperation(int insertIndex,
                                                             String content) {

        // Email.RAW_CONTACT_ID and Email.TYPE name the same Data columns as their Im counterparts,
        // and the work type value is shared, so this row matches what insertQQ writes.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                        insertIndex)
                .withValue(Data.MIMETYPE,
                        Im.CONTENT_ITEM_TYPE)
                .withValue(Im.DATA, content)
                .withValue(Im.PROTOCOL , Im.PROTOCOL_QQ)
                .withValue(Email.TYPE, Email.TYPE_WORK);

        ContentProviderOperation operation = builder2.build();

        return operation;

    }

    public static void insertCompanyName(Context context, long RawContactId,
                                         String content) {
        ContentValues values = new ContentValues();

        // Only the company is filled. A title saved through insertTitle goes into its own
        // Organization row.
        if (StringUtil.isNotBlank(content)) {

            values.put(Data.RAW_CONTACT_ID, RawContactId);

            values.put(Data.MIMETYPE,
                    Organization.CONTENT_ITEM_TYPE);
            values.put(Organization.COMPANY, content);
            values.put(Organization.TYPE, Organization.TYPE_WORK);

            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    // ---批量插入 公司名称
    public static ContentProviderOperation insertCompanyNameOperation(
            String content) {
        return insertCompanyNameOperation(0, content);
    }

    public static ContentProviderOperation insertCompanyNameOperation(
            int insertIndex, String content) {

        // Builds a separate Organization row holding only the company, so a card with a company
        // and a title gives two organization rows.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                        insertIndex)
                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                .withValue(Organization.COMPANY, content)
                .withValue(Organization.TYPE, Organization.TYPE_WORK);

        ContentProviderOperation operation = builder2.build();

        return operation;

    }

    // 写入 title
    public static void insertTitle(Context context, long RawContactId, String content) {
        ContentValues values = new ContentValues();
        // Blank titles are skipped. getContactTitle reads TITLE back from the last organization
        // row it sees.
        if (StringUtil.isNotBlank(content)) {
            values.put(Data.RAW_CONTACT_ID, RawContactId);

            values.put(Data.MIMETYPE,
                    Organization.CONTENT_ITEM_TYPE);
            values.put(Organization.TITLE, content);
            values.put(Organization.TYPE, Organization.TYPE_WORK);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    // --批量插入 title
    public static ContentProviderOperation insertTitleOperation(
            String content) {
        return insertTitleOperation(0, content);
    }

    public static ContentProviderOperation insertTitleOperation(
            int insertIndex, String title) {

        // Builds an Organization row holding only the title, tagged as work.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                        insertIndex)
                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                .withValue(Organization.TITLE, title)
                .withValue(Organization.TYPE, Organization.TYPE_WORK);

        ContentProviderOperation operation = builder2.build();

        return operation;
    }

    // 写入 website
    public static void insertWebsite(Context context, long RawContactId, String content) {

        ContentValues values = new ContentValues();
        // Blank values are skipped. The URL is stored exactly as given, with no scheme added.
        if (StringUtil.isNotBlank(content)) {

            values.put(Data.RAW_CONTACT_ID, RawContactId);

            values.put(Data.MIMETYPE,
                    Website.CONTENT_ITEM_TYPE);
            values.put(Website.URL, content);
            values.put(Website.TYPE, Website.TYPE_WORK);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }

    }

    // 批量插入 website
    public static ContentProviderOperation insertWebsiteOperation(
            String content) {
        return insertWebsiteOperation(0, content);
    }

    public static ContentProviderOperation insertWebsiteOperation(
            int insertIndex, String content) {
        // Builds one Website row whose URL is stored unchanged and tagged as work.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                        insertIndex)
                .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                .withValue(Website.URL, content)
                .withValue(Website.TYPE, Website.TYPE_WORK);

        ContentProviderOperation operation = builder2.build();

        return operation;

    }

    // 写入 备注
    public static void insertNote(Context context, long RawContactId, String content) {
        ContentValues values = new ContentValues();

        // Blank notes are skipped, and each non-blank value adds its own Note row.
        if (StringUtil.isNotBlank(content)) {
            values.put(Data.RAW_CONTACT_ID, RawContactId);

            values.put(Data.MIMETYPE,
                    Note.CONTENT_ITEM_TYPE);
            values.put(Note.NOTE, content);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    // 批量插入 备注
    public static ContentProviderOperation insertNoteOperation(String content) {
        return insertNoteOperation(0, content);
    }

    public static ContentProviderOperation insertNoteOperation(
            int insertIndex, String content) {

        // Builds one Note row with no type column, since notes carry only the text.
        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID,
                        insertIndex)
                .withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                .withValue(Note.NOTE, content);

        ContentProviderOperation operation = builder2.build();

        return operation;
    }

}
