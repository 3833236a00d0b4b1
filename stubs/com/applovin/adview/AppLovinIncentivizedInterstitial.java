// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (not the real SDK): preload delivers at once (or reports
// no fill when a test says so), show plays through at once.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {

    private static volatile boolean clickOnShow, noFill;
    private volatile AppLovinAd ad;

    // Test-facing: when true, show() also reports a click (after the reward, before adHidden). Default off.
    public static void setClickOnShow(boolean click) { clickOnShow = click; }
    // Test-facing: when true, preload reports no fill (code 204) and no video becomes ready. Default off.
    public static void setNoFill(boolean none) { noFill = none; }
    public static void reset() { clickOnShow = false; noFill = false; }

    public static AppLovinIncentivizedInterstitial create(Context context) { return new AppLovinIncentivizedInterstitial(); }

    public void preload(AppLovinAdLoadListener listener) {
        if (noFill) { listener.failedToReceiveAd(204); return; }
        ad = new AppLovinAd();
        listener.adReceived(ad);
    }

    public boolean isAdReadyToDisplay() { return ad != null; }

    /**
     * Unlike the SDK, which calls these listeners as the video plays, every callback here runs
     * before show returns.
     */
    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        displayListener.adDisplayed(shown);
        rewardListener.userRewardVerified(shown, new HashMap<String, String>());
        if (clickOnShow) clickListener.adClicked(shown);
        displayListener.adHidden(shown);
    }

    public void dismiss() { }
}
