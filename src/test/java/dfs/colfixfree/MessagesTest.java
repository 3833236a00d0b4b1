/*
 * Drives Home through Robolectric to check which popup it picks at startup and what that popup's
 * buttons do. Each test seeds static MyApplication state, a saved progress file or shared
 * preferences, then starts Load and follows the Home intent Load launches. It waits for Home's
 * startup thread and draw loop, then reads Home's private fields by reflection through Host. Taps
 * are aimed with the app's button sizes, and started intents are read back through Host. The
 * update check is pointed at a local UpdateServer through the HTTP proxy system properties, which
 * tearDown clears.
 */
package dfs.colfixfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.google.ads.consent.ConsentInformation;
import com.google.firebase.messaging.RemoteMessage;

import dfs.colfixfree.stubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** What Home tells the player: pushed notices, the rate prompt, the reward for many tries, the update notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowCanvasSurfaceView.class)
public class MessagesTest {

    /**
     * Data URI expected on the view intent that the rate prompt's confirm button starts.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=dfs.colfix";
    /**
     * One hour in milliseconds, used to put the last reward 9 or 7 hours back, on either side of
     * the eight-hour limit the reward tests check.
     */
    private static final long HOUR = 3600000L;
    private MyApplication app;

    @Before
    public void setUp() {
        Host.registerMedia();
        ConsentInformation.reset();
        ConsentInformation.setTestFailures(true, false);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Static fields are not reset along with the application object, so every test clears the
        // flags and try counters it depends on.
        MyApplication.loaded = false;
        MyApplication.changing_activity = false;
        MyApplication.first_home = false;
        MyApplication.hay_update = false;
        MyApplication.n_intentos = 0;
        MyApplication.date_intento = 0;
    }

    @After
    public void tearDown() {
        // Clears the proxy so later HTTP requests are not sent to a server port that has already
        // been stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Host closes what it opened, so no activity or surface thread from one test keeps running
        // into the next.
        Host.closeAll();
    }

    @Test
    public void pushedNoticeIsShownOnceOnHomeAndOpensItsLink() {
        // The message is delivered before Load starts, so Home finds the stored notice at startup.
        // The slash in the text splits it into the two lines checked below.
        Robolectric.buildService(FCMService.class).create().get()
                .onMessageReceived(message("0:1", "en", "New levels/are out", "link", "https://example.com/news"));

        ActivityController<Home> first = loadThenHome(new Intent());
        Home home = first.get();
        // hay_not is 1 for a pushed notice, 2 for the rate prompt and 4 for the try reward, as the
        // tests below show.
        assertEquals(1, get(home, "hay_not"));
        assertArrayEquals(new String[] {"New levels", "are out"}, MyApplication.msg_not);

        // Confirming clears hay_not and starts a view intent for the notice's link.
        tapPopupButton(home);
        assertEquals(0, get(home, "hay_not"));
        Intent browser = Host.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());

        // A fresh Home after pausing shows no popup, so a notice is shown only once.
        first.pause();
        assertEquals(0, get(home(new Intent(app, Home.class)).get(), "hay_not"));
    }

    @Test
    @Config(qualifiers = "+es")
    public void deliveredMessagesAreStoredInThePlayersLanguageElseEnglish() {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();

        // Under the +es qualifier the "es" text is kept over "en" and split at the slash.
        service.onMessageReceived(message("0:2", "en", "Hello", "es", "Hola/amigos", "link", "https://example.com/es"));
        assertTrue(app.hay_notificacion());
        assertArrayEquals(new String[] {"Hola", "amigos"}, MyApplication.msg_not);
        assertEquals("https://example.com/es", MyApplication.link_not);

        // With no "es" key the "en" text is kept, and with no "link" key link_not becomes a single
        // space.
        service.onMessageReceived(message("0:3", "en", "Hello", "fr", "Bonjour"));
        assertTrue(app.hay_notificacion());
        assertArrayEquals(new String[] {"Hello"}, MyApplication.msg_not);
        assertEquals(" ", MyApplication.link_not);

        // Afterwards, following a message whose id is null, no not.dat may exist in the files
        // directory.
        service.onMessageReceived(message(null, "es", "Hola"));
        assertFalse(new File(app.getFilesDir(), "not.dat").exists());
    }

    @Test
    @Config(qualifiers = "+es")
    public void tappedNotificationBringsItsNoticeToHomeAndCloseDismissesIt() {
        // Extras like those a tapped notification carries; Load passes them on, and Home shows the
        // "es" text.
        Intent tapped = new Intent().putExtra("salva", "1").putExtra("en", "Hello").putExtra("es", "Hola")
                .putExtra("link", "https://example.com/es");

        Home home = loadThenHome(tapped).get();
        assertEquals(1, get(home, "hay_not"));
        assertArrayEquals(new String[] {"Hola"}, MyApplication.msg_not);
        assertEquals("https://example.com/es", MyApplication.link_not);

        // Closing dismisses the notice without starting any activity.
        tapPopupClose(home);
        assertEquals(0, get(home, "hay_not"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ratePromptAfterLevelSelectionOpensTheStoreAndStopsAsking() {
        // Chapter 3 plus a level selection visit is what makes Home ask for a rating.
        saveProgress(3, 0, 0, 0);
        visitLevelSelection();

        Home home = loadThenHome(new Intent()).get();
        assertEquals(2, get(home, "hay_not"));
        assertArrayEquals(new String[] {app.getString(R.string.puntuar)}, MyApplication.msg_not);

        tapPopupButton(home);
        Intent store = Host.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        // Confirming sets ask_rate to false, so the prompt is not shown again.
        assertFalse(askRate());
    }

    @Test
    public void closeOrBackStopTheRatePromptWhichNeedsChapterThreeAndALevelSelectionVisit() {
        saveProgress(3, 0, 0, 0);
        visitLevelSelection();
        ActivityController<Home> controller = loadThenHome(new Intent());
        Home home = controller.get();
        assertEquals(2, get(home, "hay_not"));
        tapPopupClose(home);
        assertEquals(0, get(home, "hay_not"));
        assertFalse(askRate());

        controller.pause();
        // ask_rate is set back to true so that the back key path can be tested the same way.
        setAskRate();
        visitLevelSelection();
        controller = home(new Intent(app, Home.class));
        home = controller.get();
        assertEquals(2, get(home, "hay_not"));
        // Back dismisses the popup but must not finish Home.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, get(home, "hay_not"));
        assertFalse(home.isFinishing());
        assertFalse(askRate());

        // Not asked without a new visit to the level selection, nor before chapter 3.
        controller.pause();
        setAskRate();
        controller = home(new Intent(app, Home.class));
        assertEquals(0, get(controller.get(), "hay_not"));
        controller.pause();
        saveProgress(2, 0, 0, 0);
        visitLevelSelection();
        assertEquals(0, get(home(new Intent(app, Home.class)).get(), "hay_not"));
        // first_home has been used up even though no prompt was shown, and ask_rate stays true.
        assertFalse(MyApplication.first_home);
        assertTrue(askRate());
    }

    @Test
    public void afterMoreThanFiveTriesHomeGivesTheNextLevelsBoosterWhichIsSavedOnLeaving() {
        // Level 7 of chapter 1 deals boosters 1 (weight 5) and 3 (weight 15): 3 is given, topped up to 9.
        saveProgress(1, 6, 6, System.currentTimeMillis() - 9 * HOUR, 0, 0, 2);

        ActivityController<Home> controller = loadThenHome(new Intent());
        Home home = controller.get();
        assertEquals(4, get(home, "hay_not"));
        assertEquals(3, get(home, "premio"));
        // q_premio is 7, so the booster goes from 2 to 9.
        assertEquals(7, get(home, "q_premio"));
        assertArrayEquals(app.getResources().getStringArray(R.array.ayudita_premio), MyApplication.msg_not);

        tapPopupButton(home);
        assertEquals(0, get(home, "hay_not"));
        controller.pause();
        // Pausing Home saves the reward, and booster[2] reads 2 + 7 = 9.
        assertEquals(9, MyApplication.booster[2]);

        // The in-memory values are cleared so that the assertions below can only pass by reloading
        // the saved file.
        MyApplication.booster[2] = 0;
        MyApplication.n_intentos = 0;
        assertTrue(app.loadScoreGamePlay(app.retrieveScore()));
        assertEquals(9, MyApplication.booster[2]);
        // The saved try count becomes 1000, and the reward time is recent, which restarts the
        // eight-hour wait.
        assertEquals(1000, MyApplication.n_intentos);
        assertTrue(MyApplication.date_intento > System.currentTimeMillis() - HOUR);
    }

    @Test
    public void noRewardForFiveTriesOrWithinEightHoursOfTheLastOne() {
        // Five tries are not more than five, so no reward; n_intentos is left at 5.
        saveProgress(1, 6, 5, System.currentTimeMillis() - 9 * HOUR);
        ActivityController<Home> controller = loadThenHome(new Intent());
        assertEquals(0, get(controller.get(), "hay_not"));
        assertEquals(5, MyApplication.n_intentos);

        controller.pause();
        // Six tries would qualify, but the last reward is only 7 hours back.
        saveProgress(1, 6, 6, System.currentTimeMillis() - 7 * HOUR);
        assertEquals(0, get(home(new Intent(app, Home.class)).get(), "hay_not"));
        assertEquals(6, MyApplication.n_intentos);
    }

    @Test
    public void updateNoticeShowsOnlyForAVersionAbove34FromTheServer() throws Exception {
        UpdateServer server = new UpdateServer(0, "35");
        try {
            // Home's update request goes through the proxy, so it reaches the local server, which
            // answers "35".
            proxy(server.port());
            Home home = loadThenHome(new Intent()).get();
            Host.waitFor("the update check", 10000, () -> MyApplication.hay_update);
            ShadowCanvasSurfaceView.Holder holder = Host.holder(home, R.id.home_surface);
            int f = holder.frames();
            // Waiting for two more frames makes sure at least one was drawn after hay_update was
            // set.
            Host.waitFor("a frame with the notice", 5000, () -> holder.frames() > f + 1);
            Bitmap frame = holder.frame();
            Host.savePng(frame, "home_update.png");
            // The notice is looked for in a band that starts at the bottom edge of the play button
            // and is two text heights tall.
            float top = get(home, "y_boton") + app.boton_jugar.getHeight(0);
            assertTrue(noticePixels(frame, (int) top, (int) (top + 2 * app.getResources().getDimension(R.dimen.size_texto_objetivos))) > 20);
        } finally {
            server.stop();
        }

        // Neither "34" nor "v35" may make the check report an update.
        for (String body : new String[] {"34", "v35"}) {
            server = new UpdateServer(0, body);
            try {
                assertFalse(body, checkUpdate(server.port()));
            } finally {
                server.stop();
            }
        }
        // The last server has been stopped, so its port has nothing listening and the check must
        // report no update.
        assertFalse("no server", checkUpdate(server.port()));
    }

    // --- helpers ---

    private static RemoteMessage message(String id, String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value; an odd count reads past the end and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage("sender", data, id, null);
    }

    /** Writes the progress file with the game's own saveScore, as a player at that level would have it. */
    private void saveProgress(int chapter, int level, int tries, long lastReward, int... stock) {
        Host.newProgress(app.getResources());
        // stock fills booster from index 0, so (0, 0, 2) sets only the first three slots.
        System.arraycopy(stock, 0, MyApplication.booster, 0, stock.length);
        MyApplication.llave_gastada = new Date(0);
        MyApplication.llave_rellenada = new Date(0);
        MyApplication.Chapter = chapter;
        MyApplication.UserChapter = chapter;
        MyApplication.UserLevel = level;
        MyApplication.n_intentos = tries;
        MyApplication.date_intento = lastReward;
        // The game's own save method writes the file that Load and loadScoreGamePlay later read.
        app.saveScore(0);
    }

    /** LevelSelector sets first_home; Home's saveH/checkH carry it to the next Home, as here. */
    private void visitLevelSelection() {
        MyApplication.first_home = true;
        app.saveH();
    }

    private void setAskRate() {
        app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).edit().putBoolean("ask_rate", true).commit();
    }

    private boolean askRate() {
        // An unset key reads as true, so a fresh preferences file still counts as asking.
        return app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).getBoolean("ask_rate", true);
    }

    /** Starts Load, then the Home it asks for; Home covers Load, whose surface goes away as the window hides. */
    private ActivityController<Home> loadThenHome(Intent intent) {
        ActivityController<Load> load = Host.start(Load.class, intent, R.id.load_surface);
        // Waits up to a minute for Load to finish loading and start Home.
        Intent home = Host.nextStarted(60000);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Load is paused, its surface destroyed and then it is stopped, in the order a hidden
        // window goes through.
        load.pause();
        Host.holder(load.get(), R.id.load_surface).destroy();
        load.stop();
        return home(home);
    }

    /** Starts Home and waits until its startup thread has chosen its popup and handed over to the draw loop. */
    private ActivityController<Home> home(Intent intent) {
        ActivityController<Home> controller = Host.start(Home.class, intent, R.id.home_surface);
        // gameLoop being set is the sign that startup has chosen the popup and handed over to
        // drawing.
        Host.waitFor("Home's startup", 30000, () -> Host.field(controller.get(), "gameLoop") != null);
        return controller;
    }

    /** Waits until the popup window has slid to the middle and its buttons are placed. */
    private static void waitForPopup(Home home) {
        // The popup stops when it is vertically centred. For example, scrh 1920 and h_win_pause
        // 600 give y_window 660.
        Host.waitFor("the popup to slide in", 10000, () ->
                get(home, "y_window") == (get(home, "scrh") - get(home, "h_win_pause")) / 2);
        ShadowCanvasSurfaceView.Holder holder = Host.holder(home, R.id.home_surface);
        int f = holder.frames();
        // Two more frames make sure the buttons were drawn at their final place before any tap.
        Host.waitFor("the popup's buttons", 5000, () -> holder.frames() > f + 1);
    }

    /** Taps the popup's confirm button, which Home hit-tests with boton_vv's size. */
    private void tapPopupButton(Home home) {
        waitForPopup(home);
        // Taps the centre of the confirm button's rectangle, placed at x_boton_si, y_boton_si.
        Host.tap(home, get(home, "x_boton_si") + app.boton_vv.getWidth(0) / 2f,
                get(home, "y_boton_si") + app.boton_vv.getHeight(0) / 2f);
    }

    private void tapPopupClose(Home home) {
        waitForPopup(home);
        // Same for the close button, whose hit area uses boton_cancelar's size.
        Host.tap(home, get(home, "x_botonx") + app.boton_cancelar.getWidth(0) / 2f,
                get(home, "y_botonx") + app.boton_cancelar.getHeight(0) / 2f);
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the game's update check against the given port and returns what it decided. */
    private boolean checkUpdate(int port) throws Exception {
        proxy(port);
        // Clearing the flag first makes the result reflect only this run.
        MyApplication.hay_update = false;
        app.chekeaupdate();
        Thread check = Host.field(app, "checkupdate");
        // Asserting the thread has ended before reading the flag keeps the read from racing the
        // check.
        check.join(10000);
        assertFalse(check.isAlive());
        return MyApplication.hay_update;
    }

    /** Pixels of the notice's fill colour (0xFFE0EEFF) in the rows between top and bottom. */
    private static int noticePixels(Bitmap frame, int top, int bottom) {
        int n = 0;
        // Counts rows top inclusive to bottom exclusive across the full width, with an exact
        // colour match, so blended edge pixels are not counted.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getPixel(x, y) == 0xFFE0EEFF) {
                    n++;
                }
            }
        }
        return n;
    }

    private static int get(Home home, String name) {
        Object v = Host.field(home, name);
        // Float fields are truncated toward zero, and any field that is neither Float nor Integer
        // throws ClassCastException.
        return v instanceof Float ? (int) (float) (Float) v : (Integer) v;
    }
}
