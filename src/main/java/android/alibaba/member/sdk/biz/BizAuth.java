/*
 * Keeps one process-wide member access token. It signs a member in through ApiMember, saves the
 * resulting AccessToken as JSON under _TOKEN_KEY with the persist tool from SecurityManager, and
 * loads it back in initAccessToken. All methods share the volatile mToken field. getAccessToken
 * and the three auto sign-in calls first run checkTokenAvailable, which may refresh the token with
 * its refreshToken or clear it, so callers must handle null. Refresh and check hold the instance
 * lock, and refresh failures are reported to AliMonitorConfig together with the cached token's
 * timing fields.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiMember;
import android.alibaba.member.sdk.api.ApiMember_ApiWorker;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.security.SecurityManager;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.pnf.dex2jar2;

public class BizAuth {
	/**
	 * Storage key for the serialized token; saveToken, readToken and clearAccessToken all use this
	 * same key.
	 */
	public static final String _TOKEN_KEY = "_key_access_token_";
	
	private static BizAuth sInstance;
	
	/**
	 * Creates the single instance on first use; synchronized so two threads calling at the same
	 * time cannot build two instances.
	 */
	public static synchronized BizAuth getInstance(){
		if(sInstance == null){
			sInstance = new BizAuth();
		}
		return sInstance;
	}
	
	private ApiMember mApiMember;
	
	private BizAuth(){
		mApiMember = new ApiMember_ApiWorker();
	}
	
	/**
	 * volatile so a token set or cleared on one thread is seen by unlocked readers such as
	 * getAccessToken; null means signed out or not yet loaded.
	 */
	private volatile AccessToken mToken;
	
	/**
	 * Must run before getAccessToken can return a stored token, because mToken starts null and
	 * only this method reads the persisted copy.
	 */
	public void initAccessToken(){
		this.mToken = readToken();
		checkTokenAvailable();
	}
	
	/**
	 * Can block on a network refresh, and returns null when no token is cached or the check
	 * cleared it.
	 */
	public AccessToken getAccessToken(){
		checkTokenAvailable();
		return mToken;
	}
	
	public AccessToken onMemberAskAccessToken(final String nameEmail, final String password, final boolean turnoffAutoLogin) throws InvokeException, ServerStatusException{
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// Passing null for both verify-code fields makes the overload send the plain password
		// request.
		return onMemberAskAccessToken(nameEmail, password, turnoffAutoLogin, null, null);
	}
 
	public AccessToken onMemberAskAccessToken(final String nameEmail, final String password, final boolean turnoffAutoLogin, final String verifyCodeCCid, final String verifyCode) throws InvokeException, ServerStatusException{
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		AccessToken token = null;
		// The verify-code request is used only when both the id and the code are non-empty; if
		// either is empty, the plain request is sent and both are ignored.
		if(!TextUtils.isEmpty(verifyCodeCCid) && !TextUtils.isEmpty(verifyCode)){
			token = mApiMember.onMemberAskAccessTokenByVerifyCode(nameEmail, password, turnoffAutoLogin, AppApiConfig._APP_KEY_PROXY_SET, verifyCodeCCid, verifyCode);
		}else{
			token = mApiMember.onMemberAskAccessToken(nameEmail, password, turnoffAutoLogin, AppApiConfig._APP_KEY_PROXY_SET);
		}
		// A response without an access token counts as a server rejection, so its error fields are
		// repackaged and thrown instead of returned.
		if(token != null && TextUtils.isEmpty(token.accessToken)){
			// Stays 0 when error_code is empty or not numeric; for example, "ABC" makes parseInt
			// fail, and the exception is then built with code 0.
			int notifyCode = 0;
			if(!TextUtils.isEmpty(token.error_code)){
				try {
					notifyCode = Integer.parseInt(token.error_code);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			ServerStatusExceptionMessage sse = new ServerStatusExceptionMessage();
			sse.error_code = token.error_code;
			sse.exception = token.exception;
			sse.error_message = token.error_message;
			// If serialization fails, the message stays an empty string, but the exception is
			// still thrown.
			String eMsgStr = "";
			try {
				eMsgStr = JsonMapper.getJsonString(sse);
			} catch (Exception e) {
				e.printStackTrace();
			}
			throw new ServerStatusException(notifyCode, eMsgStr);
		}
		
		// Only a token that carries an access token replaces the cached one and is persisted; a
		// null response is returned as null and leaves mToken unchanged.
		if(token != null && !TextUtils.isEmpty(token.accessToken)){
			mToken = token;
			saveToken(mToken);
		}
		
		return token;
	}
	
 	/**
	 * 刷新成功返回true<br>
	 * 失败返回false
	 */
	public synchronized boolean forceRefreshToken(){
		boolean refresh = refreshAccessToken();
		return refresh;
	}
	
	/**
	 * 使用refreshToken刷新accessToken，成功返回true
	 */
	private boolean refreshAccessToken(){
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		boolean succ = false;
 		// Uses the same monitor as forceRefreshToken and checkTokenAvailable, so only one refresh
 		// runs at a time, and the lock is re-entrant for those callers.
 		synchronized (this) {
			// With no cached token there is no refresh token to send, so the method returns false
			// without a request.
			if(mToken != null){
				String refreshToken = mToken.refreshToken;
				AccessToken token = null;
				
				// Every exception is caught and reported, leaving token null, so the method
				// returns false instead of throwing.
				try {
					token = mApiMember.onMemberRefreshAccessToken(refreshToken, true, AppApiConfig._APP_KEY_PROXY_SET);
				} catch (InvokeException e) {
					e.printStackTrace();
					trackRefreshTokenFailed(e.getMessage(), null, e);
				} catch (ServerStatusException e) {
					e.printStackTrace();
					trackRefreshTokenFailed(e.getMessage(), null, e);
				} catch(Exception e){
					e.printStackTrace();
					trackRefreshTokenFailed(e.getMessage(), null, e);
				}
				 
				if(token != null && TextUtils.isEmpty(token.accessToken)){
					try {
						String tJsonStr = JsonMapper.getJsonString(token);
						// The refresh token itself never reaches the report; the message only says
						// whether it was empty or shows "***".
						String msg = "refreshToken: " + (TextUtils.isEmpty(refreshToken) ? "empty" : "***");
						trackRefreshTokenFailed(tJsonStr, msg, new Exception("refresh token failed"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(token != null && !TextUtils.isEmpty(token.accessToken)){
					// Updates the cached object in place, so its refreshToken and other fields are
					// kept, and the local lifetime clock restarts at the current time.
					mToken.accessToken = token.accessToken;
					//修改token的有效期
					mToken.accessTokenTimeout = token.accessTokenTimeout;
					mToken.authorizedTimeLocal = System.currentTimeMillis();
					saveToken(mToken);
					succ = true;
				}
			}
		}
		return succ;
	}
	
	public void clearAccessToken(){
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// Removes the persisted copy as well as the in-memory one, so a later initAccessToken
		// finds no token.
		SecurityManager.getInstance().createSecurityPersistTool().remove(_TOKEN_KEY);
		mToken = null;
	}
	
	private void checkTokenAvailable(){
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		synchronized (this) {
			if(mToken != null){
				// accessTokenTimeout is read as seconds and scaled to 80% in milliseconds. For a
				// timeout of 3600 issued at time T, timeOut is T + 2,880,000 ms, while the second
				// check uses the full T + 3,600,000 ms.
				long timeOut = mToken.authorizedTimeLocal + mToken.accessTokenTimeout * 800L;
				if(timeOut > System.currentTimeMillis()){
					//token目前仍有效，先尝试刷新
					boolean succ = refreshAccessToken();
					if(!succ){
						long timeOutFocus = mToken.authorizedTimeLocal + mToken.accessTokenTimeout * 1000L;
						if(timeOutFocus > System.currentTimeMillis()){
							clearAccessToken();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Serialization or storage failures are printed and swallowed, so the stored copy can fall
	 * behind the in-memory token.
	 */
	private void saveToken(AccessToken mToken){
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		if(mToken != null){
			try {
				String tokenJsonStr = JsonMapper.getJsonString(mToken);
				SecurityManager.getInstance().createSecurityPersistTool().putString(_TOKEN_KEY, tokenJsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null when nothing is stored or the stored JSON cannot be parsed into an AccessToken.
	 */
	private AccessToken readToken(){
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		String tokenJsonStr = null;
		tokenJsonStr = SecurityManager.getInstance().createSecurityPersistTool().getString(_TOKEN_KEY, null);
		AccessToken token = null;
		if(tokenJsonStr != null){
			try {
				token = JsonMapper.json2pojo(tokenJsonStr, AccessToken.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return token;
	}
	
	/**
	 * Gathers the cached token's lifetime data for the monitor report; all four values stay null
	 * when no token is cached.
	 */
	private void trackRefreshTokenFailed(String requestMessage, String responseMessage, Exception exception){
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		String accessTokenTimeout = null;
		String accessTokenTimeInterval = null;
		String refreshTokenTimeout = null;
		String resourceOwnerId = null;
		
		if(mToken != null){
			long aTo = mToken.authorizedTimeLocal + mToken.accessTokenTimeout;
			long aTi = mToken.accessTokenTimeout;
			
			accessTokenTimeout = String.valueOf(aTo);
			accessTokenTimeInterval = String.valueOf(aTi);
			refreshTokenTimeout = "";
			resourceOwnerId = mToken.resourceOwnerId;
		}
		AliMonitorConfig.refreshAccessTokenFailed(requestMessage, responseMessage, exception, accessTokenTimeout, accessTokenTimeInterval, refreshTokenTimeout, resourceOwnerId);
	}
	
    public AutoSignInResult notifyAutoSignInCode(String loginId) throws InvokeException, ServerStatusException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Goes through getAccessToken, so the token may be refreshed or cleared first; with no
        // token the method returns null and sends no request.
        AccessToken token = getAccessToken();
        if (token == null) {
            return null;
        }
        String accessToken = token.accessToken;
        return mApiMember.onAutoSignInScanQrCode(accessToken, loginId, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
    }
    
    public AutoSignInResult confirmAutoSignInCode(String loginId) throws InvokeException, ServerStatusException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Same flow as notifyAutoSignInCode, but sends the confirm request for the given loginId.
        AccessToken token = getAccessToken();
        if (token == null) {
            return null;
        }
        String accessToken = token.accessToken;
        return mApiMember.onAutoSignInConfirmQrCode(accessToken, loginId, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
    }
    
    public AutoSignInResult cancelAutoSignInCode(String loginId) throws InvokeException, ServerStatusException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Same flow as notifyAutoSignInCode, but sends the cancel request for the given loginId.
        AccessToken token = getAccessToken();
        if (token == null) {
            return null;
        }
        String accessToken = token.accessToken;
        return mApiMember.onAutoSignInCancelQrCode(accessToken, loginId, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
    }
}
