// Stand-in for the WindVane hybrid container SDK, which no registry serves: the configuration of
// package apps (pages shipped as local archives).
package android.taobao.windvane.packageapp;

public class WVPackageAppConfig {
}
