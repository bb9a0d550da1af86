/*
 * Stores one signed-in account in the _account_info table and reads it back. Saves and token
 * updates pass the row through SecurityManager.encryptContentValues and find the row by the email
 * as it comes out of that call, so the key matches the stored form. Reading takes the first row,
 * unwraps the tokens with SecurityManager and then SimpleCrypto under mMasterPassword, and fills
 * an AccountInfo. A row whose tokens SecurityManager cannot decrypt is treated as cleartext: it is
 * deleted by its plain email and saved again through the encrypting path. initCache registers the
 * table's column class with DatabaseCache.
 */
package android.alibaba.member.sdk.cache;

import android.alibaba.member.MemberDatabaseConstants;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.security.SecurityManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.SimpleCrypto;
import com.pnf.dex2jar2;

import java.util.ArrayList;

public class AccountCacheImpl implements IAccountCache, ApiTableClazzDeclare {

    /**
     * Key for the inner SimpleCrypto layer on both tokens; only getAccountInfoFromCache uses it,
     * and saves never apply SimpleCrypto.
     */
    private String mMasterPassword = "MASTER_PASSWORD_PLACEHOLDER";

    @Override
    public void initCache() {
        // Hands this object to DatabaseCache as an ApiTableClazzDeclare; the column class it
        // exposes is the one returned by getTableClazzDeclare.
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    @Override
    public AccountInfo getAccountInfoFromCache() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Selects every row, but only the first is read, so the table is treated as holding a
        // single account.
        String queryAccountInfo = "SELECT * FROM _account_info";
        AccountInfo mAccountInfo = null;
        boolean isCleartex = false;
        Cursor mCursor = null;
        try {
            mCursor = SQLiteOpenManager.getInstance().doQueryDataAction(queryAccountInfo);
            // A null cursor yields null; a cursor with no rows skips the block below and returns
            // the empty AccountInfo created next.
            if (mCursor == null) return null;
            mAccountInfo = new AccountInfo();
            if (mCursor.moveToFirst()) {
                String accessToken = mCursor.getString(mCursor.getColumnIndex("_access_token"));
                String refreshToken = mCursor.getString(mCursor
                        .getColumnIndex("_refresh_token"));
                //先看是否是加密的，如果已经加密了，则作为解密来解密。
                 String resultAccess = SecurityManager.getInstance().decryptString(accessToken);
                String resultRefresh = SecurityManager.getInstance().decryptString(refreshToken);
                 // The row counts as encrypted only when both tokens decrypt under
                 // SecurityManager; if either gives null, the whole row is handled as cleartext.
                 // In the encrypted case a SimpleCrypto failure is only logged, so the tokens keep
                 // the SecurityManager output.
                 if(resultAccess != null && resultRefresh != null){
                     try {
                         resultAccess = SimpleCrypto.decrypt(mMasterPassword, resultAccess);
                         resultRefresh = SimpleCrypto.decrypt(mMasterPassword, resultRefresh);
                     } catch (Exception e1) {
                         e1.printStackTrace();
                     }
                 }else{// 如果是解密失败，则直接作为明文处理
                     isCleartex = true;
                     try {
                         // In the cleartext case the raw column values still go through
                         // SimpleCrypto; if that throws, mAccountInfo becomes null and the else
                         // branch below returns null.
                         resultAccess = SimpleCrypto.decrypt(mMasterPassword,accessToken);
                         resultRefresh = SimpleCrypto.decrypt(mMasterPassword,refreshToken);
                     } catch (Exception e1) {
                         mAccountInfo = null;
                         e1.printStackTrace();
                     }
                 }

                if (mAccountInfo != null) {
                    mAccountInfo.accessTokenTimeOut = mCursor.getLong(mCursor.getColumnIndex("_access_token_timeout"));
                    mAccountInfo.loginId = mCursor.getString(mCursor.getColumnIndex("_login_id"));
                    mAccountInfo.email = mCursor.getString(mCursor.getColumnIndex("_email"));
                    mAccountInfo.vaccountId = mCursor.getLong(mCursor.getColumnIndex("_vaccount_id"));
                    mAccountInfo.memberId = mCursor.getString(mCursor.getColumnIndex("_member_Id"));
                    mAccountInfo.portraitPath = mCursor.getString(mCursor.getColumnIndex("_portrait_path"));
                    mAccountInfo.lastName = mCursor.getString(mCursor.getColumnIndex("_last_name"));
                    mAccountInfo.firstName = mCursor.getString(mCursor.getColumnIndex("_first_name"));
                    mAccountInfo.personStatus = mCursor.getString(mCursor.getColumnIndex("_person_status"));
                    mAccountInfo.country = mCursor.getString(mCursor.getColumnIndex("_country"));
                    mAccountInfo.companyId = mCursor.getLong(mCursor.getColumnIndex("_company_id"));
                    mAccountInfo.phoneNum = mCursor.getString(mCursor.getColumnIndex("_phone_num"));
                    mAccountInfo.phoneCountry= mCursor.getString(mCursor.getColumnIndex("_phone_country"));
                    mAccountInfo.phoneArea= mCursor.getString(mCursor.getColumnIndex("_phone_area"));
                    mAccountInfo.serviceType = mCursor.getString(mCursor.getColumnIndex("_service_type"));
                    // Parsed only when non-empty, so a missing or empty value leaves the
                    // AccountInfo default; saveAccountInfoToCache does not write this column.
                    String isVMAccount = mCursor.getString(mCursor.getColumnIndex("_is_vm_account"));
                    if(!TextUtils.isEmpty(isVMAccount)){
                        mAccountInfo.isVMAccount = Boolean.parseBoolean(isVMAccount);
                    }
                    mAccountInfo.authorizedTimeLocal = mCursor.getLong(mCursor.getColumnIndex("_authorized_time_local"));
                    mAccountInfo.mobileNO = mCursor.getString(mCursor.getColumnIndex("_mobile_no"));
                    mAccountInfo.companyName = mCursor.getString(mCursor.getColumnIndex("_company_name"));
                    mAccountInfo.gender = mCursor.getString(mCursor.getColumnIndex("_gender"));
                    mAccountInfo.altEmail = mCursor.getString(mCursor.getColumnIndex("_alt_email"));
                    mAccountInfo.address = mCursor.getString(mCursor.getColumnIndex("_address"));
                    mAccountInfo.zip = mCursor.getString(mCursor.getColumnIndex("_zip"));
                    mAccountInfo.faxNum = mCursor.getString(mCursor.getColumnIndex("_fax_num"));
                    mAccountInfo.faxArea = mCursor.getString(mCursor.getColumnIndex("_fax_area"));
                    mAccountInfo.faxCountry = mCursor.getString(mCursor.getColumnIndex("_fax_country"));
                    mAccountInfo.department = mCursor.getString(mCursor.getColumnIndex("_department"));
                    mAccountInfo.jobTitle = mCursor.getString(mCursor.getColumnIndex("_job_title"));
                    mAccountInfo.originalPortraitPath = mCursor.getString(mCursor.getColumnIndex("_original_portrait_path"));
                    mAccountInfo.serverLocation = mCursor.getString(mCursor.getColumnIndex("_server_location"));
                    // These three flags read "0" as true and anything else, including null, as
                    // false; saveAccountInfoToCache writes "0" for true and "1" for false, so a
                    // save followed by a load keeps the value.
                    mAccountInfo.isGoldSupplier = "0".equals(mCursor.getString(mCursor.getColumnIndex("is_gold_supplier")));
                    mAccountInfo.joiningYears = mCursor.getInt(mCursor.getColumnIndex("joining_Years"));
                    mAccountInfo.hasTAService = "0".equals(mCursor.getString(mCursor.getColumnIndex("has_ta_service")));
                    mAccountInfo.haveQuotePrivilege = "0".equals(mCursor.getString(mCursor.getColumnIndex("have_quote_privilege")));
                    // Whole-model decryption runs only for rows that arrived encrypted; cleartext
                    // rows keep their column values as read.
                    if(!isCleartex) {
                        mAccountInfo = SecurityManager.getInstance().decryptModel(mAccountInfo);
                    }
                } else {
                    return null;
                }
                // Tokens are set after decryptModel, so the separately decrypted values are not
                // passed through it and land on whatever object it returned.
                mAccountInfo.accessToken = resultAccess;
                mAccountInfo.refreshToken = resultRefresh;
                // The delete must come first: the save finds its row by the email after
                // encryptContentValues, which need not equal the plain email in the old row, while
                // delCleartextAccountInfoInCache matches on the plain email; without the delete
                // the old cleartext row would stay alongside the new one.
                if (isCleartex) {//若明文存在数据库就删除，重新加密存
                    delCleartextAccountInfoInCache(mAccountInfo);
                    saveAccountInfoToCache(mAccountInfo);
                }
                return mAccountInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return mAccountInfo;
        } finally {
            // Runs on every exit, including the early returns, so the cursor is always closed once
            // reading ends.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return mAccountInfo;
    }

    @Override
    public void saveAccountInfoToCache(AccountInfo accountInfo) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Builds one row from the account's fields; the tokens go in as held in accountInfo, with
        // no SimpleCrypto step.
        ContentValues values = new ContentValues();
        String accessToken = accountInfo.accessToken;
        String refreshToken = accountInfo.refreshToken;
        values.put("_login_id", accountInfo.loginId);
        values.put("_access_token", accessToken);
        values.put("_access_token_timeout", accountInfo.accessTokenTimeOut);
        values.put("_refresh_token", refreshToken);
        values.put("_refresh_token_timeout", "1234567890");
        values.put("_email", accountInfo.email);
        values.put("_vaccount_id", accountInfo.vaccountId);
        values.put("_member_Id", accountInfo.memberId);
        values.put("_portrait_path", accountInfo.portraitPath);
        values.put("_last_name", accountInfo.lastName);
        values.put("_first_name", accountInfo.firstName);
        values.put("_person_status", accountInfo.personStatus);
        values.put("_country", accountInfo.country);
        values.put("_company_id", accountInfo.companyId);
        values.put("_phone_num", accountInfo.phoneNum);
        values.put("_phone_country", accountInfo.phoneCountry);
        values.put("_phone_area", accountInfo.phoneArea);
        values.put("_service_type", accountInfo.serviceType);
        values.put("_authorized_time_local", accountInfo.authorizedTimeLocal);
        values.put("_mobile_no", accountInfo.mobileNO);
        values.put("_company_name", accountInfo.companyName);
        values.put("_gender", accountInfo.gender);
        values.put("_alt_email", accountInfo.altEmail);
        values.put("_address", accountInfo.address);
        values.put("_zip", accountInfo.zip);
        values.put("_fax_num", accountInfo.faxNum);
        values.put("_fax_area", accountInfo.faxArea);
        values.put("_fax_country", accountInfo.faxCountry);
        values.put("_department", accountInfo.department);
        values.put("_job_title", accountInfo.jobTitle);
        values.put("_original_portrait_path", accountInfo.originalPortraitPath);
        values.put("_server_location", accountInfo.serverLocation);
        // Stored inverted: true becomes "0" and false becomes "1", matching the reads in
        // getAccountInfoFromCache.
        values.put("is_gold_supplier", accountInfo.isGoldSupplier ? "0" : "1");
        values.put("joining_Years", accountInfo.joiningYears);
        values.put("has_ta_service", accountInfo.hasTAService ? "0" : "1");
        values.put("have_quote_privilege", accountInfo.haveQuotePrivilege ? "0" : "1");
        try {
            // If encryption throws, values keeps the unencrypted row and it is saved that way.
            values = SecurityManager.getInstance().encryptContentValues(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keys the row by the email as it is stored after encryption; an empty result falls back
        // to the plain email from accountInfo.
        String queryArg = values.getAsString("_email");
        if (TextUtils.isEmpty(queryArg)) {
            queryArg = accountInfo.email;
        }
        SQLiteOpenManager.getInstance().doSaveDataAction(
                "_account_info", values, "_email=?",
                new String[] {queryArg});
    }

    @Override
    public void updateAccountTokenToCache(String email, String accessToken, long expire) {
        // Only the access token and its timeout go into values; the refresh token is not part of
        // this write.
        ContentValues values = new ContentValues();
        values.put("_access_token", accessToken);
        values.put("_access_token_timeout", expire);
        // The email is encrypted on its own in a one-field ContentValues so the where argument
        // takes the same form as the _email column written by saveAccountInfoToCache.
        ContentValues emailValues = new ContentValues();
        emailValues.put("_email", email);
        String queryArg = email;
        try {
            // If this call throws, the next line is skipped, values stays unencrypted and queryArg
            // stays the plain email.
            values = SecurityManager.getInstance().encryptContentValues(values);
            queryArg = SecurityManager.getInstance().encryptContentValues(emailValues).getAsString("_email");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches on the email as it is stored, falling back to the plain email.
        if (TextUtils.isEmpty(queryArg)) {
            queryArg = email;
        }
        SQLiteOpenManager.getInstance().doSaveDataAction("_account_info", values,
                "_email=?",
                new String[] {
                    queryArg
                });
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Returns a single class, MemberDatabaseConstants.AccountInfoColumns, as the table
        // declaration for this cache.
        ArrayList<Class<?>> tableClazz = new ArrayList<Class<?>>();
        tableClazz.add(MemberDatabaseConstants.AccountInfoColumns.class);
        return tableClazz;
    }

    /**
     * 通过Email删除不加密的用户信息
     */
    public void delCleartextAccountInfoInCache(AccountInfo accountInfo) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Matches on the plain email, so it removes only rows whose _email was stored unencrypted,
        // such as the cleartext row found by getAccountInfoFromCache.
        SQLiteOpenManager.getInstance().doDeleteDataAction("_account_info", "_email = ?",
                new String[] {
                    accountInfo.email
                });
    }

    @Override
    public void clearAccountCache() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // No where clause or arguments are given, so the delete is not narrowed to any email.
        SQLiteOpenManager.getInstance().doDeleteDataAction("_account_info", null , null );
    }
}
