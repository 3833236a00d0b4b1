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
import android.os.Build;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.core.content.ContextCompat;
import java.util.List;

public class Juego extends Activity implements SurfaceHolder.Callback,
        View.OnTouchListener,GestureDetector.OnGestureListener {

    private MyApplication app;
    private int orientacion;

    private float dt_draw;
    private SurfaceHolder holder;
    private int w_win_obj,h_win_obj;
    private int w_win_pause,h_win_pause;
    private volatile float state_anim;
    private float x_clock,y_clock;
    private float x_score,y_score;
    private float sc_x,sc_y;
    private Rect rect_barra_mini;
    private RectF pantalla;
    private Bitmap star_big;
    private float txt_clock,txt_score;
    private float txt_objetivos;
    private float txsz;
    private float sep_objetivos;
    private float x_objetivos,y_objetivos;
    private int x_label_ene,y_label_ene;
    private float sep_txt_obj;
    private Rect rect_barra_lluvia;
    private float x_lluvia,y_lluvia;
    private LinearGradient shader_ene;
    private LinearGradient shader_lluvia;
    private Paint paint_game;
    private Paint boosters_paint;
    private int x1,x2,x3,x4;
    private Animacion Explosion;
    private boolean flipflop;
    private float state_flip;
    private int x_palo_ff,y_palo_ff;
    private int x_score_win,y_score_win;
    private String str_score;
    private float state_taladro;
    private float state_vent;
    private int explotando;
    private List<Integer> i_exp,j_exp;
    private List<Magnet> imanes;
    private Bitmap spot_laser;
    private String puntos_title;
    private boolean pinta_ya_ay;
    private float r_circle;
    private int i_brillo,j_brillo;
    private float y_next,x_next;
    private float x_palo_next,y_palo_next;


    private float[] x_magnet=new float[2];
    private float[] y_magnet=new float[12];

    private int x_window,y_window;
    private int x_stars,y_stars;
    private int sep_stars;
    private int estrellas;
    private boolean poniendo_estrellas;
    private volatile float state_stars,state_noen;
    private boolean no_energia;
    private int[] barra_ene_rect;
    private float anchura_energia;
    private float anchura_consumo;
    private RectF[] booster_Rect;
    private volatile int booster_but_push;
    private int loc_seleccionando_pantalla;
    private int x_texto,y_texto;
    private int x_botonx,y_botonx;
    private int x_boton_si,y_boton_si;
    private int x_music,y_music;
    private int x_audio,y_audio;
    private float x_ascensor,y_ascensor;
    private Paint paint_vent;
    private float factor_x;
    private int y_mini_star;
    private int[] x_mini_star=new int[3];
    private boolean[] stars_mini=new boolean[3];
    private Rect rect_barra_lloviendo;

    private LinearGradient shader_ascensor;
    private Rect rect_barra_subiendo;
    private Path Pth_vent;
    private RectF RectVentiladores;
    private float off_y_asc,off_x_asc;
    private float state_asc;
    private Bitmap[] ventilador=new Bitmap[3];

    private RectF[] dest_ventilador=new RectF[6];

    private float[] y_centro_vent=new float[6];
    private Bitmap ventilador_rotando;
    private float[] x_centro_vent=new float[6];
    private float y_cent_R_vent,x_cent_R_vent;
    private Bitmap[] taladro=new Bitmap[2];

    private RectF[] rect_cron=new RectF[4];

    private float croped;
    private Paint palo_paint;

    private Rect Rect_ventilador_rotando;
    private boolean anim_vent;

    private float add_x_palo,add_y_palo;
    private Path Pth_laser;
    private int niv_lum_laser;
    private Paint paint_laser;
    private int x_boost_ene;
    private int y_boost_ene;
    private Path Pth_motosierra;
    private int x_palo_pasado;
    private int y_palo_pasado;
    private int palo_pasado;


    /**
     * Renders one full frame onto the surface: board, falling piece, HUD, booster buttons and any
     * overlay window. It returns without drawing when the surface is not valid or the canvas
     * cannot be locked.
     */
    private void draw() {

        // Locking a canvas on a surface that is not valid fails, so the whole frame is skipped
        // until the surface exists again.
        if (holder.getSurface().isValid()) {

            Canvas canvas;

            if (Build.VERSION.SDK_INT >= 23) {
                canvas = holder.lockCanvas();
            }
            else {
                canvas = holder.lockCanvas();
            }

            // lockCanvas can return null, for example while the surface is being resized. In that
            // case nothing is drawn and nothing is posted.
            if (canvas != null) {

            // Drawing is serialized on the holder, so any other code that synchronizes on the same
            // holder cannot run in the middle of a frame.
            synchronized (holder) {

                // The scale is applied only when it is above 1, so every coordinate below is in
                // unscaled layout units. At real_scale 2, a cell at x 100 lands on pixel 200.
                if(MyApplication.GEngine.real_scale>1) {
                    canvas.scale(MyApplication.GEngine.real_scale, MyApplication.GEngine.real_scale);
                }

                // The canvas is cleared to transparent, not filled with a colour, so whatever lies
                // under the surface shows through empty areas.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // This save is paired with the restore just before the magnets are drawn.
                // Everything from here down to that restore is clipped to pantalla.
                canvas.save();

                canvas.clipRect(pantalla);


                // The lift rows are drawn before the board so that board pieces overlap them.
                if(app.ascensor) {
                    int i;
                    // Row 1 is always drawn while the lift is on. Row 0 is added only while it is
                    // rising, so the loop starts at 0 or at 1.
                    if(!app.subiendo) i=1;
                    else i=0;
                    for(;i<2;i++) {
                        for (int j = 0; j < 6; j++) {
                            int frame=app.p_ascensor[j][i].frame_pieza;
                            int fig=app.p_ascensor[j][i].pieza;
                            // Cells with pieza 0 or less are empty. pieza is 1-based into pieza_g,
                            // so pieza 3 uses pieza_g[2].
                            if(fig>0) {
                                Bitmap PiezaMapa = app.pieza_g[fig - 1].GetFrame(frame,orientacion);
                                canvas.drawBitmap(PiezaMapa, app.p_ascensor[j][i].x_act[orientacion], app.p_ascensor[j][i].y_act[orientacion], paint_game);
                                if(app.p_ascensor[j][i].escudo){
                                    Bitmap escu=app.escudo.GetFrame(0,orientacion);
                                    // The shield offset is looked up per piece type (fig-1),
                                    // because each piece shape places its shield differently.
                                    canvas.drawBitmap(escu,app.p_ascensor[j][i].x_act[orientacion]+app.x_escudo[fig-1],app.p_ascensor[j][i].y_act[orientacion]+app.y_escudo[fig-1], paint_game);
                                }
                            }
                        }
                    }
                }


                // PINTA EL MAPA AQUI
                if(app.combinando){
                    PintaMapaCombinando(canvas);
                }
                //Si esta Oxidando
                else if(app.oxidando){
                    PintaMapaOxidando(canvas);
                }
                else if(app.pintando){
                    PintaMapaPintando(canvas);
                }
                else if(app.magnetizando){
                    PintaMapaMagnetizando(canvas);
                }
                else if(app.pal_elegido){
                    PintaMapaPalElegido(canvas);
                }
                //Si va a Mover un palo
                else if(app.pal_moviendo){
                    PintaMapaPalMoviendo(canvas);
                }
                else {
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 12; j++) {

                            //Recorro todo el Mapa
                            int frame=app.mapa[i][j].frame_pieza;
                            int fig=app.mapa[i][j].pieza;

                            if(fig>0) {
                                //Obtengo las piezas
                                Bitmap PiezaMapa = app.pieza_g[fig - 1].GetFrame(frame,orientacion);
                                canvas.drawBitmap(PiezaMapa, app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], paint_game);



                                // A non-zero booster is drawn on top of the piece. Positive values
                                // index boosterfig and negative values index especialfig.
                                if(app.mapa[i][j].booster!=0) {
                                    canvas.save();

                                    // Squash and stretch around the booster centre. If GetBState
                                    // returns 1, the factor is 0.14, giving sc_x 0.86 and sc_y
                                    // 1.14.
                                    float b_state = app.mapa[i][j].GetBState(dt_draw) * 0.14F;
                                    sc_x = (1f - b_state);
                                    sc_y = (1f + b_state);
                                    canvas.scale(sc_x, sc_y, app.mapa[i][j].x_act[orientacion] + (app.boosterfig.getWidth(orientacion) >> 1),
                                            app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1));


                                    // The booster is drawn at alpha 170. Alpha is put back to 255
                                    // before the colour lines, which would otherwise inherit the
                                    // translucency.
                                    paint_game.setAlpha(170);
                                    if (app.mapa[i][j].booster > 0) {
                                        Bitmap Booster = app.boosterfig.GetFrame(app.mapa[i][j].booster-1,orientacion);
                                        canvas.drawBitmap(Booster, app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
                                    } else {
                                        // A negative booster maps to a 0-based frame: booster -1
                                        // uses frame 0 and booster -2 uses frame 1.
                                        Bitmap Booster = app.especialfig.GetFrame((-app.mapa[i][j].booster)-1,orientacion);
                                        canvas.drawBitmap(Booster, app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);

                                    }
                                    paint_game.setAlpha(255);
                                    // The restore comes before the lines so that the vertical
                                    // markers are not squashed with the booster.
                                    canvas.restore();
                                    // Piece types 1, 3 and 5 get coloured vertical markers of
                                    // height hsep ending at the piece bottom. Type 1 uses offsets
                                    // x1 and x2, type 3 the centre, and type 5 offsets x3 and x4.
                                    if (app.mapa[i][j].pieza == 1) {
                                        paint_game.setColor(app.linea_azul_color);
                                        int dest_x = app.mapa[i][j].x_act[orientacion] + x1;
                                        int dest_y = app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                                        dest_x = app.mapa[i][j].x_act[orientacion] + x2;
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                                    }
                                    if (app.mapa[i][j].pieza == 3) {
                                        paint_game.setColor(app.linea_verde_color);
                                        int dest_x = app.mapa[i][j].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1);
                                        int dest_y = app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                                    }
                                    if (app.mapa[i][j].pieza == 5) {
                                        paint_game.setColor(app.linea_naranja_color);
                                        int dest_x = app.mapa[i][j].x_act[orientacion] + x3;
                                        int dest_y = app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                                        dest_x = app.mapa[i][j].x_act[orientacion] + x4;
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                                    }
                                }
                                if(app.mapa[i][j].escudo){
                                    Bitmap escu=app.escudo.GetFrame(0,orientacion);
                                    // The shield offset uses pieza-1, so it relies on pieza being
                                    // at least 1. The enclosing fig>0 check guarantees that here.
                                    canvas.drawBitmap(escu,app.mapa[i][j].x_act[orientacion]+app.x_escudo[app.mapa[i][j].pieza-1],app.mapa[i][j].y_act[orientacion]+app.y_escudo[app.mapa[i][j].pieza-1], paint_game);
                                }
                            }
                        }
                    }
                }

                    if(app.laser_on) {
                        if (app.combinando) {

                            // Laser alpha scales with desv_level and is capped at niv_lum_laser.
                            // With niv 200 and desv 0.5, alpha is 100. Any desv of 1 or more gives
                            // 200.
                            float factor = niv_lum_laser * app.desv_level;
                            int color = (int) factor;
                            if (color > niv_lum_laser) color = niv_lum_laser;

                            for (int i = 0; i < 6; i++) {
                                int y_laser = app.ind_bases[i];
                                // The dimmed alpha is set only when the base cell is part of the
                                // combination. It is reset to full at the end of each column.
                                if (contiene(i, y_laser)) paint_laser.setAlpha(color);
                                // The loop walks up the column past every cell in the combination,
                                // so the spot lands on the first cell above them. If it passes the
                                // top, y_laser becomes negative.
                                while (contiene(i, y_laser)) {
                                    y_laser--;
                                }
                                // A negative row means the column holds no usable cell. The spot
                                // then goes to the lift row 1 when the lift is on, otherwise to
                                // the column base position.
                                if (y_laser >= 0) {
                                    canvas.drawBitmap(spot_laser, app.mapa[i][y_laser].x_act[orientacion], app.mapa[i][y_laser].y_act[orientacion], paint_laser);
                                } else {
                                    if (app.ascensor)
                                        canvas.drawBitmap(spot_laser, app.p_ascensor[i][1].x_act[orientacion], app.p_ascensor[i][1].y_act[orientacion], paint_laser);
                                    else {
                                        // The base x is the screen left edge plus the column index
                                        // times the base image width. Column 2 with a 60-wide base
                                        // sits 120 units right of x_pantalla.
                                        canvas.drawBitmap(spot_laser, app.x_pantalla[orientacion] + i * app.base_fig.get(0).getWidth(), app.p_b[orientacion], paint_laser);
                                    }
                                }
                                paint_laser.setAlpha(niv_lum_laser);
                            }
                        }
                        else {
                            for (int i = 0; i < 6; i++) {
                                boolean laser = true;

                                if (app.pal_moviendo) {
                                    // No spot is drawn on a column whose base cell holds either
                                    // end of the stick being moved.
                                    if ((app.i_pal0 == i && app.j_pal0 == app.ind_bases[i]) || (app.i_pal1 == i && app.j_pal1 == app.ind_bases[i])) {
                                        laser = false;
                                    }
                                }

                                if (app.magnetizando) {
                                    for (int j = 0; j < imanes.size(); j++) {
                                        // No spot is drawn while a magnet starts at the base row
                                        // or the row just above it (origen-1).
                                        if (app.ind_bases[i] == imanes.get(j).origen - 1 || app.ind_bases[i] == imanes.get(j).origen)
                                            laser = false;
                                    }
                                }
                                if (laser) {
                                    // A negative ind_bases uses the same fallback as in the
                                    // combining case: lift row 1, or the column base.
                                    if (app.ind_bases[i] >= 0) {
                                        canvas.drawBitmap(spot_laser, app.mapa[i][app.ind_bases[i]].x_act[orientacion], app.mapa[i][app.ind_bases[i]].y_act[orientacion], paint_laser);
                                    } else {
                                        if (app.ascensor)
                                            canvas.drawBitmap(spot_laser, app.p_ascensor[i][1].x_act[orientacion], app.p_ascensor[i][1].y_act[orientacion], paint_laser);
                                        else {
                                            canvas.drawBitmap(spot_laser, app.x_pantalla[orientacion] + i * app.base_fig.get(0).getWidth(), app.p_b[orientacion], paint_laser);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    boolean rotado = false;
                    if (flipflop) {
                        // The flip spins and scales the current piece and stick about the stick
                        // point. state_flip -0.5 gives 180 degrees at half size. 0 collapses to
                        // size 0, and ±1 gives a full turn at full size.
                        float angulo_ff = (1 + state_flip) * 360;
                        float escala_ff = Math.abs(state_flip);
                        canvas.save();
                        canvas.rotate(angulo_ff, x_palo_ff, y_palo_ff);
                        canvas.scale(escala_ff, escala_ff, x_palo_ff, y_palo_ff);
                        // The save is undone at the restore guarded by rotado after the piece has
                        // been drawn, so the HUD is not rotated.
                        rotado = true;
                    }


                paint_game.setAlpha(255);

                if(app.palo_actual>0) {
                    float x_palo=app.pieza_actual.x_act[orientacion]+add_x_palo;
                    float y_palo=app.pieza_actual.y_act[orientacion]+add_y_palo;
                    // When croped is positive, the stick is copied into a mutable bitmap because
                    // crop_fig is drawn into it. The shared stick bitmap is left untouched.
                    if(croped>0){
                        Bitmap elpalo = app.palo[app.palo_actual - 1].GetBitmap(orientacion).copy(Bitmap.Config.ARGB_8888, true);
                        elpalo.setHasAlpha(true);
                        Canvas canvaspalo=new Canvas(elpalo);
                        // crop_fig is placed so that its top sits croped units above the bottom of
                        // the stick. That hides the lower croped units of the stick.
                        canvaspalo.drawBitmap(app.crop_fig,app.pieza_actual.x_act[orientacion]-x_palo,elpalo.getHeight()-croped,palo_paint);
                        if(app.seleccionando_pantalla>0){
                            paint_game.setColor(Color.GRAY);
                            // MULTIPLY with gray darkens the copy while a screen target is being
                            // chosen. The xfermode is cleared straight away so later draws blend
                            // normally.
                            paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                            canvaspalo.drawRect(0,0,elpalo.getWidth(),elpalo.getHeight(),paint_game);
                            paint_game.setXfermode(null);
                            paint_game.setAlpha(255);
                        }
                        canvas.drawBitmap(elpalo,x_palo,y_palo, paint_game);
                    }
                    else{
                        // Without cropping, the copy is made only when darkening is needed.
                        // Otherwise the shared bitmap is drawn directly.
                        if(app.seleccionando_pantalla>0){

                        Bitmap elpalo = app.palo[app.palo_actual - 1].GetBitmap(orientacion).copy(Bitmap.Config.ARGB_8888, true);
                        elpalo.setHasAlpha(true);
                        Canvas canvaspalo=new Canvas(elpalo);
                        paint_game.setColor(Color.GRAY);
                        paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                        canvaspalo.drawRect(0,0,elpalo.getWidth(),elpalo.getHeight(),paint_game);
                        paint_game.setXfermode(null);
                        paint_game.setAlpha(255);
                        canvas.drawBitmap(elpalo,x_palo,y_palo, paint_game);
                        }
                        else canvas.drawBitmap(app.palo[app.palo_actual - 1].GetBitmap(orientacion), x_palo, y_palo, paint_game);
                    }
                }


                if(app.seleccionando_pantalla==0) {
                    // pieza_actual.pieza must be at least 1 here, because it is used 1-based with
                    // no check.
                    Bitmap imgpieza = app.pieza_g[app.pieza_actual.pieza - 1].GetFrame(0, orientacion);
                    canvas.drawBitmap(imgpieza, app.pieza_actual.x_act[orientacion], app.pieza_actual.y_act[orientacion], paint_game);
                }
                    else{
                    // The piece is darkened on a mutable copy, in the same way as the stick, so
                    // the frame cache stays unchanged.
                    Bitmap pieza=app.pieza_g[app.pieza_actual.pieza - 1].GetFrame(0, orientacion).copy(Bitmap.Config.ARGB_8888,true);
                    pieza.setHasAlpha(true);
                    Canvas canpieza=new Canvas(pieza);
                    paint_game.setColor(Color.GRAY);
                    paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    canpieza.drawRect(0,0,pieza.getWidth(),pieza.getHeight(),paint_game);
                    paint_game.setXfermode(null);
                    paint_game.setAlpha(255);
                    canvas.drawBitmap(pieza,app.pieza_actual.x_act[orientacion],app.pieza_actual.y_act[orientacion], paint_game);
                }


                // From here on the HUD and objects use the level's object transparency rather than
                // full opacity.
                paint_game.setAlpha(app.transparencia_objetos);


                // The booster on the current piece uses the same squash and stretch as on the
                // board, but at alpha transparencia_objetos/1.5. For example, 255 becomes 170.
                if(app.pieza_actual.booster!=0){

                        float b_state = app.pieza_actual.GetBState(dt_draw)*0.14F;
                        sc_x = (1f - b_state);
                        sc_y = (1f + b_state);

                    canvas.save();
                    canvas.scale(sc_x, sc_y, app.pieza_actual.x_act[orientacion] + (app.boosterfig.getWidth(orientacion) >> 1),
                            app.pieza_actual.y_act[orientacion] + app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1));

                    paint_game.setAlpha((int)(app.transparencia_objetos/1.5));
                    if (app.pieza_actual.booster > 0) {
                        Bitmap Booster = app.boosterfig.GetFrame(app.pieza_actual.booster-1,orientacion);
                        canvas.drawBitmap(Booster, app.pieza_actual.x_act[orientacion], app.pieza_actual.y_act[orientacion] + app.y_booster[orientacion], paint_game);
                    } else {
                        Bitmap Booster = app.especialfig.GetFrame((-app.pieza_actual.booster) - 1,orientacion);
                        canvas.drawBitmap(Booster, app.pieza_actual.x_act[orientacion], app.pieza_actual.y_act[orientacion] + app.y_booster[orientacion], paint_game);
                    }
                    paint_game.setAlpha(app.transparencia_objetos);

                    canvas.restore();
                    if (app.pieza_actual.pieza == 1) {
                        paint_game.setColor(app.linea_azul_color);
                        int dest_x = app.pieza_actual.x_act[orientacion] + x1;
                        int dest_y = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);

                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                        dest_x = app.pieza_actual.x_act[orientacion] + x2;
                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                    }
                    if (app.pieza_actual.pieza == 3) {
                        paint_game.setColor(app.linea_verde_color);
                        paint_game.setAlpha(app.transparencia_objetos);
                        int dest_x = app.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1);
                        int dest_y = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);

                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);


                    }
                    if (app.pieza_actual.pieza == 5) {
                        paint_game.setColor(app.linea_naranja_color);
                        paint_game.setAlpha(app.transparencia_objetos);
                        int dest_x = app.pieza_actual.x_act[orientacion] + x3;
                        int dest_y = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);

                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                        dest_x = app.pieza_actual.x_act[orientacion] + x4;
                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                    }
                }
                if(app.pieza_actual.escudo){
                    Bitmap escu=app.escudo.GetFrame(0,orientacion);
                    canvas.drawBitmap(escu,app.pieza_actual.x_act[orientacion]+app.x_escudo[app.pieza_actual.pieza-1],app.pieza_actual.y_act[orientacion]+app.y_escudo[app.pieza_actual.pieza-1], paint_game);
                }

                // This closes the flip transform. It must follow the piece, booster, lines and
                // shield so that all of them spin together.
                if(rotado) canvas.restore();



                if(app.taladro_on){
                    paint_game.setAlpha(255);
                    // diferencia runs from 0.5 down to 0 and back as state_taladro goes 0 → 0.5 →
                    // 1. It narrows the drill body symmetrically.
                    float diferencia=Math.abs(state_taladro-0.5f);
                        Rect src2 = new Rect(0, 0, taladro[1].getWidth(), taladro[1].getHeight());
                        // At state 0 (diferencia 0.5), the body spans from 0.25·w to 0.75·w, which
                        // is half width. At state 0.5 it spans the full width.
                        Rect dest2 = new Rect(app.x_taladro[orientacion] + (int) (taladro[1].getWidth() * 0.5 * diferencia), app.y_taladro[orientacion],
                                app.x_taladro[orientacion] + (int) ( (1 - diferencia* 0.5) * (float) taladro[1].getWidth()),
                                app.y_taladro[orientacion] + taladro[1].getHeight());
                        canvas.drawBitmap(taladro[1], src2, dest2, paint_game);

                        // The shaft scrolls: src1 is its top (1-state)·h rows, drawn so that they
                        // end at y_taladro. src3 is the rest, drawn directly above, so the image
                        // wraps around.
                        Rect src1 = new Rect(0, 0, taladro[0].getWidth(), (int) ((1 - state_taladro) * (float) taladro[0].getHeight()));
                        Rect dest1 = new Rect(app.x_taladro[orientacion], app.y_taladro[orientacion] - src1.height(),
                                app.x_taladro[orientacion] + taladro[0].getWidth(), app.y_taladro[orientacion]);

                        Rect src3=new Rect(0,(int)((1-state_taladro)*(float)taladro[0].getHeight()),taladro[0].getWidth(),taladro[0].getHeight());
                        Rect dest3=new Rect(app.x_taladro[orientacion],app.y_taladro[orientacion]-taladro[0].getHeight(),app.x_taladro[orientacion]+taladro[0].getWidth(),app.y_taladro[orientacion]-src1.height());



                        // dest4 and dest5 repeat the same two slices one full shaft height higher,
                        // so the scrolling shaft is two images tall.
                        Rect dest4=new Rect(dest1.left,dest1.top-taladro[0].getHeight(),dest1.right,dest1.bottom-taladro[0].getHeight());

                        Rect dest5=new Rect(dest3.left,dest3.top-taladro[0].getHeight(),dest3.right,dest3.bottom-taladro[0].getHeight());


                    canvas.drawBitmap(taladro[0], src1, dest1, paint_game);
                        canvas.drawBitmap(taladro[0], src3, dest3, paint_game);
                        canvas.drawBitmap(taladro[0], src1, dest4, paint_game);
                        canvas.drawBitmap(taladro[0], src3, dest5, paint_game);

                }

                // Explosions are drawn only when explotando is -1. i_exp and j_exp are parallel
                // lists of column and row for each cell.
                if(explotando==-1) {
                    for (int i = 0; i < i_exp.size(); i++) {
                        float x_dest=app.mapa[i_exp.get(i)][j_exp.get(i)].x_act[orientacion]+ (app.boosterfig.getWidth(orientacion) >> 1);
                        float y_dest=app.mapa[i_exp.get(i)][j_exp.get(i)].y_act[orientacion]+ app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1);
                        canvas.save();
                        // The explosion frame is stretched 7× horizontally and 9× vertically about
                        // the booster centre of the cell.
                        canvas.scale(7f, 9f, x_dest, y_dest);
                        canvas.drawBitmap(Explosion.GetBitmap(orientacion), (x_dest - Explosion.getWidth(orientacion)/2), (y_dest - Explosion.getHeight(orientacion)/2), paint_game);
                        canvas.restore();
                    }
                }

                    // This closes the pantalla clip opened at the top. Everything after it can
                    // draw outside the board area.
                    canvas.restore();
                if(!imanes.isEmpty()){
                    // Magnets are drawn row by row, so magnets on lower rows paint over those on
                    // higher rows. A magnet draws once at its origin and once at its destination.
                    for(int i=0;i<12;i++){
                        for(int j=0;j<imanes.size();j++){
                            if(imanes.get(j).origen==i)
                                canvas.drawBitmap(app.mag_mov[imanes.get(j).sentido].GetFrame(imanes.get(j).Getframe(),orientacion),x_magnet[1-imanes.get(j).sentido],y_magnet[imanes.get(j).origen],paint_game);
                            if(imanes.get(j).destino==i)
                                canvas.drawBitmap(app.mag_mov[imanes.get(j).sent_dst].GetFrame(imanes.get(j).Getframe(),orientacion),x_magnet[imanes.get(j).sent_dst],y_magnet[imanes.get(j).destino],paint_game);
                        }
                    }
                }

                // The shield glint is shown on cell (i_brillo, j_brillo) only while the piece is
                // falling and that cell holds a shielded piece.
                if(app.pieza_actual.cayendo && app.mapa[i_brillo][j_brillo].escudo && app.mapa[i_brillo][j_brillo].pieza>0){
                    canvas.save();
                    float Xs=app.mapa[i_brillo][j_brillo].x_act[orientacion]+app.x_escudo[app.mapa[i_brillo][j_brillo].pieza-1]+(app.escudo.getWidth(orientacion)>>1);
                    float Ys=app.mapa[i_brillo][j_brillo].y_act[orientacion]+app.y_escudo[app.mapa[i_brillo][j_brillo].pieza-1]-(app.escudo.getHeight(orientacion)>>1);
                    float Xd=Xs+(app.escudo.getWidth(orientacion)>>1);
                    float Yd=Ys+(app.escudo.getHeight(orientacion)>>1);
                    // With state_anim in [-1,1], scale is 1-|state_anim| and the angle is
                    // 180·(1+state_anim). At 0, the glint is full size and turned 180 degrees. At
                    // ±1 it has shrunk to nothing.
                    float sc_escudo=-(Math.abs(state_anim)-1f);
                    float angulo_escudo=180*(1+state_anim);
                    canvas.scale(sc_escudo,sc_escudo, Xd, Yd);
                    canvas.rotate(angulo_escudo, Xd, Yd);
                    canvas.drawBitmap(app.escudo.GetFrame(1,orientacion),Xs,Ys, paint_game);
                    canvas.restore();
                }

                paint_game.setAlpha(app.transparencia_objetos);
                if(app.ver_next){
                    int next_pieza=app.pieza_next;
                    int next_palo=app.palo_next;
                    int next_booster=app.booster_next;
                    // After a drop (cayo), the preview shows the current piece, stick and booster
                    // instead of the queued next ones.
                    if(app.cayo){
                        next_palo=app.palo_actual;
                        next_pieza=app.pieza_actual.pieza;
                        next_booster=app.pieza_actual.booster;
                    }
                    if(next_palo>0) {
                        Bitmap paloNext = app.palo[next_palo - 1].GetFrame(0,orientacion);
                        canvas.drawBitmap(paloNext, x_palo_next, y_palo_next, paint_game);
                    }
                    // next_pieza is used 1-based with no check, so it must be at least 1.
                    Bitmap piezaNext = app.pieza_g[next_pieza - 1].GetFrame(0,orientacion);
                    canvas.drawBitmap(piezaNext, x_next, y_next, paint_game);
                    if(next_booster!=0){
                        paint_game.setAlpha((int)(app.transparencia_objetos/1.5));
                        if (next_booster > 0) {
                            Bitmap Booster = app.boosterfig.GetFrame(next_booster-1,orientacion);
                            canvas.drawBitmap(Booster, x_next, y_next + app.y_booster[orientacion], paint_game);
                        } else {
                            Bitmap Booster = app.especialfig.GetFrame((-next_booster) - 1,orientacion);
                            canvas.drawBitmap(Booster, x_next, y_next + app.y_booster[orientacion], paint_game);
                        }
                        paint_game.setAlpha(app.transparencia_objetos);

                        if (next_pieza == 1) {
                            paint_game.setColor(app.linea_azul_color);
                            float dest_x = x_next + x1;
                            float dest_y = y_next + app.pieza_g[0].getHeight(orientacion);

                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                            dest_x = x_next + x2;
                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                        }
                        if (next_pieza == 3) {
                            paint_game.setColor(app.linea_verde_color);
                            float dest_x = x_next + (app.pieza_g[0].getWidth(orientacion)>>1);
                            float dest_y = y_next + app.pieza_g[0].getHeight(orientacion);
                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                        }
                        if (next_pieza == 5) {
                            paint_game.setColor(app.linea_naranja_color);
                            float dest_y = y_next + app.pieza_g[0].getHeight(orientacion);
                            float dest_x = x_next + x3;
                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                            dest_x = x_next + x4;
                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                        }
                    }
                }

                // Each broken piece is drawn as 6 fragments. Each fragment is rotated about its
                // own centre, and the whole piece shares one alpha.
                if(!app.listaPiezasRotas.isEmpty()){
                    for(int i=0;i<app.listaPiezasRotas.size();i++){
                        paint_game.setAlpha(app.listaPiezasRotas.get(i).transparencia);
                        for(int j=0;j<6;j++){
                            canvas.save();
                            canvas.rotate(app.listaPiezasRotas.get(i).angulo[j],app.listaPiezasRotas.get(i).xc[j],app.listaPiezasRotas.get(i).yc[j]);
                            canvas.drawBitmap(app.listaPiezasRotas.get(i).GetBM(j),app.listaPiezasRotas.get(i).x[j],app.listaPiezasRotas.get(i).y[j], paint_game);
                            canvas.restore();
                        }
                    }
                }
                paint_game.setAlpha(app.transparencia_objetos);
                paint_game.setTextSize(txt_clock);
                if(app.cuenta_atras){
                    boolean pinta=false;
                    // Under 10 on the countdown, the clock turns red and blinks. valor is the
                    // fractional second, and the clock is visible only while valor is 0.8 or less.
                    if(app.contador_cronometro<10){
                        paint_game.setColor(Color.RED);
                        float valor=(app.cronometro-(int)app.cronometro);
                        if(valor<=0.8) pinta=true;
                        if(pinta){
                            // The red frame alpha is 250·|valor-0.4|. At valor 0 it is 100, at 0.4
                            // it is 0, and at 0.8 it is 100 again.
                            paint_game.setAlpha((int)(250*Math.abs(valor-0.4)));
                            for(int i=0;i<rect_cron.length;i++){
                                canvas.drawRect(rect_cron[i],paint_game);
                            }
                        }
                    }
                    else{
                        pinta=true;
                        paint_game.setColor(app.txt_color);
                    }
                    paint_game.setAlpha(app.transparencia_objetos);
                    // 125.7 seconds gives mins 2 and segs 5, shown as "02:05". The fractional part
                    // is dropped, not rounded.
                    int mins=(int)(app.cronometro/60);
                    int segs=(int)(app.cronometro-mins*60);
                    String DrawTxt=String.format("%02d:%02d",mins,segs);
                    if(pinta) canvas.drawText(DrawTxt,x_clock,y_clock,paint_game);
                }
                else {
                    paint_game.setColor(app.txt_color);
                    paint_game.setAlpha(app.transparencia_objetos);
                    // Without a countdown, elapsed seconds are shown in the same mm:ss format.
                    int mins = (int) (app.segundos / 60);
                    int segs = (int) (app.segundos - mins * 60);
                    String DrawTxt = String.format("%02d:%02d", mins, segs);
                    canvas.drawText(DrawTxt, x_clock, y_clock, paint_game);
                }
                paint_game.setTextSize(txt_score);
                paint_game.setColor(app.txt_color);
                paint_game.setAlpha(app.transparencia_objetos);

                    String txt=puntos_title+" "+String.valueOf(app.score);
                    canvas.drawText(txt, x_score, y_score, paint_game);


                    paint_game.setColor(Color.YELLOW);
                    paint_game.setAlpha(app.transparencia_objetos);
                    canvas.drawRect(rect_barra_mini, paint_game);
                    for (int i = 0; i < stars_mini.length; i++) {
                        if(stars_mini[i]){
                            canvas.save();
                            // Earned mini stars are drawn 1.5× about their bottom centre. Stars
                            // not yet earned are drawn gray at 2/3 alpha.
                            canvas.scale(1.5f,1.5f,x_mini_star[i]+(app.star.getWidth()>>1),y_mini_star+(app.star.getHeight()));
                            canvas.drawBitmap(app.star, x_mini_star[i], y_mini_star, paint_game);
                            canvas.restore();
                        }
                        else{
                            paint_game.setAlpha((int)(app.transparencia_objetos/1.5));
                            canvas.drawBitmap(app.GEngine.toGrayscale(app.star), x_mini_star[i], y_mini_star, paint_game);
                            paint_game.setAlpha(app.transparencia_objetos);
                        }
                    }

                paint_game.setTextSize(txt_objetivos);
                for(int i=0;i<app.objetivo_num.length;i++) {

                        // Objective type 8 has no counter on the HUD, so it is skipped.
                        if(app.objetivo_item[i]!=8) {
                            paint_game.setColor(app.color_num[i]);
                            paint_game.setAlpha(app.transparencia_objetos);
                            float x=x_objetivos+i*sep_objetivos;
                            String obj=String.valueOf(app.cumplido_num[i]);
                            String obj2=String.valueOf(app.objetivo_num[i]);
                            canvas.drawText(obj +"/"+ obj2, x + sep_txt_obj, y_objetivos+ txsz, paint_game);
                        }
                }

                int color_Ene=Color.WHITE;
                    // The energy fill uses a shader, and the shader is removed right after, so
                    // later solid colours are not overridden by the gradient.
                    paint_game.setShader(shader_ene);

                if(no_energia){
                    // Without energy, the outline colour fades from white to red as state_noen
                    // goes from 0 to 1. G and B are 255·(1-state_noen).
                    color_Ene=Color.argb(255,255,(int)(255*(1-state_noen)),(int)(255*(1-state_noen)));
                }

                paint_game.setAlpha(app.transparencia_objetos);
                canvas.drawRect(barra_ene_rect[0],barra_ene_rect[1],barra_ene_rect[0]+anchura_energia,barra_ene_rect[1]+barra_ene_rect[3],paint_game);
                paint_game.setShader(null);

                paint_game.setAlpha(app.transparencia_objetos);
                // Copia local: el valor puede cambiar desde otro hilo durante el pintado
                int push=booster_but_push;
                // The red cost segment shows only for a valid button index whose cost the current
                // energy can pay.
                if(push>-1 && push<app.botones_booster.size() && app.mana_partida>=app.energia_booster[app.botones_booster.get(push)] ) {
                    paint_game.setColor(Color.RED);
                    // The red part runs from anchura_consumo to the fill end. It marks the energy
                    // the pressed booster would use.
                    canvas.drawRect(anchura_consumo + barra_ene_rect[0], barra_ene_rect[1], barra_ene_rect[0] + anchura_energia, barra_ene_rect[1] + barra_ene_rect[3], paint_game);
                }
                paint_game.setColor(color_Ene);
                paint_game.setAlpha(app.transparencia_objetos);

                paint_game.setStyle(Paint.Style.STROKE);
                // The outline spans the full bar width barra_ene_rect[2]. The style goes back to
                // FILL afterwards because every later rect and circle expects it.
                canvas.drawRect(barra_ene_rect[0],barra_ene_rect[1],barra_ene_rect[0]+barra_ene_rect[2],barra_ene_rect[1]+barra_ene_rect[3],paint_game);
                paint_game.setStyle(Paint.Style.FILL);

                canvas.drawText(String.valueOf(app.mana_partida), x_label_ene,y_label_ene, paint_game);

                if(app.lluvia){
                    paint_game.setShader(shader_lluvia);
                    canvas.drawRect(rect_barra_lloviendo,paint_game);
                    paint_game.setShader(null);
                    boosters_paint.setStyle(Paint.Style.FILL);
                    boosters_paint.setColor(Color.argb(255,0,0,0));
                    // This is the number of pieces left before the rain. At 1 or fewer, a warning
                    // image pulses over the top margin.
                    int piezas_falta=app.periodo_lluvia-app.piezas_lluvia;
                    canvas.drawText(String.valueOf(piezas_falta),x_lluvia,y_lluvia,boosters_paint);

                    if(piezas_falta<=1){
                        // The alpha is 160·|state_anim|, built as a negative and then negated.
                        // |state_anim| 0.5 gives 80, and 1 gives 160.
                        int anim_alfa=(int)(160*Math.abs(state_anim))-160;
                        paint_game.setAlpha(-anim_alfa);
                        canvas.drawBitmap(app.obj_fig.get(12),null,new RectF(pantalla.left,y_mini_star,pantalla.right,pantalla.top),paint_game);
                        paint_game.setAlpha(app.transparencia_objetos);
                    }
                    if(app.casco_on) {
                        Bitmap Booster=app.boosterfig.GetFrame(7,orientacion);
                        canvas.drawBitmap(Booster,x_lluvia-(app.boosterfig.getWidth(orientacion)>>1),rect_barra_lluvia.top,paint_game);
                    }
                }

                if(app.ascensor){
                    paint_game.setShader(shader_ascensor);
                    canvas.drawRect(rect_barra_subiendo,paint_game);
                    paint_game.setShader(null);

                    int piezas_falta=app.periodo_ascensor-app.piezas_ascensor;
                    // The lift countdown appears only when fewer than 6 pieces remain. The text
                    // alternates red and black with the sign of state_anim.
                    if(piezas_falta<6) {
                        boosters_paint.setStyle(Paint.Style.FILL);
                        if(state_anim<0) boosters_paint.setColor(Color.RED);
                        else boosters_paint.setColor(Color.BLACK);
                        canvas.drawText(String.valueOf(piezas_falta), x_ascensor, y_ascensor, boosters_paint);

                        if(piezas_falta<=1){
                            canvas.save(); //Clipeo los ventis


                            canvas.clipRect(RectVentiladores);
                            // The lift image rises from the bottom of RectVentiladores by
                            // state_asc·off_y_asc, clipped to that rect. There is one copy per
                            // column, wsep apart.
                            float off_y = RectVentiladores.bottom-state_asc*off_y_asc;

                            for (int i = 0; i < 6; i++) {
                                canvas.drawBitmap(app.obj_fig.get(13),(i*app.wsep[orientacion])+off_x_asc,off_y,paint_game);
                            }
                            canvas.restore();
                        }

                    }
                }


                // A negative elimina_booster uses the fixed button rects. Otherwise each button
                // moves to mov_boton while keeping its original size.
                if(app.elimina_booster<0) {
                    for(int i=0;i<app.botones_booster.size();i++)
                        booster_Rect[i]=app.booster_Rect[i][orientacion];
                }
                else{
                    for(int i=0;i<app.botones_booster.size();i++)
                        booster_Rect[i]=new RectF(app.mov_boton[i].x,app.mov_boton[i].y,app.mov_boton[i].x+ app.booster_Rect[i][orientacion].right-app.booster_Rect[i][orientacion].left, app.mov_boton[i].y+app.booster_Rect[i][orientacion].bottom-app.booster_Rect[i][orientacion].top);
                }
                for(int i=0;i<app.botones_booster.size();i++){
                    // A button is drawn only while that booster count is above 0. It is shown
                    // greyed once boosters_gastados reaches veces_booster.
                    if(app.booster[app.botones_booster.get(i)]>0) {
                        if (app.boosters_gastados[app.botones_booster.get(i)] < app.veces_booster[app.botones_booster.get(i)]) {
                            canvas.drawBitmap(app.boosterbut.get(app.botones_booster.get(i)), booster_Rect[i].left, booster_Rect[i].top, paint_game);
                            // This compares against the field, not the local copy, so the
                            // highlight may follow a press made during this frame.
                            if (booster_but_push == i) {
                                boosters_paint.setColor(ContextCompat.getColor(this, R.color.colorNivelSeleccionando));
                                boosters_paint.setStyle(Paint.Style.FILL);
                                canvas.drawRect(booster_Rect[i], boosters_paint);
                            }
                        } else {
                            paint_game.setAlpha((int)(app.transparencia_objetos/1.5));
                            canvas.drawBitmap(app.GEngine.toGrayscale(app.boosterbut.get(app.botones_booster.get(i))), booster_Rect[i].left, booster_Rect[i].top, paint_game);
                            paint_game.setAlpha(app.transparencia_objetos);
                        }
                        // A round counter badge centred on the bottom-right corner appears only
                        // for counts above 1. It is filled, then text is written, then it is
                        // outlined.
                        if (app.booster[app.botones_booster.get(i)] > 1) {
                            boosters_paint.setStyle(Paint.Style.FILL);
                            boosters_paint.setColor(Color.argb(255,app.transparencia_objetos,app.transparencia_objetos,app.transparencia_objetos));
                            canvas.drawCircle(booster_Rect[i].right,booster_Rect[i].bottom,r_circle,boosters_paint);
                            boosters_paint.setColor(Color.BLACK);
                            canvas.drawText(String.valueOf(app.booster[app.botones_booster.get(i)]),booster_Rect[i].right-r_circle/3,booster_Rect[i].bottom+r_circle/3,boosters_paint);
                            boosters_paint.setStyle(Paint.Style.STROKE);
                            canvas.drawCircle(booster_Rect[i].right,booster_Rect[i].bottom,r_circle,boosters_paint);
                        }
                    }
                }
                       if(app.ventilador_on){

                           float angulo_vent=state_vent*360f;
                           Canvas canvas2=new Canvas(ventilador_rotando);
                           // The rotating fan bitmap is reused every frame, so it is cleared
                           // before the rotated blade is drawn into it.
                           canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                           canvas2.rotate(angulo_vent,ventilador_rotando.getWidth()>>1,ventilador_rotando.getHeight()>>1);
                           canvas2.drawBitmap(ventilador[1],x_cent_R_vent,y_cent_R_vent,paint_vent);

                           // The fans are clipped to RectVentiladores only while they are
                           // animating in.
                           if(anim_vent){
                               canvas.save();
                               canvas.clipRect(RectVentiladores);
                           }
                           // Each of the 6 fans is drawn in three layers: base, rotating blades,
                           // centre cap.
                           for(int i=0;i<6;i++) {
                               canvas.drawBitmap(ventilador[0], dest_ventilador[i].left, dest_ventilador[i].top, paint_game);

                               canvas.drawBitmap(ventilador_rotando, Rect_ventilador_rotando, dest_ventilador[i], paint_game);

                               canvas.drawBitmap(ventilador[2], x_centro_vent[i], y_centro_vent[i], paint_game);

                           }
                           if(anim_vent) canvas.restore();

                           // donde_booster[3] is the button slot of booster 3, or -1 when it has
                           // no button. The button is then redrawn clipped to Pth_vent centred on
                           // it.
                           int buton=app.donde_booster[3];
                           if(buton>-1){
                               canvas.save();
                               Path Pth_vent2=new Path();
                                // offset writes into a new path, so Pth_vent stays centred at the
                                // origin for the next frame.
                                Pth_vent.offset(booster_Rect[buton].centerX(),
                                        booster_Rect[buton].centerY(),Pth_vent2);
                                       canvas.clipPath(Pth_vent2);
                                canvas.drawBitmap(app.boosterbut.get(3),booster_Rect[buton].left,booster_Rect[buton].top, paint_game);

                               canvas.restore();

                               if (app.booster[3] > 1) {
                                   boosters_paint.setStyle(Paint.Style.FILL);
                                   boosters_paint.setColor(Color.argb(255,app.transparencia_objetos,app.transparencia_objetos,app.transparencia_objetos));
                                   canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                                   boosters_paint.setColor(Color.BLACK);
                                   canvas.drawText(String.valueOf(app.booster[3]),booster_Rect[buton].right-r_circle/3,booster_Rect[buton].bottom+r_circle/3,boosters_paint);
                                   boosters_paint.setStyle(Paint.Style.STROKE);
                                   canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                               }
                           }

                       }
                       if(app.motosierra_on){

                           // This works the same way for booster 12, clipped to Pth_motosierra.
                           int buton=app.donde_booster[12];
                           if(buton>-1){
                               canvas.save();
                               Path Pth_motosierra2=new Path();
                               Pth_motosierra.offset(booster_Rect[buton].centerX(),
                                       booster_Rect[buton].centerY(),Pth_motosierra2);
                               canvas.clipPath(Pth_motosierra2);
                               canvas.drawBitmap(app.boosterbut.get(12),booster_Rect[buton].left,booster_Rect[buton].top, paint_game);

                               canvas.restore();
                               if (app.booster[12] > 1) {
                                   boosters_paint.setStyle(Paint.Style.FILL);
                                   boosters_paint.setColor(Color.argb(255,app.transparencia_objetos,app.transparencia_objetos,app.transparencia_objetos));
                                   canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                                   boosters_paint.setColor(Color.BLACK);
                                   canvas.drawText(String.valueOf(app.booster[12]),booster_Rect[buton].right-r_circle/3,booster_Rect[buton].bottom+r_circle/3,boosters_paint);
                                   boosters_paint.setStyle(Paint.Style.STROKE);
                                   canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                               }

                           }
                       }

                if(app.laser_on){
                    // This works the same way for booster 11, clipped to Pth_laser.
                    int buton=app.donde_booster[11];
                    if(buton>-1){
                        canvas.save();
                        Path Pth_motosierra2=new Path();
                        Pth_laser.offset(booster_Rect[buton].centerX(),
                                booster_Rect[buton].centerY(),Pth_motosierra2);
                        canvas.clipPath(Pth_motosierra2);
                        canvas.drawBitmap(app.boosterbut.get(11),booster_Rect[buton].left,booster_Rect[buton].top, paint_game);
                        canvas.restore();
                        if (app.booster[11] > 1) {
                            boosters_paint.setStyle(Paint.Style.FILL);
                            boosters_paint.setColor(Color.argb(255,app.transparencia_objetos,app.transparencia_objetos,app.transparencia_objetos));
                            canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                            boosters_paint.setColor(Color.BLACK);
                            canvas.drawText(String.valueOf(app.booster[11]),booster_Rect[buton].right-r_circle/3,booster_Rect[buton].bottom+r_circle/3,boosters_paint);
                            boosters_paint.setStyle(Paint.Style.STROKE);
                            canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                        }
                    }
                }
                // While a screen target is being chosen, the selected booster is shown at 2× size
                // over its button. It wobbles by state_anim·10 degrees around a 45 degree tilt.
                if(loc_seleccionando_pantalla>0){
                    paint_game.setAlpha(255);
                    canvas.save();
                    canvas.scale(2,2,booster_Rect[app.big_booster].centerX(),booster_Rect[app.big_booster].centerY());

                    canvas.rotate(state_anim*10f+45f,booster_Rect[app.big_booster].centerX(),booster_Rect[app.big_booster].centerY());
                    // The translate moves the origin to the top-left corner of a booster frame
                    // centred on the button, so the frame is drawn at 0,0.
                    canvas.translate(booster_Rect[app.big_booster].centerX()-(app.boosterfig.getWidth(orientacion)>>1),booster_Rect[app.big_booster].centerY()-(app.boosterfig.getHeight(orientacion)>>1));

                    canvas.drawBitmap(app.boosterfig.GetFrame(loc_seleccionando_pantalla,orientacion),0,0,paint_game);

                    // color_copiado is 1-based into color_puntos. 0 means no colour has been
                    // copied and no paint path is shown.
                    if(app.color_copiado>0){
                        paint_game.setColor(Info_Comb.color_puntos[app.color_copiado-1]);
                        paint_game.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint_game.setStrokeWidth(2f);
                        paint_game.setAlpha(128);
                        canvas.drawPath(app.path_pintura,paint_game);
                        if(factor_x<=0.8){
                            paint_game.setStrokeWidth(1f);
                        }
                        paint_game.setStyle(Paint.Style.FILL);
                    }
                    canvas.restore();
                }
                // A negative push between -1 and -99 encodes a rejected press of button -(push+1).
                // push -3 refers to button 2, whose cost is shown in the no-energy colour.
                if(no_energia && push<0 && push>-100) {
                    paint_game.setColor(color_Ene);
                    canvas.drawText(String.valueOf(app.energia_booster[app.botones_booster.get(-(push+1))]),x_boost_ene, y_boost_ene, paint_game);
                }
                if(app.combinando){

                    paint_game.setAlpha(app.transparencia_objetos);

                    for(int i=0;i<app.comb_b.size();i++) {
                        if (app.comb_b.get(i) > 0) {
                            // A combined booster is drawn normally when it has a button, or when
                            // there are not exactly 8 buttons. Otherwise it fades as desv_level
                            // grows.
                            if(app.donde_booster[app.comb_b.get(i)-1]!=-1 || app.botones_booster.size()!=8){
                                Bitmap Booster = app.boosterfig.GetFrame(app.comb_b.get(i)-1,orientacion);
                                canvas.drawBitmap(Booster, app.comb_x.get(i), app.comb_y.get(i), paint_game);
                            }
                            else{
                                // The alpha is 255·(0.8-desv_level), clamped at 0. desv 0.3 gives
                                // 127, and 0.8 or more hides the booster.
                                int trans = (int)(255*(0.8f- app.desv_level));
                                if(trans<0) trans=0;
                                paint_game.setAlpha(trans);
                                Bitmap Booster = app.boosterfig.GetFrame(app.comb_b.get(i)-1,orientacion);
                                canvas.drawBitmap(Booster, app.comb_x.get(i), app.comb_y.get(i), paint_game);
                                paint_game.setAlpha(app.transparencia_objetos);
                            }
                        }
                        else if (app.comb_b.get(i) < 0) {
                            // A negative comb_b maps to especialfig frame -comb_b-1.
                            Bitmap Booster = app.especialfig.GetFrame((-app.comb_b.get(i)) - 1,orientacion);
                            canvas.drawBitmap(Booster, app.comb_x.get(i), app.comb_y.get(i), paint_game);

                        }

                    }
                }
                // A negative palo_pasado holds stick -palo_pasado, so -2 draws palo[1].
                if(palo_pasado<0){
                    paint_game.setAlpha(app.transparencia_objetos);
                    canvas.drawBitmap(app.palo[(-palo_pasado)-1].GetBitmap(orientacion), x_palo_pasado, y_palo_pasado, paint_game);
                }


                paint_game.setAlpha(255);

                // In-game help is drawn only before the helper overlay (pinta_ya_ay) takes over.
                if(!pinta_ya_ay) {
                    if (app.paso_ay > 0) pintaAyudaenJuego(app.paso_ay, canvas);
                }

                // The objectives window is shown when play has not started, no pause window below
                // 4 is active, and no flip is running.
                if(!app.jugando2 && app.pausando<4 && !flipflop){
                    canvas.drawColor(app.oscuro_color);

                    paint_game.setTextSize(txt_clock);
                    paint_game.setColor(app.txt_color);
                    app.ajugar9.draw(canvas, new Rect(x_window,y_window,x_window+w_win_obj,y_window+h_win_obj), paint_game);
                    canvas.drawText(app.msg_wind, x_texto, y_texto,paint_game);

                    paint_game.setTextSize(txt_objetivos);
                    for(int i=0;i<app.objetivo_num.length;i++) {
                        float x_eval=0;
                        // Items below 8 have their own icon. Items 10–39 are drawn as
                        // obj_fig[item-32] plus the overlay obj_fig[9], except item 14. Items 40
                        // and 50 have fixed icons.
                        if(app.objetivo_item[i]<8) {
                            x_eval = x_texto - (w_win_obj / 9) + i * sep_objetivos;
                            canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x_eval, y_texto + txsz, paint_game);
                        }
                        else if(app.objetivo_item[i]<40 && app.objetivo_item[i]>9) {
                            x_eval = x_texto - (w_win_obj / 9) + i * sep_objetivos;
                            if(app.objetivo_item[i]==14){
                                canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x_eval, y_texto + txsz, paint_game);
                            }
                            else {
                                // item-32 is the index used here. Item 33, for example, draws
                                // obj_fig[1].
                                canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i] - 32), x_eval, y_texto + txsz, paint_game);
                                canvas.drawBitmap(app.obj_fig.get(9), x_eval, y_texto + txsz, paint_game);
                            }
                        }
                        else if(app.objetivo_item[i]>39){
                            x_eval = x_texto - (w_win_obj / 9) + i * sep_objetivos;
                            switch(app.objetivo_item[i]){
                                case 40:
                                    canvas.drawBitmap(app.obj_fig.get(10), x_eval, y_texto + txsz, paint_game);
                                    break;
                                case 50:
                                    canvas.drawBitmap(app.obj_fig.get(11), x_eval, y_texto + txsz, paint_game);
                                    break;
                            }
                        }
                        float xscore=x_eval;

                            if (app.objetivo_item[i] != 8) {
                                canvas.drawText(String.valueOf(app.cumplido_num[i])+"/"+String.valueOf(app.objetivo_num[i]), xscore + sep_txt_obj, y_texto+txsz*2, paint_game);
                            }
                            if(app.cuenta_atras){
                                // mins here is an x position: 2.3 objective spacings right of the
                                // first icon.
                                int mins=(int)(x_texto- (w_win_obj / 9)+2.3*sep_objetivos);
                                canvas.save();
                                // The clock icon pulses between 0.8× and 1.3× as state_anim goes
                                // from -1 to 1.
                                float sc_x=(float)((state_anim+1f)/4f+0.8);
                                float sc_y=(float)((state_anim+1f)/4f+0.8);
                                canvas.scale(sc_x,sc_y,mins+ app.obj_fig.get(8).getWidth()/2,y_texto-txsz+app.obj_fig.get(8).getHeight()/2);

                                canvas.drawBitmap(app.obj_fig.get(8),mins,y_texto-txsz,paint_game);
                                canvas.restore();
                            }


                    }

                            Bitmap Botonx = app.boton_cancelar.GetBitmap(orientacion);
                            canvas.drawBitmap(Botonx, x_botonx, y_botonx, paint_game);
                }

                // Pause windows 1–3 dim the whole frame first. Value 4 is the help overlay and
                // does not dim.
                if(app.pausando>0 && app.pausando<4){

                    canvas.drawColor(app.oscuro_color);

                    paint_game.setTextSize(txt_clock);
                    paint_game.setColor(app.txt_color);
                }

                if(app.pausando>0){
                    switch(app.pausando) {
                        // Window 4 only shows the helper once pinta_ya_ay is set.
                        case 4: //PARA LA AYUDA
                            if(pinta_ya_ay){
                                pintaAyudante(app.es_aqui,canvas);
                            }
                            break;
                        // Window 3 is the result window with score and stars. Stars animate in one
                        // per unit of state_stars.
                        case 3:
                            app.ajugar9.draw(canvas,new Rect(x_window,y_window,x_window+w_win_pause,y_window+h_win_pause), paint_game);
                            canvas.drawText(app.msg_wind, x_texto,y_texto, paint_game);
                            canvas.drawText(str_score,x_score_win,y_score_win,paint_game);

                            Bitmap botontroskeado = app.boton_vv.GetBitmap(orientacion);
                            canvas.drawBitmap(botontroskeado, x_boton_si, y_boton_si, paint_game);

                            if(poniendo_estrellas) {
                                if(state_stars>0) {
                                    Bitmap star_big_red = star_big.copy(star_big.getConfig(), true);
                                    float dest_state=state_stars;
                                    // The phase folds into 0–1 for the star being animated. For
                                    // example, 2.3 becomes 0.3.
                                    if(dest_state>2) dest_state-=2;
                                    if(dest_state>1) dest_state-=1;
                                    int width_actual;
                                    int height_actual;

                                    // Width goes 1.0 → 1.25 → 1.0 of the base, and height goes 1 →
                                    // 2 → 1, as the phase runs 0 → 0.5 → 1. At 0.25, width is
                                    // 1.125 and height is 1.5.
                                    if(dest_state<0.5){
                                        width_actual=(int)(star_big.getWidth()*(1.25+(dest_state-0.5)*0.5));
                                        height_actual=(int)(star_big.getHeight()*(1+2*dest_state));
                                    }
                                    else{
                                        width_actual=(int)(star_big.getWidth()*(1.25-(dest_state-0.5)*0.5));
                                        height_actual=(int)(star_big.getHeight()*(3-2*dest_state));
                                    }
                                    // These offsets are negative when the star grows. They keep
                                    // the scaled star centred on its resting spot.
                                    int Xwacum=(star_big.getWidth()-width_actual)/2;
                                    int Ywacum=(star_big.getHeight()-height_actual)/2;
                                    Bitmap nueva = Bitmap.createScaledBitmap(star_big_red, width_actual,height_actual , true);
                                    // Stars already placed are drawn at rest, and only the star
                                    // whose turn it is gets the pulsing copy.
                                    if(state_stars<=1) {
                                        canvas.drawBitmap(nueva,x_stars+Xwacum,y_stars+Ywacum,paint_game);
                                    }
                                    else if(state_stars<=2){
                                        canvas.drawBitmap(star_big,x_stars,y_stars,paint_game);
                                        canvas.drawBitmap(nueva,x_stars+sep_stars+Xwacum,y_stars+Ywacum,paint_game);
                                    }
                                    else{
                                        canvas.drawBitmap(star_big,x_stars,y_stars,paint_game);
                                        canvas.drawBitmap(star_big,x_stars+sep_stars,y_stars,paint_game);
                                        canvas.drawBitmap(nueva,x_stars+sep_stars+sep_stars+Xwacum,y_stars+Ywacum,paint_game);
                                    }
                                }
                            }
                            else {
                                // Without animation, star 1 is always drawn, and stars 2 and 3
                                // follow estrellas.
                                canvas.drawBitmap(star_big, x_stars, y_stars, paint_game);
                                if (estrellas > 1) canvas.drawBitmap(star_big, x_stars + sep_stars, y_stars, paint_game);
                                if (estrellas > 2)
                                    canvas.drawBitmap(star_big, x_stars + sep_stars+ sep_stars, y_stars, paint_game);
                            }

                            break;

                        // Window 2 has a single confirm button.
                        case 2:
                            app.ajugar9.draw(canvas,new Rect(x_window,y_window,x_window+w_win_pause,y_window+h_win_pause), paint_game);
                            canvas.drawText(app.msg_wind, x_texto, y_texto ,paint_game);

                            botontroskeado = app.boton_vv.GetBitmap(orientacion);
                            canvas.drawBitmap(botontroskeado, x_boton_si, y_boton_si, paint_game);


                            break;

                        // Window 1 adds cancel plus the audio and music toggles. The toggle image
                        // is indexed by the current option.
                        case 1:
                            app.ajugar9.draw(canvas,new Rect(x_window,y_window,x_window+w_win_pause,y_window+h_win_pause), paint_game);
                            canvas.drawText(app.msg_wind, x_texto,y_texto, paint_game);

                            botontroskeado = app.boton_si.GetBitmap(orientacion);
                            canvas.drawBitmap(botontroskeado, x_boton_si, y_boton_si, paint_game);

                                botontroskeado = app.boton_cancelar.GetBitmap(orientacion);
                                canvas.drawBitmap(botontroskeado, x_botonx, y_botonx, paint_game);

                            botontroskeado=app.boton_audio.get(app.audio_opt);
                            canvas.drawBitmap(botontroskeado, x_audio, y_audio, paint_game);

                            botontroskeado=app.boton_music.get(app.music_opt);
                            canvas.drawBitmap(botontroskeado, x_music, y_music, paint_game);

                            break;
                    }
                }

            }
            // Posting is attempted whenever a canvas was locked, so the surface is never left
            // locked after a frame has been drawn.
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.unlockCanvasAndPost(canvas);
                }
                else {
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
            }

            }
        }
    }

}
