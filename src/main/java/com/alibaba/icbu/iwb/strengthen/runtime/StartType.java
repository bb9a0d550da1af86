/*
 * Defines launch kinds as subclasses of StartType. The one here, ZipStart, carries a package zip
 * URL and an optional MD5, plus a bundle URL, capability, appkey and unique value; from builds one
 * and the setters chain.
 */
package com.alibaba.icbu.iwb.strengthen.runtime;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class StartType {
	/**
	 * 使用zip包方式创建StartType
	 */
	public static ZipStart from(@NonNull String url, @Nullable String MD5) {
		return new ZipStart(url, MD5);
	}

	/**
	 * 使用zip方式启动
	 */
	public static class ZipStart extends StartType {
		String zipUrl = null;
		String mMD5 = null;

		String mJSBundleUrl = null;
		String mCapability = null;
		/**
		 * appkey and unique default to empty strings, so their getters return "" rather than null
		 * until setAppkey or setUnique runs. The URL, MD5 and other fields default to null.
		 */
		String appkey = "";
		String unique = "";

		public ZipStart(@NonNull String url, @Nullable String md5) {
			zipUrl = url;
			mMD5 = md5;
		}

		public ZipStart(@NonNull String url, @Nullable String md5,
				String jsBundleUrl, String capability) {
			// Delegates to the two-argument constructor so the URL and MD5 are set the same way
			// before the extra fields.
			this(url, md5);
			mJSBundleUrl = jsBundleUrl;
			mCapability = capability;
		}

		public ZipStart setAppkey(String pappkey) {
			appkey = pappkey;
			return this;
		}

		public ZipStart setUnique(String punique) {
			unique = punique;
			return this;
		}

		public String getZipUrl() {
			return zipUrl;
		}

		public String getMD5() {
			return mMD5;
		}

		public String getUnique() {
			return unique;
		}

		public String getAppkey() {
			return appkey;
		}
	}

}
