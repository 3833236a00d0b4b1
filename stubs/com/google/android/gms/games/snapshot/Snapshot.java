// Stand-in for Play Games' Snapshot (not the real SDK): metadata plus contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {

    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    Snapshot(SnapshotMetadata metadata, byte[] data) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() { return metadata; }

    public SnapshotContents getSnapshotContents() { return contents; }
}
