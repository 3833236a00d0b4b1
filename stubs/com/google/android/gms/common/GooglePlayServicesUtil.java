// Stand-in for Google Play services' GooglePlayServicesUtil (not the real SDK): the service is available and there are no error dialogs.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {

    /**
     * 0 is SUCCESS, whatever the device.
     */
    public static int isGooglePlayServicesAvailable(Context context) { return 0; }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) { return null; }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
                                        DialogInterface.OnCancelListener cancelListener) { return null; }
}
