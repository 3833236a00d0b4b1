// Stand-in for the Consent SDK's ConsentInformation (not the real SDK): answers set by tests, by default a player outside the EEA.
package com.google.ads.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {

    private static final ConsentInformation instance = new ConsentInformation();
    static boolean inEea, updateFails, formError, underAge;
    static volatile ConsentStatus status = ConsentStatus.UNKNOWN, formStatus;
    static Boolean formAdFree;

    // Test-facing: the location and status reported, and what the form answers when closed.
    public static void setTestAnswers(boolean inEea, ConsentStatus status, ConsentStatus formStatus, Boolean formAdFree) {
        ConsentInformation.inEea = inEea;
        ConsentInformation.status = status;
        ConsentInformation.formStatus = formStatus;
        ConsentInformation.formAdFree = formAdFree;
    }

    // Test-facing: updateFails -> onFailedToUpdateConsentInfo; formError -> onConsentFormError from load().
    public static void setTestFailures(boolean updateFails, boolean formError) {
        ConsentInformation.updateFails = updateFails;
        ConsentInformation.formError = formError;
    }

    // Test-facing: back to the defaults (not EEA, UNKNOWN, no failures, no under-age tag, no form shown).
    public static void reset() {
        setTestAnswers(false, ConsentStatus.UNKNOWN, null, null);
        setTestFailures(false, false);
        underAge = false;
        ConsentForm.shown = 0;
    }

    // Test-facing: what setTagForUnderAgeOfConsent was last given.
    public static boolean isTaggedForUnderAgeOfConsent() { return underAge; }

    public static ConsentInformation getInstance(Context context) { return instance; }

    /**
     * Answers at once and ignores the publisher ids; the SDK asks its server and answers later.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (updateFails) listener.onFailedToUpdateConsentInfo("stand-in failure");
        else listener.onConsentInfoUpdated(status);
    }

    public boolean isRequestLocationInEeaOrUnknown() { return inEea; }

    public List<Object> getAdProviders() { return new ArrayList<>(); }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) { underAge = underAgeOfConsent; }
}
