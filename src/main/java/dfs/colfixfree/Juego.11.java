package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.Random;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener{
	
	private boolean pinta_ya_ay;
	private MyApplication app;
	private int orientacion;
	private Bitmap objetos_ayuda[];
	private Efecto ef_ayuda[];
	private Efecto efecto_flis;
	private int x_objeto_ayuda[];
	private int y_objeto_ayuda[];
	private int y_panel;
	private int h_panel;
	private int y_mascota;
	private int x_texto_ayuda;
	private int w_texto_ayuda;
	private int x_boton_si;
	private Random RandGame;
	private float scrh;
	private float time_ay;
	private int frame_ay;
	private int f_ojos = 0;
	private int cont_fr;
	
	/**
	 * Advances the helper animation by one frame for the given help mode; tiempo is the elapsed
	 * time added to time_ay and compared against 1200. Modes not listed fall through to default
	 * and leave all positions unchanged.
	 */
	private void Efectos_Ayudante(int modo, float tiempo){	
		
		int tempo;
		
		if (f_ojos!=5){//si no esta cerrando los ojos
				// nextInt(1000) returns 0..999, so only 996..999 pass: a 4 in 1000 chance per call
				// to start a blink.
				if (RandGame.nextInt(1000)>995){
					f_ojos=5;//cierra los ojos
				}
		}else{//si esta cerrando los ojos
			cont_fr++;//sube el contador
			// A blink lasts three calls; cont_fr counts only while f_ojos is 5, and both reset
			// together.
			if (cont_fr==3){//si lleva 3
				cont_fr=0;//vuelve a 0 (a ojos abiertos)
				f_ojos=0;
			}
		}
				
		switch(modo){
			
			
		case 0://ayudante aparece por encima
			// The mode's eye frame is set only when not blinking, so the blink set above is never
			// cut short.
			if (f_ojos!=5){
				f_ojos=1;	
			}
			tempo=efecto_flis.Aplica(tiempo);
			// ef_ayuda[3] is advanced even before efecto_flis finishes, keeping the text x in step
			// with the panel.
			ef_ayuda[3].Aplica(tiempo);//aplica igualmente flis_cartel por si tiene movimiento de mantequilla
			// A return of 1 marks the step where the help content starts being drawn; pinta_ya_ay
			// is only set here, never cleared.
			if (tempo==1){//presenta el reclamo 
				pinta_ya_ay=true;
			}
			y_panel=efecto_flis.y;
			y_objeto_ayuda[0]=y_panel+h_panel/16;
			y_objeto_ayuda[1]=y_panel+h_panel/2;
			// Example: if y_objeto_ayuda[0] is 40 and objetos_ayuda[1] is 30 high, object 2 sits
			// at 70.
			y_objeto_ayuda[2]=y_objeto_ayuda[0]+objetos_ayuda[1].getHeight();
			y_objeto_ayuda[3]=y_objeto_ayuda[1]+objetos_ayuda[2].getHeight()/6; 
			y_objeto_ayuda[4]=y_objeto_ayuda[0];
			y_objeto_ayuda[5]=(int)(y_objeto_ayuda[1]-app.hsep[orientacion]);//parte alta de los huecos
			y_objeto_ayuda[6]=(int)(y_objeto_ayuda[1]+app.hsep[orientacion]*4);
			y_objeto_ayuda[7]=y_objeto_ayuda[6];
			y_objeto_ayuda[8]=y_objeto_ayuda[5];
			y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
			x_texto_ayuda=ef_ayuda[3].x;
			// The yes button ends at 19/20 of the text width, right-aligned by its own frame
			// width.
			x_boton_si=x_texto_ayuda+w_texto_ayuda*19/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
			// The object animations only run once the panel effect returns -1.
			if (tempo==-1){
				ef_ayuda[0].Aplica(tiempo);
				tempo=ef_ayuda[1].Aplica(tiempo);
				ef_ayuda[2].Aplica(tiempo);
				int tempo4=ef_ayuda[4].Aplica(tiempo);
				x_objeto_ayuda[2]=ef_ayuda[0].x;//la goma esta alineada con la pieza
				y_objeto_ayuda[3]=ef_ayuda[1].y;//la c de coger
				x_objeto_ayuda[4]=ef_ayuda[2].x;//el palo esta alineado con la pieza
				y_objeto_ayuda[5]=ef_ayuda[4].y;//el h de escribir
				y_objeto_ayuda[8]=y_objeto_ayuda[5];//el h de borrar se coloca en su sitio tipo 1
				// A -1 from ef_ayuda[1] means its run ended; reset restarts it.
				if(tempo==-1){
					ef_ayuda[1].reset();//detiene la animacion de la c
				}
				if (tempo4==-1){//el h de escribir pulsando hold
					// Holds frame 8 for 1200 time units, then restarts the ef_ayuda[4] animation
					// from frame 0.
					time_ay +=tiempo;
					frame_ay=8;
					if (time_ay >=1200){
						ef_ayuda[4].reset();
						time_ay =0;
						frame_ay =0;
					}
				}
			}
			break;
		case 2://ayudante aparece desde una de las bocas
			if (f_ojos!=5){
				f_ojos=1;
			}
			tempo=efecto_flis.Aplica(tiempo);
			ef_ayuda[1].Aplica(tiempo);
			if (tempo==1){//presenta el reclamo 
				pinta_ya_ay=true;
			}
			y_panel=efecto_flis.y;
			y_objeto_ayuda[0]=(int)(y_panel+h_panel/2-app.hsep[orientacion]);
			y_objeto_ayuda[1]=(int)(y_objeto_ayuda[0]+app.pieza_g[0].getHeight(orientacion)-app.palo[0].getHeight(orientacion)/5);//el palo en esta posicion se ve desde la posicion 1
			y_objeto_ayuda[2]=(int)(y_objeto_ayuda[0]+app.hsep[orientacion]*4);//parte baja de los huecos
			y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
			x_texto_ayuda=ef_ayuda[1].x;
			x_boton_si=x_texto_ayuda+w_texto_ayuda*19/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
			if (tempo==-1){
				tempo=ef_ayuda[0].Aplica(tiempo);
				x_objeto_ayuda[1]=ef_ayuda[0].x;
				y_objeto_ayuda[1]=ef_ayuda[0].y;//el palo se ve debajo de la pieza 0
				if(tempo==-1){
					ef_ayuda[0].reset();//detiene la animacion del palo
				}
			}
			break;
		case 4:
			if (f_ojos!=5){
				f_ojos=1;	
			}
			tempo=efecto_flis.Aplica(tiempo);
			ef_ayuda[0].Aplica(tiempo);
			if (tempo==1){//presenta el reclamo 
				pinta_ya_ay=true;
			}
			y_panel=efecto_flis.y;
			y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
			x_texto_ayuda=ef_ayuda[0].x;
			x_boton_si=x_texto_ayuda+w_texto_ayuda*19/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 16:
			if (modo!=7){
				if (f_ojos!=5){
					f_ojos=1;	
				}
			}else if (f_ojos!=5){//en el modo 7 los ojos dependen de la orientacion
				if (orientacion==0){
					f_ojos=2;
				}else{
					f_ojos=0;
				}
			}
			tempo=efecto_flis.Aplica(tiempo);
			ef_ayuda[0].Aplica(tiempo);
			if (tempo==1){//presenta el reclamo 
				pinta_ya_ay=true;
			}
			y_panel=efecto_flis.y;
			y_mascota=(int)(scrh-(y_panel+h_panel)/2.5);
			x_texto_ayuda=ef_ayuda[0].x;
			x_boton_si=x_texto_ayuda+w_texto_ayuda*19/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
			y_objeto_ayuda[0]=y_panel+h_panel/2;
			break;

		default:
			break;
		}
		
	};
	
}
