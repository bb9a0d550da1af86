/*
 * Forwards social-network sign-in requests to an ApiSNSSignIn worker and returns its
 * OceanServerResponse unchanged. It covers three flows: binding a social account and logging in,
 * logging in after adding profile details, and logging in when an account conflict exists. The
 * class holds no state besides the worker, does no checks of its own, and lets every exception
 * from the worker reach the caller.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.sdk.pojo.SnsBindLoginEntity;
import android.alibaba.member.sdk.pojo.SnsLoginAfterAddInfoEntity;
import android.alibaba.member.sdk.pojo.SnsLoginWithConflictEntity;
import android.alibaba.support.ocean.OceanServerResponse;

import com.pnf.dex2jar2;

public class BizSnsSignIn {
	private static BizSnsSignIn sInstance;
	
	/**
	 * Creates the single instance on first use; synchronized so concurrent first calls share one
	 * worker.
	 */
	public static synchronized BizSnsSignIn getInstance(){
		if(sInstance == null){
			sInstance = new BizSnsSignIn();
		}
		return sInstance;
	}
	
	private ApiSNSSignIn mApiSNSSignIn;
	
	private BizSnsSignIn(){
		mApiSNSSignIn = new ApiSNSSignIn_ApiWorker();
	}

	/**
	 * Every argument is passed straight through in the same order, so null or empty values reach
	 * the request as given.
	 */
	public OceanServerResponse<SnsBindLoginEntity> snsBindLogin(String snsType, String snsToken, String userId, String email, String umidToken, String uaToken, String actionTimeStamp, String firstName, String lastName) throws Exception{
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		return mApiSNSSignIn.snsBindLogin(snsType, snsToken, userId, email, umidToken, uaToken, actionTimeStamp, firstName, lastName);
	}

    /**
     * Passes the profile, password, captcha-style nc fields and SMS code through unchanged; the
     * shown code does no validation or encoding.
     */
    public OceanServerResponse<SnsLoginAfterAddInfoEntity> snsLoginAfterAddInfo(String firstName, String lastName, String companyName, String countryAbbr, String email, String password, String snsToken, String snsType, String mobileNo, String userId, String umidToken, String uaToken, String actionTimeStamp, String ncToken, String ncSignature, String ncSessionId, String smsValidationCode) throws Exception {
        return mApiSNSSignIn.snsLoginAfterAddInfo(firstName, lastName, companyName, countryAbbr, email, password, snsToken, snsType, mobileNo, userId, umidToken, uaToken, actionTimeStamp, ncToken, ncSignature, ncSessionId, smsValidationCode);
    }
	
	/**
	 * loginResult and failReason pass the outcome of an earlier login attempt through to the
	 * conflict request unchanged.
	 */
	public OceanServerResponse<SnsLoginWithConflictEntity> snsLoginWhenConflict(String snsToken, String userId, String email, String snsType, String sessionId, boolean loginResult, String failReason, String umidToken, String uaToken, String actionTimeStamp) throws Exception{
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		return mApiSNSSignIn.snsLoginWhenConflict(snsToken, userId, email, snsType, sessionId, loginResult, failReason, umidToken, uaToken, actionTimeStamp);
	}
}
