/*
 * Holds the status fields of a server reply (return code, error text, server version, a backup
 * address and a crash flag) plus a raw content string, as a Serializable bean. The boxed fields
 * stay null when the reply leaves them out. Each nullable getter therefore has a primitive
 * overload that substitutes the caller's default, and isBizSucceed uses the same rule for its 200
 * check.
 */
package android.alibaba.support.ocean;

import java.io.Serializable;

/**
 * Ocean网络返回Response基类
 */
public class BaseOceanHttpResponse implements Serializable {
  private Integer responseCode; //本次请求的返回码
  private String errorMsg; //本次请求的错误信息
  private Float version; //服务器版本
  private String serverCrashBackUpAddress; //服务器宕机时，备用地址
  private String entityType;//json对应的响应内容
    private Boolean serverCrash; //服务器是否宕机
  
  public Integer getResponseCode() {
    return responseCode;
  }
  /**
   * Unboxing overload: a missing code yields defaultValue instead of throwing a
   * NullPointerException on unboxing.
   */
  public int getResponseCode(int defaultValue) {
    return responseCode != null ? responseCode : defaultValue;
  }
  public void setResponseCode(Integer responseCode) {
    this.responseCode = responseCode;
  }
  public String getErrorMsg() {
    return errorMsg;
  }
  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }
  public Float getVersion() {
    return version;
  }
  public float getVersion(float defaultValue) {
    return version != null ? version : defaultValue;
  }
  public void setVersion(Float version) {
    this.version = version;
  }
  
  /**
   * A null code returns the caller's default unchanged. Any code that is present decides on its
   * own: 200 gives true, and 500 gives false even when the default is true.
   */
  public boolean isBizSucceed(boolean defaultValue) {
    if (responseCode != null) {
      defaultValue = 200 == responseCode;
    }
    return defaultValue;
  }
  
  public String getServerCrashBackUpAddress() {
    return serverCrashBackUpAddress;
  }
  
  public void setServerCrashBackUpAddress(String serverCrashBackUpAddress) {
    this.serverCrashBackUpAddress = serverCrashBackUpAddress;
  }
  public String getEntityType() {
    return entityType;
  }
  public void setEntityType(String entityType) {
    this.entityType = entityType;
  }
  
  public Boolean getServerCrash() {
    return serverCrash;
  }
  
  /**
   * A missing flag yields defaultValue, so getServerCrash(false) reads an absent field as not
   * crashed.
   */
  public boolean getServerCrash(boolean defaultValue) {
    return serverCrash != null ? serverCrash : defaultValue;
  }
  
  public void setServerCrash(Boolean serverCrash) {
    this.serverCrash = serverCrash;
  }
  
  @Override
  public String toString() {
    return "BaseOceanHttpResponse{" +
            "responseCode=" + responseCode +
            ", errorMsg='" + errorMsg + '\'' +
            ", version=" + version +
            ", serverCrashBackUpAddress='" + serverCrashBackUpAddress + '\'' +
            ", entityType='" + entityType + '\'' +
            ", serverCrash=" + serverCrash +
            '}';
  }
}
