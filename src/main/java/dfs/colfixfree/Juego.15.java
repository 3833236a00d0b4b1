package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener
{
	private Paint paint_game;
	
	private int orientacion;
	
	private int x1, x2;
	
	private int x3, x4;
	
	private float sc_x, sc_y;
	
	private float dt_draw;
	
	private MyApplication app;

	private void PintaMapaPintando(Canvas c)
	{
		for(int i = 0; i < 6; i++)
			for(int j = 0; j < 12; j++)
			{
				// Cell frame and piece are read once here; pieza is 1-based, so pieza - 1 indexes
				// pieza_g and a value of 0 means an empty cell.
				int f = app.mapa[i][j].frame_pieza, p = app.mapa[i][j].pieza;
				//Si hay una pieza que dibujar
				if(app.mapa[i][j].pieza > 0)
				{
					//Dibujar la pieza actual
					if(i == app.i_pnt && j == app.j_pnt && app.ox_level <= 0.5)
					{
						// While ox_level is at most 0.5 the copied color fills the left half from
						// the top down: h runs from 0 at ox_level 0 to the full frame height at
						// 0.5, e.g. a 64-px frame at ox_level 0.25 gives h = 32.
						int h = (int)(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight() * app.ox_level * 2);
						Rect r1 = new Rect(0, 0, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1, h);
						RectF r2 = new RectF(app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], app.mapa[i][j].x_act[orientacion] + (app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1), app.mapa[i][j].y_act[orientacion] + h);
						Rect r3 = new Rect(0, h, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						RectF r4 = new RectF(app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion] + h, app.mapa[i][j].x_act[orientacion] + (app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1), app.mapa[i][j].y_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						// The old piece is drawn first in the lower left part so the left half is
						// always covered, old color below h and copied color above it.
						c.drawBitmap(app.pieza_g[p - 1].GetFrame(f, orientacion), r3, r4, paint_game);
						c.drawBitmap(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion), r1, r2, paint_game);
						Rect r5 = new Rect(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1, 0, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						RectF r6 = new RectF(app.mapa[i][j].x_act[orientacion] + (app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1), app.mapa[i][j].y_act[orientacion], app.mapa[i][j].x_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.mapa[i][j].y_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						c.drawBitmap(app.pieza_g[p - 1].GetFrame(f, orientacion), r5, r6, paint_game);
					}
					else if(i == app.i_pnt && j == app.j_pnt)
					{
						// In the second half the right half fills from the bottom up: h shrinks
						// from the full height at ox_level 0.5 to 0 at 1.0, e.g. a 64-px frame at
						// 0.75 gives h = 32, so the right half shows the old piece above y = 32
						// and the copied color below it.
						int w = app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1, h = (int)((1.0f - app.ox_level) * 2 * app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						Rect r1 = new Rect(0, 0, w, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						RectF r2 = new RectF(app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], app.mapa[i][j].x_act[orientacion] + w, app.mapa[i][j].y_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						c.drawBitmap(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion), r1, r2, paint_game);
						Rect r3 = new Rect(w, h, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						RectF r4 = new RectF(app.mapa[i][j].x_act[orientacion] + w, app.mapa[i][j].y_act[orientacion] + h, app.mapa[i][j].x_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.mapa[i][j].y_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						c.drawBitmap(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion), r3, r4, paint_game);
						Rect r5 = new Rect(w, 0, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), h);
						RectF r6 = new RectF(app.mapa[i][j].x_act[orientacion] + w, app.mapa[i][j].y_act[orientacion], app.mapa[i][j].x_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.mapa[i][j].y_act[orientacion] + h);
						c.drawBitmap(app.pieza_g[p - 1].GetFrame(f, orientacion), r5, r6, paint_game);
					}
					else
						c.drawBitmap(app.pieza_g[p - 1].GetFrame(f, orientacion), app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], paint_game);
					//Dibujar la caja del booster si la hay
					if(app.mapa[i][j].booster != 0)
					{
						// The box is squashed horizontally and stretched vertically by the same
						// amount, at most 14% per unit of GetBState, around the box's own centre.
						float e = app.mapa[i][j].GetBState(dt_draw) * 0.14f;
						sc_x = 1.0f - e;
						sc_y = 1.0f + e;
						// save/restore confines the scale to the booster box so the lines and
						// shield below are drawn unscaled.
						c.save();
						c.scale(sc_x, sc_y, app.mapa[i][j].x_act[orientacion] + (app.boosterfig.getWidth(orientacion) >> 1), app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1));
						// Alpha is reset to 255 right after, since paint_game is shared by every
						// other bitmap in the frame.
						paint_game.setAlpha(170);
						// A positive booster picks frame booster - 1 of boosterfig; a negative one
						// picks frame -(booster + 1) of especialfig, so -1 maps to frame 0.
						if(app.mapa[i][j].booster > 0)
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster - 1, orientacion), app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion], paint_game);
						else
							c.drawBitmap(app.especialfig.GetFrame(-(app.mapa[i][j].booster + 1), orientacion), app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion], paint_game);
						paint_game.setAlpha(255);
						c.restore();
						// These marker lines are skipped on the cell being repainted, because its
						// color is changing during the animation.
						if(!(i == app.i_pnt && j == app.j_pnt) && app.mapa[i][j].pieza == 1)
						{
							// setColor is called before each pair of lines because the same paint
							// is reused for all bitmaps and lines.
							paint_game.setColor(app.linea_azul_color);
							// Vertical marks of height hsep ending at the piece bottom; their x
							// offsets x1 and x2 are fields shared by every cell.
							c.drawLine(app.mapa[i][j].x_act[orientacion] + x1, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + x1, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion] + x2, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + x2, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
						}
						if(!(i == app.i_pnt && j == app.j_pnt) && app.mapa[i][j].pieza == 3)
						{
							paint_game.setColor(app.linea_verde_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1), app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1), app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
						}
						if(!(i == app.i_pnt && j == app.j_pnt) && app.mapa[i][j].pieza == 5)
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion] + x3, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + x3, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion] + x4, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + x4, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
						}
					}
					//Dibujar escudo si lo hay
					if(app.mapa[i][j].escudo)
						c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[i][j].x_act[orientacion] + app.x_escudo[app.mapa[i][j].pieza - 1], app.mapa[i][j].y_act[orientacion] + app.y_escudo[app.mapa[i][j].pieza - 1], paint_game);
				}
			}
	}
}
