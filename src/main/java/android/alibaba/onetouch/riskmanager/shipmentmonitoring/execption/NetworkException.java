package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 功能：网络请求失败
 */
public class NetworkException extends Exception {
}
