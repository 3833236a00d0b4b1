// Stand-in for Play Games' QuestBuffer (not the real SDK): a list of quests.
package com.google.android.gms.games.quest;

import java.util.List;

public class QuestBuffer {

    private final List<Quest> quests;

    QuestBuffer(List<Quest> quests) { this.quests = quests; }

    public int getCount() { return quests.size(); }

    public Quest get(int i) { return quests.get(i); }

    public void close() { }
}
