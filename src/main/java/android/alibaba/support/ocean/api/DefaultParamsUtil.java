/*
 * Holds app-wide default request parameters and a cached version code in static state. Each
 * parameter added through addParam is stored twice, raw and URI-encoded. Once any exist, they
 * replace the parameters from OceanParamsGenerator, which is initialized from the Ocean SDK
 * context only when first needed.
 */
package android.alibaba.support.ocean.api;

import android.alibaba.support.ocean.OceanParamsGenerator;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.RequestExtraProvider;
import com.alibaba.intl.android.network.util.AndroidUtil;

import java.util.HashMap;

public class DefaultParamsUtil {
	public final static HashMap<String, String> sArrayNameValuePair = new HashMap<String, String>();

	public final static HashMap<String, String> sArrayNameValuePairEncode = new HashMap<String, String>();
	private static int sVersionCode = -1;

	private static int sArrayNameSize = 0;

	public static void addParam(String name, String value) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		if (TextUtils.isEmpty(value)) {
			value = "";
		}

		sArrayNameValuePair.put(name, value);
		sArrayNameValuePairEncode.put(name, Uri.encode(value));
		// Mirrors the raw map's size so getAppDefaultParams can tell whether any parameter was
		// ever added; a duplicate name overwrites both maps without changing the count.
		sArrayNameSize = sArrayNameValuePair.size();
	}

	/**
	 * Falls back to the SDK's generated params when none were added explicitly.
	 */
	public static HashMap<String, String> getAppDefaultParams(boolean isNeedEncode) {
		if (sArrayNameSize == 0) {
			OceanParamsGenerator oPG = OceanParamsGenerator.getInstance();
			if (!oPG.isInitialize()) {
				OceanContext oceanContext = OceanSdk.getOceanContext();
				RequestExtraProvider extraDataProvider = oceanContext.extraDataProvider;
				oPG.initialize(oceanContext.context, extraDataProvider);
			}
			return isNeedEncode ? oPG.getAppParamsWithEncode() : oPG.getAppParams();
		} else {
			// Returns the shared static map itself, so later addParam calls show up in it.
			return isNeedEncode ? sArrayNameValuePairEncode : sArrayNameValuePair;
		}
	}

	public static void setVersionCode(int versionCode) {
		sVersionCode = versionCode;
	}

	public static int getVersionCode() {
		// -1 means not yet read; when no context is available, 0 is returned without caching, so
		// the next call tries again.
		if (sVersionCode == -1) {
			OceanContext oceanContext = OceanSdk.getOceanContext();
			if (oceanContext != null && oceanContext.context != null) {
				sVersionCode = AndroidUtil.getVerCode(oceanContext.context);
			} else {
				return 0;
			}
		}
		return sVersionCode;
	}

}
