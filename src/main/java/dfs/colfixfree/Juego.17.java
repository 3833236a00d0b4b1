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
	
    private float  dt_draw;
    
    private volatile float  state_anim;

    private Bitmap flechas;
    
    private int orientacion;
    
    private float sc_x, sc_y;
    
    private int x1,x2,x3,x4;
    
    private Paint paint_game;
	
    private Bitmap pal_select;
	
	/**
	 * Draws the 6x12 board with one cell selected at i_pal0, j_pal0. The cells beside it are
	 * dimmed, boosters and shields go on top, and the selection plate is drawn last.
	 */
	private void PintaMapaPalElegido(Canvas canvas)
    {
		int frame_pieza;
		// Neighbour alpha falls as state_anim grows. For example, state_anim 0.5 gives 180-25 =
		// 155.
		int alpha=(int)(180-50*state_anim);
		for  (int i=0;i<6;i++)
			for (int j=0;j<12;j++)
				{
				frame_pieza=app.mapa[i][j].frame_pieza;
				if (app.mapa[i][j].pieza>0)
				{
				  if  (i==MyApplication.i_pal0 && j==MyApplication.j_pal0)		
				  {
					  // The selected cell shows pal_select in place of its piece bitmap.
					  canvas.drawBitmap(pal_select,app.mapa[i][j].x_act[orientacion],app.mapa[i][j].y_act[orientacion],paint_game);
				  }else
				  {
					  // las piezas vecinas de la seleccionada se atenúan
					  if (i==MyApplication.i_pal0-1 && j==MyApplication.j_pal0 || i==MyApplication.i_pal0+1 && j==MyApplication.j_pal0 || i==MyApplication.i_pal0 && j==MyApplication.j_pal0-1 || i==MyApplication.i_pal0 && j==MyApplication.j_pal0+1) 
						  paint_game.setAlpha(alpha);
					  canvas.drawBitmap(app.pieza_g[app.mapa[i][j].pieza-1].GetFrame(frame_pieza,orientacion),app.mapa[i][j].x_act[orientacion],app.mapa[i][j].y_act[orientacion],paint_game);
					  // Alpha is reset after every piece so the neighbour dimming does not carry
					  // over to the next cell.
					  paint_game.setAlpha(255);
				  }
				  
				  //PINTAR BOOSTER
				  if (app.mapa[i][j].booster!=0)
					{						
					    // The booster squashes and stretches around its centre. A GetBState of 1
					    // gives bstate 0.14, so x scales by 0.86 and y by 1.14.
					    float bstate=0.14f*app.mapa[i][j].GetBState(dt_draw);
					    sc_x=1-bstate;
						sc_y=1+bstate;
											
						// Save and restore keep the booster scale off the lines and shield drawn
						// after it.
						canvas.save();
						canvas.scale(sc_x, sc_y, app.mapa[i][j].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), 
							app.mapa[i][j].y_act[orientacion]+MyApplication.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						// A positive booster picks boosterfig frame booster-1. A negative one
						// picks especialfig frame -(booster+1), so -1 maps to 0 and -2 maps to 1.
						if (app.mapa[i][j].booster>0)                                                                
							canvas.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster-1,orientacion),app.mapa[i][j].x_act[orientacion],app.mapa[i][j].y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
						else
							canvas.drawBitmap(app.especialfig.GetFrame(-(app.mapa[i][j].booster+1),orientacion),app.mapa[i][j].x_act[orientacion],app.mapa[i][j].y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
						paint_game.setAlpha(255);
						canvas.restore();	

						//PINTAR LÍNEAS A LOS LADOS DE LAS BALDOSAS
	                  if (app.mapa[i][j].pieza==1)
	                    {
	                      // Side lines are drawn only on cells that carry a booster. Each line
	                      // runs from hsep above the tile bottom down to the bottom edge.
	                      paint_game.setColor(MyApplication.linea_azul_color);
	                      canvas.drawLine(app.mapa[i][j].x_act[orientacion]+x1,app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i][j].x_act[orientacion]+x1,app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
	                      canvas.drawLine(app.mapa[i][j].x_act[orientacion]+x2,app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i][j].x_act[orientacion]+x2,app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
	                      
	                    }
	                  if (app.mapa[i][j].pieza==3)
	                    {
	                      paint_game.setColor(MyApplication.linea_verde_color);
	                      canvas.drawLine(app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
	                    }
	                  if (app.mapa[i][j].pieza==5)
	                    {
	                      paint_game.setColor(MyApplication.linea_naranja_color);
	                      canvas.drawLine(app.mapa[i][j].x_act[orientacion]+x3,app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i][j].x_act[orientacion]+x3,app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
	                      canvas.drawLine(app.mapa[i][j].x_act[orientacion]+x4,app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],app.mapa[i][j].x_act[orientacion]+x4,app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
	                      
	                    }                     
					}

				  //PINTAR EL ESCUDO ENCIMA de las baldosas				  
				  if  (app.mapa[i][j].escudo) 
					 {                        
						// The shield offsets are indexed by pieza-1. The pieza>0 check above keeps
						// this index from going negative.
						canvas.drawBitmap(app.escudo.GetFrame(0,orientacion),app.mapa[i][j].x_act[orientacion]+MyApplication.x_escudo[app.mapa[i][j].pieza-1],app.mapa[i][j].y_act[orientacion]+MyApplication.y_escudo[app.mapa[i][j].pieza-1],paint_game);
					 }
                }
				}                                                                                              

	  // The plate is drawn after the loop so it sits above every tile of the board.
	  int i=MyApplication.i_pal0;
	  int j=MyApplication.j_pal0;
	  	//PINTO LA PLACA DE LA PIEZA SELECCIONADA  
		  paint_game.setAlpha(190);		  
		  canvas.save();
		  // The plate shrinks as state_anim grows. For example, 0.5 gives a scale of 0.94,
		  // pivoting at the horizontal centre of flechas, hsep/2 above its bottom.
		  float scpal_y=1-0.12f*state_anim;
		  float scpal_x=1-0.12f*state_anim;
		  canvas.scale(scpal_x, scpal_y,app.mapa[i][j].x_act[orientacion]+flechas.getWidth()/2f,app.mapa[i][j].y_act[orientacion]+flechas.getHeight()-MyApplication.hsep[orientacion]/2f);
		  canvas.drawBitmap(flechas,app.mapa[i][j].x_act[orientacion],app.mapa[i][j].y_act[orientacion],paint_game);
		  // Alpha goes back to 255 so the next frame starts fully opaque.
		  paint_game.setAlpha(255);
		  canvas.restore();
	  }
	
	
}
