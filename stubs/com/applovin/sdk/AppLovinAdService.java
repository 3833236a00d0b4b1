// Stand-in for the AppLovin SDK's ad service (not the real SDK): loadNextAd delivers an ad at once, or reports no fill
// when a test says so.
package com.applovin.sdk;

public class AppLovinAdService {

    private static volatile boolean noFill;
    private static volatile int requests;

    // Test-facing: when true, loadNextAd reports no fill (AppLovin's code 204); how many ads were asked for.
    public static void setNoFill(boolean none) { noFill = none; }
    public static int getRequestCount() { return requests; }
    public static void reset() { noFill = false; requests = 0; }

    /**
     * Calls back at once; the SDK loads asynchronously.
     */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        requests++;
        if (noFill) listener.failedToReceiveAd(204);
        else listener.adReceived(new AppLovinAd());
    }
}
