// Stand-in for the WindVane hybrid container SDK, which no registry serves: the server environment.
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
