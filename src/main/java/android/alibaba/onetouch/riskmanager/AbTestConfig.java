/*
 * Single shared GPS-tracking switch, which stays false until setEnableGpsTrack changes it.
 */
package android.alibaba.onetouch.riskmanager;

public class AbTestConfig {

	private boolean enableGpsTrack;
	
	public static AbTestConfig getInstance() {

		return Holder.instance;
	}
	
	/**
	 * The instance is created lazily on the first getInstance call, when this nested class is
	 * loaded.
	 */
	private static class Holder {

		static AbTestConfig instance = new AbTestConfig();
	}

	private AbTestConfig() {
		
	}
	
	public boolean isEnableGpsTrack(){
		
		return enableGpsTrack;
	}

	public void setEnableGpsTrack(boolean enableGpsTrack) {
		
		this.enableGpsTrack = enableGpsTrack;
	}
}
