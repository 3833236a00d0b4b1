package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class Juego_Help extends Activity implements SurfaceHolder.Callback,
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private MyApplication app;
	private List<Magnet> imanes = new LinkedList<Magnet>();
	
	private Paint paint_game; // Paint

	private int orientacion; // Orientacion
	private int x1, x2, x3, x4;
	private float sc_x, sc_y; // Para escala de pieza imantada a booster
	private Bitmap spot_laser;
	private Paint paint_laser;	

	private void PintaMapaMagnetizando(Canvas canvas)
	{
		// Piece codes: values above 10 carry a variant in the tens digit. For example, 23 gives
		// factor (2<<1)=4 and ifig 23-1-20=2, so frame 4 of pieza_g[2]; 3 gives factor 0 and ifig
		// 2. A code of 0 means an empty cell and is never drawn.
		int factor,ifig;
		int ind_teleport;
				
		// Floors are painted in order 0..11, so pieces on a later floor overdraw earlier ones, and
		// each floor's magnet path is drawn after that floor's pieces.
		for (int i=0;i<12;i++) //Todos los niveles
		{
			// Busco los imanes cuyo destino es esta planta
			ind_teleport=-1;
			for (int j=0;j<imanes.size();j++)
			{
				if (imanes.get(j).destino==i)
				{
					ifig = imanes.get(j).teleportada.pieza;
					if (ifig > 10)
					{
						// Same decoding as for map cells; see the comment at the top of this
						// method. It runs before the pieza>0 check, so ifig may be negative, but
						// it is only used inside that check.
						factor=(imanes.get(j).teleportada.pieza/10)<<1;
						ifig-=1+(factor>>1)*10;
					}
					else
					{
						factor=0;
						ifig-=1;
					}
					if (imanes.get(j).teleportada.pieza>0) //Existe la pieza
					{
						//Pinto la pieza teleportada
						canvas.drawBitmap(app.pieza_g[ifig].GetFrame(factor, orientacion),
										  imanes.get(j).teleportada.x_act[orientacion],
										  imanes.get(j).teleportada.y_act[orientacion],paint_game);
						// Booster añadido
						if (imanes.get(j).teleportada.booster!=0)
						{
							// The scale is pivoted on the booster's centre so it shrinks in place;
							// save/restore keeps the scale from leaking into the later line and
							// shield draws.
							canvas.save();
							canvas.scale(sc_x, sc_y, imanes.get(j).teleportada.x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), imanes.get(j).teleportada.y_act[orientacion]+MyApplication.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
							// Boosters are drawn semi-transparent; alpha must go back to 255
							// because paint_game is shared by every other draw.
							paint_game.setAlpha(170);
							// Positive booster values index boosterfig frames from 1; negative
							// values index especialfig, so -1 maps to frame 0 and -2 to frame 1.
							if (imanes.get(j).teleportada.booster>0) // Boosters de nave
								canvas.drawBitmap(app.boosterfig.GetFrame(imanes.get(j).teleportada.booster-1,orientacion),imanes.get(j).teleportada.x_act[orientacion],imanes.get(j).teleportada.y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
							else // Boosters del juego
								canvas.drawBitmap(app.especialfig.GetFrame(-(imanes.get(j).teleportada.booster+1),orientacion),imanes.get(j).teleportada.x_act[orientacion],imanes.get(j).teleportada.y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
							paint_game.setAlpha(255);
							canvas.restore();
							// Lineas de accesos
							if (imanes.get(j).teleportada.pieza == 1)
							{
								// Access lines are drawn only for the exact codes 1, 3 and 5, not
								// for their tens variants, and only when the piece has a booster.
								// Each is a vertical segment hsep tall ending at the piece's
								// bottom edge.
								paint_game.setColor(MyApplication.linea_azul_color);
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + x1, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
												imanes.get(j).teleportada.x_act[orientacion] + x1, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + x2, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
										imanes.get(j).teleportada.x_act[orientacion] + x2, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							}
							if  (imanes.get(j).teleportada.pieza == 3)
							{
								paint_game.setColor(MyApplication.linea_verde_color);
								// Code 3 gets one line at the horizontal centre; codes 1 and 5 get
								// two lines at the x1/x2 and x3/x4 offsets.
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
										imanes.get(j).teleportada.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							}
							if  (imanes.get(j).teleportada.pieza == 5)
							{
								paint_game.setColor(MyApplication.linea_naranja_color);
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + x3, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
										imanes.get(j).teleportada.x_act[orientacion] + x3, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + x4, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
										imanes.get(j).teleportada.x_act[orientacion] + x4, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							}
						}
						// Escudo
						if (imanes.get(j).teleportada.escudo==true)
						{
							// x_escudo and y_escudo are indexed by pieza-1, so they need an entry
							// for every code that can carry a shield, including tens variants.
							canvas.drawBitmap(app.escudo.GetFrame(0,orientacion),imanes.get(j).teleportada.x_act[orientacion]+MyApplication.x_escudo[imanes.get(j).teleportada.pieza-1],imanes.get(j).teleportada.y_act[orientacion]+MyApplication.y_escudo[imanes.get(j).teleportada.pieza-1],paint_game);
						}							
					}
					// Only the last magnet targeting this floor is kept, so with several magnets
					// on one floor only that one gets the magnet path below.
					ind_teleport=j;
				}
			}
			// Map cells are indexed as mapa[column][floor], with 6 columns.
			for (int j=0;j<6;j++) //Todas las columnas
			{
				ifig = MyApplication.mapa[j][i].pieza;
				if (ifig>10)
				{
					factor=(MyApplication.mapa[j][i].pieza/10)<<1;
					ifig-=1+(factor>>1)*10;
				}
				else
				{
					factor=0;
					ifig-=1;
				}
				if (MyApplication.mapa[j][i].pieza>0) //Existe la pieza
				{
					//Pinto la pieza
					canvas.drawBitmap(app.pieza_g[ifig].GetFrame(factor, orientacion),MyApplication.mapa[j][i].x_act[orientacion],MyApplication.mapa[j][i].y_act[orientacion],paint_game);
					//Si tiene booster lo añado
					if (MyApplication.mapa[j][i].booster!=0)
					{
						canvas.save();
						canvas.scale(sc_x, sc_y, MyApplication.mapa[j][i].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), MyApplication.mapa[j][i].y_act[orientacion]+MyApplication.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						
						paint_game.setAlpha(170);
						if (MyApplication.mapa[j][i].booster>0) // Boosters de nave
							canvas.drawBitmap(app.boosterfig.GetFrame(MyApplication.mapa[j][i].booster-1,orientacion),MyApplication.mapa[j][i].x_act[orientacion],MyApplication.mapa[j][i].y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
						else // Boosters del juego
							canvas.drawBitmap(app.especialfig.GetFrame(-(MyApplication.mapa[j][i].booster+1),orientacion),MyApplication.mapa[j][i].x_act[orientacion],MyApplication.mapa[j][i].y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
						paint_game.setAlpha(255);
						
						canvas.restore();
						
						// Lineas de accesos
						if (MyApplication.mapa[j][i].pieza == 1)
						{
							paint_game.setColor(MyApplication.linea_azul_color);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + x1, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x1, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + x2, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x2, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
						}
						if  (MyApplication.mapa[j][i].pieza == 3)
						{
							paint_game.setColor(MyApplication.linea_verde_color);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
						}
						if  (MyApplication.mapa[j][i].pieza == 5)
						{
							paint_game.setColor(MyApplication.linea_naranja_color);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + x3, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x3, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + x4, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x4, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
						}
					}
					//Si tiene escudo lo pinto
					if (MyApplication.mapa[j][i].escudo==true)
					{
						canvas.drawBitmap(app.escudo.GetFrame(0,orientacion),MyApplication.mapa[j][i].x_act[orientacion]+MyApplication.x_escudo[MyApplication.mapa[j][i].pieza-1],MyApplication.mapa[j][i].y_act[orientacion]+MyApplication.y_escudo[MyApplication.mapa[j][i].pieza-1],paint_game);
					}							
					//Si hay laser
					if (MyApplication.laser_on) 
					{
						// The spot is drawn once per magnet whose origen equals the column's base
						// index or that index plus one, so it can be drawn more than once for the
						// same column.
						for (int k=0;k<imanes.size();k++)
						{
							//Solo se dibuja el spot si el imán viene por la base del laser
							if (MyApplication.ind_bases[j]==imanes.get(k).origen-1 || MyApplication.ind_bases[j]==imanes.get(k).origen)
							{
								//Dibujo el spot en la base correspondiente
								if (MyApplication.ind_bases[j]>=0)
									canvas.drawBitmap(spot_laser, MyApplication.mapa[j][MyApplication.ind_bases[j]].x_act[orientacion], MyApplication.mapa[j][MyApplication.ind_bases[j]].y_act[orientacion], paint_laser);
								else //Laser en el ascensor
								{	
									if (MyApplication.ascensor)
										canvas.drawBitmap(spot_laser, MyApplication.p_ascensor[j][1].x_act[orientacion], MyApplication.p_ascensor[j][1].y_act[orientacion], paint_laser);
									else //Laser en la base exterior
										canvas.drawBitmap(spot_laser, MyApplication.x_pantalla[orientacion]+MyApplication.base_fig.get(0).getWidth()*j, MyApplication.p_b[orientacion]-(app.pieza_g[0].getHeight(orientacion)+(app.palo[0].getHeight(orientacion)<<2)/5), paint_laser);
								}
							}
						}
					}
				}
			}
			if (ind_teleport>-1) //El imán tiene destino en esta planta
			{
				canvas.save();
				// The horizontal offset is the floor's x distance from the screen origin
				// multiplied by the magnet's veli, then shifted back two piece widths, so the path
				// starts off to the left.
				canvas.translate(imanes.get(ind_teleport).veli*(MyApplication.mapa[0][i].x_act[orientacion]-MyApplication.x_pantalla[orientacion])-(app.pieza_g[0].getWidth(orientacion)<<1), MyApplication.mapa[0][i].y_act[orientacion]);
				paint_game.setStyle(Paint.Style.STROKE);
				// The magnet path is drawn 10 times, one piece width apart. Each copy is a wide
				// faint magenta stroke under a thinner faint white one.
				for (int z=0;z<10;z++)
				{
					paint_game.setStrokeWidth(4.0f);
					paint_game.setColor(0xffff00ff);// Magenta
					paint_game.setAlpha(68);
					canvas.drawPath(MyApplication.path_magnet, paint_game);
					paint_game.setStrokeWidth(2.0f);
					paint_game.setColor(0xffffffff);// Blanco
					paint_game.setAlpha(78);
					canvas.drawPath(MyApplication.path_magnet, paint_game);
					canvas.translate(app.pieza_g[0].getWidth(orientacion), 0);
				}
				// The style and alpha are reset so the next floor's pieces are drawn filled and
				// opaque. The stroke width and colour are not reset.
				paint_game.setAlpha(255);
				paint_game.setStyle(Paint.Style.FILL);
				canvas.restore();
			}
			
		}
	}
}
