// Stand-in for the network channel SDK, which no registry serves: its log switch (recorded).
package anet.channel.util;

public class ALog {
    private static volatile boolean sUseTlog;

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }
}
