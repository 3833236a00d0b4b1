// Stand-in for Play Games' GamesActivityResultCodes (not the real SDK): the result codes the game switches on.
package com.google.android.gms.games;

public class GamesActivityResultCodes {
    public static final int RESULT_SIGN_IN_FAILED = 10002;
    public static final int RESULT_LICENSE_FAILED = 10003;
    public static final int RESULT_APP_MISCONFIGURED = 10004;
}
