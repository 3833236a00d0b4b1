package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.List;
import java.util.Random;

public class Juego_Help extends Activity implements SurfaceHolder.Callback,
        View.OnTouchListener, GestureDetector.OnGestureListener {

    private Random RandGame;

    private float txsz, x_next, y_next;

    private float anchura_consumo,  anchura_energia;
    /**
     * Cell (column, row) of the shielded piece hit by the breaking booster, kept so the shield can
     * be highlighted.
     */
    private int i_brillo,j_brillo;  // para el escudo
    private Paint  paint_game, paint_vent, paint_laser;
    private Bitmap pal_select,flechas,spot_laser;
    private GameLoop gameLoop;
    private Animacion Explosion;
    private int explotando;

    // datos copiados a variables propias de la clase
    private Resources res;
    /**
     * donde_booster maps a booster type to the index of its button in booster_Rect.
     * barra_ene_rect[2] is the full width of the energy bar, the reference for both
     * anchura_energia and anchura_consumo.
     */
    private int[] booster, donde_booster, barra_ene_rect;
    private List<Integer> botones_booster;
    private RectF pantalla, RectVentiladores;
    /**
     * One rectangle per board column. The fan booster always builds six, matching the six columns
     * that col0 is clamped to.
     */
    private RectF[] dest_ventilador = new RectF[6];
    private RectF[] booster_Rect;

    private boolean no_energia, flipflop, cerrando_w, cerrando_ay, saliendo, anim_vent, anim_laser;
    private int mana_inicial,mana_partida, orientacion, niv_lum_laser;

    private MyApplication app;

    // TALADRO
    private Bitmap[] taladro = new Bitmap[2];
    private Efecto[] anim_taladro = new Efecto[2];
    private float state_taladro;

    // VENTILADOR
    private Bitmap[] ventilador = new Bitmap[3];
    /**
     * Centres of the six rotating fan images, one per column, filled in by the fan booster.
     */
    private float[] x_centro_vent = new float[6], y_centro_vent = new float[6];
    private Efecto[] anim_ventilador = new Efecto[6];

    private float x_cent_R_vent, y_cent_R_vent;

    private Bitmap ventilador_rotando;
    private Rect Rect_ventilador_rotando;
    private Path Pth_vent, Pth_laser;

    private boolean switch_audio, switch_music;//para detectar botones de audio y musica

    // PALANCA
    private int x_palo_pasado, y_palo_pasado, palo_pasado;
    private Efecto efecto_palo_fuera;
    /**
     * Volatile because it is set from the touch handler and consumed elsewhere. It becomes true
     * when a release ends a slow scroll, that is when v_scroll is below min_fall for the current
     * orientation.
     */
    private volatile boolean fall = false;

    private float scrw;
    private int x_botonx, y_botonx, x_boton_si, y_boton_si, x_audio, y_audio, x_music, y_music;
    private int x_boost_ene, y_boost_ene, x_palo_ff, y_palo_ff;
    private float calc_vent, choca_bases, factor_x, factor_y;
    private float scrolling = 0, v_scroll = 0;
    private int laser_ind = -1;
    /**
     * Written here and read by other threads, hence volatile. The value -100 means no booster
     * button is held. A value of 0 or more is the index in botones_booster of the button pressed
     * on ACTION_DOWN and awaiting ACTION_UP. A value below -100's meaning, -i-1, marks button i as
     * refused for lack of energy, so index 3 is stored as -4.
     */
    private volatile int booster_but_push;// posicion en lista botones_booster

    public void onPulsa(int tipo, float x, float y) {
        // Touch coordinates arrive in screen pixels and are divided by real_scale so that every
        // hit test below uses the same unscaled layout units as the stored rectangles and
        // positions.
        x /= (MyApplication.GEngine.real_scale);
        y /= (MyApplication.GEngine.real_scale);

        // Release. Actions armed on ACTION_DOWN (resume, audio and music toggles, exit, booster
        // buttons) are only carried out here, so lifting the finger confirms them.
        if (tipo == MotionEvent.ACTION_UP) {// ########################################
            // Set by the cancel button on ACTION_DOWN. Releasing resumes the game loop and
            // restores every menu button to its idle frame.
            if (cerrando_w){// REACTIVAR PANTALLA
                cerrando_w = false;
                app.boton_cancelar.setFrame(0);
                app.boton_si.setFrame(0);
                app.boton_vv.setFrame(0);
                MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                // The tutorial step counter advances only if a tutorial is running (paso_ay > 0)
                // and the pause did not come from the pause menu (pausando 1).
                if (MyApplication.paso_ay > 0)
                    if (MyApplication.pausando != 1)
                        MyApplication.paso_ay++;
                gameLoop.jugar();
                MyApplication.jugando2 = true;
                MyApplication.pausando = 0;
            }
            // audio_opt was already incremented on ACTION_DOWN, so it cycles as follows: 0 becomes
            // 1 and then 2 (muted), and 2 becomes 3 and then 0 (sound on). Any value other than 1
            // here restores full volume.
            if (switch_audio) {
                if (MyApplication.audio_opt == 1) {
                    MyApplication.audio_opt = 2;
                    MyApplication.vol_audio = 0;
                } else {
                    MyApplication.audio_opt = 0;
                    MyApplication.vol_audio = 1;
                    // The click is played after vol_audio is set back to 1 so the user hears the
                    // sound come back. In the mute branch no sound is played because the volume is
                    // already 0.
                    MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                }
                switch_audio = false;
            }

            // music_opt cycles the same way as audio_opt. Only vol_music changes, and the click
            // uses the effects volume.
            if (switch_music){

                if (MyApplication.music_opt == 1) {
                    MyApplication.music_opt = 2;
                    MyApplication.vol_music = 0;
                } else {
                    MyApplication.music_opt = 0;
                    MyApplication.vol_music = 1;
                }
                MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                switch_music = false;
            }
            // The exit button was pressed on ACTION_DOWN. The game loop is stopped before finish()
            // so it does not keep drawing on a surface that is going away.
            if (saliendo) {
                MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                app.boton_si.setFrame(0);
                gameLoop.safeStop();
                finish();
            }
            //comprobamos si se toca el boton en accion para anular la llamada
            if (booster_but_push == -100) {// sin toques

                //comprobamos si se mueve el laser

                if (MyApplication.laser_on){
                    // Converts the touch into a board cell. Rows are counted upward from the
                    // bottom edge of the board, so y is subtracted from the board's bottom. The
                    // column is clamped to 0..5, and the row is clamped only at 0.
                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                            + MyApplication.h_pantalla[orientacion] - y;
                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                    if (col0 > 5)col0 = 5;
                    if (col0 < 0) col0 = 0;
                    if (fil0 < 0) fil0 = 0;

                    //comprobar precision con base
                    if ((MyApplication.ind_bases[col0] == fil0) ||
                            (MyApplication.ind_bases[col0] == fil0 - 1)){

                        // The laser moves only if the finger is lifted in the same column where it
                        // was grabbed (laser_ind), and only if that column differs from the
                        // current one.
                        if (laser_ind == col0) {
                            if (MyApplication.col_actual != col0) {
                               if (mana_partida > 0) {
                                    mana_partida--;
                                    // Each laser move costs one unit of energy, and the bar
                                    // shrinks in proportion. For example, a bar 300 wide with 7 of
                                    // 10 units left is drawn 210 wide.
                                    anchura_energia = barra_ene_rect[2] * (mana_partida / (float) mana_inicial);
                                    MyApplication.col_move = col0;
                                    MyApplication.col_actual = col0;
                                    // Both orientations are updated together so the piece stays in
                                    // the right column if the screen rotates during the fall.
                                    MyApplication.pieza_actual.x_act[0] = (int) (MyApplication.x_pantalla[0] + (MyApplication.col_move * MyApplication.wsep[0]));
                                    MyApplication.pieza_actual.x_act[1] = (int) (MyApplication.x_pantalla[1] + (MyApplication.col_move * MyApplication.wsep[1]));

                                    // The falling movement is restarted from the new x, aiming at
                                    // the top of the base in the new column plus choca_bases + 1,
                                    // so the piece stops on contact there.
                                    MyApplication.pieza_actual.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[0],
                                            MyApplication.pieza_actual.y_act[0], 0, 0, 0, MyApplication.velocidad_caida[0],
                                            MyApplication.pieza_actual.x_act[0], (int) (MyApplication.pos_bases[MyApplication.col_actual][0] + choca_bases + 1), 0);

                                    MyApplication.pieza_actual.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[1],
                                            MyApplication.pieza_actual.y_act[1], 0, 0, 0, MyApplication.velocidad_caida[1],
                                            MyApplication.pieza_actual.x_act[1], (int) (MyApplication.pos_bases[MyApplication.col_actual][1] + choca_bases + 1), 0);

                                } else {

                                    // With no energy left, the laser does not move and only the
                                    // "no mana" sound and warning play.
                                    MyApplication.sp.play(MyApplication.sp_nomana, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    no_energia = true;

                                }
                            }
                        }
                    }
                }

                // Releasing always ends the scroll gesture. A slow enough gesture is read as a
                // request to drop the piece.
                scrolling = 0;
                if (v_scroll < MyApplication.min_fall[orientacion])
                    fall = true;
                v_scroll =0;


                //Tocado un boton de los que llevas para bonificar
            } else if (booster_but_push >= 0) { // con toque protegiendo contra segundo toque
                // de tener suficiente energia aplicar los valores del booster

                if (MyApplication.pieza_actual.cayendo) {
                    if (MyApplication.cayo == false) {
                        //si no habia pulsado en uno anterior

                        if (MyApplication.booster_Rect[booster_but_push][orientacion].contains(x, y)) {

                            // The list position is mapped to the booster type b, which selects the
                            // energy cost, the sound and the behaviour below.
                            int b = botones_booster.get(booster_but_push);
                            if (mana_partida >= MyApplication.energia_booster[b]) {
                                //dependiendo del bonus hay cosas diferentes que hacer
                                switch (b) {

                                    // Marks the next piece as visible and covers it with four
                                    // copies of a sparkle bitmap, each half the size of a piece.
                                    // Together they form a 2x2 tile over the preview at (x_next,
                                    // y_next).
                                    case 0: // ver next
                                        MyApplication.ver_next = true;
                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        Bitmap frag_next_brillo = Bitmap.createBitmap(app.pieza_desv[0].getWidth(0) / 2,
                                                app.pieza_desv[0].getHeight(0) / 2, Bitmap.Config.ARGB_8888);
                                        Canvas canvas_next = new Canvas(frag_next_brillo);
                                        Random rand = new Random();
                                        // pintar de amarillo puntos aleatorios
                                        Paint paint_amarillo = new Paint();
                                        paint_amarillo.setColor(0xffffff00);
                                        // Sprinkles 100 yellow dots, each with a radius of 1.2, at
                                        // random positions over the sparkle bitmap.
                                        for (int i = 0; i < 100; i++) {
                                            canvas_next.drawCircle(rand.nextInt(frag_next_brillo.getWidth()),
                                                    rand.nextInt(frag_next_brillo.getHeight()), 1.2f, paint_amarillo);
                                        }
                                        MyApplication.listaPiezasRotas.add(new PiezaRota(x_next, y_next, frag_next_brillo, 20));
                                        MyApplication.listaPiezasRotas.add(new PiezaRota(x_next + frag_next_brillo.getWidth(), y_next, frag_next_brillo, 20));
                                        MyApplication.listaPiezasRotas.add(new PiezaRota(x_next + frag_next_brillo.getWidth(), y_next + frag_next_brillo.getHeight(), frag_next_brillo, 20));
                                        MyApplication.listaPiezasRotas.add(new PiezaRota(x_next, y_next + frag_next_brillo.getHeight(), frag_next_brillo, 20));

                                        QuitaBooster(b);
                                        break;

                                    // Lever: throws the stick off the current piece. With no stick
                                    // (palo_actual 0), only the release sound plays and the
                                    // booster is not spent.
                                    case 1:// palanca
                                        if (MyApplication.palo_actual > 0) {
                                            // The stick starts centred horizontally under the
                                            // piece, reaching up a fifth of its own height into
                                            // the piece.
                                            float px = MyApplication.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
                                            float py = MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion) / 5;
                                            x_palo_pasado = (int) px;
                                            y_palo_pasado = (int) py;
                                            //creamos efecto de salida del palo

                                            int[] ejemplo_palo_fuera = res.getIntArray(R.array.efecto_lanzar);
                                            // The launch values in the resource are scaled by the
                                            // screen factors. Compound assignment truncates each
                                            // product back to int.
                                            ejemplo_palo_fuera[0] *= factor_x;
                                            ejemplo_palo_fuera[1] *= factor_y;
                                            ejemplo_palo_fuera[2] *= factor_x;
                                            ejemplo_palo_fuera[3] *= factor_y;
                                            ejemplo_palo_fuera[4] *= factor_x;
                                            ejemplo_palo_fuera[5] *= factor_y;
                                            // On the left half of the screen the horizontal
                                            // component changes sign, so the stick is thrown the
                                            // opposite way from a piece on the right half.
                                            if (px < scrw / 2) ejemplo_palo_fuera[2] = -ejemplo_palo_fuera[2];
                                            efecto_palo_fuera = (new Efecto(Efecto.TipoEfecto.GRAVEDAD, x_palo_pasado, y_palo_pasado,
                                                    ejemplo_palo_fuera[0], ejemplo_palo_fuera[1], ejemplo_palo_fuera[2], ejemplo_palo_fuera[3],
                                                    ejemplo_palo_fuera[4], ejemplo_palo_fuera[5], 0));
                                            // The stick type is remembered for drawing its fall,
                                            // then removed from the piece.
                                            palo_pasado = MyApplication.palo_actual;
                                            MyApplication.palo_actual = 0;

                                            MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);

                                            QuitaBooster(b);

                                        } else
                                            MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        break;

                                    // Boosters that need a target cell (2, 5, 6, 8, 9 and 10) only
                                    // enter selection mode here. The game loop is paused, the
                                    // background is dimmed on the UI thread, and the booster is
                                    // spent later, on the ACTION_DOWN that picks a valid target.
                                    case 2:
                                        // seleccionar pantalla
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });
                                        break;

                                    // Fan: six fans rise from below the board, one per column,
                                    // each starting 100 later than the one before. The falling
                                    // piece is also slowed.
                                    case 3:// ventilador
                                        // cargar frames para rotar y recolocar todo
                                        ventilador[0] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig3_1);
                                        ventilador[1] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig3_2);
                                        ventilador[2] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig3_3);
                                        // crear seis animaciones de caida
                                        for (int i = 0; i < 6; i++) {
                                            // Each fan rectangle starts just below the board's
                                            // bottom edge in its column. Its width is the fan
                                            // image width plus an eighth of the image height.
                                            dest_ventilador[i] = new RectF(MyApplication.x_pantalla[orientacion] + (MyApplication.wsep[orientacion] * i),
                                                    MyApplication.y_pantalla[orientacion] + MyApplication.h_pantalla[orientacion], MyApplication.x_pantalla[orientacion] +
                                                    ventilador[0].getWidth() + (MyApplication.wsep[orientacion] * i) + (ventilador[0].getHeight() / 8),
                                                    MyApplication.y_pantalla[orientacion] + MyApplication.h_pantalla[orientacion] + ventilador[0].getHeight());
                                            // como saliendo de un ventilador
                                            anim_ventilador[i] = new Efecto(Efecto.TipoEfecto.MOVER, (int) dest_ventilador[i].left,
                                                    (int) (dest_ventilador[i].top + MyApplication.h_vent_rect), 0, 0, 0, -0.7f * MyApplication.h_vent_rect, 0, (int) dest_ventilador[i].top, i * 100);
                                            // actualizamos posicion de origen
                                            dest_ventilador[i].top += MyApplication.h_vent_rect;

                                            // The rotating hub is centred in the fan frame and
                                            // lifted by a third of the hub's height. The same
                                            // offset is kept in calc_vent.
                                            x_centro_vent[i] = dest_ventilador[i].left + (ventilador[0].getWidth() - ventilador[2].getWidth()) / 2;
                                            y_centro_vent[i] = dest_ventilador[i].top + (ventilador[0].getHeight() - ventilador[2].getHeight()) / 2 -
                                                    (ventilador[2].getHeight() / 3);
                                        }

                                        // rectangulo para la textura del ventilador cubriendo la pantalla
                                        RectVentiladores = new RectF(MyApplication.x_pantalla[orientacion],
                                                MyApplication.y_pantalla[orientacion] + MyApplication.h_pantalla[orientacion],
                                                MyApplication.x_pantalla[orientacion] + MyApplication.w_pantalla[orientacion],
                                                MyApplication.y_pantalla[orientacion] + MyApplication.h_pantalla[orientacion] + MyApplication.h_vent_rect);

                                        // crear un bitmap cuadrado con espacio para el ventilador rotando
                                        ventilador_rotando = Bitmap.createBitmap(ventilador[0].getWidth(), ventilador[0].getWidth(), Bitmap.Config.ARGB_8888);
                                        // coordenadas del centro que debe de ocupar el ventilador individual
                                        x_cent_R_vent = (ventilador_rotando.getWidth() - ventilador[1].getWidth()) / 2;
                                        y_cent_R_vent = (ventilador_rotando.getHeight() - ventilador[1].getHeight()) / 2;
                                        Rect_ventilador_rotando = new Rect(0, 0, ventilador_rotando.getWidth(), ventilador_rotando.getHeight());
                                        paint_vent = new Paint();
                                        MyApplication.vueltas_ventilador = 0;
                                        // Constant passed to haz_path for the fan path.
                                        float RR = 7.18f;
                                        Pth_vent = haz_path(3, MyApplication.vueltas_ventilador, RR);
                                        // offset en y de los ventiladores rotados
                                        calc_vent = (ventilador[0].getHeight() - ventilador[2].getHeight()) / 2 -
                                                (ventilador[2].getHeight() / 3);
                                        anim_vent = true;

                                        // The fall speed is halved in place, so each use of the
                                        // fan halves it again.
                                        MyApplication.velocidad_caida[0] /= 2;
                                        MyApplication.velocidad_caida[1] /= 2;
                                        // The fall is restarted with the halved speed toward the
                                        // same landing height on the current column's base.
                                        MyApplication.pieza_actual.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[0],
                                                MyApplication.pieza_actual.y_act[0], 0, 0, 0, MyApplication.velocidad_caida[0],
                                                0, (int) (MyApplication.pos_bases[MyApplication.col_actual][0] + choca_bases + 1), 0);
                                        MyApplication.pieza_actual.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[1],
                                                MyApplication.pieza_actual.y_act[1], 0, 0, 0, MyApplication.velocidad_caida[1],
                                                0, (int) (MyApplication.pos_bases[MyApplication.col_actual][1] + choca_bases + 1), 0);


                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);

                                        QuitaBooster(b);

                                        break;
                                    // Flip-flop works only if the piece carries a stick of a type
                                    // different from the piece itself. Otherwise only the release
                                    // sound plays and the booster is not spent.
                                    case 4:// flipflop
                                        // comprobar si hay palo actual distinto de la pieza
                                        if ((MyApplication.palo_actual > 0)&&(MyApplication.palo_actual !=
                                                MyApplication.pieza_actual.pieza)) {
                                            // The loop is paused while the swap is shown at
                                            // (x_palo_ff, y_palo_ff): centred horizontally on the
                                            // piece, and vertically between the piece and four
                                            // fifths of the stick.
                                            gameLoop.pause();
                                            // calculo del posicion para el flipflop
                                            float fx = MyApplication.pieza_actual.x_act[orientacion] + app.pieza_g[0].getWidth(orientacion) / 2;
                                            float fy = MyApplication.pieza_actual.y_act[orientacion] +
                                                    (app.pieza_g[0].getHeight(orientacion) + app.palo[0].getHeight(orientacion) * 4 / 5) / 2;

                                            x_palo_ff = (int) fx;
                                            y_palo_ff = (int) fy;

                                            flipflop = true;
                                            MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio,
                                                    MyApplication.vol_audio, 0, 0, 1);
                                            QuitaBooster(b);
                                        } else
                                            MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        break;

                                    case 5:// taladro
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });
                                        break;

                                    case 6: // iman
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });
                                        break;

                                    case 7: // casco
                                        MyApplication.casco_on = true;
                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        QuitaBooster(b);
                                        break;

                                    case 8: // pinturero
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });

                                        break;

                                    case 9: // smart-bomb
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });
                                        break;

                                    case 10:// palapalero
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {  // Let the Ui Thread take control
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });

                                        break;


                                    // Laser: sets up the spot image and its path, then turns on
                                    // laser_on, which later touches use to grab and move the piece
                                    // between columns.
                                    case 11:// laser
                                        spot_laser = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig11_1);
                                        paint_laser = new Paint();
                                        MyApplication.vueltas_laser = 0;
                                        MyApplication.mana_laser = 0;
                                        niv_lum_laser = 255;
                                        Pth_laser = haz_path(11, MyApplication.vueltas_laser, 1.5f);

                                        anim_laser = false;
                                        CheckLaser();

                                        MyApplication.laser_on = true;

                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);

                                        QuitaBooster(b);
                                        break;

                                    // Chainsaw: switches the saw on with its counters reset, and
                                    // throws away any stick the piece carries, the same way the
                                    // lever does.
                                    case 12:// motosierra
                                        MyApplication.mana_motosierra = 0;
                                        MyApplication.vueltas_motosierra = 0;
                                        MyApplication.motosierra_on = true;

                                        // quitando la palanca
                                        if (MyApplication.palo_actual > 0) {
                                            float px = MyApplication.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
                                            float py = MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion) / 5;
                                            x_palo_pasado = (int) px;
                                            y_palo_pasado = (int) py;
                                            //creamos efecto de salida del palo

                                            int[] ejemplo_palo_fuera = res.getIntArray(R.array.efecto_lanzar);
                                            ejemplo_palo_fuera[0] *= factor_x;
                                            ejemplo_palo_fuera[1] *= factor_y;
                                            ejemplo_palo_fuera[2] *= factor_x;
                                            ejemplo_palo_fuera[3] *= factor_y;
                                            ejemplo_palo_fuera[4] *= factor_x;
                                            ejemplo_palo_fuera[5] *= factor_y;
                                            if (px < scrw / 2) ejemplo_palo_fuera[2] = -ejemplo_palo_fuera[2];
                                            efecto_palo_fuera = (new Efecto(Efecto.TipoEfecto.GRAVEDAD, x_palo_pasado, y_palo_pasado,
                                                    ejemplo_palo_fuera[0], ejemplo_palo_fuera[1], ejemplo_palo_fuera[2], ejemplo_palo_fuera[3],
                                                    ejemplo_palo_fuera[4], ejemplo_palo_fuera[5], 0));
                                            palo_pasado = MyApplication.palo_actual;
                                            MyApplication.palo_actual = 0;
                                        }

                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);

                                        QuitaBooster(b);

                                        break;
                                }
                                // Only after the booster has been handled with enough energy. The
                                // button is released, and during the tutorial the step advances.
                                booster_but_push = -100;
                                if (MyApplication.paso_ay > 0)
                                    MyApplication.paso_ay++;
                                // sin energia suficiente
                            } else {
                                // Not enough energy: the cost text is centred on the button
                                // (horizontally by its measured width, vertically by half the text
                                // size) so the missing amount can be shown.
                                float posx_te = (MyApplication.booster_Rect[booster_but_push][orientacion].right + MyApplication.booster_Rect[booster_but_push][orientacion].left) / 2f;
                                x_boost_ene = (int) (posx_te - (paint_game.measureText(String.valueOf(MyApplication.energia_booster[booster_but_push])) / 2f));
                                y_boost_ene = (int) ((MyApplication.booster_Rect[booster_but_push][orientacion].bottom + MyApplication.booster_Rect[booster_but_push][orientacion].top) / 2f + txsz / 2f);
                                MyApplication.sp.play(MyApplication.sp_nomana, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                // Keeps the button index encoded as negative (-i-1) so it can
                                // still be recovered, while stopping any further action on this
                                // button.
                                booster_but_push = -booster_but_push - 1;
                                no_energia = true;
                            }// energia suficiente
                        } else booster_but_push = -100;// del rectangulo
                    } else booster_but_push = -100;// si se ha interrumpido
                } else booster_but_push = -100;// caida
            } else booster_but_push = -100;// booster

        } else if (tipo == MotionEvent.ACTION_DOWN) {
            // Press. During play this arms buttons and selects targets; actions that need
            // confirmation run on release.
            if (MyApplication.jugando2) {
                // Nothing is armed while a pause menu is open or another booster button is already
                // held.
                if ((MyApplication.pausando == 0)&&(booster_but_push==-100)) { //no se esta pausando
                    // si se esta en un bonus no se puede usar ningun otro

                    if ((MyApplication.seleccionando_pantalla == 0)
                            && MyApplication.pieza_actual.cayendo && MyApplication.cayo == false) {
                        if (botones_booster.size() > 0) {
                            // The loop does not stop at the first hit. If button rectangles
                            // overlap, the last match wins.
                            for (int i = 0; i < botones_booster.size(); i++)// buscar en la lista
                                if (MyApplication.booster_Rect[i][orientacion].contains(x, y)) { // tocado un boton
                                    // si no se ha llegado al limite de uso
                                    int cual = MyApplication.boosters_gastados[botones_booster.get(i)];
                                    if (cual < MyApplication.veces_booster[botones_booster.get(i)]) {

                                        //gastar mana
                                        int mana_consumido = mana_partida - MyApplication.energia_booster[botones_booster.get(i)];
                                        // Width of the bar after paying the cost, drawn as a
                                        // preview. It can be negative when energy is short, and
                                        // the cost is checked again on release.
                                        anchura_consumo = barra_ene_rect[2] * (mana_consumido / (float) mana_inicial);
                                        // memorizar el indice del boton en accion
                                        booster_but_push = i;

                                        //sonido de click

                                        MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    }
                                }//x,y dentro del boton
                        }//con boosters para activar
                        // capturar laser si lo hubiera
                        if (MyApplication.laser_on) {
                            // The laser is grabbed only if no booster button took this press, and
                            // only on the base cell or the cell just above it in some column. That
                            // column is stored in laser_ind and compared on release.
                            if (booster_but_push == -100) {// sin toques

                                // comprobar si el toque es dentro de la pantalla
                                if (pantalla.contains(x, y)) {
                                    //convertir a coordenadas de matriz
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;

                                    if ( //toque dentro de la base
                                            (MyApplication.ind_bases[col0] == fil0) ||
                                                    // toque sobre el laser
                                                    (MyApplication.ind_bases[col0] == fil0 - 1)) {
                                        laser_ind = col0;
                                    }
                                }
                            }
                        }
                    } else {// seleccionando en pantalla o sin caida
                        // Target selection for the booster that was chosen earlier. The value is
                        // the booster type.
                        switch (MyApplication.seleccionando_pantalla) {
                            // Breaking booster. Piece codes above 10 are grey pieces: the tens
                            // digit is the number of steps and the units digit is the shape. Codes
                            // 1 to 10 are coloured pieces.
                            case 2:
                                if (pantalla.contains(x, y)) {
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;
                                    int tocado = MyApplication.mapa[col0][fil0].pieza;

                                    // A shielded cell is treated as shape 7, which never breaks,
                                    // so the tap is spent without breaking it.
                                    if (MyApplication.mapa[col0][fil0].escudo) {
                                        i_brillo = col0;
                                        j_brillo = fil0;
                                        tocado = 7;
                                    }
                                    if (tocado > 0) {
                                        int pasos, forma;
                                        // For example, code 23 gives pasos 4 and forma 3, and its
                                        // frame is frame 4 of shape 3.
                                        if (tocado > 10) {
                                            pasos = (tocado / 10) * 2;
                                            forma = tocado - (tocado / 10) * 10;
                                        } else {//es coloreada
                                            forma = tocado;
                                            pasos = 0;
                                        }
                                        // Shape 7 cannot be broken. That path plays the "no break"
                                        // sound, resumes the fall, and leaves the booster unspent.
                                        if (forma != 7) {
                                            MyApplication.listaPiezasRotas.add(new PiezaRota(
                                                    MyApplication.mapa[col0][fil0].x_act[orientacion], MyApplication.mapa[col0][fil0].y_act[orientacion],
                                                    app.pieza_g[forma - 1].GetFrame(pasos, orientacion), tocado));
                                            MyApplication.mapa[col0][fil0].pieza = 0;
                                            // One of two break sounds, at a random pitch between
                                            // 0.9 and 1.1.
                                            MyApplication.sp.play(MyApplication.sp_rompe[RandGame.nextInt(2)],
                                                    MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, (float) (0.9 + RandGame.nextFloat() * 0.2));
                                            // A booster in the broken cell interrupts the fall and
                                            // starts combining, with a desv_level of 0.1. The
                                            // explosion animation is created once, on first need.
                                            if (MyApplication.mapa[col0][fil0].booster != 0) {
                                                MyApplication.pieza_actual.cayendo = false;
                                                // marcar posicion y copiado del booster
                                                // activar booster
                                                gettingBooster(col0, fil0);
                                                if (explotando > 0)
                                                    if (Explosion == null)
                                                        Explosion = new Animacion(app, "explosion", 64f);
                                                MyApplication.desv_level = 0.1f;
                                                MyApplication.combinando = true;
                                            } else {
                                                // Comprobar gravedad???
                                                MyApplication.graveando = CheckGraves();
                                                if (MyApplication.graveando == false) {
                                                    CheckMap();

                                                    MyApplication.pieza_actual.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.pieza_actual.x_act[0], MyApplication.pieza_actual.y_act[0], 0, 0, 0,
                                                            MyApplication.velocidad_caida[0], 0,
                                                            (int) (MyApplication.pos_bases[MyApplication.col_actual][0] + choca_bases + 1), 0);
                                                    MyApplication.pieza_actual.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.pieza_actual.x_act[1], MyApplication.pieza_actual.y_act[1], 0, 0, 0,
                                                            MyApplication.velocidad_caida[1], 0,
                                                            (int) (MyApplication.pos_bases[MyApplication.col_actual][1] + choca_bases + 1), 0);
                                                }
                                                // si se esta graveando no sigue cayendo
                                                MyApplication.pieza_actual.cayendo = !MyApplication.graveando;
                                            }
                                            MyApplication.transparencia_objetos = 255;
                                            // reactivar caida o gravedad
                                            gameLoop.jugar();
                                            MyApplication.seleccionando_pantalla = 0;
                                            // Spent only when a piece was actually broken.
                                            QuitaBooster(2);
                                        } else {
                                            MyApplication.sp.play(MyApplication.sp_no_rompe[RandGame.nextInt(2)],
                                                    MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, (float) (0.9 + RandGame.nextFloat() * 0.2));
                                            MyApplication.pieza_actual.cayendo = true;
                                            MyApplication.transparencia_objetos = 255;
                                            gameLoop.jugar();
                                            MyApplication.seleccionando_pantalla = 0;
                                        }
                                        // Any tap that hit a piece, broken or not, ends selection
                                        // and restores the background on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                RestaurarFondo();
                                            }
                                        });
                                    }
                                }
                                break;

                            // Drill: only the column matters. Row 0 gives its x and row 10 gives
                            // its start height. The drill goes and comes back, turning at row 0
                            // plus one row height.
                            case 5://taladro
                                if (pantalla.contains(x, y)) {
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;

                                    MyApplication.col_taladro = col0;
                                    //generar taladros
                                    taladro[0] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig5_1);
                                    taladro[1] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig5_2);

                                    MyApplication.x_taladro[0] = MyApplication.mapa[col0][0].x_act[0];
                                    MyApplication.x_taladro[1] = MyApplication.mapa[col0][0].x_act[1];
                                    MyApplication.y_taladro[0] = MyApplication.mapa[col0][10].y_act[0];
                                    MyApplication.y_taladro[1] = MyApplication.mapa[col0][10].y_act[1];
                                    anim_taladro[0] = (new Efecto(Efecto.TipoEfecto.IRYVOLVER, MyApplication.x_taladro[0], MyApplication.y_taladro[0],
                                            0, 500f, 0, MyApplication.vel_taladro[0], 0, MyApplication.mapa[0][0].y_act[0] + (int) MyApplication.hsep[0], 0));
                                    anim_taladro[1] = (new Efecto(Efecto.TipoEfecto.IRYVOLVER, MyApplication.x_taladro[1], MyApplication.y_taladro[1],
                                            0, 500f, 0, MyApplication.vel_taladro[1], 0, MyApplication.mapa[0][0].y_act[1] + (int) MyApplication.hsep[1], 0));
                                    state_taladro = 0;
                                    MyApplication.pos_taladro = 0;


                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            RestaurarFondo();
                                        }
                                    });


                                    //taladro especial
                                    MyApplication.taladro_on = true;
                                    // The drill sound uses priority 100 so other effects do not
                                    // cut it off.
                                    MyApplication.sp.play(MyApplication.sp_booster[5], MyApplication.vol_audio, MyApplication.vol_audio, 100, 0, 1);

                                    //agotar recarga bonus
                                    QuitaBooster(5);

                                }
                                break;

                            // Magnet: reacts only on grey pieces (code above 10). The cell is
                            // queued unless contieneGrises reports it. The fall stops and
                            // combining starts with a desv_level of 0.02.
                            case 6://iman
                                if (pantalla.contains(x, y)) {
                                    //convertir a coordenadas de matriz
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;

                                    if  (MyApplication.mapa[col0][fil0].pieza>10) {
                                        if (contieneGrises(col0, fil0)==false) {
                                            MyApplication.qox_i.add(col0);
                                            MyApplication.qox_j.add(fil0);
                                        }
                                        MyApplication.pieza_actual.cayendo = false;
                                        MyApplication.sp.play(MyApplication.sp_booster[6], MyApplication.vol_audio,
                                                MyApplication.vol_audio, 100, 0, 1);
                                        MyApplication.desv_level= 0.02f;
                                        MyApplication.combinando = true;

                                        MyApplication.transparencia_objetos = 255;
                                        // reactivar caida o gravedad
                                        gameLoop.jugar();
                                        MyApplication.seleccionando_pantalla = 0;

                                        QuitaBooster(6);
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                RestaurarFondo();
                                            }
                                        });
                                    }
                                }
                                break;

                            // Paint booster in two steps. First, a tap on a coloured piece (1 to
                            // 6) copies its colour. Then a tap on a coloured piece of another
                            // colour starts painting and spends the booster.
                            case 8: //pinturero
                                if (pantalla.contains(x, y)) {
                                    //convertir a coordenadas de matriz
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;
                                    int tocado = MyApplication.mapa[col0][fil0].pieza;
                                    if (MyApplication.color_copiado > 0) {
                                        if (tocado > 0) {// tiene piezas
                                            if ((tocado != MyApplication.color_copiado) && (tocado < 7)) {
                                                MyApplication.i_pnt = col0;
                                                MyApplication.j_pnt = fil0;
                                                MyApplication.transparencia_objetos = 255;
                                                MyApplication.seleccionando_pantalla = 0;
                                                MyApplication.pintando = true;
                                                QuitaBooster(8);
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        RestaurarFondo();
                                                    }
                                                });
                                            }
                                        }
                                    } else if ((tocado < 7)&&(tocado > 0)) {// coger color si seleccionada valida
                                        MyApplication.color_copiado = tocado;
                                        MyApplication.sp.play(MyApplication.sp_coge_color, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    }
                                } else if (MyApplication.booster_Rect[donde_booster[8]][orientacion].contains(x, y)) {
                                    if (MyApplication.color_copiado > 0) {
                                        MyApplication.sp.play(MyApplication.sp_recoge_color, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        MyApplication.color_copiado = 0;
                                    }
                                }
                                break;

                            // Smart bomb: accepts only coloured pieces (1 to 6). The cell is
                            // queued for combining, with its position shifted by y_booster, and
                            // every goal with this colour is credited once before combining
                            // starts.
                            case 9:
                                if (pantalla.contains(x, y)) {

                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);

                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5) col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;
                                    int tocado = MyApplication.mapa[col0][fil0].pieza;
                                    if ((tocado < 7) && (tocado > 0)) {// pieza coloreada valida

                                        MyApplication.pieza_actual.cayendo = false;
                                        // marcar posicion y el color a eliminar

                                        MyApplication.comb_i.add(col0);
                                        MyApplication.comb_j.add(fil0);
                                        MyApplication.comb_x.add(MyApplication.mapa[col0][fil0].x_act[orientacion]);
                                        MyApplication.comb_y.add(MyApplication.mapa[col0][fil0].y_act[orientacion] + (int) MyApplication.y_booster[orientacion]);

                                        // actualizar matriz objetivos
                                        for (int i = 0; i < MyApplication.objetivo_num.length; i++) {
                                            if (tocado == MyApplication.objetivo_item[i]) {
                                                MyApplication.cumplido_num[i]++;
                                            }
                                        }
                                        gettingBooster(col0, fil0);
                                        if (explotando > 0)
                                            if (Explosion == null)
                                                Explosion = new Animacion(app, "explosion", 64f);
                                        MyApplication.desv_level = 0;
                                        MyApplication.combinando = true;
                                        MyApplication.transparencia_objetos = 255;
                                        // reactivar caida o gravedad
                                        gameLoop.jugar();
                                        MyApplication.seleccionando_pantalla = 0;
                                        QuitaBooster(9);
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                RestaurarFondo();
                                            }
                                        });
                                    }
                                }
                                break;

                            // Swapping booster in two steps. The first tap picks a piece and shows
                            // arrows toward its occupied neighbours. The second must be on one of
                            // the four orthogonal neighbours that holds a piece.
                            case 10:
                                if (pantalla.contains(x, y)) {
                                    //convertir a coordenadas de matriz
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;

                                    int tocado = MyApplication.mapa[col0][fil0].pieza;

                                    if ( // ya habias elegido
                                            MyApplication.pal_elegido) {
                                        // solo se acepta una pieza colindante con la primera
                                        boolean colindante =
                                                ((col0 == MyApplication.i_pal0 - 1) && (fil0 == MyApplication.j_pal0)) ||
                                                ((col0 == MyApplication.i_pal0 + 1) && (fil0 == MyApplication.j_pal0)) ||
                                                ((col0 == MyApplication.i_pal0) && (fil0 == MyApplication.j_pal0 - 1)) ||
                                                ((col0 == MyApplication.i_pal0) && (fil0 == MyApplication.j_pal0 + 1));

                                        //::::: CAMBIO DE POSICION DE PIEZAS
                                        if (colindante && MyApplication.mapa[col0][fil0].pieza > 0) {
                                            MyApplication.i_pal1 = col0;
                                            MyApplication.j_pal1 = fil0;
                                            MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                            MyApplication.pal_elegido = false;

                                            float[] incx = new float[2];
                                            // The step per axis is the distance in cells times the
                                            // cell size, divided by 0.67. For example, one column
                                            // with wsep 60 gives about 89.6 per unit of the
                                            // effect.
                                            incx[0] = (MyApplication.i_pal1 - MyApplication.i_pal0) * MyApplication.wsep[0] / (0.67f);
                                            incx[1] = (MyApplication.i_pal1 - MyApplication.i_pal0) * MyApplication.wsep[1] / (0.67f);
                                            float[] incy = new float[2];
                                            incy[0] = (MyApplication.j_pal0 - MyApplication.j_pal1) * MyApplication.hsep[0] / (0.67f);
                                            incy[1] = (MyApplication.j_pal0 - MyApplication.j_pal1) * MyApplication.hsep[1] / (0.67f);

                                            // calcular destino de la pieza 0

                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].efecto[0] =
                                                    new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].x_act[0],
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].y_act[0],
                                                            0, 0, incx[0], incy[0],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].x_act[0],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].y_act[0],0);

                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].efecto[1] =
                                                    new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].x_act[1], MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].y_act[1],
                                                            0, 0, incx[1], incy[1], MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].x_act[1],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].y_act[1],0);

                                            // origen de la pieza que intercambia
                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].efecto[0] =
                                                    new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].x_act[0],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].y_act[0],
                                                            0, 0, -incx[0], -incy[0], MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].x_act[0],
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].y_act[0],0);

                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].efecto[1] =
                                                    new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].x_act[1],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].y_act[1],
                                                            0, 0, -incx[1], -incy[1], MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].x_act[1],
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].y_act[1],0);


                                            // pal_moviendo hands the swap over to the animation.
                                            // Selection ends and the booster is spent.
                                            MyApplication.pal_moviendo = true;
                                            MyApplication.transparencia_objetos = 255;
                                            MyApplication.seleccionando_pantalla = 0;

                                            QuitaBooster(10);
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    RestaurarFondo();
                                                }
                                            });


                                        }
                                    } else if (tocado > 0) {

                                        // The first piece is remembered. For grey codes, the shape
                                        // is turned into a 0-based index and the frame into twice
                                        // the tens digit. For example, 23 gives index 2 and frame
                                        // 4, while coloured code 3 gives index 2 and frame 0.
                                        MyApplication.i_pal0 = col0;
                                        MyApplication.j_pal0 = fil0;
                                        int pro;
                                        int forma = MyApplication.mapa[col0][fil0].pieza;
                                        int gris = 0;
                                        if (forma > 10) {
                                            pro = forma / 10;
                                            forma -= (forma / 10) * 10 + 1;
                                            gris = pro << 1;
                                        } else forma--;
                                        // The chosen piece is drawn faded to 0.3 as the selection
                                        // mark.
                                        pal_select = MyApplication.GEngine.Desvanece(app.pieza_g[forma].GetFrame(gris, orientacion), 0.3f);

                                        flechas = Bitmap.createBitmap(pal_select.getWidth(),
                                                pal_select.getHeight(), Bitmap.Config.ARGB_8888);

                                        Canvas canvas_flechas = new Canvas(flechas);
                                        Paint paint_flechas = new Paint();
                                        Bitmap flecha = MyApplication.GEngine.CargaBitmap(R.mipmap.flecha_roja);
                                        //flecha a la izquierda
                                        if (col0 > 0) {
                                            if (MyApplication.mapa[col0 - 1][fil0].pieza > 0) {
                                                canvas_flechas.drawBitmap(flecha,
                                                        0, pal_select.getHeight() - ((flecha.getHeight() + MyApplication.hsep[orientacion]) / 2), paint_flechas);
                                            }
                                        }
                                        //flechas a la derecha
                                        if (col0 < 5) {
                                            if (MyApplication.mapa[col0 + 1][fil0].pieza > 0) {
                                                // Each arrow is the same image rotated around the
                                                // centre of the mark. save and restore keep the
                                                // rotation from carrying over to the next arrow.
                                                canvas_flechas.save();
                                                canvas_flechas.rotate(-180, pal_select.getWidth() / 2f, pal_select.getHeight() / 2f);
                                                canvas_flechas.drawBitmap(flecha,
                                                        0, (MyApplication.hsep[orientacion] - flecha.getHeight()) / 2, paint_flechas);
                                                canvas_flechas.restore();
                                            }
                                        }
                                        //flechas abajo
                                        if (fil0 > 0) {
                                            if (MyApplication.mapa[col0][fil0 - 1].pieza > 0) {
                                                canvas_flechas.save();
                                                canvas_flechas.rotate(-90, pal_select.getWidth() / 2f, pal_select.getHeight() / 2f);
                                                canvas_flechas.drawBitmap(flecha,
                                                        (pal_select.getWidth() - pal_select.getHeight()) / 2f, (pal_select.getHeight() - flecha.getHeight()) / 2f, paint_flechas);
                                                canvas_flechas.restore();
                                            }
                                        }
                                        //flecha arriba
                                        if (fil0 < 11) {
                                            if (MyApplication.mapa[col0][fil0 + 1].pieza > 0) {
                                                canvas_flechas.save();
                                                canvas_flechas.rotate(90, pal_select.getWidth() / 2f, pal_select.getHeight() / 2f);
                                                canvas_flechas.drawBitmap(flecha,
                                                        (pal_select.getWidth() + pal_select.getHeight()) / 2f - MyApplication.hsep[orientacion],
                                                        -1f + (pal_select.getHeight() - flecha.getHeight()) / 2f, paint_flechas);
                                                canvas_flechas.restore();
                                            }
                                        }

                                        //sonido de click
                                        MyApplication.pal_elegido = true;
                                        MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    }
                                } else if (MyApplication.booster_Rect[donde_booster[10]][orientacion].contains(x, y)) {
                                    if (MyApplication.pal_elegido) {
                                        MyApplication.sp.play(MyApplication.sp_cancela_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        MyApplication.pal_elegido = false;
                                    }
                                }
                                break;
                        }//switch
                    }


                } else { // estaba pausando y toco una opcion del menu
                    // Pause menus: 1 offers cancel, exit, audio and music, while 2 and 3 offer
                    // only the exit button. The actions run on the next release.
                    switch (MyApplication.pausando) {
                        case 1:
                            if (x > x_botonx && x < x_botonx + app.boton_cancelar.getWidth(orientacion))
                                if (y > y_botonx && y < y_botonx + app.boton_cancelar.getHeight(orientacion)) {
                                    app.boton_cancelar.setFrame(1);
                                    // reproducir sonido
                                    MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    cerrando_w = true;
                                }
                            // The exit area is measured with boton_jugarm's size while boton_si's
                            // frame is changed. changing_activity is raised right away, before the
                            // release performs the exit.
                            if (x > x_boton_si && x < x_boton_si + app.boton_jugarm.getWidth(orientacion))
                                if (y > y_boton_si && y < y_boton_si + app.boton_jugarm.getHeight(orientacion)) {
                                    app.boton_si.setFrame(1);
                                    // reproducir sonido
                                    MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    MyApplication.changing_activity = true;
                                    saliendo = true;
                                }
                            // Audio and music counters are incremented here and resolved on
                            // release, which sets them to 0 or 2.
                            if (x > x_audio)
                                if (x < x_audio + MyApplication.boton_audio.get(0).getWidth())
                                    if (y > y_audio)
                                        if (y < y_audio + MyApplication.boton_audio.get(0).getHeight()) {
                                            MyApplication.audio_opt++;
                                            MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                            switch_audio = true;
                                        }
                            if (x > x_music)
                                if (x < x_music + MyApplication.boton_music.get(0).getWidth())
                                    if (y > y_music)
                                        if (y < y_music + MyApplication.boton_music.get(0).getHeight()) {
                                            MyApplication.music_opt++;
                                            MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                            switch_music = true;
                                        }
                            break;

                        case 2:
                        case 3:
                            if (x > x_boton_si && x < x_boton_si + app.boton_jugarm.getWidth(orientacion))
                                if (y > y_boton_si && y < y_boton_si + app.boton_jugarm.getHeight(orientacion)) {
                                    app.boton_vv.setFrame(1);
                                    // reproducir sonido
                                    MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    MyApplication.changing_activity = true;
                                    saliendo = true;
                                }
                            break;
                    }
                }

            } else {    //NO JUGANDO
                // Before play has started, only the cancel button reacts, and its release resumes
                // the loop through cerrando_w.
                if (MyApplication.pausando == 0) { //desde inicio
                    if (x > x_botonx && x < x_botonx + app.boton_cancelar.getWidth(orientacion))//parar juego y mostrar pregunta
                        if (y > y_botonx && y < y_botonx + app.boton_cancelar.getHeight(orientacion)) {
                            app.boton_cancelar.setFrame(1);
                            // reproducir sonido
                            MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                            cerrando_w = true;
                        }
                }
                // State 4 shows only the boton_vv button, which sets cerrando_ay. That flag is not
                // handled on release in this method.
                if (MyApplication.pausando == 4)
                    if (x > x_boton_si && x < x_boton_si + app.boton_vv.getWidth(orientacion))
                        if (y > y_boton_si && y < y_boton_si + app.boton_vv.getHeight(orientacion)) {
                            app.boton_vv.setFrame(1);
                            // reproducir sonido
                            MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                            cerrando_ay = true;
                        }

            }
        }
    }// onPulsa()

}
