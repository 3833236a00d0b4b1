package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.Random;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener,
        GestureDetector.OnGestureListener {

    private MyApplication app;
    private GameLoop gameLoop;
    private J_ini j_ini;
    private GestureDetector gDetector;
    private float dx;
    private float dy;
    private boolean saliendo;

    private RectF pantalla;
    private float anchura_energia;
    private int[] barra_ene_rect;
    private volatile int booster_but_push;
    private float anchura_consumo;
    private boolean no_energia;
    private boolean cerrando_ay;
    private boolean cerrando_w;
    private float txsz;
    private int x_boost_ene;
    private int y_boost_ene;
    private Resources res;
    private float x_next;
    private float y_next;

    private int x_audio;
    private int y_audio;
    private int x_music;
    private int y_music;
    private int x_botonx;
    private int y_botonx;
    private int x_boton_si;
    private int y_boton_si;

    private Paint paint_game;
    private RectF [] booster_Rect;
    private boolean switch_audio,switch_music;
    private int orientacion;
    private int palo_pasado;
    private int y_palo_pasado;
    private int x_palo_pasado;
    private volatile boolean fall=false;
    private Efecto efecto_flis;
    private float choca_bases;
    private int h_win_obj, w_win_obj,x_window,y_window;
    private float v_scroll=0;
    private float calc_vent;
    private float [] y_centro_vent=new float[6];
    private float [] x_centro_vent=new float[6];
    private float scrolling=0;
    private float x_cent_R_vent, y_cent_R_vent;
    private int vely_window;
    private float scrw;
    private float scrh;
    private Efecto efecto_palo_fuera;
    private boolean pinta_ya_ay;
    private Animacion Explosion;
    private int explotando;

    private Paint paint_laser;
    private Efecto [] anim_ventilador=new Efecto[6];
    private int i_brillo,j_brillo;
    private float factor_x, factor_y;
    private boolean flipflop;
    private boolean anim_vent=false;
    private Path Pth_vent,Pth_motosierra;
    private Bitmap ventilador_rotando;
    private Rect Rect_ventilador_rotando;
    private boolean anim_laser;
    private Bitmap spot_laser;
    private int niv_lum_laser;
    private int x_palo_ff;
    private int y_palo_ff;
    private Bitmap [] taladro=new Bitmap[2];
    private Efecto [] anim_taladro=new Efecto[2];
    private float state_taladro;

    private Paint paint_vent;
    private Random RandGame;
    private Bitmap flechas;
    private int laser_ind=-1;
    private int i_rompe=-1,j_rompe=-1;
    private Bitmap pal_select;
    private Bitmap [] ventilador=new Bitmap[3];
    private Path Pth_laser;
    private RectF [] dest_ventilador=new RectF[6];



    // Handles touches on the booster buttons, on the board while a booster waits for a target,
    // and on the buttons of the pause and help windows.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until j_ini reports acabo; returning false lets nothing else consume
        // the event either.
        if(j_ini.acabo==false) return false;

        int action = event.getActionMasked();
        if (action==MotionEvent.ACTION_UP){
            if(cerrando_ay==true){
                app.boton_vv.setFrame(0);
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                cerrando_ay=false;
                // Closing the help window picks the next tour step from app.es_aqui. Case 4 also
                // turns the fan mode off and ends the tour.
                switch(app.es_aqui){
                    case 2:
                        MyApplication.paso_ay=13;
                        break;
                    case 4:
                        MyApplication.ventilador_on=false;
                        MyApplication.paso_ay=0;
                        break;
                    case 12:
                        MyApplication.paso_ay=17;
                        break;
                    case 0: MyApplication.paso_ay=1;

                }

                pinta_ya_ay=false;

                w_win_obj =(int)(res.getDimension(R.dimen.w_wind_objetivos)* factor_x);
                h_win_obj =(int)(res.getDimension(R.dimen.h_wind_objetivos)* factor_y);
                x_window =((int) scrw - w_win_obj)/2;
                y_window =((int) scrh - h_win_obj)/2;
                // After help closes, the goals window is set to slide in from below the screen to
                // its centred position. The loop stays paused until it is closed.
                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_window,(int)scrh,
                        0,0,0,vely_window,(int)scrw,y_window,100);
                MyApplication.msg_wind=res.getString(R.string.objetivos_title);
                y_window =(int)scrh;

                MyApplication.jugando2=false;
                gameLoop.pause();
                MyApplication.pausando=0;
            }
            if (cerrando_w==true){
                cerrando_w=false;
                app.boton_cancelar.setFrame(0);
                app.boton_si.setFrame(0);
                app.boton_vv.setFrame(0);
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                // Closing a window moves a running help tour forward, except from the pause menu
                // (pausando 1), and shows an ad.
                if(MyApplication.paso_ay>0 && MyApplication.pausando!=1) {
                    MyApplication.paso_ay++;
                    ponPublicidad();
                }

                gameLoop.jugar();
                MyApplication.jugando2=true;
                MyApplication.pausando=0;
            }
            if (switch_audio==true){
                if (MyApplication.audio_opt==1){
                    MyApplication.audio_opt=2;
                    MyApplication.vol_audio=0;

                }else{
                    MyApplication.audio_opt=0;
                    MyApplication.vol_audio=1;
                    MyApplication.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                }
                switch_audio=false;
                app.savePreferences();
            }
            if (switch_music==true){
                if (MyApplication.music_opt==1){
                    MyApplication.music_opt=2;
                    MyApplication.vol_music=0;
                    MyApplication.GameMusic.setVolume(app.vol_music, app.vol_music);
                }else{
                    MyApplication.music_opt=0;
                    MyApplication.vol_music=1;
                    MyApplication.GameMusic.setVolume(app.vol_music, app.vol_music);
                }
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                switch_music=false;
                app.savePreferences();
            }
            // Screen coordinates are shifted by the letterbox offsets dx, dy and divided by the
            // engine scale, so X and Y are in the same design units as booster_Rect, pantalla and
            // the board grid. For example, with dx=40 and real_scale=2, a touch at x=240 becomes
            // X=100.
            float X = (event.getX()-dx)/ app.GEngine.real_scale;
            float Y = (event.getY()-dy)/ app.GEngine.real_scale;
            // The leave button was pressed. If a booster taken before this session was stored, it
            // is removed and the score saved first.
            if (saliendo){
                if (MyApplication.boost_que_da>0 && app.booster[MyApplication.boost_que_da-1]>MyApplication.cuantos_antes_boost) {
                    MyApplication.elboost_lev=800;
                    QuitaBooster(MyApplication.boost_que_da-1);

                    long msStart = System.currentTimeMillis();
                    long msCurrent = System.currentTimeMillis();
                    // This busy-waits about 50 ms between removing the booster and saving the
                    // score.
                    while(msCurrent < msStart + 50){
                        msCurrent = System.currentTimeMillis();
                    }

                    app.saveScore(0);
                }
                if(MyApplication.ya_saved==false) app.GooglePlayGame.save();

                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                app.boton_si.setFrame(0);
                // The music player is released and set to null before the loop stops and the
                // activity finishes, so nothing later can reuse a released player.
                app.GameMusic.pause();
                app.GameMusic.stop();
                app.GameMusic.release();
                app.GameMusic=null;

                gameLoop.safeStop();
                finish();
            }
            // -100 is the idle value of booster_but_push. Releasing here means no booster was
            // armed, so the release is either a laser move or the end of a scroll gesture. The
            // method returns early so no booster logic runs.
            if (booster_but_push==-100) { //significa que se ha soltado sin haber pulsado antes ninguno
                if(MyApplication.laser_on){
                    // Column and row come from the board origin and cell size. Rows are counted
                    // upward from the bottom edge, x_pantalla plus h_pantalla. Column is clamped
                    // to 0..5 because the board has six columns. Row is only clamped below, so a
                    // touch above the board can give a row past the top.
                    int col=(int)((X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion]);
                    int fila=(int)((MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion]);
                    col=col>5?5:col;
                    col=col<0?0:col;
                    fila=fila<0?0:fila;
                    // A column can only be picked when the touch lands on its top free cell
                    // (ind_bases) or the one just above it.
                    if(MyApplication.ind_bases[col]==fila || MyApplication.ind_bases[col]==fila-1){
                        // The laser move needs the release to land in the same column chosen on
                        // ACTION_DOWN (laser_ind). It must also differ from the column the piece
                        // is already in, so a tap on the current column costs no energy.
                        if(laser_ind==col && MyApplication.col_actual!=col){
                            if(app.mana_partida>0){
                                app.mana_partida--;
                                // The energy bar width scales linearly with the mana left. For
                                // example, a bar 300 wide with 6 of 10 mana left draws 180.
                                anchura_energia=(float)(barra_ene_rect[2]*((float)app.mana_partida/app.mana_inicial));
                                MyApplication.col_move= col;
                                MyApplication.col_actual=col;
                                // The piece keeps x and y for both orientations (index 0 and 1),
                                // so both are moved. Its fall effect is rebuilt to stop one unit
                                // past the top of the new column's stack (pos_bases plus
                                // choca_bases plus 1).
                                MyApplication.pieza_actual.x_act[0]=(int)(app.x_pantalla[0]+(app.col_move*app.wsep[0]));
                                MyApplication.pieza_actual.x_act[1]=(int)(app.x_pantalla[1]+(app.col_move*app.wsep[1]));
                                MyApplication.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[0], MyApplication.pieza_actual.y_act[0],
                                        0,0,0, MyApplication.velocidad_caida[0],
                                        MyApplication.pieza_actual.x_act[0],(int)(app.pos_bases[app.col_actual][0]+choca_bases+1),0);

                                MyApplication.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[1], MyApplication.pieza_actual.y_act[1],
                                        0,0,0, MyApplication.velocidad_caida[1],
                                        MyApplication.pieza_actual.x_act[1],(int)(app.pos_bases[app.col_actual][1]+choca_bases+1),0);

                            }else{
                                app.sp.play(app.sp_nomana, app.vol_audio, app.vol_audio, 0, 0, 1);
                                no_energia = true;
                            }
                        }
                    }

                }
                scrolling=0;
                // On release, a scroll speed below the per-orientation threshold min_fall counts
                // as a drop gesture and sets fall. Both scroll accumulators are then reset so the
                // next gesture starts from zero.
                if(v_scroll<app.min_fall[orientacion]) fall=true;
                v_scroll=0;
                return true;
            }
            // Boosters resolve only while the current piece is still falling and has not landed. A
            // release at any other time just clears the pending press.
            if (booster_but_push>=0 && app.pieza_actual.cayendo && !app.cayo) {
                // The booster fires only if the finger is released inside the same button it
                // pressed. Releasing anywhere else cancels it without charge.
                if(app.booster_Rect[booster_but_push][orientacion].contains(X,Y)){
                    int boost=app.botones_booster.get(booster_but_push);
                    if (app.mana_partida>=app.energia_booster[boost]) {//significa que se ha soltado al lado y quiere usarlo
                        switch (boost) {

                            case 0:
                                MyApplication.ver_next=true;
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                // A quarter-size bitmap sprinkled with 100 yellow dots is added
                                // four times as broken pieces. Together they tile a 2x2 block at
                                // the next-piece position (x_next, y_next), giving a shatter
                                // effect.
                                Bitmap part = Bitmap.createBitmap(app.pieza_desv[0].getWidth(0) / 2,
                                        app.pieza_desv[0].getHeight(0) / 2, Bitmap.Config.ARGB_8888);
                                Canvas canvas2 = new Canvas(part);
                                Random rnd = new Random();
                                Paint col1 = new Paint();
                                col1.setColor(Color.YELLOW);
                                for (int i = 0; i < 100; i++) {
                                    int x = rnd.nextInt(part.getWidth());
                                    int y = rnd.nextInt(part.getHeight());
                                    canvas2.drawCircle(x, y, 1.2f, col1);
                                }
                                app.listaPiezasRotas.add(new PiezaRota(x_next, y_next, part,20));
                                app.listaPiezasRotas.add(new PiezaRota(x_next + part.getWidth(), y_next, part,20));
                                app.listaPiezasRotas.add(new PiezaRota(x_next + part.getWidth(), y_next + part.getHeight(), part,20));
                                app.listaPiezasRotas.add(new PiezaRota(x_next, y_next + part.getHeight(), part,20));
                                QuitaBooster(boost);
                                break;

                            case 1:
                                if (app.palo_actual > 0) {
                                    float partidex = app.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
                                    float partidey = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion) / 5;
                                    x_palo_pasado=(int)partidex;
                                    y_palo_pasado=(int)partidey;
                                    int [] vel_pal_fuera=res.getIntArray(R.array.efecto_lanzar);
                                    // The launch velocities from resources are in design units.
                                    // Even entries are scaled by the horizontal factor and odd
                                    // entries by the vertical one. Because the array is int, each
                                    // product is truncated.
                                    vel_pal_fuera[0]*=factor_x;
                                    vel_pal_fuera[1]*=factor_y;
                                    vel_pal_fuera[2]*=factor_x;
                                    vel_pal_fuera[3]*=factor_y;
                                    vel_pal_fuera[4]*=factor_x;
                                    vel_pal_fuera[5]*=factor_y;
                                    // The horizontal velocity is flipped for pieces on the left
                                    // half, so the cut stick is always thrown toward the nearer
                                    // screen edge.
                                    if(partidex<scrw/2) vel_pal_fuera[2]=-vel_pal_fuera[2];
                                    efecto_palo_fuera=new Efecto(Efecto.TipoEfecto.GRAVEDAD,(int)partidex,(int) partidey,
                                            vel_pal_fuera[0],vel_pal_fuera[1],vel_pal_fuera[2],vel_pal_fuera[3], vel_pal_fuera[4], vel_pal_fuera[5],0);
                                    // palo_pasado keeps the removed stick for the throw-away
                                    // animation, and palo_actual=0 marks the piece as stick-less.
                                    // Setting palo_actual back to 0 also stops a second cut on the
                                    // same piece, because of the palo_actual>0 check.
                                    palo_pasado=app.palo_actual;
                                    app.palo_actual=0;
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_sticks_cutter,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_master_of_saw,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_annihilator_of_sticks,1);
                                    app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                    QuitaBooster(boost);
                                } else {
                                    app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                                }
                                break;

                            case 2:
                                // Cases 2, 5, 6, 8, 9 and 10 do not act at once. They enter a
                                // board-selection mode, pause the loop and darken the background.
                                // The booster is charged later, on the ACTION_DOWN that picks a
                                // target.
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 3:
                                 ventilador[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_1);
                                 ventilador[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_2);
                                 ventilador[2]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_3);

                                // One fan is placed under each of the six columns, starting
                                // h_vent_rect below its resting top. Each fan rises into place,
                                // and each column's start is delayed 100 more than the previous
                                // one, so the fans come up one after another.
                                for (int i = 0; i < 6; i++) {
                                    dest_ventilador[i] = new RectF(app.x_pantalla[orientacion] + i * app.wsep[orientacion],
                                            app.y_pantalla[orientacion] + app.h_pantalla[orientacion],
                                            app.x_pantalla[orientacion] + ventilador[0].getWidth() + i *
                                                    app.wsep[orientacion] + ventilador[0].getHeight()/8,
                                            app.y_pantalla[orientacion] + app.h_pantalla[orientacion] +
                                                    ventilador[0].getHeight()
                                    );

                                    anim_ventilador[i]=new Efecto(Efecto.TipoEfecto.MOVER,
                                            (int)dest_ventilador[i].left,
                                            (int)(dest_ventilador[i].top+app.h_vent_rect),
                                            0,0,0,
                                            -app.h_vent_rect*0.7f,
                                            0,
                                            (int)dest_ventilador[i].top,
                                            i*100);
                                    // This top is shifted after the rise effect is built, so the
                                    // effect's target keeps the original top and the rectangle
                                    // starts at the lowered position.
                                    dest_ventilador[i].top+=app.h_vent_rect;

                                    x_centro_vent[i] = dest_ventilador[i].left +
                                            (ventilador[0].getWidth() - ventilador[2].getWidth())/2;
                                    y_centro_vent[i] = dest_ventilador[i].top +
                                            (ventilador[0].getHeight() - ventilador[2].getHeight())/2-
                                            ventilador[2].getHeight()/3;
                                }
                                ventilador_rotando = Bitmap.createBitmap(ventilador[0].getWidth(),
                                        ventilador[0].getWidth(), Bitmap.Config.ARGB_8888);

                                x_cent_R_vent=(ventilador_rotando.getWidth()-ventilador[1].getWidth())/2;
                                y_cent_R_vent=(ventilador_rotando.getHeight()-ventilador[1].getHeight())/2;
                                Rect_ventilador_rotando=new Rect(0,0,ventilador_rotando.getWidth(),
                                        ventilador_rotando.getHeight());
                                paint_vent=new Paint();
                                MyApplication.vueltas_ventilador=0;
                                Pth_vent=haz_path(3,MyApplication.vueltas_ventilador,7.18f);
                                calc_vent=((ventilador[0].getHeight()-
                                        ventilador[2].getHeight())/2-
                                        ventilador[2].getHeight()/3);
                                anim_vent=true;
                                // The fan halves the fall speed for both orientations. The piece
                                // effects are then rebuilt so the slower speed applies to the
                                // piece that is already falling. Integer-typed speeds would
                                // truncate here.
                                app.velocidad_caida[0]/=2;
                                app.velocidad_caida[1]/=2;
                                MyApplication.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER,
                                        MyApplication.pieza_actual.x_act[0], MyApplication.pieza_actual.y_act[0],
                                        0,0,0,
                                        app.velocidad_caida[0],
                                        0,
                                        (int)(app.pos_bases[app.col_actual][0]+choca_bases+1),
                                        0);
                                MyApplication.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER,
                                        MyApplication.pieza_actual.x_act[1], MyApplication.pieza_actual.y_act[1],
                                        0,0,0,
                                        app.velocidad_caida[1],
                                        0,
                                        (int)(app.pos_bases[app.col_actual][1]+choca_bases+1),
                                        0);
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_fan,1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_skydiving_wind_tunnel,1);
                                QuitaBooster(boost);
                                break;
                            case 4:
                                // The flip needs a stick whose colour differs from the piece,
                                // since flipping two equal colours would change nothing.
                                if (app.palo_actual > 0 && app.palo_actual!=app.pieza_actual.pieza) {
                                    // The loop stays paused while the flip animation runs, from
                                    // the piece centre x_palo_ff, y_palo_ff.
                                    gameLoop.pause();
                                    float partidex = app.pieza_actual.x_act[orientacion] + app.pieza_g[0].getWidth(orientacion)/ 2;
                                    float partidey = app.pieza_actual.y_act[orientacion] + (app.pieza_g[0].getHeight(orientacion) +
                                            app.palo[0].getHeight(orientacion)*4/ 5)/2;
                                    x_palo_ff=(int)partidex;
                                    y_palo_ff=(int)partidey;
                                    flipflop=true;
                                    app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_backflip,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_twister,1);
                                    QuitaBooster(boost);
                                } else {
                                    app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                                }
                                break;
                            case 5:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 6:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 7:
                                MyApplication.casco_on=true;
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_safety_helmet,1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_umbrella,1);
                                QuitaBooster(boost);
                                break;
                            case 8:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 9:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 10:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 11:
                                spot_laser=app.GEngine.CargaBitmap(R.mipmap.boosterfig11_1);
                                paint_laser=new Paint();
                                MyApplication.vueltas_laser=0;
                                MyApplication.mana_laser=0;
                                niv_lum_laser=255;
                                Pth_laser=haz_path(11,MyApplication.vueltas_laser,1.5f);
                                anim_laser=false;
                                // The laser state (CheckLaser, mana counter, path) is set up
                                // before laser_on is raised, so the drawing code never sees
                                // laser_on with no path.
                                CheckLaser();
                                MyApplication.laser_on=true;
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_you_like_laser,1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_disco,1);
                                QuitaBooster(boost);
                                break;
                            case 12:
                                MyApplication.mana_motosierra=0;
                                MyApplication.vueltas_motosierra=0;
                                Pth_motosierra=haz_path(12,MyApplication.vueltas_motosierra,1.5f);
                                MyApplication.motosierra_on=true;
                                 // The chainsaw is always charged, even with no stick to cut. It
                                 // still turns on and plays its sound.
                                 if(app.palo_actual>0) {
                                    float partidex = app.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
                                    float partidey = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion) / 5;
                                    x_palo_pasado=(int)partidex;
                                    y_palo_pasado=(int)partidey;
                                    int [] vel_pal_fuera=res.getIntArray(R.array.efecto_lanzar);
                                    vel_pal_fuera[0]*=factor_x;
                                    vel_pal_fuera[1]*=factor_y;
                                    vel_pal_fuera[2]*=factor_x;
                                    vel_pal_fuera[3]*=factor_y;
                                    vel_pal_fuera[4]*=factor_x;
                                    vel_pal_fuera[5]*=factor_y;
                                    if(partidex<scrw/2) vel_pal_fuera[2]=-vel_pal_fuera[2];
                                    efecto_palo_fuera=new Efecto(Efecto.TipoEfecto.GRAVEDAD,(int)partidex, (int)partidey,
                                            vel_pal_fuera[0],vel_pal_fuera[1],vel_pal_fuera[2],vel_pal_fuera[3], vel_pal_fuera[4],vel_pal_fuera[5],0);
                                    palo_pasado=app.palo_actual;
                                    app.palo_actual=0;
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_sticks_cutter,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_master_of_saw,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_annihilator_of_sticks,1);
                                }
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                QuitaBooster(boost);
                                break;
                        }
                        // After a successful use the press is cleared. If a help tour is running
                        // (paso_ay>0), it moves to its next step.
                        booster_but_push=-100;
                        if (MyApplication.paso_ay>0) MyApplication.paso_ay++;
                    }else{
                        // The cost label is centred in the button: x is the button centre minus
                        // half the measured text width, and y is the vertical centre plus half the
                        // text size.
                        float centrex=(app.booster_Rect[booster_but_push][orientacion].right+
                                app.booster_Rect[booster_but_push][orientacion].left)/2;
                        x_boost_ene=(int)(centrex-paint_game.measureText(String.valueOf(app.energia_booster[booster_but_push]))/2);
                        y_boost_ene=(int)((app.booster_Rect[booster_but_push][orientacion].bottom+
                                app.booster_Rect[booster_but_push][orientacion].top)/2+txsz/2);
                        app.sp.play(app.sp_nomana, app.vol_audio, app.vol_audio, 0, 0, 1);
                        // A booster that was pressed but could not be paid for is stored as
                        // -(index+1), so index 0 becomes -1 and index 3 becomes -4. The +1 keeps
                        // index 0 apart from the "nothing pressed" value -100 and from the ">=0"
                        // test above, so the next ACTION_UP neither fires nor re-charges it. Every
                        // value from -1 down to -99 therefore means "rejected for lack of energy".
                        booster_but_push=-(booster_but_push+1);
                        no_energia =true;
                    }

                }else{
                    booster_but_push=-100;
                }
            }else{
                booster_but_push=-100;
            }

        }
        if(action==MotionEvent.ACTION_DOWN){
            float X = (event.getX()-dx)/ app.GEngine.real_scale;
            float Y = (event.getY()-dy)/ app.GEngine.real_scale;
            if (app.jugando2){
                // A new booster press is accepted only when nothing is paused and no press is
                // pending (-100).
                if (MyApplication.pausando==0 && booster_but_push==-100){
                    if (MyApplication.seleccionando_pantalla==0 && app.pieza_actual.cayendo && !app.cayo) {
                        if (MyApplication.botones_booster.size() > 0) {
                            for (int i = 0; i < app.botones_booster.size(); i++) {
                                if (app.booster_Rect[i][orientacion].contains(X, Y)) {
                                    // A button only arms if its booster has uses left this game.
                                    // anchura_consumo previews the bar width after paying. It can
                                    // go negative when mana is short, and that shortage is caught
                                    // on release.
                                    if (app.boosters_gastados[app.botones_booster.get(i)] < app.veces_booster[app.botones_booster.get(i)]) {
                                        int hueco = app.mana_partida - app.energia_booster[app.botones_booster.get(i)];
                                        anchura_consumo = (float) (barra_ene_rect[2] * ((float) hueco / app.mana_inicial));
                                        booster_but_push = i;
                                        app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);

                                    }

                                }
                            }
                        }
                        // With the laser on, a board touch that is not on a booster button
                        // remembers the column as laser_ind. The move happens on ACTION_UP, and
                        // only if the release lands on the same column.
                        if(MyApplication.laser_on && booster_but_push==-100 && pantalla.contains(X,Y)){
                            int col=(int)((X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion]);
                            int fila=(int)((MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion]);
                            col=col>5?5:col;col=col<0?0:col;fila=fila<0?0:fila;
                            if(MyApplication.ind_bases[col]==fila ||
                                MyApplication.ind_bases[col]==fila-1){
                               laser_ind=col;
                            }
                        }
                    }else{
                        switch(MyApplication.seleccionando_pantalla){
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                if (pantalla.contains(X,Y)){
                                    float columna=(X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol=(int)columna;
                                    int ifila=(int)fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila<0?0:ifila;
                                    int este_color=app.mapa[icol][ifila].pieza;
                                    // A shielded cell is treated as colour 7 and stored in
                                    // i_brillo, j_brillo. The hammer then fails on it and no
                                    // booster is spent. The piece is set falling again and the
                                    // selection ends.
                                    if (app.mapa[icol][ifila].escudo){
                                        i_brillo=icol;
                                        j_brillo=ifila;
                                        este_color=7;
                                    }
                                    if (este_color>0){
                                        if (este_color!=7){
                                            i_rompe=icol;
                                            j_rompe=ifila;
                                            MyApplication.transparencia_objetos=255;
                                            gameLoop.jugar();
                                            MyApplication.seleccionando_pantalla = 0;
                                            QuitaBooster(2);
                                        }else{
                                            app.sp.play(app.sp_no_rompe[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 0, 0,
                                                    (float)(RandGame.nextFloat()*0.2+0.9));
                                            app.pieza_actual.cayendo=true;
                                            MyApplication.transparencia_objetos=255;
                                            gameLoop.jugar();
                                            MyApplication.seleccionando_pantalla = 0;
                                        }
                                        RestaurarFondo();
                                    }
                                }
                                break;
                            case 3:
                                break;
                            case 4:
                                break;
                            case 5:
                                if (pantalla.contains(X,Y)){
                                    float columna = (X - MyApplication.x_pantalla[orientacion]) / MyApplication.wsep[orientacion];
                                    int icol = (int) columna;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol;
                                    app.col_taladro=icol;
                                    taladro[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig5_1);
                                    taladro[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig5_2);
                                    // The drill runs down column icol from the y of row 10 toward
                                    // just above row 0, then comes back (IRYVOLVER), in both
                                    // orientations.
                                    app.x_taladro[0]=app.mapa[icol][0].x_act[0];
                                    app.x_taladro[1]=app.mapa[icol][0].x_act[1];
                                    app.y_taladro[0]=app.mapa[icol][10].y_act[0];
                                    app.y_taladro[1]=app.mapa[icol][10].y_act[1];
                                    anim_taladro[0]=new Efecto(Efecto.TipoEfecto.IRYVOLVER,
                                            app.x_taladro[0],app.y_taladro[0],0,500,0,
                                            app.vel_taladro[0],0,app.mapa[0][0].y_act[0]+(int)app.hsep[0],0);
                                    anim_taladro[1]=new Efecto(Efecto.TipoEfecto.IRYVOLVER,
                                            app.x_taladro[1],app.y_taladro[1],0,500,0,
                                            app.vel_taladro[1],0,app.mapa[0][0].y_act[1]+(int)app.hsep[1],0);
                                    state_taladro=0 ;
                                    app.pos_taladro=0;
                                    RestaurarFondo();
                                    app.taladro_on=true;
                                    app.sp.play(app.sp_booster[5], app.vol_audio, app.vol_audio, 100, 0, 1);
                                    QuitaBooster(5);
                                }
                                break;
                            case 6:
                                if (pantalla.contains(X,Y)){
                                    float columna = (X - MyApplication.x_pantalla[orientacion]) / MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol = (int) columna;
                                    int ifila=(int) fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila<0?0:ifila;
                                    int frame=app.mapa[icol][ifila].frame_pieza;
                                    if (frame>0){
                                        // A cell goes on the qox queue only if contieneGrises
                                        // finds no grey block there. The booster is still spent
                                        // and the combine pass runs either way.
                                        if(!contieneGrises(icol,ifila)){
                                            MyApplication.qox_i.add(icol);
                                            MyApplication.qox_j.add(ifila);
                                        }
                                        app.pieza_actual.cayendo=false;
                                        app.sp.play(app.sp_booster[6], app.vol_audio, app.vol_audio,100, 0, 1);
                                        app.desv_level=0.02f;
                                        MyApplication.combinando=true;
                                        MyApplication.transparencia_objetos=255;
                                        gameLoop.jugar();
                                        app.seleccionando_pantalla = 0;
                                        QuitaBooster(6);
                                        RestaurarFondo();
                                    }
                                }
                                break;
                            case 7:
                                break;
                            case 8:
                                if (pantalla.contains(X,Y)){
                                    float columna=(X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol=(int)columna;
                                    int ifila=(int)fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila<0?0:ifila;
                                    int este_color=app.mapa[icol][ifila].pieza;
                                    int frame=app.mapa[icol][ifila].frame_pieza;
                                    // Paint works in two taps. The first stores a plain colour
                                    // (1..6, no animation frame), and the second paints a
                                    // different plain cell. Tapping the booster button between the
                                    // two drops the copied colour.
                                    if (app.color_copiado>0){
                                        if (este_color>0 && este_color!=app.color_copiado && este_color<7 && frame==0) { //0 está vacía, 7 es escudo
                                            app.i_pnt=icol;
                                            app.j_pnt=ifila;
                                            app.transparencia_objetos=255;
                                            app.pintando=true;
                                            app.GooglePlayGame.incrementaLogro(R.string.achievement_painter,1);
                                            app.GooglePlayGame.incrementaLogro(R.string.achievement_copypaster,1);
                                            QuitaBooster(8);
                                            RestaurarFondo();
                                        }
                                    }else{
                                        if (este_color>0 && este_color<7 && frame==0) {
                                            app.color_copiado = este_color;
                                            app.sp.play(app.sp_coge_color, app.vol_audio, app.vol_audio, 0, 0, 1);
                                        }
                                    }
                                }else{
                                    RectF rect_next=app.booster_Rect[app.donde_booster[8]][orientacion];
                                    if ( rect_next.contains(X,Y) && app.color_copiado>0) {
                                        app.sp.play(app.sp_recoge_color, app.vol_audio, app.vol_audio, 0, 0, 1);
                                        app.color_copiado=0;
                                    }

                                }
                                break;
                            case 9:
                                if (pantalla.contains(X,Y)){
                                    float columna=(X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol=(int)columna;
                                    int ifila=(int)fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila<0?0:ifila;
                                    int este_color=app.mapa[icol][ifila].pieza;
                                    int frame=app.mapa[icol][ifila].frame_pieza;

                                    if (este_color>0 && este_color<7 && frame==0) {
                                        app.pieza_actual.cayendo = false;
                                        MyApplication.comb_i.add(icol);
                                        MyApplication.comb_j.add(ifila);
                                        // Removing a cell directly still counts toward any
                                        // matching level goal. It also goes through
                                        // gettingBooster, and the explosion animation is created
                                        // only when explosions are pending and none exists yet.
                                        for (int k=0;k<app.objetivo_num.length;k++){
                                            if(este_color==app.objetivo_item[k]) app.cumplido_num[k]++;
                                        }
                                        app.GooglePlayGame.piezas(este_color,1,0);
                                        gettingBooster(icol,ifila);
                                        if (explotando>0 && Explosion==null)
                                            Explosion =new Animacion(app,"explosion",64);
                                        MyApplication.combinando=true;
                                        MyApplication.transparencia_objetos=255;
                                        gameLoop.jugar();
                                        app.seleccionando_pantalla = 0;
                                        QuitaBooster(9);
                                        RestaurarFondo();
                                    }
                                }
                                break;
                            case 10:
                                if (pantalla.contains(X,Y)){
                                    float columna=(X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol=(int)columna;
                                    int ifila=(int)fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila<0?0:ifila;
                                    int este_color=app.mapa[icol][ifila].pieza;
                                    if (app.pal_elegido){
                                        // The second pick must be one of the four orthogonal
                                        // neighbours of the first and must not be empty.
                                        if ((icol==app.i_pal0-1 && ifila==app.j_pal0) ||
                                                (icol==app.i_pal0+1 && ifila==app.j_pal0)||
                                                (icol==app.i_pal0 && ifila==app.j_pal0-1)||
                                                (icol==app.i_pal0 && ifila==app.j_pal0+1)) {
                                            if (app.mapa[icol][ifila].pieza>0) {
                                                app.i_pal1 = icol;
                                                app.j_pal1 = ifila;
                                                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                                                app.pal_elegido=false;
                                                // Both pieces move by the same offset, in opposite
                                                // directions. Each step is the cell distance divided
                                                // by 0.67, so a swap of one cell 60 wide moves about
                                                // 89.6 per step. x grows to the right and the row
                                                // difference is inverted, because rows count upward.
                                                float d0_i=(icol-app.i_pal0)*app.wsep[0]/0.67f;
                                                float d1_i=(icol-app.i_pal0)*app.wsep[1]/0.67f;
                                                float d0_j=(app.j_pal0-ifila)*app.hsep[0]/0.67f;
                                                float d1_j=(app.j_pal0-ifila)*app.hsep[1]/0.67f;

                                                app.mapa[app.i_pal0][app.j_pal0].efecto[0]=new Efecto
                                                        (Efecto.TipoEfecto.MOVER,
                                                        app.mapa[app.i_pal0][app.j_pal0].x_act[0],
                                                        app.mapa[app.i_pal0][app.j_pal0].y_act[0],
                                                        0,0,d0_i,d0_j,
                                                        app.mapa[app.i_pal1][app.j_pal1].x_act[0],
                                                        app.mapa[app.i_pal1][app.j_pal1].y_act[0],
                                                        0);
                                                app.mapa[app.i_pal0][app.j_pal0].efecto[1]=new Efecto
                                                        (Efecto.TipoEfecto.MOVER,
                                                        app.mapa[app.i_pal0][app.j_pal0].x_act[1],
                                                        app.mapa[app.i_pal0][app.j_pal0].y_act[1],
                                                        0,0,d1_i,d1_j,
                                                        app.mapa[app.i_pal1][app.j_pal1].x_act[1],
                                                        app.mapa[app.i_pal1][app.j_pal1].y_act[1],
                                                        0);

                                                app.mapa[app.i_pal1][app.j_pal1].efecto[0]=new Efecto
                                                        (Efecto.TipoEfecto.MOVER,
                                                                app.mapa[app.i_pal1][app.j_pal1].x_act[0],
                                                                app.mapa[app.i_pal1][app.j_pal1].y_act[0],
                                                                0,0,-d0_i,-d0_j,
                                                                app.mapa[app.i_pal0][app.j_pal0].x_act[0],
                                                                app.mapa[app.i_pal0][app.j_pal0].y_act[0],
                                                                0);

                                                app.mapa[app.i_pal1][app.j_pal1].efecto[1]=new Efecto
                                                        (Efecto.TipoEfecto.MOVER,
                                                                app.mapa[app.i_pal1][app.j_pal1].x_act[1],
                                                                app.mapa[app.i_pal1][app.j_pal1].y_act[1],
                                                                0,0,-d1_i,-d1_j,
                                                                app.mapa[app.i_pal0][app.j_pal0].x_act[1],
                                                                app.mapa[app.i_pal0][app.j_pal0].y_act[1],
                                                                0);


                                                app.GooglePlayGame.incrementaLogro(R.string.achievement_move_piece,1);
                                                app.GooglePlayGame.incrementaLogro(R.string.achievement_move_the_world,1);
                                                app.pal_moviendo = true;
                                                app.transparencia_objetos = 255;
                                                QuitaBooster(10);
                                                RestaurarFondo();
                                            }
                                        }
                                    }else{
                                        if (este_color>0) {
                                            app.i_pal0=icol;
                                            app.j_pal0=ifila;
                                            int frame=app.mapa[icol][ifila].frame_pieza;
                                            pal_select=app.GEngine.Desvanece(app.pieza_g[este_color-1].GetFrame(frame,orientacion),0.3f);
                                            flechas =Bitmap.createBitmap(pal_select.getWidth(),pal_select.getHeight(),
                                                    Bitmap.Config.ARGB_8888);
                                            Canvas canvas_=new Canvas(flechas);
                                            Paint paint=new Paint();
                                            Bitmap flecha=app.GEngine.CargaBitmap(R.mipmap.flecha_roja);
                                            // Arrows are drawn only toward neighbours that hold a
                                            // piece. The bounds checks 0..5 and 0..11 keep the
                                            // grid access inside the 6x12 board.
                                            if(icol>0 && app.mapa[icol-1][ifila].pieza>0) canvas_.drawBitmap(flecha,
                                                    0,(pal_select.getHeight()-(flecha.getHeight()+app.hsep[orientacion])/2),paint);
                                            if(icol<5 && app.mapa[icol+1][ifila].pieza>0){
                                                canvas_.save();
                                                canvas_.rotate(-180,pal_select.getWidth()/2f,pal_select.getHeight()/2f);
                                                canvas_.drawBitmap(flecha,
                                                        0,(app.hsep[orientacion]-flecha.getHeight())/2,paint);
                                                canvas_.restore();
                                            }
                                            if(ifila>0 && app.mapa[icol][ifila-1].pieza>0){
                                                canvas_.save();
                                                canvas_.rotate(-90,pal_select.getWidth()/2f,pal_select.getHeight()/2f);
                                                canvas_.drawBitmap(flecha,
                                                        (pal_select.getWidth()-pal_select.getHeight())/2f,
                                                        (pal_select.getHeight()-flecha.getHeight())/2f,paint);

                                                canvas_.restore();
                                            }
                                            if(ifila<11 && app.mapa[icol][ifila+1].pieza>0){
                                                canvas_.save();
                                                canvas_.rotate(90, pal_select.getWidth()/2f,pal_select.getHeight()/2f);
                                                canvas_.drawBitmap(flecha,
                                                        (pal_select.getWidth()+pal_select.getHeight())/2f-app.hsep[orientacion],
                                                        (pal_select.getHeight()-flecha.getHeight())/2f-1,paint);
                                                canvas_.restore();
                                            }
                                            app.pal_elegido=true;
                                            app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                        }
                                    }
                                }else{
                                    RectF rect_next=app.booster_Rect[app.donde_booster[10]][orientacion];
                                    if ( rect_next.contains(X,Y) && app.pal_elegido) {
                                        app.sp.play(app.sp_cancela_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                        app.pal_elegido=false;
                                    }
                               }
                                break;
                            case 11:
                                break;
                            case 12:
                                break;
                        }

                    }
                }else{
                    // pausando picks the open window. Window 1 is the pause menu with cancel, quit
                    // and the audio and music toggles. Windows 2 and 3 offer only the leave
                    // button. Each press only arms a flag, and the action runs on ACTION_UP.
                    switch (app.pausando){
                        case 1:
                            if (X > x_botonx && X < (x_botonx + app.boton_cancelar.getWidth(orientacion)) && Y > y_botonx &&
                                    Y < (y_botonx + app.boton_cancelar.getHeight(orientacion))) {
                                app.boton_cancelar.setFrame(1);
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                cerrando_w=true;
                                return true;
                            }
                            if (X > x_boton_si && X < (x_boton_si + app.boton_jugarm.getWidth(orientacion)) && Y > y_boton_si &&
                                    Y < (y_boton_si + app.boton_jugarm.getHeight(orientacion))) {
                                app.boton_si.setFrame(1);
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.changing_activity=true;
                                saliendo=true;
                                return true;
                            }
                            if(X>x_audio && X<x_audio+app.boton_audio.get(0).getWidth() &&
                                    Y>y_audio && Y<y_audio+app.boton_audio.get(0).getHeight()){

                                // audio_opt and music_opt are raised on press, so on release a
                                // value of 1 means the option was 0 (on) and is turned off (2).
                                // Any other value turns it back on (0).
                                app.audio_opt++;
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                switch_audio=true;
                                return true;
                            }
                            if(X>x_music && X<x_music+app.boton_music.get(0).getWidth() &&
                                    Y>y_music && Y<y_music+app.boton_music.get(0).getHeight()){

                                app.music_opt++;
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                switch_music=true;
                                return true;
                            }
                            break;
                        case 2:
                            if (X > x_boton_si && X < (x_boton_si + app.boton_jugarm.getWidth(orientacion)) && Y > y_boton_si &&
                                    Y < (y_boton_si + app.boton_jugarm.getHeight(orientacion))) {
                                app.boton_vv.setFrame(1);
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.changing_activity=true;
                                saliendo=true;
                                return true;
                            }
                            break;
                        case 3:
                            if (X > x_boton_si && X < (x_boton_si + app.boton_jugarm.getWidth(orientacion)) && Y > y_boton_si &&
                                    Y < (y_boton_si + app.boton_jugarm.getHeight(orientacion))) {
                                app.boton_vv.setFrame(1);
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.changing_activity=true;
                                saliendo=true;
                                return true;
                            }
                            break;
                    }
                }
            }else{
                // When the game is not running, pausando 0 shows the goals window, closed with the
                // cancel button. pausando 4 shows help, closed with boton_vv.
                if(app.pausando==0)
                {
                    if (X > x_botonx && X < (x_botonx + app.boton_cancelar.getWidth(orientacion)) && Y > y_botonx &&
                            Y < (y_botonx + app.boton_cancelar.getHeight(orientacion))) {
                        app.boton_cancelar.setFrame(1);
                        app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                        cerrando_w=true;
                        return true;
                    }

                }
                if(app.pausando==4)
                {
                    if (X > x_boton_si && X < (x_boton_si + app.boton_vv.getWidth(orientacion)) && Y > y_boton_si &&
                            Y < (y_boton_si + app.boton_vv.getHeight(orientacion))) {
                        app.boton_vv.setFrame(1);
                        app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                        cerrando_ay=true;
                        return true;
                    }

                }
            }
        }
        // Every event that gets here, including unmatched downs, also goes to the gesture detector
        // for scroll handling.
        gDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
