// Stand-in for the AppLovin SDK's AppLovinPrivacySettings (not the real SDK): records the flags it is given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static volatile Boolean ageRestricted, hasUserConsent;

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) { ageRestricted = isAgeRestrictedUser; }

    public static void setHasUserConsent(boolean userConsent, Context context) { hasUserConsent = userConsent; }

    // Test-facing: the last flag given, null if never set since reset().
    public static Boolean getIsAgeRestrictedUser() { return ageRestricted; }
    public static Boolean getHasUserConsent() { return hasUserConsent; }
    public static void reset() { ageRestricted = null; hasUserConsent = null; }
}
