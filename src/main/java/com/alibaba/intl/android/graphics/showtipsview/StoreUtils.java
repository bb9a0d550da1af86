package com.alibaba.intl.android.graphics.showtipsview;

import android.content.Context;
import android.content.SharedPreferences;

import com.pnf.dex2jar5;

/**
 * Helper class to store IDs of shown tips in {@link SharedPreferences},
 * so they will not be shown more than once.
 */
public class StoreUtils {
	/** The storage name used in {@link SharedPreferences} */
	private final static String sPrefName = "showtipsview";
  /** For storing preference values. */
  private Context context;
  public StoreUtils(Context context){
  	this.context = context;
  }
	/**
	 * Tells if the given ID has already been stored.
	 * @param id The ID to check 
	 * @return True if the ID is stored, false otherwise
	 */
	boolean hasShown(int id) {
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		SharedPreferences internal = context.getSharedPreferences(sPrefName, Context.MODE_PRIVATE);
		// Keys are "id" followed by the decimal ID, so ID 7 is stored as "id7". An ID that was
		// never stored reads as false.
		return internal.getBoolean("id" + id, false);
	}
	
	/**
	 * Stores the given ID. A stored ID is considered 'already seen'.
	 * @param id The ID to store
	 */
	void storeShownId(int id) {
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		SharedPreferences internal = context.getSharedPreferences(sPrefName, Context.MODE_PRIVATE);
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a following hasShown() already returns true.
		internal.edit().putBoolean("id" + id, true).apply();
	}
}
