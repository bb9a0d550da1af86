/*
 * Extension point for host-app hooks: init stores an implementation, and getInstance returns it.
 * If none is set, getInstance returns a default that ignores pushMessage2Readed and lets every
 * checkLoginAuthority call pass by returning true.
 */
package android.alibaba.onetouch.riskmanager;

import android.app.Activity;
import android.content.Intent;

public abstract class OneTouchSellerExt {
	
	private static OneTouchSellerExt instance;
	private static OneTouchSellerExt defaultInstance = new OneTouchSellerExt() {
		
		@Override
		public void pushMessage2Readed(Intent intent) {
			
		}
		
		@Override
		public boolean checkLoginAuthority(Activity activity) {
			
			return true;
		}
	};
	
	public static void init(OneTouchSellerExt appFactory) {
		
		// Only the first non-null implementation is kept and later calls are ignored, while
		// passing null leaves the slot open.
		if (instance == null) {
			
			instance = appFactory;
		}
	}
	
	public static OneTouchSellerExt getInstance() {
		
		return instance == null ? defaultInstance:instance;
	}
	
	public abstract void pushMessage2Readed(Intent intent);
	
	public abstract boolean checkLoginAuthority(Activity activity);
}
