// Stand-in for the AppLovin SDK's ad service (not the real SDK): loadNextAd delivers an ad at once.
package com.applovin.sdk;

public class AppLovinAdService {

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.adReceived(new AppLovinAd());
    }
}
