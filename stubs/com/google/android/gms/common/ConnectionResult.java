// Stand-in for Google Play services' ConnectionResult (not the real SDK): a failed sign-in with no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) { this.errorCode = errorCode; }

    public boolean hasResolution() { return false; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException { }

    public int getErrorCode() { return errorCode; }
}
