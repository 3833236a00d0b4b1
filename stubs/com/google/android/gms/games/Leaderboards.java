// Stand-in for Play Games' leaderboards service (not the real SDK): records the last score submitted to each leaderboard.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    // Test-facing: last score by leaderboard id (clear() to reset).
    public static final Map<String, Long> scores = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * Keeps the last score; the service keeps the best.
     */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) { scores.put(leaderboardId, score); }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }
}
