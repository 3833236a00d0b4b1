package dfs.colfixfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The host's part of a SurfaceView, as a device gives it: a surface, valid from its creation until it is destroyed,
 * whose canvas draws into a screen-sized bitmap, so the game's draw loops run for real and a test can read what
 * they drew.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private Holder holder;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        // One holder per view, created on first use and sized to the display, so every call
        // returns the same surface and bitmap.
        if (holder == null) {
            DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
            holder = new Holder(dm.widthPixels, dm.heightPixels);
        }
        return holder;
    }

    public static class Holder implements SurfaceHolder {
        /**
         * The draw thread and the test thread both touch the callbacks. A copy-on-write list also
         * lets a callback add or remove callbacks while create() or destroy() is looping.
         */
        private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        /**
         * The lock is held from lockCanvas until unlockCanvasAndPost. frame() takes it too, so a
         * copy never holds a half-drawn frame. The same thread must take and release it, or unlock
         * throws IllegalMonitorStateException.
         */
        private final ReentrantLock lock = new ReentrantLock();
        private final Bitmap screen;
        /**
         * isValid() is called from the draw thread.
         */
        private volatile boolean valid;
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return valid;
            }
        };
        private volatile int frames;
        private volatile Bitmap first;

        Holder(int width, int height) {
            screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /** What the system does once the window shows the surface. */
        public void create() {
            // Set before the callbacks, so a loop started in surfaceCreated already sees a valid
            // surface.
            valid = true;
            for (Callback c : callbacks) {
                c.surfaceCreated(this);
                c.surfaceChanged(this, 0, screen.getWidth(), screen.getHeight());
            }
        }

        /** What the system does when the window goes away. */
        public void destroy() {
            for (Callback c : callbacks) {
                c.surfaceDestroyed(this);
            }
            // Cleared only after the callbacks return, so a loop that surfaceDestroyed waits for
            // can finish its frame on a valid surface.
            valid = false;
        }

        public int frames() {
            return frames;
        }

        /** A copy of the first posted frame, or null before one is posted. */
        public Bitmap firstFrame() {
            return first;
        }

        /** A copy of the last posted frame. */
        public Bitmap frame() {
            lock.lock();
            try {
                return screen.copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Duplicates are ignored, so one callback never gets surfaceCreated twice.
         */
        @Override public void addCallback(Callback callback) { if (!callbacks.contains(callback)) callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * The dirty rectangle is ignored; the whole bitmap is handed out.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
        @Override public Surface getSurface() { return surface; }

        @Override
        public Canvas lockCanvas() {
            lock.lock();
            // Every canvas draws into the same bitmap, so a frame starts with what the last one
            // left.
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The first frame is copied before frames becomes 1. A reader that sees a non-zero
            // count therefore finds it set.
            if (frames == 0) {
                first = screen.copy(Bitmap.Config.ARGB_8888, false);
            }
            // Incremented while the lock is still held, so only one thread writes it at a time.
            frames++;
            lock.unlock();
        }
    }
}
