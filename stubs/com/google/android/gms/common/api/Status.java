// Stand-in for Google Play services' Status (not the real SDK): a status code, success when 0.
package com.google.android.gms.common.api;

public class Status {

    private final int statusCode;

    public Status(int statusCode) { this.statusCode = statusCode; }

    public int getStatusCode() { return statusCode; }

    /**
     * Only 0 counts here; the real one also accepts negative codes.
     */
    public boolean isSuccess() { return statusCode == 0; }
}
