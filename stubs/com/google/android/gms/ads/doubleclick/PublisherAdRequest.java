// Stand-in for the Google Mobile Ads SDK's PublisherAdRequest (not the real SDK): keeps the extras bundle of the last one built.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public class PublisherAdRequest {

    private static volatile Bundle lastExtras;

    // Test-facing: extras of the last request built, null if none.
    public static Bundle getLastExtras() { return lastExtras; }
    public static void reset() { lastExtras = null; }

    public static class Builder {
        private Bundle extras;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // Ignores the adapter class; the SDK keys extras by it.
            extras = networkExtras;
            return this;
        }

        public PublisherAdRequest build() {
            lastExtras = extras;
            return new PublisherAdRequest();
        }
    }
}
