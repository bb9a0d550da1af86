// Stand-in for the network SDK, which no registry serves: its SSL switch (recorded).
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean sSSLEnabled = true;

    public static void setSSLEnabled(boolean enabled) {
        sSSLEnabled = enabled;
    }
}
