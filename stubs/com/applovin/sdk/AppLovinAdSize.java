// Stand-in for the AppLovin SDK's AppLovinAdSize (not the real SDK).
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
