// Stand-in for Play Games' SnapshotMetadataChange (not the real SDK): the description and progress value to commit.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

    final String description;
    final long progressValue;

    private SnapshotMetadataChange(String description, long progressValue) {
        this.description = description;
        this.progressValue = progressValue;
    }

    public static class Builder {
        private String description;
        private long progressValue;

        public Builder setDescription(String description) { this.description = description; return this; }
        public Builder setProgressValue(long progressValue) { this.progressValue = progressValue; return this; }

        /**
         * Unset fields commit as null or 0, not as unchanged.
         */
        public SnapshotMetadataChange build() { return new SnapshotMetadataChange(description, progressValue); }
    }
}
