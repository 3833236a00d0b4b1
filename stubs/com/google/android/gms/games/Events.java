// Stand-in for Play Games' events service (not the real SDK): records the summed increments by event id.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Events {

    // Test-facing: summed increments by event id (clear() to reset).
    public static final Map<String, Integer> increments = Collections.synchronizedMap(new HashMap<String, Integer>());

    public void increment(GoogleApiClient client, String eventId, int incrementAmount) { increments.merge(eventId, incrementAmount, Integer::sum); }
}
