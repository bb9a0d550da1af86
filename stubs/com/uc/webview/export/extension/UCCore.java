// Stand-in for the UC web view SDK, which no registry serves: the UC core's set-up.
// setThirdNetwork keeps the network that the app gives the core for its requests; the system web
// view core here makes its own.
package com.uc.webview.export.extension;

public class UCCore {
    private static Object network;
    private static Object networkDecider;

    public static synchronized void setThirdNetwork(Object thirdNetwork, Object decider) {
        network = thirdNetwork;
        networkDecider = decider;
    }
}
