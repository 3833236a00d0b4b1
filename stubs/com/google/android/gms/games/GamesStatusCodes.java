// Stand-in for Play Games' GamesStatusCodes (not the real SDK): the codes the game compares against.
package com.google.android.gms.games;

public class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
}
