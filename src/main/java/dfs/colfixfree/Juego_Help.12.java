package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego_Help extends Activity
	implements  SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener
{
	private Paint paint_game;

	private MyApplication app;
	private int orientacion;
	private float sc_x;
	private float sc_y;

	private int x1,x2,x3,x4;


	/**
	 * Draws the 6x12 board of app.mapa; cells with pieza 0 are skipped, so only occupied cells
	 * draw a piece, booster, marker lines or escudo.
	 */
	private void PintaMapaPintando(Canvas canvas) {
		int i1,j1;
		int pieza;
		int opc_omnicolor=0;

		for (i1=0;i1<6;i1++) {
			for (j1=0;j1<12;j1++) {
				pieza=app.mapa[i1][j1].pieza;
				// A pieza above 10 packs a second value in its tens digit: 23 gives opc_omnicolor
				// 2 and bitmap index 23-1-20 = 2, then the frame index doubles to 4. Values 1..10
				// map straight to index pieza-1 with frame 0.
				if (pieza>10) {
					opc_omnicolor=pieza/10;
					pieza-=1+(opc_omnicolor*10);
					opc_omnicolor<<=1;
				}else{
					pieza-=1;
					opc_omnicolor=0;
				}

				if (app.mapa[i1][j1].pieza>0) {
					// The cell at (i_pnt, j_pnt) blends the old piece with the color_copiado piece
					// as ox_level goes from 0 to 1, so color_copiado must be at least 1.
					if (i1==app.i_pnt && j1==app.j_pnt) {
						// First half: the left half fills from the top with the new color down to
						// alt1 = height*ox_level*2, e.g. height 80 at ox_level 0.25 gives 40,
						// while the right half still shows the old piece.
						if (app.ox_level<=0.5) {
							int alt1=(int)(app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight()*app.ox_level*2);
							int ancho2=app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getWidth()>>1;
							Rect src2= new Rect(0,0,ancho2,alt1);
							RectF dst2=new RectF(app.mapa[i1][j1].x_act[orientacion]+0,app.mapa[i1][j1].y_act[orientacion]+0,app.mapa[i1][j1].x_act[orientacion]+ancho2,app.mapa[i1][j1].y_act[orientacion]+alt1);

							Rect src1= new Rect(0,alt1,ancho2,app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							RectF dst1=new RectF(app.mapa[i1][j1].x_act[orientacion]+0,app.mapa[i1][j1].y_act[orientacion]+alt1,app.mapa[i1][j1].x_act[orientacion]+ancho2,app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							// The old piece is drawn below alt1 before the new color above it, so
							// the two slices meet at alt1 without overlap.
							canvas.drawBitmap(app.pieza_g[pieza].GetFrame(opc_omnicolor,orientacion), src1, dst1, paint_game);
							canvas.drawBitmap(app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion), src2, dst2, paint_game);

							Rect src3= new Rect(ancho2,0,app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getWidth(),app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							RectF dst3=new RectF(app.mapa[i1][j1].x_act[orientacion]+ancho2,app.mapa[i1][j1].y_act[orientacion]+0,app.mapa[i1][j1].x_act[orientacion]+app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getWidth(),app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							canvas.drawBitmap(app.pieza_g[pieza].GetFrame(opc_omnicolor,orientacion), src3, dst3, paint_game);

						}else{
							// Second half: the left half is fully the new color and the right
							// half's old part shrinks from the top; alt1 = 2*(1-ox_level)*height,
							// e.g. 80 at 0.75 gives 40, and reaches 0 at ox_level 1.
							int ancho2=app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getWidth()>>1;
							int alt1=(int)(2*(1f-app.ox_level)*app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							Rect src2= new Rect(0,0,ancho2,app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							RectF dst2=new RectF(app.mapa[i1][j1].x_act[orientacion]+0,app.mapa[i1][j1].y_act[orientacion]+0,app.mapa[i1][j1].x_act[orientacion]+ancho2,app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							canvas.drawBitmap(app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion), src2, dst2, paint_game);

							Rect src1= new Rect(ancho2,alt1,app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getWidth(),app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							RectF dst1=new RectF(app.mapa[i1][j1].x_act[orientacion]+ancho2,app.mapa[i1][j1].y_act[orientacion]+alt1,app.mapa[i1][j1].x_act[orientacion]+app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getWidth(),app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getHeight());
							canvas.drawBitmap(app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion), src1, dst1, paint_game);

							Rect src3= new Rect(ancho2,0,app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getWidth(),alt1);
							RectF dst3=new RectF(app.mapa[i1][j1].x_act[orientacion]+ancho2,app.mapa[i1][j1].y_act[orientacion],app.mapa[i1][j1].x_act[orientacion]+app.pieza_g[app.color_copiado-1].GetFrame(0,orientacion).getWidth(),app.mapa[i1][j1].y_act[orientacion]+alt1);
							canvas.drawBitmap(app.pieza_g[pieza].GetFrame(opc_omnicolor,orientacion), src3, dst3, paint_game);

							}

					}else{
						canvas.drawBitmap(app.pieza_g[pieza].GetFrame(opc_omnicolor,orientacion), app.mapa[i1][j1].x_act[orientacion], app.mapa[i1][j1].y_act[orientacion], paint_game);
					}

					if (app.mapa[i1][j1].booster!=0) {
						canvas.save();
						// Scaling by sc_x, sc_y is centered on the booster figure, and
						// save/restore keeps the scale off the later draws of this loop.
						canvas.scale(sc_x, sc_y, app.mapa[i1][j1].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[i1][j1].y_act[orientacion]+MyApplication.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						// Positive booster values pick boosterfig frame booster-1; negative ones
						// pick especialfig frame -(booster+1), so -1 gives frame 0.
						if (app.mapa[i1][j1].booster>0) 
							canvas.drawBitmap(app.boosterfig.GetFrame(app.mapa[i1][j1].booster-1,orientacion), app.mapa[i1][j1].x_act[orientacion], app.mapa[i1][j1].y_act[orientacion]+MyApplication.y_booster[orientacion], paint_game);
						else{
							canvas.drawBitmap(app.especialfig.GetFrame(-(app.mapa[i1][j1].booster+1),orientacion), app.mapa[i1][j1].x_act[orientacion], app.mapa[i1][j1].y_act[orientacion]+MyApplication.y_booster[orientacion], paint_game);
						}
						// The alpha must go back to 255 because paint_game is shared with every
						// later bitmap draw.
						paint_game.setAlpha(255);
						canvas.restore();

							// Marker lines are drawn only for pieces 1, 3 and 5 outside the
							// blending cell, each spanning the hsep strip at the bottom of the
							// piece; pieza 1 and 5 use offsets x1..x4, pieza 3 uses the half
							// width.
							if (!(i1==app.i_pnt && j1==app.j_pnt) && app.mapa[i1][j1].pieza==1) {
								paint_game.setColor(app.linea_azul_color);
								canvas.drawLine(app.mapa[i1][j1].x_act[orientacion]+x1, app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i1][j1].x_act[orientacion]+x1,app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
								canvas.drawLine(app.mapa[i1][j1].x_act[orientacion]+x2, app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i1][j1].x_act[orientacion]+x2,app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							}
							if (!(i1==app.i_pnt && j1==app.j_pnt) && app.mapa[i1][j1].pieza==3) {
								paint_game.setColor(app.linea_verde_color);
								canvas.drawLine(app.mapa[i1][j1].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1), app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i1][j1].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							}
							if (!(i1==app.i_pnt && j1==app.j_pnt) && app.mapa[i1][j1].pieza==5) {
								paint_game.setColor(app.linea_naranja_color);
								canvas.drawLine(app.mapa[i1][j1].x_act[orientacion]+x3, app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i1][j1].x_act[orientacion]+x3,app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
								canvas.drawLine(app.mapa[i1][j1].x_act[orientacion]+x4, app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i1][j1].x_act[orientacion]+x4,app.mapa[i1][j1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							}

					}

					if (app.mapa[i1][j1].escudo) {
						// x_escudo and y_escudo are indexed with the raw pieza-1, which includes
						// the packed tens digit, so they need entries for every stored pieza
						// value.
						canvas.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[i1][j1].x_act[orientacion]+MyApplication.x_escudo[app.mapa[i1][j1].pieza-1], app.mapa[i1][j1].y_act[orientacion]+MyApplication.y_escudo[app.mapa[i1][j1].pieza-1], paint_game);
					}
				}

				}
			}

	}

}
