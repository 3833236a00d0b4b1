// Stand-in for Play Games' snapshot metadata (not the real SDK): name, description, progress value and timestamp.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {

    final String name;
    private final String description;
    private final long progressValue, lastModifiedTimestamp;

    SnapshotMetadata(String name, String description, long progressValue, long lastModifiedTimestamp) {
        this.name = name;
        this.description = description;
        this.progressValue = progressValue;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public long getProgressValue() { return progressValue; }

    public long getLastModifiedTimestamp() { return lastModifiedTimestamp; }

    // Test-facing.
    public String getDescription() { return description; }
}
