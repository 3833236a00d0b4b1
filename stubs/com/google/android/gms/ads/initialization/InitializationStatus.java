// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not the real SDK): an empty value handed to the listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus { }
