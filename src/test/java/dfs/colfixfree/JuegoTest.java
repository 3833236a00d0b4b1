package dfs.colfixfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Leaderboards;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** Playing a level: Juego started as LevelSelector starts it, its surface drawn, touches as MotionEvents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowCanvasSurfaceView.class)
public class JuegoTest {
    private MyApplication app;
    private Juego juego;
    private ShadowCanvasSurfaceView.Holder holder;
    private volatile Throwable died;

    @Before
    public void loadTheGame() {
        // Statics a previous test's level leaves behind, at their values in a fresh process.
        MyApplication.paso_ay = 0;
        MyApplication.GameMusic = null;
        MyApplication.changing_activity = false;
        Leaderboards.scores.clear();
        GoogleApiClient.setSignInFails(false);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died = e);
        Host.registerMedia();
        Host.start(Load.class, new Intent(), R.id.load_surface);
        Host.nextStarted(60000);
        // Load's window goes once it asked for Home, and its drawing thread with it.
        Host.closeAll();
        app = MyApplication.getInstance();
    }

    /** A level opens on its objectives window; the piece falls, moves by columns, drops and lands on its column. */
    @Test
    public void levelOpensOnItsObjectivesThenThePieceMovesDropsAndLands() throws Exception {
        play(1, 3);
        waitWindow("h_win_obj");
        assertEquals(0, MyApplication.pausando);
        assertFalse(MyApplication.jugando2);
        Host.savePng(holder.frame(), "juego-objectives.png");
        tapButton("x_botonx", "y_botonx", app.boton_cancelar.getWidth(0), app.boton_cancelar.getHeight(0));
        waitFor("play", 5000, () -> MyApplication.jugando2);

        int piece = MyApplication.pieza_actual.pieza;
        int y0 = MyApplication.pieza_actual.y_act[0];
        waitFor("the piece falling", 5000, () -> MyApplication.pieza_actual.y_act[0] > y0 + 20);
        moveTo(3);
        int x = (int) (MyApplication.x_pantalla[0] + 3 * MyApplication.wsep[0]);
        waitFor("the piece over its column", 5000, () -> MyApplication.pieza_actual.x_act[0] == x);
        Host.savePng(holder.frame(), "juego-falling.png");
        dropAndLand();
        // Column 3 holds two pieces from the level's first rows, so the piece rests on row 2.
        assertEquals(piece, MyApplication.mapa[3][2].pieza);
        assertEquals(0, MyApplication.mapa[2][2].pieza);
        assertEquals(2, MyApplication.col_actual);
    }

    /** Three in a row of one colour go; the score and the objective count as the level's values say. */
    @Test
    public void tutorialHelperFirstThenThreeOfAColourCombine() throws Exception {
        play(1, 1);
        // First time on a tutorial level: its helper panel, then the objectives window.
        waitFor("helper", 10000, () -> MyApplication.pausando == 4 && holder.frames() > 5);
        assertTrue(MyApplication.ay[0]);
        Host.savePng(holder.frame(), "juego-helper.png");
        tapButton("x_boton_si", "y_boton_si", app.boton_vv.getWidth(0), app.boton_vv.getHeight(0));
        waitWindow("h_win_obj");
        assertEquals(1, MyApplication.paso_ay);
        tapButton("x_botonx", "y_botonx", app.boton_cancelar.getWidth(0), app.boton_cancelar.getHeight(0));
        waitFor("play", 5000, () -> MyApplication.jugando2);
        assertEquals(2, MyApplication.paso_ay);

        // The helper holds the piece in its column at first.
        dragSideways(1);
        assertEquals(2, MyApplication.col_move);
        // Red lands between the two reds of row 0: red, red, red.
        dropAndLand();
        waitFor("the combination", 10000, () -> app.score > 0 && !MyApplication.combinando);
        assertEquals(app.puntos_combinacion[0], app.score);
        assertEquals(3, MyApplication.cumplido_num[0]);
        for (int c = 0; c < 3; c++) assertEquals(0, MyApplication.mapa[c][0].pieza);
        assertEquals(3, MyApplication.mapa[3][0].pieza);
        assertEquals(3, MyApplication.paso_ay);

        // Left before the tutorial's end: the next level, which has none, draws no step of it.
        juego.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitWindow("h_win_pause");
        tapButton("x_boton_si", "y_boton_si", app.boton_jugarm.getWidth(0), app.boton_jugarm.getHeight(0));
        waitFor("leaving", 5000, juego::isFinishing);
        Host.closeAll();
        play(1, 3);
        startPlaying();
        assertEquals(0, MyApplication.paso_ay);
    }

    /** Win: objectives met, the win window with score and stars, progress saved, next level open, score to GGame. */
    @Test
    public void winningSavesTheScoreUnlocksTheNextLevelAndEndsTheTutorial() throws Exception {
        play(1, 1);
        // The player signed in, as Home connects: the score goes to the level's leaderboard.
        app.GooglePlayGame.Connect();
        waitFor("signed in", 5000, () -> app.GooglePlayGame.mGoogleApiClient.isConnected());
        waitFor("helper", 10000, () -> MyApplication.pausando == 4);
        tapButton("x_boton_si", "y_boton_si", app.boton_vv.getWidth(0), app.boton_vv.getHeight(0));
        startPlaying();
        // Pieces red, red, blue, green, blue: the first five stay in the start column while the helper
        // talks; then green, red, green, red go where red, red, red forms again on row 0.
        for (int col : new int[] {2, 2, 2, 2, 2, 3, 0, 4, 1}) {
            moveTo(col);
            dropAndLand();
        }
        waitFor("the win window", 15000, () -> MyApplication.pausando == 3);
        waitWindow("h_win_pause");
        waitFor("the stars", 5000, () -> !(boolean) get("poniendo_estrellas"));
        Host.savePng(holder.frame(), "juego-win.png");
        int score = app.score;
        assertEquals(4 * app.puntos_combinacion[0], score);
        assertEquals(score >= app.stars3 ? 3 : score >= app.stars2 ? 2 : 1, (int) get("estrellas"));
        assertEquals(score, MyApplication.puntos[0][0]);
        assertEquals(1, MyApplication.UserLevel);
        assertFalse(MyApplication.ay[0]);
        assertFalse(app.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).getBoolean("ayuda0", true));
        assertTrue(new File(app.getFilesDir(), "datos.dat").exists());
        assertEquals(Long.valueOf(score), Leaderboards.scores.get(app.getString(R.string.leaderboard_c01l01)));

        tapButton("x_boton_si", "y_boton_si", app.boton_vv.getWidth(0), app.boton_vv.getHeight(0));
        waitFor("leaving", 5000, juego::isFinishing);
        Host.closeAll();

        // Played again, the level opens straight on its objectives.
        play(1, 1);
        waitWindow("h_win_obj");
        assertEquals(0, MyApplication.pausando);
    }

    /** A booster button with the energy for it arms the hammer, which breaks a piece; its special then acts. */
    @Test
    public void boosterWithEnoughEnergyBreaksAPieceWhoseSpecialThenActs() throws Exception {
        // Saved progress: a hammer and a saw on their buttons, energy for the hammer only.
        ownBooster(2);
        MyApplication.botones_booster.add(1);
        MyApplication.booster[1] = 1;
        play(3, 14);
        startPlaying();
        // B, A, A, B, then E carrying the +30 s special: stacked in the start column, no three alike.
        for (int i = 0; i < 5; i++) dropAndLand();
        assertEquals(-4, MyApplication.mapa[2][7].booster);
        float clock = MyApplication.cronometro + MyApplication.segundos;

        tapBooster(0);
        waitFor("the hammer picking a cell", 5000, () -> MyApplication.seleccionando_pantalla == 2);
        // Armed, not yet paid: the hammer is paid for when it picks its cell.
        assertEquals(app.energia_booster[2], MyApplication.mana_partida);
        // The board's top strip, where row 11 is drawn, counts as row 11: empty here, so the hammer waits.
        tapCell(2, 12);
        assertEquals(2, MyApplication.seleccionando_pantalla);
        tapCell(2, 7);
        assertEquals(0, MyApplication.mana_partida);
        waitFor("the piece broken", 5000, () -> MyApplication.mapa[2][7].pieza == 0);
        // The broken piece's special goes to its holder and adds its 30 s to the countdown.
        waitFor("the special", 15000, () -> MyApplication.cronometro + MyApplication.segundos > clock + 29);
        assertEquals(0, MyApplication.booster[2]);
        assertEquals(-1, MyApplication.donde_booster[2]);
        waitFor("the hammer's button gone", 5000, () -> MyApplication.botones_booster.size() == 1);

        // The saw, now on the first button, costs more energy than is left: refused, nothing spent.
        waitForBoosters();
        int stick = MyApplication.palo_actual;
        tapBooster(0);
        assertTrue((boolean) get("no_energia"));
        assertEquals(1, MyApplication.booster[1]);
        assertEquals(stick, MyApplication.palo_actual);
        assertEquals(0, MyApplication.seleccionando_pantalla);
    }

    /**
     * The lever swaps a piece with the neighbour picked next; a tap while the two move waits. A game sent away in the
     * middle of a swap and started again from its save finishes the swap.
     */
    @Test
    public void leverSwapsTwoNeighboursAndATapWhileTheyMoveWaits() throws Exception {
        ownBooster(10);
        MyApplication.booster[10] = 2;
        app.mana_inicial *= 2;
        ActivityController<Juego> controller = playWith(3, 14);
        startPlaying();
        int left = MyApplication.mapa[0][0].pieza, right = MyApplication.mapa[1][0].pieza;

        waitForBoosters();
        tapBooster(0);
        waitFor("the lever picking cells", 5000, () -> MyApplication.seleccionando_pantalla == 10);
        tapCell(0, 0);
        tapCell(1, 0);
        assertTrue(MyApplication.pal_moviendo);
        tapCell(3, 1);
        assertFalse(MyApplication.pal_elegido);
        waitFor("the swap", 5000, () -> !MyApplication.pal_moviendo && MyApplication.seleccionando_pantalla == 0);
        assertEquals(right, MyApplication.mapa[0][0].pieza);
        assertEquals(left, MyApplication.mapa[1][0].pieza);
        assertEquals(1, MyApplication.booster[10]);

        waitForBoosters();
        tapBooster(0);
        waitFor("the lever picking cells", 5000, () -> MyApplication.seleccionando_pantalla == 10);
        tapCell(0, 0);
        tapCell(1, 0);
        controller.pause();
        holder.destroy();
        controller.stop().destroy();
        controller = Host.start(Juego.class, new Intent(app, Juego.class), R.id.juego_surface);
        juego = controller.get();
        holder = Host.holder(juego, R.id.juego_surface);
        waitFor("the swap finished", 10000, () -> !MyApplication.pal_moviendo && MyApplication.seleccionando_pantalla == 0);
        assertEquals(left, MyApplication.mapa[0][0].pieza);
        assertEquals(0, MyApplication.booster[10]);
    }

    /** The single-piece removal takes a bomb piece before anything has landed; the bomb goes off. */
    @Test
    public void removingABombPieceBeforeTheFirstLandingSetsItOff() throws Exception {
        ownBooster(9);
        play(5, 1);   // row 0 starts with a piece carrying a bomb
        startPlaying();
        assertEquals(-5, MyApplication.mapa[0][0].booster);
        int pieces = piecesOnBoard();

        waitForBoosters();
        tapBooster(0);
        waitFor("the removal picking a cell", 5000, () -> MyApplication.seleccionando_pantalla == 9);
        tapCell(0, 0);
        assertEquals(0, MyApplication.booster[9]);
        // The bomb takes its three neighbours in the corner with it.
        waitFor("the bomb gone off", 15000, () -> piecesOnBoard() <= pieces - 4 && !MyApplication.combinando);
    }

    /** The fan's helper shows the fans beside a fan button the player kept; sent away and back, the level keeps its speed. */
    @Test
    public void fanHelperShowsTheFansAndComesBackAtTheLevelsFallSpeed() throws Exception {
        ownBooster(3);   // a fan kept from an earlier try at the level
        ActivityController<Juego> controller = playWith(1, 8);
        waitFor("the fan's helper", 10000, () -> MyApplication.pausando == 4 && holder.frames() > 5);
        assertTrue(MyApplication.ventilador_on);
        float speed = MyApplication.velocidad_caida[0];

        controller.pause();
        File saved = new File(app.getFilesDir(), "J.dat");
        holder.destroy();
        controller.resume();
        holder.create();
        waitFor("the helper back", 20000, () -> get("gameLoop") != null && !saved.exists() && !((Thread) get("j_ini")).isAlive());
        assertEquals(4, MyApplication.pausando);
        // The player closes the helper once its panel has slid in again.
        int panel = (int) (app.getResources().getDimension(R.dimen.y_panel_ay0) * (float) get("factor_y"));
        waitFor("the helper's panel", 10000, () -> num("y_panel") == panel);
        tapButton("x_boton_si", "y_boton_si", app.boton_vv.getWidth(0), app.boton_vv.getHeight(0));
        startPlaying();
        assertFalse(MyApplication.ventilador_on);
        assertEquals(speed, MyApplication.velocidad_caida[0], 0f);
    }

    /** Countdown, rain, elevator, magnet and leaking battery each run in a level that asks for it. */
    @Test
    public void eachLevelMechanicRunsWhereTheLevelAsksForIt() throws Exception {
        play(3, 5);
        startPlaying();
        assertEquals(90f, MyApplication.cronometro, 1f);
        waitFor("the clock falling", 10000, () -> MyApplication.cronometro < 89);
        leave();

        // Rain every 6 pieces: six pieces stacked in the start column, then rain on top of the board.
        play(3, 9);
        startPlaying();
        int pieces = piecesOnBoard();
        for (int i = 0; i < 6; i++) dropAndLand();
        waitFor("rain", 10000, () -> piecesOnBoard() > pieces + 6);
        leave();

        // The elevator lifts the board after 7 pieces: its upper row goes into the board, its lower row up.
        play(3, 1);
        startPlaying();
        int[] lift = new int[6];
        for (int c = 0; c < 6; c++) lift[c] = MyApplication.p_ascensor[c][0].pieza;
        for (int i = 0; i < 7; i++) dropAndLand();
        // Pieces counted since the last rise fall behind the pieces landed once the board rose.
        waitFor("the board risen", 15000, () -> !MyApplication.subiendo && MyApplication.piezas_ascensor < MyApplication.ind_pieza - 1);
        for (int c = 0; c < 6; c++) if (lift[c] > 0) assertEquals(lift[c], MyApplication.p_ascensor[c][1].pieza);
        leave();

        // The magnet slides row 0 one cell right after each landing: A C C A A C becomes A A C C A.
        play(3, 3);
        startPlaying();
        int[] row0 = new int[6];
        for (int c = 0; c < 6; c++) row0[c] = MyApplication.mapa[c][0].pieza;
        dropAndLand();
        waitFor("the row moved", 10000, () -> !MyApplication.magnetizando && MyApplication.mapa[1][0].pieza == row0[0]
                && MyApplication.mapa[2][0].pieza == row0[1] && MyApplication.mapa[3][0].pieza == row0[2] && MyApplication.mapa[4][0].pieza == row0[3]);
        leave();

        // A leaking battery loses a unit every 1.2 s of play.
        app.mana_inicial = 10;
        play(4, 4);
        startPlaying();
        assertEquals(10, MyApplication.mana_partida);
        waitFor("energy draining", 10000, () -> MyApplication.mana_partida < 10);
    }

    /** The stack reaching the top with the objectives unmet loses; the loss window leads back, one attempt more. */
    @Test
    public void stackReachingTheTopLosesAndTheLossWindowLeadsBack() throws Exception {
        play(3, 14);
        startPlaying();
        int attempts = MyApplication.n_intentos;
        // Every piece into the start column: no three alike meet there, so the column fills up. Near the
        // top a new piece lands as it comes, so only the landings are waited for.
        for (int i = 0; i < 20 && MyApplication.pausando == 0; i++) {
            int before = MyApplication.ind_pieza;
            Host.touch(juego, MotionEvent.ACTION_DOWN, 540, 700);
            Host.touch(juego, MotionEvent.ACTION_MOVE, 540, 1100);
            Host.touch(juego, MotionEvent.ACTION_UP, 540, 1100);
            waitFor("a landing", 20000, () -> MyApplication.ind_pieza > before || MyApplication.pausando != 0);
        }
        assertEquals(2, MyApplication.pausando);
        assertEquals(app.getString(R.string.nivel_perdido_title), MyApplication.msg_wind);
        waitWindow("h_win_pause");
        Host.savePng(holder.frame(), "juego-lost.png");
        tapButton("x_boton_si", "y_boton_si", app.boton_jugarm.getWidth(0), app.boton_jugarm.getHeight(0));
        waitFor("leaving", 5000, juego::isFinishing);
        assertEquals(attempts + 1, MyApplication.n_intentos);
        assertEquals(0, MyApplication.puntos[2][13]);
        assertTrue(new File(app.getFilesDir(), "datos.dat").exists());
    }

    /** Back pauses on the window with sound, music, close and leave; a game sent to the background comes back. */
    @Test
    public void backPausesAndABackgroundedGameIsSavedAndPickedUpAgain() throws Exception {
        ActivityController<Juego> controller = playWith(1, 3);
        startPlaying();
        juego.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, MyApplication.pausando);
        waitWindow("h_win_pause");
        Host.savePng(holder.frame(), "juego-pause.png");
        int y = MyApplication.pieza_actual.y_act[0];
        tapButton("x_audio", "y_audio", app.boton_audio.get(0).getWidth(), app.boton_audio.get(0).getHeight());
        tapButton("x_music", "y_music", app.boton_music.get(0).getWidth(), app.boton_music.get(0).getHeight());
        assertEquals(0f, MyApplication.vol_audio, 0f);
        assertEquals(0f, MyApplication.vol_music, 0f);
        assertEquals(y, MyApplication.pieza_actual.y_act[0]);
        tapButton("x_botonx", "y_botonx", app.boton_cancelar.getWidth(0), app.boton_cancelar.getHeight(0));
        assertEquals(0, MyApplication.pausando);
        waitFor("the piece falling again", 5000, () -> MyApplication.pieza_actual.y_act[0] > y);

        // To the background: the game is saved; the process may lose what it held.
        dropAndLand();
        controller.pause();
        File saved = new File(app.getFilesDir(), "J.dat");
        assertTrue(saved.exists());
        holder.destroy();
        int piece = MyApplication.ind_pieza;
        int landed = MyApplication.mapa[2][2].pieza;
        MyApplication.ind_pieza = 0;
        MyApplication.mapa[2][2].pieza = 0;
        controller.resume();
        holder.create();
        // Back again: the same game, opening on the pause window.
        waitFor("the game back", 20000, () -> get("gameLoop") != null && !saved.exists());
        assertEquals(piece, MyApplication.ind_pieza);
        assertEquals(landed, MyApplication.mapa[2][2].pieza);
        assertEquals(1, MyApplication.pausando);
        waitWindow("h_win_pause");
        int attempts = MyApplication.n_intentos;
        tapButton("x_boton_si", "y_boton_si", app.boton_jugarm.getWidth(0), app.boton_jugarm.getHeight(0));
        waitFor("leaving", 5000, juego::isFinishing);
        assertEquals(attempts + 1, MyApplication.n_intentos);
        assertFalse(saved.exists());
    }

    /**
     * The board's edges: a swap whose origin cell holds no piece draws with the canvas' saves paired, lifted and
     * mid-move; a combined piece in row 8 or 9 takes the grey piece above it along.
     */
    @Test
    public void emptySwapOriginDrawsAndAGreyPieceAboveRowEightOrNineIsQueued() throws Exception {
        ActivityController<Juego> controller = playWith(1, 3);
        controller.pause();   // the loop stops; the board stays as the level laid it out
        Host.assertBoardEdges(juego, row -> {
            MyApplication.mapa[5][row].pieza = 1;
            MyApplication.mapa[5][row].frame_pieza = 2;   // a grey piece: Juego tells it by its frame
        });
    }

    /** The window goes away, as at the end of a session: the game loop stops and lets go of the statics. */
    @After
    public void closeTheWindow() {
        Host.closeAll();
        if (died != null) throw new AssertionError("a game thread died", died);
    }

    // ---- the game's own ways in, as LevelSelector and the player use them ----

    /** What LevelSelector's play button does (LevelSelector.onTouch, beginPlayingGame), then the window's surface. */
    private void play(int chapter, int level) {
        playWith(chapter, level);
    }

    private ActivityController<Juego> playWith(int chapter, int level) {
        Resources res = app.getResources();
        int[] stars2 = res.getIntArray(res.getIdentifier(res.getString(R.string.dos_estrellas_basename) + chapter, "array", app.getPackageName()));
        int[] stars3 = res.getIntArray(res.getIdentifier(res.getString(R.string.tres_estrellas_basename) + chapter, "array", app.getPackageName()));
        app.Chapter = chapter;
        if (app.llaves == 5) app.time_gasta_save();
        app.llaves--;
        app.nivel = level;
        app.jugando = false;
        app.score = 0;
        app.stars2 = stars2[level - 1];
        app.stars3 = stars3[level - 1];
        app.n_jugadas++;
        app.saveScore(0);
        ActivityController<Juego> controller = Host.start(Juego.class, new Intent(app, Juego.class), R.id.juego_surface);
        juego = controller.get();
        holder = Host.holder(juego, R.id.juego_surface);
        waitFor("the game loop", 20000, () -> get("gameLoop") != null && holder.frames() > 2);
        return controller;
    }

    /** Closes the objectives window the level opens on. */
    private void startPlaying() {
        waitWindow("h_win_obj");
        tapButton("x_botonx", "y_botonx", app.boton_cancelar.getWidth(0), app.boton_cancelar.getHeight(0));
        waitFor("play", 5000, () -> MyApplication.jugando2);
    }

    /** The window goes and the level with it, as when the player leaves for another screen. */
    private void leave() {
        Host.closeAll();
        juego.finish();
    }

    private int piecesOnBoard() {
        int n = 0;
        for (int c = 0; c < 6; c++) for (int r = 0; r < 12; r++) if (MyApplication.mapa[c][r].pieza > 0) n++;
        return n;
    }

    /** Saved progress: one of the booster, on the first button, and the energy for it. */
    private void ownBooster(int booster) {
        MyApplication.botones_booster.clear();
        MyApplication.botones_booster.add(booster);
        MyApplication.booster[booster] = 1;
        app.mana_inicial = app.energia_booster[booster];
    }

    /** Until a piece falls that has not landed yet: a booster button takes a press only then. */
    private void waitForBoosters() {
        waitFor("a falling piece", 20000, () -> MyApplication.pieza_actual.cayendo && !MyApplication.cayo && !MyApplication.combinando);
    }

    private void tapBooster(int button) {
        RectF r = MyApplication.booster_Rect[button][0];
        Host.tap(juego, r.centerX() * app.GEngine.real_scale + (float) get("dx"), r.centerY() * app.GEngine.real_scale + (float) get("dy"));
    }

    /** A tap in the middle of a board cell, rows counted up from the bottom as onTouchEvent counts them. */
    private void tapCell(int col, int row) {
        float x = MyApplication.x_pantalla[0] + (col + 0.5f) * MyApplication.wsep[0];
        float y = MyApplication.y_pantalla[0] + MyApplication.h_pantalla[0] - (row + 0.5f) * MyApplication.hsep[0];
        Host.tap(juego, x * app.GEngine.real_scale + (float) get("dx"), y * app.GEngine.real_scale + (float) get("dy"));
    }

    /** Host.waitFor, with the board's state in the message when it times out. */
    private void waitFor(String what, long millis, java.util.function.BooleanSupplier condition) {
        try {
            Host.waitFor(what, millis, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " " + state(), e);
        }
    }

    private String state() {
        StringBuilder b = new StringBuilder("pausando=" + MyApplication.pausando + " jugando2=" + MyApplication.jugando2
                + " cayendo=" + MyApplication.pieza_actual.cayendo + " comb=" + MyApplication.combinando
                + " grav=" + MyApplication.graveando + " ox=" + MyApplication.oxidando + " col=" + MyApplication.col_actual
                + "/" + MyApplication.col_move + " ind=" + MyApplication.ind_pieza + " y=" + MyApplication.pieza_actual.y_act[0]
                + " paso=" + MyApplication.paso_ay + " frames=" + holder.frames() + " yw=" + get("y_window") + " score=" + app.score + " base2=" + MyApplication.pos_bases[2][0] + " t=" + System.currentTimeMillis() % 100000 + " rows:");
        for (int r = 0; r < 12; r++) {
            b.append(' ');
            for (int c = 0; c < 6; c++) b.append(MyApplication.mapa[c][r].pieza);
        }
        return b.toString();
    }

    private Object get(String name) {
        return Host.field(juego, name);
    }

    private int num(String name) {
        return ((Number) get(name)).intValue();
    }

    /** Waits until the window slid into the middle of the screen, where the game loop puts it. */
    private void waitWindow(String heightField) {
        waitFor("a window in place", 10000, () ->
                num("y_window") == ((int) (float) get("scrh") - num(heightField)) / 2);
        waitFor("its buttons", 2000, () -> true);
    }

    /** A tap in the middle of a button the game placed at the given design-unit fields. */
    private void tapButton(String xField, String yField, int w, int h) {
        float scale = app.GEngine.real_scale;
        float x = (num(xField) + w / 2f) * scale + (float) get("dx");
        float y = (num(yField) + h / 2f) * scale + (float) get("dy");
        Host.tap(juego, x, y);
    }

    /** One sideways drag of a little more than a column's width (dir +1 right, -1 left). */
    private void dragSideways(int dir) {
        float x = 540, y = 1000;
        Host.touch(juego, MotionEvent.ACTION_DOWN, x, y);
        Host.touch(juego, MotionEvent.ACTION_MOVE, x + dir * MyApplication.wsep[0] * 1.2f, y);
        Host.touch(juego, MotionEvent.ACTION_UP, x + dir * MyApplication.wsep[0] * 1.2f, y);
    }

    private void moveTo(int col) {
        waitFor("a falling piece", 20000, () -> MyApplication.pieza_actual.cayendo && MyApplication.pausando == 0);
        while (MyApplication.col_actual != col) {
            int from = MyApplication.col_actual;
            dragSideways(col > from ? 1 : -1);
            waitFor("a column further", 3000, () -> MyApplication.col_actual != from);
        }
    }

    private void landed(int before) {
        waitFor("the landing", 20000, () -> MyApplication.ind_pieza > before || MyApplication.pausando != 0);
        if (MyApplication.pausando == 0) assertEquals(state(), before + 1, MyApplication.ind_pieza);
        waitFor("the board settled", 15000, () -> MyApplication.pausando != 0
                || (MyApplication.pieza_actual.cayendo && !MyApplication.combinando && !MyApplication.graveando && !MyApplication.oxidando));
    }

    /** A downward drag drops the piece; waits until it landed and the board settled. */
    private void dropAndLand() {
        waitFor("a falling piece", 20000, () -> MyApplication.pieza_actual.cayendo && MyApplication.pausando == 0);
        int before = MyApplication.ind_pieza;
        Host.touch(juego, MotionEvent.ACTION_DOWN, 540, 700);
        Host.touch(juego, MotionEvent.ACTION_MOVE, 540, 1100);
        Host.touch(juego, MotionEvent.ACTION_UP, 540, 1100);
        landed(before);
    }
}
