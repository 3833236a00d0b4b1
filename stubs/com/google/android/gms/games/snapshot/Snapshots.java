// Stand-in for Play Games' snapshots service (not the real SDK): snapshots kept in memory by name in a static store.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Snapshots {

    private static final Map<String, Snapshot> store = new HashMap<>();
    private static volatile long commitDelay;

    // Test-facing: the last committed snapshot with that name (null if none), emptying the store, and how long
    // commitAndClose takes, as over a slow network (0 after reset()).
    public static synchronized Snapshot getStored(String name) { return store.get(name); }
    public static synchronized void reset() { store.clear(); commitDelay = 0; }
    public static void setCommitDelay(long millis) { commitDelay = millis; }

    // Always STATUS_OK: a copy of the stored snapshot, or an empty one if nothing was committed yet.
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        Snapshot opened;
        synchronized (Snapshots.class) {
            Snapshot stored = store.get(name);
            opened = stored == null ? new Snapshot(new SnapshotMetadata(name, null, 0, 0), new byte[0])
                    : new Snapshot(stored.getMetadata(), stored.getSnapshotContents().data);
        }
        return new PendingResult<OpenSnapshotResult>(new OpenResult(opened));
    }

    /**
     * Ignores conflictId and hands back the given snapshot as resolved.
     */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        return new PendingResult<OpenSnapshotResult>(new OpenResult(snapshot));
    }

    public void delete(GoogleApiClient client, SnapshotMetadata metadata) {
        synchronized (Snapshots.class) { store.remove(metadata.name); }
    }

    /**
     * Sleeps on the caller's thread and returns nothing; the real call returns a PendingResult.
     */
    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        try { Thread.sleep(commitDelay); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        String name = snapshot.getMetadata().name;
        SnapshotMetadata metadata = new SnapshotMetadata(name, change.description, change.progressValue, System.currentTimeMillis());
        synchronized (Snapshots.class) { store.put(name, new Snapshot(metadata, snapshot.getSnapshotContents().data)); }
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) { }

    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();
        Snapshot getConflictingSnapshot();
        String getConflictId();
    }

    private static class OpenResult implements OpenSnapshotResult {
        private final Snapshot snapshot;

        OpenResult(Snapshot snapshot) { this.snapshot = snapshot; }

        public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
        public Snapshot getSnapshot() { return snapshot; }
        public Snapshot getConflictingSnapshot() { return null; }
        public String getConflictId() { return null; }
    }
}
