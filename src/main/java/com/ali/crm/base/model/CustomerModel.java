/*
 * Customer record that is either built empty or built from a server JSON object plus an Android
 * Context. The JSON constructor reads only some of the fields. It turns the numeric contract
 * status into a localized label through decodeSignStatus, which needs the Context to reach string
 * resources. Coordinates are kept as strings: hasCoordinates tests only that they are non-empty,
 * while the AsInt getters convert them to millionths of a degree and use -1 as the invalid marker.
 */
package com.ali.crm.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.ali.crm.base.R;
import com.pnf.dex2jar3;

import org.json.JSONObject;

public class CustomerModel {
	public Long id;

	public String customerName;
	public String areaName;
	
	public String addr;
	public String oppId;
	public String owner_1;
	public boolean isInlib;
	
	/**摩卡对接**/
	public String ownerId;
	public String ownerName;
	public String ownerMobile;
	public String memberId;
	
	// 签约状态码
	public int contractStatus;
	public String signStatus;

	public String globalId;
	public String ownerInfo;
	public boolean canViewCustomerDetail;
	public boolean canPick;
	public String uri;
	
	/** 是否可以回收公海 **/
	public String canBeToBack;

	/** 合同到期时间 **/
	public String contractExpireStatus;
	/** 合同到期倒计时 **/
	public String daysBeforeExpire;
	/** 未拜访天数 **/
	public String daysNoVisitDesc;
	
	/** 地址信息 **/
	public String mailingAddress;
	/** 联系人 **/
	public String salesName;
	/** 联系人电话**/
	public String salesMobile;
	/**地址经纬度**/
	public String longitude;
	public String latitude;

	public CustomerModel() {
	}
 
	/**
	 * optString falls back to an empty string for absent keys. Fields such as id, areaName, oppId,
	 * owner_1, isInlib, canBeToBack and both coordinates are not read here and keep their
	 * defaults.
	 */
	public CustomerModel(JSONObject jsonObject, Context context) {
		customerName = jsonObject.optString("companyName");
		addr = jsonObject.optString("address");
		/**摩卡客户详情对接**/
		memberId = jsonObject.optString("memberId");
		ownerId = jsonObject.optString("ownerId");
		ownerName = jsonObject.optString("ownerName");
		ownerMobile = jsonObject.optString("ownerMobile");
		// A missing status defaults to -1, which decodeSignStatus maps to a null label.
		contractStatus = jsonObject.optInt("contractStatus", -1);
		// Must run after contractStatus is read, because the label is derived from it.
		signStatus = decodeSignStatus(contractStatus,context);
		globalId = jsonObject.optString("globalId");
		ownerInfo = jsonObject.optString("ownerInfo");
		canViewCustomerDetail = jsonObject.optBoolean("canViewCustomerDetail", false);
		canPick = jsonObject.optBoolean("canPick", false);
		uri = jsonObject.optString("uri");

	}
	
	/**
	 * 获取纬度int
	 * 精确到百万分之一度
	 * 如果纬度无效，返回-1
	 */
    public int getLatitudeAsInt() {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
    	int dLatitude=-1;
        // After trimming, a blank value, "0" and "-1" all count as no latitude and return -1.
        if (latitude == null || latitude.trim().equals("") || latitude.trim().equals("0") || latitude.trim().equals("-1")) {
            return dLatitude;
        }
        
        // A non-numeric string reaches parseDouble here and throws NumberFormatException.
        double dLa=Double.parseDouble(latitude);
        // Scaling by 1,000,000 and casting truncates toward zero, so "30.123456789" becomes
        // 30123456.
        dLatitude = (int) (dLa * 1000000);
        return dLatitude;
    }
    
    /**
	 * 获取经度int
	 * 精确到百万分之一度
	 * 如果经度无效，返回-1
	 */
    public int getLongitudeAsInt() {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
    	int dLongitude=-1;
        // Uses the same invalid cases as the latitude getter: blank, "0" or "-1" give -1.
        if (longitude == null || longitude.trim().equals("") || longitude.trim().equals("0") || longitude.trim().equals("-1")) {
            return dLongitude;
        }
        
        // Parsed the same way as latitude; "120.5" becomes 120500000, which still fits in an int.
        double dLo=Double.parseDouble(longitude);
        dLongitude = (int) (dLo * 1000000);
        return dLongitude;
    }
	
	/**
	 * 是否有经纬度
	 */
	public boolean hasCoordinates(){
		// Checks only for non-empty strings, so "0" or "-1" count as present here even though the
		// AsInt getters return -1 for them.
		return !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude);
		
	}
	
	
	
	/**
	 * Maps the numeric contract status to a localized label. -1 and any unlisted code return null,
	 * and 20 and 25 share one label.
	 */
	public String decodeSignStatus(int contractStatus,Context context) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
		String statusStr = null;
		switch (contractStatus) {
		case -1:
			break;
		case 10:
			statusStr =context.getResources().getString(R.string.sign_status0);
			break;
		case 15:
			statusStr =context.getResources().getString(R.string.sign_status1);
			break;
		case 20:
			statusStr =context.getResources().getString(R.string.sign_status2);
			break;
		case 25:
			statusStr =context.getResources().getString(R.string.sign_status2);
			break;
		case 30:
			statusStr =context.getResources().getString(R.string.sign_status3);
			break;
		case 40:
			statusStr = context.getResources().getString(R.string.sign_status4);
			break;
		default:
			break;
		}
		return statusStr;
	}
	
}
