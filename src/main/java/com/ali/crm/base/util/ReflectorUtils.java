/*
 * Resolves a route name to the screen class to open, and reads fields by reflection. A few names
 * choose among fixed classes based on Bundle values. Other names are looked up in the shared
 * classMap, which callers fill through getClassMap, with PluginH5Fragment as the fallback. The
 * field readers return null instead of throwing when the class, field name or access is unusable.
 */
package com.ali.crm.base.util;

import android.alibaba.onetouch.riskmanager.RiskManager;
import android.os.Bundle;

import com.ali.crm.base.plugin.bussinesscard.CameraMaOcrActivity;
import com.ali.crm.base.plugin.h5.PluginH5Fragment;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.plugin.otfactory.OtFactoryListActivity;
import com.ali.crm.base.plugin.search.SearchInlibActivity;
import com.ali.crm.base.plugin.search.SearchMainActivity;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.icbu.ocr.sdk.camera.CameraActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ReflectorUtils {
      /**
       * getClassMap hands out this map itself, so entries callers put there are what
       * getClassByName falls back to.
       */
      private static  Map<String, Class> classMap = new HashMap<String, Class>();

    public static Map<String, Class> getClassMap() {
        return classMap;
    }

	public static Class<?> getClassByName(String className, Bundle bundle) {
		if (StringUtil.isBlank(className)) {
			return null;
		}
		
		if ("crmSearch".equals(className)) {
			// showList "1" opens in-library search; any other value, or no bundle, opens the main
			// search.
			return (bundle != null && "1".equals(bundle.getString("showList"))) ? SearchInlibActivity.class : SearchMainActivity.class;
		}

		if ("crmQRCode".equals(className)) {
			// type "qr" opens the QR camera and "all" the combined QR and OCR camera; any other
			// value, or no bundle, opens the OCR SDK camera.
			return (bundle != null && "qr".equals(bundle.getString("type"))) ? CameraMaActivity.class
					: ((bundle != null && "all".equals(bundle.getString("type"))) ? CameraMaOcrActivity.class
							: CameraActivity.class);
		}

		if ("factoryInspection".equals(className)) {
			// A non-blank taskId opens RiskManager, otherwise the factory list.
			return (bundle != null && StringUtil.isNotBlank(bundle.getString("taskId"))) ? RiskManager.class : OtFactoryListActivity.class;
		}

		// Unregistered names default to the H5 fragment, so only a blank name makes this method
		// return null.
		return classMap.get(className) == null ? PluginH5Fragment.class : classMap.get(className);
	}

	public static Object getStaticField(Class<?> className, String fieldName) {
		return getField(className, null, fieldName);
	}

	/**
	 * obj must not be null, because its runtime class is used to find the field.
	 */
	public static Object getField(Object obj, String fieldName) {
		return getField(obj.getClass(), obj, fieldName);
	}

	/**
	 * getDeclaredField finds only fields declared on that exact class, not inherited ones.
	 * Accessibility is left unchanged, so an inaccessible field raises IllegalAccessException and
	 * yields null. Pass a null obj for static fields.
	 */
	public static Object getField(Class<?> className, Object obj, String fieldName) {
		if (className == null || StringUtil.isBlank(fieldName)) {
			return null;
		}
		try {
			Field field = className.getDeclaredField(fieldName);
			try {
				return field.get(obj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}
}
