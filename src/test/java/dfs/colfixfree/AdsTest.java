/*
 * Runs the game's own screens under Robolectric (Load, Home, LevelSelector and Juego) and checks
 * what they ask of the ad and consent libraries. It covers banner requests and their pause and
 * resume, whether a consent form is shown, the request extras and AppLovin privacy flags its
 * answer leads to, the store page opened for an ad-free choice, the interstitial after three plays
 * and the rewarded video for keys. Each test first clears the libraries' recorded static state and
 * the play counter, then calls launch(), which runs Load as a cold start before Home or
 * LevelSelector is opened. Buttons are hit by tapping where the screens draw them, computed from
 * the same dimension resources and GEngine scale factors. Waits poll for up to a minute because
 * each screen draws on its own thread.
 */
package dfs.colfixfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The game's own ad and consent code run against the ad stand-ins: banners, consent at start, interstitial, video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowCanvasSurfaceView.class)
public class AdsTest {

    /**
     * Store link of the paid game. Once a handler for it is registered, the ad-free choice opens
     * this link instead of WEB.
     */
    private static final String MARKET = "market://details?id=dfs.colfix";
    /**
     * Web page for the same listing. It is the one opened while only this link has a handler.
     */
    private static final String WEB = "https://play.google.com/store/apps/details?id=dfs.colfix";

    private MyApplication app;
    private Resources res;
    /**
     * Load activity from the latest launch(), kept so tests can check whether it built a consent
     * form.
     */
    private Load load;

    @Before
    public void resetStandIns() {
        Host.registerMedia();
        // Clears the counters and answers these classes keep in static fields, so counts such as
        // getShownCount and getRequestCount start from zero in every test.
        ConsentInformation.reset();
        AppLovinPrivacySettings.reset();
        PublisherAdRequest.reset();
        AppLovinAdService.reset();
        AppLovinInterstitialAdDialog.reset();
        AppLovinIncentivizedInterstitial.reset();
        // The play counter is static and would otherwise carry over from an earlier test. At zero,
        // no interstitial is due until three plays.
        MyApplication.n_jugadas = 0;
        app = MyApplication.getInstance();
        res = app.getResources();
    }

    @After
    public void closeScreens() {
        Host.closeAll();
    }

    @Test
    public void bannersAskForPlainAdsAndHomePausesAndResumesItsOwn() {
        // A player who has seen the first level's help, so Juego asks for its banner as the level opens.
        app.getSharedPreferences("game_prefs", 0).edit().putBoolean("ayuda0", false).commit();
        // launch() runs first so consent and progress are set up before Home opens.
        launch();
        ActivityController<Home> homeController = home();
        AdView homeBanner = homeController.get().findViewById(R.id.adView);
        // Home asks for its banner during setup, and its one resume comes from that start.
        assertNotNull(homeBanner.getLastRequest());
        assertEquals(1, homeBanner.getResumeCount());

        LevelSelector selector = levelSelector(homeController);
        // Pausing and resuming Home by hand shows that the banner follows the activity's
        // lifecycle: the pause count goes to 1 and the resume count goes from 1 to 2.
        homeController.pause();
        assertEquals(1, homeBanner.getPauseCount());
        homeController.resume();
        assertEquals(2, homeBanner.getResumeCount());

        // playFirstLevel only returns the Intent; here the test starts Juego itself so it can read
        // its banner.
        Intent game = playFirstLevel(selector);
        assertEquals(Juego.class.getName(), game.getComponent().getClassName());
        Juego juego = Host.start(Juego.class, game, R.id.juego_surface).get();
        AdView gameBanner = juego.findViewById(R.id.adView);
        // Juego's request arrives after setup returns, so the test polls for it.
        Host.waitFor("Juego's banner request", 60000, () -> gameBanner.getLastRequest() != null);
        // The level's draw loop comes up last; once it draws, closing its surface stops it.
        ShadowCanvasSurfaceView.Holder gameSurface = Host.holder(juego, R.id.juego_surface);
        Host.waitFor("Juego's first frame", 60000, () -> gameSurface.frames() > 0);
    }

    @Test
    public void outsideTheEeaNoConsentIsAsked() {
        // With the default consent answers, only Home is started, no form is built or shown, and
        // neither the npa extras nor any AppLovin flag is set.
        List<Intent> started = launch();
        assertEquals(1, started.size());
        assertNull(load.form);
        assertEquals(0, ConsentForm.getShownCount());
        assertNull(PublisherAdRequest.getLastExtras());
        assertNull(AppLovinPrivacySettings.getHasUserConsent());
        assertNull(AppLovinPrivacySettings.getIsAgeRestrictedUser());
        assertFalse(ConsentInformation.isTaggedForUnderAgeOfConsent());
    }

    @Test
    public void anEeaPlayerIsAskedOnceAndTheAnswerIsApplied() {
        ConsentInformation.setTestAnswers(true, ConsentStatus.UNKNOWN, ConsentStatus.NON_PERSONALIZED, false);
        List<Intent> started = launch();
        assertEquals(1, started.size());
        // Status UNKNOWN shows the form once. Only Home is started, so no store page was opened.
        assertEquals(1, ConsentForm.getShownCount());

        // Next start: the stored answer comes back from the consent information, and no form is shown.
        launch();
        // The count is not reset between launches, so staying at 1 shows the second start showed
        // nothing.
        assertEquals(1, ConsentForm.getShownCount());
        // The stored NON_PERSONALIZED answer reaches the ad request extras as npa "1".
        assertEquals("1", PublisherAdRequest.getLastExtras().getString("npa"));
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.getHasUserConsent());
    }

    @Test
    public void otherAnswersSendPersonalisedAdsAndAFormErrorMeansUnderAge() {
        ConsentInformation.setTestAnswers(true, ConsentStatus.PERSONALIZED, null, null);
        launch();
        // When the status is already PERSONALIZED, Load builds no form and sends npa "0".
        assertNull(load.form);
        assertEquals("0", PublisherAdRequest.getLastExtras().getString("npa"));
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.getHasUserConsent());
        assertFalse(ConsentInformation.isTaggedForUnderAgeOfConsent());

        ConsentInformation.setTestAnswers(true, ConsentStatus.UNKNOWN, null, null);
        // With the form made to fail (second flag) and the status UNKNOWN, Load shows nothing,
        // tags the player as under the age of consent and sets AppLovin's age-restricted flag, yet
        // still goes on to Home.
        ConsentInformation.setTestFailures(false, true);
        List<Intent> started = launch();
        assertEquals(1, started.size());
        assertEquals(0, ConsentForm.getShownCount());
        assertTrue(ConsentInformation.isTaggedForUnderAgeOfConsent());
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.getIsAgeRestrictedUser());
    }

    @Test
    public void choosingAdFreeOpensThePaidGamesStorePage() {
        // With activity checking on, a start that no activity resolves fails, so the store Intent
        // only appears once handles() has registered a handler for its link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handles(WEB, "browser");
        ConsentInformation.setTestAnswers(true, ConsentStatus.UNKNOWN, null, true);
        // The form is answered on the main thread while Load goes on to Home: both starts, in either order.
        List<Intent> started = launch();
        assertEquals(2, started.size());
        // The page Intent is implicit and so has no component, while Home's does. This picks the
        // page whichever order the two starts came in.
        Intent page = started.get(0).getComponent() == null ? started.get(0) : started.get(1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(WEB), page.getData());

        // Both links now resolve, and Load picks the market link over the web one.
        handles(MARKET, "store");
        started = launch();
        assertEquals(2, started.size());
        page = started.get(0).getComponent() == null ? started.get(0) : started.get(1);
        assertEquals(Uri.parse(MARKET), page.getData());
    }

    @Test
    public void afterThreePlaysAnInterstitialIsShownAndTheCountStartsAgain() {
        // Starting at 2 means a single play makes 3.
        MyApplication.n_jugadas = 2;
        launch();
        LevelSelector first = levelSelector(home());
        playFirstLevel(first);
        assertEquals(3, MyApplication.n_jugadas);
        // Starting the level raises the count but requests no ad; the request comes from
        // LevelSelector.
        assertEquals(0, AppLovinAdService.getRequestCount());

        // A new LevelSelector start finds the count at 3, so it requests and shows an interstitial
        // and resets the count to 0.
        Host.start(LevelSelector.class, new Intent(app, LevelSelector.class), R.id.chapter_surface);
        Host.waitFor("the interstitial", 60000, () -> AppLovinInterstitialAdDialog.getLastShown() != null);
        assertEquals(0, MyApplication.n_jugadas);
        assertEquals(1, AppLovinAdService.getRequestCount());

        // No ad to show: the count is kept for the next time.
        MyApplication.n_jugadas = 3;
        AppLovinInterstitialAdDialog.reset();
        // With no ad to fill the request, the count stays at 3 for the next selector start.
        AppLovinAdService.setNoFill(true);
        Host.start(LevelSelector.class, new Intent(app, LevelSelector.class), R.id.chapter_surface);
        // No ad will ever show here, so the wait is on the second request instead.
        Host.waitFor("the second ad request", 60000, () -> AppLovinAdService.getRequestCount() == 2);
        assertEquals(3, MyApplication.n_jugadas);
        assertNull(AppLovinInterstitialAdDialog.getLastShown());
    }

    @Test
    public void watchingTheVideoToTheEndGivesOneKeyAndRecordsItsTime() {
        // Zero keys make the key icon open the keys window that holds the video button.
        saveProgressWithKeys(0);
        launch();
        LevelSelector selector = levelSelector(home());
        openKeysWindow(selector, true);
        tapVideoButton(selector);
        assertEquals(1, MyApplication.llaves);
        // Watching to the end also stamps llave_gastada with the current time, so it is within a
        // minute of now.
        assertTrue(System.currentTimeMillis() - MyApplication.llave_gastada.getTime() < 60000);
        assertFalse(app.check_video_10());
    }

    @Test
    public void theVideoButtonIsGreyUntilAVideoIsReadyAndTappingTheAdGivesFiveKeys() {
        saveProgressWithKeys(0);
        // With no video available, the button is drawn grey and tapping it gives nothing.
        AppLovinIncentivizedInterstitial.setNoFill(true);
        launch();
        LevelSelector selector = levelSelector(home());
        openKeysWindow(selector, false);
        tapVideoButton(selector);
        assertEquals(0, MyApplication.llaves);
        // The window stays as it was.
        ShadowCanvasSurfaceView.Holder surface = Host.holder(selector, R.id.chapter_surface);
        // Waiting for two frames beyond the current one shows the window is still drawn grey after
        // the tap, not only before it.
        int drawn = surface.frames();
        Host.waitFor("two more frames", 60000, () -> surface.frames() > drawn + 1);
        assertTrue(showsVideoButton(selector, false));

        AppLovinIncentivizedInterstitial.setNoFill(false);
        // With the ad clicked as it shows, the reward is five keys instead of one.
        AppLovinIncentivizedInterstitial.setClickOnShow(true);
        // A new selector is started so it loads a video under the changed fill setting.
        selector = Host.start(LevelSelector.class, new Intent(app, LevelSelector.class), R.id.chapter_surface).get();
        openKeysWindow(selector, true);
        tapVideoButton(selector);
        assertEquals(5, MyApplication.llaves);
    }

    /** Progress of a first-chapter player with the given keys, written by the game's own save code as Load reads it. */
    private void saveProgressWithKeys(int keys) {
        Host.newProgress(res);
        // These static fields are the progress that saveScore writes. llave_gastada at time 0 and
        // llave_rellenada at now are the key timestamps saved with it.
        MyApplication.Chapter = 1;
        MyApplication.UserChapter = 1;
        MyApplication.UserLevel = 0;
        MyApplication.mana_inicial = 0;
        MyApplication.llaves = keys;
        MyApplication.llave_gastada = new Date(0);
        MyApplication.llave_rellenada = new Date();
        // Writes the progress so the next launch() has Load read it back.
        app.saveScore(0);
    }

    /** Starts the game from its launcher, as a fresh start of the app does; returns what Load asked to start, Home last. */
    private List<Intent> launch() {
        // A new start is a new process: the consent flags begin as MyApplication declares them.
        app.consent_ready = false;
        app.consent_loading = true;
        // An empty Intent, as the launcher gives, opens Load.
        load = Host.start(Load.class, new Intent(), R.id.load_surface).get();
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> started = new ArrayList<>();
        // Load's starts come from other threads, so each poll drains every queued start and keeps
        // them all, including any store page. The wait ends once one of them names Home.
        Host.waitFor("Load to ask for Home", 60000, () -> {
            for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(Home.class.getName()));
        });
        // Destroying Load's surface ends its loading-screen loop, as Home covering it would.
        Host.holder(load, R.id.load_surface).destroy();
        // A last drain collects starts queued between the final poll and the surface going away.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        return started;
    }

    private ActivityController<Home> home() {
        ActivityController<Home> controller = Host.start(Home.class, new Intent(RuntimeEnvironment.getApplication(), Home.class), R.id.home_surface);
        ShadowCanvasSurfaceView.Holder holder = Host.holder(controller.get(), R.id.home_surface);
        // More than 10 frames means the menu has been drawn and its buttons placed, so taps can
        // land.
        Host.waitFor("Home's menu", 60000, () -> holder.frames() > 10);
        return controller;
    }

    /** Taps Home's play button where Home draws it and starts the LevelSelector it asks for. */
    private LevelSelector levelSelector(ActivityController<Home> home) {
        // Resource position times the scale factor, plus half the button's width, gives the centre
        // of the play button in screen pixels. The y line does the same with the height.
        float x = res.getDimension(R.dimen.x_j_boton) * app.GEngine.scaleWidth + app.boton_jugar.getWidth(0) / 2f;
        float y = res.getDimension(R.dimen.y_j_boton) * app.GEngine.scaleHeight + app.boton_jugar.getHeight(0) / 2f;
        // Home ignores taps until it takes input, so the tap is repeated until something starts.
        Intent intent = tapUntilStarted(home.get(), x, y);
        assertEquals(LevelSelector.class.getName(), intent.getComponent().getClassName());
        return Host.start(LevelSelector.class, intent, R.id.chapter_surface).get();
    }

    /** Taps the first level's plate, then the play button of the window that slides in; returns the game's Intent. */
    private Intent playFirstLevel(LevelSelector selector) {
        float factorX = app.GEngine.scaleWidth, factorY = app.GEngine.scaleHeight;
        // The plate positions come from the int-array resource named by the base string plus "1".
        // Its first entry is level 1, scaled to the screen, and the +10 offset lands inside the
        // plate.
        float plateX = res.getIntArray(res.getIdentifier(res.getString(R.string.array_x_placas_basename) + "1", "array", app.getPackageName()))[0] * factorX;
        float plateY = res.getIntArray(res.getIdentifier(res.getString(R.string.array_y_placas_basename) + "1", "array", app.getPackageName()))[0] * factorY;
        int w = app.boton_jugarm.getWidth(0), h = app.boton_jugarm.getHeight(0);
        // The play button is centred horizontally in the slid-in window. Its bottom edge sits at
        // 18/19 of the window height; for a 380 px window, y = windowY + 360 - h.
        int x = windowX() + (windowWidth() - w) / 2;
        int y = windowY() + windowHeight() * 18 / 19 - h;
        Intent[] game = new Intent[1];
        // Both taps repeat on every poll, because the second one only hits once the window has
        // slid into place.
        Host.waitFor("the level to start", 60000, () -> {
            Host.tap(selector, plateX + 10, plateY + 10);
            Host.tap(selector, x + w / 2f, y + h / 2f);
            return (game[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        return game[0];
    }

    /** With no keys, taps the key icon until the keys window stands with its video button drawn as expected. */
    private void openKeysWindow(LevelSelector selector, boolean videoReady) {
        float x = res.getDimension(R.dimen.x_llave) * app.GEngine.scaleWidth;
        float y = res.getDimension(R.dimen.y_llave) * app.GEngine.scaleHeight;
        // The key bitmap's size is used to aim the tap at the centre of the icon.
        Bitmap key = app.GEngine.CargaBitmap(R.mipmap.llave);
        Host.waitFor("the keys window", 60000, () -> {
            Host.tap(selector, x + key.getWidth() / 2f, y + key.getHeight() / 2f);
            return showsVideoButton(selector, videoReady);
        });
    }

    /** Whether the centre of the video button, at its place in the keys window, is drawn in colour (ready) or grey. */
    private boolean showsVideoButton(LevelSelector selector, boolean inColour) {
        Bitmap button = app.boton_video.GetFrame(0, 0);
        if (!inColour) {
            // Grey is checked against the same toGrayscale conversion the game uses on the button.
            button = app.GEngine.toGrayscale(button);
        }
        int cx = button.getWidth() / 2, cy = button.getHeight() / 2;
        Bitmap frame = Host.holder(selector, R.id.chapter_surface).frame();
        // Exact pixel equality holds only if the screen draws the button unscaled with its
        // top-left at videoX, videoY.
        return frame.getPixel(videoX() + cx, videoY() + cy) == button.getPixel(cx, cy);
    }

    private void tapVideoButton(LevelSelector selector) {
        // The smaller of the two buttons' sizes keeps the tap inside the video button, which
        // starts at the play button's top edge.
        int w = Math.min(app.boton_video.getWidth(0), app.boton_jugarm.getWidth(0));
        int h = Math.min(app.boton_video.getHeight(0), app.boton_jugarm.getHeight(0));
        Host.tap(selector, videoX() + w / 2f, videoY() + h / 2f);
    }

    // Where LevelSelector puts its window once it has slid in, and the video button in the keys window.
    private int windowWidth() {
        return (int) (res.getDimension(R.dimen.w_wind_ajugar) * app.GEngine.scaleWidth);
    }

    private int windowHeight() {
        return (int) (res.getDimension(R.dimen.h_wind_ajugar) * app.GEngine.scaleHeight);
    }

    private int windowX() {
        // Half the width left over beside the window, in integer pixels, so the window is centred.
        return ((int) app.GEngine.scrw - windowWidth()) / 2;
    }

    private int windowY() {
        return (int) ((app.GEngine.scrh - windowHeight()) / 2f);
    }

    private int videoX() {
        int w = app.boton_jugarm.getWidth(0);
        // The video button starts a third of the play button's width to the right of the play
        // button's left edge. For w = 300 that is playLeft + 100.
        return windowX() + (windowWidth() - w) / 2 + w / 3;
    }

    private int videoY() {
        // Same top edge as the play button in playFirstLevel.
        return windowY() + windowHeight() * 18 / 19 - app.boton_jugarm.getHeight(0);
    }

    private static Intent tapUntilStarted(Activity activity, float x, float y) {
        Intent[] started = new Intent[1];
        // Returns the first start after any tap, whatever activity it names; callers check the
        // component.
        Host.waitFor("a start after a tap at " + x + "," + y, 60000, () -> {
            Host.tap(activity, x, y);
            return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /** Installs an app (as far as the package manager knows) that opens the given link. */
    private static void handles(String link, String packageName) {
        // The match is on ACTION_VIEW with exactly this Uri. The package name is only used to
        // label the resolved activity.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }
}
