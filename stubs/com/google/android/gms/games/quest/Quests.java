// Stand-in for Play Games' quests service (not the real SDK): no quests unless a test adds them; accept and claim act on that list.
package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

public class Quests {

    public static final int SELECT_OPEN = 2;
    public static final int SELECT_ACCEPTED = 3;
    public static final int SELECT_COMPLETED_UNCLAIMED = 101;
    public static final int[] SELECT_ALL_QUESTS = {1, 2, 3, 4, 101, 5, 102, 6, 103};

    private static final List<Quest> quests = new ArrayList<>();
    private static volatile QuestUpdateListener listener;

    // Test-facing: adds a quest that load() will return.
    public static synchronized void add(String id, String name, String description, int state, long endTimestamp,
                                        String milestoneId, String eventId, long currentProgress, long targetProgress, byte[] reward) {
        quests.add(new Quest(id, name, description, state, endTimestamp,
                new Milestone(milestoneId, eventId, currentProgress, targetProgress, reward)));
    }

    // Test-facing: the quest with that id (null if none), dropping all quests and the listener, and the listener registered last.
    public static synchronized Quest find(String id) {
        for (Quest q : quests) if (q.getQuestId().equals(id)) return q;
        return null;
    }
    public static synchronized void reset() { quests.clear(); listener = null; }
    public static QuestUpdateListener getListener() { return listener; }

    /**
     * Only stores the listener; nothing in this stub calls onQuestCompleted.
     */
    public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener questUpdateListener) { listener = questUpdateListener; }

    /**
     * Does nothing in this stub.
     */
    public void showStateChangedPopup(GoogleApiClient client, String questId) { }

    /**
     * An unknown questId throws NullPointerException here, and no result is returned.
     */
    public void accept(GoogleApiClient client, String questId) { find(questId).state = Quest.STATE_ACCEPTED; }

    /**
     * Always STATUS_OK; milestoneId is ignored and the quest's state is left unchanged.
     */
    public PendingResult<ClaimMilestoneResult> claim(GoogleApiClient client, String questId, String milestoneId) {
        final Quest quest = find(questId);
        return new PendingResult<ClaimMilestoneResult>(new ClaimMilestoneResult() {
            public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
            public Quest getQuest() { return quest; }
        });
    }

    /**
     * Selectors, sort order and forceReload are ignored: every added quest comes back.
     */
    public PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] questSelectors, int sortOrder, boolean forceReload) {
        final QuestBuffer buffer;
        synchronized (Quests.class) { buffer = new QuestBuffer(new ArrayList<>(quests)); }
        return new PendingResult<LoadQuestsResult>(new LoadQuestsResult() {
            public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
            public QuestBuffer getQuests() { return buffer; }
        });
    }

    public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) { return new Intent("com.google.android.gms.games.SHOW_QUESTS"); }

    public interface AcceptQuestResult extends Result { }

    public interface ClaimMilestoneResult extends Result {
        Quest getQuest();
    }

    public interface LoadQuestsResult extends Result {
        QuestBuffer getQuests();
    }
}
