// Stand-in for the AppLovin SDK's AppLovinSdk (not the real SDK): one instance with an ad service.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static final AppLovinSdk instance = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    /**
     * Does nothing here, unlike the SDK.
     */
    public static void initializeSdk(Context context) { }

    public static AppLovinSdk getInstance(Context context) { return instance; }

    public AppLovinAdService getAdService() { return adService; }
}
