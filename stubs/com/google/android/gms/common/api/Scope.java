// Stand-in for Google Play services' Scope (not the real SDK): a name handed to GoogleApiClient.Builder.addScope.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String name) { }
}
