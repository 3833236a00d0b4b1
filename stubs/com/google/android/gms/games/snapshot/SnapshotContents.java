// Stand-in for Play Games' snapshot contents (not the real SDK): a byte array in memory.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {

    byte[] data;

    SnapshotContents(byte[] data) { this.data = data; }

    public void writeBytes(byte[] content) { data = content.clone(); }

    public byte[] readFully() throws IOException { return data.clone(); }
}
