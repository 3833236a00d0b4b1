package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.Random;

/**
 * Full-screen game activity; this part draws the step-by-step help overlay, with the pet, an
 * optional highlighted object and a text box.
 */
public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

	// GRÁFICOS:
	private Paint paint_game;		// Utilidades de dibujo.
	// Tamaño de pantalla
	private float scrw,scrh;

	// Gráficos de la mascota:
	private Bitmap cuerpo_mascota;  // El cuerpo de la mascota.
	private Animacion ojos_mascota;  // Los ojos de la mascota.
	private int cont_fr,f_ojos;	// Contadores para el manejo de la animación de la mascota.
	private int orientacion;	// Orientación de la representación gráfica de la mascota.
	private Random RandGame;	// Random para operaciones ajenas a la semilla.
	private int x_mascota,y_mascota;	// Coordenadas de la mascota en pantalla.

	// Objetos para la ayuda:
	private Bitmap[] objetos_ayuda;
	private int[] x_objeto_ayuda,y_objeto_ayuda,ind_objeto_ayuda;
	private String[] texto_ayuda;
	private int x_texto_ayuda,y_texto_ayuda,w_texto_ayuda,h_texto_ayuda;
	private boolean puede_mover;

	private Resources res;
	private float factor_x,factor_y;
	private float txt_objetivos, txsz;
	private MyApplication app;
	private int x_panel,y_panel,h_panel;

	/**
	 * Called once per frame with the current help step; 0 or negative draws nothing, but the eye
	 * animation counters still advance.
	 */
	private void pintaAyudaenJuego(int ayuda,Canvas canvas) {

		// Selección de los ojos de la mascota y configuración de la ayuda:
		if (f_ojos!=5)
			if (RandGame.nextInt(1000)>995)
				f_ojos=5;
			else
				;
		else {
			// The blink (frame 5) lasts three calls: cont_fr counts 1, 2, 3, then resets to 0 and
			// the eyes return to frame 0.
			cont_fr++;
			if (cont_fr==3) {
				cont_fr=0;
				f_ojos=0;
			}
			else
				;
		}
		// Each case picks the text lines and the eye frame for one help step. Steps that never
		// assign texto_ayuda keep the previous step's lines, and steps that skip the position
		// setup keep the previous box and pet position.
		switch (ayuda) {

			//INICIO
			case 1:


				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_1);

				// Unless blinking, the eyes take frame 2 when orientacion is 0 and frame 0
				// otherwise.
				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				break;

			case 2:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_2);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],(float)this.x_objeto_ayuda[1],(float)this.y_objeto_ayuda[1],this.paint_game);
				break;


			case 3:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_3);
				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],(float)this.x_objeto_ayuda[1],(float)this.y_objeto_ayuda[1],this.paint_game);
				break;

			case 4:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_4);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],(float)this.x_objeto_ayuda[1],(float)this.y_objeto_ayuda[1],this.paint_game);
				break;
			case 5:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_5);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],(float)this.x_objeto_ayuda[1],(float)this.y_objeto_ayuda[1],this.paint_game);
				break;

			case 6:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_6);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],(float)this.x_objeto_ayuda[1],(float)this.y_objeto_ayuda[1],this.paint_game);
				break;


			case 7:
				// From this step on the player is allowed to move; nothing here sets puede_mover
				// back to false.
				puede_mover=true;
				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_7);
				if (f_ojos!=5)
					f_ojos=1;
				break;

			case 8:


				// Setting paso_ay to 0 ends the help sequence. This call still draws the panel
				// with the texts left over from the step before.
				app.paso_ay=0;

				break;

			case 9:

				// Replaces the text with a single blank line, so an empty box and the pet are
				// still drawn.
				this.texto_ayuda=new String[1];
				this.texto_ayuda[0]=" ";

				break;


			//NIVEL 1
			case 10:

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;

				this.texto_ayuda = res.getStringArray(R.array.textos_ay1_0);

				this.x_mascota=(int)(scrw*2/3);
				// Places the pet relative to the bottom panel. For example, with scrh 1280,
				// y_panel 1100 and h_panel 100 this gives 1280 - 1200/2.5 = 800.
				this.y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
				// Dimension values are multiplied by factor_x and factor_y so the box scales with
				// the screen.
				this.x_texto_ayuda = (int)(res.getDimension(R.dimen.x_texto_ay0) * this.factor_x);
				this.y_texto_ayuda = (int)(res.getDimension(R.dimen.y_texto_ay0) * this.factor_y);
				this.w_texto_ayuda = (int)(res.getDimension(R.dimen.w_texto_ay0) * this.factor_x);
				this.h_texto_ayuda = (int)(res.getDimension(R.dimen.h_texto_ay0) * this.factor_y);
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[0]],(float)this.x_objeto_ayuda[0],(float)this.y_objeto_ayuda[0],this.paint_game);
				break;

			case 11:
			{

				this.puede_mover=true;
				if (f_ojos!=5)
					f_ojos=0;
				this.texto_ayuda = res.getStringArray(R.array.textos_ay1_1);

				// Appends the energy value of booster 0 to the last line of the array.
				// getStringArray is called again on every frame, so the number is appended to a
				// fresh copy each time and does not pile up.
				texto_ayuda[this.texto_ayuda.length-1]=texto_ayuda[this.texto_ayuda.length-1]+String.valueOf(app.energia_booster[0]);

				// Moves the box onto the panel at half height. w_texto_ayuda keeps whatever width
				// the previous step set.
				this.x_texto_ayuda = this.x_panel;
				this.y_texto_ayuda = this.y_panel;
				this.h_texto_ayuda = (int)(res.getDimension(R.dimen.h_texto_ay0) * this.factor_y)/2;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],(float)this.x_objeto_ayuda[1],(float)this.y_objeto_ayuda[1],this.paint_game);
			}
			break;

			case 12:

				puede_mover=true;
				if (f_ojos!=5)
					f_ojos=1;
				this.texto_ayuda = res.getStringArray(R.array.textos_ay1_2);
				break;

			case 13:
				app.paso_ay=0;
				break;

			case 14:

				this.texto_ayuda=new String[1];
				this.texto_ayuda[0]=" ";
				break;


			//NIVEL 3
			case 15:
			{

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;

				this.texto_ayuda = res.getStringArray(R.array.textos_ay3_0);

				// Same as step 11, using booster 2.
				this.texto_ayuda[this.texto_ayuda.length-1]=texto_ayuda[this.texto_ayuda.length-1]+String.valueOf(app.energia_booster[2]);
				this.x_mascota=(int)(scrw*2/3);
				this.y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
				this.x_texto_ayuda = (int)(res.getDimension(R.dimen.x_texto_ay0) * this.factor_x);
				this.y_texto_ayuda = (int)(res.getDimension(R.dimen.y_texto_ay0) * this.factor_y);
				this.w_texto_ayuda = (int)(res.getDimension(R.dimen.w_texto_ay0) * this.factor_x);
				this.h_texto_ayuda = (int)(res.getDimension(R.dimen.h_texto_ay0) * this.factor_y);
				break;
			}
			case 16:
				app.paso_ay=0;
				break;
			case 17:

				this.texto_ayuda=new String[1];
				this.texto_ayuda[0]=" ";
				break;


			//NIVEL 12
			case 18:
				puede_mover=true;
				this.texto_ayuda = res.getStringArray(R.array.textos_ay12_1);
				break;

			case 19:
				app.paso_ay=0;
				break;

			//NIVEL 14
			case 20:

				this.texto_ayuda = res.getStringArray(R.array.textos_ay14_1);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				this.x_mascota=(int)(scrw*2/3);
				this.y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
				this.x_texto_ayuda = (int)(res.getDimension(R.dimen.x_texto_ay0) * this.factor_x);
				this.y_texto_ayuda = (int)(res.getDimension(R.dimen.y_texto_ay0) * this.factor_y);
				this.w_texto_ayuda = (int)(res.getDimension(R.dimen.w_texto_ay0) * this.factor_x);
				this.h_texto_ayuda = (int)(res.getDimension(R.dimen.h_texto_ay0) * this.factor_y);
				break;

			case 21:

				this.texto_ayuda = res.getStringArray(R.array.textos_ay14_2);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				this.x_mascota=(int)(scrw*2/3);
				this.y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
				this.x_texto_ayuda = (int)(res.getDimension(R.dimen.x_texto_ay0) * this.factor_x);
				this.y_texto_ayuda = (int)(res.getDimension(R.dimen.y_texto_ay0) * this.factor_y);
				this.w_texto_ayuda = (int)(res.getDimension(R.dimen.w_texto_ay0) * this.factor_x);
				this.h_texto_ayuda = (int)(res.getDimension(R.dimen.h_texto_ay0) * this.factor_y);
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[0]],(float)this.x_objeto_ayuda[0],(float)this.y_objeto_ayuda[0],this.paint_game);
				break;

			case 22:
				this.puede_mover=true;
				if (f_ojos!=5)
					f_ojos=1;
				this.texto_ayuda = res.getStringArray(R.array.textos_ay0_7);
				break;

			case 23:
				app.paso_ay=0;
				break;



			//NIVEL 15
			case 24:

				this.texto_ayuda = res.getStringArray(R.array.textos_ay15_1);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;

				this.x_mascota=(int)(scrw*2/3);
				this.y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
				this.x_texto_ayuda = (int)(res.getDimension(R.dimen.x_texto_ay0) * this.factor_x);
				this.y_texto_ayuda = (int)(res.getDimension(R.dimen.y_texto_ay0) * this.factor_y);
				this.w_texto_ayuda = (int)(res.getDimension(R.dimen.w_texto_ay0) * this.factor_x);
				this.h_texto_ayuda = (int)(res.getDimension(R.dimen.h_texto_ay0) * this.factor_y);
				break;

			case 25:

				this.texto_ayuda = res.getStringArray(R.array.textos_ay15_2);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				this.x_mascota=(int)(scrw*2/3);
				this.y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
				this.x_texto_ayuda = (int)(res.getDimension(R.dimen.x_texto_ay0) * this.factor_x);
				this.y_texto_ayuda = (int)(res.getDimension(R.dimen.y_texto_ay0) * this.factor_y);
				this.w_texto_ayuda = (int)(res.getDimension(R.dimen.w_texto_ay0) * this.factor_x);
				this.h_texto_ayuda = (int)(res.getDimension(R.dimen.h_texto_ay0) * this.factor_y);
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[0]],(float)this.x_objeto_ayuda[0],(float)this.y_objeto_ayuda[0],this.paint_game);
				break;

			case 26:
				this.puede_mover=true;
				if (f_ojos!=5)
					f_ojos=1;
				this.texto_ayuda = res.getStringArray(R.array.textos_ay0_7);
				break;

			case 27:
				app.paso_ay=0;
				break;

		}


		//Mostrar el panel de ayuda si procede.
		if (ayuda>0) {

			// Ventana de texto:
			this.paint_game.setColor(Color.WHITE);
			// Draws a translucent white fill first, then a 4-pixel black border. The paint is
			// restored afterwards (alpha 255, width 1, FILL) because it is shared with other
			// drawing.
			this.paint_game.setAlpha(180);
			canvas.drawRect(this.x_texto_ayuda,this.y_texto_ayuda,this.x_texto_ayuda+this.w_texto_ayuda,this.y_texto_ayuda+this.h_texto_ayuda,this.paint_game);
			this.paint_game.setAlpha(255);
			this.paint_game.setColor(Color.BLACK);
			this.paint_game.setStyle(Paint.Style.STROKE);
			this.paint_game.setStrokeWidth(4);
			canvas.drawRect(this.x_texto_ayuda,this.y_texto_ayuda,this.x_texto_ayuda+this.w_texto_ayuda,this.y_texto_ayuda+this.h_texto_ayuda,this.paint_game);
			this.paint_game.setStrokeWidth(1);
			this.paint_game.setStyle(Paint.Style.FILL);

			// Mascota:
			canvas.drawBitmap(this.ojos_mascota.GetFrame(f_ojos,this.orientacion),(float)((double)this.x_mascota+((double)this.cuerpo_mascota.getWidth()*3.4/100)),(float)((double)this.y_mascota-((double)this.cuerpo_mascota.getHeight()*2.34/100)),this.paint_game);
			canvas.drawBitmap(this.cuerpo_mascota,(float)this.x_mascota,(float)this.y_mascota,this.paint_game);
			canvas.drawBitmap(this.ojos_mascota.GetFrame(f_ojos,this.orientacion),(float)(this.x_mascota+this.cuerpo_mascota.getWidth()*41/100),(float)((double)this.y_mascota+((double)this.cuerpo_mascota.getHeight()*2.34/100)),this.paint_game);

			// Texto:
			this.paint_game.setTextSize(txt_objetivos);
			this.paint_game.setFakeBoldText(true);
			// Each line goes one text-size step lower. The left margin is width/30, so a 600 px
			// wide box gets a 20 px margin.
			for (int i=0;i<this.texto_ayuda.length;i++)
				canvas.drawText(this.texto_ayuda[i],this.x_texto_ayuda+(this.w_texto_ayuda/30),this.y_texto_ayuda+(this.txsz*(i+1)),this.paint_game);
			this.paint_game.setFakeBoldText(false);
		}
	}
}
