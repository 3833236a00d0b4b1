package dfs.colfixfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.google.ads.consent.ConsentInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home's sound, music and play buttons, LevelSelector's plates, level window, keys and chapter swipes, and
 * ChapterSelector — driven from Load with touches where the code lays its buttons out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowCanvasSurfaceView.class)
public class LevelSelectTest {

    private static final long MINUTE = 60000;

    private MyApplication app;
    private Resources res;
    /** Screens still in front, with what hides them; their draw loops must not run on into later tests. */
    private final Map<Activity, Runnable> showing = new LinkedHashMap<>();

    @Before
    public void setUp() {
        ConsentInformation.reset();
        ConsentInformation.setTestFailures(true, false); // Load then skips its wait for the consent form
        AppLovinIncentivizedInterstitial.reset();
        Host.registerMedia();
        app = MyApplication.getInstance();
        res = app.getResources();
        // A new process starts with these; the statics carry over between tests here.
        app.changing_activity = false;
        app.cambioGG = false;
        app.gana = 0;
        app.level_select = 0;
        app.n_jugadas = 0;
        app.n_intentos = 0;
        app.date_intento = 0;
        app.audio_opt = 0;
        app.music_opt = 0;
    }

    @After
    public void tearDown() {
        for (Runnable hide : showing.values()) {
            hide.run();
        }
        Host.closeAll();
    }

    @Test
    public void soundAndMusicButtonsSwitchOffAndOnAndTheChoiceIsReadAtTheNextStart() throws Exception {
        ActivityController<Home> home = startHome();
        tapAudioAndMusic(home.get());
        SharedPreferences prefs = app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
        assertEquals(2, app.audio_opt);
        assertEquals(0, app.vol_audio);
        assertEquals(2, app.music_opt);
        assertEquals(0f, shadowOf(app.Musica).getLeftVolume(), 0f);
        assertEquals(2, prefs.getInt("audio_opt", 0));
        assertEquals(2, prefs.getInt("music_opt", 0));

        // The player leaves; a new process starts the game again with its statics at their defaults.
        leave(home, R.id.home_surface);
        app.audio_opt = 0;
        app.music_opt = 0;
        home = startHome();
        assertEquals(0, app.vol_audio);
        assertEquals(0, app.vol_music);
        assertEquals(0f, shadowOf(app.Musica).getLeftVolume(), 0f);
        Bitmap frame = Host.holder(home.get(), R.id.home_surface).frame();
        assertTrue("audio button shows off", drawn(frame, app.boton_audio.get(2), dimen(R.dimen.x_audiob), dimen(R.dimen.y_audiob)));
        assertTrue("music button shows off", drawn(frame, app.boton_music.get(2), dimen(R.dimen.x_musicb), dimen(R.dimen.y_musicb)));

        // A finger stays down a moment: Home draws each button pressed while it is off.
        hold(home.get(), dimen(R.dimen.x_audiob), dimen(R.dimen.y_audiob), app.boton_audio.get(0));
        hold(home.get(), dimen(R.dimen.x_musicb), dimen(R.dimen.y_musicb), app.boton_music.get(0));
        assertEquals(0, app.audio_opt);
        assertEquals(1, app.vol_audio);
        assertEquals(0, app.music_opt);
        assertEquals(1f, shadowOf(app.Musica).getLeftVolume(), 0f);
        assertEquals(0, prefs.getInt("audio_opt", -1));
        assertEquals(0, prefs.getInt("music_opt", -1));
    }

    @Test
    public void playOpensThePlayersChapterWhereOnlyReachedLevelsOpenAndPlayedOnesShowTheirStars() throws Exception {
        int[] two = chapterArray(R.string.dos_estrellas_basename, 1);
        int[] three = chapterArray(R.string.tres_estrellas_basename, 1);
        // Levels 1..5 played at and around the thresholds; level 6 is the next one.
        int[] scores = {two[0] - 1, two[1], three[2] - 1, three[3], 1};
        saveProgress(1, 5, 5, System.currentTimeMillis(), scores);
        ActivityController<LevelSelector> levels = openLevels(startHome());
        LevelSelector screen = levels.get();
        assertEquals(1, app.Chapter);

        int[] x = chapterArray(R.string.array_x_placas_basename, 1);
        int[] y = chapterArray(R.string.array_y_placas_basename, 1);
        assertEquals(15, x.length);
        waitForPlates(levels, 1, 5, scores, "plates of levels 7..15 and the stars of levels 1..5");

        // Level 7 is past the next unplayed one: a tap only clicks.
        shadowOf(app.sp).clearPlayed();
        tapCentre(screen, x[6], y[6], plates(1).get(6));
        waitFrames(levels, 5);
        assertTrue(shadowOf(app.sp).wasResourcePlayed(R.raw.toque));
        assertNull("no window over the plates", platesAndStars(frame(levels), 1, 5, scores));

        // Before chapter 2 is reached, a double tap on the title opens nothing.
        Bitmap title = capTitle(1);
        tapCentre(screen, dimen(R.dimen.x_title), dimen(R.dimen.y_title), title);
        tapCentre(screen, dimen(R.dimen.x_title), dimen(R.dimen.y_title), title);
        waitFrames(levels, 5);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void levelWindowShowsTheLevelAndItsPlayButtonSpendsAKeyToStartJuego() throws Exception {
        int[] two = chapterArray(R.string.dos_estrellas_basename, 1);
        int[] three = chapterArray(R.string.tres_estrellas_basename, 1);
        int[] scores = {two[0], two[1], three[2] - 1, three[3]};
        saveProgress(1, 4, 5, System.currentTimeMillis() - 5 * MINUTE, scores);
        ActivityController<LevelSelector> levels = openLevels(startHome());
        LevelSelector screen = levels.get();
        int[] x = chapterArray(R.string.array_x_placas_basename, 1);
        int[] y = chapterArray(R.string.array_y_placas_basename, 1);
        waitForPlates(levels, 1, 4, scores, "the plates");

        // Level 3: its window shows the level, the best score and two stars (score just below three).
        openWindow(levels, x[2], y[2]);
        assertEquals(res.getString(R.string.nivel) + " 3", Host.field(screen, "level_str"));
        assertEquals(String.valueOf(scores[2]), Host.field(screen, "str_score"));
        float[] star = windowStars();
        Bitmap big = app.GEngine.CargaBitmap(R.mipmap.star_big);
        Bitmap frame = frame(levels);
        for (int k = 0; k < 3; k++) {
            assertEquals("window star " + (k + 1), k < stars(scores[2], two[2], three[2]),
                    drawn(frame, big, star[0] + k * star[2], star[1]));
        }

        // The close button and the back key shut the window and stay on the levels.
        float[] close = windowClose();
        Host.tap(screen, close[0], close[1]);
        waitForPlates(levels, 1, 4, scores, "the window to close");
        openWindow(levels, x[2], y[2]);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitForPlates(levels, 1, 4, scores, "back to close the window");
        assertFalse(screen.isFinishing());

        // Play spends one key (the first of a full five starts the refill clock) and starts Juego on level 3.
        openWindow(levels, x[2], y[2]);
        long before = System.currentTimeMillis();
        float[] play = windowPlay(false);
        Host.tap(screen, play[0], play[1]);
        Intent game = Host.nextStarted(10000);
        assertEquals(Juego.class.getName(), game.getComponent().getClassName());
        assertEquals(4, app.llaves);
        assertEquals(1, app.Chapter);
        assertEquals(3, app.nivel);
        assertEquals(two[2], app.stars2);
        assertEquals(three[2], app.stars3);
        assertTrue(app.llave_rellenada.getTime() >= before);
    }

    @Test
    public void withNoKeysPlayDoesNothingAndTheKeyIconTellsWhenTheNextKeyComes() throws Exception {
        long refilled = System.currentTimeMillis() - 12 * MINUTE;
        int[] scores = {1, 1};
        saveProgress(1, 2, 0, refilled, scores);
        ActivityController<LevelSelector> levels = openLevels(startHome());
        LevelSelector screen = levels.get();
        assertEquals(0, app.llaves);
        int[] x = chapterArray(R.string.array_x_placas_basename, 1);
        int[] y = chapterArray(R.string.array_y_placas_basename, 1);
        waitForPlates(levels, 1, 2, scores, "the plates");

        // The window of level 1 has only a grey play button, and tapping it starts nothing.
        openWindow(levels, x[0], y[0]);
        float[] play = windowPlay(false);
        int centre = frame(levels).getPixel((int) play[0], (int) play[1]);
        assertTrue("grey play button", Color.red(centre) == Color.green(centre) && Color.green(centre) == Color.blue(centre));
        Host.tap(screen, play[0], play[1]);
        waitFrames(levels, 5);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, app.llaves);
        float[] close = windowClose();
        Host.tap(screen, close[0], close[1]);
        waitForPlates(levels, 1, 2, scores, "the window to close");

        // The key icon opens the window that says when the next key comes: one every 30 minutes.
        long elapsedBefore = (System.currentTimeMillis() - refilled) / MINUTE;
        Bitmap key = app.GEngine.CargaBitmap(R.mipmap.llave);
        tapCentre(screen, dimen(R.dimen.x_llave), dimen(R.dimen.y_llave), key);
        long elapsedAfter = (System.currentTimeMillis() - refilled) / MINUTE;
        float[] video = windowPlay(true);
        Host.waitFor("the keys window", 10000, () -> drawn(frame(levels), app.boton_video.GetBitmap(0), video[0] - video[2] / 2, video[1] - video[3] / 2));
        String text = Host.field(screen, "str_score");
        String in = "+1 " + res.getString(R.string.en) + " ";
        String min = " " + res.getString(R.string.minutos);
        assertTrue(text, text.equals(in + (30 - elapsedBefore) + min) || text.equals(in + (30 - elapsedAfter) + min));

        // The screen restarts itself with the keys window open: the new one opens on the plates, no level window.
        app.cambioGG = true;
        leave(levels, R.id.chapter_surface);
        levels.restart().resume();
        Intent again = Host.nextStarted(5000);
        assertEquals(LevelSelector.class.getName(), again.getComponent().getClassName());
        ActivityController<LevelSelector> restarted = Host.start(LevelSelector.class, again, R.id.chapter_surface);
        showing.put(restarted.get(), restarted::pause);
        waitForPlates(restarted, 1, 2, scores, "the plates of the restarted screen");
    }

    /** Leaving while the screen still loads: once the loading ends, no loop is left running. */
    @Test
    public void leavingWhileTheScreenLoadsLeavesNoLoopRunning() throws Exception {
        saveProgress(1, 2, 5, System.currentTimeMillis(), new int[] {1, 1});
        ActivityController<Home> home = startHome();
        tapCentre(home.get(), dimen(R.dimen.x_j_boton), dimen(R.dimen.y_j_boton), app.boton_jugar.GetFrame(0, 0));
        Intent intent = Host.nextStarted(10000);
        leave(home, R.id.home_surface);
        ActivityController<LevelSelector> levels = Host.start(LevelSelector.class, intent, R.id.chapter_surface);
        leave(levels, R.id.chapter_surface);
        Thread loader = Host.field(levels.get(), "ls_ini");
        Host.waitFor("the loading over", 30000, () -> !loader.isAlive());
        Thread loop = Host.field(levels.get(), "gameLoop");
        assertTrue(loop == null || !loop.isAlive());
    }

    @Test
    public void swipesMoveWithinTheChaptersAndTheTitleOpensTheChapterListOnceChapterTwoIsReached() throws Exception {
        int[] two1 = chapterArray(R.string.dos_estrellas_basename, 1);
        int[] three1 = chapterArray(R.string.tres_estrellas_basename, 1);
        int[] chapter1 = new int[15];
        for (int i = 0; i < 15; i++) {
            chapter1[i] = i % 3 == 0 ? three1[i] : i % 3 == 1 ? two1[i] : 1;
        }
        int[] chapter2 = {chapterArray(R.string.dos_estrellas_basename, 2)[0], 1};
        saveProgress(2, 2, 5, System.currentTimeMillis(), chapter1, chapter2);
        ActivityController<LevelSelector> levels = openLevels(startHome());
        LevelSelector screen = levels.get();
        waitForTitle(levels, 2);

        swipe(screen, 100, 1000);  // finger to the right: the chapter before
        assertEquals(1, app.Chapter);
        waitForTitle(levels, 1);
        swipe(screen, 100, 1000);  // there is none before chapter 1
        waitFrames(levels, 10);
        assertEquals(1, app.Chapter);
        waitForTitle(levels, 1);

        // A double tap on the title opens the chapter list: letter, picture and stars of chapters 1..6.
        tapCentre(screen, dimen(R.dimen.x_title), dimen(R.dimen.y_title), capTitle(1));
        tapCentre(screen, dimen(R.dimen.x_title), dimen(R.dimen.y_title), capTitle(1));
        Intent list = Host.nextStarted(10000);
        assertEquals(ChapterSelector.class.getName(), list.getComponent().getClassName());
        leave(levels, R.id.chapter_surface);
        ActivityController<ChapterSelector> chooser = Robolectric.buildActivity(ChapterSelector.class, list).setup();
        ListView rows = chooser.get().findViewById(R.id.mi_lista);
        int total = res.getInteger(R.integer.capitulos);
        assertEquals(total, rows.getAdapter().getCount());
        for (int c = 1; c <= total; c++) {
            View row = rows.getChildAt(c - 1);
            int sum = c == 1 ? chapterStars(1, chapter1) : c == 2 ? chapterStars(2, chapter2) : 0;
            assertEquals(String.valueOf((char) ('A' + c - 1)), rows.getAdapter().getItem(c - 1));
            assertEquals(res.getIdentifier(res.getString(R.string.cap_basename) + c, "mipmap", app.getPackageName()),
                    shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
            assertEquals(sum > 0 ? String.valueOf(sum) : " ", ((TextView) row.findViewById(R.id.N)).getText().toString());
            assertEquals(sum > 0, ((ImageView) row.findViewById(R.id.ray)).getDrawable() != null);
        }

        // Choosing the last chapter returns to the levels on it; there is none after it.
        View last = rows.getChildAt(total - 1);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        Host.tap(chooser.get(), at[0] + last.getWidth() / 2f, at[1] + last.getHeight() / 2f);
        Host.waitFor("the chapter list to close", 10000, () -> chooser.get().isFinishing());
        assertEquals(total, app.Chapter);
        chooser.pause();
        showAgain(levels, R.id.chapter_surface);
        waitForTitle(levels, total);
        swipe(screen, 1000, 100);  // finger to the left: the chapter after
        waitFrames(levels, 10);
        assertEquals(total, app.Chapter);

        // Back leaves the levels for Home.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- the game's own start and save ----

    /** The progress a previous session left, written by the game's own saveScore before Load reads it. */
    private void saveProgress(int chapter, int level, int keys, long refilledAt, int[]... scores) {
        Host.newProgress(res);
        for (int c = 0; c < scores.length; c++) {
            System.arraycopy(scores[c], 0, app.puntos[c], 0, scores[c].length);
        }
        app.ERRORsalvandodatos = false;
        app.Chapter = app.TotalChapters; // the chapter last looked at; play opens the player's own
        app.UserChapter = chapter;
        app.UserLevel = level;
        app.mana_inicial = 0;
        app.llaves = keys;
        app.llave_gastada = new Date(0);
        app.llave_rellenada = new Date(refilledAt);
        app.saveScore(0);
        assertFalse(app.ERRORsalvandodatos);
    }

    /** Load -> Home as the game joins them; returns once Home's menu answers touches. */
    private ActivityController<Home> startHome() {
        Load load = Host.start(Load.class, new Intent(), R.id.load_surface).get();
        showing.put(load, () -> Host.holder(load, R.id.load_surface).destroy());
        Intent intent = Host.nextStarted(60000);
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        ActivityController<Home> home = Host.start(Home.class, intent, R.id.home_surface);
        showing.put(home.get(), home::pause);
        ShadowCanvasSurfaceView.Holder holder = Host.holder(home.get(), R.id.home_surface);
        Host.waitFor("Home's menu", 30000, () -> drawn(holder.frame(), app.boton_audio.get(app.audio_opt),
                dimen(R.dimen.x_audiob), dimen(R.dimen.y_audiob)));
        return home;
    }

    /** Home's play button, then LevelSelector as Home asked for it; returns once its loop draws. */
    private ActivityController<LevelSelector> openLevels(ActivityController<Home> home) {
        Bitmap play = app.boton_jugar.GetFrame(0, 0);
        tapCentre(home.get(), dimen(R.dimen.x_j_boton), dimen(R.dimen.y_j_boton), play);
        Intent intent = Host.nextStarted(10000);
        assertEquals(LevelSelector.class.getName(), intent.getComponent().getClassName());
        leave(home, R.id.home_surface);
        ActivityController<LevelSelector> levels = Host.start(LevelSelector.class, intent, R.id.chapter_surface);
        showing.put(levels.get(), levels::pause);
        // The key icon, drawn last; with no keys left the "more keys" sign covers its middle.
        Bitmap key = app.GEngine.CargaBitmap(R.mipmap.llave);
        Bitmap more = app.GEngine.CargaBitmap(R.mipmap.masllaves);
        float x = dimen(R.dimen.x_llave);
        float y = dimen(R.dimen.y_llave);
        Host.waitFor("the level plates", 30000, () -> app.llaves > 0 ? drawn(frame(levels), key, x, y)
                : drawn(frame(levels), more, x + (key.getWidth() - more.getWidth()) / 2, y + (key.getHeight() - more.getHeight()) / 2));
        return levels;
    }

    /** What the device does when another activity covers this one: pause, hide the surface, stop. */
    private void leave(ActivityController<?> screen, int surfaceId) {
        showing.remove(screen.get());
        screen.pause();
        Host.holder(screen.get(), surfaceId).destroy();
        screen.stop();
    }

    /** Back in front: restart, resume, show the surface. */
    private void showAgain(ActivityController<? extends Activity> screen, int surfaceId) {
        screen.restart().resume();
        showing.put(screen.get(), screen::pause);
        Host.holder(screen.get(), surfaceId).create();
    }

    // ---- touches ----

    private void tapAudioAndMusic(Home home) {
        tapCentre(home, dimen(R.dimen.x_audiob), dimen(R.dimen.y_audiob), app.boton_audio.get(0));
        tapCentre(home, dimen(R.dimen.x_musicb), dimen(R.dimen.y_musicb), app.boton_music.get(0));
    }

    /** Presses a button's centre and keeps it down while Home draws some frames, then lifts it. */
    private static void hold(Home home, float x, float y, Bitmap button) throws Exception {
        Thread loop = Host.field(home, "gameLoop");
        ShadowCanvasSurfaceView.Holder holder = Host.holder(home, R.id.home_surface);
        int from = holder.frames();
        x += button.getWidth() / 2f;
        y += button.getHeight() / 2f;
        Host.touch(home, MotionEvent.ACTION_DOWN, x, y);
        Host.waitFor("frames drawn with the button down", 10000, () -> !loop.isAlive() || holder.frames() > from + 3);
        if (!loop.isAlive()) {
            // A dead loop leaves pintando set, and Home's pause would wait on it for ever.
            java.lang.reflect.Field pintando = loop.getClass().getDeclaredField("pintando");
            pintando.setAccessible(true);
            pintando.setBoolean(loop, false);
            fail("Home's loop died with the button down");
        }
        Host.touch(home, MotionEvent.ACTION_UP, x, y);
    }

    private static void tapCentre(Activity screen, float x, float y, Bitmap button) {
        Host.tap(screen, x + button.getWidth() / 2f, y + button.getHeight() / 2f);
    }

    private static void swipe(Activity screen, float fromX, float toX) {
        float y = 1750; // below the plates, away from the title and the key
        Host.touch(screen, MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= 10; i++) {
            Host.touch(screen, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
        }
        Host.touch(screen, MotionEvent.ACTION_UP, toX, y);
    }

    /** Taps a level plate and waits until its window has slid in. */
    private void openWindow(ActivityController<LevelSelector> levels, int x, int y) {
        tapCentre(levels.get(), x, y, plates(1).get(0));
        float[] close = windowClose();
        Host.waitFor("the level window", 10000, () -> drawn(frame(levels), app.boton_cancelar.GetBitmap(0),
                close[0] - close[2] / 2, close[1] - close[3] / 2));
    }

    // ---- where LevelSelector lays out its window once slid in (x, y of the centre, width, height) ----

    private float windowX() {
        return ((int) app.GEngine.scrw - (int) dimen(R.dimen.w_wind_ajugar)) / 2;
    }

    private float windowY() {
        return (int) ((app.GEngine.scrh - (int) dimen(R.dimen.h_wind_ajugar)) / 2f);
    }

    private float[] windowPlay(boolean keysWindow) {
        int w = app.boton_jugarm.getWidth(0);
        int h = app.boton_jugarm.getHeight(0);
        int wWin = (int) dimen(R.dimen.w_wind_ajugar);
        int hWin = (int) dimen(R.dimen.h_wind_ajugar);
        float x = windowX() + (wWin - w) / 2 + (keysWindow ? w / 3 : 0);
        float y = windowY() + hWin * 18 / 19 - h;
        return new float[] {x + w / 2f, y + h / 2f, w, h};
    }

    private float[] windowClose() {
        Bitmap b = app.boton_cancelar.GetBitmap(0);
        float x = windowX() + (int) dimen(R.dimen.w_wind_ajugar) * 13 / 14 - b.getWidth();
        float y = windowY() + (int) dimen(R.dimen.h_wind_ajugar) / 14;
        return new float[] {x + b.getWidth() / 2f, y + b.getHeight() / 2f, b.getWidth(), b.getHeight()};
    }

    /** Top-left of the first big star and the step between stars. */
    private float[] windowStars() {
        int wWin = (int) dimen(R.dimen.w_wind_ajugar);
        int hWin = (int) dimen(R.dimen.h_wind_ajugar);
        float txsz = dimen(R.dimen.size_texto_niveles) * 2;
        int xText = (int) (windowX() + (wWin - app.boton_jugarm.getWidth(0)) / 2) - wWin / 12;
        int yText = (int) windowY() + (int) (txsz / 2f) + hWin / 14;
        Bitmap big = app.GEngine.CargaBitmap(R.mipmap.star_big);
        return new float[] {xText - big.getWidth() / 2, yText + hWin / 6 + hWin / 25, wWin / 4};
    }

    // ---- what the screens show ----

    /**
     * Null when LevelSelector shows chapter {@code chapter} as a player at level index {@code level} of it:
     * plates over the levels after the next one, and on each played level one star, a second at the two-star
     * threshold and a third at the three-star one; else what differs.
     */
    private String platesAndStars(Bitmap frame, int chapter, int level, int[] scores) {
        int[] x = chapterArray(R.string.array_x_placas_basename, chapter);
        int[] y = chapterArray(R.string.array_y_placas_basename, chapter);
        int[] two = chapterArray(R.string.dos_estrellas_basename, chapter);
        int[] three = chapterArray(R.string.tres_estrellas_basename, chapter);
        List<Bitmap> plates = plates(chapter);
        float[] inc = {dimen(R.dimen.estrella1), dimen(R.dimen.estrella2), dimen(R.dimen.estrella3)};
        for (int i = 0; i < x.length; i++) {
            if (i > level && !drawn(frame, plates.get(i), x[i], y[i])) {
                return "plate of level " + (i + 1);
            }
            for (int k = 0; k < 3; k++) {
                boolean want = i < level && k < stars(scores[i], two[i], three[i]);
                if (want != drawn(frame, app.star, x[i] + inc[k], y[i] + dimen(R.dimen.estrellaY))) {
                    return "star " + (k + 1) + " of level " + (i + 1);
                }
            }
        }
        return null;
    }

    private void waitForPlates(ActivityController<LevelSelector> levels, int chapter, int level, int[] scores, String what) {
        String[] differs = new String[1];
        try {
            Host.waitFor(what, 20000, () -> (differs[0] = platesAndStars(frame(levels), chapter, level, scores)) == null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; differs at the " + differs[0]);
        }
    }

    /** Stars of a score: three from the three-star threshold, two from the two-star one, one for any score. */
    private static int stars(int score, int two, int three) {
        return score >= three ? 3 : score >= two ? 2 : score > 0 ? 1 : 0;
    }

    private int chapterStars(int chapter, int[] scores) {
        int[] two = chapterArray(R.string.dos_estrellas_basename, chapter);
        int[] three = chapterArray(R.string.tres_estrellas_basename, chapter);
        int sum = 0;
        for (int i = 0; i < scores.length; i++) {
            sum += stars(scores[i], two[i], three[i]);
        }
        return sum;
    }

    private void waitForTitle(ActivityController<LevelSelector> levels, int chapter) {
        Bitmap title = capTitle(chapter);
        Host.waitFor("the title of chapter " + chapter, 20000,
                () -> drawn(frame(levels), title, dimen(R.dimen.x_title), dimen(R.dimen.y_title)));
    }

    private static void waitFrames(ActivityController<LevelSelector> screen, int n) {
        ShadowCanvasSurfaceView.Holder holder = Host.holder(screen.get(), R.id.chapter_surface);
        int start = holder.frames();
        Host.waitFor(n + " frames", 10000, () -> holder.frames() >= start + n);
    }

    private static Bitmap frame(ActivityController<LevelSelector> levels) {
        return Host.holder(levels.get(), R.id.chapter_surface).frame();
    }

    /** True when the frame shows the sprite's opaque sample pixels with its top-left at (x, y). */
    private static boolean drawn(Bitmap frame, Bitmap sprite, float x, float y) {
        int w = sprite.getWidth();
        int h = sprite.getHeight();
        int[][] at = {{w / 2, h / 2}, {w / 6, h / 2}, {w / 2, h / 6}};
        for (int[] p : at) {
            int want = sprite.getPixel(p[0], p[1]);
            if (Color.alpha(want) < 255) {
                continue;
            }
            int got = frame.getPixel((int) x + p[0], (int) y + p[1]);
            if (Math.abs(Color.red(want) - Color.red(got)) > 6 || Math.abs(Color.green(want) - Color.green(got)) > 6
                    || Math.abs(Color.blue(want) - Color.blue(got)) > 6) {
                return false;
            }
        }
        return true;
    }

    // ---- resources, as the code names them ----

    private float dimen(int id) {
        return res.getDimension(id);
    }

    private int[] chapterArray(int basename, int chapter) {
        return res.getIntArray(res.getIdentifier(res.getString(basename) + chapter, "array", app.getPackageName()));
    }

    private List<Bitmap> plates(int chapter) {
        int id = res.getIdentifier(res.getString(R.string.placas_basename) + chapter, "mipmap", app.getPackageName());
        int width = res.getIdentifier(res.getString(R.string.anchura_placa_basename) + chapter, "dimen", app.getPackageName());
        return app.GEngine.CargaListaBmp(id, res.getDimension(width));
    }

    private Bitmap capTitle(int chapter) {
        return app.GEngine.CargaBitmap(res.getIdentifier(res.getString(R.string.cap_basename) + chapter, "mipmap",
                app.getPackageName()));
    }
}
