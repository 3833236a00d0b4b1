/*
 * Runs the game under Robolectric with the canvas-backed SurfaceView shadow. One test lets Load
 * start Home, checks the saved start flag, waits for Home to post frames and checks the drawn
 * frame is not blank. The other test sends Back and a full pause-to-destroy sequence to each
 * screen before its surface exists.
 */
package dfs.colfixfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The game starts: Load loads everything and opens Home, which draws its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowCanvasSurfaceView.class)
public class StartTest {

    /**
     * Runs after every test, even a failing one.
     */
    @After
    public void closeScreens() {
        Host.closeAll();
    }

    @Test
    public void loadOpensHomeWithItsMenuDrawn() throws Exception {
        Host.registerMedia();
        Host.start(Load.class, new Intent(), R.id.load_surface);

        // The Intent Load asked to start; its component names the next screen.
        Intent home = Host.nextStarted(60000);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // false is the default when the key is absent, so this passes only if the flag was written
        // as true.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("game_prefs", Context.MODE_PRIVATE)
                .getBoolean("iniciado", false));

        // The Intent from Load is passed on, so Home gets whatever Load put in it.
        Home screen = Host.start(Home.class, home, R.id.home_surface).get();
        ShadowCanvasSurfaceView.Holder holder = Host.holder(screen, R.id.home_surface);
        // Needs at least eleven posted frames before the last one is read.
        Host.waitFor("Home's menu", 30000, () -> holder.frames() > 10);
        // A copy made under the holder's lock, so a frame still being drawn cannot change it while
        // it is checked.
        Bitmap frame = holder.frame();
        Host.savePng(frame, "home.png");
        assertFalse(Host.blank(frame));
    }

    /** Back and a pause that come before a screen's surface exists are taken, not a crash. */
    @Test
    public void screensTakeBackAndPauseBeforeTheirSurfaceExists() {
        Host.registerMedia();
        Host.start(Load.class, new Intent(), R.id.load_surface);
        Host.nextStarted(60000);
        Host.closeAll();
        Context app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screen : java.util.List.of(Home.class, LevelSelector.class, Juego.class, Juego_Help.class)) {
            // Nothing in this loop calls the holder's create(), so each screen's surface stays
            // invalid while Back and the pause arrive.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The test passes if no exception escapes pause, stop or destroy.
            controller.pause().stop().destroy();
        }
    }
}
