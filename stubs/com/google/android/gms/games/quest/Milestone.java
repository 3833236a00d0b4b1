// Stand-in for Play Games' quest Milestone (not the real SDK): id, event id, progress, target and reward bytes.
package com.google.android.gms.games.quest;

/**
 * Every value is fixed at construction, so progress here never rises when Events.increment is
 * called.
 */
public class Milestone {

    private final String milestoneId, eventId;
    private final long currentProgress, targetProgress;
    private final byte[] completionRewardData;

    Milestone(String milestoneId, String eventId, long currentProgress, long targetProgress, byte[] completionRewardData) {
        this.milestoneId = milestoneId;
        this.eventId = eventId;
        this.currentProgress = currentProgress;
        this.targetProgress = targetProgress;
        this.completionRewardData = completionRewardData;
    }

    public String getMilestoneId() { return milestoneId; }
    public String getEventId() { return eventId; }
    public long getCurrentProgress() { return currentProgress; }
    public long getTargetProgress() { return targetProgress; }
    public byte[] getCompletionRewardData() { return completionRewardData; }
}
