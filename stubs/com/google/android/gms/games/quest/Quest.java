// Stand-in for Play Games' Quest (not the real SDK): a quest with one current milestone.
package com.google.android.gms.games.quest;

public class Quest {

    public static final int STATE_OPEN = 2;
    public static final int STATE_ACCEPTED = 3;
    public static final int STATE_COMPLETED = 4;

    private final String questId, name, description;
    private final long endTimestamp;
    private final Milestone milestone;
    /**
     * Only Quests.accept changes this, to STATE_ACCEPTED; nothing here moves a quest to
     * STATE_COMPLETED.
     */
    volatile int state;

    Quest(String questId, String name, String description, int state, long endTimestamp, Milestone milestone) {
        this.questId = questId;
        this.name = name;
        this.description = description;
        this.state = state;
        this.endTimestamp = endTimestamp;
        this.milestone = milestone;
    }

    public String getQuestId() { return questId; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public int getState() { return state; }
    public long getEndTimestamp() { return endTimestamp; }
    public Milestone getCurrentMilestone() { return milestone; }
}
