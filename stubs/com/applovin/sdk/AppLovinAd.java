// Stand-in for the AppLovin SDK's AppLovinAd (not the real SDK): an ad with no content.
package com.applovin.sdk;

public class AppLovinAd { }
