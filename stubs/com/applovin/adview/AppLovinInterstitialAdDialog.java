// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog (not the real SDK): keeps the last ad it was asked to show.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;

public class AppLovinInterstitialAdDialog {

    private static volatile AppLovinAd lastShown;

    // Test-facing: the ad given to the last showAndRender, null if none.
    public static AppLovinAd getLastShown() { return lastShown; }
    public static void reset() { lastShown = null; }

    /**
     * Only records the ad; the SDK would display it.
     */
    public void showAndRender(AppLovinAd ad) { lastShown = ad; }
}
