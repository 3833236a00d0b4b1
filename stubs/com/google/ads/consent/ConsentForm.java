// Stand-in for the Consent SDK's ConsentForm (not the real SDK): loads, opens and closes with the answer set in
// ConsentInformation, and keeps a chosen status as the consent status, as the SDK stores it for the next launch.
package com.google.ads.consent;

import android.content.Context;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    static volatile int shown;
    private final ConsentFormListener listener;

    // Test-facing: how many times a form was shown since ConsentInformation.reset().
    public static int getShownCount() { return shown; }

    private ConsentForm(ConsentFormListener listener) { this.listener = listener; }

    public void load() {
        if (ConsentInformation.formError) listener.onConsentFormError("stand-in form error");
        else listener.onConsentFormLoaded();
    }

    // The SDK's form is a dialog, which like any window is shown from the main thread.
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("consent form shown off the main thread");
        shown++;
        if (ConsentInformation.formStatus != null) ConsentInformation.status = ConsentInformation.formStatus;
        // Opened and closed both fire before show returns; the SDK's form closes only when the
        // user answers.
        listener.onConsentFormOpened();
        listener.onConsentFormClosed(ConsentInformation.formStatus, ConsentInformation.formAdFree);
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) { }

        public Builder withListener(ConsentFormListener listener) { this.listener = listener; return this; }
        public Builder withPersonalizedAdsOption() { return this; }
        public Builder withNonPersonalizedAdsOption() { return this; }
        public Builder withAdFreeOption() { return this; }

        public ConsentForm build() { return new ConsentForm(listener); }
    }
}
