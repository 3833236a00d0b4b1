package dfs.colfixfree;

import android.app.Activity;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.List;
import java.util.Random;

public class Juego_Help extends Activity implements SurfaceHolder.Callback
		, View.OnTouchListener, GestureDetector.OnGestureListener
{
	private MyApplication app;

	private float scrw;
	private Random RandGame;
	private int orientacion;

	private RectF[] booster_Rect;
	private int[] donde_booster;
	private List<Integer> botones_booster;
	private float txt_score;
	private int explotando;
	private List<Integer> i_exp;
	private List<Integer> j_exp;
	private int prob_puntos;
	private int i_brillo;
	private int j_brillo;

	/**
	 * Looks for a run of at least three matching pieces starting at (i0, j0): first down the rows
	 * toward row 5, then leftward along the row toward column 0. Each run found is appended to the
	 * app.comb_* lists and to app.lista_comb.
	 */
	private void Combinations(int i0, int j0)
	{
		boolean escudo, anadida;
		int contador, combinacion, num_boosters, xx, yy;
		Efecto.TipoEfecto tipoefecto;
		float xfin, yfin, st, rot, espera;
		int x0, y0, y1, x1;
		
		combinacion = app.mapa[i0][j0].pieza;
		num_boosters = (combinacion == 8) ? 1 : 0;
		if (i0 < 6-1)
		{
			//si la pieza inicial es 8, la combinacion la decide la siguiente pieza
			y1 = i0 + 1;
			while (y1 < 6)
			{
				// Piece 8 matches anything, so a leading 8 takes its kind from the next piece. A 0
				// or any value above 6 stops the search and leaves the kind as 8.
				if (combinacion == 8)
					combinacion = app.mapa[y1][j0].pieza;
				if (combinacion < 7)
				{
					if (combinacion == 0)
						combinacion = 8;
					// Setting y1 to 6 ends the loop, since the y1++ below makes it 7.
					y1 = 6;
				}
				if (combinacion > 6 && combinacion != 8)
				{
					combinacion = 8;
					y1 = 6;
				}
				y1++;
			}
			
			contador = 1;
			y1 = i0 + 1;
			while (y1 < 6)
			{
				// A run of 8s matches itself. So with pieces 8,8,3 the kind is 3, contador is 3
				// and num_boosters is 2.
				if (app.mapa[y1][j0].pieza == combinacion || app.mapa[y1][j0].pieza == 8)
				{
					contador++;
					if (app.mapa[y1][j0].pieza == 8)
						num_boosters++;
				}
				else
					y1 = 6;
				y1++;
			}
			// Only runs of three or more count. For example, contador 3 from i0 2 covers rows 2, 3
			// and 4.
			if (contador > 2)
			{
				x0 = app.mapa[i0][j0].x_act[orientacion];
				y0 = app.mapa[i0][j0].y_act[orientacion];
				
				//recorremos las piezas encadenadas
				escudo = false;
				anadida = false;
				for (y1 = i0; y1 < i0+contador; y1++)
				{
					// Cells already in a recorded combination are not added again; skipping one
					// marks this run with escudo.
					if (!contiene(y1, j0))
					{
						app.comb_i.add(y1); app.comb_j.add(j0);
						app.comb_b.add(app.mapa[y1][j0].booster);
						app.comb_x.add(app.mapa[y1][j0].x_act[orientacion]);
						// comb_x, comb_y, comb_i, comb_j, comb_b and comb_ef get one entry each
						// per added cell, so the lists stay index-aligned.
						app.comb_y.add(app.mapa[y1][j0].y_act[orientacion] + (int)app.y_booster[orientacion]);
						if (app.mapa[y1][j0].booster != 0)
						{
							if (app.mapa[y1][j0].booster > 0)
							{
								tipoefecto = Efecto.TipoEfecto.MOVER;
								// A positive booster whose kind already has a button flies to that
								// button. If it has none, it goes to the next free slot while
								// fewer than 8 are shown. Otherwise it rises three booster heights
								// above its own cell.
								if (donde_booster[app.mapa[y1][j0].booster-1] > -1)
								{
									// Centres the booster image inside the button. For a button 80
									// wide and a booster 48 wide, the offset is (80-48)/2 = 16.
									xfin = app.booster_Rect[donde_booster[app.mapa[y1][j0].booster-1]][orientacion].left + (app.w_bot[orientacion] - app.w_boost[orientacion])/2.0f;
									yfin = app.booster_Rect[donde_booster[app.mapa[y1][j0].booster-1]][orientacion].top + (app.h_bot[orientacion] - app.h_boost[orientacion])/2.0f;
								}
								else
								{
									if (botones_booster.size() < 8)
									{
										xfin = app.booster_Rect[botones_booster.size()][orientacion].left + (app.w_bot[orientacion] - app.w_boost[orientacion])/2.0f;
										yfin = app.booster_Rect[botones_booster.size()][orientacion].top + (app.h_bot[orientacion] - app.h_boost[orientacion])/2.0f;
									}
									else
									{
										xfin = app.comb_x.get(app.comb_x.size()-1);
										yfin = app.comb_y.get(app.comb_y.size()-1) - app.boosterfig.getHeight(orientacion)*3;
									}
								}
								st = 0.0f;
								rot = 0.0f;
								espera = 0.0f;
							}
							else if (app.mapa[y1][j0].booster == -2)
							{
								tipoefecto = Efecto.TipoEfecto.SPIRAL;
								// 6.283184 is close to 2π, a single full turn.
								st = scrw/20.0f;
								addTodoGrises();
								xfin = 0.0f;
								yfin = 0.0f;
								rot = 6.283184f;
								espera = 0.0f;
							}
							else if (app.mapa[y1][j0].booster == -5)
							{
								tipoefecto = Efecto.TipoEfecto.ESPERAR;
								// Remembers the comb index this waiting cell takes, which equals
								// the list size before any add of this step. The comb_x add above
								// has already run, so it is the size after that add.
								explotando= app.comb_x.size();
								i_exp.add(y1); j_exp.add(j0);
								xfin = 0.0f;
								yfin = 0.0f;
								st = 0.0f;
								rot = 0.0f;
								espera = 200.0f;
							}
							else
							{
								tipoefecto = Efecto.TipoEfecto.MOVER;
								// Negative codes other than -2 and -5 map to
								// especial_Rect[-(b+1)]: -1 maps to 0 and -3 maps to 2. The target
								// is centred in that rect.
								xfin = (app.especial_Rect[-(app.mapa[y1][j0].booster+1)][orientacion].left + app.especial_Rect[-(app.mapa[y1][j0].booster+1)][orientacion].right - app.w_boost[orientacion])/2.0f;
								yfin = (app.especial_Rect[-(app.mapa[y1][j0].booster+1)][orientacion].top + app.especial_Rect[-(app.mapa[y1][j0].booster+1)][orientacion].bottom - app.h_boost[orientacion])/2.0f;
								st = 0.0f;
								rot = 0.0f;
								espera = 0.0f;
							}
							//el efecto parte de la ultima posicion anadida
							xx = app.comb_x.get(app.comb_x.size()-1);
							yy = app.comb_y.get(app.comb_y.size()-1);
							// The deltas xfin-xx and yfin-yy give the path from the cell to the
							// target.
							app.comb_ef.add(new Efecto(tipoefecto, xx, yy, st, rot, xfin - xx, yfin - yy, (int)xfin, (int)yfin, espera));
						}
						else
							app.comb_ef.add(null);
						anadida = true;
					}
					else
						escudo = true;
				}
				// The run is recorded only if at least one new cell was added. The horizontal pass
				// below uses txt_score/3 and direction 1 instead of /2 and 0.
				if (anadida)
					app.lista_comb.add(new Info_Comb(contador, combinacion, escudo, x0-(int)(txt_score/2.0f), y0, 0, num_boosters));
			}
		}
		// Resets the kind and booster count before the horizontal pass, so the two directions are
		// scored independently.
		combinacion = app.mapa[i0][j0].pieza;
		num_boosters = (combinacion == 8) ? 1 : 0;
		if (j0 > 0)
		{
			//si la pieza inicial es 8, la combinacion la decide la siguiente pieza
			x0 = j0 - 1;
			while (x0 >= 0)
			{
				if (combinacion == 8)
					combinacion = app.mapa[i0][x0].pieza;
				if (combinacion < 7)
				{
					if (combinacion == 0)
						combinacion = 8;
					// Setting x0 to -1 ends the loop, since the x0-- below makes it -2.
					x0 = -1;
				}
				if (combinacion > 6 && combinacion != 8)
				{
					combinacion = 8;
					x0 = -1;
				}
				x0--;
			}
			
			contador = 1;
			x0 = j0 - 1;
			while (x0 >= 0)
			{
				if (app.mapa[i0][x0].pieza == combinacion || app.mapa[i0][x0].pieza == 8)
				{
					contador++;
					if (app.mapa[i0][x0].pieza == 8)
						num_boosters++;
				}
				else
					x0 = -1;
				x0--;
			}
			if (contador > 2)
			{
				x0 = app.mapa[i0][j0].x_act[orientacion];
				y0 = app.mapa[i0][j0].y_act[orientacion];

				//recorremos las piezas encadenadas
				escudo = false;
				anadida = false;
				for (x1 = j0; x1 > j0-contador; x1--)
				{
					if (!contiene(i0, x1))
					{
						app.comb_i.add(i0); app.comb_j.add(x1);
						app.comb_b.add(app.mapa[i0][x1].booster);
						app.comb_x.add(app.mapa[i0][x1].x_act[orientacion]);
						app.comb_y.add(app.mapa[i0][x1].y_act[orientacion] + (int)app.y_booster[orientacion]);
						if (app.mapa[i0][x1].booster != 0)
						{
							if (app.mapa[i0][x1].booster > 0)
							{
								tipoefecto = Efecto.TipoEfecto.MOVER;
								if (donde_booster[app.mapa[i0][x1].booster-1] > -1)
								{
									xfin = app.booster_Rect[donde_booster[app.mapa[i0][x1].booster-1]][orientacion].left + (app.w_bot[orientacion] - app.w_boost[orientacion])/2.0f;
									yfin = app.booster_Rect[donde_booster[app.mapa[i0][x1].booster-1]][orientacion].top + (app.h_bot[orientacion] - app.h_boost[orientacion])/2.0f;
								}
								else
								{
									if (botones_booster.size() < 8)
									{
										xfin = app.booster_Rect[botones_booster.size()][orientacion].left + (app.w_bot[orientacion] - app.w_boost[orientacion])/2.0f;
										yfin = app.booster_Rect[botones_booster.size()][orientacion].top + (app.h_bot[orientacion] - app.h_boost[orientacion])/2.0f;
									}
									else
									{
										xfin = app.comb_x.get(app.comb_x.size()-1);
										yfin = app.comb_y.get(app.comb_y.size()-1) - app.boosterfig.getHeight(orientacion)*3;
									}
								}
								st = 0.0f;
								rot = 0.0f;
								espera = 0.0f;
							}
							else if (app.mapa[i0][x1].booster == -2)
							{
								tipoefecto = Efecto.TipoEfecto.SPIRAL;
								st = scrw/20.0f;
								addTodoGrises();
								yfin = 0.0f;
								xfin = 0.0f;
								rot = 6.283184f;
								espera = 0.0f;
							}
							else if (app.mapa[i0][x1].booster == -5)
							{
								tipoefecto = Efecto.TipoEfecto.ESPERAR;
								explotando= app.comb_x.size();
								i_exp.add(i0); j_exp.add(x1);
								yfin = 0.0f;
								xfin = 0.0f;
								st = 0.0f;
								rot = 0.0f;
								espera = 200.0f;
							}
							else
							{
								tipoefecto = Efecto.TipoEfecto.MOVER;
								xfin = (app.especial_Rect[-(app.mapa[i0][x1].booster+1)][orientacion].left + app.especial_Rect[-(app.mapa[i0][x1].booster+1)][orientacion].right - app.w_boost[orientacion])/2.0f;
								yfin = (app.especial_Rect[-(app.mapa[i0][x1].booster+1)][orientacion].top + app.especial_Rect[-(app.mapa[i0][x1].booster+1)][orientacion].bottom - app.h_boost[orientacion])/2.0f;
								st = 0.0f;
								rot = 0.0f;
								espera = 0.0f;
							}
							//el efecto parte de la ultima posicion anadida
							xx = app.comb_x.get(app.comb_x.size()-1);
							yy = app.comb_y.get(app.comb_y.size()-1);
							app.comb_ef.add(new Efecto(tipoefecto, xx, yy, st, rot, xfin - xx, yfin - yy, (int)xfin, (int)yfin, espera));
						}
						else
							app.comb_ef.add(null);
						anadida = true;
					}
					else
						escudo = true;
				}
				if (anadida)
					app.lista_comb.add(new Info_Comb(contador, combinacion, escudo, x0-(int)(txt_score/3.0f), y0, 1, num_boosters));
			}
		}
	}
	private int Aleatorio_pieza()
	{
		int x;

		// The dist_* tables must hold 1000 entries. A uniform index then picks values weighted by
		// how often each appears.
		x = RandGame.nextInt(1000);
		return app.dist_pieza[x];
	}
	private int Aleatorio_palo()
	{
		int x;

		x = RandGame.nextInt(1000);
		return app.dist_palo[x];
	}
	private int Aleatorio_boost()
	{
		int x;

		x = RandGame.nextInt(1000);
		return app.dist_boost[x];
	}
	private boolean Aleatorio_escudo()
	{
		int x;

		x=RandGame.nextInt(100);
		// prob_escudo is a percentage, 0 to 100.
		if (x < app.prob_escudo)
			return (true);
		else
			return (false);
	}
	private void Aleatorio_brillo()
	{
		// The ranges 6 and 10 match the board size of 6 rows by 10 columns.
		i_brillo = RandGame.nextInt(6);
		j_brillo = RandGame.nextInt(10);
	}
	private int Aleatorio_puntos()
	{
		int x;
		
		x = RandGame.nextInt(10);
		// prob_puntos is in tenths. With 3, code -6 comes out 30% of the time.
		if (x < prob_puntos)
			return (-6);
		else
			return (-7);
	}
	/**
	 * Converts a screen x to a column. The quotient is scaled by 1.1 before truncation: 2.0 gives
	 * 2.2, which becomes 2.
	 */
	private int MapaX(int x, int orient)
	{
		float f = x - app.x_pantalla[orient];
		double d = f / app.wsep[orient];
		return ((int)(float)(d + 0.1*d));
	}
	private int MapaY(int y, int orient)
	{
		// Rows count upward from the bottom edge of the playfield, less one piece height.
		float f = (float)app.y_pantalla[orient] + app.h_pantalla[orient] - app.pieza_g[0].getHeight(orient) - y;
		double d = f / app.hsep[orient];
		return ((int)(float)(d + 0.1*d));
	}
}
