// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener (not the real SDK): a parameter type only (the code passes null).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener { }
