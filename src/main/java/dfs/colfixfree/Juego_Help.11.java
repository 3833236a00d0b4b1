package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego_Help extends Activity
        implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

    private MyApplication app;

    private float sc_x, sc_y;

    private Paint paint_game;


	private int orientacion;

	private int x1,x2,x3,x4;

    private void PintaMapaOxidando(Canvas canvas)
	{
		float alpha_aux;
		int   alpha;
		int   frame;
		
		alpha_aux=app.pieza_g[0].length()*app.ox_level;
		frame    =(int)alpha_aux;
		// The fractional part of ox_level times the frame count becomes the cross-fade alpha. For
		// example, with 8 frames and ox_level 0.3, alpha_aux is 2.4, so frame is 2 and alpha is
		// 102.
		alpha    =(int)(255*(alpha_aux-frame));
		
		// When ox_level reaches 1, frame equals length(). The clamp keeps it from going past that,
		// and then the blend step below is skipped.
		if (frame>app.pieza_g[0].length()) frame=app.pieza_g[0].length();
		for (int i=0;i<6;i++) 
		for (int j=0;j<12;j++) 
		{
			if (app.mapa[i][j].pieza>0)
			{
				if ((i==app.i_ox)&&(j==app.j_ox)) 
				{
					canvas.drawBitmap(app.pieza_g[app.mapa[i][j].pieza-1].GetFrame(frame, orientacion),
							          app.mapa[i][j].x_act[orientacion],
							          app.mapa[i][j].y_act[orientacion],paint_game);		
					// The next frame is blended in only while one exists, so GetFrame is never
					// asked for frame length()+1.
					if (frame<app.pieza_g[0].length())
					{
						paint_game.setAlpha(alpha);
						canvas.drawBitmap(app.pieza_g[app.mapa[i][j].pieza-1].GetFrame(frame+1, orientacion),
								          app.mapa[i][j].x_act[orientacion],
								          app.mapa[i][j].y_act[orientacion],paint_game);							
					}
					// Alpha is reset before continue because paint_game is shared by every draw
					// that follows.
					paint_game.setAlpha(255);
					// The oxidizing piece gets no booster or shield overlay
					continue;
				}
				else
				{
    				int   pieza_aux;
    			    int   g_clear;
    			    
    			    pieza_aux=app.mapa[i][j].pieza;
    			      
    			    // A code above 10 packs a tens digit that selects the clear frame as tens*2,
    			    // plus a piece index. For example, 23 gives g_clear 4 and index 23-(20+1)=2.
    			    if (app.mapa[i][j].pieza>10) 
    			    {
    			       g_clear   =(app.mapa[i][j].pieza/10)*2;            
    			       pieza_aux =app.mapa[i][j].pieza-((app.mapa[i][j].pieza/10)*10+1);
    			    }  
    			    else
    			    {
    			       g_clear   =0;    			       
    			       pieza_aux =app.mapa[i][j].pieza-1;
    			    }
    			      
    				canvas.drawBitmap(app.pieza_g[pieza_aux].GetFrame(g_clear, orientacion),
    						          app.mapa[i][j].x_act[orientacion],
   						              app.mapa[i][j].y_act[orientacion],paint_game);
				}
				if (app.mapa[i][j].booster!=0)
				{
					// Dibujamos el cuadrado 
					canvas.save();
					// The scale is centred on the booster bitmap's middle so that sc_x and sc_y
					// grow it in place. save and restore keep the scale off later cells.
					canvas.scale(sc_x, sc_y, app.mapa[i][j].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1),
							app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
					paint_game.setAlpha(170);
					// A positive booster picks boosterfig frame booster-1. A negative one picks
					// especialfig frame -(booster+1), so -1 maps to frame 0.
					if (app.mapa[i][j].booster>0)
								canvas.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster-1, orientacion),
										          app.mapa[i][j].x_act[orientacion],
								                  app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion],paint_game);
							else
								canvas.drawBitmap(app.especialfig.GetFrame(-(app.mapa[i][j].booster+1), orientacion),
								                  app.mapa[i][j].x_act[orientacion],
								                  app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion],paint_game);
					paint_game.setAlpha(255);
					canvas.restore();
					// These marker lines are drawn only on cells that carry a booster. They run up
					// from the bottom edge by hsep.
					if (app.mapa[i][j].pieza==1) 
					{
						paint_game.setColor(app.linea_azul_color);
						canvas.drawLine(app.mapa[i][j].x_act[orientacion]+x1, app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
						                app.mapa[i][j].x_act[orientacion]+x1, app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),
					                    paint_game);
						canvas.drawLine(app.mapa[i][j].x_act[orientacion]+x2, app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
						                app.mapa[i][j].x_act[orientacion]+x2, app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),
						                paint_game);						                
					}
					if (app.mapa[i][j].pieza==3) 
					{
						paint_game.setColor(app.linea_verde_color);
						canvas.drawLine(app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1), app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
								        app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1), app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),
								        paint_game);
					}
					if (app.mapa[i][j].pieza==5) 
					{
						paint_game.setColor(app.linea_naranja_color);
						canvas.drawLine(app.mapa[i][j].x_act[orientacion]+x3, app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
										app.mapa[i][j].x_act[orientacion]+x3, app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),
								        paint_game);
						canvas.drawLine(app.mapa[i][j].x_act[orientacion]+x4, app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
										app.mapa[i][j].x_act[orientacion]+x4, app.mapa[i][j].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),
								        paint_game);						
	
					}
				}
				// The shield offset is indexed by pieza-1. This assumes pieza is at most the
				// length of x_escudo and y_escudo here.
				if (app.mapa[i][j].escudo)
		    	{
					canvas.drawBitmap(app.escudo.GetFrame(0, orientacion),
							          app.mapa[i][j].x_act[orientacion]+app.x_escudo[app.mapa[i][j].pieza-1],
							          app.mapa[i][j].y_act[orientacion]+app.y_escudo[app.mapa[i][j].pieza-1],paint_game);																				
		    	}
			}
		} 
	}

}
