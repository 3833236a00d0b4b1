package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener
{
	
	private MyApplication app;
	private Paint paint_game;
	private Bitmap repair_mini;
	private int centrado_reparador_y;
	private int centrado_reparador_x;
	private float sc_x, sc_y;
	// Desplazamientos x de las líneas verticales bajo el booster
	private int x1, x2, x3, x4;
	private float dt_draw;
	private int orientacion;
	private float txt_score;
	private float factor_x;
	
	// Pintar el mapa durante la combinación
	private void PintaMapaCombinando (Canvas c)
	{
		// Level controla el frame de la animación
		int level = (int)(app.pieza_desv[0].length()*app.desv_level*1.5f);
		// The 1.5 factor makes the fade reach its last frame at two thirds of desv_level, and this
		// clamp holds it there. For example, with 10 frames and desv_level 0.5, level is 7. From
		// desv_level 0.67 on, level stays at 10.
		if(level>app.pieza_desv[0].length()) level=app.pieza_desv[0].length();
		int alpha;	// Transparencia de las piezas que salen con animación
		int alpha_shadow;
		int cur_frame_gris;
		int cur_frame_alpha;
		float y0;
		// The shadow alpha fades more slowly than the pieces and only reaches 0 at desv_level 1.2.
		// At desv_level 0.6 it is 112, while alpha is 102. Both are clamped because desv_level can
		// pass the point where the value would go negative.
		alpha_shadow=(int)(225*(1-(app.desv_level/1.2)));
		if(alpha_shadow<0) alpha_shadow=0;
		alpha = (int)(255*(1-app.desv_level));
		if(alpha<0) alpha=0;
		// En el gris se hace otra transición más
		float paso_gris = (float)((1-(app.desv_level-0.2))*2);
		cur_frame_gris=(int)paso_gris;
		if(cur_frame_gris<0) cur_frame_gris=0;
		if(cur_frame_gris>2) cur_frame_gris=2;
		cur_frame_alpha = (int)((paso_gris-cur_frame_gris)*255);
		if(cur_frame_alpha<0) cur_frame_alpha=0;
		if(cur_frame_alpha>255) cur_frame_alpha=255;
		
		// Desplazamiento vertical del reparador y de los puntos combinados
		y0 = centrado_reparador_y-app.hsep[orientacion]*app.desv_level;
		
		// Dibujamos el mapa entero
		for(int i=0;i<6;i++) for(int j=0;j<12;j++)
		{
			// frame_pieza is the cell's current grey frame, used unchanged for cells outside any
			// transition.
			int fram_gris = app.mapa[i][j].frame_pieza;
			int pieza = app.mapa[i][j].pieza;
			
			
			if(pieza > 0)
			{
				// Piezas de la combinación: se desvanecen
				if(contiene(i,j))
				{
					paint_game.setAlpha(alpha);
					c.drawBitmap(app.pieza_desv[pieza-1].GetFrame(level, orientacion),
							app.mapa[i][j].x_act[orientacion],
							app.mapa[i][j].y_act[orientacion], paint_game);
					// paint_game is shared by every draw call, so each alpha change is undone
					// right after use.
					paint_game.setAlpha(255);
				}
				else
				{
					// Piezas grises en transición entre dos frames
					if(contieneGrises(i,j))
					{
						// Dibujamos la pieza sólida hasta antes de la siguiente, que es semi-translúcida
						c.drawBitmap(app.pieza_g[pieza-1].GetFrame(fram_gris+cur_frame_gris-2, orientacion),
								app.mapa[i][j].x_act[orientacion],
								app.mapa[i][j].y_act[orientacion], paint_game);
						
						// Manejamos la otra semi-translúcida
						if(cur_frame_gris<2)
						{
							paint_game.setAlpha(cur_frame_alpha);
							c.drawBitmap(app.pieza_g[pieza-1].GetFrame(fram_gris+cur_frame_gris-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion], paint_game);
						}
						paint_game.setAlpha(255);
					}
					// Resto de piezas
					else	c.drawBitmap(app.pieza_g[pieza-1].GetFrame(fram_gris, orientacion),
							app.mapa[i][j].x_act[orientacion],
							app.mapa[i][j].y_act[orientacion], paint_game);
					
					// Dibujamos el booster si tuviera
					if(app.mapa[i][j].booster != 0)
					{
						// Animamos el booster
						float b_estado = 0.14f*app.mapa[i][j].GetBState(dt_draw);
						sc_x = 1-b_estado;
						sc_y = 1+b_estado;
						// save and restore limit the scale to the booster bitmap, so the line
						// markers drawn afterwards keep their normal size.
						c.save();
						// The scale is pivoted on the booster's centre, so it squashes in place.
						// Width shrinks while height grows. For example, b_estado 0.07 gives 0.93
						// by 1.07.
						c.scale(sc_x,sc_y,app.mapa[i][j].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1),
											app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						// A positive booster indexes boosterfig and a negative one indexes
						// especialfig, both offset by one. Booster 1 and booster -1 both map to
						// frame 0.
						if(app.mapa[i][j].booster>0)
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						else
							c.drawBitmap(app.especialfig.GetFrame(-app.mapa[i][j].booster-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						paint_game.setAlpha(255);
						c.restore();
						// Pintamos las líneas verticales si fuera necesario
						if(app.mapa[i][j].pieza==1)
						{
							paint_game.setColor(app.linea_azul_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x1,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x1,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x2,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x2,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);							 
						}
						if(app.mapa[i][j].pieza==3)
						{
							paint_game.setColor(app.linea_verde_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),
												app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
												app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),
												app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
												paint_game);
						}
						
						if(app.mapa[i][j].pieza==5)
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x3,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x3,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x4,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x4,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);	
						}
					}
					// Pintamos el escudo si lo tiene
					if(app.mapa[i][j].escudo)
						c.drawBitmap(app.escudo.GetFrame(0, orientacion),
								   app.mapa[i][j].x_act[orientacion]+app.x_escudo[app.mapa[i][j].pieza-1],
								   app.mapa[i][j].y_act[orientacion]+app.y_escudo[app.mapa[i][j].pieza-1],
								   paint_game);
				}
			}
			
		}
		
		// Pintamos el icono de reparación en cada posición de la cola qox
		paint_game.setAlpha(alpha_shadow);
		// qox_i and qox_j are read in parallel by the same index m, so entry m of each list names
		// one cell.
		if(!app.qox_i.isEmpty())
		for(int m=0;m<app.qox_i.size();m++)
		{
			c.drawBitmap(repair_mini, app.mapa[app.qox_i.get(m)][app.qox_j.get(m)].x_act[orientacion]+centrado_reparador_x,
					 				  app.mapa[app.qox_i.get(m)][app.qox_j.get(m)].y_act[orientacion]+y0,
					 				  paint_game);
		}
		// Pintamos los puntos de cada combinación
		paint_game.setStrokeWidth(2);
		paint_game.setTextSize(txt_score);
		for(int m=0;m<app.lista_comb.size();m++)
		{
			paint_game.setStyle(Paint.Style.FILL);
			paint_game.setColor(Info_Comb.color_puntos[app.lista_comb.get(m).pieza-1]);
			paint_game.setAlpha(alpha_shadow);
			// The score moves by twice y0, so it travels further than the repair icon, which uses
			// y0 once.
			c.drawText(app.lista_comb.get(m).puntos, app.lista_comb.get(m).X, app.lista_comb.get(m).Y + 2*y0, paint_game);

			// Contorno del número
			paint_game.setStyle(Paint.Style.STROKE);
			// The outline colour ORs the piece's colour with color_puntos[6], so the stroke
			// differs from the fill drawn just before it.
			paint_game.setColor(Info_Comb.color_puntos[app.lista_comb.get(m).pieza-1] | Info_Comb.color_puntos[6]);
			paint_game.setAlpha(alpha_shadow);
			c.drawText(app.lista_comb.get(m).puntos, app.lista_comb.get(m).X, app.lista_comb.get(m).Y + 2*y0, paint_game);
		}
		// The stroke width drops back to 1 only when factor_x is at most 0.8. Otherwise it stays
		// at 2 after this method returns.
		if (factor_x<=0.8)
		  paint_game.setStrokeWidth(1); 
		paint_game.setStyle(Paint.Style.FILL);
		paint_game.setAlpha(255);
	}

	// Pintar el mapa durante el estado de oxidación
	private void PintaMapaOxidando (Canvas c)
	{
		// Level controla el frame de la animación
		float level = app.pieza_g[0].length()*app.ox_level;
		// alpha is the fractional part of level, used to blend toward the next frame. For example,
		// with 8 frames and ox_level 0.4, level is 3.2, frame_actual is 3 and alpha is 51.
		int alpha = (int)(255*(level-(int)level));
		int frame_actual;
		// frame_actual is capped at length() once ox_level exceeds 1.
		if((int)level<=app.pieza_g[0].length())
			frame_actual = (int)level;
		else frame_actual=app.pieza_g[0].length();
		// Dibujamos el mapa; la pieza (i_ox, j_ox) se va oxidando
		for(int i=0;i<6;i++) for(int j=0;j<12;j++)
		{
			if(app.mapa[i][j].pieza > 0)
			{
				// Only the cell (i_ox, j_ox) animates. It is drawn without its booster or shield
				// while oxidising.
				if(!(i==app.i_ox&&j==app.j_ox))
				{
					int fram_gris=app.mapa[i][j].frame_pieza;
					int pieza = app.mapa[i][j].pieza;
					
					c.drawBitmap(app.pieza_g[pieza-1].GetFrame(fram_gris, orientacion),
							app.mapa[i][j].x_act[orientacion],
							app.mapa[i][j].y_act[orientacion], paint_game);
					
					// Dibujamos el booster si tuviera
					if(app.mapa[i][j].booster != 0)
					{
						// Animamos el booster
						float b_estado = 0.14f*app.mapa[i][j].GetBState(dt_draw);
						sc_x = 1-b_estado;
						sc_y = 1+b_estado;
						c.save();
						c.scale(sc_x,sc_y,app.mapa[i][j].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1),
											app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						if(app.mapa[i][j].booster>0)
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						else
							c.drawBitmap(app.especialfig.GetFrame(-app.mapa[i][j].booster-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						paint_game.setAlpha(255);
						c.restore();
						// Pintamos las líneas verticales si fuera necesario
						if(app.mapa[i][j].pieza==1)
						{
								paint_game.setColor(app.linea_azul_color);
								c.drawLine(app.mapa[i][j].x_act[orientacion]+x1,
										   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
										   app.mapa[i][j].x_act[orientacion]+x1,
										   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										   paint_game);
								c.drawLine(app.mapa[i][j].x_act[orientacion]+x2,
										   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
										   app.mapa[i][j].x_act[orientacion]+x2,
										   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										   paint_game);								 
						}
						if(app.mapa[i][j].pieza==3)
						{
							paint_game.setColor(app.linea_verde_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),
												app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
												app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),
												app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
												paint_game);
						}
						
						if(app.mapa[i][j].pieza==5)
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x3,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x3,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x4,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x4,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);	
						}
					}
					// Pintamos el escudo si lo tiene
					if(app.mapa[i][j].escudo)
						c.drawBitmap(app.escudo.GetFrame(0, orientacion),
								   app.mapa[i][j].x_act[orientacion]+app.x_escudo[app.mapa[i][j].pieza-1],
								   app.mapa[i][j].y_act[orientacion]+app.y_escudo[app.mapa[i][j].pieza-1],
								   paint_game);
				}
				// Dibujamos la pieza que se va oxidando
				else
				{
					c.drawBitmap(app.pieza_g[app.mapa[i][j].pieza-1].GetFrame(frame_actual, orientacion),
							app.mapa[i][j].x_act[orientacion],
							app.mapa[i][j].y_act[orientacion], paint_game);
					// Mezclamos con el siguiente frame
					if(frame_actual<app.pieza_g[0].length())
					{
						paint_game.setAlpha(alpha);
						c.drawBitmap(app.pieza_g[app.mapa[i][j].pieza-1].GetFrame(frame_actual+1, orientacion),
								app.mapa[i][j].x_act[orientacion],
								app.mapa[i][j].y_act[orientacion], paint_game);
					}
					// Alpha is restored unconditionally because the overlay branch may have
					// changed it.
					paint_game.setAlpha(255);
				}
			}
		}
	}

}
