package dfs.colfixfree;

import android.app.Activity;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener,
        GestureDetector.OnGestureListener {

    private Animacion Explosion;
    private MyApplication app;
    private RectF[] booster_Rect;
    private int explotando;
    private List<Integer> i_exp;
    private List<Integer> j_exp;
    private int orientacion;
    private float scrw;

    private void limpiaCombinations() {
        MyApplication.comb_i.clear();
        MyApplication.comb_j.clear();
        MyApplication.comb_b.clear();
        MyApplication.comb_x.clear();
        MyApplication.comb_y.clear();
        MyApplication.comb_ef.clear();
        MyApplication.lista_comb.clear();
        MyApplication.qox_i.clear();
        MyApplication.qox_j.clear();
    }

    private void gettingBooster(int i, int i1) {
        // Every call appends exactly one entry to each of comb_b, comb_x, comb_y and comb_ef, so
        // the lists stay parallel.
        MyApplication.comb_b.add(Integer.valueOf(MyApplication.mapa[i][i1].booster));
        MyApplication.comb_x.add(Integer.valueOf(MyApplication.mapa[i][i1].x_act[orientacion]));
        int yActual = MyApplication.mapa[i][i1].y_act[orientacion];
        MyApplication.comb_y.add(Integer.valueOf(yActual + (int) MyApplication.y_booster[orientacion]));

        if (MyApplication.mapa[i][i1].booster != 0) {
            Efecto.TipoEfecto efecto;
            float destinoX;
            float destinoY;
            float radio;
            float angulo;
            float espera;

            if (MyApplication.mapa[i][i1].booster > 0) {
                // the piece flies to its booster button (or a new one, if there is room)
                efecto = Efecto.TipoEfecto.MOVER;
                // donde_booster is indexed by booster - 1. A value above -1 is the button already
                // holding this booster type, so the piece flies there.
                if (MyApplication.donde_booster[MyApplication.mapa[i][i1].booster - 1] > -1) {
                    int boton = MyApplication.donde_booster[MyApplication.mapa[i][i1].booster - 1];
                    float left = MyApplication.booster_Rect[boton][orientacion].left;
                    // Centres the booster image inside its button. For example, with w_bot 100 and
                    // w_boost 60 the image starts 20 px right of the button's left edge.
                    destinoX = left + (MyApplication.w_bot[orientacion] - MyApplication.w_boost[orientacion]) / 2.0F;
                    float top = MyApplication.booster_Rect[boton][orientacion].top;
                    destinoY = top + (MyApplication.h_bot[orientacion] - MyApplication.h_boost[orientacion]) / 2.0F;
                } else if (MyApplication.botones_booster.size() < 8) {
                    // Up to 8 buttons; the current count is the index of the next free slot.
                    int boton = MyApplication.botones_booster.size();
                    float left = MyApplication.booster_Rect[boton][orientacion].left;
                    destinoX = left + (MyApplication.w_bot[orientacion] - MyApplication.w_boost[orientacion]) / 2.0F;
                    float top = MyApplication.booster_Rect[boton][orientacion].top;
                    destinoY = top + (MyApplication.h_bot[orientacion] - MyApplication.h_boost[orientacion]) / 2.0F;
                } else {
                    // no free button: the piece just rises above its own position
                    destinoX = MyApplication.comb_x.get(MyApplication.comb_x.size() - 1).intValue();
                    destinoY = MyApplication.comb_y.get(MyApplication.comb_y.size() - 1).intValue()
                            - this.app.boosterfig.getHeight(orientacion) * 3;
                }
                radio = 0.0F;
                angulo = 0.0F;
                espera = 0.0F;
            } else if (MyApplication.mapa[i][i1].booster == -2) {
                efecto = Efecto.TipoEfecto.SPIRAL;
                radio = scrw / 20.0F;
                addTodoGrises();
                destinoX = 0.0F;
                destinoY = 0.0F;
                // One full turn, about 2π radians.
                angulo = 6.283184F;
                espera = 0.0F;
            } else if (MyApplication.mapa[i][i1].booster == -5) {
                efecto = Efecto.TipoEfecto.ESPERAR;
                // comb_x already holds this piece, so explotando is its position plus one and is
                // always above 0 here. That makes CheckCombinations create the explosion
                // animation.
                explotando = MyApplication.comb_x.size();
                i_exp.add(Integer.valueOf(i));
                j_exp.add(Integer.valueOf(i1));
                destinoX = 0.0F;
                destinoY = 0.0F;
                radio = 0.0F;
                angulo = 0.0F;
                // Held still for 200 units before anything else happens to it.
                espera = 200.0F;
            } else {
                // special pieces fly to the centre of their holder
                efecto = Efecto.TipoEfecto.MOVER;
                // Maps negative booster codes to holder slots: -1 gives 0, -3 gives 2, -4 gives 3.
                int especial = -(MyApplication.mapa[i][i1].booster + 1);
                float sumaX = MyApplication.especial_Rect[especial][orientacion].left
                        + MyApplication.especial_Rect[especial][orientacion].right;
                // Centre of the holder minus half the image. For example, left 10, right 110 and
                // w_boost 40 give (120 - 40) / 2 = 40.
                destinoX = (sumaX - MyApplication.w_boost[orientacion]) / 2.0F;
                float sumaY = MyApplication.especial_Rect[especial][orientacion].top
                        + MyApplication.especial_Rect[especial][orientacion].bottom;
                destinoY = (sumaY - MyApplication.h_boost[orientacion]) / 2.0F;
                radio = 0.0F;
                angulo = 0.0F;
                espera = 0.0F;
            }

            // The offset is measured from the entry appended at the top of this method, so the
            // appends must stay first.
            float dx = destinoX - MyApplication.comb_x.get(MyApplication.comb_x.size() - 1).intValue();
            float dy = destinoY - MyApplication.comb_y.get(MyApplication.comb_y.size() - 1).intValue();
            int xInicial = MyApplication.comb_x.get(MyApplication.comb_x.size() - 1).intValue();
            int yInicial = MyApplication.comb_y.get(MyApplication.comb_y.size() - 1).intValue();
            MyApplication.comb_ef.add(new Efecto(efecto, xInicial, yInicial, radio, angulo, dx, dy,
                    (int) destinoX, (int) destinoY, espera));
        } else {
            // A null keeps comb_ef index-aligned with comb_b, comb_x and comb_y for pieces without
            // a booster.
            MyApplication.comb_ef.add(null);
        }
    }

    /**
     * Linear scan over the parallel comb_i and comb_j lists. It matches only when both coordinates
     * sit at the same index.
     */
    private boolean contiene(int i, int i1) {
        if (MyApplication.comb_i.isEmpty()) {
            return false;
        }
        boolean encontrado = false;
        for (int k = 0; k < MyApplication.comb_i.size(); k++) {
            if (MyApplication.comb_i.get(k).intValue() == i && MyApplication.comb_j.get(k).intValue() == i1) {
                encontrado = true;
                break;
            }
        }
        return encontrado;
    }

    /**
     * Same pairwise scan over qox_i and qox_j. It keeps a grey cell from being queued twice.
     */
    private boolean contieneGrises(int i, int i1) {
        if (MyApplication.qox_i.isEmpty()) {
            return false;
        }
        boolean encontrado = false;
        for (int k = 0; k < MyApplication.qox_i.size(); k++) {
            if (MyApplication.qox_i.get(k).intValue() == i && MyApplication.qox_j.get(k).intValue() == i1) {
                encontrado = true;
                break;
            }
        }
        return encontrado;
    }

    /**
     * Queues every grey piece on the board; used by the spiral booster. The first index of mapa is
     * the column (0..5) and the second is the row.
     */
    private void addTodoGrises() {
        for (int i = 0; i < 11; i++) {
            for (int i1 = 0; i1 < 6; i1++) {
                // Cells already queued are skipped, so repeated calls add no duplicates.
                if (MyApplication.mapa[i1][i].frame_pieza > 0 && !contieneGrises(i1, i)) {
                    MyApplication.qox_i.add(Integer.valueOf(i1));
                    MyApplication.qox_j.add(Integer.valueOf(i));
                }
            }
        }
    }

    // marks the grey neighbours of a combined cell for removal
    private void CheckQuitaGrises(int i, int i1) {
        // Each neighbour is bounds-checked before indexing mapa.
        if (i > 0) {
            int vecino = i - 1;
            if (MyApplication.mapa[vecino][i1].frame_pieza > 0 && !contieneGrises(vecino, i1)) {
                MyApplication.qox_i.add(Integer.valueOf(vecino));
                MyApplication.qox_j.add(Integer.valueOf(i1));
            }
        }
        if (i < 5) {
            int vecino = i + 1;
            if (MyApplication.mapa[vecino][i1].frame_pieza > 0 && !contieneGrises(vecino, i1)) {
                MyApplication.qox_i.add(Integer.valueOf(vecino));
                MyApplication.qox_j.add(Integer.valueOf(i1));
            }
        }
        if (i1 > 0) {
            int vecino = i1 - 1;
            if (MyApplication.mapa[i][vecino].frame_pieza > 0 && !contieneGrises(i, vecino)) {
                MyApplication.qox_i.add(Integer.valueOf(i));
                MyApplication.qox_j.add(Integer.valueOf(vecino));
            }
        }
        if (i1 < 8) {
            int vecino = i1 + 1;
            if (MyApplication.mapa[i][vecino].frame_pieza > 0 && !contieneGrises(i, vecino)) {
                MyApplication.qox_i.add(Integer.valueOf(i));
                MyApplication.qox_j.add(Integer.valueOf(vecino));
            }
        }
    }

    private boolean CheckCombinations() {
        // Fresh lists replace the old ones, so anything still holding the previous lists keeps the
        // old results.
        MyApplication.comb_i = new LinkedList<>();
        MyApplication.comb_j = new LinkedList<>();
        MyApplication.comb_b = new LinkedList<>();
        MyApplication.comb_x = new LinkedList<>();
        MyApplication.comb_y = new LinkedList<>();
        MyApplication.comb_ef = new LinkedList<>();
        MyApplication.qox_i = new LinkedList<>();
        MyApplication.qox_j = new LinkedList<>();
        // explotando is not reset here, so an earlier value can still trigger the explosion setup
        // below.
        i_exp = new LinkedList<>();
        j_exp = new LinkedList<>();
        MyApplication.lista_comb = new LinkedList<>();

        // from the bottom row upwards: normal pieces that are not grey, and pieces of type 8
        for (int i = 10; i >= 0; i--) {
            for (int i1 = 0; i1 < 6; i1++) {
                int pieza = MyApplication.mapa[i1][i].pieza;
                if ((pieza > 0 && pieza < 7 && MyApplication.mapa[i1][i].frame_pieza == 0) || pieza == 8) {
                    Combinations(i1, i);
                }
            }
        }

        // Grey neighbours are gathered only after every combination is known, so each combined
        // cell is checked once the lists are complete.
        if (!MyApplication.lista_comb.isEmpty()) {
            for (int k = 0; k < MyApplication.comb_i.size(); k++) {
                CheckQuitaGrises(MyApplication.comb_i.get(k).intValue(), MyApplication.comb_j.get(k).intValue());
            }
        }

        // The animation is built lazily, once, the first time a type -5 piece is collected.
        if (explotando > 0 && Explosion == null) {
            Explosion = new Animacion(this.app, "explosion", 64.0F);
        }
        // True when at least one combination was found.
        return !MyApplication.lista_comb.isEmpty();
    }
}
