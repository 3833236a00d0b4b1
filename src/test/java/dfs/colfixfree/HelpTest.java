package dfs.colfixfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The help menu (Home -> HelpSelector) and its scripted demonstrations (Juego_Help). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowCanvasSurfaceView.class)
public class HelpTest {

    /** The first exception thrown on any of the game's threads. */
    private static volatile Throwable failure;

    private ActivityController<Home> home;
    private ActivityController<HelpSelector> selector;

    @Before
    public void setUp() {
        ConsentInformation.reset();
        ConsentInformation.setTestFailures(true, false);
        MyApplication.tipo_help = 0;
        failure = null;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (failure == null) failure = e;
        });
    }

    /** Topics, then the items of each topic the player has reached (level 6: some hidden, one on its level). */
    @Test
    public void helpButtonListsTopicsThenReachedItems() {
        openHelp(1, 6);
        Resources res = selector.get().getResources();
        assertEquals(names(res, 0, 0), rows());
        MyApplication app = MyApplication.getInstance();
        Bitmap[] pieces = new Bitmap[4];
        for (int p = 0; p < 4; p++) pieces[p] = app.pieza_g[p].GetFrame(0, 0).copy(Bitmap.Config.ARGB_8888, false);

        for (int t = 1; t <= 4; t++) {
            clickRow(t - 1);
            assertEquals(t, MyApplication.tipo_help);
            List<String> reached = names(res, t, 6);
            assertTrue(reached.size() < res.getStringArray(id(res, "HelpText" + t)).length);
            assertEquals(reached, rows());
            for (int r = 0; r < reached.size(); r++) {
                assertNotNull("icon of " + reached.get(r), ((ImageView) row(r).findViewById(R.id.iconH)).getDrawable());
            }
            if (t == 2) {   // Boosters: the row shows the booster's energy with a star
                int cual = res.getIntArray(R.array.obj2_cual)[0];
                assertEquals(String.valueOf(MyApplication.energia_booster[cual]),
                        ((TextView) row(0).findViewById(R.id.nR)).getText().toString());
                assertNotNull(((ImageView) row(0).findViewById(R.id.rayo)).getDrawable());
            }
            back(selector.get());
            assertEquals(names(res, 0, 0), rows());
        }
        // The shielded piece's icon is drawn on a copy: the game's piece frames stay as they were.
        for (int p = 0; p < 4; p++) assertTrue(pieces[p].sameAs(app.pieza_g[p].GetFrame(0, 0)));
    }

    /**
     * An item starts help level 1000+t / item+1, whose script presses with the hand and ends by itself; on a screen
     * taller than the play area, too, the hand and its press land on the script's cell.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void itemPlaysItsScriptByItselfAndReturns() throws Exception {
        openHelp(1, 6);
        clickRow(0);
        ActivityController<Juego_Help> demo = startDemo(2);
        assertEquals(1001, MyApplication.Chapter);
        assertEquals(3, MyApplication.nivel);
        ShadowCanvasSurfaceView.Holder holder = Host.holder(demo.get(), R.id.juego_surface);
        // The spinner (black screen) is the first thing drawn, while the level loads.
        Host.waitFor("the first frame", 5000, () -> holder.firstFrame() != null);
        assertEquals(Color.BLACK, holder.firstFrame().getPixel(0, 0));

        Bitmap[] frame = new Bitmap[1];
        int[] press = firstPress(demo.get());
        waitGame("the hand on the board", 20000, () -> handAt(frame[0] = holder.frame(), press[0], press[1]));
        Host.savePng(frame[0], "help_1001_3.png");
        assertFalse(Host.blank(frame[0]));

        waitGame("the script's exit step", 20000, () -> demo.get().isFinishing());
        closeDemo(demo);
        assertFalse(selector.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(names(selector.get().getResources(), 1, 6), rows());
    }

    /** Back leaves a demonstration in the middle of its script, and its loop stops. */
    @Test
    public void backLeavesTheDemonstration() {
        openHelp(1, 6);
        clickRow(0);
        ActivityController<Juego_Help> demo = startDemo(1);
        ShadowCanvasSurfaceView.Holder holder = Host.holder(demo.get(), R.id.juego_surface);
        int[] press = firstPress(demo.get());
        waitGame("the hand on the board", 20000, () -> handAt(holder.frame(), press[0], press[1]));

        assertFalse(demo.get().isFinishing());
        back(demo.get());
        assertTrue(demo.get().isFinishing());
        demo.pause();   // as the system does with a finishing activity: the loop stops drawing
        sleep(300);
        int frames = holder.frames();
        sleep(500);
        assertEquals(frames, holder.frames());
        assertNull(failure);
    }

    /**
     * A demonstration's board edges: a swap whose origin cell holds no piece draws with the canvas' saves paired,
     * lifted and mid-move; a combined piece in row 8 or 9 takes the grey piece above it along.
     */
    @Test
    public void emptySwapOriginDrawsAndAGreyPieceAboveRowEightOrNineIsQueued() throws Exception {
        openHelp(1, 6);
        clickRow(0);
        ActivityController<Juego_Help> demo = startDemo(0);
        waitGame("the demonstration's loop", 20000, () -> Host.field(demo.get(), "gameLoop") != null);
        Host.holder(demo.get(), R.id.juego_surface).destroy();   // the loop stops; the board stays as it is
        sleep(200);
        Host.assertBoardEdges(demo.get(), row -> MyApplication.mapa[5][row].pieza = 12);   // 12: a grey piece here
        closeDemo(demo);
    }

    /** Every item of every topic, once reached, plays its help level to the script's exit step. */
    @Test
    public void everyHelpLevelRunsToItsExitStep() {
        openHelp(3, 2);   // level 52: every item reached
        Resources res = selector.get().getResources();
        for (int t = 1; t <= 4; t++) {
            clickRow(t - 1);
            int items = res.getStringArray(id(res, "HelpText" + t)).length;
            assertEquals(items, rows().size());
            for (int k = 0; k < items; k++) {
                ActivityController<Juego_Help> demo = startDemo(k);
                assertEquals(1000 + t, MyApplication.Chapter);
                assertEquals(k + 1, MyApplication.nivel);
                if (t == 4 && k == 3) {   // Magnet: sent to the background and back, the level loads again with its one magnet
                    waitGame("the demonstration's loop", 20000, () -> Host.field(demo.get(), "gameLoop") != null);
                    Object loop = Host.field(demo.get(), "gameLoop");
                    demo.pause();
                    Host.holder(demo.get(), R.id.juego_surface).destroy();
                    demo.resume();
                    Host.holder(demo.get(), R.id.juego_surface).create();
                    waitGame("the level again", 20000, () -> Host.field(demo.get(), "gameLoop") != loop && Host.field(demo.get(), "gameLoop") != null);
                    assertEquals(1, ((List<?>) Host.field(demo.get(), "imanes")).size());
                }
                waitGame("the exit step of " + MyApplication.Chapter + "_" + MyApplication.nivel, 30000,
                        () -> demo.get().isFinishing());
                closeDemo(demo);
            }
            back(selector.get());
        }
    }

    /** Load -> Home at the given progress, then a tap on Home's help button starts HelpSelector. */
    private void openHelp(int chapter, int level) {
        Host.registerMedia();
        Load load = Host.start(Load.class, new Intent(), R.id.load_surface).get();
        Intent next = Host.nextStarted(60000);
        Host.holder(load, R.id.load_surface).destroy();   // Load's window goes once Home covers it
        MyApplication.UserChapter = chapter;   // progress saved as the game saves it, read back by Home
        MyApplication.UserLevel = level;
        MyApplication.getInstance().saveScore(0);
        home = Host.start(Home.class, next, R.id.home_surface);
        ShadowCanvasSurfaceView.Holder holder = Host.holder(home.get(), R.id.home_surface);

        Resources res = home.get().getResources();
        Bitmap button = MyApplication.boton_ayuda.get(0);
        int x = (int) (res.getDimension(R.dimen.x_ayuda) * MyApplication.GEngine.scaleWidth);
        int y = (int) (res.getDimension(R.dimen.y_ayuda) * MyApplication.GEngine.scaleHeight);
        int bx = button.getWidth() / 2, by = button.getHeight() / 8;
        waitGame("Home's help button", 30000, () -> holder.frame().getPixel(x + bx, y + by) == button.getPixel(bx, by));
        Host.tap(home.get(), x + bx, y + button.getHeight() / 2f);

        next = Host.nextStarted(10000);
        assertEquals(HelpSelector.class.getName(), next.getComponent().getClassName());
        home.pause().stop();
        selector = Robolectric.buildActivity(HelpSelector.class, next).setup();
    }

    /** Chooses row k of the item list and starts the Juego_Help it asks for, as the window would. */
    private ActivityController<Juego_Help> startDemo(int k) {
        shadowOf(list()).performItemClick(k);
        Intent next = Host.nextStarted(5000);
        assertEquals(Juego_Help.class.getName(), next.getComponent().getClassName());
        selector.pause().stop();
        return Host.start(Juego_Help.class, next, R.id.juego_surface);
    }

    /** What the system does once a finished demonstration goes: its window (and surface) go, HelpSelector is back. */
    private void closeDemo(ActivityController<Juego_Help> demo) {
        demo.pause().stop();
        Host.holder(demo.get(), R.id.juego_surface).destroy();
        demo.destroy();
        selector.restart().resume();
    }

    /** Where the script's first press puts the hand (top-left of the hand = centre of the cell). */
    private static int[] firstPress(Juego_Help demo) {
        Resources res = demo.getResources();
        String suffix = MyApplication.Chapter + "_" + MyApplication.nivel;
        String a = res.getString(id(res, "a_help_" + suffix, "string")).replace(" ", "");
        String x = res.getString(id(res, "x_help_" + suffix, "string")).replace(" ", "");
        String y = res.getString(id(res, "y_help_" + suffix, "string")).replace(" ", "");
        int step = a.indexOf('1');
        MyApplication app = MyApplication.getInstance();
        return new int[] {
                (int) (MyApplication.x_pantalla[0] + MyApplication.wsep[0] * (x.charAt(step) - '0') + app.pieza_g[0].getWidth(0) / 2),
                (int) (MyApplication.y_pantalla[0] + MyApplication.h_pantalla[0] - MyApplication.hsep[0] * (y.charAt(step) - '0')
                        - app.pieza_g[0].getHeight(0) / 2)};
    }

    /** True when the frame shows the hand picture with its top-left corner at x,y. */
    private static boolean handAt(Bitmap frame, int x, int y) {
        Bitmap hand = MyApplication.GEngine.CargaBitmap(R.mipmap.mano);
        int w = hand.getWidth(), h = hand.getHeight();
        return frame.getPixel(x + w / 2, y + h / 2) == hand.getPixel(w / 2, h / 2)
                && frame.getPixel(x + w / 2, y + h / 8) == hand.getPixel(w / 2, h / 8);
    }

    /** Host.waitFor that fails at once when one of the game's threads has thrown. */
    private static void waitGame(String what, long millis, BooleanSupplier condition) {
        Host.waitFor(what, millis, () -> {
            if (failure != null) throw new AssertionError("while waiting for " + what, failure);
            return condition.getAsBoolean();
        });
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void back(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Clicks a row; a topic row recreates HelpSelector, whose new list is read afterwards. */
    private void clickRow(int position) {
        shadowOf(list()).performItemClick(position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private ListView list() {
        return (ListView) selector.get().findViewById(R.id.mi_lista);
    }

    private android.view.View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.Name)).getText().toString());
        }
        return names;
    }

    /** The names HelpText<t> offers at level lvl: those whose obj<t>_donde is reached (topic list for t=0). */
    private static List<String> names(Resources res, int t, int lvl) {
        List<String> names = new ArrayList<>();
        String[] all = res.getStringArray(id(res, "HelpText" + t));
        for (int i = 0; i < all.length; i++) {
            if (t == 0 || res.getIntArray(id(res, "obj" + t + "_donde"))[i] <= lvl) names.add(all[i]);
        }
        return names;
    }

    private static int id(Resources res, String name) {
        return id(res, name, "array");
    }

    private static int id(Resources res, String name, String type) {
        return res.getIdentifier(name, type, RuntimeEnvironment.getApplication().getPackageName());
    }
}
