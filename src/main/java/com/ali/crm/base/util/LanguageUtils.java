/*
 * Applies the app locale from the language string saved in the "lang" preferences file: a value
 * ending in "en-us" selects English, and anything else, including no value, selects Chinese.
 */
package com.ali.crm.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
		public static void initLanguage(final Context context) {
			String lang = LocalAccessor.getInstance("lang").getSavedString("lang");
			Locale locale;
			// getSavedString returns "" for a missing key, so an unset language also falls to
			// Locale.CHINA.
			if (lang == null || !lang.endsWith("en-us")) {
				locale = Locale.CHINA;
			} else {
				locale = Locale.ENGLISH;
			}
			switchLanguage(context, locale);
		}
		
		public static void switchLanguage(final Context context, Locale target) {

		    Resources resources = context.getResources();
		    Configuration configuration = resources.getConfiguration();
		    //获取屏幕的一些基本信息的类 如px与dp的比例关系
		    DisplayMetrics dm = resources.getDisplayMetrics();

		    Locale pre = null;
		    pre = configuration.locale;
		    // Sets the locale on the resources' configuration and pushes it back with the current
		    // display metrics, so later resource lookups through this context use the new
		    // language.
		    configuration.locale = target;
		    resources.updateConfiguration(configuration, dm);
		}
		
		public static String getCurrentLanguage() {
		      String lang = LocalAccessor.getInstance("lang").getSavedString("lang");
		      // A null or empty saved value is reported as "zh-cn".
		      if (lang == null || (lang != null && lang.equals(""))) {
		          lang = "zh-cn";
		      }
		    return lang;
		}
}
