/*
 * Holds the signed-in user's account and profile data in a single process-wide instance, filled
 * through its public fields or setters, and serialises it to a JSONObject with toJsonObject.
 * getInstance creates the instance lazily, and the constructor is private so no other instance can
 * be made. The fields themselves are unsynchronised, so readers see whatever value any caller last
 * wrote.
 */
package android.alibaba.support.hybird.model;

import com.pnf.dex2jar2;

import org.json.JSONException;
import org.json.JSONObject;

public class ALICommonConstants {

    /**
     * Written by toJsonObject under the key "isLoginIn" as 1 or 0 instead of a boolean.
     */
    public boolean isAliLogin;
    public String accessToken;
    public String firstName;
    public String lastName;
    public String userPhotoUrl;
    public String countryAbbr;
    public String countryFullName;
    public String countryName;
    public String countryCode;
    public String loginId;
    public String email;
    public String memberId;
    public String mobilePhoneNumber;
    public String personStatus;
    public String phoneArea;
    public String phoneCountry;
    public String phoneNum;
    public String serviceType;
    /**
     * Defaults to 0 until set and is written to JSON as a number.
     */
    public long vaccountId;
    public String companyName;
    /**
     * Nested account data that toJsonObject places under "accountInfo" as it is.
     */
    public JSONObject accountInfo;
    
    /**
     * Created on the first getInstance call and never replaced or cleared afterwards.
     */
    private static ALICommonConstants sSingltone; 
    
    private ALICommonConstants(){
    }
    
    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized ALICommonConstants getInstance() {
        if (sSingltone == null) {
            sSingltone = new ALICommonConstants();    
        }
        return sSingltone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setAliLogin(boolean aliLogin) {
        isAliLogin = aliLogin;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }

    public void setCountryFullName(String countryFullName) {
        this.countryFullName = countryFullName;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setPersonStatus(String personStatus) {
        this.personStatus = personStatus;
    }

    public void setPhoneArea(String phoneArea) {
        this.phoneArea = phoneArea;
    }

    public void setPhoneCountry(String phoneCountry) {
        this.phoneCountry = phoneCountry;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setVaccountId(long vaccountId) {
        this.vaccountId = vaccountId;
    }

    public void setAccountInfo(JSONObject accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Builds a new JSONObject on each call. Under org.json, putting a null value removes the key,
     * so any unset string field is simply absent from the output. countryName, countryCode and
     * loginId are never written.
     */
    public JSONObject toJsonObject(){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        JSONObject json = new JSONObject();
        try {
            // For example, when isAliLogin is true the output contains "isLoginIn": 1.
            json.put("isLoginIn",isAliLogin?1:0);
            json.put("accessToken",accessToken);
            json.put("firstName",firstName);
            json.put("lastName",lastName);
            json.put("userPhotoUrl",userPhotoUrl);
            json.put("countryAbbr",countryAbbr);
            json.put("countryFullName",countryFullName);
            json.put("email",email);
            json.put("memberId",memberId);
            json.put("mobilePhoneNumber",mobilePhoneNumber);
            json.put("personStatus",personStatus);
            json.put("phoneArea",phoneArea);
            json.put("phoneCountry",phoneCountry);
            json.put("phoneNum",phoneNum);
            json.put("serviceType",serviceType);
            json.put("vaccountId",vaccountId);
            json.put("companyName",companyName);
            json.put("accountInfo",accountInfo);
        } catch (JSONException e) {
            // On a JSONException the error is printed and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

}
