/*
 * Runs Home, LevelSelector, ChapterSelector and Juego under Robolectric to check how GGame works
 * with the game services. It covers sign-in and sign-out from the connect button and the
 * auto_connect preference, and how local progress and the "progreso" snapshot are reconciled by
 * their progress value. It also covers achievements queued in local files while offline and sent
 * on sign-in, leaderboard scores, and quests being offered, accepted, played and rewarded. Every
 * test begins with startHome(), which sets app, res, home and homeController. Controllers whose
 * screens still draw are kept in running so @After can pause them. Private screen fields are read
 * through Host.field to find button positions and loop states.
 */
package dfs.colfixfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Achievements;
import com.google.android.gms.games.Events;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Leaderboards;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Game services (sign-in, cloud progress, achievements, leaderboards, quests) as GGame and the screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowCanvasSurfaceView.class)
public class GameServicesTest {

    /**
     * Quest end times are built from whole and half hours so the remaining-time text is
     * predictable.
     */
    private static final long HOUR = 3600 * 1000L;
    // Quest reward bytes: 1 chapter entry (chapter 1, levels 1 and 3), 2 prizes (2 keys, 4 of booster 3), 1 full prize.
    private static final byte[] REWARD = {1, 1, 0x05, 0x00, 2, Byte.MIN_VALUE, 2, 3, 4, 1, 3, 0};

    private MyApplication app;
    private Resources res;
    private ActivityController<Home> homeController;
    private Home home;
    /**
     * Screens still drawing. openLevelSelector swaps Home out for the selector.
     */
    private final List<ActivityController<?>> running = new ArrayList<>();

    @Before
    public void resetServices() {
        ConsentInformation.reset();
        ConsentInformation.setTestFailures(true, false);
        // Sign-in succeeds unless a test turns failure on.
        GoogleApiClient.setSignInFails(false);
        Snapshots.reset();
        Quests.reset();
        // These service records are static collections, cleared so each test's assertions see only
        // its own calls.
        Achievements.unlocked.clear();
        Achievements.increments.clear();
        Leaderboards.scores.clear();
        Events.increments.clear();
    }

    /** Pauses the screens left open, as leaving them would, so their drawing threads stop before the next test. */
    @After
    public void leaveScreens() {
        // Pausing stops each screen's drawing thread before the next test starts.
        for (ActivityController<?> c : running) {
            c.pause();
        }
    }

    @Test
    public void connectSignsInGivesLocalProgressToEmptyCloudSendsQueuedAchievementsAndSignsOut() throws Exception {
        startHome();
        GGame g = app.GooglePlayGame;
        // Offline, a win (as Juego's win does it) queues its achievements and skips leaderboards and the cloud save.
        winLevel1(600);
        g.incrementaLogro(R.string.achievement_fan, 1);
        assertTrue(Leaderboards.scores.isEmpty());
        assertTrue(new File(app.getFilesDir(), "logros.dat").exists());
        assertTrue(new File(app.getFilesDir(), "inclogros.dat").exists());
        assertGrey(true);

        signIn();

        Snapshot cloud = Snapshots.getStored("progreso");
        // The cloud was empty, so the local progress bytes are uploaded, with mana_inicial as the
        // snapshot's progress value.
        assertArrayEquals(app.retrieveScore(), cloud.getSnapshotContents().readFully());
        assertEquals(MyApplication.mana_inicial, cloud.getMetadata().getProgressValue());
        // The unlock queued by the offline 600-point win is sent at sign-in, and the queue files
        // are deleted once it is.
        assertTrue(Achievements.unlocked.contains(res.getString(R.string.achievement_score_500)));
        assertEquals(Integer.valueOf(1), Achievements.increments.get(res.getString(R.string.achievement_fan)));
        assertFalse(new File(app.getFilesDir(), "logros.dat").exists());
        assertFalse(new File(app.getFilesDir(), "inclogros.dat").exists());
        // A successful sign-in stores auto_connect, so the next Home signs in by itself.
        assertTrue(prefs().getBoolean("auto_connect", false));
        assertGrey(false);

        // Tapping connect while signed in signs out and clears auto_connect.
        tapConnect();
        assertFalse(g.mGoogleApiClient.isConnected());
        assertFalse(prefs().getBoolean("auto_connect", true));
    }

    @Test
    public void richerCloudProgressIsLoadedAndPoorerCloudProgressIsOverwritten() throws Exception {
        startHome();
        GGame g = app.GooglePlayGame;
        // The cloud holds more progress than this device.
        MyApplication.puntos[0][0] = 900;
        MyApplication.puntos[0][1] = 700;
        MyApplication.mana_inicial = 6;
        MyApplication.UserLevel = 2;
        app.saveScore(0);
        // The richer progress is turned into bytes through the game's own save and read. The
        // device is then reset to empty progress and saved again.
        byte[] richer = app.retrieveScore();
        MyApplication.puntos[0][0] = 0;
        MyApplication.puntos[0][1] = 0;
        MyApplication.mana_inicial = 0;
        MyApplication.UserLevel = 0;
        app.saveScore(0);
        // The cloud now has progress value 6 against the device's 0.
        storeCloud(richer, 6);

        signIn();
        // The richer cloud copy wins: its values are loaded into the static fields, and the
        // snapshot is left as it was.
        assertEquals(6, MyApplication.mana_inicial);
        assertEquals(700, MyApplication.puntos[0][1]);
        assertEquals(2, MyApplication.UserLevel);
        assertArrayEquals(richer, Snapshots.getStored("progreso").getSnapshotContents().readFully());
        // Loading progress from the cloud pushes no leaderboard scores.
        assertTrue(Leaderboards.scores.isEmpty());

        // Signed out, the player gets further on this device; the next sign-in uploads it and pushes every score.
        tapConnect();
        MyApplication.puntos[0][2] = 1200;
        MyApplication.mana_inicial = 9;
        app.saveScore(0);
        // The local progress value of 9 now beats the cloud's 6, so this sign-in uploads the
        // device copy and sends every score.
        tapConnect();
        Host.waitFor("sign-in again", 10000, () -> g.mGoogleApiClient.isConnected() && !g.Gconnecting);
        assertEquals(9, Snapshots.getStored("progreso").getMetadata().getProgressValue());
        assertArrayEquals(app.retrieveScore(), Snapshots.getStored("progreso").getSnapshotContents().readFully());
        assertEquals(Long.valueOf(1200), Leaderboards.scores.get(res.getString(R.string.leaderboard_c01l03)));
        // The chapter board gets the sum of chapter 1's level scores: 900 + 700 + 1200 = 2800.
        assertEquals(Long.valueOf(2800), Leaderboards.scores.get(res.getString(R.string.leaderboard_chapter_1)));
        assertTrue(Achievements.unlocked.contains(res.getString(R.string.achievement_score_1000)));
    }

    @Test
    public void failedSignInAlertsAndLeavesTheGameOfflineUntilATryThatWorks() throws Exception {
        startHome();
        GGame g = app.GooglePlayGame;
        GoogleApiClient.setSignInFails(true);
        tapConnect();

        // A failed sign-in shows an alert with the sign_in_failed text.
        assertEquals(res.getString(R.string.sign_in_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(g.Gconnecting);
        assertFalse(g.mGoogleApiClient.isConnected());
        // A failed try does not store auto_connect.
        assertFalse(prefs().getBoolean("auto_connect", false));
        tapAchievements();
        // While signed out, the achievements button starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertGrey(true);

        GoogleApiClient.setSignInFails(false);
        tapConnect();
        Host.waitFor("sign-in on retry", 10000, () -> g.mGoogleApiClient.isConnected() && !g.Gconnecting);
    }

    @Test
    public void signedInAchievementsAndRankingButtonsOpenTheServiceScreens() throws Exception {
        // Auto sign-in remembered from an earlier session: Home signs in by itself.
        prefs().edit().putBoolean("auto_connect", true).commit();
        startHome();
        GGame g = app.GooglePlayGame;
        Host.waitFor("auto sign-in", 10000, () -> g.mGoogleApiClient.isConnected() && !g.Gconnecting);

        tapAchievements();
        // Signed in, the button opens the achievements screen through its action.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", Host.nextStarted(5000).getAction());

        LevelSelector ls = openLevelSelector();
        // The chapter ranking button's position is read from the selector's own fields.
        Host.tap(ls, (int) Host.field(ls, "x_rank_cap") + 10, (int) Host.field(ls, "y_rank_cap") + 10);
        Intent chapterBoard = Host.nextStarted(5000);
        assertEquals(res.getString(R.string.leaderboard_chapter_1), chapterBoard.getStringExtra("leaderboardId"));

        // The level window must have come to rest before its ranking button can be hit.
        tapLevel1AndWaitForItsWindow(ls);
        Host.tap(ls, (int) Host.field(ls, "x_ranking") + 10, (int) Host.field(ls, "y_ranking") + 10);
        Intent levelBoard = Host.nextStarted(5000);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", levelBoard.getAction());
        // Level 1 of chapter 1 maps to its own board.
        assertEquals(res.getString(R.string.leaderboard_c01l01), levelBoard.getStringExtra("leaderboardId"));
    }

    @Test
    public void winSubmitsScoresAndSavesToTheCloudAndLeavingHomeWaitsForTheSave() throws Exception {
        startHome();
        GGame g = app.GooglePlayGame;
        signIn();

        Snapshots.setCommitDelay(1500); // the cloud save takes a while
        winLevel1(1100);
        assertEquals(Long.valueOf(1100), Leaderboards.scores.get(res.getString(R.string.leaderboard_c01l01)));
        assertEquals(Long.valueOf(1100), Leaderboards.scores.get(res.getString(R.string.leaderboard_chapter_1)));
        assertTrue(Achievements.unlocked.contains(res.getString(R.string.achievement_score_1000)));
        // The 1500 ms commit delay keeps the cloud save running past the win.
        assertTrue(g.isSaving());

        // Back on Home while the save is still being committed: Home waits for it, then disconnects.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Snapshot cloud = Snapshots.getStored("progreso");
        assertEquals(MyApplication.mana_inicial, cloud.getMetadata().getProgressValue());
        assertArrayEquals(app.retrieveScore(), cloud.getSnapshotContents().readFully());
        assertFalse(g.mGoogleApiClient.isConnected());
        assertTrue(home.isFinishing());
    }

    /** Signed out while a newer cloud save waits: that save finds no snapshot and is dropped, not tried over and over. */
    @Test
    public void cloudSaveLeftWithoutAConnectionIsNotRetriedOverAndOver() throws Exception {
        startHome();
        GGame g = app.GooglePlayGame;
        signIn();

        Snapshots.setCommitDelay(500);
        winLevel1(1100);
        // A second save while the first is still committing is held in the new_save flag.
        MyApplication.mana_inicial += 1;
        g.save();
        // Disconnecting mid-commit leaves the held save with no snapshot to write to.
        g.mGoogleApiClient.disconnect();
        Host.waitFor("the saves over", 10000, () -> !g.isSaving() && !(boolean) Host.field(g, "new_save"));
        // After a further pause the flag must still be clear, showing the dropped save was not
        // queued again.
        Thread.sleep(300);
        assertFalse((boolean) Host.field(g, "new_save"));
    }

    @Test
    public void offeredQuestIsShownAcceptedMarkedPlayedAndItsRewardsCredited() throws Exception {
        // 50.5 hours from now shows as "2 days, 2 hours": 50.5 h is 2 days and 2.5 h, with the
        // hours truncated.
        long end = System.currentTimeMillis() + 50 * HOUR + HOUR / 2;
        Quests.add("q1", "Blue rush", "Combine blue pieces/in the marked levels", Quest.STATE_OPEN, end,
                "m1", "event_blue_pieces", 0, 20, REWARD);
        startHome();
        GGame g = app.GooglePlayGame;
        // Signing in loads the quests, and Home shows the quest panel once state_questing reaches
        // 1.
        tapConnect();
        Host.waitFor("quest panel", 10000, () -> (boolean) Host.field(home, "show_quest") && (float) Host.field(home, "state_questing") >= 1f);
        assertEquals(1, GGame.CurrentQuest.que_hacer);

        float w = MyApplication.boton_quest.get(0).getWidth();
        // The quest button sits 1.3 of its widths to the left of the connect button; the tap aims
        // at its centre.
        Host.tap(home, dim(R.dimen.x_conectb) - 1.3f * w + w / 2, dim(R.dimen.y_conectb) + 10);
        assertEquals(res.getString(R.string.mision) + " Blue rush", app.msg_not[0]);
        // The quest description is split at "/", and the part after it goes into msg_not[2].
        assertEquals("in the marked levels", app.msg_not[2]);
        assertEquals("2 " + res.getString(R.string.dias) + ", 2 " + res.getString(R.string.horas), Host.field(home, "quest_queda"));
        waitForHomeWindow();

        // The window's yes button accepts the quest with the service and marks CurrentQuest
        // accepted.
        Host.tap(home, (int) Host.field(home, "x_boton_si") + 10, (int) Host.field(home, "y_boton_si") + 10);
        assertEquals(Quest.STATE_ACCEPTED, Quests.find("q1").getState());
        assertTrue(GGame.CurrentQuest.aceptada);

        ChapterSelector chapters = Robolectric.buildActivity(ChapterSelector.class,
                new Intent(app, ChapterSelector.class)).setup().get();
        // Only chapter 1's row, which holds the quest's levels, shows a quest marker.
        assertNotNull(questMarker(chapters, 0).getDrawable());
        assertNull(questMarker(chapters, 1).getDrawable());

        // Playing a marked level counts its pieces toward the quest.
        LevelSelector ls = openLevelSelector();
        tapLevel1AndWaitForItsWindow(ls);
        Host.tap(ls, (int) Host.field(ls, "x_botonjugar") + 10, (int) Host.field(ls, "y_botonjugar") + 10);
        Intent play = Host.nextStarted(5000);
        // Setting up Juego from the selector's Intent marks the quest as being played.
        Robolectric.buildActivity(Juego.class, play).setup();
        assertTrue(GGame.CurrentQuest.jugando);
        assertFalse(GGame.CurrentQuest.PonEn[0][0]);
        g.piezas(1, 5, 2);
        // The pieces counted in this play reach the quest's event as an increment of 3.
        assertEquals(Integer.valueOf(3), Events.increments.get("event_blue_pieces"));

        // The service reports the quest completed; its milestone is claimed and the rewards credited.
        int keys = MyApplication.llaves;
        int boosters = app.booster[2];
        // The service's completion callback is called directly. The claim that follows runs
        // asynchronously, so the test waits for the keys.
        Quests.getListener().onQuestCompleted(Quests.find("q1"));
        Host.waitFor("the claim", 5000, () -> MyApplication.llaves == keys + 2);
        // Boosters are kept at 9 or fewer, so adding 4 is capped.
        assertEquals(Math.min(9, boosters + 4), app.booster[2]);
        assertEquals(res.getString(R.string.cogepremio), ShadowToast.getTextOfLatestToast());
        assertFalse(GGame.CurrentQuest.aceptada);
        assertFalse(g.hay_quest);
    }

    @Test
    public void signInClaimsACompletedQuestAndOffersOnlyQuestsWithinThePlayersChapters() throws Exception {
        long end = System.currentTimeMillis() + 10 * HOUR;
        Quests.add("done", "Done", "d", Quest.STATE_COMPLETED, end, "m0", "event_red_pieces", 20, 20,
                new byte[]{1, 1, 1, 0, 1, Byte.MIN_VALUE, 3, 0});
        Quests.add("far", "Far", "f", Quest.STATE_OPEN, end, "m1", "event_red_pieces", 0, 20,
                new byte[]{2, 1, 1, 0, 2, 1, 0, 1, Byte.MIN_VALUE, 1, 0});
        Quests.add("near", "Near", "n", Quest.STATE_OPEN, end, "m2", "event_green_pieces", 0, 20, REWARD);
        startHome();
        GGame g = app.GooglePlayGame;
        int keys = MyApplication.llaves;
        tapConnect();
        // Sign-in claims the already-completed quest, seen as three more keys, and sets hay_quest
        // once another quest is offered.
        Host.waitFor("the quests loaded", 10000, () -> g.hay_quest && MyApplication.llaves == keys + 3);

        // The quest outside the player's chapters is passed over for the one inside them.
        assertEquals("Near", GGame.CurrentQuest.name);
        assertEquals(3, GGame.CurrentQuest.que_hacer);
        assertFalse(GGame.CurrentQuest.aceptada);
    }

    // --- helpers ---

    /** Load -> Home as the game starts, until Home takes touches. */
    private void startHome() {
        Host.registerMedia();
        Load load = Host.start(Load.class, new Intent(), R.id.load_surface).get();
        // Waits for Load's start of Home and builds Home from exactly that Intent.
        Intent intent = Host.nextStarted(60000);
        // Home covers Load, whose surface goes away as on a device; that ends its loading-screen loop.
        Host.holder(load, R.id.load_surface).destroy();
        homeController = Robolectric.buildActivity(Home.class, intent).setup();
        home = homeController.get();
        running.add(homeController);
        // Creating the surface starts Home's draw loop.
        Host.holder(home, R.id.home_surface).create();
        app = MyApplication.getInstance();
        res = home.getResources();
        // Home is ready once its init object's acabo flag is set.
        Host.waitFor("Home ready", 30000, () -> (boolean) Host.field(Host.field(home, "h_ini"), "acabo"));
    }

    /** What Juego's win does with the game services: scores, then the local and cloud saves. */
    private void winLevel1(int score) {
        MyApplication.puntos[0][0] = score;
        // Scores go to the services before the local and cloud saves, in the order Juego's win
        // uses.
        app.GooglePlayGame.ponPuntos(1, 1);
        // Raising mana_inicial raises the progress value, so the device copy counts as richer than
        // an older cloud save.
        MyApplication.mana_inicial += 3;
        MyApplication.UserLevel++;
        app.saveScore(0);
        app.GooglePlayGame.save();
    }

    private LevelSelector openLevelSelector() {
        float x = dim(R.dimen.x_j_boton) + 20, y = dim(R.dimen.y_j_boton) + 20;
        Host.tap(home, x, y);
        Intent intent = Host.nextStarted(5000);
        assertEquals(LevelSelector.class.getName(), intent.getComponent().getClassName());
        // Home is paused and taken out of running before the selector starts, so only the
        // selector's loop keeps drawing and @After does not pause Home again.
        homeController.pause();
        running.remove(homeController);
        ActivityController<LevelSelector> controller = Host.start(LevelSelector.class, intent, R.id.chapter_surface);
        running.add(controller);
        LevelSelector ls = controller.get();
        // The selector is ready once its init object's acabo flag is set.
        Host.waitFor("LevelSelector ready", 30000, () -> (boolean) Host.field(Host.field(ls, "ls_ini"), "acabo"));
        return ls;
    }

    private static void tapLevel1AndWaitForItsWindow(LevelSelector ls) {
        android.graphics.Rect plate = ((android.graphics.Rect[]) Host.field(ls, "r_niveles"))[0];
        Host.tap(ls, plate.centerX(), plate.centerY());
        Host.waitFor("the level window", 10000, () -> windowAtRest(ls));
        nextFrames(ls, R.id.chapter_surface);
    }

    private void waitForHomeWindow() {
        Host.waitFor("the quest window", 10000, () -> windowAtRest(home));
        nextFrames(home, R.id.home_surface);
    }

    /** The screen's sliding window has reached the place its effect moves it to. */
    private static boolean windowAtRest(Activity screen) {
        Object effect = Host.field(screen, "efecto_flis");
        // Compares the boxed values with equals, so both fields must hold the same boxed type.
        return Host.field(screen, "y_window").equals(Host.field(effect, "fin_y"));
    }

    /** Lets the screen's loop draw a few more frames (so positions it moves are settled and drawable). */
    private static void nextFrames(Activity screen, int surfaceId) {
        ShadowCanvasSurfaceView.Holder holder = Host.holder(screen, surfaceId);
        int frames = holder.frames();
        // Waits for at least three new frames.
        Host.waitFor("new frames", 5000, () -> holder.frames() > frames + 2);
    }

    private void tapConnect() {
        Host.tap(home, dim(R.dimen.x_conectb) + 20, dim(R.dimen.y_conectb) + 20);
    }

    /** Taps the connect button and waits until the player is signed in. */
    private void signIn() {
        tapConnect();
        GGame g = app.GooglePlayGame;
        Host.waitFor("sign-in", 10000, () -> g.mGoogleApiClient.isConnected() && !g.Gconnecting);
    }

    private void tapAchievements() {
        Host.tap(home, dim(R.dimen.x_achievb) + 20, dim(R.dimen.y_achievb) + 20);
    }

    /** The achievements button as Home last drew it: grey while signed out, in colour while signed in. */
    private void assertGrey(boolean grey) {
        nextFrames(home, R.id.home_surface);
        Bitmap frame = Host.holder(home, R.id.home_surface).frame();
        Bitmap button = MyApplication.boton_games.get(0);
        // Samples a point a fifth of the way across and a quarter of the way down the button. Grey
        // means its red, green and blue parts are equal.
        int p = frame.getPixel((int) dim(R.dimen.x_achievb) + button.getWidth() / 5,
                (int) dim(R.dimen.y_achievb) + button.getHeight() / 4);
        assertEquals(grey, Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
    }

    private float dim(int id) {
        // Dimension resource in screen pixels, scaled by GEngine.scaleWidth.
        return res.getDimension(id) * app.GEngine.scaleWidth;
    }

    private static void storeCloud(byte[] data, long progress) {
        // Opens "progreso" with create set, writes the bytes and commits with the given progress
        // value, the one compared against mana_inicial at sign-in.
        Snapshot s = Games.Snapshots.open(null, "progreso", true).await().getSnapshot();
        s.getSnapshotContents().writeBytes(data);
        Games.Snapshots.commitAndClose(null, s,
                new SnapshotMetadataChange.Builder().setDescription("progreso").setProgressValue(progress).build());
    }

    private static ImageView questMarker(ChapterSelector screen, int row) {
        ListView list = screen.findViewById(R.id.mi_lista);
        // Builds the row's view from the adapter and returns its quest image, which has a drawable
        // only for chapters that hold a quest level.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.quest);
    }

    private static android.content.SharedPreferences prefs() {
        // The same preferences file that holds auto_connect and that AdsTest writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
    }
}
