// Stand-in for the WindVane hybrid container SDK, which no registry serves: holds the package app
// configuration.
package android.taobao.windvane.packageapp;

public class WVPackageAppService {
    private static WVPackageAppConfig config;

    public static synchronized void registerWvPackageAppConfig(WVPackageAppConfig appConfig) {
        config = appConfig;
    }
}
