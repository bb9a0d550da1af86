/*
 * Holds string keys that mark where an SNS sign-in came from.
 */
package android.alibaba.member.contract;

public interface SnsSignContract {

	String PPC_FROM_FACEBOOK = "ppc_from_facebook";
	String PPC_FROM_GOOGLE = "ppc_from_google";
	
}
