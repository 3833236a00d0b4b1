package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import java.util.Random;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener{
    private J_ini j_ini;
    private GameLoop gameLoop;
    private SurfaceHolder holder;
    private SurfaceView surface;
    private int vely_window;
    private float scrw, scrh;
    private RectF pantalla;
    private int orientacion;
    private float factor_y, factor_x;
    private int h_win_pause, w_win_pause, x_window, y_window, y_boton_si, y_botonx, y_texto;
    private int y_audio, y_music;
    private Resources res;
    private Efecto efecto_flis;
    private GestureDetector gDetector;
    private String chapter_letter, nivel_letter;
    private float txt_score;
    private float txsz;
    private float scrolling = 0; //lo usamos para control de distancia del arrastre de pantalla
    private float v_scroll = 0;
    private float sep_objetivos;
    private float x_score, y_score;
    private float x_objetivos, y_objetivos;
    private float x_clock, y_clock;
    private float x_lluvia, y_lluvia, x_ascensor, y_ascensor;
    private Rect rect_barra_lluvia, rect_barra_ascensor;
    private float dx, dy;
    private volatile int booster_but_push;
    private boolean puede_mover;//permite el movimiento lateral mientras paso_ay > 0
    private MyApplication app;
    private Bitmap fondo;
    private Random RandGame;


    @Override
    protected void onPause() {
        super.onPause();
        // When changing_activity is set, the pause comes from moving to another screen of the
        // game, so the loop, music and save are left alone and the flag is consumed for the next
        // pause.
        if(!app.changing_activity) {
            // acabo is cleared so key and scroll handlers ignore input until J_ini finishes again.
            j_ini.acabo = false;
            if(gameLoop != null)
                gameLoop.safeStop();

            if(app.GameMusic != null) app.GameMusic.pause();

            app.saveJ();

        }
        else
            app.changing_activity = false;

        // Hiding the surface triggers surfaceDestroyed; onResume shows it again, which recreates
        // it and starts a new J_ini.
        if(surface != null) surface.setVisibility(View.GONE);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Graphics metrics are recalculated on every resume because screen size may have changed
        // (for example after rotation).
        app = MyApplication.getInstance();
        if(app.GEngine == null){
            app.GEngine = new Graficos(app);
            app.GEngine.Calculate();
        }

        else
            app.GEngine.Calculate();

        scrw = app.GEngine.scrw;
        scrh = app.GEngine.scrh;
        factor_x = app.GEngine.scaleWidth;
        factor_y = app.GEngine.scaleHeight;

        // dx and dy center the scaled play area inside the physical screen, e.g. screen width 1080
        // with w_actual 960 gives dx = 60.
        dx = (app.GEngine.getScreenWidth() - app.GEngine.w_actual)/2.0f;
        dy = (app.GEngine.getScreenHeight() - app.GEngine.h_actual)/2.0f;

        //seleccionamos orientación para el display segun las medidas.
        if(scrh > scrw)
            orientacion = 0;
        else
            orientacion = 1;

        if (res == null) res = getResources();
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.height = (int) app.GEngine.h_actual;
        params.width = (int) app.GEngine.w_actual;
        rl.setLayoutParams(params);
        RandGame = new Random(System.currentTimeMillis());
        if(app.GooglePlayGame == null){
            app.GooglePlayGame = new GGame(app);
        }

        app.GooglePlayGame.setActivity(this);

        // CrearAPI must create mGoogleApiClient here, since the next line dereferences it without
        // a null check.
        if(app.GooglePlayGame.mGoogleApiClient == null) app.GooglePlayGame.CrearAPI(rl);


        if(app.GooglePlayGame.mGoogleApiClient.isConnected()){
            app.GooglePlayGame.setView(rl);

            app.GooglePlayGame.CurrentQuest.jugando = false;

            // Chapter and nivel are 1-based, hence the -1 when indexing PonEn.
            if(app.GooglePlayGame.CurrentQuest.PonEn[app.Chapter-1][app.nivel-1]){
                app.GooglePlayGame.CurrentQuest.jugando = true;
                // The pending flag is consumed and persisted so the quest is marked as being
                // played only once.
                app.GooglePlayGame.CurrentQuest.PonEn[app.Chapter-1][app.nivel-1] = false;
                app.GooglePlayGame.grabaEstadoQuest();
            }
        }

        //Mostramos el SurfaceView
        surface = (SurfaceView) findViewById(R.id.juego_surface);
        surface.setVisibility(View.VISIBLE);
        // The surface is drawn on top of the window with a translucent format so the background
        // bitmap set on layout_fondo shows through undrawn pixels.
        surface.setZOrderOnTop(true);
        holder = surface.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        surface.setOnTouchListener(this);
        gDetector = new GestureDetector(this,this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        j_ini = new J_ini();
        j_ini.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The wait below sits in finally so gameLoop is cleared even if safeStop throws.
        int i;

        try {
            if(gameLoop != null)
                gameLoop.safeStop();

        } finally {

            // Busy-wait until the loop's pintando flag clears, so the surface is not released
            // mid-draw; the counter only restarts the spin every 10000 checks and never gives up,
            // so this blocks the UI thread for as long as pintando stays true.
            if(gameLoop!= null) {
                //si esta pintando esperamos; el contador se reinicia cada 10000 vueltas.
                espera:
                while (true) {
                    i = 0;
                    while (gameLoop.pintando) {
                        i++;
                        if (i > 10000) continue espera;
                    }
                    break;
                }

            }

            // Dropping the reference makes the next surfaceCreated start from a fresh J_ini rather
            // than reuse this loop.
            gameLoop = null;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Input is ignored until J_ini has finished initialising.
        if(!j_ini.acabo) return false;

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(app.jugando2){
                if(app.pausando == 0){

                    if(app.seleccionando_pantalla == 0){

                        //Salida
                        w_win_pause = (int) (res.getDimension(R.dimen.w_wind_salir) * factor_x); // w_wind_salir para Salir
                        h_win_pause = (int) (res.getDimension(R.dimen.h_wind_salir) * factor_y);  // h_wind_salir para Salir

                        x_window = ((int) scrw - w_win_pause) / 2;

                        // The exit window starts just below the screen and is slid up to the
                        // vertical center by the MOVER effect.
                        y_window = (int) scrh; //salimos desplegando

                        //Dejamos igualados como punto inicial.
                        y_boton_si = y_window;
                        y_botonx = y_window;
                        y_texto = y_window;
                        y_audio = y_window;
                        y_music = y_window;

                        efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int) scrh, 0, 0, 0, vely_window, (int) scrw, (((int) scrh) - h_win_pause) / 2, 100);
                        app.msg_wind = res.getString(R.string.salir_title);
                        app.pausando = 1;
                        gameLoop.pause();
                        // Returning false still consumes nothing, so the system may handle BACK
                        // too; the game relies on pausando to ignore further presses.
                        return false; // Pausamos el juego.

                    }
                    else if(!app.taladro_on && !app.pintando && !app.pal_moviendo){
                        RestaurarFondo();
                        app.sp.play(app.sp_cancela_pantalla, app.vol_audio, app.vol_audio,0,0,(float) 1.0);
                        app.pieza_actual.cayendo = true;
                        gameLoop.jugar();
                        app.color_copiado = 0;
                        app.pal_elegido = false;
                        app.seleccionando_pantalla = 0;

                    }
                }
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if(!j_ini.acabo) return false;

        // Sideways moves only while playing, unpaused, not selecting, with a falling piece and no
        // booster button held (-100 means none).
        if(app.jugando2 && app.pausando == 0 && app.seleccionando_pantalla == 0 && app.pieza_actual.cayendo && booster_but_push == -100) {
            if (distanceY < app.min_ac_vs[orientacion])
                v_scroll += distanceY;
            scrolling += distanceX;
            // While paso_ay is positive, horizontal drag is discarded unless puede_mover allows
            // it.
            if(app.paso_ay > 0 && !puede_mover) scrolling = 0;

            // A drag of one column width moves the piece; scrolling is reset so each further width
            // moves one more column. Negative distanceX means the finger moved right.
            if (scrolling <= -app.wsep[orientacion]){
                scrolling = 0;
                // Columns run 0 to 5, so 5 is the rightmost one.
                if(app.col_actual < 5){
                    int yp = MapaY(app.pieza_actual.y_act[orientacion],orientacion);

                    // The row is clamped to 1..11 so yp - 1 stays a valid row index of mapa.
                    if(yp > 11) yp = 11;

                    if(yp < 1) yp = 1;
                    // The move is allowed only if both the target cell and the current column's
                    // cell at that row are empty; true is still returned so the gesture is
                    // consumed.
                    if (app.mapa[app.col_actual + 1][yp - 1].pieza == 0
                    && app.mapa[app.col_actual][yp - 1].pieza == 0)
                        app.col_move = app.col_actual + 1;
                    return true;
                }
            }
            if (scrolling >= app.wsep[orientacion]){
                scrolling = 0;

                if(app.col_actual > 0){
                    int yp = MapaY(app.pieza_actual.y_act[orientacion],orientacion);

                    if(yp > 11) yp = 11;

                    if(yp < 1) yp = 1;


                    if(app.mapa[app.col_actual - 1][yp - 1].pieza == 0
                            && app.mapa[app.col_actual][yp - 1].pieza == 0)
                        app.col_move = app.col_actual - 1;
                    return true;
                }
            }

        }
        return false;
    }

    private void pintaObjetivos(Canvas miCanvas, Paint paint){

        float x;
        // Drawing uses logical screen coordinates; the canvas is scaled when its real width
        // differs from scrw.
        if(miCanvas.getWidth() != scrw)
            miCanvas.scale(miCanvas.getWidth()/scrw,miCanvas.getHeight()/scrh);
        for(int i = 0; i<app.objetivo_num.length; ++i) {

            // Item codes: below 8 map directly to a figure; 10..39 draw figure (code - 32) with
            // overlay figure 9, except 14 drawn directly; 40 and 50 map to figures 10 and 11.
            // Codes 8, 9 and other values above 39 draw nothing.
            if(app.objetivo_item[i] < 8){
                x = x_objetivos + i * sep_objetivos;
                miCanvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x, y_objetivos, paint);
            }
            else if(app.objetivo_item[i] < 40 && app.objetivo_item[i] > 9){

                if(app.objetivo_item[i] == 14){
                    x = x_objetivos + i * sep_objetivos;
                    miCanvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x, y_objetivos, paint);
                }
                else{
                    x = x_objetivos + i * sep_objetivos;
                    miCanvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]-32), x, y_objetivos, paint);
                    miCanvas.drawBitmap(app.obj_fig.get(9), x, y_objetivos, paint);
                }

            }
            else if(app.objetivo_item[i] > 39){

                x = x_objetivos + i * sep_objetivos;
                switch (app.objetivo_item[i]){
                    case 40:
                        miCanvas.drawBitmap(app.obj_fig.get(10), x, y_objetivos, paint);
                        break;

                    case 50:
                        miCanvas.drawBitmap(app.obj_fig.get(11), x, y_objetivos, paint);
                        break;

                }
            }
        }
        if(app.cuenta_atras)
            miCanvas.drawBitmap(app.obj_fig.get(8), x_clock - 3* app.obj_fig.get(8).getWidth()/2, y_clock - app.obj_fig.get(8).getHeight(),paint);

        if(app.lluvia){
            miCanvas.drawBitmap(app.obj_fig.get(12), rect_barra_lluvia.left - app.obj_fig.get(12).getWidth()/4,
                    rect_barra_lluvia.top - 6*app.obj_fig.get(12).getHeight()/5,paint);
            // The rain and elevator icon positions are recomputed here each frame from the bar
            // rectangles.
            x_lluvia = rect_barra_lluvia.left;
            y_lluvia = rect_barra_lluvia.top - 3*app.obj_fig.get(12).getHeight()/4;
        }

        if(app.ascensor){
            miCanvas.drawBitmap(app.obj_fig.get(13), rect_barra_ascensor.left - app.obj_fig.get(13).getWidth()/4,
                    rect_barra_ascensor.top - 6*app.obj_fig.get(13).getHeight()/5,paint);

            x_ascensor = rect_barra_ascensor.left + app.obj_fig.get(13).getHeight()/6;
            y_ascensor = rect_barra_ascensor.top - 4*app.obj_fig.get(13).getHeight()/6;
        }

        //Capa Score
        paint.setTextSize((int)(txt_score * 0.65));
        paint.setColor(app.txt_color);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        // Label such as letter + "03" + letter + "07"; %02d pads chapter and level to two digits.
        String s = chapter_letter +
                String.format("%02d",app.Chapter) + nivel_letter + String.format("%02d",app.nivel);

        miCanvas.drawText(s,x_score + txsz, y_score - (int)(1.3 * txsz),paint);
        // The same text is drawn again as a 1px black outline over the fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
        miCanvas.drawText(s,x_score + txsz, y_score - (int)(1.3 * txsz),paint);
    }

    private void OscureceFondo(){
        Canvas miCanvas = new Canvas(fondo);
        Paint paint = new Paint();
        if(miCanvas.getWidth() != scrw)
            miCanvas.scale(miCanvas.getWidth()/scrw,miCanvas.getHeight()/scrh);

        // DIFFERENCE clipping leaves the play area untouched and darkens only what surrounds it.
        miCanvas.clipRect(pantalla, Region.Op.DIFFERENCE);

        float centerx = app.x_pantalla[orientacion]+app.w_pantalla[orientacion]/2.0f;
        float centery = app.y_pantalla[orientacion]+app.h_pantalla[orientacion]/2.0f;
        // Gradient radius is three quarters of the bitmap height, centered on the play area,
        // mirrored beyond the radius.
        float radio = 3*miCanvas.getHeight()/4;
        paint.setShader(new RadialGradient(centerx,centery, radio, Color.argb(36, 30,30,60),Color.BLACK, Shader.TileMode.MIRROR));
        miCanvas.drawRect(0,0,miCanvas.getWidth(),miCanvas.getHeight(),paint);

        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.layout_fondo);
        BitmapDrawable dr = new BitmapDrawable(res, fondo);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            rl.setBackground(dr);
        } else {
            rl.setBackgroundDrawable(dr);
        }

        // Set after darkening so objects are drawn with transparency level 100.
        app.transparencia_objetos = 100;

    }

    private void FondoNormal(){

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
        BitmapDrawable dr = new BitmapDrawable(res, fondo);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            rl.setBackground(dr);
        } else {
            rl.setBackgroundDrawable(dr);
        }

    }
    /**
     * Builds the booster's progress wedge: j picks the booster, and f * downTime gives how many of
     * the 360 precomputed arc points to follow.
     */
    private Path haz_path(int j,int downTime ,float f){

        int sentido = app.donde_booster[j];
        Path p = new Path();

        // A negative donde_booster value means no booster is placed, and an empty path is
        // returned.
        if(sentido > -1){
            p.lineTo(0,-app.booster_Rect[sentido][orientacion].height());
            int max = (int) (f * (downTime));

            // Capped at 359 because x_arc and y_arc are indexed from 0 to max - 1 and the cap
            // keeps the arc within one turn.
            if(max > 359) max = 359;
            // The step keeps the path to about 25 points, e.g. max = 300 gives a step of 12; below
            // 25 every point is used.
            int i2 = (max < 25) ?   1 : (int) (max / 25);

            for(int i = 0; i< max; i += i2)
                p.lineTo(app.x_arc[i],app.y_arc[i]);

            //borde final
            p.lineTo(0,0);

            p.setFillType(Path.FillType.WINDING);
        }

        return p;
    }

}
