/*
 * Plain data holder for a signed-in member account: access and refresh tokens with a timeout,
 * company and service type, and profile and contact fields. All fields are public and mutable, and
 * nothing here validates them.
 */
package android.alibaba.member.sdk.pojo;

public class AccountInfo {
    /**
     * These are the known values for serviceType, but serviceType is a plain string, so nothing
     * here stops another value from being stored.
     */
    public static final String _SERVICE_TYPE_CGS = "cgs";
    public static final String _SERVICE_TYPE_TWGS = "twgs";
    public static final String _SERVICE_TYPE_HKGS = "hkgs";
    public static final String _SERVICE_TYPE_GS = "gs";
    public static final String _SERVICE_TYPE_CFM = "cfm";
    public static final String _SERVICE_TYPE_OFM = "ofm";
    public static final String _SERVICE_TYPE_CNFM = "cnfm";

    public long vaccountId;
    public String accessToken;
    public String refreshToken;
    public long accessTokenTimeOut;
    /**
     * fulFill stamps this from System.currentTimeMillis, so it holds epoch milliseconds from the
     * device clock, not from the server.
     */
    public long authorizedTimeLocal;

    public String serviceType;
    public String allAccountParam;
    public String aliId;
    public String companyName;
    public String havanaToken;
    public long companyId;

    public String serverLocation;

    public String email;
    public String portraitPath;
    public String originalPortraitPath;
    public String memberId;
    public String isAdmin;
    public String personStatus;
    public boolean haveQuotePrivilege;
    public String gender;
    public String firstName;

    public String errorMsg;

    public String loginId;

    public String lastName;

    public int joiningYears;

    public String[] businessTypes;

    public String jobTitle;

    public String phoneCountry;

    public String phoneArea;

    public String phoneNum;

    public String altEmail;

    public String country;

    public String countryFullName;

    public String address;

    public String fax;

    public String faxCountry;

    public String faxArea;

    public String faxNum;

    public String department;

    public String zip;
    public String adminSeq;

    public boolean isVMAccount;

    public String mobileNO;

    public boolean isGoldSupplier;

    public boolean hasTAService;

    /**
     * Records the current device time in authorizedTimeLocal and returns this, so the call can be
     * chained once the other fields are filled.
     */
    private AccountInfo fulFill() {

        authorizedTimeLocal = System.currentTimeMillis();

        return this;
    }
}
