package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

	private MyApplication app;

	private int x1, x2, x3, x4;		//x_i Coordenadas X en pixels de las lineas direccionales
	private int orientacion;
	private int centrado_reparador_x;
	private int centrado_reparador_y;
	private float txt_score;
	private Paint paint_game;
	private float factor_x;
	private float sc_x, sc_y;
	private int[] booster;
	private Bitmap repair_mini;

    private void PintaMapaCombinando(Canvas c) {
        // Frame y transparencia de las piezas que se estan desvaneciendo
        int frameDesv = (int) (this.app.pieza_desv[0].length() * MyApplication.desv_level * 1.5f);
        if (frameDesv > this.app.pieza_desv[0].length()) {
            frameDesv = this.app.pieza_desv[0].length();
        }
        int alphaDesv = (int) ((1.0f - MyApplication.desv_level) * 255.0f);
        if (alphaDesv < 0) {
            alphaDesv = 0;
        }
        double desv = (double) MyApplication.desv_level;
        Double.isNaN(desv);
        // nivelGris runs from 2.4 at desv_level 0 down to 0 at desv_level 1.2. Its integer part
        // (pasoGris, clamped to 0..2) picks the grey frame and its fraction becomes alphaGris.
        // With desv_level 0.45, nivelGris is 1.5, so pasoGris is 1 and alphaGris is 127.
        float nivelGris = (float) ((1.0d - (desv - 0.2d)) * 2.0d);
        int pasoGris = (int) nivelGris;
        if (pasoGris < 0) {
            pasoGris = 0;
        }
        if (pasoGris > 2) {
            pasoGris = 2;
        }
        int alphaGris = (int) ((nivelGris - ((float) pasoGris)) * 255.0f);
        if (alphaGris < 0) {
            alphaGris = 0;
        }
        if (alphaGris > 255) {
            alphaGris = 255;
        }
        double desv2 = (double) MyApplication.desv_level;
        Double.isNaN(desv2);
        // The combination overlay fades linearly and reaches alpha 0 at desv_level 1.2. At
        // desv_level 0.6 it gives 112, and it starts at 225, not 255.
        int alphaComb = (int) ((1.0d - (desv2 / 1.2d)) * 225.0d);
        if (alphaComb < 0) {
            alphaComb = 0;
        }
        // The repair icons drift upward by hsep scaled by desv_level. The score text below moves
        // twice this amount.
        float desplY = ((float) this.centrado_reparador_y) - (MyApplication.hsep[this.orientacion] * MyApplication.desv_level);
        for (int fila = 0; fila < 6; fila++) {
            for (int col = 0; col < 12; col++) {
                int pieza = MyApplication.mapa[fila][col].pieza;
                if (pieza > 0) {
                    // Pieces that are in the current combination are drawn fading with alphaDesv.
                    // Alpha is set back to 255 before the next piece, because the same paint is
                    // shared.
                    if (contiene(fila, col)) {
                        this.paint_game.setAlpha(alphaDesv);
                        c.drawBitmap(this.app.pieza_desv[pieza - 1].GetFrame(frameDesv, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                        this.paint_game.setAlpha(255);
                    } else {
                        // Values above 10 hold a base piece in the tens digit. The sprite index is
                        // pieza minus (decena*10+1), and the frames come in pairs starting at
                        // decena*2. For example, pieza 23 uses pieza_g[2] starting at frame 4.
                        if (pieza > 10) {
                            int decena = pieza / 10;
                            int base = (decena * 10) + 1;
                            int frameBase = decena << 1;
                            if (contieneGrises(fila, col)) {
                                c.drawBitmap(this.app.pieza_g[pieza - base].GetFrame((frameBase + pasoGris) - 2, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                                // While pasoGris is below 2, the next grey frame is drawn over the
                                // current one with partial alpha, so the step between frames is
                                // blended. At pasoGris 2 the last frame is drawn fully opaque.
                                if (pasoGris < 2) {
                                    this.paint_game.setAlpha(alphaGris);
                                    c.drawBitmap(this.app.pieza_g[pieza - base].GetFrame((frameBase + pasoGris) - 1, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                                }
                                this.paint_game.setAlpha(255);
                            } else {
                                c.drawBitmap(this.app.pieza_g[pieza - base].GetFrame(frameBase, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                            }
                        } else {
                            // Plain pieces 1..10 use the sprite pieza-1 at frame 0.
                            c.drawBitmap(this.app.pieza_g[pieza - 1].GetFrame(0, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                        }
                        int boost = MyApplication.mapa[fila][col].booster;
                        if (boost != 0) {
                            // The scale is centred on the booster figure and undone by restore(),
                            // so it affects only this badge and not the pieces drawn after it.
                            c.save();
                            float escalaX = this.sc_x;
                            float escalaY = this.sc_y;
                            int xAct = MyApplication.mapa[fila][col].x_act[this.orientacion];
                            int mitadAncho = this.app.boosterfig.getWidth(this.orientacion) >> 1;
                            float yAct = (float) MyApplication.mapa[fila][col].y_act[this.orientacion];
                            int[] yBooster = MyApplication.y_booster;
                            int orient = this.orientacion;
                            c.scale(escalaX, escalaY, (float) (xAct + mitadAncho), (((float) yBooster[orient]) + yAct) + ((float) (this.app.boosterfig.getHeight(orient) >> 1)));
                            this.paint_game.setAlpha(170);
                            // Valores positivos: booster; negativos: especial
                            if (MyApplication.mapa[fila][col].booster > 0) {
                                c.drawBitmap(this.app.boosterfig.GetFrame(boost - 1, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], ((float) MyApplication.mapa[fila][col].y_act[this.orientacion]) + ((float) MyApplication.y_booster[this.orientacion]), this.paint_game);
                            } else {
                                c.drawBitmap(this.app.especialfig.GetFrame(-(boost + 1), this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], ((float) MyApplication.mapa[fila][col].y_act[this.orientacion]) + ((float) MyApplication.y_booster[this.orientacion]), this.paint_game);
                            }
                            this.paint_game.setAlpha(255);
                            c.restore();
                            // Directional lines are drawn only for pieces 1, 3 and 5 that carry a
                            // booster or special. They go up from the bottom of the piece over a
                            // height of hsep. Pieces 1 and 5 get two lines, at x1/x2 and x3/x4,
                            // and piece 3 gets one line at the half width.
                            if (MyApplication.mapa[fila][col].pieza == 1) {
                                Paint paint = this.paint_game;
                                paint.setColor(MyApplication.linea_azul_color);
                                int xLinea = MyApplication.mapa[fila][col].x_act[this.orientacion] + this.x1;
                                float height = (float) (MyApplication.mapa[fila][col].y_act[this.orientacion] + this.app.pieza_g[0].getHeight(this.orientacion));
                                float xIni = (float) xLinea;
                                float yIni = height - MyApplication.hsep[this.orientacion];
                                float yFin = height;
                                c.drawLine(xIni, yIni, xIni, yFin, this.paint_game);
                                int xLinea2 = MyApplication.mapa[fila][col].x_act[this.orientacion] + this.x2;
                                c.drawLine((float) xLinea2, height - MyApplication.hsep[this.orientacion], (float) xLinea2, height, this.paint_game);
                            }
                            if (MyApplication.mapa[fila][col].pieza == 3) {
                                Paint paint2 = this.paint_game;
                                paint2.setColor(MyApplication.linea_verde_color);
                                int xLinea = MyApplication.mapa[fila][col].x_act[this.orientacion] + (this.app.pieza_g[0].getWidth(this.orientacion) >> 1);
                                float height2 = (float) (MyApplication.mapa[fila][col].y_act[this.orientacion] + this.app.pieza_g[0].getHeight(this.orientacion));
                                float xIni = (float) xLinea;
                                float yIni = height2 - MyApplication.hsep[this.orientacion];
                                float yFin = height2;
                                c.drawLine(xIni, yIni, xIni, yFin, this.paint_game);
                            }
                            if (MyApplication.mapa[fila][col].pieza == 5) {
                                Paint paint3 = this.paint_game;
                                paint3.setColor(MyApplication.linea_naranja_color);
                                int xLinea = MyApplication.mapa[fila][col].x_act[this.orientacion] + this.x3;
                                float height3 = (float) (MyApplication.mapa[fila][col].y_act[this.orientacion] + this.app.pieza_g[0].getHeight(this.orientacion));
                                float xIni = (float) xLinea;
                                float yIni = height3 - MyApplication.hsep[this.orientacion];
                                float yFin = height3;
                                c.drawLine(xIni, yIni, xIni, yFin, this.paint_game);
                                int xLinea2 = MyApplication.mapa[fila][col].x_act[this.orientacion] + this.x4;
                                c.drawLine((float) xLinea2, height3 - MyApplication.hsep[this.orientacion], (float) xLinea2, yFin, this.paint_game);
                            }
                        }
                        if (MyApplication.mapa[fila][col].escudo) {
                            // The shield offset is indexed by pieza-1. Pieces above 10 therefore
                            // need x_escudo and y_escudo to be long enough for that index.
                            c.drawBitmap(this.app.escudo.GetFrame(0, this.orientacion), (float) (MyApplication.mapa[fila][col].x_act[this.orientacion] + MyApplication.x_escudo[pieza - 1]), (float) (MyApplication.mapa[fila][col].y_act[this.orientacion] + MyApplication.y_escudo[pieza - 1]), this.paint_game);
                        }
                    }
                }
            }
        }
        // The repair icons share alphaComb with the combination text, so both fade together.
        this.paint_game.setAlpha(alphaComb);
        if (!MyApplication.qox_i.isEmpty()) {
            int k = 0;
            while (k < MyApplication.qox_i.size()) {
                // qox_i and qox_j are read as parallel lists. Entry k in each gives the row and
                // column of one icon, so both lists must have the same length.
                c.drawBitmap(this.repair_mini, ((float) MyApplication.mapa[MyApplication.qox_i.get(k).intValue()][MyApplication.qox_j.get(k).intValue()].x_act[this.orientacion]) + ((float) this.centrado_reparador_x), ((float) MyApplication.mapa[MyApplication.qox_i.get(k).intValue()][MyApplication.qox_j.get(k).intValue()].y_act[this.orientacion]) + desplY, this.paint_game);
                k++;
            }
        }
        float desplTexto = 2.0f * desplY;
        this.paint_game.setStrokeWidth(2.0f);
        this.paint_game.setTextSize(this.txt_score);
        int k = 0;
        // Puntos de cada combinacion: relleno y contorno
        while (k < MyApplication.lista_comb.size()) {
            this.paint_game.setStyle(Paint.Style.FILL);
            // The fill uses the piece colour, and the outline ORs in color_puntos[6]. The alpha is
            // applied again after each setColor, because setColor replaces the alpha as well.
            this.paint_game.setColor(Info_Comb.color_puntos[MyApplication.lista_comb.get(k).pieza - 1]);
            this.paint_game.setAlpha(alphaComb);
            c.drawText(MyApplication.lista_comb.get(k).puntos, (float) MyApplication.lista_comb.get(k).X, ((float) MyApplication.lista_comb.get(k).Y) + desplTexto, this.paint_game);
            this.paint_game.setStyle(Paint.Style.STROKE);
            this.paint_game.setColor(Info_Comb.color_puntos[MyApplication.lista_comb.get(k).pieza - 1] | Info_Comb.color_puntos[6]);
            this.paint_game.setAlpha(alphaComb);
            c.drawText(MyApplication.lista_comb.get(k).puntos, (float) MyApplication.lista_comb.get(k).X, ((float) MyApplication.lista_comb.get(k).Y) + desplTexto, this.paint_game);
            k++;
        }
        // Narrow scale factors keep a thinner outline stroke for the paint after this method.
        // Style and alpha are restored so that later drawing starts from an opaque fill.
        if (((double) this.factor_x) <= 0.8d) {
            this.paint_game.setStrokeWidth(1.0f);
        }
        this.paint_game.setStyle(Paint.Style.FILL);
        this.paint_game.setAlpha(255);
    }
}
