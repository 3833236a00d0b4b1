package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.Random;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener
{
	private MyApplication app;

	private int prob_puntos;

	private Rect rect_barra_lluvia, rect_barra_ascensor, rect_barra_subiendo, rect_barra_lloviendo;

	private Random RandGame;

	// Manda un indice a la lista de las frecuencias aleatorias de los Boosters
	private int Aleatorio_boost()
	{
		// The index is drawn in 0..999, so app.dist_boost must hold at least 1000 entries; how
		// often a value repeats in that table sets its chance of being picked.
		int indice_boost = RandGame.nextInt(1000);
		return app.dist_boost[indice_boost];
	}

	// Determina si hay probabilidad de escudo
	private boolean Aleatorio_escudo()
	{
		if((RandGame.nextInt(100)) < app.prob_escudo)
			return true;
		else
			return false;
	}

	// Numero por el que iniciara la animacion de los brillos del combo
	private int i_brillo, j_brillo;

	private void Aleatorio_brillo()
	{
		// Genero el COMBO de "brillo"
		i_brillo = RandGame.nextInt(6);
		j_brillo = RandGame.nextInt(10);
	}

	// Si genera un numero del 0 al 9 y es menor que el parametro prob_puntos
	// entonces genera un -6 (punto) en lugar de -7 (traslum)
	private int Aleatorio_puntos() {
		// With prob_puntos = 3, the values 0, 1 and 2 out of 0..9 give -6, which is a 30% chance;
		// 0 never gives -6 and 10 or more always does.
		if (((int) (RandGame.nextInt(10))) < prob_puntos)
			return -6;
		else
			return -7;
	}


	// Mapea una coordenada de la pantalla (x,y) a la matriz de piezas
	private int MapaX(int x, int indice_tam)
	{
		float x_map = x - app.x_pantalla[indice_tam];

		x_map = x_map/app.wsep[indice_tam];

		// Adding 10% of the quotient before truncating lets a touch slightly below a row or column
		// boundary still land in the next cell; for example, 2.95 becomes 3.245, which maps to 3.
		return (int) (float) (x_map + 0.1*x_map);
	}

	private int MapaY(int y, int indice_tam)
	{
		// Y is measured upward from the bottom of the board, less one piece height, so row 0 is
		// the bottom row.
		float y_map = app.y_pantalla[indice_tam] + app.h_pantalla[indice_tam] - app.pieza_g[0].getHeight(indice_tam) - y;

		y_map = y_map/app.hsep[indice_tam];

		return (int) (float) (y_map + 0.1*y_map);
	}


	// Determina la matriz que describe el mapa. Escribe las "bases" de la matriz
	private void CheckMap()
	{
		int j;
		boolean libre;

		for (int i = 0; i < 6; i++)
		{
			app.pos_bases[i][0] = app.p_b[0] - (app.pieza_g[0].getHeight(0) + (app.palo[0].getHeight(0) * 4) / 5);
			app.pos_bases[i][1] = app.p_b[1] - (app.pieza_g[0].getHeight(1) + (app.palo[0].getHeight(1) * 4) / 5);

			j = 0;
			libre = true;
			do
			{
				if (app.mapa[i][j].pieza < 1) {
					if (libre) {
						// ind_bases is set only at the first empty cell, so it ends as one less
						// than that cell's row: -1 when row 0 is empty, and it keeps its old value
						// when all 11 rows are full.
						app.ind_bases[i] = j - 1;
						libre = false;
					}
				} else {
					app.pos_bases[i][0] = app.pos_bases[i][0] - app.hsep[0];
					app.pos_bases[i][1] = app.pos_bases[i][1] - app.hsep[1];
				}
				j++;

			} while (j < 11);
		}
	}


	private void CheckLaser()
	{
		boolean libre;
		int j;
		for (int i = 0; i < 6; i++)
		{
			// Indice de la pieza mas alta de la columna, -1 si esta vacia
			app.ind_bases[i] = -1;

			j = 10;
			libre = true;

			do
			{
				if (app.mapa[i][j].pieza > 0)
				{
					if(libre)
					{
						app.ind_bases[i] = j;
						libre = false;
					}
				}
				j--;

			}while(j >= 0);
		}
	}

	// Checa los gravedades, si haz acomoda en la nueva posicion
	// Devuelve true cuando hay gravedades
	private boolean CheckGraves()
	{
		int j;
		int huecos;

		app.piezas_graves = new LinkedList<Coordenada>();

		for (int i = 0; i < 6; i++)
		{
			app.pos_bases[i][0] = app.y_pantalla[0] + app.h_pantalla[0] - app.pieza_g[0].getHeight(0);
			app.pos_bases[i][1] = app.y_pantalla[1] + app.h_pantalla[1] - app.pieza_g[0].getHeight(1);

			j = 0;
			huecos = 0;
			do
			{
				if (app.mapa[i][j].pieza > 0)
				{
					if(huecos > 0) //Hay hueco debajo
					{
						app.mapa[i][j].efecto[0] = new Efecto(Efecto.TipoEfecto.GRAVEDAD, app.mapa[i][j].x_act[0], app.mapa[i][j].y_act[0], 0, app.gravedad[0], 0, 0, 1920, (int) app.pos_bases[i][0] + 1, 0);
						app.mapa[i][j].efecto[1] = new Efecto(Efecto.TipoEfecto.GRAVEDAD, app.mapa[i][j].x_act[1], app.mapa[i][j].y_act[1], 0, app.gravedad[1], 0, 0, 1920, (int) app.pos_bases[i][1] + 1, 0);

						// Numero de huecos que hay debajo de la pieza
						app.mapa[i][j].next_j = huecos;
						app.piezas_graves.add(app.mapa[i][j]);
						app.piezas_graves.get(app.piezas_graves.size()-1).cayendo = true;
					}

					// Simepre ajustando el espacio entre piezas, IMPORTANTE
					app.pos_bases[i][0] = app.pos_bases[i][0] - app.hsep[0];
					app.pos_bases[i][1] = app.pos_bases[i][1] - app.hsep[1];

				}
				else
				{
					huecos++;
				}
				j++;
			}while (j < 12);
		}
		// Every piece that has at least one gap below it gets a GRAVEDAD effect and goes into
		// piezas_graves with next_j set to the number of gaps, so a piece with two empty cells
		// under it falls two rows.
		return app.piezas_graves.isEmpty() == false;
	}

	private void GeneraAscensor()
	{
		int pieza=0, b_tmp=0, ultima=0, penultima=0;

		for(int i=0; i<6; i++)
		{
			// Si no esta ocupado
			if(app.donde_ascensor[i]> 0)
			{
				if((RandGame.nextInt(10) + 1) >= app.cero_ascensor)
				{
					if((RandGame.nextInt(10) + 1) < app.gris_ascensor) {
						// Hoyo Negro
						pieza = 7;
						b_tmp = 0;
					}
					else {
						// Si hay normales...
						if (app.normal_ascensor) {
							// Pieza random
							pieza = Aleatorio_pieza();

							for (int r = 0; r < 100; r++) {
								// This redraws up to 100 times so the new piece does not match the
								// piece below it in the lift, and so the same piece does not come
								// three times in a row in this refill; after 100 tries the last
								// draw is kept as it is.
								if ( (pieza == app.p_ascensor[i][1].pieza) || ( (pieza == ultima) && (pieza == penultima) ) )
									pieza = Aleatorio_pieza();
								else
									break;
							}

							// Frames de piezas random
							if (pieza < 7)
								b_tmp = Math.round(RandGame.nextFloat() * (app.max_ascensor - app.min_ascensor) + app.min_ascensor) * 2;
							else
								b_tmp = 0;

							penultima = ultima;
							ultima = pieza;
						} else {
							pieza = 0;
							b_tmp = 0;
						}
					}


				}
				else {
					pieza = 0;
					b_tmp = 0;
				}

				// Si es una pieza, no es negra, no es gris y
				// hay probabildad de generar escudo (bono x escudo por megustas)
				if(	pieza < 7 && pieza > 0 && b_tmp == 0)
					app.p_ascensor[i][0].escudo = Aleatorio_escudo();
				else
					app.p_ascensor[i][0].escudo = false;

				// Si todo anda bien la coloco como oficial
				app.p_ascensor[i][0].pieza = pieza;
				app.p_ascensor[i][0].frame_pieza = b_tmp;

			}
			else
			{
				app.p_ascensor[i][0].pieza = 0;
				app.p_ascensor[i][0].frame_pieza = 0;
				app.p_ascensor[i][0].escudo = false;
			}
		}
	}


	private boolean CheckAscensor()
	{
		// Revisa si el ascensor tiene piezas listas
		boolean piezas_listas;

		if(app.piezas_ascensor >= app.periodo_ascensor)
		{
			piezas_listas = true;
		}
		else
		{
			piezas_listas = false;
		}

		// Barra "Subiendo"
		int altura = (int) (rect_barra_ascensor.top + ((rect_barra_ascensor.bottom - rect_barra_ascensor.top) * (1 - ((float) app.piezas_ascensor / (float) app.periodo_ascensor))));
		rect_barra_subiendo = new Rect(rect_barra_ascensor.left, altura, rect_barra_ascensor.right, rect_barra_ascensor.bottom);

		if(piezas_listas)
		{
			for(int i=0; i<11; i++)
			{
				for(int h=0; h<6; h++)
				{
					// Si no hay espacio no se mueve
					if( (app.mapa[h][i].pieza > 0) && (app.p_ascensor[h][0].pieza > 0) )
					{
						//-------------- Mover la pieza h-esima de la i-esima columna
						app.mapa[h][i].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[h][i].x_act[0], app.mapa[h][i].y_act[0], 0, app.gravedad[0] / 10, 0, -app.vel_lat[0] / 15, 30 * 640, app.mapa[h][i + 1].y_act[0], 0);
						app.mapa[h][i].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[h][i].x_act[1], app.mapa[h][i].y_act[1], 0, app.gravedad[1] / 10, 0, -app.vel_lat[1] / 15, 30 * 640, app.mapa[h][i + 1].y_act[1], 0);
					}

					if(i == 0)
					{
						if( (app.p_ascensor[h][0].pieza > 0))
						{
							//-------------- Mover la pieza h-esima de la fila superior
							app.p_ascensor[h][0].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[h][0].x_act[0], app.p_ascensor[h][0].y_act[0], 0, app.gravedad[0] / 10, 0, -app.vel_lat[0] / 15, 30 * 640, app.p_ascensor[h][1].y_act[0], 0);
							app.p_ascensor[h][0].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[h][0].x_act[1], app.p_ascensor[h][0].y_act[1], 0, app.gravedad[1] / 10, 0, -app.vel_lat[1] / 15, 30 * 640, app.p_ascensor[h][1].y_act[1], 0);

							//-------------- Meter la pieza h-esima de la fila superior en la direccion f(app.vel_lat)
							// A la columna de la tabla mas cercana que cae
							app.p_ascensor[h][1].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[h][1].x_act[0], app.p_ascensor[h][1].y_act[0], 0, app.gravedad[0] / 10, 0, -app.vel_lat[0] / 15, 30 * 640, app.mapa[h][i].y_act[0], 0);
							app.p_ascensor[h][1].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[h][1].x_act[1], app.p_ascensor[h][1].y_act[1], 0, app.gravedad[1] / 10, 0, -app.vel_lat[1] / 15, 30 * 640, app.mapa[h][i].y_act[1], 0);
						}
					}
				}
			}
		}
		return piezas_listas;
	}

	private void CheckLluvia()
	{
		// Barra "lloviendo"
		int altura = (int) (rect_barra_lluvia.top + ((rect_barra_lluvia.bottom - rect_barra_lluvia.top) * (1 - ((float) app.piezas_lluvia / (float) app.periodo_lluvia))));
		rect_barra_lloviendo = new Rect(rect_barra_lluvia.left, altura, rect_barra_lluvia.right, rect_barra_lluvia.bottom);

		//****	LLUVIA
		int pieza=0, b_tmp=0;
		if(app.piezas_lluvia >= app.periodo_lluvia)
		{
			// Si no tengo CASCO_HEROE, agrego piezas
			if(!app.casco_on)
			{
				for(int i=0; i<6; i++)
				{
					// Si no esta ocupado
					if( app.donde_lluvia[i] > 0 )
					{
						if((RandGame.nextInt(10) + 1) >= app.cero_lluvia)
						{
							// Hoyo Negro
							if ((RandGame.nextInt(10) + 1) < app.gris_lluvia) {
								pieza = 7;
								b_tmp = 0;
							} else {
								// Normales
								if (app.normal_lluvia) {
									// Pieza random
									pieza = Aleatorio_pieza();

									if (pieza < 7) {
										//****	Imagen/Semilla de pieza
										b_tmp = Math.round(RandGame.nextFloat() * (app.max_lluvia - app.min_lluvia) + app.min_lluvia) * 2;
									} else
										b_tmp = 0;
								} else {
									pieza = 0;
									b_tmp = 0;
								}
							}
						}
						else {
							pieza = 0;
							b_tmp = 0;
						}

						// Si es una pieza, no es negra, no es gris y
						// hay probabildad de generar escudo (bono x escudo por megustas)
						if(	pieza < 7 && pieza > 0 && b_tmp == 0)
							app.mapa[i][11].escudo = Aleatorio_escudo();
						else
							app.mapa[i][11].escudo = false;

						// Si todo anda bien la coloco como oficial
						app.mapa[i][11].pieza = pieza;
						app.mapa[i][11].frame_pieza = b_tmp;

					}
				}
			}
			else
			{
				// A helmet uses up one full rain cycle instead of dropping pieces; the counter is
				// still reset and the sound still plays.
				app.casco_on = false;
				app.boosters_gastados[7] = 0;
			}
			app.sp.play(app.sp_lluvia, 2*app.vol_audio, 2*app.vol_audio, 0, 0, 1.0f);
			// The counter resets only after a full cycle, so rain comes once every periodo_lluvia
			// pieces.
			app.piezas_lluvia = 0;
		}
	}

}
