package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Juego_Help extends Activity implements
		SurfaceHolder.Callback,
		View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private int orientacion;
	private MyApplication app;
	private Random RandGame;
	private List<Integer> i_exp;
	private List<Integer> j_exp;
	private Rect rect_barra_ascensor,
			rect_barra_subiendo,
			rect_barra_lluvia,
			rect_barra_lloviendo;


	/**
	 * Scans only rows 0..10 and moves each column's base up by hsep per occupied cell. ind_bases
	 * takes the index just below the first empty cell, which is -1 when row 0 is empty. In a full
	 * column ind_bases is left unchanged.
	 */
	private void CheckMap() {
		int indf;
		for (int ii = 0; ii < 6; ii++) {
			app.pos_bases[ii][0] = app.p_b[0] - (app.pieza_g[0].getHeight(0) + (4 * app.palo[0].getHeight(0)) / 5);
			app.pos_bases[ii][1] = app.p_b[1] - (app.pieza_g[0].getHeight(1) + (4 * app.palo[0].getHeight(1)) / 5);
			indf = -1;
			for (int jj = 0; jj < 11; jj++) {
				if (app.mapa[ii][jj].pieza > 0) {
					app.pos_bases[ii][0] = app.pos_bases[ii][0] - MyApplication.hsep[0];
					app.pos_bases[ii][1] = app.pos_bases[ii][1] - MyApplication.hsep[1];
				} else {
					if (indf == -1) {
						app.ind_bases[ii] = jj - 1;
						indf = jj;
					}
				}
			}
		}
	}

	/**
	 * Sets ind_bases to the topmost occupied row of each column, or -1 for an empty column;
	 * scanning downward from row 10 lets the first hit stop the loop.
	 */
	private void CheckLaser() {
		for (int ii = 0; ii < 6; ii++) {
			app.ind_bases[ii] = -1;
			for (int jj = 10; jj >= 0; jj--) {
				if (app.mapa[ii][jj].pieza > 0) {
					app.ind_bases[ii] = jj;
					break;
				}
			}
		}
	}

	/**
	 * Starts each column's base at the bottom of the screen and raises it one hsep per occupied
	 * cell. A piece with escalon empty cells beneath it gets a GRAVEDAD effect toward the current
	 * base and next_j = escalon. Returns true when any piece must fall.
	 */
	private boolean CheckGraves() {
		int escalon;
		app.piezas_graves = new LinkedList<Coordenada>();
		for (int ii = 0; ii < 6; ii++) {
			app.pos_bases[ii][0] = app.y_pantalla[0] + app.h_pantalla[0] - app.pieza_g[0].getHeight(0);
			app.pos_bases[ii][1] = app.y_pantalla[1] + app.h_pantalla[1] - app.pieza_g[0].getHeight(1);
			// escalon counts the empty cells seen so far in this column, so it is the number of
			// rows the next piece will drop.
			escalon = 0;
			for (int jj = 0; jj < 12; jj++) {
				if (app.mapa[ii][jj].pieza > 0) {
					if (escalon > 0) {
						app.mapa[ii][jj].efecto[0] = new Efecto(Efecto.TipoEfecto.GRAVEDAD, app.mapa[ii][jj].x_act[0],
								app.mapa[ii][jj].y_act[0], 0, app.gravedad[0], 0, 0, 1920, (int) app.pos_bases[ii][0] + 1, 0);
						app.mapa[ii][jj].efecto[1] = new Efecto(Efecto.TipoEfecto.GRAVEDAD, app.mapa[ii][jj].x_act[1],
								app.mapa[ii][jj].y_act[1], 0, app.gravedad[1], 0, 0, 1920, (int) app.pos_bases[ii][1] + 1, 0);
						app.mapa[ii][jj].next_j = escalon;
						app.piezas_graves.add(app.mapa[ii][jj]);
						app.piezas_graves.get(app.piezas_graves.size() - 1).cayendo = true;
					}
					app.pos_bases[ii][0] = app.pos_bases[ii][0] - MyApplication.hsep[0];
					app.pos_bases[ii][1] = app.pos_bases[ii][1] - MyApplication.hsep[1];
				} else {
					escalon++;
				}
			}
		}
		return !app.piezas_graves.isEmpty();
	}

	/**
	 * Fills the incoming lift row p_ascensor[ii][0] for each enabled column. Value 7 is the grey
	 * piece, 0 means no piece, and coloured pieces get a tens digit from min..max_ascensor, e.g.
	 * piece 3 with level 2 gives 23.
	 */
	private void GeneraAscensor() {
		int pieza, pieza_previa = 0, ult_pieza = 0;
		for (int ii = 0; ii < 6; ii++) {
			if (app.donde_ascensor[ii] > 0) {
				int r = RandGame.nextInt(10) + 1;
				if (r >= app.cero_ascensor) {
					r = RandGame.nextInt(10) + 1;
					if (r < app.gris_ascensor) pieza = 7;
					else {
						if (app.normal_ascensor) {
							pieza = Aleatorio_pieza();
							// Avoid repeating the piece below, or the same piece three times in a row
							for (int i = 0; i < 100; i++) {
								if ((pieza == app.p_ascensor[ii][1].pieza) || ((pieza == pieza_previa) && (pieza == ult_pieza)))
									pieza = Aleatorio_pieza();
								else break;
							}
							if (pieza < 7) {
								r = pieza + Math.round(RandGame.nextFloat() * (float) (app.max_ascensor - app.min_ascensor) + (float) app.min_ascensor) * 10;
							} else r = pieza;
							// pieza_previa and ult_pieza hold the bare piece type before r adds
							// the tens digit, so the repeat check compares types only.
							ult_pieza = pieza_previa;
							pieza_previa = pieza;
							pieza = r;
						} else pieza = 0;
					}
				} else pieza = 0;
				// Only coloured pieces 1..6 can carry a shield; grey and empty never do.
				if ((pieza < 7) && (pieza > 0)) {
					app.p_ascensor[ii][0].escudo = Aleatorio_escudo();
				} else app.p_ascensor[ii][0].escudo = false;
				app.p_ascensor[ii][0].pieza = pieza;
			} else {
				app.p_ascensor[ii][0].pieza = 0;
				app.p_ascensor[ii][0].escudo = false;
			}

		}
	}

	private boolean CheckAscensor() {
		boolean toca = (app.piezas_ascensor >= app.periodo_ascensor);
		// Fill fraction of the lift bar is piezas_ascensor/periodo_ascensor; e.g. 3 of 4 leaves
		// the top at a quarter of the bar height. A periodo_ascensor of zero makes the float
		// division infinite or NaN.
		rect_barra_subiendo = new Rect(rect_barra_ascensor.left,
				(int) (rect_barra_ascensor.top + (rect_barra_ascensor.bottom - rect_barra_ascensor.top) * (1 - (float) app.piezas_ascensor / (float) app.periodo_ascensor)),
				rect_barra_ascensor.right,
				rect_barra_ascensor.bottom);
		if (toca) {
			// The row index stops at 10 because each moving piece aims at row ii+1, so row 11
			// would read past the column.
			for (int ii = 0; ii < 11; ii++)
				for (int jj = 0; jj < 6; jj++) {
					if ((app.mapa[jj][ii].pieza > 0) && (app.p_ascensor[jj][0].pieza > 0)) {
						app.mapa[jj][ii].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[jj][ii].x_act[0], app.mapa[jj][ii].y_act[0], 0.0f, app.gravedad[0] / 10.0f,
								0.0f, -app.vel_lat[0] / 15, 19200, app.mapa[jj][ii + 1].y_act[0], 0.0f);
						app.mapa[jj][ii].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[jj][ii].x_act[1], app.mapa[jj][ii].y_act[1], 0.0f, app.gravedad[0] / 10.0f,
								0.0f, -app.vel_lat[0] / 15, 19200, app.mapa[jj][ii + 1].y_act[1], 0.0f);
					}
				}
			for (int ii = 0; ii < 6; ii++) {
				if (app.p_ascensor[ii][0].pieza > 0) {
					app.p_ascensor[ii][0].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[ii][0].x_act[0], app.p_ascensor[ii][0].y_act[0], 0.0f, app.gravedad[0] / 10.0f,
							0.0f, -app.vel_lat[0] / 15, 19200, app.p_ascensor[ii][1].y_act[0], 0.0f);
					app.p_ascensor[ii][0].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[ii][0].x_act[1], app.p_ascensor[ii][0].y_act[1], 0.0f, app.gravedad[1] / 10.0f,
							0.0f, -app.vel_lat[1] / 15, 19200, app.p_ascensor[ii][1].y_act[1], 0.0f);
					app.p_ascensor[ii][1].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[ii][1].x_act[0], app.p_ascensor[ii][1].y_act[0], 0.0f, app.gravedad[0] / 10.0f,
							0.0f, -app.vel_lat[0] / 15, 19200, app.mapa[ii][0].y_act[0], 0.0f);
					app.p_ascensor[ii][1].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[ii][1].x_act[1], app.p_ascensor[ii][1].y_act[1], 0.0f, app.gravedad[1] / 10.0f,
							0.0f, -app.vel_lat[1] / 15, 19200, app.mapa[ii][0].y_act[1], 0.0f);
				}
			}
		}
		return toca;
	}

	private void CheckLluvia() {

		rect_barra_lloviendo = new Rect(rect_barra_lluvia.left,
				(int) (rect_barra_lluvia.top + (rect_barra_lluvia.bottom - rect_barra_lluvia.top) * (1 - (float) app.piezas_lluvia / (float) app.periodo_lluvia)),
				rect_barra_lluvia.right,
				rect_barra_lluvia.bottom);
		// When the helmet is on, this rain is absorbed instead, the helmet is consumed, and the
		// sound and counter reset still happen.
		if (app.piezas_lluvia >= app.periodo_lluvia) {
			if (!app.casco_on) {
				for (int ii = 0; ii < 6; ii++) {
					if (app.donde_lluvia[ii] > 0) {
						int r = RandGame.nextInt(10) + 1;
						int pieza;
						if (r >= app.cero_lluvia) {
							r = RandGame.nextInt(10) + 1;
							if (r < app.gris_lluvia) pieza = 7;
							else {
								if (app.normal_lluvia) {
									pieza = Aleatorio_pieza();
									if (pieza < 7)
										pieza = pieza + Math.round(RandGame.nextFloat() * (float) (app.max_lluvia - app.min_lluvia) + (float) app.min_lluvia) * 10;
								} else pieza = 0;
							}
						} else pieza = 0;
						// Rain pieces go into row 11, the hidden top row above the 0..10
						// playfield.
						app.mapa[ii][11].pieza = pieza;
					}
				}
			} else {
				app.casco_on = false;
				app.boosters_gastados[7] = 0;
			}
			app.sp.play(app.sp_lluvia, 2 * app.vol_audio, 2 * app.vol_audio, 0, 0, 1);
			app.piezas_lluvia = 0;
		}
	}

	private void MetePiezasRotasExplosion() {
		int k, l;
		int color, pieza, tipo;
		for (int ii = 0; ii < i_exp.size(); ii++)
			for (int dj = -1; dj <= 1; dj++)
				for (int di = -1; di <= 1; di++) {
					k = i_exp.get(ii) + di;
					l = j_exp.get(ii) + dj;
					// Neighbours of every explosion centre in the 3x3 block, inside the 6x12 grid,
					// non-empty and not excluded by contiene(k, l). A cell is emptied on its first
					// hit, so overlapping blocks break it only once.
					if ((k > -1) && (l > -1) && (k < 6) && (l < 12) && (app.mapa[k][l].pieza > 0) && !contiene(k, l)) {
						pieza = app.mapa[k][l].pieza;
						app.mapa[k][l].escudo = false;
						app.mapa[k][l].pieza = 0;
						// Tens digit selects the frame, units digit the piece graphic
						if (pieza > 10) {
							// The frame index is twice the tens digit, e.g. 34 gives frame 6 of
							// graphic 4.
							color = (pieza / 10) * 2;
							tipo = pieza - 10 * (pieza / 10);
						} else {
							tipo = pieza;
							color = 0;
						}
						app.listaPiezasRotas.add(new PiezaRota(app.mapa[k][l].x_act[orientacion],
								app.mapa[k][l].y_act[orientacion],
								app.pieza_g[tipo - 1].GetFrame(color, orientacion),
								pieza));
						app.GooglePlayGame.incrementaLogro(R.string.achievement_smashing_pieces, 1);
						app.GooglePlayGame.incrementaLogro(R.string.achievement_destroyer_of_pieces, 1);
						app.GooglePlayGame.incrementaLogro(R.string.achievement_annihilator_of_pieces, 1);

						// The playback rate is randomised between 0.9 and 1.1, with one of two
						// break sounds picked at random.
						app.sp.play(app.sp_rompe[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 0, 0, (float) (0.9 + 0.2 * (double) RandGame.nextFloat()));
					}
				}
	}
}
