/*
 * Host-app bridge that supplies the mtop appkey, member ali id and access token. init keeps only
 * the first non-null implementation, and getInstance returns null until then.
 */
package android.alibaba.onetouch.riskmanager;

public abstract class RiskManagerSellerOneTouchBridge {
	
	private static RiskManagerSellerOneTouchBridge instance;
	
	public static void init(RiskManagerSellerOneTouchBridge appFactory) {
		
		if (instance == null) {
			
			instance = appFactory;
		}
	}
	
	public static RiskManagerSellerOneTouchBridge getInstance() {
		
		return instance;
	}
	
	public abstract String getMtopAppkey();
	
	public abstract String getMemberAliId();
	
	public abstract String getMemberAccessToken();
}
