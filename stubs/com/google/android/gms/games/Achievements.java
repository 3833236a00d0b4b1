// Stand-in for Play Games' achievements service (not the real SDK): records unlocks and increments for tests.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Achievements {

    // Test-facing: achievement ids in unlock order, and the summed increments by id (clear() to reset).
    public static final List<String> unlocked = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, Integer> increments = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Repeat unlocks are listed again; the service unlocks once.
     */
    public void unlock(GoogleApiClient client, String id) { unlocked.add(id); }

    public void increment(GoogleApiClient client, String id, int numSteps) { increments.merge(id, numSteps, Integer::sum); }

    public Intent getAchievementsIntent(GoogleApiClient client) { return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"); }
}
