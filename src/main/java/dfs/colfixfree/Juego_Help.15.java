package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener
{
	
	private MyApplication app;
	private Paint paint_game; 
    private int orientacion;
  
    private int x1;
    private int x2;
    private int x3;
    private int x4;
	private float sc_x;
	private float sc_y;
    
private class GameLoop extends Thread
{
	
	private volatile boolean running;
	private volatile boolean suena_rotura;
	private volatile long millis;
	private volatile float delta_t;
	private volatile float palo_t; 
	private volatile float ft;
	private volatile float time_anim;
	private volatile float time_comb;
	private volatile float time_noen;
	private volatile float time_taladro;
	private volatile float time_asc;
	private volatile float tiempot;
	private volatile int sepb;
	private volatile float x_moving;
	private volatile float y_moving;
	private volatile float time_vent;
	private volatile float time_palanca;
	private volatile int prev_x;
	private volatile float sign_anim;
	private volatile float sign_flip;
	private volatile float time_flip;
	private volatile float time_moto;
	private volatile float time_laser;
	private volatile float time_stars;
	private volatile float time_mana;
	private volatile float time_explosion;
	private volatile float time_help;
	private volatile boolean playing;

	public GameLoop()
	{
		running = true;
		suena_rotura = false;
		sign_anim = 1.0f;
		sign_flip = 1.0f;
		playing = true;
	}

}


	private void PintaMapaPalMoviendo(Canvas canvas) {
		float tipol;
		int idp;
		int ip;
		int pf;
		int xc;
		int xn;
		int yc;
		int yn;
		int j_pal_gor;
		// ox_level drives the swap animation of the piece at (i_pal0, j_pal0). Below 0.33 it is
		// drawn in its own row, scaled 1.0 to 1.33; from 0.33 to 0.66 it is held at 1.33 and drawn
		// after the whole grid; above 0.66 it is drawn in row j_pal1 and shrinks back to 1.0.
		if (app.ox_level<0.33f) {
			j_pal_gor = app.j_pal0; tipol = app.ox_level+1.f;
		}
		else {
			// A value of -1 never matches a row index, so the lifted piece is skipped inside the
			// loop and drawn by the block after it, on top of every cell.
			j_pal_gor = -1; tipol = 1.33f;
			if (app.ox_level>0.99f) {j_pal_gor = app.j_pal1; tipol = 1.f;}
			else if (app.ox_level>0.66f && app.ox_level<=0.99f) {tipol = 1.33f-(app.ox_level-0.66f); j_pal_gor = app.j_pal1;}
		}
		// Rows (d2) run outermost so that the scaled piece, drawn right after its row, covers that
		// row and earlier rows but is covered by later rows.
		for (int d2=0; d2<12; d2++) {
			for (int d1=0; d1<6; d1++) {
				// The origin cell is never drawn as itself. Past 0.66 it shows the contents of
				// (i_pal1, j_pal1) instead, so the two pieces look swapped before the grid data is
				// updated.
				if (d1==app.i_pal0 && d2==app.j_pal0) {
					if (app.ox_level>0.66f) {
						// Las decenas dan el fotograma y las unidades la pieza
						idp = app.mapa[app.i_pal1][app.j_pal1].pieza;
						// Piece codes above 10 hold a frame group in the tens and the piece in the
						// units: 23 gives frame (2<<1)=4 and piece index 23-(20+1)=2. Codes 1 to
						// 10 use frame 0 and index idp-1, so 10 maps to index 9.
						if (idp>10) {pf=((idp/10)<<1); ip=idp-((idp/10)*10+1);}
						else {pf=0; ip=idp-1;}
						// A code of 0 or less is an empty cell, so nothing is drawn for it,
						// including the booster or shield overlay.
						if (idp>0) {
							canvas.drawBitmap(app.pieza_g[ip].GetFrame(pf, orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion], paint_game);
							if (app.mapa[app.i_pal1][app.j_pal1].booster != 0) {
								// The booster icon pulses around its own centre. save/restore
								// limits the sc_x/sc_y scale and the reduced alpha to this overlay
								// only.
								canvas.save();
								canvas.scale(sc_x, sc_y, app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+(app.boosterfig.getWidth(orientacion) >> 1), app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion) >> 1));
								paint_game.setAlpha(170);
								// A positive booster value picks boosterfig frame booster-1, so 1
								// gives frame 0. A negative value picks especialfig frame
								// -(booster+1), so -1 gives frame 0 and -3 gives frame 2.
								if (app.mapa[app.i_pal1][app.j_pal1].booster>0) canvas.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal1][app.j_pal1].booster-1, orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion], paint_game);
								else canvas.drawBitmap(app.especialfig.GetFrame(-(app.mapa[app.i_pal1][app.j_pal1].booster+1), orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion], paint_game);
								// Alpha must go back to 255 before the next bitmap is drawn,
								// because paint_game is shared by every draw call.
								paint_game.setAlpha(255);
								canvas.restore();
								// These checks read the raw pieza value, so they only match codes
								// 1, 3 and 5 exactly. Codes above 10 never get the coloured marker
								// lines.
								if (app.mapa[app.i_pal1][app.j_pal1].pieza==1) {
									paint_game.setColor(app.linea_azul_color);
									xn = app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+x1;
									yn = app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
									// The marks are vertical lines hsep tall that end at the
									// bottom edge of the piece, at offset x1 and offset x2.
									canvas.drawLine(xn, yn-app.hsep[orientacion], xn, yn, paint_game);
									canvas.drawLine(app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+x2, yn-app.hsep[orientacion], app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+x2, yn, paint_game);
								}
								if (app.mapa[app.i_pal1][app.j_pal1].pieza==3) {
									paint_game.setColor(app.linea_verde_color);
									xn = app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion) >> 1);
									yn = app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
									canvas.drawLine(xn, yn-app.hsep[orientacion], xn, yn, paint_game);
								}
								if (app.mapa[app.i_pal1][app.j_pal1].pieza==5) {
									paint_game.setColor(app.linea_naranja_color);
									xn = app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+x3;
									yn = app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
									canvas.drawLine(xn, yn-app.hsep[orientacion], xn, yn, paint_game);
									canvas.drawLine(app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+x4, yn-app.hsep[orientacion], app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+x4, yn, paint_game);
								}
							}
							if (app.mapa[app.i_pal1][app.j_pal1].escudo) {
								// x_escudo and y_escudo are indexed by pieza-1. The shield is only
								// drawn inside the idp>0 branch, but a code above 10 still uses
								// its raw value as the index.
								canvas.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal1][app.j_pal1].pieza-1], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal1][app.j_pal1].pieza-1], paint_game);
							}
						}
					}
					// Skipping here keeps the origin cell from also being drawn by the general
					// branch below.
					continue;
				}
				idp = app.mapa[d1][d2].pieza;
				if (idp>10) {pf=((idp/10)<<1); ip=idp-((idp/10)*10+1);}
				else {pf=0; ip=idp-1;}
				// Past 0.66 the destination cell is skipped, because the origin cell already draws
				// what it holds.
				if (d1!=app.i_pal1 || d2!=app.j_pal1 || app.ox_level<=0.66f) {
					if (idp>0) {
						canvas.drawBitmap(app.pieza_g[ip].GetFrame(pf, orientacion), app.mapa[d1][d2].x_act[orientacion], app.mapa[d1][d2].y_act[orientacion], paint_game);
						if (app.mapa[d1][d2].booster != 0) {
							canvas.save();
							canvas.scale(sc_x, sc_y, app.mapa[d1][d2].x_act[orientacion]+(app.boosterfig.getWidth(orientacion) >> 1), app.mapa[d1][d2].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion) >> 1));
							paint_game.setAlpha(170);
							if (app.mapa[d1][d2].booster>0) canvas.drawBitmap(app.boosterfig.GetFrame(app.mapa[d1][d2].booster-1, orientacion), app.mapa[d1][d2].x_act[orientacion], app.mapa[d1][d2].y_act[orientacion]+app.y_booster[orientacion], paint_game);
							else canvas.drawBitmap(app.especialfig.GetFrame(-(app.mapa[d1][d2].booster+1), orientacion), app.mapa[d1][d2].x_act[orientacion], app.mapa[d1][d2].y_act[orientacion]+app.y_booster[orientacion], paint_game);
							paint_game.setAlpha(255);
							canvas.restore();
							if (app.mapa[d1][d2].pieza==1) {
								paint_game.setColor(app.linea_azul_color);
								xn = app.mapa[d1][d2].x_act[orientacion]+x1;
								yn = app.mapa[d1][d2].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
								canvas.drawLine(xn, yn-app.hsep[orientacion], xn, yn, paint_game);
								canvas.drawLine(app.mapa[d1][d2].x_act[orientacion]+x2, yn-app.hsep[orientacion], app.mapa[d1][d2].x_act[orientacion]+x2, yn, paint_game);
							}
							if (app.mapa[d1][d2].pieza==3) {
								paint_game.setColor(app.linea_verde_color);
								xn = app.mapa[d1][d2].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion) >> 1);
								yn = app.mapa[d1][d2].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
								canvas.drawLine(xn, yn-app.hsep[orientacion], xn, yn, paint_game);
							}
							if (app.mapa[d1][d2].pieza==5) {
								paint_game.setColor(app.linea_naranja_color);
								xn = app.mapa[d1][d2].x_act[orientacion]+x3;
								yn = app.mapa[d1][d2].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
								canvas.drawLine(xn, yn-app.hsep[orientacion], xn, yn, paint_game);
								canvas.drawLine(app.mapa[d1][d2].x_act[orientacion]+x4, yn-app.hsep[orientacion], app.mapa[d1][d2].x_act[orientacion]+x4, yn, paint_game);
							}
						}
						if (app.mapa[d1][d2].escudo) {
							canvas.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[d1][d2].x_act[orientacion]+app.x_escudo[app.mapa[d1][d2].pieza-1], app.mapa[d1][d2].y_act[orientacion]+app.y_escudo[app.mapa[d1][d2].pieza-1], paint_game);
						}
					}
				}
			}
			// When this row is the one chosen for the moving piece, the piece is drawn now, after
			// the row's cells, so it sits above them.
			if (d2==j_pal_gor) {
				idp = app.mapa[app.i_pal0][app.j_pal0].pieza;
				if (idp>10) {pf=((idp/10)<<1); ip=idp-((idp/10)*10+1);}
				else {pf=0; ip=idp-1;}
				if (idp>0) {
					canvas.save();
					// The pivot is half a cell width across and 1.5 cell heights above the cell's
					// top, so the piece grows upward and outward from that point.
					canvas.scale(tipol, tipol, app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.wsep[orientacion]/2.f), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]-1.5f*app.hsep[orientacion]);
					canvas.drawBitmap(app.pieza_g[ip].GetFrame(pf, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion], paint_game);
					if (app.mapa[app.i_pal0][app.j_pal0].booster != 0) {
						// This nested save keeps the booster pulse inside the tipol scale, so the
						// icon grows with its piece.
						canvas.save();
						canvas.scale(sc_x, sc_y, app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.boosterfig.getWidth(orientacion) >> 1), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion) >> 1));
						paint_game.setAlpha(170);
						if (app.mapa[app.i_pal0][app.j_pal0].booster>0) canvas.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal0][app.j_pal0].booster-1, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						else canvas.drawBitmap(app.especialfig.GetFrame(-(app.mapa[app.i_pal0][app.j_pal0].booster+1), orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						paint_game.setAlpha(255);
						canvas.restore();
						if (app.mapa[app.i_pal0][app.j_pal0].pieza==1) {
							paint_game.setColor(app.linea_azul_color);
							xc = app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x1;
							yc = app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
							canvas.drawLine(xc, yc-app.hsep[orientacion], xc, yc, paint_game);
							canvas.drawLine(app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x2, yc-app.hsep[orientacion], app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x2, yc, paint_game);
						}
						if (app.mapa[app.i_pal0][app.j_pal0].pieza==3) {
							paint_game.setColor(app.linea_verde_color);
							xc = app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion) >> 1);
							yc = app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
							canvas.drawLine(xc, yc-app.hsep[orientacion], xc, yc, paint_game);
						}
						if (app.mapa[app.i_pal0][app.j_pal0].pieza==5) {
							paint_game.setColor(app.linea_naranja_color);
							xc = app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x3;
							yc = app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
							canvas.drawLine(xc, yc-app.hsep[orientacion], xc, yc, paint_game);
							canvas.drawLine(app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x4, yc-app.hsep[orientacion], app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x4, yc, paint_game);
						}
					}
					if (app.mapa[app.i_pal0][app.j_pal0].escudo) {
						canvas.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], paint_game);
					}
				}
				// This restore pairs with the save before the tipol scale. It runs even when idp
				// is 0, and that case also skips the save, so the save and restore calls do not
				// match then.
				canvas.restore();
			}
		} // Fin del bucle que pinta toda la matriz
		// This branch only runs while ox_level is in (0.33, 0.66], with tipol at 1.33.
		if (j_pal_gor==-1) {
			// Con j_pal_gor a -1 la pieza movida se pinta encima de toda la matriz
			idp = app.mapa[app.i_pal0][app.j_pal0].pieza;
			if (idp>10) {pf=((idp/10)<<1); ip=idp-((idp/10)*10+1);}
			else {pf=0; ip=idp-1;}
			if (idp>0) {
				canvas.save();
				canvas.scale(tipol, tipol, app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.wsep[orientacion]/2.f), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]-1.5f*app.hsep[orientacion]);
				canvas.drawBitmap(app.pieza_g[ip].GetFrame(pf, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion], paint_game);
				if (app.mapa[app.i_pal0][app.j_pal0].booster != 0) {
					canvas.save();
					canvas.scale(sc_x, sc_y, app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.boosterfig.getWidth(orientacion) >> 1), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion) >> 1));
					paint_game.setAlpha(170);
					if (app.mapa[app.i_pal0][app.j_pal0].booster>0) canvas.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal0][app.j_pal0].booster-1, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
					else canvas.drawBitmap(app.especialfig.GetFrame(-(app.mapa[app.i_pal0][app.j_pal0].booster+1), orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
					paint_game.setAlpha(255);
					canvas.restore();
					if (app.mapa[app.i_pal0][app.j_pal0].pieza==1) {
						paint_game.setColor(app.linea_azul_color);
						xc = app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x1;
						yc = app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
						canvas.drawLine(xc, yc-app.hsep[orientacion], xc, yc, paint_game);
						canvas.drawLine(app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x2, yc-app.hsep[orientacion], app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x2, yc, paint_game);
					}
					if (app.mapa[app.i_pal0][app.j_pal0].pieza==3) {
						paint_game.setColor(app.linea_verde_color);
						xc = app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion) >> 1);
						yc = app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
						canvas.drawLine(xc, yc-app.hsep[orientacion], xc, yc, paint_game);
					}
					if (app.mapa[app.i_pal0][app.j_pal0].pieza==5) {
						paint_game.setColor(app.linea_naranja_color);
						xc = app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x3;
						yc = app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion);
						canvas.drawLine(xc, yc-app.hsep[orientacion], xc, yc, paint_game);
						canvas.drawLine(app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x4, yc-app.hsep[orientacion], app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+x4, yc, paint_game);
					}
				}
				if (app.mapa[app.i_pal0][app.j_pal0].escudo) {
					canvas.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], paint_game);
				}
			}
			// This restore pairs with the save above and has the same imbalance when the piece
			// code is 0 or less.
			canvas.restore();
		}
	}
	
	/**
	 * The gesture and touch callbacks all return false or do nothing, so this screen does not
	 * consume any input.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

}
