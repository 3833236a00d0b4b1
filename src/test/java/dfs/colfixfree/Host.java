package dfs.colfixfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the device does around the game in tests: media, surfaces, touches, waiting on the game's threads. */
final class Host {
    /**
     * Every holder given a surface is kept here, so closeAll can end each game thread.
     */
    private static final java.util.List<ShadowCanvasSurfaceView.Holder> shown = new java.util.ArrayList<>();

    private Host() {
    }

    /**
     * Lets MediaPlayer.create find the game's music, as a device's decoder would. The tracks are an hour long: with
     * short ones the looping music's playback events keep the main looper busy and the tests' polls come late.
     */
    static void registerMedia() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    static ShadowCanvasSurfaceView.Holder holder(Activity activity, int surfaceId) {
        // The cast holds only under ShadowCanvasSurfaceView, which the test classes configure.
        return (ShadowCanvasSurfaceView.Holder) ((android.view.SurfaceView) activity.findViewById(surfaceId)).getHolder();
    }

    /**
     * A new player's progress in MyApplication, sized and keyed from the resources as Load sets it up; a test fills
     * it in, then writes it with the game's own saveScore.
     */
    static void newProgress(android.content.res.Resources res) {
        MyApplication.Author = res.getString(R.string.author);
        MyApplication.Thanks = res.getString(R.string.thanks);
        MyApplication.TotalChapters = res.getInteger(R.integer.capitulos);
        MyApplication.boosters = res.getInteger(R.integer.boosters);
        MyApplication.max_botones = res.getInteger(R.integer.max_botones_boosters);
        // Each chapter gets 25 score slots.
        MyApplication.puntos = new int[MyApplication.TotalChapters][25];
        MyApplication.booster = new int[MyApplication.boosters];
        MyApplication.botones_booster = new java.util.LinkedList<>();
    }

    /** Runs the main looper along with real time until the condition holds; fails after the given time. */
    static void waitFor(String what, long millis, BooleanSupplier condition) {
        // The deadline is wall-clock time because the game's threads run in real time, not on the
        // looper's clock.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The main looper's clock keeps pace with the game's real-time threads.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // Runs whatever the main looper had posted by the time the condition held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the game asked to start, waiting for the game's threads to ask. */
    static Intent nextStarted(long millis) {
        Intent[] found = new Intent[1];
        waitFor("an activity start", millis, () ->
                (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts the activity named by the intent and gives its surface to it, as the window does. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent, int surfaceId) {
        if (type == Load.class) {
            // A launch in a new process: Load's own stop of an earlier test's game must not tell it that it has loaded.
            MyApplication.loaded = false;
        }
        // setup runs create, start and resume. The surface is only created afterwards, as the
        // window does it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowCanvasSurfaceView.Holder holder = holder(controller.get(), surfaceId);
        shown.add(holder);
        holder.create();
        return controller;
    }

    /** Closes every surface the test showed, as the window does when it goes, so no game thread outlives its test. */
    static void closeAll() {
        for (ShadowCanvasSurfaceView.Holder holder : shown) {
            holder.destroy();
        }
        shown.clear();
    }

    /**
     * The board edges Juego and Juego_Help share, checked on a screen whose loop has stopped: a swap whose origin
     * cell holds no piece draws with the canvas' saves paired, lifted and mid-move; a combined piece in row 8 or 9
     * takes along the grey piece that greyAt puts in column 5 of the row above.
     */
    static void assertBoardEdges(Activity screen, java.util.function.IntConsumer greyAt) throws Exception {
        // The swap goes from column 0 to column 1 of row 11.
        MyApplication.i_pal0 = 0;
        MyApplication.j_pal0 = 11;
        MyApplication.i_pal1 = 1;
        MyApplication.j_pal1 = 11;
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // 0.2 and 0.5 are the lifted and the mid-move phases. A save count of 1 afterwards means
        // every save was restored.
        for (float level : new float[] {0.2f, 0.5f}) {
            MyApplication.ox_level = level;
            call(screen, "PintaMapaPalMoviendo", new Class<?>[] {android.graphics.Canvas.class}, canvas);
            org.junit.Assert.assertEquals(1, canvas.getSaveCount());
        }
        MyApplication.ox_level = 0;

        for (int row = 8; row <= 9; row++) {
            MyApplication.qox_i.clear();
            MyApplication.qox_j.clear();
            // The grey piece goes in the row above the combined piece, so for row 8 it is row 9.
            greyAt.accept(row + 1);
            call(screen, "CheckQuitaGrises", new Class<?>[] {int.class, int.class}, 5, row);
            // Exactly one queued entry is expected, column 5 of the row above.
            org.junit.Assert.assertEquals(java.util.List.of(5), MyApplication.qox_i);
            org.junit.Assert.assertEquals(java.util.List.of(row + 1), MyApplication.qox_j);
        }
        // The queues are emptied so the screen never acts on the test's entries.
        MyApplication.qox_i.clear();
        MyApplication.qox_j.clear();
    }

    /** A private field of a screen, of one of its threads or of the application, declared in its class or above. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // getDeclaredField sees only one class's own fields, so the search walks up through the
        // superclasses.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(new NoSuchFieldException(name));
    }

    private static void call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
        // Unlike field, this finds only methods declared in the screen's own class.
        java.lang.reflect.Method m = owner.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(owner, args);
    }

    static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        // The event is recycled only after dispatch, then the main looper runs what the touch
        // posted.
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    static boolean blank(Bitmap frame) {
        int first = frame.getPixel(0, 0);
        // Every 7th pixel in each direction is sampled. One pixel differing from the corner means
        // the frame is not blank.
        for (int y = 0; y < frame.getHeight(); y += 7) {
            for (int x = 0; x < frame.getWidth(); x += 7) {
                if (frame.getPixel(x, y) != first) {
                    return false;
                }
            }
        }
        return true;
    }

    static void savePng(Bitmap frame, String name) throws Exception {
        // The path is relative to the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
