// Stand-in for the WindVane hybrid container SDK, which no registry serves: decides which requests of
// the UC core go through the app's network; it is handed to UCCore.setThirdNetwork.
package android.taobao.windvane.extra.uc;

public class AliNetworkDecider {
}
