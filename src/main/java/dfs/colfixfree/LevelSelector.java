/*
 * Runs the level-selection screen of a chapter on a SurfaceView drawn by background threads. The
 * screen shows the chapter background, level plates with earned stars, floating decorations, a key
 * counter, and pop-up windows for playing a level or getting more keys. surfaceCreated starts
 * LS_ini, which loads resources while LS_paint shows a spinner, builds the chapter through
 * bitmaps_y_todo and then starts GameLoop, which advances animations and calls draw each frame.
 * Touches reach onTouch for plates and buttons, and reach onTouchEvent and the gesture detector
 * for horizontal drags that slide to a neighbouring chapter. The UI and render threads share
 * volatile state such as changing, scrollX, level_select and pulsa, and hand over a chapter change
 * by busy-waiting on changing.
 */
package dfs.colfixfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import dfs.colfixfree.Efecto.TipoEfecto;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own surface callback, as the surface's touch listener and as the gesture listener;
 * of the gesture callbacks only onScroll does any work.
 */
public class LevelSelector extends Activity implements
        SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Render thread, created by LS_ini once loading ends and set back to null after it is stopped
     * in onPause or surfaceDestroyed.
     */
    private GameLoop gameLoop;
    /**
     * Timestamp of the previous frame; it starts at 0, so the first frame's delta is the whole
     * clock value and every ms_freeze check skips that frame.
     */
    private volatile long lasttime=0;

    /**
     * 0 when the screen is taller than wide, 1 otherwise; it indexes the per-orientation button
     * bitmaps and app.min_fall.
     */
    private int orientacion;
    /**
     * Loading thread; its acabo flag gates every input handler, so keys and touches are ignored
     * until loading has finished.
     */
    private LS_ini ls_ini;

    /**
     * Vertical offset of the star row under each completed plate; incstars1 to incstars3 are the
     * horizontal offsets of the three stars, all in scaled pixels.
     */
    private float ystars;

    /**
     * Fill colours for the plate under the finger (pulsa) and for the plate whose window is open
     * (level_select).
     */
    private int color_seleccionando, color_seleccionado;
    private Paint backgroundPaint,rectPaint, ayuditaPaint;
    /**
     * Next slot of millis_title to write; it wraps from 2 back to 0, so the two slots hold the
     * times of the last two title taps.
     */
    private int titlecliqued;
    /**
     * Hit and highlight rectangles, one per plate, each sized like the first plate bitmap.
     */
    private Rect[] r_niveles;

    /**
     * Pop-up window size and its slide speed, all scaled to the screen.
     */
    private int h_window,w_window,vely_window;
    /**
     * Top-left corner of the pop-up window; y starts at the screen bottom and GameLoop moves it up
     * through efecto_flis.
     */
    private int x_window,y_window;

    /**
     * Play-button position and size, copied from the orientation's bitmap when a window opens.
     */
    private int x_botonjugar,y_botonjugar, h_boton, w_boton;
    private int x_botonx,y_botonx;
    private float incstars1,incstars2,incstars3;
    private int x_ranking, y_ranking, x_texto,y_texto,x_stars,y_stars,sep_stars;
    private int x_rank_cap, y_rank_cap;
    /**
     * Per-frame scroll step in pixels, for a completed chapter slide and for snapping back after a
     * drag that was too short.
     */
    private float vel_changing, vel_volviendo;

    /**
     * Chapter slide state. 0 is idle. 1 or -1 asks the render thread to bake the current chapter
     * into the left or right bitmap, after which the value becomes 100 or -100 while the old
     * chapter slides out. 3 or -3 finishes the slide with the new chapter. 2 or -2 snaps back
     * after a drag too short to change chapter.
     */
    private volatile int changing;

    /**
     * Plate positions in screen pixels, and the scores needed for a second and a third star, each
     * indexed by level minus one.
     */
    private int[] x_placa,y_placa,stars2,stars3;
    /**
     * Index of the user's current level in this chapter, or -1 when the chapter lies beyond the
     * user's progress; plates above it are drawn covered and plates below it get stars.
     */
    private volatile int ini_plc;
    /**
     * Floating-decoration positions, rewritten every idle frame from efecto_flotante.
     */
    private int[] x_flotante,y_flotante;
    /**
     * In chapter 5 this holds each floating item's swing angle in degrees; in chapter 6 it holds
     * the item's alpha, between 60 and 255. dir_angulo says whether the value is rising.
     */
    private float[] angulo;
    private volatile boolean[] dir_angulo;
    /**
     * Times of the last two taps on the chapter title, compared on release to detect a double tap.
     */
    private long[] millis_title = new long[2];

    /**
     * Chapter to build next; bitmaps_y_todo copies it into app.Chapter.
     */
    private int NextChapter;

    /**
     * Number of plates in the current chapter, taken from the length of its x position array.
     */
    private int TLevels;
    private boolean pulsa_ranking,pulsa_rank_cap, pulsa_title;
    /**
     * level_select is 0 with no window, 1..TLevels for an open level window and 25 for the keys
     * window. A press on a window button negates it (-N play, -25 video), and cancel sets -100 or
     * -125; the release then acts. pulsa is the pressed plate plus one, -1 for the pressed key
     * icon, or 0.
     */
    private volatile int level_select,pulsa;
    /**
     * Window title, score or refill text shown in the window, the key-count label and the
     * under-construction text.
     */
    private String level_str, str_score,n_llaves,under;

    /**
     * Lines of the three help bubbles, drawn one under another.
     */
    private String[] ayudita_vidas_Str, ayudita_title_Str, ayudita_first_Str;

    /**
     * Stars shown in the level window, 0 to 3, or -1 when the keys window shows refill text
     * instead of stars.
     */
    private int  estrellas;

    private GestureDetector gDetector;
    /**
     * Horizontal offset of the chapter view, kept between -scrw and scrw; a negative value reveals
     * the next chapter on the right, a positive one the previous chapter on the left. scrolling is
     * true while a drag or a slide is shown.
     */
    private volatile float scrollX = 0;
    private volatile boolean scrolling =false;

    /**
     * fondo is the current chapter's background; izquierda and derecha are the composed previews
     * of the chapters to the left and right, drawn while scrolling.
     */
    private Bitmap fondo, izquierda, derecha, underconstruction,title, star_big, llave, masllaves;

    /**
     * Screen size in pixels from GEngine, and frames per second measured once per second by
     * GameLoop.
     */
    private float scrw, scrh, fps;

    private List<Bitmap> placas,flotantes;
    private SurfaceHolder holder;

    /**
     * Source rectangles cover whole bitmaps and rect_screen covers the screen, so each background
     * is stretched to fill it.
     */
    private Rect rect_drch, rect_izq, rect_fondo, rect_screen;
    private RectF rect_mas_llaves;

    private SurfaceView surface;
    private Resources res;

    /**
     * Offset of the quest marker from a plate's corner, and the seconds elapsed in the help-bubble
     * fade shared by all three bubbles.
     */
    private float x_questy, y_questy, ayudita_tt2;
    private float x_title, y_title, x_llave, y_llave, x_masllaves, y_masllaves;
    /**
     * Key-label position, line height (twice the text size) and the width and height scale from
     * design units to this screen.
     */
    private float x_txtllaves, y_txtllaves, txsz, factor_x, factor_y;

    /**
     * show_questys turns on the quest markers over plates; pulsa_full is true while the
     * full-version button is held.
     */
    private boolean show_questys, pulsa_full;
    /**
     * Position of the current level's plate taken before any animation moves it, used for its
     * quest marker and the first-level hint. lplaca is the plate thrown by efecto_lanzar, or -1.
     */
    private volatile int x_placa_antes,y_placa_antes,lplaca;

    private MyApplication app;
    /**
     * Motion of each floating item, the throw of a newly unlocked plate, and the upward slide of
     * the pop-up window.
     */
    private Efecto[] efecto_flotante;
    private Efecto efecto_lanzar,efecto_flis;
    /**
     * Rewarded video ad, created and preloaded only when the user has no keys; the video button is
     * active only while it is non-null and ready.
     */
    AppLovinIncentivizedInterstitial myIncent;
    private AppLovinAd loadedAd;

    @Override protected void onCreate(Bundle sis) {
        super.onCreate(sis);

        setContentView(R.layout.chapter);
        // Adds the fullscreen flag straight into the window's layout attributes before any surface
        // exists.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Stops the render loop and waits for its last frame. Unless another screen of this game is
     * being opened, it also blocks input until the next load, pauses music and saves.
     */
    @Override protected void onPause() {
        super.onPause();

        try {
            if (gameLoop != null)
                gameLoop.safeStop();
        }
        finally {
            if (gameLoop != null) {
                // wait until the loop has finished drawing its last frame
                while (gameLoop.pintando) { }
            }
            gameLoop = null;
        }
        // changing_activity is raised by every deliberate navigation from this screen and is
        // consumed here, so only a real trip to the background saves and pauses.
        if(!app.changing_activity) {
            if (ls_ini != null) ls_ini.acabo=false;
            if (app.Musica != null) app.Musica.pause();
            app.saveLS();
        }
        else
            app.changing_activity=false;
    }

    @Override protected void onStop() { super.onStop(); }

    /**
     * Recomputes screen metrics and scaled sizes, handles a pending self-restart, wires touch
     * input and prepares the game-services client and quest markers; drawing starts later, from
     * surfaceCreated.
     */
    @Override protected void onResume() { super.onResume();

        app = MyApplication.getInstance();
        if(app.GEngine==null) app.GEngine=new Graficos(app);
        app.GEngine.Calculate();

        LinearLayout l = (LinearLayout) findViewById(R.id.layout_fondo);
        ViewGroup.LayoutParams p = l.getLayoutParams();
        // The root layout is sized to GEngine's actual drawing size, which may differ from the
        // window size.
        p.height=(int)app.GEngine.h_actual;
        p.width=(int)app.GEngine.w_actual;
        l.setLayoutParams(p);

        res = getResources();

        scrw = app.GEngine.scrw;
        scrh = app.GEngine.scrh;
        factor_x =app.GEngine.scaleWidth;
        factor_y =app.GEngine.scaleHeight;

        if (scrh>scrw) orientacion=0;
        else orientacion=1;

        backgroundPaint= new Paint();
        backgroundPaint.setTextSize(res.getDimension(R.dimen.size_texto_niveles) * factor_x);
        backgroundPaint.setColor(ContextCompat.getColor(this, R.color.textoNiveles));
        // txsz is twice the text size and serves as the line height for window text and help
        // bubbles.
        txsz =backgroundPaint.getTextSize()*2;

        ayuditaPaint=new Paint(); ayuditaPaint.setTextSize(backgroundPaint.getTextSize()/2);
        ayuditaPaint.setFakeBoldText(true);
        ayudita_title_Str = res.getStringArray(R.array.ayudita_title);
        ayudita_first_Str = res.getStringArray(R.array.ayudita_first);
        ayudita_vidas_Str = res.getStringArray(R.array.ayudita_vidas);

        color_seleccionando=ContextCompat.getColor(this,R.color.colorNivelSeleccionando);
        color_seleccionado=ContextCompat.getColor(this,R.color.colorNivelSeleccionado);
        rectPaint=new Paint();
        incstars1=res.getDimension(R.dimen.estrella1)*factor_x;
        incstars2=res.getDimension(R.dimen.estrella2)*factor_x;
        incstars3=res.getDimension(R.dimen.estrella3)*factor_x;
        ystars=res.getDimension(R.dimen.estrellaY)*factor_y;

        vely_window=res.getInteger(R.integer.velocidad_window);
        // Compound assignment casts back to int, so the scaled speed is truncated; for example 20
        // times 1.5 gives 30, and 20 times 1.33 gives 26.
        vely_window *= factor_y;
        w_window=(int)(res.getDimension(R.dimen.w_wind_ajugar)*factor_x);
        h_window=(int)(res.getDimension(R.dimen.h_wind_ajugar)*factor_y);

        vel_changing=res.getDimension(R.dimen.vel_cambiando_capitulo) * factor_x;
        vel_volviendo=res.getDimension(R.dimen.vel_volviendo_capitulo) * factor_x;

        // The activity restarts itself with no transition animation. A selected level is handed
        // over through app.level_select so the new instance reopens the same level window; the
        // keys window (25) and the negative window codes are not levels and are not handed over.
        if(app.cambioGG) {
            app.cambioGG = false;
            if(level_select>0 && level_select!=25) app.level_select=level_select;
            Intent intent = new Intent(this, LevelSelector.class);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        else {
            // Picks up a level handed over by a previous instance and clears it, so it reopens
            // that level's window just once.
            if(app.level_select!=0) level_select=app.level_select;
            app.level_select=0;
        }

        surface = (SurfaceView) findViewById(R.id.chapter_surface);
        surface.setVisibility(View.VISIBLE);
        holder = surface.getHolder();
        holder.addCallback(this);
        // The surface gets onTouch, while gestures it does not consume fall through to the
        // activity's onTouchEvent and from there to gDetector.
        surface.setOnTouchListener(this);
        gDetector = new GestureDetector(this, this);

        if(app.GooglePlayGame == null)
            app.GooglePlayGame= new GGame(app);
        app.GooglePlayGame.setActivity(this);
        // The client is created once with the root layout as its view; later loads only update the
        // view through setView.
        if(app.GooglePlayGame.mGoogleApiClient==null)
            app.GooglePlayGame.CrearAPI(l);

        // Quest markers are shown only while the current quest is accepted and SigueQuest reports
        // it still running; the offsets place the marker relative to each plate.
        if(app.GooglePlayGame.CurrentQuest.aceptada && app.GooglePlayGame.SigueQuest()) {
            x_questy=res.getDimension(R.dimen.x_questy) *factor_x;
            y_questy=res.getDimension(R.dimen.y_questy) *factor_y;
            show_questys=true;
        } else show_questys=false;

    }

    /**
     * Each new surface starts a fresh loading thread, which rebuilds the chapter and starts a new
     * GameLoop.
     */
    @Override public void surfaceCreated(SurfaceHolder holder) {  ls_ini=new LS_ini(); ls_ini.start(); }

    /**
     * Stops and waits for the render loop as onPause does, but leaves music and saved state
     * untouched.
     */
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (gameLoop != null)
                gameLoop.safeStop();
        }
        finally {
            if (gameLoop != null) {
                // wait until the loop has finished drawing its last frame
                while (gameLoop.pintando) { }
            }
            gameLoop = null;
        }
    }


    /**
     * Composes a preview of a chapter for use as a left or right neighbour: background, floating
     * items, covered plates, stars, quest markers and title. The locals have the same names as the
     * fields, so building a neighbour leaves the current chapter's state untouched.
     */
    private Bitmap obtenFondo(int chapter) {
        Bitmap bgm; Canvas canvas; Paint p;

        // Chapters above 6 stay hidden behind a drawn question-mark screen until the user reaches
        // chapter 7.
        if (chapter > 6 && app.UserChapter<7) {
            bgm = Bitmap.createBitmap((int) scrw, (int) scrh, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bgm); p = new Paint();
            canvas.drawColor(Color.BLACK);
            p.setFakeBoldText(true); p.setTextSize(200*factor_x);
            p.setColor(Color.GRAY);
            canvas.drawText("?", (int)(scrw/3f), (int)(scrh/3f), p);
            p.setTextSize(500*factor_x);
            p.setColor(Color.WHITE);
            canvas.drawText("?", (int)(scrw/2f), (int)(scrh/2f), p);
            return bgm;
        }

        // Every chapter resource is found by name as a base name from strings plus the chapter
        // number, resolved with getIdentifier.
        String s = res.getString(R.string.fondo_basename) + String.valueOf(chapter);
        int identifier = res.getIdentifier(s, "mipmap", getPackageName());
        bgm = app.GEngine.CargaBitmap(identifier);
        // Ratio of bitmap width to screen width; scaling the canvas by it lets screen-pixel
        // positions land correctly, e.g. a 2160 px wide bitmap on a 1080 px screen gives 2.
        float scala = bgm.getWidth()/scrw;

        s = res.getString(R.string.cap_basename) + String.valueOf(chapter);
        int idedge = res.getIdentifier(s,"mipmap", getPackageName());
        Bitmap title = app.GEngine.CargaBitmap(idedge);

        s = res.getString(R.string.placas_basename) + String.valueOf(chapter);
        idedge = res.getIdentifier(s, "mipmap", getPackageName());
        s = res.getString(R.string.anchura_placa_basename) + String.valueOf(chapter);
        int idancho = res.getIdentifier(s, "dimen", getPackageName());
        List<Bitmap> placas = app.GEngine.CargaListaBmp(idedge,res.getDimension(idancho));

        s = res.getString(R.string.array_x_placas_basename) + String.valueOf(chapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int [] x_placa = res.getIntArray(idedge);
        s = res.getString(R.string.array_y_placas_basename) + String.valueOf(chapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int [] y_placa = res.getIntArray(idedge);

        s = res.getString(R.string.flotantes_basename) + String.valueOf(chapter);
        idedge = res.getIdentifier(s, "mipmap", getPackageName());
        s = res.getString(R.string.anchura_flot_basename) + String.valueOf(chapter);
        idancho = res.getIdentifier(s, "dimen", getPackageName());
        List<Bitmap> flotantes = app.GEngine.CargaListaBmp(idedge,res.getDimension(idancho));

        s = res.getString(R.string.array_x_flot_basename) + String.valueOf(chapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int [] x_flotante = res.getIntArray(idedge);

        s = res.getString(R.string.array_y_flot_basename) + String.valueOf(chapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int [] y_flotante = res.getIntArray(idedge);

        s = res.getString(R.string.dos_estrellas_basename) + String.valueOf(chapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int [] stars2 = res.getIntArray(idedge);

        s = res.getString(R.string.tres_estrellas_basename) + String.valueOf(chapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int [] stars3 = res.getIntArray(idedge);

        // Design positions are converted to screen pixels here, in this method's own arrays.
        for (int i = 0, mx=x_placa.length; i <mx; i++) {
            x_placa[i] *= factor_x; y_placa[i] *= factor_y;
        }
        for (int i = 0; i<x_flotante.length;i++) {
            x_flotante[i] *= factor_x;y_flotante[i] *= factor_y;
        }

        // Same rule as ini_plc: -1 for a chapter beyond the user's progress, otherwise the user's
        // current level index.
        int num_plc;
        if (chapter>app.UserChapter) {
            num_plc=-1;
        }
        else num_plc=app.UserLevel;

        canvas = new Canvas(bgm); p = new Paint();

        canvas.scale(scala,scala);
        // Chapter 7 draws no floating items in any view.
        if (chapter!=7) for (int indice=0;indice<x_flotante.length;indice++) canvas.drawBitmap(flotantes.get(indice), x_flotante[indice], y_flotante[indice], p);

        // For the user's current or a later chapter, plates from the last down to num_plc+1 are
        // drawn covered and plates below num_plc get stars; with num_plc -1 every plate is
        // covered.
        if (chapter>=app.UserChapter) {
            // With 10 plates and num_plc 2, plates 9 to 3 are covered, 0 and 1 get stars and plate
            // 2 is left open.
            for (int indice=x_placa.length-1;indice>num_plc;indice--) canvas.drawBitmap(placas.get(indice),x_placa[indice],y_placa[indice],p);

            // Every completed plate gets the first star; the second and third need a score of at
            // least stars2 or stars3 for that level.
            if (num_plc>0) {
                for (int indice = 0; indice < num_plc; indice++) {
                    if (show_questys && app.GooglePlayGame.CurrentQuest.PonEn[chapter-1][indice])
                        canvas.drawBitmap(app.quest_mini, x_placa[indice] + x_questy, y_placa[indice] + y_questy, p);

                    canvas.drawBitmap(app.star,x_placa[indice]+incstars1,y_placa[indice]+ystars,p);
                    if (app.puntos[chapter-1][indice]>=stars2[indice] )
                        canvas.drawBitmap(app.star,x_placa[indice]+incstars2,y_placa[indice]+ystars,p);
                    if (app.puntos[chapter-1][indice]>=stars3[indice])
                        canvas.drawBitmap(app.star,x_placa[indice]+incstars3,y_placa[indice]+ystars,p);
                }
            }
            // The open plate gets only its quest marker.
            if (show_questys && num_plc>=0 && app.GooglePlayGame.CurrentQuest.PonEn[chapter-1][num_plc])
                canvas.drawBitmap(app.quest_mini, x_placa[num_plc] + x_questy, y_placa[num_plc] + y_questy, p);
        }
        else {
            // In a chapter the user has passed, every plate is completed and shows stars.
            for (int indice = 0; indice < x_placa.length; indice++){
                if (show_questys && app.GooglePlayGame.CurrentQuest.PonEn[chapter-1][indice])
                    canvas.drawBitmap(app.quest_mini, x_placa[indice] + x_questy, y_placa[indice] + y_questy, p);

                canvas.drawBitmap(app.star,x_placa[indice]+incstars1,y_placa[indice]+ystars,p);
                if (app.puntos[chapter-1][indice]>=stars2[indice] )
                    canvas.drawBitmap(app.star,x_placa[indice]+incstars2,y_placa[indice]+ystars,p);
                if (app.puntos[chapter-1][indice]>=stars3[indice])
                    canvas.drawBitmap(app.star,x_placa[indice]+incstars3,y_placa[indice]+ystars,p);
            }
        }
        // The title is drawn last, so it sits above everything else.
        canvas.drawBitmap(title, x_title, y_title, p);
        return bgm;
    }

    /**
     * Loads every resource and position for NextChapter into the fields, builds the floating and
     * throw effects, sets app.Chapter, refreshes the neighbour previews, the key icon and, with a
     * level handed over, the level window. It runs on LS_ini at load and on the UI thread after a
     * chapter change.
     */
    private void bitmaps_y_todo() {

        // Same hidden-chapter rule as in obtenFondo, but here the result becomes the current
        // background.
        if(NextChapter>6 && app.UserChapter<7) {
            fondo = Bitmap.createBitmap((int) scrw, (int) scrh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fondo);
            Paint p = new Paint();

            canvas.drawColor(Color.BLACK);
            p.setFakeBoldText(true);
            p.setTextSize(200 * factor_x);
            p.setColor(Color.GRAY);
            canvas.drawText("?", (int) (scrw / 3f), (int) (scrh / 3f), p);
            p.setTextSize(500 * factor_x);
            p.setColor(Color.WHITE);
            canvas.drawText("?", (int) (scrw / 2f), (int) (scrh / 2f), p);
        }
        else {
            String s = res.getString(R.string.fondo_basename) + String.valueOf(NextChapter);
            int identifier = res.getIdentifier(s, "mipmap", getPackageName());
            fondo = app.GEngine.CargaBitmap(identifier);
        }
        // The title is loaded even for a hidden chapter, so the title tap and the title hint keep
        // working.
        String s = res.getString(R.string.cap_basename) + String.valueOf(NextChapter);
        int idedge = res.getIdentifier(s,"mipmap", getPackageName());
        title = app.GEngine.CargaBitmap(idedge); x_title =res.getDimension(R.dimen.x_title) *factor_x;
        y_title=res.getDimension(R.dimen.y_title) *factor_y;

        s = res.getString(R.string.placas_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "mipmap", getPackageName());

        s = res.getString(R.string.anchura_placa_basename) + String.valueOf(NextChapter);
        int idancho = res.getIdentifier(s, "dimen", getPackageName());

        placas = app.GEngine.CargaListaBmp(idedge,res.getDimension(idancho));

        s = res.getString(R.string.array_x_placas_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        x_placa = res.getIntArray(idedge);

        s = res.getString(R.string.array_y_placas_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        y_placa = res.getIntArray(idedge);

        s = res.getString(R.string.flotantes_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "mipmap", getPackageName());

        s = res.getString(R.string.anchura_flot_basename) + String.valueOf(NextChapter);
        idancho = res.getIdentifier(s, "dimen", getPackageName());
        flotantes = app.GEngine.CargaListaBmp(idedge,res.getDimension(idancho));

        s = res.getString(R.string.array_x_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        x_flotante = res.getIntArray(idedge);

        s = res.getString(R.string.array_y_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        y_flotante = res.getIntArray(idedge);

        angulo = new float[flotantes.size()];
        dir_angulo=new boolean[flotantes.size()];

        s = res.getString(R.string.dos_estrellas_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        stars2 = res.getIntArray(idedge);

        s = res.getString(R.string.tres_estrellas_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        stars3 = res.getIntArray(idedge);

        // Plate count comes from the x position array; the y, star and plate-bitmap lists are
        // indexed with the same range.
        TLevels =x_placa.length;
        r_niveles = new Rect[TLevels];
        // No plate is thrown unless the new-level check below sets one.
        lplaca=-1;
        for (int indice=0;indice< TLevels;indice++) {
            x_placa[indice] *= factor_x; y_placa[indice] *= factor_y;
            // Hit rectangles use the first plate's bitmap size for every plate.
            r_niveles[indice] = new Rect(x_placa[indice], y_placa[indice], x_placa[indice]+ (placas.get(0)).getWidth(), y_placa[indice] +(placas.get(0)).getHeight());
        }


        // Per-item effect parameters: start offsets, speeds, limits and effect type, each array
        // indexed like x_flotante.
        s = res.getString(R.string.array_ax_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int[] ax_flo = res.getIntArray(idedge);
        s = res.getString(R.string.array_ay_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int[] ay_flo = res.getIntArray(idedge);

        s = res.getString(R.string.array_vx_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int[] vx_flo = res.getIntArray(idedge);
        s = res.getString(R.string.array_vy_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int[] vy_flo = res.getIntArray(idedge);

        s = res.getString(R.string.array_lx_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int[] lx_flo = res.getIntArray(idedge);
        s = res.getString(R.string.array_ly_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int[] ly_flo = res.getIntArray(idedge);

        s = res.getString(R.string.array_Ef_flot_basename) + String.valueOf(NextChapter);
        idedge = res.getIdentifier(s, "array", getPackageName());
        int[] ef_flo = res.getIntArray(idedge);

        efecto_flotante = new Efecto[x_flotante.length];

        for(int indice=0;indice<x_flotante.length;indice++) {
            x_flotante[indice] *= factor_x; y_flotante[indice] *= factor_y;
            // Effect type 4 takes its limits as offsets from the start, made absolute here; e.g. a
            // limit of 100 with factor_x 1 and x 300 becomes 100*1.5+300 = 450.
            if(ef_flo[indice]==4) {
                // limits of this effect type are relative to the start position
                lx_flo[indice] = (int)(lx_flo[indice]*factor_x*1.5f + x_flotante[indice]);
                ly_flo[indice] = (int)(ly_flo[indice]*factor_y*1.5f + y_flotante[indice]);
            }
            else {
                // Type 3 keeps ax and ay unscaled, while every other type scales them by factor
                // times 1.5 like the limits.
                if(ef_flo[indice]!=3) {
                    ax_flo[indice] = (int)(ax_flo[indice]*factor_x*1.5f);
                    ay_flo[indice] = (int)(ay_flo[indice]*factor_y*1.5f);
                }
                lx_flo[indice] = (int)(lx_flo[indice]*factor_x*1.5f); ly_flo[indice] = (int)(ly_flo[indice]*factor_y*1.5f);
            }
            // ef_flo holds the ordinal of the TipoEfecto constant, so the array order of the enum
            // decides which effect each number picks.
            efecto_flotante[indice]=new Efecto(TipoEfecto.values()[ef_flo[indice]], x_flotante[indice], y_flotante[indice], ax_flo[indice],ay_flo[indice],
                    vx_flo[indice]*factor_x*1.5f,vy_flo[indice]*factor_y*1.5f,lx_flo[indice],ly_flo[indice],100);
        }
        // ini_plc marks the open plate; the chapter beyond the user's progress has none.
        if (NextChapter>app.UserChapter) ini_plc=-1;
        else {
            ini_plc=app.UserLevel;
            // Saved before the throw effect starts, since GameLoop rewrites x_placa and y_placa
            // for the thrown plate.
            x_placa_antes=x_placa[ini_plc];
            y_placa_antes=y_placa[ini_plc];
            // A level unlocked in this chapter is thrown in with a gravity effect. app.newLevel is
            // reset so the throw plays only once.
            if(NextChapter==app.UserChapter && app.newLevel>=0) {
                lplaca=app.newLevel;
                int []efe_lanza= res.getIntArray(R.array.efecto_lanzar);
                // The first six throw parameters are scaled by alternating x and y factors; the
                // seventh is used as given.
                efe_lanza[0]*=factor_x;efe_lanza[1]*=factor_y;efe_lanza[2]*=factor_x;efe_lanza[3]*=factor_y;
                efe_lanza[4]*=factor_x;efe_lanza[5]*=factor_y;
                efecto_lanzar=new Efecto(TipoEfecto.GRAVEDAD, x_placa[lplaca], y_placa[lplaca], efe_lanza[0], efe_lanza[1],
                        efe_lanza[2],efe_lanza[3], efe_lanza[4],efe_lanza[5], efe_lanza[6]);
                app.newLevel= -1;
            }
        }

        // From here on drawing, touch handling and scores use the new chapter.
        app.Chapter=NextChapter;

        // After a chapter change the slide is still running. The render thread is waited on to
        // finish the old chapter's slide, and then only the neighbour on the far side is rebuilt,
        // since the baked old chapter already fills the near side.
        if(scrolling) {
            scrolling=false;
            int cambiando=changing;
            // wait for the render thread to finish the slide animation
            while(changing==100 || changing==-100);
            // Moving right leaves the old chapter in izquierda, so only derecha needs the chapter
            // after the new one; at the last chapter it repeats the chapter itself.
            if(cambiando==100) {
                if(NextChapter==app.TotalChapters) derecha=obtenFondo(NextChapter);
                else derecha=obtenFondo(NextChapter+1);
            }
            else {
                if(NextChapter==1) izquierda=obtenFondo(NextChapter);
                else izquierda=obtenFondo(NextChapter-1); }
        }
        else {
            // On a fresh load both neighbours are built; at either end the missing side repeats
            // the chapter itself, which onScroll never lets into view.
            if (NextChapter==1) {
                izquierda=obtenFondo(NextChapter);
                derecha = obtenFondo(NextChapter+1); }
            else if (NextChapter==app.TotalChapters){
                izquierda =  obtenFondo(NextChapter-1);
                derecha = obtenFondo(NextChapter); }
            else{ derecha = obtenFondo(NextChapter+1);
                izquierda = obtenFondo(NextChapter-1);
            }
        }

        x_llave=res.getDimension(R.dimen.x_llave) *factor_x;
        y_llave=res.getDimension(R.dimen.y_llave) *factor_y;
        star_big =app.GEngine.CargaBitmap(R.mipmap.star_big);
        llave=app.GEngine.CargaBitmap(R.mipmap.llave);
        masllaves=app.GEngine.CargaBitmap(R.mipmap.masllaves);

        // Centres the refill badge on the key icon; a 100 px key and a 60 px badge put it 20 px in
        // on each axis.
        x_masllaves=x_llave+(llave.getWidth()-masllaves.getWidth())/2;
        y_masllaves=y_llave+(llave.getHeight()-masllaves.getHeight())/2;
        x_txtllaves=x_llave+llave.getWidth();
        y_txtllaves=y_masllaves+masllaves.getHeight();
        n_llaves="x"+String.valueOf(app.llaves);
        // Tap area of the key icon, which opens the keys window when no keys are left.
        rect_mas_llaves=new RectF(x_llave,y_llave,x_llave+llave.getWidth(),y_llave+llave.getHeight());

        rect_drch = new Rect(0, 0, derecha.getWidth(), derecha.getHeight());
        rect_izq = new Rect(0, 0, izquierda.getWidth(), izquierda.getHeight());
        rect_fondo = new Rect(0, 0, fondo.getWidth(), fondo.getHeight());
        rect_screen = new Rect(0, 0, (int) scrw, (int) scrh);

        // Chapter 6 starts each floating item at a random alpha from 60 to 254, fading in a random
        // direction.
        if (app.Chapter==6) {
            Random semi = new Random(System.currentTimeMillis());
            for(int indice=0;indice<flotantes.size();indice++) {
                angulo[indice]=semi.nextInt(195)+60;
                dir_angulo[indice]=semi.nextBoolean();
            }
        }

        // Rebuilds the level window for a level handed over from before a restart, using the same
        // layout as a plate tap.
        if(level_select!=0) {
            level_str= res.getString(R.string.nivel)+" "+level_select;
            x_window=((int)scrw-w_window)/2;
            y_window=(int) scrh;
            efecto_flis=new Efecto(TipoEfecto.MOVER, x_window, y_window,0,0,
                    0, vely_window, (int)scrw, (int)((scrh-h_window)/2f), 100);

            w_boton=app.boton_jugarm.getWidth(orientacion); h_boton=app.boton_jugarm.getHeight(orientacion);
            x_botonjugar=x_window+(w_window-w_boton)/2;
            y_botonjugar=y_window+h_window*9/10-h_boton;
            x_botonx=x_window+w_window*13/14-app.boton_cancelar.getWidth(orientacion);
            y_botonx=y_window+h_window/14;
            x_texto=x_botonjugar-w_window/12;
            y_texto=y_window+(int)(txsz/2f)+h_window/14;
            x_ranking=x_texto-(int)(app.boton_games.get(2).getWidth()*1.2);
            y_ranking=y_texto;

            x_stars=x_texto-star_big.getWidth()/2;
            y_stars=y_window;
            estrellas=0;

            // Stars follow the score: any score gives 1; with stars2 1000 and stars3 2000, a score
            // of 1500 gives 2.
            if(app.puntos[app.Chapter-1][level_select-1]>0) estrellas=1;
            if(app.puntos[app.Chapter-1][level_select-1]>=stars2[level_select -1]) estrellas=2;
            if(app.puntos[app.Chapter-1][level_select-1]>=stars3[level_select -1]) estrellas=3;
            str_score=String.valueOf(app.puntos[app.Chapter-1][level_select-1]);
        }
    }

    /**
     * Draws one frame on the surface when it is valid, scaling up by GEngine.real_scale when that
     * exceeds 1; onTouch divides touch coordinates by the same value.
     */
    private void draw() {


        if (holder.getSurface().isValid()) {
            Canvas canvas = null;
            try {
                // If locking fails, the activity is recreated on the UI thread and the frame is
                // skipped, because canvas stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { canvas = holder.lockCanvas(); }
                else canvas=holder.lockCanvas();
            }
            catch (final Exception e) { runOnUiThread(new Runnable() { public void run() { recreate(); } }); }

            if (canvas != null) {
                if(app.GEngine.real_scale>1f) canvas.scale(app.GEngine.real_scale,app.GEngine.real_scale);

                doDraw(canvas);

                try
                {
                    // Errors from posting the frame are swallowed, so a surface lost mid-frame
                    // only drops that frame.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { holder.unlockCanvasAndPost(canvas); }
                    else holder.unlockCanvasAndPost(canvas);
                }
                catch (final Exception e) {}
            }
        }
    }

    /**
     * Paints one frame. The order is: slide animation, current chapter with plates and stars,
     * neighbour during a drag, pop-up window, baking for a chapter change, help bubbles, chapter
     * ranking button, then key counter. It also advances scrollX through the changing states.
     */
    private void doDraw(Canvas canvas) {
        // app.gana of 2 shows the under-construction screen instead, until a touch or six seconds
        // clear it.
        if(app.gana<2) {

            // Old chapter baked into izquierda slides left by vel_changing per frame while
            // derecha, the new chapter's preview, follows it in from the right.
            if (changing == 100) {
                if (scrolling) {
                    this.scrollX -= vel_changing;
                    if (this.scrollX < -scrw) {
                        this.scrollX = -scrw;
                    }
                    canvas.save();
                    canvas.translate(this.scrollX, 0);
                    canvas.drawBitmap(izquierda, rect_izq, rect_screen, backgroundPaint);
                    canvas.restore();
                    Rect target_dcha=new Rect(rect_screen);
                    target_dcha.offsetTo((int) (scrw + this.scrollX), 0);
                    canvas.drawBitmap(derecha, rect_drch, target_dcha, backgroundPaint);
                }
                else {
                    scrollX += scrw;
                    changing=-3;
                    scrolling=true;
                }
            }
            else if (changing == -100) {
                if (scrolling) {
                    this.scrollX += vel_changing;
                    if (this.scrollX > this.scrw) {
                        this.scrollX = this.scrw;
                    }
                    canvas.save();
                    canvas.translate(scrollX, 0);
                    canvas.drawBitmap(derecha, rect_drch, rect_screen, backgroundPaint);
                    canvas.restore();
                    Rect target_izq=new Rect(rect_screen);
                    target_izq.offsetTo((int) (this.scrollX - scrw), 0);
                    canvas.drawBitmap(izquierda, rect_izq, target_izq, backgroundPaint);
                }
                else {
                    scrollX -= scrw;
                    changing=3;
                    scrolling=true;
                }
            }

            // States 3 and -3 move the new chapter's offset toward 0 at the slide speed and return
            // to idle once it reaches 0.
            if (changing == 3) {
                scrollX += vel_changing;
                if (scrollX >= 0) {
                    changing = 0;
                    this.scrollX = 0;
                    scrolling = false;
                }
            }
            else if (changing == -3) {
                scrollX -= vel_changing;
                if (scrollX <= 0) {
                    changing = 0;
                    this.scrollX = 0;
                    scrolling = false;
                }
            }
            // States 2 and -2 return a short drag to 0 at the slower snap-back speed.
            if (changing == 2) {
                scrollX += vel_volviendo;
                if (scrollX >= 0) {
                    changing = 0;
                    this.scrollX = 0;
                    scrolling = false;
                } }
            else if (changing == -2) {
                scrollX -= vel_volviendo;
                if (scrollX <= 0) {
                    changing = 0;
                    this.scrollX = 0;
                    scrolling = false;
                } }

            // The current chapter is drawn in the idle, snap-back and final-slide states, but not
            // in 1, -1, 100 or -100.
            if (changing == 0 || changing ==2 || changing==-2 || changing ==3 || changing==-3) {
                boolean translated = false;
                if (this.scrolling) {
                    translated = true;
                    canvas.save();
                    canvas.translate(this.scrollX, 0);
                }

                canvas.drawBitmap(fondo, rect_fondo, rect_screen, backgroundPaint);

                // A hidden chapter shows only its question-mark background.
                if (app.Chapter>6 && app.UserChapter<7) {}
                else {
                    // pulsa and level_select change on the UI thread while this draws, so each is
                    // read once: a press of the play button turns level N into -N.
                    int pulsado = pulsa;
                    if (pulsado>0)
                    { rectPaint.setColor(color_seleccionando);
                        // r_niveles is indexed by level minus one, matching pulsa being the plate
                        // index plus one.
                        canvas.drawRect(r_niveles[pulsado -1],rectPaint); }

                    int seleccionado = level_select;
                    // 25 is the keys window, which has no plate to highlight.
                    if (seleccionado>0 && seleccionado!=25)
                    { rectPaint.setColor(color_seleccionado);
                        canvas.drawRect(r_niveles[seleccionado -1],rectPaint); }

                    if (app.Chapter!=7) {
                        for (int indice=0;indice<x_flotante.length;indice++){
                            // In chapter 5 each item is rotated about its own centre by angulo;
                            // save and restore keep the rotation from leaking to the next item.
                            if ( app.Chapter==5 ) {
                                canvas.save();
                                canvas.rotate(angulo[indice],x_flotante[indice]+flotantes.get(indice).getWidth()/2,y_flotante[indice]+flotantes.get(indice).getHeight()/2);
                            }
                            // Chapter 6 uses angulo as alpha on the shared paint; alpha is
                            // restored to 255 after the loop, since the same paint draws
                            // everything else.
                            if ( app.Chapter==6 ) backgroundPaint.setAlpha( (int)angulo[indice] );
                            canvas.drawBitmap(flotantes.get(indice), x_flotante[indice], y_flotante[indice], backgroundPaint);
                            if ( app.Chapter==5 ) canvas.restore();
                        }
                    }

                    if ( app.Chapter==6 ) backgroundPaint.setAlpha(255);

                    // Same covering and star rules as in obtenFondo, applied with ini_plc to the
                    // live positions.
                    if (app.Chapter>=app.UserChapter) {
                        for (int indice=TLevels-1;indice>ini_plc;indice--) canvas.drawBitmap(placas.get(indice),x_placa[indice],y_placa[indice],backgroundPaint);

                        if (ini_plc>0) for (int indice = 0; indice < ini_plc; indice++) {
                            if (show_questys && app.GooglePlayGame.CurrentQuest.PonEn[app.Chapter-1][indice])
                                canvas.drawBitmap(app.quest_mini, x_placa[indice] + x_questy, y_placa[indice] + y_questy, backgroundPaint);

                            canvas.drawBitmap(app.star,x_placa[indice]+incstars1,y_placa[indice]+ystars,backgroundPaint);
                            if (app.puntos[app.Chapter-1][indice]>=stars2[indice] )
                                canvas.drawBitmap(app.star,x_placa[indice]+incstars2,y_placa[indice]+ystars,backgroundPaint);
                            if (app.puntos[app.Chapter-1][indice]>=stars3[indice])
                                canvas.drawBitmap(app.star,x_placa[indice]+incstars3,y_placa[indice]+ystars,backgroundPaint);
                        }
                        // The quest marker of the open plate stays at its position from before the
                        // throw.
                        if (show_questys && ini_plc>=0 && app.GooglePlayGame.CurrentQuest.PonEn[app.Chapter-1][ini_plc])
                            canvas.drawBitmap(app.quest_mini, x_placa_antes + x_questy, y_placa_antes + y_questy, backgroundPaint);

                        // The thrown plate is drawn last, on top, at the position GameLoop copies
                        // from efecto_lanzar.
                        if(lplaca>=0) canvas.drawBitmap(placas.get(lplaca),x_placa[lplaca],y_placa[lplaca],backgroundPaint);
                    }
                    else for(int indice=0;indice<TLevels;indice++) {
                        if (show_questys && app.GooglePlayGame.CurrentQuest.PonEn[app.Chapter-1][indice])
                            canvas.drawBitmap(app.quest_mini, x_placa[indice] + x_questy, y_placa[indice] + y_questy, backgroundPaint);

                        canvas.drawBitmap(app.star,x_placa[indice]+incstars1,y_placa[indice]+ystars,backgroundPaint);
                        if (app.puntos[app.Chapter-1][indice]>=stars2[indice] )
                            canvas.drawBitmap(app.star,x_placa[indice]+incstars2,y_placa[indice]+ystars,backgroundPaint);
                        if (app.puntos[app.Chapter-1][indice]>=stars3[indice])
                            canvas.drawBitmap(app.star,x_placa[indice]+incstars3,y_placa[indice]+ystars,backgroundPaint);
                    }

                    // Dims the chapter behind an open window.
                    if (level_select!=0) canvas.drawColor(app.oscuro_color);

                    canvas.drawBitmap(title, x_title, y_title, backgroundPaint);

                }

                // translate by -scrollX cancels the earlier shift, so the neighbour is placed in
                // screen coordinates. With scrollX -300 on a 1080 px screen, derecha starts at x =
                // 780.
                if (this.scrolling && this.scrollX != 0) {
                    if (this.scrollX < 0) {
                        canvas.translate(-this.scrollX, 0);
                        Rect target_dcha=new Rect(rect_screen);
                        target_dcha.offsetTo((int) (scrw + this.scrollX), 0);
                        canvas.drawBitmap(derecha, rect_drch,target_dcha, backgroundPaint);
                    }
                    else {
                        canvas.translate(-this.scrollX, 0);
                        Rect target_izq=new Rect(rect_screen);
                        target_izq.offsetTo((int) (this.scrollX - scrw), 0);
                        canvas.drawBitmap(izquierda, rect_izq, target_izq, backgroundPaint);
                    }
                }
                // Undoes the shift only when it was applied, keeping save and restore paired.
                if (translated) { canvas.restore(); }

                if (level_select!=0) {
                    app.ajugar9.draw(canvas,new Rect(x_window,y_window,x_window+w_window,y_window+h_window),backgroundPaint);
                    canvas.drawText(level_str,x_texto,y_texto,backgroundPaint);

                    // Level windows show play and level ranking; the keys window (25 and its
                    // pressed forms -25 and -125) shows the video and full-version buttons.
                    if(level_select!=25 && level_select!=-25 && level_select!=-125) {
                        // Without keys the play button is drawn in grey, and onTouch also ignores
                        // it.
                        if (app.llaves>0) canvas.drawBitmap(app.boton_jugarm.GetBitmap(orientacion),x_botonjugar,y_botonjugar,backgroundPaint);
                        else canvas.drawBitmap(app.GEngine.toGrayscale(app.boton_jugarm.GetBitmap(orientacion)),x_botonjugar,y_botonjugar,backgroundPaint);

                        if (!app.GooglePlayGame.mGoogleApiClient.isConnected())
                            canvas.drawBitmap(app.GEngine.toGrayscale(app.boton_games.get(2)), x_ranking, y_ranking, backgroundPaint);
                        else canvas.drawBitmap(pulsa_ranking ? app.boton_games.get(3) : app.boton_games.get(2), x_ranking, y_ranking, backgroundPaint);
                    }
                    else {
                        // The video button is active only with a loaded ad that is ready and when
                        // app.check_video_10 allows it.
                        if (myIncent !=null && myIncent.isAdReadyToDisplay() && app.check_video_10())
                            canvas.drawBitmap(app.boton_video.GetBitmap(orientacion),x_botonjugar,y_botonjugar,backgroundPaint);
                        else canvas.drawBitmap(app.GEngine.toGrayscale(app.boton_video.GetBitmap(orientacion)),x_botonjugar,y_botonjugar,backgroundPaint);
                        canvas.drawBitmap(pulsa_full ? app.boton_full.GetFrame(1, orientacion) : app.boton_full.GetFrame(0, orientacion),  x_ranking, y_ranking, backgroundPaint);
                    }
                    canvas.drawBitmap(app.boton_cancelar.GetBitmap(orientacion),x_botonx,y_botonx,backgroundPaint);

                    // Score and up to three big stars, spaced sep_stars apart; the keys window
                    // uses estrellas -1 to show only the refill text.
                    if (estrellas>0) {
                        canvas.drawText(str_score,x_texto, y_texto+txsz/2f,backgroundPaint);
                        canvas.drawBitmap(star_big, x_stars, y_stars, backgroundPaint); }
                    if (estrellas>1) canvas.drawBitmap(star_big, x_stars+sep_stars,y_stars, backgroundPaint);
                    if (estrellas>2) canvas.drawBitmap(star_big, x_stars+sep_stars+sep_stars,y_stars, backgroundPaint);
                    if (estrellas==-1) canvas.drawText(str_score,x_texto, y_texto+txsz/2.0f,backgroundPaint);
                }
            }

            // bake the current chapter into the bitmap that will slide out
            if (changing == 1 || changing == -1) {
                // fondo itself becomes the outgoing bitmap, so the plates and stars are drawn
                // permanently into it. bitmaps_y_todo then loads a fresh fondo for the new
                // chapter, and the canvas scale maps screen pixels onto the bitmap's own width.
                Canvas canvas_recortado=new Canvas();
                if (changing == 1) { izquierda=fondo;
                    canvas_recortado=new Canvas(izquierda);
                    canvas_recortado.scale(izquierda.getWidth()/scrw,izquierda.getWidth()/scrw);
                }
                else if (changing == -1) { derecha=fondo;
                    canvas_recortado=new Canvas(derecha);
                    canvas_recortado.scale(derecha.getWidth()/scrw,derecha.getWidth()/scrw);
                }

                if (app.Chapter>6 && app.UserChapter<7) {}
                else {
                    if (app.Chapter!=7) {
                        for (int indice=0;indice<x_flotante.length;indice++) canvas_recortado.drawBitmap(flotantes.get(indice), x_flotante[indice], y_flotante[indice], backgroundPaint);
                    }
                    if (app.Chapter>=app.UserChapter) {
                        for (int indice=TLevels-1;indice>ini_plc;indice--) canvas_recortado.drawBitmap(placas.get(indice),x_placa[indice],y_placa[indice],backgroundPaint);
                        if (ini_plc>0) {
                            for (int indice = 0; indice < ini_plc; indice++) {
                                canvas_recortado.drawBitmap(app.star,x_placa[indice]+incstars1,y_placa[indice]+ystars,backgroundPaint);
                                if (app.puntos[app.Chapter-1][indice]>=stars2[indice] )
                                    canvas_recortado.drawBitmap(app.star,x_placa[indice]+incstars2,y_placa[indice]+ystars,backgroundPaint);
                                if (app.puntos[app.Chapter-1][indice]>=stars3[indice])
                                    canvas_recortado.drawBitmap(app.star,x_placa[indice]+incstars3,y_placa[indice]+ystars,backgroundPaint);
                            }
                            if (show_questys && app.GooglePlayGame.CurrentQuest.PonEn[app.Chapter-1][ini_plc])
                                canvas.drawBitmap(app.quest_mini, x_placa[ini_plc] + x_questy, y_placa[ini_plc] + y_questy, backgroundPaint);
                        }
                    }
                    else for(int indice=0;indice<TLevels;indice++) {
                        canvas_recortado.drawBitmap(app.star,x_placa[indice]+incstars1,y_placa[indice]+ystars,backgroundPaint);
                        if (app.puntos[app.Chapter-1][indice]>=stars2[indice] )
                            canvas_recortado.drawBitmap(app.star,x_placa[indice]+incstars2,y_placa[indice]+ystars,backgroundPaint);
                        if (app.puntos[app.Chapter-1][indice]>=stars3[indice])
                            canvas_recortado.drawBitmap(app.star,x_placa[indice]+incstars3,y_placa[indice]+ystars,backgroundPaint);
                    }

                    canvas_recortado.drawBitmap(title, x_title, y_title, backgroundPaint);
                }
                // 1 becomes 100 and -1 becomes -100, which releases the UI thread waiting in
                // onTouchEvent and starts the slide.
                changing *= 100;
            }

            // Help bubble under the chapter title, telling about the title tap, shown while
            // app.ayuda_title is set and the user has reached chapter 2.
            if(app.ayuda_title && app.UserChapter>1) {
                // The path draws a triangle the width of the title, pointing up from the top edge
                // of the box toward the title.
                Path path = new Path();
                path.rLineTo(title.getWidth(),0);
                path.rLineTo(-title.getWidth()*.5f,-app.boton_caja.get(0).getHeight() / 2);
                path.rLineTo(-title.getWidth()*.5f,app.boton_caja.get(0).getHeight() / 2);
                float y_6_cajitas=y_title+title.getHeight()+app.boton_caja.get(0).getHeight()/2;
                path.offset(x_title,y_6_cajitas);
                path.setFillType(Path.FillType.WINDING);
                int alphal;
                // Fade: alpha rises over the first half second, holds at 255 until 3.5 s, then
                // falls. At 0.25 s it is 127 and at 3.75 s it is 127; the box behind the text uses
                // three quarters of that.
                if(ayudita_tt2<0.5f) alphal=(int)(ayudita_tt2*255f/.5f);
                else if(ayudita_tt2<3.5f) alphal=255;
                else { alphal=(int)((4f-ayudita_tt2)*255f/.5f); }
                ayuditaPaint.setColor(Color.WHITE); ayuditaPaint.setAlpha((int)(alphal*.75f));
                canvas.drawRect(x_title,y_6_cajitas,x_title+title.getWidth(),y_6_cajitas+app.boton_caja.get(0).getHeight(),ayuditaPaint);
                canvas.drawPath(path,ayuditaPaint);
                ayuditaPaint.setColor(Color.BLACK); ayuditaPaint.setAlpha(alphal);
                for (int indice=0;indice<ayudita_title_Str.length;indice++) {
                    canvas.drawText(ayudita_title_Str[indice],x_title,y_6_cajitas+txsz/2*(indice+.5f),ayuditaPaint);
                }
            }

            // First-level hint beside the first plate, shown while level 1 of chapter 1 has no
            // score.
            if (app.puntos[0][0] == 0 &&app.Chapter==1) {
                Path path = new Path();
                // Triangle whose tip points left at mid-height of the box, with its base along the
                // box's left edge.
                path.rLineTo(-app.boton_caja.get(0).getWidth()*.75f,+app.boton_caja.get(0).getHeight() / 2);
                path.rLineTo(app.boton_caja.get(0).getWidth()*.75f,app.boton_caja.get(0).getHeight() / 2);
                path.rLineTo(0,-app.boton_caja.get(0).getHeight());
                float x_3er_cajitas=x_placa_antes+placas.get(0).getWidth()+app.boton_caja.get(0).getWidth()*0.75f;
                path.offset(x_3er_cajitas,y_placa_antes);
                path.setFillType(Path.FillType.WINDING);
                int alphal;
                if(ayudita_tt2<0.5f) alphal=(int)(ayudita_tt2*255f/.5f);
                else if(ayudita_tt2<3.5f) alphal=255;
                else { alphal=(int)((4f-ayudita_tt2)*255f/.5f); }
                ayuditaPaint.setColor(Color.WHITE); ayuditaPaint.setAlpha((int)(alphal*.75f));
                canvas.drawRect(x_3er_cajitas,y_placa_antes,x_3er_cajitas+app.boton_caja.get(0).getWidth()*4f,
                        y_placa_antes+app.boton_caja.get(0).getHeight(),ayuditaPaint);
                canvas.drawPath(path,ayuditaPaint);
                ayuditaPaint.setColor(Color.BLACK); ayuditaPaint.setAlpha(alphal);
                for (int indice=0;indice<ayudita_title_Str.length;indice++) {
                    canvas.drawText(ayudita_first_Str[indice],x_3er_cajitas,y_placa_antes+txsz/2*(indice+.5f),ayuditaPaint);
                }
            }

            // Keys hint beside the key icon, shown while app.ayuda_vidas is set and no keys are
            // left.
            if (app.ayuda_vidas && app.llaves==0) {
                Path path = new Path();
                path.rLineTo(-app.boton_caja.get(0).getWidth()*.75f,+app.boton_caja.get(0).getHeight() / 2);
                path.rLineTo(app.boton_caja.get(0).getWidth()*.75f,app.boton_caja.get(0).getHeight() / 2);
                path.rLineTo(0,-app.boton_caja.get(0).getHeight());
                float x_4t_cajitas=x_llave+placas.get(0).getWidth()+app.boton_caja.get(0).getWidth()*0.75f;
                path.offset(x_4t_cajitas,y_llave);
                path.setFillType(Path.FillType.WINDING);
                int alphal;
                if(ayudita_tt2<0.5f) alphal=(int)(ayudita_tt2*255f/.5f);
                else if(ayudita_tt2<3.5f) alphal=255;
                else { alphal=(int)((4f-ayudita_tt2)*255f/.5f); }
                ayuditaPaint.setColor(Color.WHITE); ayuditaPaint.setAlpha((int)(alphal*.75f));
                canvas.drawRect(x_4t_cajitas,y_llave,x_4t_cajitas+app.boton_caja.get(0).getWidth()*4f,
                        y_llave+app.boton_caja.get(0).getHeight(),ayuditaPaint);
                canvas.drawPath(path,ayuditaPaint);
                ayuditaPaint.setColor(Color.BLACK); ayuditaPaint.setAlpha(alphal);
                for (int indice=0;indice<ayudita_title_Str.length;indice++) {
                    canvas.drawText(ayudita_vidas_Str[indice],x_4t_cajitas,y_llave+txsz/2*(indice+.5f),ayuditaPaint);
                }
            }

            // Chapter ranking button, only when signed in and the user has reached this chapter.
            if(app.GooglePlayGame.mGoogleApiClient.isConnected() && app.UserChapter>=app.Chapter)
                canvas.drawBitmap(app.boton_tablacap.GetBitmap(orientacion),x_rank_cap,y_rank_cap,backgroundPaint);

            canvas.drawBitmap(llave,x_llave,y_llave,backgroundPaint);
            backgroundPaint.setFakeBoldText(true);
            canvas.drawText(n_llaves,x_txtllaves,y_txtllaves,backgroundPaint);

            // Redraws the label as a 2 px black stroke over the fill for an outline, then restores
            // the style, width, colour and bold settings of the shared paint.
            backgroundPaint.setStyle(Paint.Style.STROKE); backgroundPaint.setStrokeWidth(2);
            int Color_texto = backgroundPaint.getColor(); backgroundPaint.setColor(Color.BLACK);
            canvas.drawText(n_llaves,x_txtllaves,y_txtllaves,backgroundPaint);
            backgroundPaint.setStyle(Paint.Style.FILL); backgroundPaint.setStrokeWidth(1);
            backgroundPaint.setColor(Color_texto);
            backgroundPaint.setFakeBoldText(false);

            // Badge on the key icon showing that more keys can be got; it matches the tap area in
            // rect_mas_llaves.
            if(app.llaves==0) canvas.drawBitmap(masllaves,x_masllaves,y_masllaves,backgroundPaint);


        }

        else {
            canvas.drawBitmap(underconstruction, (scrw-underconstruction.getWidth())/2,(scrh-underconstruction.getHeight())/2, backgroundPaint);
            canvas.drawText(under, 20, (scrh+underconstruction.getHeight())/2+(int)backgroundPaint.getTextSize()*2,backgroundPaint);
        }
    }

    /**
     * Ignored until loading ends. Back with a window open closes it without passing the key on.
     * Otherwise it marks the navigation as deliberate, so onPause neither pauses music nor saves,
     * and leaves the rest to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { if(ls_ini == null || !ls_ini.acabo) return false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(level_select>0) {
                level_select =0;
                return false;
            }

            app.changing_activity=true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onDown(MotionEvent e) { return false; }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }

    /**
     * Drags the chapter view sideways while nothing is pressed and no window is open; a drag after
     * pressing a plate or the title is handled separately.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { if(ls_ini == null || !ls_ini.acabo) return false;

        if(pulsa_rank_cap || pulsa_title) return false;

        // The new offset follows the finger, cannot reveal a neighbour past the first or last
        // chapter, and is kept within one screen width. For example, -1000 minus a distanceX of
        // 200 gives -1200, clamped to -1080.
        if (pulsa==0 && level_select==0 && !pulsa_rank_cap) {
            float sx = scrollX - distanceX;
            if (app.Chapter==1 && sx>0) sx=0;
            if (app.Chapter==app.TotalChapters && sx<0) sx=0;

            if (sx < -scrw) {
                sx = -scrw; scrollX=sx; }
            else if (sx > scrw) {
                sx = scrw; scrollX=sx; }
            scrollX = sx;

            scrolling=true;
            return true;
        }

        // A drag that starts on a plate or the title drops that pending press, so its release does
        // nothing.
        if (pulsa!=0 || pulsa_title) {
            if(Math.abs(distanceX)>-(app.min_fall[orientacion]*5)) {
                pulsa=0; pulsa_title=false; }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) { }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {  return false; }

    /**
     * Gets only events the surface did not consume. Releasing a drag past half the screen width
     * changes chapter; a shorter one snaps back. Other events feed the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {  if(ls_ini == null || !ls_ini.acabo) return false;

        if(e.getActionMasked() == MotionEvent.ACTION_UP && scrolling) {
            // With scrw 1080, a release at -700 moves to the next chapter, while a release at -400
            // sets state 2 and snaps back.
            if (Math.abs(this.scrollX) > scrw / 2) {
                if (this.scrollX < 0) { NextChapter++; changing = 1; }
                else {NextChapter--; changing = -1; }
                // Clears any plate throw, since its positions belong to the chapter being left.
                lplaca=-1;
                // wait until the render thread has captured the current chapter
                while (Math.abs(changing)< 100) ;
                // Rebuilds the new chapter on the UI thread while the render thread slides the
                // baked old chapter out.
                bitmaps_y_todo();
            }
            else changing = this.scrollX < 0 ? 2 : -2;
            return true;
        }

        gDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    /**
     * Resets the saved score to 0, then starts the game activity for the level already stored in
     * app.nivel.
     */
    private void beginPlayingGame() {
        app.saveScore(0);
        startActivity(new Intent(this, Juego.class));
    }

    /**
     * Handles plate, button, title and key-icon presses. Returning true on a DOWN keeps the rest
     * of that gesture on the surface, so only gestures that start on empty space or a locked plate
     * can scroll. Releases act on the state left by the DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) { if(ls_ini == null || !ls_ini.acabo) return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch dismisses the under-construction screen at once.
            if (app.gana==2) app.gana=0;
            // Touch coordinates are divided by the same real_scale that draw applies to the
            // canvas.
            float x_ta = event.getX()/app.GEngine.real_scale;
            float y_ta = event.getY()/app.GEngine.real_scale;

            // While a window is open every DOWN is consumed, so the chapter cannot scroll behind
            // it.
            if(level_select!=0 ) {
                if( x_ta > x_botonjugar && (x_ta < x_botonjugar+w_boton)
                        && y_ta > y_botonjugar && y_ta < (y_botonjugar+h_boton) ) {

                    // In the keys window the same button area is the video button.
                    if(level_select==25) {
                        if (myIncent !=null && myIncent.isAdReadyToDisplay() && app.check_video_10()) {
                            app.boton_video.setFrame(1);
                            app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1f);
                            // Negating the code marks the button as pressed; the release then acts
                            // on it.
                            level_select =- level_select;
                        }
                    }
                    else {
                        // Play needs at least one key; otherwise the press does nothing.
                        if (app.llaves > 0) {
                            app.boton_jugarm.setFrame(1);
                            app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1f);
                            level_select = -level_select;
                        }
                    }
                }
                // Cancel is recorded as -125 from the keys window and -100 from a level window;
                // the release then closes the window.
                if( x_ta > x_botonx && (x_ta < x_botonx+app.boton_cancelar.getWidth(orientacion))
                        && y_ta > y_botonx && y_ta < (y_botonx+app.boton_cancelar.getHeight(orientacion)) ) {
                    app.boton_cancelar.setFrame(1);
                    app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1f);
                    if (level_select==25) level_select =-125;
                    else level_select =-100;
                }

                // Level ranking only in a level window and while signed in.
                if(x_ta>x_ranking && x_ta<(x_ranking+app.boton_games.get(2).getWidth())
                        && y_ta > y_ranking && y_ta < (y_ranking+app.boton_games.get(2).getHeight())) {
                    if(app.GooglePlayGame.mGoogleApiClient.isConnected()) { if(level_select!=25) {
                        app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1f);
                        pulsa_ranking=true;
                    } }

                }
                // The full-version button shares the ranking position and acts only in the keys
                // window.
                if( x_ta > x_ranking && (x_ta < x_ranking+app.boton_full.getWidth(orientacion))
                        && y_ta > y_ranking && y_ta < (y_ranking+app.boton_full.getHeight(orientacion))) {
                    if (level_select==25) {
                        app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1f);
                        pulsa_full =true;
                    }
                }
                return true;
            }
            else {
                // Chapter ranking button, with the same sign-in and progress conditions under
                // which it is drawn.
                if(x_ta > x_rank_cap && x_ta <(x_rank_cap+app.boton_tablacap.getWidth(orientacion))
                        && y_ta > y_rank_cap && y_ta < (y_rank_cap+app.boton_tablacap.getHeight(orientacion)))
                    if(app.GooglePlayGame.mGoogleApiClient.isConnected())
                        if(app.UserChapter>=app.Chapter) {
                            app.boton_tablacap.setFrame(1);
                            app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1f);
                            pulsa_rank_cap =true;
                            return true;
                        }

                // The key icon opens the keys window only when no keys are left. Its layout
                // differs from a level window: the play area shifts right and the full-version
                // button sits level with it.
                if(app.llaves==0 &&rect_mas_llaves.contains(x_ta,y_ta)) {
                    app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1f);
                    x_window=((int)scrw-w_window)/2;
                    y_window=(int) scrh;
                    efecto_flis=new Efecto(TipoEfecto.MOVER, x_window, y_window,0,0,
                            0, vely_window, (int)scrw, (int)((scrh-h_window)/2f), 100);

                    w_boton=app.boton_jugarm.getWidth(orientacion); h_boton=app.boton_jugarm.getHeight(orientacion);
                    x_botonjugar=x_window+(w_window-w_boton)/2+app.boton_jugarm.getWidth(orientacion)/3;
                    y_botonjugar=y_window+h_window*9/10-h_boton;
                    x_botonx=x_window+w_window*13/14-app.boton_cancelar.getWidth(orientacion);
                    y_botonx=y_window+h_window/14;
                    x_texto=x_window+(w_window-w_boton)/2-w_window/5;
                    y_texto=y_window+(int)(txsz/2f)+h_window/14;
                    x_ranking=x_botonjugar-(int)(app.boton_full.getWidth(orientacion)*1.2);
                    y_ranking=y_botonjugar;

                    // Refill text built from app.checkea_rellena, shown as the minutes figure.
                    str_score= "+1 "+ res.getString(R.string.en) + " "+ String.valueOf(app.checkea_rellena()) + " "+res.getString(R.string.minutos);
                    estrellas=-1;
                    // pulsa -1 marks the key-icon press; the release opens window 25.
                    pulsa=-1;
                    return true;
                }

                // Title taps count only once the user has reached chapter 2, with the key icon not
                // pressed and the chapter ranking not held.
                if(x_ta>x_title && x_ta<(x_title+title.getWidth()) &&
                        y_ta> y_title && y_ta< (y_title+title.getHeight())
                        && app.UserChapter>1 && pulsa!=-1 && !pulsa_rank_cap) {
                    // Keeps the two slots alternating: the third tap overwrites slot 0.
                    if(titlecliqued>1) titlecliqued=0;

                    millis_title[titlecliqued]=System.currentTimeMillis();
                    titlecliqued++;
                    pulsa_title=true;
                    return true;
                }

                // Only plates below hasta_ultimo can be chosen. In the current chapter that is up
                // to the open level, so with UserLevel 3 plates 0 to 3 can be picked; a passed
                // chapter allows all plates and a later one none.
                int hasta_ultimo;
                if(app.Chapter==app.UserChapter) hasta_ultimo=app.UserLevel+1;
                else {
                    if(app.Chapter<app.UserChapter) hasta_ultimo=TLevels;
                    else hasta_ultimo=0;
                }
                for(int i=0; i<TLevels; i++) {
                    if(r_niveles[i].contains((int)x_ta,(int)y_ta)) {
                        if(i<hasta_ultimo) {
                            app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1f);
                            x_window=((int)scrw-w_window)/2;
                            y_window=(int) scrh;
                            efecto_flis=new Efecto(TipoEfecto.MOVER, x_window, y_window,0,0,
                                    0, vely_window, (int)scrw, (int)((scrh-h_window)/2f), 100);

                            w_boton=app.boton_jugarm.getWidth(orientacion); h_boton=app.boton_jugarm.getHeight(orientacion);
                            x_botonjugar=x_window+(w_window-w_boton)/2;
                            y_botonjugar=y_window+h_window*9/10-h_boton;
                            x_botonx=x_window+w_window*13/14-app.boton_cancelar.getWidth(orientacion);
                            y_botonx=y_window+h_window/14;
                            x_texto=x_botonjugar-w_window/12;
                            y_texto=y_window+(int)(txsz/2f)+h_window/14;
                            x_ranking=x_texto-(int)(app.boton_games.get(2).getWidth()*1.2);
                            y_ranking=y_texto;

                            x_stars=x_texto-star_big.getWidth()/2;
                            // Window layout is set for a window starting off the bottom of the
                            // screen; GameLoop recomputes the y values as it slides up.
                            y_stars=y_texto+h_window/6+h_window/25;
                            estrellas=0;

                            if(app.puntos[app.Chapter-1][i]>0) estrellas=1;
                            if(app.puntos[app.Chapter-1][i]>=stars2[i] ) estrellas=2;
                            if(app.puntos[app.Chapter-1][i]>=stars3[i]) estrellas=3;
                            str_score=String.valueOf(app.puntos[app.Chapter-1][i]);
                            // Highlights the plate; the window opens only on release.
                            pulsa= i+1;
                            return true;
                        }
                        else {
                            // A locked plate plays a tap sound and lets the event through, so a
                            // drag starting there can still scroll.
                            pulsa =0;
                            app.sp.play(app.sp_toque, app.vol_audio, app.vol_audio, 0, 0, 1f);
                            return false;
                        }
                    }
                }

            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if(pulsa_title && !scrolling) {
                pulsa_title=false;
                // two taps on the title within 800 ms open the chapter selector
                if( millis_title[1]>millis_title[0]) {
                    // With taps at 1000 ms and 1500 ms the gap is 500, under 800, so the chapter
                    // selector opens. A single first tap compares against an empty slot and the
                    // gap is far larger.
                    if((millis_title[1]-millis_title[0])<800) {
                        if(app.ayuda_title) {
                            app.ayuda_title=false; app.savePreferences(); }
                        app.changing_activity=true;
                        // Stops drawing before the chapter selector takes over; changing_activity
                        // keeps onPause from saving.
                        gameLoop.safeStop();
                        startActivity(new Intent(this, ChapterSelector.class));
                    }
                }
                else {
                    if((millis_title[0]-millis_title[1])<800) {
                        if(app.ayuda_title) {
                            app.ayuda_title=false;
                            app.savePreferences(); }
                        app.changing_activity=true;
                        gameLoop.safeStop();
                        startActivity(new Intent(this, ChapterSelector.class));
                    }
                }
                return true;
            }
            // Releasing a pressed plate opens its window, which GameLoop then slides up.
            if(pulsa>0) {
                level_str= res.getString(R.string.nivel)+" "+pulsa;
                int nivel =pulsa;
                pulsa=0;
                level_select =nivel;
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1f);
                return true;
            }
            // Opens the chapter leaderboard and marks the navigation as deliberate.
            if(pulsa_rank_cap) {
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1f);
                app.boton_tablacap.setFrame(0);
                pulsa_rank_cap =false;
                app.changing_activity=true;
                app.GooglePlayGame.RankingCap(app.Chapter);
                return true;
            }
            // Opens the leaderboard of the level whose window is open.
            if(pulsa_ranking) {
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1f);
                pulsa_ranking =false;
                app.changing_activity=true;
                app.GooglePlayGame.RankingNivel(app.Chapter,level_select);
                return true;
            }
            // Opens the full version's store listing through a market URI, falling back to the web
            // listing when no app handles that scheme.
            if(pulsa_full) {
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1f);
                pulsa_full=false;
                try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"dfs.colfix"))); }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+"dfs.colfix"))); }
                return true;
            }

            // Opens the keys window and turns off the keys hint for good.
            if(pulsa ==-1) {
                pulsa=0;
                level_str=" ";
                level_select =25;
                app.ayuda_vidas=false; app.savePreferences();
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1f);
                return true;
            }

            // A negative code here is a released window button; -100 and -125 are cancels and are
            // handled after this block.
            if(level_select <0) {
                if(level_select!=-100 && level_select!=-125) {
                    app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1f);
                    // The video button shows the rewarded ad when ready, then closes the window at
                    // once.
                    if(level_select ==-25) {
                        app.boton_video.setFrame(0);
                        if (myIncent.isAdReadyToDisplay())
                            myIncent.show(this, new AppLovinAdRewardListener() {
                                @Override
                                public void userRewardVerified(AppLovinAd ad, Map response) {
                                    // A verified reward sets the key count to 1 and saves the time
                                    // through app.time_video_save.
                                    app.llaves=1;
                                    n_llaves ="x"+String.valueOf(app.llaves);
                                    app.time_video_save();
                                }
                                @Override
                                public void userOverQuota(AppLovinAd ad, Map response) {}
                                @Override
                                public void userRewardRejected(AppLovinAd ad, Map response) {}
                                @Override
                                public void validationRequestFailed(AppLovinAd ad, int errorCode) {}
                                @Override
                                public void userDeclinedToViewAd(AppLovinAd ad) { }
                            }, null, new AppLovinAdDisplayListener() {
                                @Override
                                public void adDisplayed(AppLovinAd appLovinAd) {}
                                @Override
                                public void adHidden(AppLovinAd appLovinAd) {
                                    // Once the ad is hidden, myIncent ends up null, so the video
                                    // button stays grey until a later load preloads another.
                                    myIncent = AppLovinIncentivizedInterstitial.create(app.getApplicationContext());
                                    myIncent.dismiss();
                                    myIncent = null;
                                }
                            }, new AppLovinAdClickListener() {
                                @Override
                                public void adClicked(AppLovinAd ad) {
                                    // A click on the ad sets the key count to 5.
                                    app.llaves=5;
                                    n_llaves ="x"+String.valueOf(app.llaves);
                                    app.time_video_save();
                                }
                            });
                        level_select=0;
                    }
                    else {
                        // Play: spends a key, stores the level and its star thresholds in app,
                        // stops drawing and starts the game.
                        app.boton_jugarm.setFrame(0);

                        // Spending from a full count of 5 also saves a time through
                        // app.time_gasta_save before the decrement.
                        if(app.llaves==5) app.time_gasta_save();
                        app.llaves--;

                        app.changing_activity=true;
                        // The stored code is -N, so negating it gives the level number N.
                        app.nivel=-level_select;
                        app.Musica.pause();
                        level_select =0;
                        app.jugando=false; app.score=0;

                        app.stars2=stars2[app.nivel-1];
                        app.stars3=stars3[app.nivel-1];

                        gameLoop.safeStop();
                        app.n_jugadas++;
                        beginPlayingGame();
                    }
                    return true;
                }

                // Cancel from either window closes it.
                app.boton_cancelar.setFrame(0);
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1f);
                level_select =0;
                return true;
            }
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * Loads the chapter off the UI thread. It shows a spinner while loading, builds the chapter,
     * stops the spinner, sets acabo so input is accepted, and starts GameLoop. It may also queue
     * an interstitial.
     */
    private class LS_ini extends Thread {
        boolean acabo=false;
        @Override
        public void run() {
            LS_paint grafico = new LS_paint();
            // The spinner runs only when app.checkLS reports it is needed; grafico is created
            // either way and stopping it is harmless when it never started.
            if(app.checkLS()) grafico.start();
            app.CargaSiNecesario(0);

            // Chapter ranking button at the top right, 10% of its width in from the edge.
            x_rank_cap=(int)(scrw-app.boton_tablacap.getWidth(orientacion)*1.1);
            y_rank_cap=app.boton_tablacap.getHeight(orientacion)/10;

            // Under-construction art is loaded only when that screen will be shown.
            if(app.gana==2) {
                underconstruction =app.GEngine.CargaBitmap(R.mipmap.underconstruction);
                under=res.getString(R.string.under);
            }
            // Keeps app.Chapter within the chapters that exist before bitmaps_y_todo uses it.
            if(app.Chapter>app.TotalChapters) {app.Chapter=app.TotalChapters;}

            if (app.star==null)
                app.star=app.GEngine.CargaBitmap(R.mipmap.star);

            app.first_home=true;

            // A rewarded video is preloaded only when the user has no keys left.
            if(app.llaves==0) {
                myIncent = AppLovinIncentivizedInterstitial.create(app.getApplicationContext());
                myIncent.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                    }
                    @Override
                    public void failedToReceiveAd(int errorCode) {
                    }
                });
            }

            NextChapter =app.Chapter;
            bitmaps_y_todo();
            // Coming back with app.gana 1, the chapter starts a full screen to the right and snaps
            // back into place through state -2.
            if(app.gana==1) {
                scrollX = scrw; scrolling = true;
                changing = -2; app.gana=0;
            }

            if(app.GooglePlayGame.mGoogleApiClient.isConnected()) {
                LinearLayout l = (LinearLayout) findViewById(R.id.layout_fondo);
                app.GooglePlayGame.setView(l); }

            // The two achievement increments run only while app.jugo_ya is false; setting it first
            // keeps them from repeating.
            if (!app.jugo_ya) {
                app.jugo_ya=true;
                app.GooglePlayGame.incrementaLogro(R.string.achievement_i_like_it, 1);
                app.GooglePlayGame.incrementaLogro(R.string.achievement_i_love_it, 1); }

            // Input is allowed before the spinner has drawn its last frame; the wait below keeps
            // the spinner and GameLoop from drawing at the same time.
            grafico.safeStop();
            acabo=true;

            // wait until the loading animation has stopped drawing
            while (grafico.pintando) { }

            gameLoop= new GameLoop();
            // If the surface went while loading, no loop is started; the next surfaceCreated
            // loads again.
            if (holder.getSurface().isValid()) gameLoop.start();
            // After three or more plays, an interstitial is requested; receiving it resets the
            // count and shows it.
            if (app.n_jugadas >= 3)
                AppLovinSdk.getInstance( app.getApplicationContext() ).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        AppLovinInterstitialAdDialog appLovinInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(app.getApplicationContext()), app.getApplicationContext());
                        loadedAd=ad;
                        app.n_jugadas=0;
                        appLovinInterstitialAd.showAndRender(loadedAd);
                    }
                    @Override
                    public void failedToReceiveAd(int errorCode) {
                    }
                });
            this.interrupt();
        }
    }

    /**
     * Draws the loading spinner, two concentric rings with a highlight orbiting inside the outer
     * one, until safeStop clears running; pintando tells LS_ini when the last frame has ended.
     */
    private class LS_paint extends Thread {
        private volatile long millis = System.currentTimeMillis();
        private volatile float delta_t;
        private float angle=0;
        private volatile boolean running = true;
        private volatile boolean pintando=false;

        @Override
        public void run() {
            pintando=true;
            while (running) {
                delta_t=System.currentTimeMillis()-millis;
                millis=System.currentTimeMillis();
                // The highlight turns delta/5 degrees per frame, 200 degrees a second; a 16 ms
                // frame adds 3.2. Gaps of 100 ms or more add nothing.
                if(delta_t<100f) angle+=delta_t/5f;

                Canvas canvas = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { canvas = holder.lockCanvas(); }
                    else canvas=holder.lockCanvas();
                    if (canvas != null) {
                        float w_actual=app.GEngine.w_actual;
                        float h_actual=app.GEngine.h_actual;
                        Paint p=new Paint();
                        canvas.drawColor(Color.BLACK);
                        // Squeezes the drawing to 75% width about the centre, so the circles show
                        // as ellipses.
                        canvas.scale(0.75f,1f,w_actual/2,h_actual/2);
                        p.setStyle(Paint.Style.FILL_AND_STROKE);
                        float radius;
                        // Radius is a third of the shorter side, the width in portrait and the
                        // height in landscape.
                        if(orientacion==0) radius=w_actual/3f;
                        else radius=h_actual/3f;
                        p.setColor(0x80C1272D);
                        canvas.drawCircle(w_actual/2,h_actual/2,radius,p);
                        p.setColor(0xFFC1272D);
                        canvas.drawCircle(w_actual/2,h_actual/2,(float)(0.98*radius),p);
                        p.setColor(0x70000000);
                        canvas.drawCircle(w_actual/2,h_actual/2,radius/2,p);
                        p.setColor(0xFF000000);
                        canvas.drawCircle(w_actual/2,h_actual/2,(float)(0.98*(radius/2)),p);

                        // Only the highlight is rotated, about the centre, on a circle three
                        // quarters of the radius out.
                        canvas.rotate(angle, w_actual/2, h_actual/2);
                        RadialGradient shader = new RadialGradient(w_actual/2, h_actual/2-(3*radius/4), radius/8, 0xC0FFFFFF, 0xFFFFFF, Shader.TileMode.MIRROR);
                        p.setShader(shader);
                        canvas.drawCircle(w_actual/2,h_actual/2-(3*radius/4),radius/8,p);
                        p.setShader(null);

                        p.setColor(0xC0FFFFFF);
                        canvas.drawCircle(w_actual/2,h_actual/2-(3*radius/4),(float)(0.65*(radius/8)),p);
                    }
                }
                finally {
                    // The canvas is posted in finally, so a failure while drawing still releases
                    // the surface.
                    if (canvas != null) {
                        try
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                surface.getHolder().unlockCanvasAndPost(canvas);
                            }
                            else
                                surface.getHolder().unlockCanvasAndPost(canvas);
                        }
                        catch (final Exception e) { }
                    }
                }
            }
            pintando=false;
            this.interrupt();
        }

        public void safeStop()
        { running = false; }
    }

    /**
     * Frame loop: measures frame time and fps, advances the throw, floating items, window slide
     * and hint timers, then draws, until safeStop clears running. pintando lets onPause and
     * surfaceDestroyed wait for the last frame.
     */
    private class GameLoop extends Thread {
        private volatile float delta_t, ft, tiempot, tiempoUnder=0;
        private volatile long millis;
        private volatile boolean running = true;
        private volatile boolean scroll_interno=false;
        private volatile boolean pintando=false;

        @Override
        public void run() {

            pintando=true;
            while (running) {
                millis = System.currentTimeMillis();
                delta_t = millis - lasttime;
                tiempot += delta_t;
                ft += 1;
                // Once a second of frames has built up, fps is frames times 1000 over the elapsed
                // ms; 58 frames in 1000 ms gives 58.
                if (tiempot >= 1000f) {
                    fps=ft*1000f/tiempot;
                    ft=0;tiempot=0;

                    // Refreshes the key label once a second while the count is below 5 and
                    // app.checkea_rellena returns 0.
                    if(app.llaves<5 && app.checkea_rellena()==0) n_llaves ="x"+String.valueOf(app.llaves);
                }

                // Every update below runs only when the frame gap is under app.ms_freeze, so a
                // long stall, as after a resume, causes no jump. Here the under-construction
                // screen clears after six seconds.
                if (app.gana==2 && delta_t<app.ms_freeze) {
                    tiempoUnder+=delta_t;
                    if (tiempoUnder>=6000) {
                        tiempoUnder=0;
                        app.gana=0;
                    }
                }

                // Advances the plate throw: a result of 1 plays the launch sound, 0 copies the
                // effect's position into the thrown plate, and -1 ends the throw with the drop
                // sound.
                if (delta_t < app.ms_freeze && lplaca>=0 && !scroll_interno) {
                    int valor = efecto_lanzar.Aplica(delta_t); int indx=lplaca;
                    switch (valor) {
                        case -1:
                            lplaca=-1;
                            app.sp.play(app.sp_placa_drop, app.vol_audio, app.vol_audio, 0, 0, 1f);
                            break;
                        case 0 :
                            x_placa[indx]=efecto_lanzar.x;  y_placa[indx]=efecto_lanzar.y;
                            break;
                        case 1 :
                            app.sp.play(app.sp_placa_launch, app.vol_audio, app.vol_audio, 0, 0, 1f);
                            break;
                    }
                }

                // Floating items move only while no chapter slide or snap-back is running.
                if (delta_t < app.ms_freeze && changing == 0) {
                    for (int indice=0;indice<x_flotante.length;indice++) {
                        efecto_flotante[indice].Aplica(delta_t);
                        x_flotante[indice]= efecto_flotante[indice].x;
                        y_flotante[indice]= efecto_flotante[indice].y;
                        if ( app.Chapter==5 ) {
                            if(dir_angulo[indice]) {
                                // Swing speed grows with the item index: item 0 turns 15 degrees a
                                // second (0.24 in a 16 ms frame) and reverses past 45 or -45.
                                angulo[indice]+=(indice+1)*15*delta_t/1000;
                                if(angulo[indice]>45) dir_angulo[indice]=false;
                            }
                            else {
                                angulo[indice]-=(indice+1)*15*delta_t/1000;
                                if(angulo[indice]<-45) dir_angulo[indice]=true;
                            }
                        }
                        if ( app.Chapter==6 ) {
                            if(dir_angulo[indice]) {
                                // Alpha changes by delta/15 per frame, about 1.07 in 16 ms,
                                // bouncing between 60 and 255.
                                angulo[indice]+=delta_t/15.0f;
                                if(angulo[indice]>255f){angulo[indice]=255f; dir_angulo[indice]=false;}
                            }
                            else {
                                angulo[indice]-=delta_t/15.0f;
                                if(angulo[indice]<60f){angulo[indice]=60f; dir_angulo[indice]=true;}
                            }
                        }
                    } }

                // Slides the window up through efecto_flis and derives every button's y from its
                // current top; a result of 1 plays the swoosh sound.
                if (delta_t < app.ms_freeze && level_select!=0) {
                    int valor=efecto_flis.Aplica(delta_t);
                    if(valor==1) app.sp.play(app.sp_fiu, app.vol_audio, app.vol_audio, 0, 0, 1f);

                    y_window=efecto_flis.y;
                    // The play button's bottom sits at 18/19 of the window height; with h_window
                    // 600 that is 568 px below the top.
                    y_botonjugar=y_window+h_window*18/19-app.boton_jugarm.getHeight(orientacion);
                    y_botonx=y_window+h_window/14;
                    y_texto=y_window+(int)(txsz/2f)+h_window/14;
                    y_stars=y_texto+h_window/6+h_window/25;
                    sep_stars=w_window/4;
                    // Level windows put ranking on the text row; the keys window puts the
                    // full-version button on the play row.
                    y_ranking = (level_select!=25 && level_select!=-125 && level_select!=-25) ? y_texto : y_botonjugar;
                }
                // The title hint runs four seconds and then is switched off and saved, so it never
                // shows again.
                if (delta_t < app.ms_freeze && app.ayuda_title && app.UserChapter>1) {
                    ayudita_tt2+=delta_t/1000f;
                    if(ayudita_tt2>=4) { app.ayuda_title=false; app.savePreferences(); }
                }
                // The first-level hint holds at four seconds, where its alpha is 0, until level 1
                // gets a score.
                if (delta_t < app.ms_freeze && app.puntos[0][0]==0 && app.Chapter==1) {
                    ayudita_tt2+=delta_t/1000f;
                    if(ayudita_tt2>=4) ayudita_tt2=4.0f;
                }

                // The keys hint is cleared after four seconds, but not saved here.
                if (delta_t < app.ms_freeze && app.ayuda_vidas && app.llaves==0) {
                    ayudita_tt2+=delta_t/1000f;
                    if(ayudita_tt2>=4) app.ayuda_vidas=false;
                }

                // Set before drawing, so the time spent in draw counts toward the next frame's
                // delta.
                lasttime = millis;

                draw();
            }
            pintando=false;
            this.interrupt();
        }

        public void safeStop()
        { running = false; }
    }
}
