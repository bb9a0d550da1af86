/*
 * Serializable holder for a contact's company, person, address and status data, plus lists of
 * action data and flags for card visibility and pending card requests.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.List;

public class ContactInfo implements Serializable {
	/**
	 * These are the known values for status, but status is a plain string, so any other value can
	 * still be stored.
	 */
	public static final String _BUYER_STATUS_ENABLED = "enabled";
	public static final String _BUYER_STATUS_FROZE = "froze";
	public static final String _BUYER_STATUS_DISABLED = "disabled";

	public long companyId;
	public String companyName;
	public String status;
	public String country;
	public String mobileNo;
	public String userTag;
	public boolean isCompanyEnabled;
	public String memberSeq;

	public String firstName;
	public String lastName;
	public String email;
	public String aliId;
	public String loginId;
	public String jobTitle;
	public String phoneCountry;
	public String phoneArea;
	public String phoneNumber;
	public String fax;
	public CountryFlagImg countryFlagImg;
	public String originalPortraitPath;
	public String portraitPath;
	public String gender;
	public String countryAbbr;
	public String zipCode;
	public int joiningYears;
	public String companyAddress;
	public String companyAddressCity;
	public String companyAddressProvince;
	public String companyAddressCountry;
	public boolean isGoldSupplier;
	public boolean canViewActionData;
	public boolean hasOpenTAService;
	/**
	 * userActionData and moreContactList share one element type, and either can be null because
	 * nothing here initializes them.
	 */
	public List<UserActionData> userActionData;
	public List<UserActionData> moreContactList;
	public boolean cardVisibleState;
	public boolean isCardRequestSentWait;
}
