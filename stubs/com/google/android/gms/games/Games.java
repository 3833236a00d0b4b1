// Stand-in for Play Games' Games entry point (not the real SDK): API/scope values, sign-out and the service objects.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.Snapshots;

public class Games {

    public static final Api API = new Api("games");
    public static final Scope SCOPE_GAMES = new Scope("games");

    public static final Snapshots Snapshots = new Snapshots();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Quests Quests = new Quests();
    public static final Events Events = new Events();

    /**
     * Only disconnects the client; the real signOut returns a PendingResult instead.
     */
    public static void signOut(GoogleApiClient client) { client.disconnect(); }

    /**
     * Does nothing in this stub.
     */
    public static void setViewForPopups(GoogleApiClient client, View view) { }
}
