package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.List;

/**
 * Game screen that draws onto a SurfaceHolder and also takes touches and gestures. Most game state
 * is read from static fields of MyApplication, and the fields here hold screen layout, animation
 * phases and booster button state.
 */
public class Juego_Help extends Activity
        implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener{

    private MyApplication app;

    private boolean flipflop;
    private boolean no_energia;

    private float state_flip, state_taladro, state_vent, state_asc;
    /**
     * Animation phase shared with other threads, so it is volatile. The draw code reads it as a
     * value between -1 and 1: it drives the booster squash (0.86 to 1.14), the shield spin and the
     * colour of the lift countdown.
     */
    private volatile float state_anim;
    /**
     * Phase of the "no energy" flash, read on the drawing thread. At 0 the frame stays white, and
     * at 1 the green and blue channels are 0, so the frame is pure red.
     */
    private volatile float state_noen;
    private float sc_x, sc_y;

    private int explotando;

    private RectF[] booster_Rect;

    private Paint paint_game, boosters_paint;
    private Paint paint_laser, paint_vent;

    private Bitmap spot_laser;

    private Bitmap mano;

    private float x_next, y_next, x_score, y_score, txt_score, x_clock, y_clock;
    private float txt_clock, txsz;
    private float x_objetivos, y_objetivos, txt_objetivos,sep_objetivos,sep_txt_obj, anchura_energia,anchura_consumo;
    private float x_mano,y_mano,x_palo_next, y_palo_next, x_lluvia, y_lluvia;

    private int[] booster;

    private int x_palo_ff,y_palo_ff;
    private int x_label_ene, y_label_ene, x_boost_ene, y_boost_ene;
    private float r_circle;
    private int[] donde_booster;
    private String puntos_title;
    private float x_ascensor,y_ascensor, off_y_asc, off_x_asc;
    private float factor_x;
    private float croped;
    private boolean pon_mano;

    private Rect rect_barra_lloviendo, rect_barra_lluvia, rect_barra_subiendo, Rect_ventilador_rotando;
    private LinearGradient shader_ene, shader_lluvia, shader_ascensor;
    private int[] barra_ene_rect;
    private Path Pth_vent, Pth_laser;
    private Animacion Explosion;
    private RectF RectVentiladores;

    private float x_centro_vent[] = new float[6];
    private float y_centro_vent[] = new float[6];
    private RectF dest_ventilador[] = new RectF[6];
    private Bitmap ventilador[] = new Bitmap[3];

    private Bitmap taladro[] = new Bitmap[2];
    private RectF rect_cron[] = new RectF[4];

    private float x_cent_R_vent,y_cent_R_vent;
    private SurfaceHolder holder;
    private float[] x_magnet = new float[2];
    private float[] y_magnet = new float[12];
    private Bitmap ventilador_rotando;

    private List<Magnet> imanes = new LinkedList<>();
    private RectF pantalla;
    private List<Integer> botones_booster,i_exp,j_exp;
    private int i_brillo,j_brillo;
    private int y_mini_star;
    private int y_boton_si, x_boton_si, y_botonx, x_botonx, y_audio, x_audio, y_music, x_music;
    private int x_window, y_window, w_win_pause, h_win_pause, w_win_obj, h_win_obj;
    private int x_texto, y_texto;
    private int x1,x2,x3,x4;
    private int palo_pasado,x_palo_pasado,y_palo_pasado;
    private Paint palo_paint;
    /**
     * Index of the pressed booster button in botones_booster. Values from -99 to -1 mean "button
     * -(n+1) was pressed with too little energy"; for example -3 refers to button 2. The draw code
     * relies on this encoding both for the red cost strip and for the cost label.
     */
    private volatile int booster_but_push;
    private int loc_seleccionando_pantalla;
    private boolean anim_vent;
    private int mana_partida;
    /**
     * A negative value keeps the booster buttons at their fixed layout. Zero or more makes them
     * follow MyApplication.mov_boton, so they can be animated while a booster is removed.
     */
    private int elimina_booster;

    private int orientacion;
    private int niv_lum_laser;
    private float add_x_palo, add_y_palo;

    /**
     * Pinta un fotograma completo del juego en la superficie.
     */
    private void draw() {
        if(holder.getSurface().isValid()) {
            Canvas canvas = holder.lockCanvas();
            if(canvas!=null) {
                // Locks on the holder so state guarded by the same monitor elsewhere does not
                // change halfway through a frame.
                synchronized (holder) {

                    // The squash-and-stretch pair always sums to 2. For example, state_anim 0.5
                    // gives sc_x 0.93 and sc_y 1.07, so the booster icons pulse without changing
                    // their total size.
                    sc_x = 1 - state_anim * 0.14f;
                    sc_y = 1 + state_anim * 0.14f;

                    // The scale is applied only when it is above 1, so every coordinate below
                    // stays in unscaled layout units.
                    if(MyApplication.GEngine.real_scale>1) canvas.scale(MyApplication.GEngine.real_scale,MyApplication.GEngine.real_scale);

                    // Clearing with CLEAR mode wipes the previous frame to full transparency
                    // rather than blending over it.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // This save is matched by the restore after the explosions, which removes the
                    // clip to pantalla. The HUD drawn after that point may therefore extend
                    // outside the board.
                    canvas.save();

                    canvas.clipRect(pantalla);

                    //piezas del ascensor
                    if (MyApplication.ascensor) {
                        int inicio;
                        // While the lift is rising both rows 0 and 1 are drawn; otherwise only row
                        // 1 is drawn.
                        inicio=(MyApplication.subiendo)?0:1;
                        for (int j = inicio; j < 2; j++) {
                            for (int i = 0; i < 6; i++) {
                                if (MyApplication.p_ascensor[i][j].pieza > 0) {
                                    int m = 0;
                                    int p;
                                    // Piece codes above 10 carry a frame variant in the tens digit
                                    // and a piece type in the units digit. For example, 23 gives
                                    // frame 4 (2<<1) and type index 2. Codes from 1 to 10 use
                                    // frame 0.
                                    if (MyApplication.p_ascensor[i][j].pieza > 10) {
                                        m = ((MyApplication.p_ascensor[i][j].pieza / 10) << 1);
                                        p = MyApplication.p_ascensor[i][j].pieza % 10 - 1;
                                    } else {
                                        p = MyApplication.p_ascensor[i][j].pieza - 1;
                                    }
                                    Bitmap pieza = app.pieza_g[p].GetFrame(m, orientacion);
                                    canvas.drawBitmap(pieza, MyApplication.p_ascensor[i][j].x_act[orientacion], MyApplication.p_ascensor[i][j].y_act[orientacion], paint_game);
                                    if (MyApplication.p_ascensor[i][j].escudo) {
                                        Bitmap escudo = app.escudo.GetFrame(0, orientacion);
                                        canvas.drawBitmap(escudo, MyApplication.p_ascensor[i][j].x_act[orientacion] + MyApplication.x_escudo[p], MyApplication.p_ascensor[i][j].y_act[orientacion] + MyApplication.y_escudo[p], paint_game);
                                    }
                                }
                            }
                        }
                    }
                    // Only one board-drawing mode runs per frame, and the order of these flags
                    // sets their priority. The plain board drawing is used only when no mode flag
                    // is set.
                    if (MyApplication.combinando) {
                        PintaMapaCombinando(canvas);
                    } else if (MyApplication.oxidando) {
                        PintaMapaOxidando(canvas);
                    }else if (MyApplication.pintando) {
                        PintaMapaPintando(canvas);
                    }else if (MyApplication.magnetizando) {
                        PintaMapaMagnetizando(canvas);
                    }else if (MyApplication.pal_elegido) {
                        PintaMapaPalElegido(canvas);
                    }else if (MyApplication.pal_moviendo) {
                        PintaMapaPalMoviendo(canvas);
                    } else {
                        for (int i = 0; i < 6; i++) {
                            for (int j = 0; j < 12; j++) {
                                int p;
                                int m = 0;
                                // p is computed even for empty cells (pieza 0 gives p = -1), but
                                // it is used only under the pieza > 0 check below.
                                if (MyApplication.mapa[i][j].pieza > 10) {
                                    m = ((MyApplication.mapa[i][j].pieza / 10) << 1);
                                    p = MyApplication.mapa[i][j].pieza % 10 - 1;
                                } else {
                                    p = MyApplication.mapa[i][j].pieza - 1;
                                }
                                if (MyApplication.mapa[i][j].pieza > 0) {
                                    Bitmap pieza = app.pieza_g[p].GetFrame(m, orientacion);
                                    canvas.drawBitmap(pieza, MyApplication.mapa[i][j].x_act[orientacion], MyApplication.mapa[i][j].y_act[orientacion], paint_game);
                                    if(MyApplication.mapa[i][j].booster!=0){
                                        canvas.save();

                                        // Scales the booster icon about its own centre, so the
                                        // pulse does not shift its position.
                                        canvas.scale(sc_x,sc_y,MyApplication.mapa[i][j].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1),MyApplication.mapa[i][j].y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1));
                                        // Booster overlays are drawn at alpha 170, and the alpha
                                        // is reset to 255 afterwards because paint_game is shared
                                        // by every later draw.
                                        paint_game.setAlpha(170);
                                        if (MyApplication.mapa[i][j].booster>0) {
                                            Bitmap boost = app.boosterfig.GetFrame( MyApplication.mapa[i][j].booster-1, orientacion);
                                            canvas.drawBitmap(boost, MyApplication.mapa[i][j].x_act[orientacion], MyApplication.mapa[i][j].y_act[orientacion] + MyApplication.y_booster[orientacion], paint_game);
                                        } else {
                                            // A negative booster value selects a special figure:
                                            // -1 maps to frame 0, -2 to frame 1, and so on.
                                            Bitmap boost = app.especialfig.GetFrame( (-(MyApplication.mapa[i][j].booster+1)), orientacion);
                                            canvas.drawBitmap(boost, MyApplication.mapa[i][j].x_act[orientacion], MyApplication.mapa[i][j].y_act[orientacion] + MyApplication.y_booster[orientacion], paint_game);
                                        }
                                        paint_game.setAlpha(255);
                                        canvas.restore();

                                        // Pieces 1, 3 and 5 get coloured marker lines of height
                                        // hsep above their bottom edge. Piece 1 and piece 5 get
                                        // two lines each (x1/x2 and x3/x4), and piece 3 gets one
                                        // centred line.
                                        if( MyApplication.mapa[i][j].pieza==1) {
                                            paint_game.setColor(MyApplication.linea_azul_color);
                                            int x_pint=MyApplication.mapa[i][j].x_act[orientacion] + x1 ;
                                            int y_pint=MyApplication.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                            x_pint=MyApplication.mapa[i][j].x_act[orientacion] + x2 ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                        }
                                        if( MyApplication.mapa[i][j].pieza==3) {
                                            paint_game.setColor(MyApplication.linea_verde_color);
                                            int x_pint=MyApplication.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion) >> 1);
                                            int y_pint=MyApplication.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                        }
                                        if( MyApplication.mapa[i][j].pieza==5) {
                                            paint_game.setColor(MyApplication.linea_naranja_color);
                                            int x_pint=MyApplication.mapa[i][j].x_act[orientacion] + x3 ;
                                            int y_pint=MyApplication.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                            x_pint=MyApplication.mapa[i][j].x_act[orientacion] + x4 ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                        }

                                    }
                                    if(MyApplication.mapa[i][j].escudo){
                                        Bitmap escudo=app.escudo.GetFrame(0, orientacion);
                                        // The shield offset is indexed by the raw piece code minus
                                        // 1. That index is within range only for codes up to 10,
                                        // unlike the p used for the piece bitmap above.
                                        canvas.drawBitmap(escudo, MyApplication.mapa[i][j].x_act[orientacion]+MyApplication.x_escudo[MyApplication.mapa[i][j].pieza-1]  , MyApplication.mapa[i][j].y_act[orientacion]+MyApplication.y_escudo[MyApplication.mapa[i][j].pieza-1], paint_game);
                                    }
                                }
                            }
                        }
                    }
                    if (MyApplication.laser_on) {
                        if (MyApplication.combinando) {
                            // While combining, the laser dims with desv_level but never brightens
                            // past niv_lum_laser.
                            int level = niv_lum_laser;
                            level=(int)((float)level*MyApplication.desv_level);
                            if(level>niv_lum_laser) level=niv_lum_laser;
                            for (int i = 0; i < 6; i++) {
                                int j = MyApplication.ind_bases[i];
                                // Alpha is lowered only for columns whose base cell passes
                                // contiene. It is reset to niv_lum_laser after each column, so the
                                // dimming does not carry over to the next one.
                                if (contiene(i, j)) paint_laser.setAlpha(level);
                                // Walks up from the base past every cell that passes contiene, so
                                // the spot lands on the first cell below them. A result under 0
                                // means the walk left the grid.
                                while (contiene(i, j)) {
                                    j--;
                                }
                                if (j >= 0) {
                                    canvas.drawBitmap(spot_laser, MyApplication.mapa[i][j].x_act[orientacion] , MyApplication.mapa[i][j].y_act[orientacion], paint_laser);
                                } else {
                                    // When no grid row is left, the spot falls back to the lift's
                                    // row 1 if the lift is active, or otherwise to the fixed base
                                    // line p_b.
                                    if (MyApplication.ascensor) {
                                        canvas.drawBitmap(spot_laser, MyApplication.p_ascensor[i][1].x_act[orientacion], MyApplication.p_ascensor[i][1].y_act[orientacion], paint_laser);
                                    }else
                                    canvas.drawBitmap(spot_laser, MyApplication.x_pantalla[orientacion] + (MyApplication.base_fig.get(0).getWidth() * i), MyApplication.p_b[orientacion], paint_laser);
                                }
                                paint_laser.setAlpha(niv_lum_laser);
                            }
                        } else {
                            for (int i = 0; i < 6; i++) {
                                boolean es_pal;
                                //false si un palo se está moviendo sobre la base de esta columna
                                es_pal = !MyApplication.pal_moviendo || !((MyApplication.i_pal0 == i && MyApplication.j_pal0 == MyApplication.ind_bases[i]) || (MyApplication.i_pal1 == i && MyApplication.j_pal1 == MyApplication.ind_bases[i]));

                                // A column's spot is hidden when a magnet's origin row is the base
                                // row or the row just above it.
                                if (MyApplication.magnetizando) { //si se están moviendo hacia él no lo pintamos:
                                    for (int j = 0; j < imanes.size(); j++) {
                                        if (MyApplication.ind_bases[i] == imanes.get(j).origen - 1 || MyApplication.ind_bases[i] == imanes.get(j).origen) es_pal = false;
                                    }
                                }
                                if (es_pal) {
                                    // A base index of -1 means the column has no piece, so the
                                    // spot goes to the lift row or to the base line instead.
                                    if (MyApplication.ind_bases[i] >= 0) {
                                        canvas.drawBitmap(spot_laser, MyApplication.mapa[i][MyApplication.ind_bases[i]].x_act[orientacion], MyApplication.mapa[i][MyApplication.ind_bases[i]].y_act[orientacion], paint_laser);
                                    } else if (MyApplication.ascensor) {
                                        canvas.drawBitmap(spot_laser, MyApplication.p_ascensor[i][1].x_act[orientacion], MyApplication.p_ascensor[i][1].y_act[orientacion], paint_laser);
                                    } else {
                                        canvas.drawBitmap(spot_laser, MyApplication.x_pantalla[orientacion] + (MyApplication.base_fig.get(0).getWidth() * i), MyApplication.p_b[orientacion], paint_laser);
                                    }
                                }
                            }
                        }
                    }
                    // The flag is copied once so the save and the restore at the end of the piece
                    // block stay paired, even if flipflop changes partway through the frame.
                    boolean palo_flip=flipflop;
                    if (palo_flip) {
                        // state_flip is expected to run from -1 to 0. For example, at -0.5 the
                        // piece is rotated 180 degrees and scaled to 0.5. At -1 it is rotated 0
                        // degrees and scaled to full size, and at 0 it is rotated 360 degrees and
                        // scaled to zero.
                        float s = (1 + state_flip) * 360;
                        float s2 = Math.abs(state_flip); //calculando la escala para el flip.
                        canvas.save();
                        canvas.rotate(s, x_palo_ff, y_palo_ff);
                        canvas.scale(s2,s2,x_palo_ff, y_palo_ff);
                    }
                    paint_game.setAlpha(255);
                    if (MyApplication.palo_actual > 0) {
                        float x_pint=MyApplication.pieza_actual.x_act[orientacion] + add_x_palo;
                        float y_pint=MyApplication.pieza_actual.y_act[orientacion] + add_y_palo;

                        // The stick is drawn onto a mutable copy so crop_fig can be stamped over
                        // its bottom part, croped pixels high. The shared bitmap in app.palo is
                        // left untouched.
                        if(croped>0){
                            Bitmap co= app.palo[MyApplication.palo_actual - 1].GetBitmap(orientacion).copy(Bitmap.Config.ARGB_8888,true);
                            co.setHasAlpha(true);
                            Canvas c=new Canvas(co);
                            c.drawBitmap(MyApplication.crop_fig,MyApplication.pieza_actual.x_act[orientacion]-x_pint,co.getHeight()-croped,palo_paint);
                            // While a screen is being selected, the stick is greyed with a
                            // MULTIPLY pass on the copy. The xfermode is cleared straight
                            // afterwards because paint_game is reused.
                            if (MyApplication.seleccionando_pantalla > 0) { //gray palo
                                paint_game.setColor(Color.GRAY);
                                paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                                c.drawRect(0, 0, co.getWidth(), co.getHeight(), paint_game);
                                paint_game.setXfermode(null);
                                paint_game.setAlpha(255);
                            }
                            canvas.drawBitmap(co,x_pint,y_pint, paint_game);
                        } else {
                            if (MyApplication.seleccionando_pantalla > 0) { //gray palo
                                Bitmap co= app.palo[MyApplication.palo_actual - 1].GetBitmap(orientacion).copy(Bitmap.Config.ARGB_8888,true);
                                co.setHasAlpha(true);
                                Canvas c=new Canvas(co);
                                paint_game.setColor(Color.GRAY);
                                paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                                c.drawRect(0, 0, co.getWidth(), co.getHeight(), paint_game);
                                paint_game.setXfermode(null);
                                paint_game.setAlpha(255);
                                canvas.drawBitmap(co, x_pint, y_pint, paint_game);
                            } else {
                                canvas.drawBitmap(app.palo[MyApplication.palo_actual - 1].GetBitmap(orientacion), x_pint, y_pint, paint_game);
                            }
                        }

                    }
                    // With no screen selection the current piece is drawn directly. Otherwise it
                    // is greyed on a copy, the same way as the stick.
                    if (MyApplication.seleccionando_pantalla == 0) {

                        Bitmap pint_pieza = app.pieza_g[MyApplication.pieza_actual.pieza - 1].GetFrame(0, orientacion);
                        canvas.drawBitmap(pint_pieza, MyApplication.pieza_actual.x_act[orientacion], MyApplication.pieza_actual.y_act[orientacion], paint_game);
                    } else {
                        Bitmap fig = app.pieza_g[MyApplication.pieza_actual.pieza - 1].GetFrame(0, orientacion).copy(Bitmap.Config.ARGB_8888, true);
                        fig.setHasAlpha(true);
                        Canvas c = new Canvas(fig);
                        paint_game.setColor(Color.GRAY);
                        paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                        c.drawRect(0, 0, fig.getWidth(), fig.getHeight(), paint_game);
                        paint_game.setXfermode(null);
                        paint_game.setAlpha(255);
                        canvas.drawBitmap(fig, MyApplication.pieza_actual.x_act[orientacion], MyApplication.pieza_actual.y_act[orientacion], paint_game);
                    }

                    // HUD-layer objects use transparencia_objetos as their base alpha. Booster
                    // icons use about two thirds of it; for example, 255 divided by 1.5 gives 170.
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    if(MyApplication.pieza_actual.booster != 0) {
                        canvas.save();
                        canvas.scale(sc_x,sc_y,MyApplication.pieza_actual.x_act[orientacion]+(app.boosterfig.getWidth( orientacion)>>1),MyApplication.pieza_actual.y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1));
                        paint_game.setAlpha((int)((double)MyApplication.transparencia_objetos/1.5));
                        if (MyApplication.pieza_actual.booster>0) {
                            Bitmap boost = app.boosterfig.GetFrame( MyApplication.pieza_actual.booster-1, orientacion);
                            canvas.drawBitmap(boost, MyApplication.pieza_actual.x_act[orientacion], MyApplication.pieza_actual.y_act[orientacion] + MyApplication.y_booster[orientacion], paint_game);
                        } else {
                            Bitmap boost = app.especialfig.GetFrame( (-(MyApplication.pieza_actual.booster+1)), orientacion);
                            canvas.drawBitmap(boost, MyApplication.pieza_actual.x_act[orientacion], MyApplication.pieza_actual.y_act[orientacion] + MyApplication.y_booster[orientacion], paint_game);
                        }
                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        canvas.restore();

                        if( MyApplication.pieza_actual.pieza==1) {
                            paint_game.setColor(MyApplication.linea_azul_color);
                            int x_pint=MyApplication.pieza_actual.x_act[orientacion] + x1 ;
                            int y_pint=MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            x_pint=MyApplication.pieza_actual.x_act[orientacion] + x2 ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                        }
                        if( MyApplication.pieza_actual.pieza==3) {
                            paint_game.setColor(MyApplication.linea_verde_color);
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                            int x_pint=MyApplication.pieza_actual.x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion) >> 1);
                            int y_pint=MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                        }
                        if( MyApplication.pieza_actual.pieza==5) {
                            paint_game.setColor(MyApplication.linea_naranja_color);
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                            int x_pint=MyApplication.pieza_actual.x_act[orientacion] + x3 ;
                            int y_pint=MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            x_pint=MyApplication.pieza_actual.x_act[orientacion] + x4 ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                        }

                    }
                    if(MyApplication.pieza_actual.escudo){
                        Bitmap escudo=app.escudo.GetFrame(0, orientacion);
                        canvas.drawBitmap(escudo, MyApplication.pieza_actual.x_act[orientacion]+MyApplication.x_escudo[MyApplication.pieza_actual.pieza-1]  , MyApplication.pieza_actual.y_act[orientacion]+MyApplication.y_escudo[MyApplication.pieza_actual.pieza-1], paint_game);
                    }
                    // Closes the flip transform opened above, so the drill and later layers are
                    // not rotated.
                    if(palo_flip) canvas.restore();

                    //Taladro

                    if(MyApplication.taladro_on){
                        paint_game.setAlpha(255);

                        // The value is 0.5 at both ends of the drill cycle and 0 in the middle. It
                        // narrows the chassis symmetrically by up to a quarter of its width on
                        // each side.
                        float intensidad=Math.abs(state_taladro-0.5f);

                        int left =0;
                        int top = 0;
                        int width = taladro[1].getWidth();
                        int height = taladro[1].getHeight();

                        Rect src = new Rect(left,top,width,height);

                        left = MyApplication.x_taladro[orientacion] +(int)((double)taladro[1].getWidth()*0.5*(double)intensidad);
                        top = MyApplication.y_taladro[orientacion] ;
                        width = MyApplication.x_taladro[orientacion] +(int)((double)taladro[1].getWidth()*(1-0.5* (double)intensidad));
                        height = MyApplication.y_taladro[orientacion] +taladro[1].getHeight();
                        Rect dest = new Rect(left,top,width,height);

                        canvas.drawBitmap(taladro[1],src,dest,paint_game); //chasis

                        left =0;
                        top = 0;
                        width = taladro[0].getWidth();
                        // The drill bit is split at a height of (1-state_taladro) times its
                        // height. The two parts are swapped so the bit seems to scroll, and each
                        // part is drawn again one bit-height higher so the column has no gap.
                        height = (int)((1-state_taladro)* (float)taladro[0].getHeight());
                        src = new Rect(left,top,width,height);

                        left = MyApplication.x_taladro[orientacion] ;
                        top = MyApplication.y_taladro[orientacion]-src.height() ;
                        width = MyApplication.x_taladro[orientacion] + taladro[0].getWidth();
                        height = MyApplication.y_taladro[orientacion];
                        dest = new Rect(left,top,width,height);


                        left =0;
                        top = (int)((1-state_taladro)* (float)taladro[0].getHeight());
                        width = taladro[0].getWidth();
                        height =  taladro[0].getHeight();
                        Rect src2 = new Rect(left,top,width,height);

                        left = MyApplication.x_taladro[orientacion] ;
                        top = MyApplication.y_taladro[orientacion]-taladro[0].getHeight() ;
                        width = MyApplication.x_taladro[orientacion] + taladro[0].getWidth();
                        height =  MyApplication.y_taladro[orientacion]-dest.height();
                        Rect dest0 = new Rect(left,top,width,height);

                        //copias desplazadas hacia arriba una altura de broca

                        left = dest.left;
                        top = dest.top -taladro[0].getHeight();
                        width = dest.right;
                        height =  dest.bottom-taladro[0].getHeight();
                        Rect dest1 = new Rect(left,top,width,height);

                        left = dest0.left;
                        top = dest0.top -taladro[0].getHeight();
                        width = dest0.right;
                        height =  dest0.bottom-taladro[0].getHeight();
                        Rect dest2 = new Rect(left,top,width,height);

                        canvas.drawBitmap(taladro[0],src,dest,paint_game);
                        canvas.drawBitmap(taladro[0],src2,dest0,paint_game);
                        canvas.drawBitmap(taladro[0],src,dest1,paint_game);
                        canvas.drawBitmap(taladro[0],src2,dest2,paint_game);
                    }

                    // explotando equal to -1 marks the explosion phase. One frame is drawn over
                    // each cell listed in i_exp/j_exp, and both lists must have the same length.
                    if (explotando==-1) {
                        float x_pint,y_pint;
                        for (int i = 0; i < i_exp.size(); i++) {
                            x_pint=MyApplication.mapa[i_exp.get(i)][j_exp.get(i)].x_act[orientacion]+ (app.boosterfig.getWidth(orientacion)>>1);
                            y_pint=MyApplication.mapa[i_exp.get(i)][j_exp.get(i)].y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1);
                            canvas.save();
                            // The explosion is stretched 7 by 9 about the booster centre, so it
                            // covers much more than one cell.
                            canvas.scale(7,9,x_pint,y_pint);
                            canvas.drawBitmap(Explosion.GetBitmap(orientacion),x_pint-(Explosion.getWidth(orientacion)/2),y_pint-(Explosion.getHeight(orientacion)/2),paint_game);
                            canvas.restore();
                        }
                    }

                    // Ends the clip to pantalla that was opened at the start of the frame.
                    canvas.restore();

                    //pintando los imanes
                    if (!imanes.isEmpty()) {
                        // The outer loop over rows 0 to 11 draws magnets in row order. Each magnet
                        // is drawn at its origin, on the side opposite its direction, and again at
                        // its destination.
                        for (int k = 0; k < 12; k++) {
                            for (int j = 0; j < imanes.size(); j++) {
                                if (imanes.get(j).origen == k) {
                                    canvas.drawBitmap(app.mag_mov[imanes.get(j).sentido].GetFrame(imanes.get(j).Getframe(), orientacion), x_magnet[1 - imanes.get(j).sentido], y_magnet[imanes.get(j).origen], paint_game);
                                }
                                if (imanes.get(j).destino == k) {
                                    canvas.drawBitmap(app.mag_mov[imanes.get(j).sent_dst].GetFrame(imanes.get(j).Getframe(), orientacion), x_magnet[imanes.get(j).sent_dst], y_magnet[imanes.get(j).destino], paint_game);
                                }
                            }
                        }
                    }

                    // While the piece falls, a shield at the highlighted cell spins and scales
                    // with state_anim. It vanishes at the extremes (-1 or 1) and reaches full size
                    // at 0.
                    if(MyApplication.pieza_actual.cayendo){
                        if(MyApplication.mapa[i_brillo][j_brillo].escudo){
                            int q=MyApplication.mapa[i_brillo][j_brillo].pieza;
                            if (q>0) {
                                canvas.save();
                                float x_pint=MyApplication.mapa[i_brillo][j_brillo].x_act[orientacion] + MyApplication.x_escudo[q-1] + (app.escudo.getWidth(orientacion)>>1);
                                float y_pint=MyApplication.mapa[i_brillo][j_brillo].y_act[orientacion] + MyApplication.y_escudo[q-1] - (app.escudo.getHeight(orientacion)>>1);
                                float x1=x_pint+(app.escudo.getWidth(orientacion)>>1);
                                float y1=y_pint+(app.escudo.getHeight(orientacion)>>1);
                                float scala=-(Math.abs(state_anim)-1.0f);
                                float angle= (1 + state_anim)*180;
                                canvas.scale(scala,scala,x1,y1);
                                canvas.rotate(angle,x1,y1);
                                Bitmap escudo=app.escudo.GetFrame(1, orientacion);
                                canvas.drawBitmap(escudo, x_pint , y_pint, paint_game);
                                canvas.restore();
                            }
                        }
                    }

                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    //siguiente pieza
                    if(MyApplication.ver_next) {
                        int pnext,pzn,bn;
                        // Once the current piece has landed (cayo), the preview shows the current
                        // piece and stick instead of the queued next one.
                        if(MyApplication.cayo){
                            pnext=MyApplication.palo_actual;
                            pzn=MyApplication.pieza_actual.pieza;
                            bn=MyApplication.pieza_actual.booster;
                        } else {
                            pnext=MyApplication.palo_next;
                            pzn=MyApplication.pieza_next;
                            bn=MyApplication.booster_next;
                        }

                        if (pnext > 0)
                            canvas.drawBitmap(app.palo[pnext - 1].GetFrame(0, orientacion), x_palo_next, y_palo_next, paint_game);
                        Bitmap pnx = app.pieza_g[pzn-1].GetFrame(0, orientacion);
                        canvas.drawBitmap(pnx, x_next, y_next, paint_game);
                        if(bn != 0) {
                            paint_game.setAlpha((int)((double)MyApplication.transparencia_objetos/1.5));
                            if (bn>0) {
                                Bitmap boost = app.boosterfig.GetFrame( bn-1, orientacion);
                                canvas.drawBitmap(boost, x_next, y_next + MyApplication.y_booster[orientacion], paint_game);
                            } else {
                                Bitmap boost = app.especialfig.GetFrame( (-(bn+1)), orientacion);
                                canvas.drawBitmap(boost, x_next, y_next + MyApplication.y_booster[orientacion], paint_game);
                            }
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                            if( pzn==1) {
                                paint_game.setColor(MyApplication.linea_azul_color);
                                float x_pint = x_next + x1 ;
                                float y_pint = y_next + app.pieza_g[0].getHeight(orientacion) ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                x_pint = x_next + x2 ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            }
                            if( pzn==3) {
                                paint_game.setColor(MyApplication.linea_verde_color);
                                float x_pint=x_next+(app.pieza_g[0].getWidth(orientacion) / 2);
                                float y_pint=y_next + app.pieza_g[0].getHeight(orientacion) ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            }
                            if( pzn==5) {
                                paint_game.setColor(MyApplication.linea_naranja_color);
                                float y_pint=y_next + app.pieza_g[0].getHeight(orientacion) ;
                                float x_pint= x_next + x3 ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                x_pint = x_next + x4 ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            }
                        }
                    }
                    if(!MyApplication.listaPiezasRotas.isEmpty()){
                        for(int i=0;i<MyApplication.listaPiezasRotas.size();i++){
                            // Each fragment list entry has a fixed alpha and six pieces, and each
                            // piece is rotated about its own centre.
                            paint_game.setAlpha(MyApplication.listaPiezasRotas.get(i).transparencia); //aplicamos la transparencia fija correspondiente a la trozo
                            for(int j=0;j<6;j++){
                                canvas.save();
                                canvas.rotate(MyApplication.listaPiezasRotas.get(i).angulo[j],MyApplication.listaPiezasRotas.get(i).xc[j],MyApplication.listaPiezasRotas.get(i).yc[j]);
                                canvas.drawBitmap(MyApplication.listaPiezasRotas.get(i).GetBM(j),MyApplication.listaPiezasRotas.get(i).x[j],MyApplication.listaPiezasRotas.get(i).y[j],paint_game);
                                canvas.restore();
                            }
                        }
                    }
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    paint_game.setTextSize(txt_clock);
                    if (MyApplication.cuenta_atras) {
                        boolean show_color=true;

                        // Under 10 left on the countdown, the clock turns red and blinks. It is
                        // hidden in the last 0.2 of each second, and the warning boxes fade
                        // between alpha 100 at t=0 and alpha 0 at t=0.4, then back up to 100 at
                        // t=0.8.
                        if (MyApplication.contador_cronometro < 10) {
                            paint_game.setColor(Color.RED);
                            double t=MyApplication.cronometro-(int)MyApplication.cronometro;
                            show_color=(t>0.8)?false:true;
                            if (show_color) {
                                paint_game.setAlpha((int)(Math.abs((t-0.4))*250.0));
                                for (int i=0;i<rect_cron.length;i++) {
                                    canvas.drawRect(rect_cron[i],paint_game);
                                }
                            }
                        } else paint_game.setColor(MyApplication.txt_color);

                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        // Converts seconds to mm:ss; for example, 125.7 becomes "02:05".
                        int min = (int) (MyApplication.cronometro / 60);
                        int sec = (int) (MyApplication.cronometro - (min * 60));
                        if(show_color) canvas.drawText(String.format("%02d:%02d", min, sec), x_clock, y_clock, paint_game);
                    } else{
                        paint_game.setColor(MyApplication.txt_color);
                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        int min = (int) (MyApplication.segundos / 60);
                        int sec = (int) (MyApplication.segundos - (min * 60));
                        canvas.drawText(String.format("%02d:%02d", min, sec), x_clock, y_clock, paint_game);
                    }
                    paint_game.setTextSize(txt_score);
                    paint_game.setColor(MyApplication.txt_color);
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    canvas.drawText(puntos_title+" "+String.valueOf(MyApplication.score), x_score, y_score, paint_game);

                    //pintando los objetivos
                    paint_game.setTextSize(txt_objetivos);
                    for(int i=0;i<MyApplication.objetivo_num.length;i++) {
                        // Objective item 8 has no counter in the HUD.
                        if(MyApplication.objetivo_item[i]!=8) {
                            paint_game.setColor(MyApplication.color_num[i]);
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                            float x_pint = x_objetivos+(i*sep_objetivos);
                            float y_pint = y_objetivos;
                            canvas.drawText(String.valueOf(MyApplication.cumplido_num[i])+"/"+String.valueOf(MyApplication.objetivo_num[i]), x_pint+sep_txt_obj, y_pint+txsz, paint_game);
                        }
                    }

                    int c = Color.WHITE;

                    if (no_energia) {
                        // Tints the energy frame from white towards red as the no-energy flash
                        // advances.
                        int p = (int) (255.0f * (1.0f - state_noen));
                        c = Color.argb(255, 255, p, p);
                    }
                    paint_game.setShader(shader_ene);
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    canvas.drawRect(barra_ene_rect[0], barra_ene_rect[1], barra_ene_rect[0] + anchura_energia, barra_ene_rect[1] +barra_ene_rect[3], paint_game);
                    paint_game.setShader(null);
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    // Only a valid non-negative press with enough energy shows the cost strip. It
                    // is painted red from anchura_consumo to anchura_energia.
                    if(booster_but_push>-1 && booster_but_push<botones_booster.size()) {
                        int m=botones_booster.get(booster_but_push);
                        if ((mana_partida >= MyApplication.energia_booster[m]))  //booster pulsado y hay mana suficiente para él
                        {
                            paint_game.setColor(Color.RED);
                            canvas.drawRect(barra_ene_rect[0] + anchura_consumo, barra_ene_rect[1], barra_ene_rect[0] + anchura_energia, barra_ene_rect[1] + barra_ene_rect[3], paint_game); //quita la barra equivalente al coste del booster pulsado.
                        }
                    }
                    paint_game.setColor(c);
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    paint_game.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(barra_ene_rect[0], barra_ene_rect[1], barra_ene_rect[0] + barra_ene_rect[2], barra_ene_rect[1] +barra_ene_rect[3], paint_game);
                    paint_game.setStyle(Paint.Style.FILL);
                    canvas.drawText(String.valueOf(mana_partida), x_label_ene, y_label_ene, paint_game);
                    if (MyApplication.lluvia) {
                        paint_game.setShader(shader_lluvia);
                        canvas.drawRect(rect_barra_lloviendo,paint_game); //barra descendente con degradado.
                        paint_game.setShader(null);
                        boosters_paint.setStyle(Paint.Style.FILL);
                        boosters_paint.setColor(Color.argb(255,0,0,0));
                        // Pieces left until the rain. At 1 or fewer, a pulsing warning strip is
                        // drawn above the board.
                        int turnos=MyApplication.periodo_lluvia - MyApplication.piezas_lluvia;
                        canvas.drawText(String.valueOf(turnos), x_lluvia, y_lluvia, boosters_paint);

                        if(turnos<=1) {
                            paint_game.setAlpha(160-(int)(Math.abs(state_anim)*160));
                            canvas.drawBitmap(MyApplication.obj_fig.get(12),null,new RectF(pantalla.left,y_mini_star,pantalla.right,pantalla.top),paint_game);
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                        }
                        if(MyApplication.casco_on)
                        {
                            canvas.drawBitmap(app.boosterfig.GetFrame(7, orientacion),x_lluvia-(app.boosterfig.getWidth(orientacion)/2),rect_barra_lluvia.top, paint_game);
                        }
                    }
                    if (MyApplication.ascensor) {

                        paint_game.setShader(shader_ascensor);
                        canvas.drawRect(rect_barra_subiendo, paint_game);
                        paint_game.setShader(null);
                        int turnos = MyApplication.periodo_ascensor - MyApplication.piezas_ascensor;
                        // The lift countdown is shown only when fewer than 6 remain, and it blinks
                        // red while state_anim is negative.
                        if (turnos<6) {
                            boosters_paint.setStyle(Paint.Style.FILL);
                            if(state_anim<0) {
                                boosters_paint.setColor(Color.RED);
                            } else {
                                boosters_paint.setColor(Color.BLACK);
                            }
                            canvas.drawText(String.valueOf(turnos), x_ascensor, y_ascensor, boosters_paint);
                        }
                        // At 1 or fewer, the lift figures slide up from the bottom of
                        // RectVentiladores by state_asc times off_y_asc and are clipped to that
                        // area.
                        if(turnos<=1) {
                            canvas.save();
                            canvas.clipRect(RectVentiladores);
                            float y_pint=RectVentiladores.bottom-(state_asc*off_y_asc);
                            for (int i=0;i<6;i++) {
                                canvas.drawBitmap(MyApplication.obj_fig.get(13), (i*MyApplication.wsep[orientacion]) + off_x_asc, y_pint, paint_game);
                            }
                            canvas.restore();
                        }
                    }

                    // booster_Rect is rebuilt every frame, either from the fixed layout for the
                    // current orientation or from the moving positions, which keep the fixed width
                    // and height.
                    if(elimina_booster<0){ //para el caso normal en que escojamos booster, recuperamos la posición estática original de cada botón.
                        for (int j = 0; j < botones_booster.size(); j++) {
                            booster_Rect[j]=MyApplication.booster_Rect[j][orientacion];
                        }
                    } else {
                        for (int j = 0; j < botones_booster.size(); j++) { //cuando procede mover
                            booster_Rect[j]=new RectF(MyApplication.mov_boton[j].x,MyApplication.mov_boton[j].y,MyApplication.mov_boton[j].x+MyApplication.booster_Rect[j][orientacion].right-MyApplication.booster_Rect[j][orientacion].left,MyApplication.mov_boton[j].y+MyApplication.booster_Rect[j][orientacion].bottom-MyApplication.booster_Rect[j][orientacion].top);
                        }
                    }

                    for (int i = 0; i < botones_booster.size(); i++) {
                        int h=botones_booster.get(i);

                        // Boosters with count 0 are not drawn. Used-up boosters (gastados has
                        // reached veces) are drawn in greyscale at reduced alpha, and a count
                        // badge appears only above 1.
                        if (booster[h]>0) {
                            if (MyApplication.boosters_gastados[h]<MyApplication.veces_booster[h]) {
                                canvas.drawBitmap(MyApplication.boosterbut.get(h), booster_Rect[i].left, booster_Rect[i].top, paint_game);

                                if (booster_but_push == i) {
                                    boosters_paint.setColor(ContextCompat.getColor(this,R.color.colorNivelSeleccionando));
                                    boosters_paint.setStyle(Paint.Style.FILL);
                                    canvas.drawRect(booster_Rect[i],boosters_paint);
                                }
                            }
                            else {
                                paint_game.setAlpha((int)((double)MyApplication.transparencia_objetos/1.5));
                                canvas.drawBitmap(MyApplication.GEngine.toGrayscale(MyApplication.boosterbut.get(h)), booster_Rect[i].left, booster_Rect[i].top, paint_game);
                                paint_game.setAlpha(MyApplication.transparencia_objetos);
                            }
                            if(booster[h]>1){
                                boosters_paint.setStyle(Paint.Style.FILL);
                                boosters_paint.setColor(Color.argb(255,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos));
                                canvas.drawCircle(booster_Rect[i].right,booster_Rect[i].bottom,r_circle,boosters_paint);
                                boosters_paint.setColor(Color.BLACK);
                                canvas.drawText(String.valueOf(booster[h]), booster_Rect[i].right-(r_circle/3), booster_Rect[i].bottom+(r_circle/3), boosters_paint);
                                boosters_paint.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(booster_Rect[i].right,booster_Rect[i].bottom,r_circle, boosters_paint);
                            }
                        }
                    }
                    int p;
                    // The fan blade is rotated into the shared ventilador_rotando buffer once and
                    // then stamped into all six fan slots. The buffer is cleared first so earlier
                    // angles do not pile up.
                    if (MyApplication.ventilador_on) {
                        float s = state_vent * 360;
                        Bitmap m2=ventilador_rotando;
                        Canvas c2 = new Canvas(m2);
                        c2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        c2.rotate(s, ventilador_rotando.getWidth() >> 1, ventilador_rotando.getHeight() >> 1);
                        c2.drawBitmap(ventilador[1], x_cent_R_vent, y_cent_R_vent, paint_vent);
                        if(anim_vent) {
                            canvas.save();
                            canvas.clipRect(RectVentiladores);
                        }
                        for (int i = 0; i < 6; i++) {
                            canvas.drawBitmap(ventilador[0], dest_ventilador[i].left, dest_ventilador[i].top, paint_game);
                            canvas.drawBitmap(m2, Rect_ventilador_rotando, dest_ventilador[i], paint_game);
                            canvas.drawBitmap(ventilador[2], x_centro_vent[i], y_centro_vent[i], paint_game);
                        }
                        if(anim_vent) canvas.restore();
                        // donde_booster maps a booster id to its button index, and -1 means no
                        // button. The fan button is redrawn clipped to Pth_vent as a progress
                        // indicator.
                        p=donde_booster[3];
                        if(p>-1) {
                            canvas.save();
                            Path po=new Path();
                            Pth_vent.offset(booster_Rect[p].centerX(), booster_Rect[p].centerY(), po);
                            canvas.clipPath(po);
                            canvas.drawBitmap(MyApplication.boosterbut.get(3), booster_Rect[p].left, booster_Rect[p].top, paint_game);
                            canvas.restore();
                            if(booster[3]>1){
                                boosters_paint.setStyle(Paint.Style.FILL);
                                boosters_paint.setColor(Color.argb(255,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos));
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle,boosters_paint);
                                boosters_paint.setColor(Color.BLACK);
                                canvas.drawText(String.valueOf(booster[3]), booster_Rect[p].right-(r_circle/3), booster_Rect[p].bottom+(r_circle/3), boosters_paint);
                                boosters_paint.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle, boosters_paint);
                            }
                        }
                    }
                    if (MyApplication.motosierra_on) {
                        p=donde_booster[12];
                        if(p>-1) {
                            Path pth_circ=new Path();
                            float anch=booster_Rect[p].width();
                            pth_circ.lineTo(0,-booster_Rect[p].height());
                            // The clip sweep grows by 1.5 degrees per chainsaw turn, capped at 359
                            // so it stays inside x_arc/y_arc. The step keeps the path to about 25
                            // points or fewer; for example, 200 degrees uses a step of 8.
                            int ang=(int)((float) MyApplication.vueltas_motosierra * 1.5f);
                            if(ang>359) ang=359;
                            int s=(ang<25)?1:(int)ang/25;
                            for (int i = 0; i < ang; i = i + s) {
                                pth_circ.lineTo(MyApplication.x_arc[i], MyApplication.y_arc[i]);}
                            pth_circ.lineTo(0,0);
                            pth_circ.offset(booster_Rect[p].centerX(),booster_Rect[p].centerY());
                            pth_circ.setFillType(Path.FillType.WINDING);
                            canvas.save();

                            canvas.clipPath(pth_circ);
                            canvas.drawBitmap(MyApplication.boosterbut.get(12), booster_Rect[p].left , booster_Rect[p].top, paint_game);
                            canvas.restore();
                            if(booster[12]>1){
                                boosters_paint.setStyle(Paint.Style.FILL);
                                boosters_paint.setColor(Color.argb(255,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos));
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle,boosters_paint);
                                boosters_paint.setColor(Color.BLACK);
                                canvas.drawText(String.valueOf(booster[12]), booster_Rect[p].right-(r_circle/3), booster_Rect[p].bottom+(r_circle/3), boosters_paint);
                                boosters_paint.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle, boosters_paint);
                            }
                        }
                    }
                    if (MyApplication.laser_on) {
                        p=donde_booster[11];
                        if(p>-1) {
                            canvas.save();
                            Path po=new Path();
                            Pth_laser.offset(booster_Rect[p].centerX(), booster_Rect[p].centerY(), po);
                            canvas.clipPath(po);
                            canvas.drawBitmap(MyApplication.boosterbut.get(11), booster_Rect[p].left, booster_Rect[p].top, paint_game);
                            canvas.restore();
                            if(booster[11]>1){
                                boosters_paint.setStyle(Paint.Style.FILL);
                                boosters_paint.setColor(Color.argb(255,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos));
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle,boosters_paint);
                                boosters_paint.setColor(Color.BLACK);
                                canvas.drawText(String.valueOf(booster[11]), booster_Rect[p].right-(r_circle/3), booster_Rect[p].bottom+(r_circle/3), boosters_paint);
                                boosters_paint.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle, boosters_paint);
                            }
                        }
                    }

                    // Shows the chosen booster enlarged twice over its big_booster button, rocking
                    // by up to 10 degrees around a 45-degree tilt.
                    if (loc_seleccionando_pantalla > 0)
                    {
                        paint_game.setAlpha(255);
                        canvas.save();
                        canvas.scale(2, 2, booster_Rect[MyApplication.big_booster].centerX(), booster_Rect[MyApplication.big_booster].centerY());
                        float angle = state_anim * 10 + 45;
                        canvas.rotate(angle, booster_Rect[MyApplication.big_booster].centerX(), booster_Rect[MyApplication.big_booster].centerY());
                        canvas.translate(booster_Rect[MyApplication.big_booster].centerX() - (app.boosterfig.getWidth(orientacion) / 2), booster_Rect[MyApplication.big_booster].centerY() - (app.boosterfig.getHeight(orientacion) / 2));
                        canvas.drawBitmap(app.boosterfig.GetFrame(loc_seleccionando_pantalla, orientacion), 0, 0, paint_game);

                        if(MyApplication.color_copiado>0)
                        {
                            paint_game.setColor(Info_Comb.color_puntos[MyApplication.color_copiado-1]);
                            paint_game.setStyle(Paint.Style.FILL_AND_STROKE);

                            paint_game.setStrokeWidth(2);
                            paint_game.setAlpha(128);
                            canvas.drawPath(MyApplication.path_pintura,paint_game);
                            // Stroke width goes back to 1 only when factor_x is 0.8 or less. On
                            // larger screens the width of 2 set above stays on the shared paint.
                            if(factor_x<=0.8) paint_game.setStrokeWidth(1);
                            paint_game.setStyle(Paint.Style.FILL);
                        }
                        canvas.restore();
                    }

                    // Values from -99 to -1 encode a failed press, and -(n+1) recovers the button
                    // index for its cost label.
                    if (no_energia&&(booster_but_push<0 && booster_but_push>-100))
                    {
                        paint_game.setColor(c);
                        int c2 = MyApplication.energia_booster[botones_booster.get(-(booster_but_push+1))];
                        canvas.drawText(String.valueOf(c2), x_boost_ene, y_boost_ene, paint_game);
                    }
                    if(MyApplication.combinando) {  //boosters de la combinación
                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        for (int i = 0; i < MyApplication.comb_b.size(); i++) {
                            if (MyApplication.comb_b.get(i) > 0) {
                                // When the combination's booster has no button and all 8 buttons
                                // are present, it fades as desv_level grows and is fully hidden
                                // from 0.8 upward.
                                if(donde_booster[MyApplication.comb_b.get(i)-1]==-1 && botones_booster.size()==8)
                                {
                                    int level = (int)(255.0f * (0.8f-MyApplication.desv_level));
                                    if(level<0) level=0;
                                    paint_game.setAlpha(level);

                                    Bitmap boost = app.boosterfig.GetFrame(MyApplication.comb_b.get(i)-1, orientacion);
                                    canvas.drawBitmap(boost, MyApplication.comb_x.get(i), MyApplication.comb_y.get(i), paint_game);
                                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                                }
                                else {
                                    Bitmap boost = app.boosterfig.GetFrame(MyApplication.comb_b.get(i)-1, orientacion);
                                    canvas.drawBitmap(boost, MyApplication.comb_x.get(i), MyApplication.comb_y.get(i), paint_game);
                                }
                            }
                            else if(MyApplication.comb_b.get(i)<0){
                                Bitmap boost = app.especialfig.GetFrame( (-(MyApplication.comb_b.get(i)+1)), orientacion);
                                canvas.drawBitmap(boost, MyApplication.comb_x.get(i), MyApplication.comb_y.get(i), paint_game);
                            }
                        }
                    }

                    // A negative palo_pasado holds the previous stick as -(stick code).
                    if(palo_pasado<0) {
                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        canvas.drawBitmap(app.palo[-palo_pasado - 1].GetBitmap(orientacion), x_palo_pasado, y_palo_pasado, paint_game);
                    }
                    paint_game.setAlpha(255);
                    if(pon_mano) canvas.drawBitmap(mano,x_mano, y_mano, paint_game);

                    // The objectives window appears before play starts, is not shown while
                    // flipping, and is not shown for pause state 4 or higher.
                    if (!MyApplication.jugando2 && (MyApplication.pausando<4) && !flipflop) {
                        canvas.drawColor(MyApplication.oscuro_color);
                        paint_game.setTextSize(txt_clock);
                        paint_game.setColor(MyApplication.txt_color);
                        MyApplication.ajugar9.draw( canvas, new Rect(x_window, y_window, x_window + w_win_obj, y_window + h_win_obj), paint_game);
                        canvas.drawText(MyApplication.msg_wind, x_texto, y_texto, paint_game);
                        paint_game.setTextSize(txt_objetivos);
                        for(int i=0;i<MyApplication.objetivo_num.length;i++) {
                            float x_pint,y_pintc;
                            if(MyApplication.objetivo_item[i]<8) {
                                x_pint = x_texto-(w_win_obj/9)+(i * sep_objetivos);
                                y_pintc = y_texto+txsz;
                                canvas.drawBitmap(MyApplication.obj_fig.get(MyApplication.objetivo_item[i]), x_pint, y_pintc, paint_game);
                            }
                            else if (MyApplication.objetivo_item[i]<40&&MyApplication.objetivo_item[i]>9) {
                                x_pint = x_texto-(w_win_obj/9)+(i * sep_objetivos);
                                y_pintc = y_texto+txsz;
                                if(MyApplication.objetivo_item[i]==14) {
                                    canvas.drawBitmap(MyApplication.obj_fig.get(MyApplication.objetivo_item[i]), x_pint, y_pintc, paint_game);
                                }
                                else{
                                    canvas.drawBitmap(MyApplication.obj_fig.get(MyApplication.objetivo_item[i]-32), x_pint, y_pintc, paint_game);
                                    canvas.drawBitmap(MyApplication.obj_fig.get(9), x_pint, y_pintc, paint_game);
                                }
                            }
                            else if(MyApplication.objetivo_item[i]>39){
                                x_pint=x_texto-(w_win_obj/9)+(i * sep_objetivos);
                                y_pintc=y_texto+txsz;
                                switch (MyApplication.objetivo_item[i]){
                                    case 40:
                                        canvas.drawBitmap(MyApplication.obj_fig.get(10), x_pint, y_pintc, paint_game);
                                        break;
                                    case 50:
                                        canvas.drawBitmap(MyApplication.obj_fig.get(11), x_pint, y_pintc, paint_game);
                                        break;
                                }
                            }
                            else x_pint=0;
                            if(MyApplication.objetivo_item[i]!=8) canvas.drawText(String.valueOf(MyApplication.cumplido_num[i])+"/"+String.valueOf(MyApplication.objetivo_num[i]), x_pint+sep_txt_obj, y_texto+txsz*2, paint_game);

                            if(MyApplication.cuenta_atras){
                                float xpint=(int)((x_texto-(w_win_obj/9))+2.3*sep_objetivos);
                                canvas.save();
                                canvas.scale((float)(0.8+(state_anim+1)/4),(float)(0.8+(state_anim+1)/4),xpint+(MyApplication.obj_fig.get(8).getWidth()/2),y_texto-txsz+(MyApplication.obj_fig.get(8).getHeight()/2));
                                canvas.drawBitmap(MyApplication.obj_fig.get(8),xpint,y_texto-txsz, paint_game);
                                canvas.restore();
                            }
                        }

                        canvas.drawBitmap(app.boton_cancelar.GetBitmap(orientacion),  x_botonx,y_botonx,paint_game);
                    }

                    // States 1 to 3 dim the screen. State 1 is the pause menu with audio toggles,
                    // state 2 has one button, and state 3 is a message only.
                    if (MyApplication.pausando > 0){
                        if (MyApplication.pausando<4) {
                            canvas.drawColor(MyApplication.oscuro_color);
                            paint_game.setTextSize(txt_clock);
                            paint_game.setColor(MyApplication.txt_color);
                        }
                        switch (MyApplication.pausando){
                            case 1:
                                MyApplication.ajugar9.draw( canvas, new Rect(x_window, y_window, x_window + w_win_pause, y_window + h_win_pause), paint_game);
                                canvas.drawText(MyApplication.msg_wind,x_texto, y_texto, paint_game);
                                canvas.drawBitmap(app.boton_si.GetBitmap(orientacion),  x_boton_si,y_boton_si,paint_game);
                                canvas.drawBitmap(app.boton_cancelar.GetBitmap(orientacion),  x_botonx,y_botonx,paint_game);
                                canvas.drawBitmap(MyApplication.boton_audio.get(MyApplication.audio_opt), x_audio, y_audio, paint_game);
                                canvas.drawBitmap(MyApplication.boton_music.get(MyApplication.music_opt), x_music, y_music, paint_game);
                                break;
                            case 2:
                                MyApplication.ajugar9.draw( canvas, new Rect(x_window, y_window, x_window + w_win_pause, y_window + h_win_pause), paint_game);
                                canvas.drawText(MyApplication.msg_wind,x_texto, y_texto, paint_game);
                                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion),  x_boton_si,y_boton_si,paint_game);
                                break;
                            case 3:
                                MyApplication.ajugar9.draw( canvas, new Rect(x_window, y_window, x_window + w_win_pause, y_window + h_win_pause), paint_game);
                                canvas.drawText(MyApplication.msg_wind,x_texto, y_texto, paint_game);
                                break;
                            default:
                                break;
                        }
                    }


                }
                // Exceptions from posting the frame are ignored, so that frame is lost and the
                // next one is drawn normally.
                try { holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }
        }

    }

}
