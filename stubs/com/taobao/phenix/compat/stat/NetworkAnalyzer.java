// Stand-in for the Phenix image SDK, which no registry serves: tells kinds of load failure apart.
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
    boolean isIndifferentException(Throwable throwable);

    boolean isInvalidUrlException(Throwable throwable);

    boolean isConnectTimeoutException(Throwable throwable);

    boolean isNoNetworkException(Throwable throwable);

    String keyOfConnectType();

    boolean isCertificateException(Throwable throwable);

    String keyOfCdnIpPort();

    String keyOfFirstData();

    String keyOfSendBefore();

    String keyOfResponseCode();

    String keyOfHitCdnCache();

    boolean isInvalidHostException(Throwable throwable);

    boolean isReadTimeoutException(Throwable throwable);
}
