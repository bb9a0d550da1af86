/*
 * Serializable pair of a company id and its isOpenMinisite flag.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class IdentityInfo implements Serializable {
	public boolean isOpenMinisite;
	public long companyId;
}
