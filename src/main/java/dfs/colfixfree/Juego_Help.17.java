package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener 
{
	private MyApplication app;
	
	//GUI
	private SurfaceView surface;
	
	private boolean saliendo = false;
	private int orientacion;
	
	private class GameLoop extends Thread
	{
		private volatile boolean running = true;
		private volatile boolean playing = true;

		/**
		 * Clearing the flag ends the loop at its next check; interrupt only wakes a blocked wait.
		 */
		public void safeStop() 
		{
			running = false;
			interrupt();
		}

		//Para la pieza, marca la salida y avisa del triunfo del jugador
		private void ventana_ganar()
		{
			app.pieza_actual.cayendo = false;
			saliendo = true;
		
			onPulsa(1,0f,0f);
			pause();
		}
		
		public void jugar()
		{
			playing = true;
		}

		public void pause()
		{
			playing = false;
		}		
	}
	
	//Thread que se encarga del dibujado.
	private class J_paint extends Thread{
		//timing info
		private volatile long millis = System.currentTimeMillis();
		private volatile float delta_t;
		private float angle = 0;
			
		private volatile boolean running = true; //flag del bucle
		
		public void safeStop() 
		{
			running = false;
			interrupt();
		}

		@Override
		public void run()
		{
			while(running)
			{
				//delta de tiempo
				delta_t = System.currentTimeMillis() - millis;
				millis = System.currentTimeMillis();
				
				//Angulo del girito
				if(delta_t < 100) angle += delta_t/5;
	
				Canvas canvas = null;
				try{	
					canvas = surface.getHolder().lockCanvas();
					// lockCanvas gives null when the surface is not ready; the loop then retries
					// at once without drawing.
					if (canvas == null)
						continue;
					
					float w = app.GEngine.w_actual;
					float h = app.GEngine.h_actual;
						
					//instancia del pincel
					Paint p = new Paint();
	
					//Limpiamos pantalla
					canvas.drawColor(Color.BLACK);
					
					//Achatamos un poco en horizontal
					canvas.scale(0.75f, 1f, w/2, h/2);
										
					p.setStyle(Paint.Style.FILL_AND_STROKE);
					//Radio segun la orientacion
					float r;
					// Radius uses width when orientacion is 0 and height otherwise; with w 480 it
					// is 160.
					if(orientacion == 0)
						r = w/3;
					else
						r = h/3;
					p.setColor(0x80c1272d);
					canvas.drawCircle(w/2, h/2, r, p);
					p.setColor(0xffc1272d);
					// The inner disc at 98% of the radius leaves the translucent outer one showing
					// as a thin rim.
					canvas.drawCircle(w/2, h/2, (float)((double)r*0.98), p);
					p.setColor(0x70000000);
					canvas.drawCircle(w/2, h/2, r/2, p);
					p.setColor(Color.BLACK);
					canvas.drawCircle(w/2, h/2, (float)((double)(r/2)*0.98), p);
	
					 //Usando el Canvas para pivotar en grados
					canvas.rotate(angle, w/2, h/2);
					
					//Punto con degradado que gira
					p.setShader(new RadialGradient(w/2, h/2 - 3*r/4, r/8, 0xc0ffffff, 0xffffff, Shader.TileMode.MIRROR));
					canvas.drawCircle(w/2,  h/2 - 3*r/4, r/8, p);
					// The shader is cleared so the following solid colour takes effect.
					p.setShader(null);
					p.setColor(0xc0ffffff);
					canvas.drawCircle(w/2,  h/2 - 3*r/4, (float)((double)(r/8)*0.65), p);					
				}
				finally{	
					// The canvas is posted only when lockCanvas returned one; the continue on a
					// null canvas still passes through here, so nothing is unlocked that was never
					// locked.
					if(canvas != null)
						surface.getHolder().unlockCanvasAndPost(canvas);
				}
			}
		}
	}	//--------------------------------------------------------------------------------
		
	//Handlear inicializacion
	
	private class J_ini extends Thread{
		boolean acabo = false;
	}	
}
