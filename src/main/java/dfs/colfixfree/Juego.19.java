package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
    private MyApplication app;
    private Efecto efecto_flis;
    private int estrellas;
    private float factor_x;
    private float factor_y;
    private int h_win_pause;
    private SurfaceHolder holder;
    private boolean mejora;
    private int orientacion;
    private Paint paint_game;
    private boolean poniendo_estrellas;
    private Resources res;
    private float scrh;
    private float scrw;
    private Bitmap star_big;
    private String str_score;
    private SurfaceView surface;
    private int vely_window;
    private int w_win_pause;
    private int x_score_win;
    private int x_window;
    private int y_boton_si;
    private int y_texto;
    private int y_window;

    private class GameLoop extends Thread {
        private volatile boolean running = true, playing = true;
        private volatile float time_stars;


        public void jugar() {
            playing = true;
        }

        public void pause() {
            playing = false;
        }

        public void safeStop() {
            this.running = false;
        }



        private void ventana_ganar() {
            app.pieza_actual.cayendo = false;

            w_win_pause=(int)(res.getDimension(R.dimen.w_wind_ganar) * factor_x); // Esto es la anchura de la ventana de ganar
            h_win_pause=(int)(res.getDimension(R.dimen.h_wind_ganar) * factor_y);
            x_window=((int)scrw-w_win_pause)/2;
            // The window starts one full height above the screen, and the effect moves it down to
            // the vertical center.
            y_window=-h_win_pause;
            y_boton_si=y_window;
            y_texto=y_window;

            efecto_flis = new Efecto (Efecto.TipoEfecto.MOVER,x_window, y_window, 0,0,  0, -vely_window,
                    (int)scrw,(int)((scrh-h_win_pause)/2f), 100);

            app.msg_wind = res.getString(R.string.nivel_superado_title);

            star_big = app.GEngine.CargaBitmap(R.mipmap.star_big);
            // Estrellas que ya tenía el nivel
            int estrellas_capitulo=app.puntos[app.Chapter - 1][app.nivel - 1]>0? 1 : 0;
            if(app.puntos[app.Chapter - 1][app.nivel - 1]>=app.stars2) estrellas_capitulo=2;
            if(app.puntos[app.Chapter - 1][app.nivel - 1]>=app.stars3) estrellas_capitulo=3;


            // Winning always gives at least one star, even when the score is below stars2.
            estrellas=1;
            if(app.score>=app.stars2)estrellas=2;
            if(app.score>=app.stars3)estrellas=3;
            poniendo_estrellas=true;
            time_stars=0;
            // mejora is only ever set to true here, never cleared, so a previous true value
            // carries over to later wins.
            if(estrellas>estrellas_capitulo)mejora=true;
            str_score=String.valueOf(app.score);
            // Los puntos se ponen centrados según su tamaño
            x_score_win=x_window+(int)((w_win_pause -paint_game.measureText(str_score)) /2);
            app.GameMusic.pause();
            app.sp.play(app.sp_ganar, app.vol_audio, app.vol_audio, 0, 0, 1);
            if(app.es_aqui>=0){
                app.ay[app.es_aqui]=false;
                app.savePreferences();
            }
            app.pausando=3;
            // ya_saved guards the rewards and progress below so they run at most once until
            // something else clears it.
            if(!app.ya_saved){
                // This is the same star count as estrellas_capitulo, taken before the best score
                // is replaced at 107, so the reward is only the difference in stars.
                int  estrlelles_lvl=app.puntos[app.Chapter - 1][app.nivel - 1]>0? 1 : 0;
                estrlelles_lvl=app.puntos[app.Chapter - 1][app.nivel - 1]>=app.stars2? 2 : estrlelles_lvl;
                estrlelles_lvl=app.puntos[app.Chapter - 1][app.nivel - 1]>=app.stars3? 3 : estrlelles_lvl;

                // Por puntos
                if(app.score>app.puntos[app.Chapter - 1][app.nivel - 1]){
                    app.puntos[app.Chapter - 1][app.nivel - 1]=app.score;
                    app.GooglePlayGame.ponPuntos(app.Chapter, app.nivel); // Guarda el puntaje online
                }
                if(estrellas>estrlelles_lvl) {
                    // Example: old best worth 1 star, new score worth 3 stars adds 2 to
                    // mana_inicial, and replaying for equal or fewer stars adds nothing.
                    app.mana_inicial+=(estrellas-estrlelles_lvl);
                    // Every threshold reached is reported on each raise, so crossing 100 reports
                    // both the 50 and the 100 achievements.
                    if (app.mana_inicial >= 50) app.GooglePlayGame.ponLogro(R.string.achievement_energy_producer);
                    if (app.mana_inicial >= 100) app.GooglePlayGame.ponLogro(R.string.achievement_solar_power);
                    if (app.mana_inicial >= 150) app.GooglePlayGame.ponLogro(R.string.achievement_mega_battery);
                    if (app.mana_inicial >= 200) app.GooglePlayGame.ponLogro(R.string.achievement_wind_power);
                    if (app.mana_inicial >= 250) app.GooglePlayGame.ponLogro(R.string.achievement_water_power);
                }
                // Por ganar un nivel
                if(estrellas==1) app.mas_rapido_por_ganar(3f);
                if(estrellas==2) app.mas_rapido_por_ganar(3f);
                if(estrellas==3) app.mas_rapido_por_ganar(3f);
                // Progress only moves when the level just beaten is the furthest unlocked one,
                // since UserLevel is zero-based and nivel is one-based.
                if(app.UserChapter==app.Chapter && app.UserLevel==app.nivel-1){
                    // UserLevel 14 is the last of 15 levels in a chapter, so the chapter is closed
                    // and both counters restart at 0.
                    if(app.UserLevel==14){
                        app. GooglePlayGame.PasaCapitulo(app.Chapter);

                        // gana is 2 when the chapter just finished is the last one, and 1 when the
                        // next chapter opens.
                        if(app.UserChapter== app.TotalChapters) app.gana=2; // Se termina el juego
                        else app.gana=1;        // Saltar capitulo
                        app.UserLevel = 0;
                        app.newLevel = 0;
                        app.UserChapter++;
                        app.Chapter++;
                    }else{
                        app.UserLevel++;
                        app.newLevel=app.UserLevel;
                    }
                }
                // Guardando datos
                app.saveScore(0);
                app.GooglePlayGame.save();
                app.ya_saved=true;
                app.boost_que_da=0;
            }
            // The game loop stops playing after the win window is set up, so the level stops
            // updating while the window is shown.
            pause();
        }

    }

    private class J_paint extends Thread {
        private volatile boolean running = true, pintando = false;
        private volatile float delta_t;
        private volatile long millis = System.currentTimeMillis();
        private float angle = 0;

        public void safeStop() {
            running = false;
        }

        @Override
        public void run() {
            pintando = true;
            while (running) {
                delta_t = (float) (System.currentTimeMillis() - millis);
                millis = System.currentTimeMillis();
                // Gaps of 100 ms or more, such as after a pause, leave the angle unchanged so the
                // shine does not jump.
                if (delta_t < 100) {
                    // At 60 fps this is about 3.3 degrees per frame, close to 200 degrees per
                    // second.
                    angle += delta_t / 5f;
                }
                Canvas canvas = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        canvas = holder.lockCanvas();
                    else canvas = holder.lockCanvas();
                    if (canvas != null) {
                        float w_actual = app.GEngine.w_actual;
                        float h_actual = app.GEngine.h_actual;
                        Paint paint = new Paint();
                        canvas.drawColor(0xFF000000);
                        // Squashing x by 0.75 around the center turns the circles into ellipses.
                        canvas.scale(0.75f, 1, w_actual / 2, h_actual / 2);
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        float ftr;
                        // The radius is a third of the screen width when orientacion is 0 and a
                        // third of the height otherwise.
                        if (orientacion == 0)
                            ftr = w_actual / 3;
                        else ftr = h_actual / 3;
                        paint.setColor(0x80C1272D);
                        canvas.drawCircle(w_actual / 2, h_actual / 2, ftr, paint);
                        paint.setColor(0xFFC1272D);
                        // Each larger shape is drawn first and a slightly smaller one on top,
                        // leaving a thin semi-transparent rim.
                        canvas.drawCircle(w_actual / 2, h_actual / 2, (float) (ftr * 0.98), paint);
                        paint.setColor(0x70000000);
                        canvas.drawCircle(w_actual / 2, h_actual / 2, ftr / 2, paint);
                        paint.setColor(0xFF000000);
                        canvas.drawCircle(w_actual / 2, h_actual / 2, (float) (ftr / 2 * 0.98), paint);
                        // El brillo gira alrededor del centro
                        canvas.rotate(angle, w_actual / 2, h_actual / 2);
                        paint.setShader(new RadialGradient(w_actual / 2, h_actual / 2 - 3 * ftr / 4,
                                ftr / 8, 0xc0ffffff, 0x00ffffff, Shader.TileMode.MIRROR));
                        canvas.drawCircle(w_actual / 2, h_actual / 2 - 3 * ftr / 4,
                                ftr / 8, paint);
                        paint.setShader(null);
                        paint.setColor(0xc0ffffff);
                        canvas.drawCircle(w_actual / 2, h_actual / 2 - 3 * ftr / 4,
                                (float) (ftr / 8 * 0.65), paint);

                    }
                } finally {
                    // The canvas is posted only when the lock succeeded; unlocking a null canvas
                    // would throw.
                    if (canvas != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            surface.getHolder().unlockCanvasAndPost(canvas);
                        else surface.getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
            pintando = false;
            this.interrupt();
        }
    }

    private class J_ini extends Thread {
        boolean acabo = false;
    }
}
