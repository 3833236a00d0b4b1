package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
	
	private int x1, x2, x3, x4;
	private Bitmap flechas, pal_select;
	private volatile float state_anim;
	private float sc_x, sc_y;
	private MyApplication app;
	private Paint paint_game;
	private int orientacion;
	
	/**
	 * This draws the 6 by 12 board, with the chosen gem shown pulsing, its four orthogonal
	 * neighbours dimmed, and the arrows over it.
	 */
	private void PintaMapaPalElegido(Canvas canvas){
		float lost = state_anim;
		// The alpha falls from 180 to 130 as state_anim goes from 0 to 1, so the neighbours dim
		// further as the animation goes on.
		int back_a = (int)(180-50*lost); //Atenuar gemas vecinas
		for (int i=0; i<6; i++){
		for (int j=0; j<12; j++){
			int auxp = app.mapa[i][j].pieza;
						
			int tipo=0;
			int frame = 0; // frame de la pieza
			// Codes above 10 pack two values: the tens give the frame, doubled, and the rest minus
			// one gives the type. Example: 23 gives frame 4 and type 2; 7 gives frame 0 and type
			// 6.
			if ( auxp > 10 ){ // Las decenas indican el frame
				tipo = auxp / 10;
				frame = tipo << 1;
				tipo = auxp - (tipo * 10 + 1);
			}
			else { tipo = auxp - 1; }
		
			if( auxp > 0 ){
				
				if ( (i == MyApplication.i_pal0) && (j == MyApplication.j_pal0) ) //Si está palpitando
					canvas.drawBitmap(pal_select, app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], paint_game);
				else{
					//Atenuar gemas vecinas
					if ( ( (i == MyApplication.i_pal0-1) && (j == MyApplication.j_pal0) ) ||
				 	 ( (i == MyApplication.i_pal0+1) && (j == MyApplication.j_pal0) )||
				 	 ( (i == MyApplication.i_pal0) && (j == MyApplication.j_pal0-1) )	||
				 	 ( (i == MyApplication.i_pal0) && (j == MyApplication.j_pal0+1) )  ) paint_game.setAlpha(back_a);
					
					canvas.drawBitmap(app.pieza_g[tipo].GetFrame(frame,orientacion), app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], paint_game);
					// The alpha is reset after every piece, so the dimming for a neighbour never
					// carries over to later draws.
					paint_game.setAlpha(255);
				}
				//Booster
				if (app.mapa[i][j].booster != 0) {
					// The save and restore keep the booster scaling off the drawing that follows;
					// without them every later piece would come out scaled.
					canvas.save();
					canvas.scale(sc_x, sc_y,app.mapa[i][j].x_act[orientacion] + (app.boosterfig.getWidth(orientacion) >> 1),
																app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1 ));
					paint_game.setAlpha(170);
					// A positive booster picks a boosterfig frame starting from 1, so booster 1
					// draws frame 0.
					if (app.mapa[i][j].booster > 0) {
						canvas.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster - 1,orientacion),
								app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion],
								paint_game);//Desde 1
					}
					else {
						// A negative booster picks an especial frame from zero upward: -1 gives
						// frame 0 and -3 gives frame 2.
						canvas.drawBitmap(app.especialfig.GetFrame( -(app.mapa[i][j].booster + 1),orientacion), app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion], paint_game);
                    }
					paint_game.setAlpha(255);
					canvas.restore();
					
					if ( app.mapa[i][j].pieza == 1 ) { //Blue
						paint_game.setColor(app.linea_azul_color);
						canvas.drawLine (app.mapa[i][j].x_act[orientacion] + x1, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
								app.mapa[i][j].x_act[orientacion] + x1, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
								paint_game);
						canvas.drawLine (app.mapa[i][j].x_act[orientacion] + x2, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
								app.mapa[i][j].x_act[orientacion] + x2, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
								paint_game);
					}
					if ( app.mapa[i][j].pieza == 3 ) { //Green
						paint_game.setColor(app.linea_verde_color);
						canvas.drawLine (app.mapa[i][j].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1), app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
											app.mapa[i][j].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1), app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
											paint_game);
					}
					if ( app.mapa[i][j].pieza == 5 ) { //Orange
						paint_game.setColor(app.linea_naranja_color);
						canvas.drawLine (app.mapa[i][j].x_act[orientacion] + x3, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
								app.mapa[i][j].x_act[orientacion] + x3, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
								paint_game);
						canvas.drawLine (app.mapa[i][j].x_act[orientacion] + x4, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
								app.mapa[i][j].x_act[orientacion] + x4, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
								paint_game);
					}
					
				}

				// The shield offset is indexed by pieza minus one, so it expects pieza to be a
				// plain code from 1 upward and not a frame-encoded value.
				if (app.mapa[i][j].escudo) 
					canvas.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[i][j].x_act[orientacion] + app.x_escudo[app.mapa[i][j].pieza - 1], app.mapa[i][j].y_act[orientacion] + app.y_escudo[app.mapa[i][j].pieza - 1], paint_game);
			} // >0 hay pieza
		}// for j
		} // for i
		
		// These are read once, so the arrows use the same cell for their scale centre and for
		// where they are drawn.
		int i_pal0 = MyApplication.i_pal0, j_pal0 = MyApplication.j_pal0;
		// Flechas sobre la gema elegida
		paint_game.setAlpha(190);
		canvas.save();
		// The arrows shrink by up to 12 percent as state_anim reaches 1, around a point near their
		// bottom centre.
		canvas.scale(1.0f - state_anim * 0.12f, 1.0f - state_anim * 0.12f,
					 app.mapa[i_pal0][j_pal0].x_act[orientacion] + flechas.getWidth() / 2.0f,
					 app.mapa[i_pal0][j_pal0].y_act[orientacion] + flechas.getHeight() - app.hsep[orientacion] / 2.0f
					 );
		canvas.drawBitmap(flechas, app.mapa[i_pal0][j_pal0].x_act[orientacion], app.mapa[i_pal0][j_pal0].y_act[orientacion], paint_game);
		paint_game.setAlpha(255);
		canvas.restore();
	}// PintaMapaPalElegido
}
