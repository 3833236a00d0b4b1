package dfs.colfixfree;

import android.app.Activity;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

	private GestureDetector gDetector;
	
	private MyApplication app;
	
	private List<Integer> i_exp; //guarda los puntos donde explotan las piezas
	private List<Integer> j_exp; //guarda los puntos donde explotan las piezas
	private Animacion Explosion; // Animación de las explosiones de las piezas 2 x 2
	
	private float scrw;
	
	private int orientacion;
	
	private List<Integer> botones_booster; //guarda los booster que se han guardado ya 
	private int[] donde_booster; //guarda el indice de donde se ha guardado el booster
	private RectF[] booster_Rect; //Espacio para mostrar los botones de los booster 
	
	
	private int explotando; //número de bombas explotando
	
	
	
	public boolean onTouchEvent(MotionEvent me) { 
		
		//Detector de movimientos
		gDetector.onTouchEvent(me);
		
		return super.onTouchEvent(me);
		}
	
	private void limpiaCombinations(){
		//borra todo lo de las combinaciones de la partida anterior para dejarlas sin informacion y poder utilizarlas en la nueva jugada

		app.comb_i.clear(); // Guarda en 'i' de las piezas que han de eliminar de la tabla
		app.comb_j.clear(); // Guarda en 'j' de las piezas que han de eliminar de la tabla
		app.comb_b.clear(); // Guarda el tipo de booster de las piezas que han de eliminar de la tabla
		app.comb_x.clear(); // Guarda la coordenada 'x' de las piezas que han de eliminar de la tabla
		app.comb_y.clear(); // Guarda la coordenada 'y' de las piezas que han de eliminar de la tabla
		app.comb_ef.clear(); // Guarda el efecto a aplicar de las piezas que han de eliminar de la tabla
		app.lista_comb.clear(); //Lista de combinaciones
		app.qox_i.clear(); // Guarda en 'i' las piezas grises que se van quitando
		app.qox_j.clear(); // Guarda en 'j' las piezas grises que se van quitando
		
		
	}
	
	private void gettingBooster(int i, int j){
		app.comb_b.add(app.mapa[i][j].booster);	//Si hay booster dispara, sino es cero
		
		//Añadiendo disparo
		app.comb_x.add(app.mapa[i][j].x_act[orientacion]);
		app.comb_y.add(app.mapa[i][j].y_act[orientacion] + (int)app.y_booster[orientacion]);
		
		//Añadiendo movimiento
		float px = 0;
		float py = 0;
		
		//Efecto
		if (app.mapa[i][j].booster!=0){ //Compruebo si hay booster o no
			
			Efecto.TipoEfecto mov=Efecto.TipoEfecto.MOVER;
			float tx_ti_i_timer=0;
			float ty_ti_i_timer=0;
			float tt_i_i=0; //tiempo de espera
			if (app.mapa[i][j].booster>0){
				
				// donde_booster is indexed by booster-1; a value above -1 means this booster type
				// already has a slot, so the new one flies to the same button.
				if (donde_booster[app.mapa[i][j].booster-1]>-1){	//Busca si ya hay el booster moviendose a la misma posicion
					// The offset centres the booster inside its button, e.g. button width 100 and
					// booster width 60 place it 20 in from the left edge.
					px = app.booster_Rect[donde_booster[app.mapa[i][j].booster-1]][orientacion].left + (app.w_bot[orientacion]-app.w_boost[orientacion])/2;
					py = app.booster_Rect[donde_booster[app.mapa[i][j].booster-1]][orientacion].top + (app.h_bot[orientacion]-app.h_boost[orientacion])/2;
				}
				else{
					// Only 8 booster buttons exist; once all are taken, the booster rises three
					// booster heights above its own position instead.
					if (botones_booster.size()<8){
						px = app.booster_Rect[botones_booster.size()][orientacion].left + (app.w_bot[orientacion]-app.w_boost[orientacion])/2;
						py = app.booster_Rect[botones_booster.size()][orientacion].top + (app.h_bot[orientacion]-app.h_boost[orientacion])/2;						
					}
					else{
						px = app.comb_x.get(app.comb_x.size() - 1);
						py = app.comb_y.get(app.comb_y.size() - 1)-(app.boosterfig.getHeight(orientacion)*3);
					}
									
				}
			}			
			else if (app.mapa[i][j].booster==-2){ //Espiral: añade todas las piezas grises
				mov = Efecto.TipoEfecto.SPIRAL;
				// The spiral radius scales with screen width.
				tx_ti_i_timer = scrw/20;// Variable a usar como valor de 'r'
	        	addTodoGrises();
	        	// Angular speed for the spiral is one full turn, 2*PI radians.
	        	ty_ti_i_timer = 6.283184F; // 'w' 2*PI rad.
			}
			else if (app.mapa[i][j].booster==-5){ //Bombas 2 x 2
        		mov= Efecto.TipoEfecto.ESPERAR;	
        		// explotando takes the count of pieces queued so far, so it is above zero whenever
        		// a bomb is reached after any earlier entry; CheckCombinations loads the explosion
        		// animation only when it is positive.
        		explotando = app.comb_x.size();
        		//Guardo las posiciones donde explotan
        		i_exp.add(i);
        		j_exp.add(j);
				// The bomb waits 200 before its effect continues, and its cell is kept in
				// i_exp/j_exp.
				tt_i_i=200;         			
        	}						
			else{
				// Other negative boosters map to especial_Rect index -(booster+1), e.g. -3 gives
				// index 2; left+right minus the width, halved, centres the booster in that rect.
				px=app.especial_Rect[-(app.mapa[i][j].booster+1)][orientacion].left+
						app.especial_Rect[-(app.mapa[i][j].booster+1)][orientacion].right;
				px= (px-app.w_boost[orientacion])/2;
				
				py=app.especial_Rect[-(app.mapa[i][j].booster+1)][orientacion].top+
						app.especial_Rect[-(app.mapa[i][j].booster+1)][orientacion].bottom;
				py= (py-app.h_boost[orientacion])/2;
			}
			
			// The start point is the last comb_x/comb_y entry, so the two adds above must run
			// first; the move is target minus start, e.g. start 100, target 340 gives 240.
			Efecto nuevo = new Efecto (mov, 
       				app.comb_x.get(app.comb_x.size() - 1), app.comb_y.get(app.comb_y.size() - 1), 
       				tx_ti_i_timer, ty_ti_i_timer,
       				px - app.comb_x.get(app.comb_x.size() - 1), py - app.comb_y.get(app.comb_y.size() - 1),
       				(int)px, (int)py,
       				tt_i_i);
			// comb_ef stays index-aligned with comb_b, comb_x and comb_y; a piece with no booster
			// gets a null entry rather than being skipped.
			app.comb_ef.add(nuevo);
		}
		else{
			//No hay booster, no hay efecto
        	app.comb_ef.add(null);
		}
		
		
	}
	
	
	
	
	
	
	
	
	
	
	
	private boolean contiene(int i, int j){
		//Busca en la lista comb si esta contiene las combinacion actual que se quiere explorar
		boolean contene=false;
		if (!app.comb_i.isEmpty()){
			for (int i1=0;i1<app.comb_i.size();i1++){
        		if ((app.comb_i.get(i1)==i && app.comb_j.get(i1)==j)){
        			contene=true;
        			// Setting the index to the size ends the loop at the first match.
        			i1=app.comb_i.size();
        		}
			}	
		}
		
		return contene;			
		
	}
	
	private boolean contieneGrises(int i, int j){
		//Busca en la lista qox si esta contiene la pieza gris indicada
		boolean contene=false;
		if (!app.qox_i.isEmpty()){
			for (int i1=0;i1<app.qox_i.size();i1++){
        		if ((app.qox_i.get(i1)==i && app.qox_j.get(i1)==j)){
        			contene=true;
        			i1=app.qox_i.size();
        		}
			}	
		}
		
		return contene;			
		
	}
	
	private void addTodoGrises(){
		//Añado todas las piezas grises a la lista de quitar grises
		for (int i=0;i<11;i++){
			for (int j=0;j<6;j++){
				// Pieces above 10 are the grey ones.
				if ((app.mapa[j][i].pieza>10) && (!contieneGrises(j,i))){
					app.qox_i.add(j); // Guarda en 'i' las piezas grises que se van quitando
					app.qox_j.add(i); // Guarda en 'j' las piezas grises que se van quitando
				}
			}
		}
	}
	
	private void CheckQuitaGrises (int i, int j){
		//Comprueba si has de quitar alguna pieza gris vecina
		if (i>0){
			// contieneGrises keeps a grey piece from being queued twice when it touches several
			// removed pieces.
			if ((app.mapa[i-1][j].pieza>10) && (!contieneGrises(i-1,j))){
				app.qox_i.add(i-1); // Guarda en 'i' las piezas grises que se van quitando
				app.qox_j.add(j); // Guarda en 'j' las piezas grises que se van quitando
			}
		}
		if (i<5){
			if ((app.mapa[i+1][j].pieza>10) && (!contieneGrises(i+1,j))){
				app.qox_i.add(i+1); // Guarda en 'i' las piezas grises que se van quitando
				app.qox_j.add(j); // Guarda en 'j' las piezas grises que se van quitando
			}
		}
		if (j>0){
			if ((app.mapa[i][j-1].pieza>10) && (!contieneGrises(i,j-1))){
				app.qox_i.add(i); // Guarda en 'i' las piezas grises que se van quitando
				app.qox_j.add(j-1); // Guarda en 'j' las piezas grises que se van quitando
			}
		}
		if (j<8){
			if ((app.mapa[i][j+1].pieza>10) && (!contieneGrises(i,j+1))){
				app.qox_i.add(i); // Guarda en 'i' las piezas grises que se van quitando
				app.qox_j.add(j+1); // Guarda en 'j' las piezas grises que se van quitando
			}
		}
	}
	
	private boolean CheckCombinations(){
		//Busca combinaciones en el tablero y luego comprueba qué piezas grises hay que quitar
		
		app.comb_i = new LinkedList<Integer>(); // Guarda en 'i' de las piezas que han de eliminar de la tabla
		app.comb_j = new LinkedList<Integer>(); // Guarda en 'j' de las piezas que han de eliminar de la tabla
		app.comb_b = new LinkedList<Integer>(); // Guarda el tipo de booster de las piezas que han de eliminar de la tabla
		app.comb_x = new LinkedList<Integer>(); // Guarda la coordenada 'x' de las piezas que han de eliminar de la tabla
		app.comb_y = new LinkedList<Integer>(); // Guarda la coordenada 'y' de las piezas que han de eliminar de la tabla
		app.comb_ef = new LinkedList<Efecto>(); // Guarda el efecto a aplicar de las piezas que han de eliminar de la tabla
		app.qox_i = new LinkedList<Integer>(); // Guarda en 'i' las piezas grises que se van quitando
		app.qox_j = new LinkedList<Integer>(); // Guarda en 'j' las piezas grises que se van quitando
		i_exp = new LinkedList<Integer>(); // Guarda en 'i' las piezas que explotan
		j_exp = new LinkedList<Integer>(); // Guarda en 'j' las piezas que explotan
		app.lista_comb = new LinkedList<int[]>(); 	//Lista de combinaciones
		
		
		// Rows are scanned from 10 down to 0 (the i-->0 form tests before decrementing), so lower
		// rows are searched first; mapa is indexed as [column][row] here.
		for (int i=11;i-->0;){
			for (int j=0;j<6;j++){
				{
					// Only pieces 1 to 6 and 8 start a combination search; 0, 7 and greys do not.
					if ((app.mapa[j][i].pieza>0 && app.mapa[j][i].pieza<7) || app.mapa[j][i].pieza == 8)
						Combinations(j,i);
				}
			}
		}
		
		
		
		//Compruebo si lista_combs esta vacio o no
		if (!app.lista_comb.isEmpty()){
			//Guardo en qox las piezas grises que hayan de quitarse
			for (int z=0;z<app.comb_i.size();z++){
				CheckQuitaGrises(app.comb_i.get(z),app.comb_j.get(z));
			}
			
		}
		
		if ((explotando>0)){
			// The animation is created once and reused on later calls.
			if (Explosion==null)
				Explosion = new Animacion(app, "explosion", 64);        	    
		}
		
		
		
		
		// True means at least one combination was found this pass.
		return !app.lista_comb.isEmpty();
	}
	
}
