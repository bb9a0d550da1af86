/*
 * Rewrites saved loan data under this app's folder on external storage so that photo paths are
 * also stored under "_srcPath" keys. initAliloanProps2Webview finds each subfolder whose name is
 * all digits and passes it to makeChange. makeChange loads that folder's loan_info.properties,
 * runs fixPhotoURI and then fixBankPhotoURI on the loaded properties, sets the "isFix4H5" flag and
 * writes the file back. Because of the flag, a later run skips a file that is already converted.
 * Errors are printed and swallowed, per folder and per bank entry.
 */
package com.ali.crm.cgs.home;

import android.content.Context;
import android.os.Environment;

import com.ali.crm.base.constants.AppConstants;
import com.ali.crm.common.platform.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AliloanUtils {
	/**
	 * Only these keys get a "_srcPath" copy in fixPhotoURI; any other photo key is left alone.
	 */
	private static String[] types = {AppConstants.AliLoanPhoto.LEGAL_ID_PIC_FRONT,AppConstants.AliLoanPhoto.LEGAL_ID_PIC_BACK,AppConstants.AliLoanPhoto.CREDIT_AUTH_PIC_LEGAL,
		AppConstants.AliLoanPhoto.CTRLLER_ID_PIC_FRONT,AppConstants.AliLoanPhoto.CTRLLER_ID_PIC_BACK,AppConstants.AliLoanPhoto.CTRLLER_MATE_ID_PIC_FRONT,AppConstants.AliLoanPhoto.CTRLLER_MATE_ID_PIC_BACK,
		AppConstants.AliLoanPhoto.CREDIT_AUTH_PIC_CTRLLER,AppConstants.AliLoanPhoto.CREDIT_AUTH_PIC_CTRLLER_MATE,AppConstants.AliLoanPhoto.ESTATE_PACKAGE_PIC,AppConstants.AliLoanPhoto.HIRE_PIC,AppConstants.AliLoanPhoto.CAR_PACKAGE_PIC,
		AppConstants.AliLoanPhoto.FIXED_ASSET_PIC,AppConstants.AliLoanPhoto.STOCK_PIC,AppConstants.AliLoanPhoto.VAT_DECLARESYS_PIC,AppConstants.AliLoanPhoto.GOLD_SHUIKA_PIC,AppConstants.AliLoanPhoto.ELEC_BILL_PIC,AppConstants.AliLoanPhoto.SPECIA_LISENCE_PIC,
		AppConstants.AliLoanPhoto.COMP_BUSINESS_REG_CHANGE_PIC,AppConstants.AliLoanPhoto.COMMON_REPAY_PIC,AppConstants.AliLoanPhoto.LOAN_OVERDUE_END_PIC_LEGAL,
		AppConstants.AliLoanPhoto.LOAN_OVERDUEV_END_PIC_CTRLLER,AppConstants.AliLoanPhoto.LOAN_OVERDUE_END_PIC_CTRLLER_MATE,
		AppConstants.AliLoanPhoto.COURT_CASE_END_PIC_LEGAL,AppConstants.AliLoanPhoto.COURT_CASE_END_PIC_CTRLLER,AppConstants.AliLoanPhoto.COURT_CASE_END_PIC_CTRLLER_MATE,AppConstants.AliLoanPhoto.COURT_CASE_END_PIC_COMPANY};
	
	public static void initAliloanProps2Webview(final Context ctx){
		// The root is the package name under external storage; if it is missing or is not a
		// folder, nothing is changed.
		File appDir = new File(Environment.getExternalStorageDirectory(),ctx.getPackageName());
		if(!appDir.exists() || !appDir.isDirectory())
			return;
		
		FilenameFilter filter = new FilenameFilter() {
			// matches() needs the whole name to be digits, so "1024" is accepted and "1024a" is
			// not.
			Pattern pattern = Pattern.compile("[0-9]+");
			@Override
			public boolean accept(File dir, String filename) {
				return pattern.matcher(filename).matches();
			}
		};
		File[] aliloanDirs = appDir.listFiles(filter);
		for(File dir : aliloanDirs){
			AliloanUtils.makeChange(dir);
		}
		
	}
	private static void makeChange(File dir) {
		try{
			// A folder without this file makes the stream constructor throw, and the catch below
			// skips just that folder.
			File propsFile = new File(dir.getAbsolutePath(),"loan_info.properties");
			FileInputStream fis = new FileInputStream(propsFile);
			Properties data = new Properties();
			data.load(fis);
			fis.close();
			if(data != null){
				// A missing flag counts as "n", so an unconverted file is processed; once "y" is
				// stored, repeat calls leave it untouched.
				if(!"y".equals(data.getProperty("isFix4H5","n"))){
					fixPhotoURI(data);
					fixBankPhotoURI(data);
					data.setProperty("isFix4H5","y");
					// Opening the stream truncates the file, and store writes every property back
					// with "crm local storage" as its header comment.
					FileOutputStream fos = new FileOutputStream(propsFile);
					data.store(fos,"crm local storage");
					fos.close();
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static void fixBankPhotoURI(Properties data) {
		String bank_json = data.getProperty(AppConstants.AliLoanPhoto.BANK_STATEMENT_PIC);
		if(!StringUtil.isBlank(bank_json)){
			fixBankPhotoURI(data,bank_json);
		}		
	}
	/**
	 * Expects JSON shaped as {"banks":[{"tag":"a_b","pics":[{"path":...}]}]}; a bad top-level
	 * shape ends the whole loop in the outer catch.
	 */
	private static void fixBankPhotoURI(Properties data, String bank_json) {
		String _format_key = "%s_%s_%s_srcPath";
		try {
			JSONObject banks_local = new JSONObject(bank_json);
			JSONArray banksList = banks_local.getJSONArray("banks");
			int len = banksList.length();	
			for(int i =0 ;i< len ; i++ ){
		    	try {
					JSONObject json = banksList.getJSONObject(i);
					// Only the first two parts are used; a tag with no underscore throws in the
					// format step, and only that bank is skipped.
					String[] tags = json.getString("tag").split("_");
					JSONArray pics = json.getJSONArray("pics");
					StringBuilder sb = new StringBuilder();
					String dot = "";
					// Paths are joined with commas: "p1","p2" gives "p1,p2"; a pic without a path
					// adds an empty item.
					for(int j=0,size=pics.length(); j<size ; j++){
						String path = pics.getJSONObject(j).optString("path");
						sb.append(dot).append(path);
						dot = ",";
					}
					// Tag "x y_z" gives BANK_STATEMENT_PIC + "_x+y_z_srcPath", since each part is
					// URL-encoded as UTF-8.
					String name = String.format(_format_key, AppConstants.AliLoanPhoto.BANK_STATEMENT_PIC,  URLEncoder.encode(tags[0],"UTF-8"), URLEncoder.encode(tags[1],"UTF-8"));
					data.setProperty(name, sb.toString());
		    	} catch (Exception ex) {
		    		ex.printStackTrace();
		    	} 
		    }	
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

	private static void fixPhotoURI(Properties data) {
		for(String k : types){
			// The value is copied unchanged, and the original key stays in place beside the new
			// one.
			if(data.containsKey(k)){
				data.setProperty(k+"_srcPath", data.getProperty(k));
			}
		}
	}
	
	
	
	
}
