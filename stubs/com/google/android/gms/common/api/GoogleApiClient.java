// Stand-in for Google Play services' GoogleApiClient (not the real SDK): connect() signs a stand-in player in (or fails, if a test says so) on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private static volatile boolean signInFails;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private volatile boolean connected;

    // Test-facing: when true, connect() reports onConnectionFailed (no resolution) instead of onConnected. Default off.
    public static void setSignInFails(boolean fails) { signInFails = fails; }

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signInFails) {
                    failedListener.onConnectionFailed(new ConnectionResult(4));
                } else {
                    connected = true;
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() { connected = false; }

    public boolean isConnected() { return connected; }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) { }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { this.callbacks = callbacks; return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { failedListener = listener; return this; }
        /**
         * The API and scope are ignored in this stub, so connecting needs neither, unlike the real
         * Builder, which records them for the client.
         */
        public Builder addApi(Api api) { return this; }
        public Builder addScope(Scope scope) { return this; }
        public Builder setViewForPopups(View view) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(callbacks, failedListener); }
    }
}
