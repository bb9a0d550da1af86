package android.alibaba.member.sdk.pojo;

/**
 * SNS 绑定登录(snsBindLogin)的返回：登录成功时带令牌；邮箱已注册或资料不全时带账号资料。
 */
public class SnsBindLoginEntity {

    public String userId;
    public String email;
    public String firstName;
    public String lastName;
    public String companyName;
    public String countryAbbr;
    public String countryName;

    public String accessToken;
    public String refreshToken;
    public long accessTokenTimeout;
    public long refreshTokenTimeout;
    public String resourceOwnerId;
    public String aliId;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getAccessTokenTimeout() {
        return accessTokenTimeout;
    }

    public long getRefreshTokenTimeout() {
        return refreshTokenTimeout;
    }

    public String getResourceOwnerId() {
        return resourceOwnerId;
    }

    public String getAliId() {
        return aliId;
    }
}
