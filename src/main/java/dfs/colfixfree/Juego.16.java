package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.List;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener
{
	private MyApplication app;
	private Paint paint_game;
	private Bitmap spot_laser;
	private Paint paint_laser;

	private List<Magnet> imanes;
	private int x1,x2,x3,x4;

	private float y_laser_mag;
	private float dt_draw;
	private int orientacion;
	private float sc_x;
	private float sc_y;

	/**
	 * Draws the board one row i at a time (12 rows, 6 columns each), so later rows paint over
	 * earlier ones. For each row, pieces carried by magnets landing on that row come first, then
	 * the map cells, then the magnet trail.
	 */
	private void PintaMapaMagnetizando(Canvas canvas){
		int i,j,m;

		for(i=0; i<12; i++){
			// Holds the index of the last magnet whose destino is this row, or -1 if none; only
			// that magnet's veli places the trail.
			int auxbtw=-1;

			for(m=0;m<imanes.size();m++){
				if(imanes.get(m).destino==i){

					int frame_pieza = imanes.get(m).teleportada.frame_pieza;
					int pieza = imanes.get(m).teleportada.pieza;

					// A pieza of 0 or less means an empty slot; pieza is 1-based, so pieza_g is
					// indexed with pieza-1.
					if(imanes.get(m).teleportada.pieza>0){
						canvas.drawBitmap(app.pieza_g[pieza-1].GetFrame(frame_pieza, orientacion),
								imanes.get(m).teleportada.x_act[orientacion],
								imanes.get(m).teleportada.y_act[orientacion],
								paint_game);

						if(imanes.get(m).teleportada.booster!=0){
							// The booster icon is squashed horizontally and stretched vertically
							// by the same amount, keeping its area roughly constant. If GetBState
							// returns 0.5, the scale is 0.93 by 1.07.
							float bst = 0.14f*imanes.get(m).teleportada.GetBState(dt_draw);
							sc_x = 1.0f-bst;
							sc_y = 1.0f+bst;
							// save/restore limits the scale to the booster icon; the piece,
							// connectors and shield are drawn unscaled.
							canvas.save();
							// Scales about the centre of the booster icon, so it pulses in place
							// instead of drifting toward the origin.
							canvas.scale(sc_x, sc_y, imanes.get(m).teleportada.x_act[orientacion] + (app.boosterfig.getWidth(orientacion)>>1),
									imanes.get(m).teleportada.y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1));

							// The booster is drawn at alpha 170 over the piece, then alpha is
							// reset to 255 so later bitmaps stay opaque.
							paint_game.setAlpha(170);
							// A positive booster selects boosterfig frame booster-1, and a
							// negative one selects especialfig frame -(booster+1). For example,
							// booster = 1 gives frame 0 and booster = -1 gives frame 0.
							if(imanes.get(m).teleportada.booster>0)
								canvas.drawBitmap(app.boosterfig.GetFrame(imanes.get(m).teleportada.booster-1, orientacion),
										imanes.get(m).teleportada.x_act[orientacion],
										imanes.get(m).teleportada.y_act[orientacion] + MyApplication.y_booster[orientacion],
										paint_game);
							else
								canvas.drawBitmap(app.especialfig.GetFrame(-(imanes.get(m).teleportada.booster+1)
										, orientacion),
										imanes.get(m).teleportada.x_act[orientacion],
										imanes.get(m).teleportada.y_act[orientacion] + MyApplication.y_booster[orientacion],
										paint_game);

							paint_game.setAlpha(255);
							canvas.restore();

							//Pinta conectores
							if(imanes.get(m).teleportada.pieza==1){
								paint_game.setColor(MyApplication.linea_azul_color);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + x1, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + x1, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + x2, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + x2, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
							}

							if(imanes.get(m).teleportada.pieza==3){
								paint_game.setColor(MyApplication.linea_verde_color);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
							}

							if(imanes.get(m).teleportada.pieza==5){
								paint_game.setColor(MyApplication.linea_naranja_color);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + x3, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + x3, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + x4, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + x4, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
							}

						}

						if(imanes.get(m).teleportada.escudo){
							// The shield offset depends on the piece type, taken from x_escudo or
							// y_escudo at index pieza-1.
							canvas.drawBitmap(app.escudo.GetFrame(0, orientacion),
									imanes.get(m).teleportada.x_act[orientacion] + MyApplication.x_escudo[imanes.get(m).teleportada.pieza-1],
									imanes.get(m).teleportada.y_act[orientacion] + MyApplication.y_escudo[imanes.get(m).teleportada.pieza-1],
									paint_game);
						}
					}

					auxbtw = m;

				}
			}

			for(j=0; j<6; j++){
				// mapa is indexed [column][row], so j is the column and i is the row.
				int frame_pieza = MyApplication.mapa[j][i].frame_pieza;
				int pieza = MyApplication.mapa[j][i].pieza;

				if(MyApplication.mapa[j][i].pieza>0){
					canvas.drawBitmap(app.pieza_g[pieza-1].GetFrame(frame_pieza, orientacion),
							MyApplication.mapa[j][i].x_act[orientacion],
							MyApplication.mapa[j][i].y_act[orientacion],
							paint_game);

					// This repeats the booster, connector and shield drawing used for teleported
					// pieces, but for the map cell.
					if(MyApplication.mapa[j][i].booster!=0){
						float bst = 0.14f*MyApplication.mapa[j][i].GetBState(dt_draw);
						sc_x = 1.0f-bst;
						sc_y = 1.0f+bst;
						canvas.save();
						canvas.scale(sc_x, sc_y, MyApplication.mapa[j][i].x_act[orientacion] + (app.boosterfig.getWidth(orientacion)>>1),
								MyApplication.mapa[j][i].y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1));

						paint_game.setAlpha(170);
						if(MyApplication.mapa[j][i].booster>0)
							canvas.drawBitmap(app.boosterfig.GetFrame(MyApplication.mapa[j][i].booster-1, orientacion),
									MyApplication.mapa[j][i].x_act[orientacion],
									MyApplication.mapa[j][i].y_act[orientacion] + MyApplication.y_booster[orientacion],
									paint_game);
						else
							canvas.drawBitmap(app.especialfig.GetFrame(-(MyApplication.mapa[j][i].booster+1)
									, orientacion),
									MyApplication.mapa[j][i].x_act[orientacion],
									MyApplication.mapa[j][i].y_act[orientacion] + MyApplication.y_booster[orientacion],
									paint_game);

						paint_game.setAlpha(255);
						canvas.restore();

						//Pinta conectores
						if(MyApplication.mapa[j][i].pieza==1){
							paint_game.setColor(MyApplication.linea_azul_color);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + x1, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x1, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + x2, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x2, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
						}

						if(MyApplication.mapa[j][i].pieza==3){
							paint_game.setColor(MyApplication.linea_verde_color);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
						}

						if(MyApplication.mapa[j][i].pieza==5){
							paint_game.setColor(MyApplication.linea_naranja_color);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + x3, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x3, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + x4, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x4, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
						}

					}

					if(MyApplication.mapa[j][i].escudo){
						canvas.drawBitmap(app.escudo.GetFrame(0, orientacion),
								MyApplication.mapa[j][i].x_act[orientacion] + MyApplication.x_escudo[MyApplication.mapa[j][i].pieza-1],
								MyApplication.mapa[j][i].y_act[orientacion] + MyApplication.y_escudo[MyApplication.mapa[j][i].pieza-1],
								paint_game);
					}


					// A laser spot is drawn in column j when that column's ind_bases equals a
					// magnet's origen or origen-1. It is drawn once per matching magnet, so
					// several matches stack on the same spot.
					if(MyApplication.laser_on){

						for(int mi=0;mi<imanes.size();mi++){
							if(MyApplication.ind_bases[j]==imanes.get(mi).origen-1 
									|| MyApplication.ind_bases[j]==imanes.get(mi).origen){

								// A negative ind_bases has no map row to sit on. The spot goes on
								// the elevator's second slot when ascensor is set; otherwise it
								// goes at the column's screen x and y_laser_mag.
								if(MyApplication.ind_bases[j]>=0)
									canvas.drawBitmap(spot_laser,
											MyApplication.mapa[j][MyApplication.ind_bases[j]].x_act[orientacion],
											MyApplication.mapa[j][MyApplication.ind_bases[j]].y_act[orientacion],
											paint_laser);
								else if(MyApplication.ascensor)
									canvas.drawBitmap(spot_laser,
											MyApplication.p_ascensor[j][1].x_act[orientacion],
											MyApplication.p_ascensor[j][1].y_act[orientacion],
											paint_laser);
								else
									canvas.drawBitmap(spot_laser,
											MyApplication.x_pantalla[orientacion] + MyApplication.base_fig.get(0).getWidth()*j,
											y_laser_mag,
											paint_laser);
							}
						}
					}

				}

			}

			//dibuja el rastro del iman en la fila de destino
			if(auxbtw>-1){
				canvas.save();
				// The trail starts at veli times the row's distance from x_pantalla, then shifts
				// left by two piece widths. For example, with veli 0.5, a distance of 200 and a
				// width of 40, it starts at 100-80=20.
				float boi = imanes.get(auxbtw).veli*(MyApplication.mapa[0][i].x_act[orientacion]-MyApplication.x_pantalla[orientacion])-(app.pieza_g[0].getWidth(orientacion)<<1);
				canvas.translate(
						boi,
						MyApplication.mapa[0][i].y_act[orientacion]);

				// STROKE must be set before drawing the paths and reset to FILL afterwards,
				// because paint_game is shared with the bitmap draws.
				paint_game.setStyle(Paint.Style.STROKE);

				// Draws path_magnet ten times, one piece width apart: a wide magenta stroke first,
				// then a narrow white stroke over it.
				for(int k=0;k<10;k++){
					paint_game.setStrokeWidth(4);
					paint_game.setColor(0xFFFF00FF);
					// setAlpha is called after setColor because setColor replaces the alpha
					// channel of the paint.
					paint_game.setAlpha(50+18);
					canvas.drawPath(MyApplication.path_magnet, paint_game);
					paint_game.setStrokeWidth(2);
					paint_game.setColor(0xFFFFFFFF);
					paint_game.setAlpha(50+28);
					canvas.drawPath(MyApplication.path_magnet,paint_game);
					canvas.translate( app.pieza_g[0].getWidth(orientacion), 0);
				}
				paint_game.setAlpha(255);
				paint_game.setStyle(Paint.Style.FILL);
				// The restore undoes every translate in the loop, so the next row starts from the
				// original canvas transform.
				canvas.restore();
			}
		}
	}

}
