package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Help-mode game screen: loads one level (MyApplication.Chapter, MyApplication.nivel) from
 * resources whose names end in "<Chapter>_<nivel>" and drives a scripted sequence of help steps
 * over it.
 *
 * Game screen that draws onto a SurfaceHolder and also takes touches and gestures. Most game state
 * is read from static fields of MyApplication, and the fields here hold screen layout, animation
 * phases and booster button state.
 *
 * Activity for the help screen; it listens for surface lifecycle, raw touches and gestures itself,
 * so it can act as the SurfaceHolder callback and the touch and gesture listener.
 */
public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

	//GUI
	private SurfaceView surface;
	private SurfaceHolder holder;
	private GestureDetector gDetector;
    // datos copiados a variables propias de la clase
	//cargamos los resources
	private Resources res;

	private MyApplication app;
	private Random RandGame;
	
	private J_ini j_ini;
	private GameLoop gameLoop;
	// Orientacion
	//orientacion (0= portrait,1=landscape), w,h de la window
	private int orientacion;
	private int palo_pasado;
	// Para escala de pieza imantada a booster
	private float factor_x, factor_y, sc_x, sc_y;
	private float off_x_asc, off_y_asc, croped;
	private float x_mano, y_mano;
	private boolean flipflop;
	private float sep_objetivos, sep_txt_obj;
	private int niv_lum_laser;
	
	//x_i Coordenadas X en pixels de las lineas direccionales
	//coordenadas de las mini piezas
	private int x1,x2,x3,x4;
	//posición y velocidad de la window
	private int x_window,y_window, h_win_pause, w_win_pause, x_botonx,y_botonx;
	private int x_panel,y_panel, w_panel, h_panel;
	private int x_label_ene,y_label_ene,x_boost_ene, y_boost_ene;
	//posición de Pintaobjetivos
	//Del área de juego y las piezas que caen
	private float x_objetivos, y_objetivos, x_score, y_score, x_clock, y_clock, y_next, y_palo_next, x_next, x_palo_next;
	private int x_mascota, y_mascota;
	//ancho y alto de la pantalla
	private float scrw, scrh;
	private int w_win_obj, h_win_obj;
	// Paint
	//El paint para la rotación
	private Paint boosters_paint, paint_laser, paint_vent, paint_game, palo_paint;
	//cargamos el texto Score
	private String puntos_title, str_score;
	private float txt_score,txt_objetivos, txt_clock, txsz;
	private float state_taladro;

	private float state_flip;
	//anchura de barra de energía, cambia con el mana
	private float anchura_energia;
	private float anchura_consumo;
    /**
     * Phase of the "no energy" flash, read on the drawing thread. At 0 the frame stays white, and
     * at 1 the green and blue channels are 0, so the frame is pure red.
	 *
	 * Volatile so a write from one thread is seen by others without locking; this does not make
	 * read-modify-write steps such as increments atomic.
	 */
	private volatile float state_noen;
    /**
     * Animation phase shared with other threads, so it is volatile. The draw code reads it as a
     * value between -1 and 1: it drives the booster squash (0.86 to 1.14), the shield spin and the
     * colour of the lift countdown.
     */
	private volatile float state_anim;
	private float state_asc, state_vent;
    /**
     * donde_booster maps a booster type to the index of its button in booster_Rect.
     * barra_ene_rect[2] is the full width of the energy bar, the reference for both
     * anchura_energia and anchura_consumo.
     */
	//rectángulo y radios para dibujar la barra de energía
	private int [] barra_ene_rect;
	private int [] booster;
	//Espacio para mostrar los botones de los booster
	private RectF [] booster_Rect;
	//guarda los booster que se han guardado ya
	private List<Integer> botones_booster;
	//el bitmap de la batería
	//El bitmap rotando
	private Bitmap bateria, repair_mini, mano, ventilador_rotando, flechas, spot_laser ;
	//el fondo del nivel
	private Bitmap fondo, pal_select, cuerpo_mascota;
	private Bitmap [] objetos_ayuda;
	// Animación de las explosiones de las piezas 2 x 2
	private Animacion Explosion, ojos_mascota;
    /**
     * Written here and read by other threads, hence volatile. The value -100 means no booster
     * button is held. A value of 0 or more is the index in botones_booster of the button pressed
     * on ACTION_DOWN and awaiting ACTION_UP. A value below -100's meaning, -i-1, marks button i as
     * refused for lack of energy, so index 3 is stored as -4.
     */
	// posicion en lista botones_booster
    /**
     * Index of the pressed booster button in botones_booster. Values from -99 to -1 mean "button
     * -(n+1) was pressed with too little energy"; for example -3 refers to button 2. The draw code
     * relies on this encoding both for the red cost strip and for the cost label.
	 *
	 * Volatile for the same visibility reason; compound updates still need their own coordination.
	 */
	private volatile int booster_but_push;
	//número de bombas explotando
	private int frame_ay,explotando;
	private float r_circle;
	//guarda el indice de donde se ha guardado el booster
	private int [] ind_objeto_ayuda, x_objeto_ayuda, y_objeto_ayuda, donde_booster;
	private int w_texto_ayuda, h_texto_ayuda, x_texto_ayuda, y_texto_ayuda, paso_help, vely_window, loc_seleccionando_pantalla;
	private float t_mana ;
	//Al inicio y durante el juego el mana no siempre coincide
	private int mana_inicial, mana_partida;
    /**
     * A negative value keeps the booster buttons at their fixed layout. Zero or more makes them
     * follow MyApplication.mov_boton, so they can be animated while a booster is removed.
     */
	private int elimina_booster;
	private boolean help_scroll;
	private int prob_puntos, pieza_puntos;
	private boolean escudo_puntos;
	
	//para detectar botones de audio y musica
	private boolean switch_music, switch_audio;
	private boolean saliendo;
	private boolean cerrando_ay, cerrando_w, pinta_ya_ay, pon_mano, puede_mover, no_energia, sonido_final;
	private boolean anim_laser, anim_vent;
	private String [] texto_ayuda;
	private HelpStep [] help;
	private Efecto help_anim;
	private Efecto [] ef_ayuda;
	//el Efecto de movimiento de la window
	private Efecto efecto_flis, efecto_palo_fuera;
	private float time_ay, fps;
	private int cont_fr;

	private Path Pth_laser, Pth_motosierra, Pth_vent;
	//El RectF para los 6 ventiladores
	private RectF RectVentiladores;
	//Aquí se almacena el Rect para la animación 3
	private Rect Rect_ventilador_rotando;
	private RectF pantalla;
	//rectángulos de las barras de lluvia y ascensor
	private Rect rect_barra_ascensor, rect_barra_lloviendo, rect_barra_lluvia, rect_barra_subiendo;
	//gradiente de la barra de energía
	//gradientes de las barras de lluvia y ascensor
	private LinearGradient shader_ascensor, shader_ene, shader_lluvia;
	//desplazamiento del palo dentro de la pieza
	private float add_x_palo, add_y_palo;
	private float calc_vent;
	private float choca_bases;
	private int centrado_reparador_x, centrado_reparador_y;
    /**
     * Cell (column, row) of the shielded piece hit by the breaking booster, kept so the shield can
     * be highlighted.
     */
	// para el escudo
	private int i_brillo, j_brillo;
	//guarda los puntos donde explotan las piezas
	private List<Integer> i_exp, j_exp;
	private float x_ascensor, y_ascensor;
	private float x_lluvia, y_lluvia;
	//Las coordenadas para centrar el rectángulo de la animación 3
	private float x_cent_R_vent, y_cent_R_vent;
	private float y_laser_mag;
	private int x_audio, y_audio, x_music, y_music;
	//posición de los botones y el texto de la window
	private int x_boton_si, y_boton_si;
    // PALANCA
	private int x_palo_ff, y_palo_ff, x_palo_pasado, y_palo_pasado;
	private int x_texto, y_texto;
	private int y_mini_star;

	/**
	 * Starts at 0 and is volatile so its value is visible across threads.
	 */
	private volatile long lasttime=0L;
	private float scrolling=0.0F;
	private float v_scroll=0.0F;
    /**
     * Volatile because it is set from the touch handler and consumed elsewhere. It becomes true
     * when a release ends a slow scroll, that is when v_scroll is below min_fall for the current
     * orientation.
     */
	private volatile boolean fall=false;
	//LinkedList de imanes
	private List<Magnet> imanes=new LinkedList<>();
	//x,y de los imanes
	/**
	 * Fixed length 2, while y_magnet holds 12; indexing either past its length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private float [] x_magnet=new float[2];
	private float [] y_magnet=new float[12];
    // VENTILADOR
	//Los bitmaps del ventilador
	/**
	 * Three bitmaps serve the six entries of the per-fan arrays below.
	 */
	private Bitmap [] ventilador=new Bitmap[3];
    /**
     * One rectangle per board column. The fan booster always builds six, matching the six columns
     * that col0 is clamped to.
	 *
	 * dest_ventilador, the fan centres and anim_ventilador all have length 6 and are meant to be
	 * indexed together.
	 */
	private RectF [] dest_ventilador=new RectF[6];
    /**
     * Centres of the six rotating fan images, one per column, filled in by the fan booster.
     */
	private float [] x_centro_vent=new float[6];
	private float [] y_centro_vent=new float[6];
	private Efecto [] anim_ventilador=new Efecto[6];
    // TALADRO
	/**
	 * taladro and anim_taladro both have length 2.
	 */
	private Bitmap [] taladro=new Bitmap[2];
	private Efecto [] anim_taladro=new Efecto[2];
	/**
	 * Starts at -1, which can never be a valid array index, so any use as an index must check it
	 * first.
	 */
	private int laser_ind=-1;
	private int f_ojos=0;
	/**
	 * Four slots; the RectF entries are null until assigned.
	 */
	private RectF [] rect_cron=new RectF[4];

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Activity contract requires the super call; skipping it makes the framework throw
        // SuperNotCalledException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juego);
        // OR-ing keeps any window flags already set and adds only the fullscreen one.
        this.getWindow().getAttributes().flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

    private void carga_pantalla(){
		int h;
		int i, j, i2, j2;
		String[] pantalla;
		byte[] bytes, bytes2, bytes3;
		long time;

            // Preinicializa las listas de combos
		app.comb_i = new LinkedList<>();
		app.comb_j = new LinkedList<>();
		app.comb_b = new LinkedList<>();
		app.comb_x = new LinkedList<>();
		app.comb_y = new LinkedList<>();
		app.comb_ef = new LinkedList<>();
		app.lista_comb = new LinkedList<>();
		app.qox_i = new LinkedList<>();
		app.qox_j = new LinkedList<>();

		///////// Generador de aleatorios a partir del cronometro de sistema en milisegundos
		time = System.currentTimeMillis();
		Random rnd = new Random(time);

            ///////// Calcula si la base es fija o aleatoria
		String str_base = res.getString(R.string.basespant_basename);
		bytes=(res.getString( res.getIdentifier(str_base+ String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"string",getPackageName()) )).getBytes();
		for (i=0;i<bytes.length;i++) {
			app.base[i] = bytes[i]-48;
			// Digit codes below 17 mean "random between 1 and n", codes from 17 up mean a fixed
			// value n-16, e.g. '3' gives 1..3 and 'B' gives 2. A '0' (value 0) would make nextInt
			// throw.
			if (app.base[i]<17){
				app.base[i] = rnd.nextInt(app.base[i])+1;
			}
			else {
				app.base[i] = app.base[i]-16;
			}
		}

        ///////// Inicializa y lee los datos de la pantalla inicial
		for (j=0;j<12;j++){
			for (i=0; i<6;i++){
				app.mapa[i][j].pieza=0;
				app.mapa[i][j].booster=0;
				app.mapa[i][j].SetOrigin();
				app.mapa[i][j].cayendo = false;
				app.mapa[i][j].next_j=0;
				app.mapa[i][j].efecto = new Efecto[2];
				app.mapa[i][j].escudo=false;
			}
		}

			// lee de los strings
		str_base=res.getString(R.string.pantala_basename);
		pantalla= res.getStringArray(res.getIdentifier(str_base+String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"array",getPackageName()));
		for (j=0;j<pantalla.length;j++) {
			bytes = app.GetByteArrayASCII(pantalla[j]);
			for (i = 0; i < bytes.length; i++) {
				h = bytes[i];
				// Bytes are signed in Java, so codes above 127 come back negative and are shifted
				// into 0..255 before the '0' offset is removed.
				if (h < 0) {
					h += 256;
				}
				h = h - 48;
				if (h > 0) {
					// Character codes above 110 ('n' and up) carry a piece in the tens and a
					// booster in the units of the raw code, and the piece is stored as tens minus
					// 10.
					if (h>62) {
						// Pieza con booster codificado en la unidad
						h += 48;
						j2 = h / 10;
						// This is zero or negative (j2*10 - h), never the positive last digit;
						// only the zero case is remapped, so a trailing digit 0 becomes booster 3
						// with the tens value lowered by one.
						i2 = (j2 * 10) - h;
						if (i2 == 0) {
							j2 += -1;
							i2 = 3;
						}
						h = j2 - 10;
					}
					else if (h < 17) {
						h = rnd.nextInt(h) + 1;
						i2 = 0;
					}
					else {
						h = h - 16;
						i2 = 0;
					}
				}
				else {
					i2 = 0;
					// Characters below '0' mark a shielded cell: adding 7 to the negative value
					// gives the piece kept in the cell, e.g. '*' (42) gives -6+7 = 1.
					if (h<0) {
						h+=7;
						app.mapa[i][j].escudo=true;
					}
				}
				app.mapa[i][j].pieza = h;
				app.mapa[i][j].booster = i2;
			}
		}

			// Preinicializa la posicion en pixels de las bases segun las piezas de cada columna
		for (i=0;i<6;i++) {
			for (i2=0;i2<2;i2++) {
				app.pos_bases[i][i2] = app.p_b[i2]-(app.pieza_g[0].getHeight(i2)+app.palo[0].getHeight(i2)*4/5);
				// Only the first 10 rows are counted: each occupied cell lifts the base by one
				// hsep for that orientation.
				for (j = 0; j < 10; j++) {
					if (app.mapa[i][j].pieza>0) {
						app.pos_bases[i][i2] = app.pos_bases[i][i2] - app.hsep[i2];
					}
				}
			}
		}

        ///////// Calcula la secuencia de piezas inicial
		str_base=res.getString(R.string.secuencia_pieza_basename);
		bytes=(res.getString( res.getIdentifier(str_base+ String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"string",getPackageName()) )).getBytes();
		app.secuencia_pieza = new int[bytes.length];
		for (i=0;i<bytes.length;i++) {
			app.secuencia_pieza[i] = bytes[i]-48;
			// Negative entries (-1, written as '/') are left for Aleatorio_pieza to fill in later
			// from the distribution tables.
			if (app.secuencia_pieza[i]>-1) {
				if (app.secuencia_pieza[i]<17){
					app.secuencia_pieza[i] = rnd.nextInt(app.secuencia_pieza[i])+1;
				}
				else {
					app.secuencia_pieza[i] = app.secuencia_pieza[i]-16;
				}
			}
		}

        ///////// Calcula la secuencia de palos inicial
		str_base=res.getString(R.string.secuencia_palo_basename);
		bytes2=(res.getString( res.getIdentifier(str_base+ String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"string",getPackageName()) )).getBytes();
		app.secuencia_palo = new int[bytes2.length];
		for (i=0;i<bytes2.length;i++) {
			app.secuencia_palo[i] = bytes2[i]-48;
			// Zero is kept as "no stick"; -1 is left to be filled later by Aleatorio_palo.
			if (app.secuencia_palo[i]>0) {
				if (app.secuencia_palo[i]<17){
					app.secuencia_palo[i] = rnd.nextInt(app.secuencia_palo[i])+1;
				}
				else {
					app.secuencia_palo[i] = app.secuencia_palo[i]-16;
				}
			}
		}

			// Lee la secuencia de boosters
		str_base=res.getString(R.string.secuencia_booster_basename);
		bytes3=(res.getString( res.getIdentifier(str_base+ String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"string",getPackageName()) )).getBytes();
		app.secuencia_boost = new int[bytes3.length];
		app.boost_escudo = new boolean[app.boosters];
		app.esp_escudo = new boolean[app.especiales];
		for (i=0;i<bytes3.length;i++) {
			app.secuencia_boost[i] = bytes3[i]-48;
		}

			// Calcula la distribucion de piezas, booster, etc. segun los porcentajes
		str_base=res.getString(R.string.dinamica_basename);
		int[] porcentajes= res.getIntArray(res.getIdentifier(str_base+ String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"array",getPackageName()) );
		int suma_dist;
		int[] dist_j = new int[7];
		int[] dist_j2 = new int[7];
		suma_dist = 0;
		app.velocidad_caida[0] = porcentajes[0]*app.factorY[0];
		app.velocidad_caida[1] = porcentajes[0]*app.factorY[1];
		// porcentajes[0] is the fall speed; indices 1..7 weight the pieces. Values of 100 or more
		// pack two weights: the hundreds feed the piece table and the remainder feeds the stick
		// table below, e.g. 1530 gives 15 for pieces and 30 for sticks. A plain value at index 7
		// counts only for sticks.
		for (i=1;i<dist_j.length+1;i++) {
			if (porcentajes[i]<100) {
				if (i<7) {
					dist_j[i-1]=porcentajes[i];
				}
				else {
					dist_j[i-1]=0;
				}
			}
			else {
				dist_j[i-1]=porcentajes[i]/100;
			}
			suma_dist+=dist_j[i-1];
		}
		i2 = 0;
		for (j2=0;j2<dist_j.length;j2++) {
			// Each weight becomes a slice of a 1000-slot lookup table, e.g. weights 1,1,2 give
			// 250, 250 and 500 slots. Integer rounding can leave slots unfilled, and those default
			// to piece 1. A total weight of zero divides by zero.
			h = dist_j[j2]*1000/suma_dist;
			if (h>0) {
				for (j=i2; j<h+i2; j++){
					if (j2<6){
						app.dist_pieza[j] = j2+1;
					}
					else {
						app.dist_pieza[j] = 8;
					}
				}
			}
			i2 +=h;
		}
		if (i2<1000){
			for (; i2<1000; i2++) {
					app.dist_pieza[i2] = 1;
			}
		}
			// Ahora se calcula la distribucion de palos con los mismos porcentajes
		suma_dist = 0;
		for (i=1;i<dist_j2.length+1;i++) {
			if (porcentajes[i]<100) {
				dist_j2[i-1] = porcentajes[i];
			}
			else {
				int porciento = porcentajes[i]/100;
				dist_j2[i - 1] = porcentajes[i] - porciento*100;
			}
			suma_dist+=dist_j2[i-1];
		}
		i2 = 0;
		for (j2=0;j2<dist_j2.length;j2++) {
			h = dist_j2[j2]*1000/suma_dist;
			if (h>0) {
				for (j = i2; j < h + i2; j++) {
					// The last weight slot maps to stick 0, so it is the chance of a piece with no
					// stick.
					if (j2 == dist_j2.length - 1) {
						app.dist_palo[j] = 0;
					}
					else {
						app.dist_palo[j] = j2 + 1;
					}
				}
			}
			i2 += h;
		}
		if (i2<1000){
			for (; i2<1000; i2++) {
				app.dist_palo[i2] = 1;
			}
		}
			// Ahora se calcula la distribucion de boosters segun su probabilidad
		dist_j = new int[(porcentajes.length-8)/2];
		dist_j2 = new int[(porcentajes.length-8)/2];
		suma_dist=0;
		for (i=8;i<porcentajes.length;i+=2) {
			dist_j[(i-8)/2] = porcentajes[i];
			dist_j2[(i-8)/2] = porcentajes[i+1];
			if (dist_j2[(i-8)/2]<0) {
				dist_j2[(i-8)/2] = -dist_j2[(i-8)/2];
				if (dist_j[(i-8)/2]>0){
					app.boost_escudo[dist_j[(i-8)/2]-1] = true;
				}
				else {
					app.esp_escudo[-dist_j[(i-8)/2]-1] = true;
				}
			}
			if (dist_j[(i-8)/2]<=0) {
				dist_j2[(i - 8) / 2] = dist_j2[(i - 8) / 2]*1;
			}
			suma_dist+=dist_j2[(i-8)/2];
		}
		i2 = 0;
		for (j2=0;j2<dist_j2.length;j2++) {
			h = dist_j2[j2]*1000/suma_dist;
			if (h>0) {
				for (j = i2; j < h + i2; j++) {
					app.dist_boost[j] = dist_j[j2];
				}
			}
			i2 += h;
		}
		// Slots left by rounding get booster 0, meaning none.
		if (i2<1000){
			for (; i2<1000; i2++) {
				app.dist_boost[i2] = 0;
			}
		}

			// Complementa la secuencia de piezas con sucedáneas según probabilidad
		for (i=0; i<app.secuencia_pieza.length; i++) {
			if (app.secuencia_pieza[i]==-1) {
				app.secuencia_pieza[i] = Aleatorio_pieza();
			}
			// Pieces 7 and above never carry a stick.
			if (app.secuencia_pieza[i]<7) {
				if (app.secuencia_palo[i]==-1) {
					app.secuencia_palo[i] = Aleatorio_palo();
				}
			}
			else {
				app.secuencia_palo[i] = 0;
			}
		}
		app.col_actual=2;
		app.col_move=2;

            // Aplica los escudos segun los boosters del mapa
		for (j=0;j<12;j++) {
			for (i=0; i<6;i++) {
				if (app.mapa[i][j].booster!=0){
					if (app.mapa[i][j].booster<0) {
						app.mapa[i][j].escudo = app.esp_escudo[-app.mapa[i][j].booster-1];
					}
					else {
						app.mapa[i][j].escudo = app.boost_escudo[app.mapa[i][j].booster-1];
					}
				}
			}
		}

        ///////// Inicializa algunas variables para activar las posibilidades segun los objetivos
            // Lee y calcula los objetivos (tiene que ir despues de leer las casillas iniciales)
		str_base=res.getString(R.string.ojetivos_basename);
		pantalla= res.getStringArray(res.getIdentifier(str_base+ String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"array",getPackageName()));
		app.objetivo_item = new int[pantalla.length];
		app.objetivo_num = new int[pantalla.length];
		app.cumplido_num = new int[pantalla.length];
		app.color_num = new int[pantalla.length];
		app.cuenta_atras = false;
		app.lluvia = false;
		app.periodo_lluvia = 1;
		app.prob_escudo = 0;
		app.ascensor = false;
		app.subiendo = false;
		app.magnetizando = false;
		app.laser_on = false;
        app.motosierra_on = false;
		app.reparados = new int[app.piezas];
		imanes = new LinkedList<>();
		for (i=0;i<pantalla.length;i++) {
			app.color_num[i] = app.txt_color;
			bytes2 = (pantalla[i].getBytes());
			h = (bytes2[1]-48)*100 + (bytes2[2]-48)*10 + (bytes2[3]-48);
			app.cumplido_num[i] = 0;
			app.objetivo_num[i] = h;
			switch(bytes2[0]) {
				case 'L' :
					app.objetivo_item[i] = 0;
					break;
				case 'K':
					app.objetivo_item[i] = 8;
					app.cuenta_atras = true;
					app.cronometro = h;
					app.contador_cronometro = 10;
					// The countdown frame is a border one sixteenth of the shorter screen side
					// thick, e.g. 48 px on a 768 px side.
					int g = (scrw<scrh) ? (int)scrw : (int)scrh;
					h = g>>4;
					rect_cron[0] = new RectF(0,0,h,scrh);
					rect_cron[1] = new RectF(h,0,scrw,h);
					rect_cron[2] = new RectF(scrw,h,scrw-h,scrh);
					rect_cron[3] = new RectF(h,scrh,scrw-h,scrh-h);
					break;
				case 'T':
					app.objetivo_item[i] = 7;
					break;
				case '4':
					app.objetivo_item[i] = 40;
					break;
				case '5':
					app.objetivo_item[i] = 50;
					break;
				case 'S':
					// Goal type 8 appears to be a modifier rather than a counted goal; its count
					// is placed straight into cumplido_num.
					app.objetivo_item[i] = 8;
					app.cumplido_num[i] = h;
					app.prob_escudo = h;
					break;
				case ':':
					app.objetivo_item[i] = 8;
					app.cumplido_num[i] = h;
					// For ':' the count digits are reused: the first is a piece letter ('A' gives
					// 1), the second is a booster, and the third is how many rows from the top get
					// scanned.
					int ii = bytes2[1]-64;
					int jj = bytes2[2]-48;
					for (i2=0;i2<6;i2++) {
						for (j2=0; j2<bytes2[3]-48; j2++) {
							if (app.mapa[i2][j2].pieza == ii) {
								app.mapa[i2][j2].booster = jj;
							}
						}
					}
					break;
				case 'p':
					app.objetivo_item[i] = 14;
					app.objetivo_num[i]*=10;
					break;
				case 'P':
					app.objetivo_item[i] = 8;
					app.cumplido_num[i] = h;
					pieza_puntos = bytes2[1]-64;
					prob_puntos = bytes2[2]-48;
					// This compares with the byte value 1, not the character '1'.
					if (bytes2[3]==1) {
						escudo_puntos = true;
					}
					else {
						escudo_puntos = false;
					}
					break;
				case 'G':
					app.objetivo_item[i] = 8;
					app.lluvia = true;
					app.periodo_lluvia = bytes2[3]-48;
					app.min_lluvia = bytes2[1]-48;
					app.max_lluvia = bytes2[2]-48;
					app.piezas_lluvia = bytes2[6]-48;
					app.cumplido_num[i] = h;
					app.normal_lluvia = (app.min_lluvia!=5);
					app.cero_lluvia = bytes2[4]-48;
					app.gris_lluvia = bytes2[5]-48;
					for (j=0;j<6;j++) {
						app.donde_lluvia[j] = bytes2[j+7]-48;
					}
					break;
				case 'H':
					app.objetivo_item[i] = 8;
					app.ascensor = true;
					// piezas_ascensor is read here and then cleared just below, so the ascensor
					// always starts at 0.
					app.periodo_ascensor = bytes2[3]-48;
					app.piezas_ascensor = bytes2[6]-48;
					app.min_ascensor = bytes2[1]-48;
					app.max_ascensor = bytes2[2]-48;
					app.piezas_ascensor = 0;
					app.cumplido_num[i] = h;
					app.normal_ascensor = (app.min_ascensor!=5);
					app.cero_ascensor = bytes2[4]-48;
					app.gris_ascensor = bytes2[5]-48;
					for (j=0;j<6;j++) {
						app.donde_ascensor[j] = bytes2[j+7]-48;
						app.p_ascensor[j][1].pieza = app.base[j];
						app.p_ascensor[j][1].SetOrigin();
					}
					GeneraAscensor();
					break;
				case 'I':
					app.objetivo_item[i] = 8;
					imanes.add(new Magnet(bytes2[1]-48, bytes2[2]-48, bytes2[3]-48,
							bytes2[4]-48, bytes2[5]-48, bytes2[6]-48));
					app.cumplido_num[i] = h;
					break;
				default:
					app.objetivo_item[i] = bytes2[0]-64;
					break;
			}
		}
		// Every piece in the sequence matching the points piece gets a booster from
		// Aleatorio_puntos, replacing whatever the sequence gave it.
		if (pieza_puntos>0) {
			for (i=0; i<app.secuencia_pieza.length; i++) {
				if (app.secuencia_pieza[i]==pieza_puntos) {
					app.secuencia_boost[i] = Aleatorio_puntos();
				}
			}
		}

		str_base=res.getString(R.string.factor_mana_basename);
		h = res.getInteger(res.getIdentifier(str_base+ String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"integer",getPackageName()));
		// A mana factor of 0 uses the normal battery, and a negative factor uses the leaking one
		// with t_mana = -h*10, e.g. -3 gives 30. A positive factor leaves both bateria and t_mana
		// unchanged.
		if (h == 0) {
			bateria = app.GEngine.CargaBitmap(R.mipmap.bateria);
		}
		else {
			if (h < 0) {
				t_mana = - h*10;
				bateria = app.GEngine.CargaBitmap(R.mipmap.bateria_leak);
			}
		}
		mana_inicial = res.getInteger(res.getIdentifier("mana_inicial_" + String.valueOf(MyApplication.Chapter) + "_" + String.valueOf(MyApplication.nivel), "integer", getPackageName()));
		mana_partida = mana_inicial;

		int[] juguetes= res.getIntArray(res.getIdentifier("booster_"+ String.valueOf(MyApplication.Chapter)+ "_" +String.valueOf(MyApplication.nivel),"array",getPackageName()));
		botones_booster = new LinkedList<>();
		booster = new int[app.boosters];
		donde_booster = new int[app.boosters];
		// juguetes must not be longer than app.boosters. Each booster with a positive count gets a
		// button, and donde_booster maps booster index to button slot, with -1 meaning no button.
		for (i=0; i<juguetes.length; i++){
			booster[i] = juguetes[i];
			if (booster[i]>0) {
				botones_booster.add(i);
			}
		}
		for (i=0; i<app.boosters; i++){
			donde_booster[i] = -1;
		}
		elimina_booster = -100;
		if (!botones_booster.isEmpty()) {
			for (i = 0; i < botones_booster.size(); i++) {
				donde_booster[botones_booster.get(i)] = i;
			}
		}

		paso_help=0;
		// The four help strings are matched position by position after spaces are removed, so they
		// must all have the same length. Time is stored in steps of 100, e.g. '3' gives 300.
		byte[] help_t=(res.getString( res.getIdentifier("t_help_"+String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"string",getPackageName()) )).replaceAll(" ","").getBytes();
		byte[] help_a=(res.getString( res.getIdentifier("a_help_"+String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"string",getPackageName()) )).replaceAll(" ","").getBytes();
		byte[] help_x=(res.getString( res.getIdentifier("x_help_"+String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"string",getPackageName()) )).replaceAll(" ","").getBytes();
		byte[] help_y=(res.getString( res.getIdentifier("y_help_"+String.valueOf(MyApplication.Chapter)+"_"+String.valueOf(MyApplication.nivel),"string",getPackageName()) )).replaceAll(" ","").getBytes();
		help = new HelpStep[help_t.length];
		for (j=0;j<help.length;j++) {
			help[j] = new HelpStep();
			help[j].time = (help_t[j]-48)*100;
			help[j].action = help_a[j]-48;
			// Las letras codifican posiciones negativas
			if (help_x[j]>='A') {
				help[j].x = 64 - help_x[j];
			}
			else {
				help[j].x = help_x[j] - 48;
			}
			if (help_y[j]>='A') {
				help[j].y = 64 - help_y[j];
			}
			else {
				help[j].y = help_y[j] - 48;
			}
		}

        ///////// Inicializa otras variables del juego
		app.ind_pieza=1;
		app.score = 0;
		app.segundos = 0;
		app.tiempo = 0;
		app.boosters_gastados = new int[app.boosters];
		// Booster slot 7 is marked as spent when the level has no rain, so boosters must be at
		// least 8.
		if (!app.lluvia) {
			app.boosters_gastados[7] = 1;
		}
		app.casco_on = false;
		app.ver_next = false;
		app.chk_cumplido = false;

		app.multiplica_puntos = 1;
		Info_Comb.multiplica_puntos = app.multiplica_puntos;
		app.pausando = 0;

		app.desv_level=0;
		app.combinando = false;
		app.oxidando = false;
		app.ventilador_on = false;
		app.taladro_on = false;
		app.vueltas_ventilador=0;
		app.oxidos = 0;
		app.ox_level=0;
		app.graves_stop = 0;
		// The sequences need at least two entries, because index 1 is read for the preview.
		app.palo_actual=app.secuencia_palo[0];
		app.pieza_next=app.secuencia_pieza[1];
		app.palo_next=app.secuencia_palo[1];
		app.booster_next=app.secuencia_boost[1];

		app.piezas_graves=new LinkedList<>();
        app.jugando2 = true;
        app.seleccionando_pantalla = 0;

		app.transparencia_objetos = 255;

			// Comprueba las piezas graves del mapa inicial
		if (!app.jugando) {
			app.graveando = CheckGraves();
			if (!app.graveando) {
				CheckMap();
			}
		}

        ///////// Prepara la pieza actual
		app.pieza_actual.SetOrigin();
		app.pieza_actual.pieza = app.secuencia_pieza[0];
		app.pieza_actual.booster = app.secuencia_boost[0];

		// The piece stops one pixel past the top of the base stack in its column, i.e. the base
		// position plus the base height plus 4/5 of a stick.
		choca_bases = app.base_fig.get(0).getHeight()+app.palo[0].getHeight(orientacion)*4/5;
		app.pieza_actual.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER,app.pieza_actual.x_act[0],app.pieza_actual.y_act[0],0,0,0,app.velocidad_caida[0],0,(int)(app.pos_bases[app.col_actual][0]+choca_bases+1),0);
		app.pieza_actual.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER,app.pieza_actual.x_act[1],app.pieza_actual.y_act[1],0,0,0,app.velocidad_caida[1],0,(int)(app.pos_bases[app.col_actual][1]+choca_bases+1),0);
		app.pieza_actual.cayendo=!app.graveando;

		app.jugando = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A real pause stops the loop and clears acabo. A pause caused by switching activities
		// only clears the flag, so the loop keeps going.
		if(!app.changing_activity) {
			if(j_ini != null) j_ini.acabo = false;
			if(gameLoop!=null) gameLoop.safeStop();
		}
		else app.changing_activity = false;
		if(surface!=null) surface.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        app = MyApplication.getInstance();
        if(app.GEngine==null) {
        	app.GEngine = new Graficos(app);
        }
        app.GEngine.Calculate();
        scrw = app.GEngine.scrw;
		scrh = app.GEngine.scrh;
		factor_x = app.GEngine.scaleWidth;
		factor_y = app.GEngine.scaleHeight;
		if (scrh>scrw) orientacion = 0; // vertical
		else orientacion = 1;
		if(res==null) res = getResources();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
		ViewGroup.LayoutParams lp = rl.getLayoutParams();
		lp.height=(int) app.GEngine.h_actual;
		lp.width=(int) app.GEngine.w_actual;
		rl.setLayoutParams(lp);
		RandGame = new Random(System.currentTimeMillis());
		surface = (SurfaceView) findViewById(R.id.juego_surface);
		surface.setVisibility(View.VISIBLE);
		surface.setZOrderOnTop(true);
		surface.setOnTouchListener(this);
		holder = surface.getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(this);
		gDetector = new GestureDetector(this,this);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new J_ini thread starts every time the surface is created, for example after a resume.
		j_ini = new J_ini();
    	j_ini.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
            if (gameLoop != null) gameLoop.safeStop();
        }
		finally {
            gameLoop = null;
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are ignored until the J_ini thread sets acabo.
		if(j_ini == null || !j_ini.acabo) return false;
		if(keyCode==KeyEvent.KEYCODE_BACK) app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
		return super.onKeyDown(keyCode, event);
	}
	
	public void Scroll(float dx, float dy) {
		// Scrolling only acts during active play: no pause, no screen selection, a piece falling,
		// and no booster button held (-100 means none).
		if(app.jugando2 & app.pausando==0 & app.seleccionando_pantalla==0 && app.pieza_actual.cayendo && booster_but_push==-100) {
			if(dy<app.min_ac_vs[orientacion]) v_scroll += dy;
			scrolling+=dx;
			// While paso_ay is positive, horizontal movement is blocked unless puede_mover is set.
			if(app.paso_ay>0 && !puede_mover) scrolling = 0;
			// Horizontal drag builds up in scrolling until it passes one column width. Then it
			// resets, so each column shift needs a fresh full width of drag.
			if(scrolling<=-app.wsep[orientacion]) {
				scrolling = 0;
				if(app.col_actual<5) {
					int pos = MapaY(app.pieza_actual.y_act[orientacion],orientacion);
					// The row index is clamped to 1..11 because the cell checked is pos-1, which
					// keeps the row within 0..10.
					if(pos>11) pos = 11;
					if (pos<1) pos = 1;
					// The piece moves right only if both the current cell and the target cell in
					// that row are empty.
					if(app.mapa[app.col_actual+1][pos-1].pieza==0 && app.mapa[app.col_actual][pos-1].pieza==0) app.col_move = app.col_actual+1;
				}
			}
			if(scrolling>=app.wsep[orientacion]) {
				scrolling = 0;
				if(app.col_actual>0) {
					int pos = MapaY(app.pieza_actual.y_act[orientacion],orientacion);
					if(pos>11) pos = 11;
					if (pos<1) pos = 1;
					if(app.mapa[app.col_actual-1][pos-1].pieza==0 && app.mapa[app.col_actual][pos-1].pieza==0) app.col_move = app.col_actual-1;
				}
			}
		}
	}
	
	private void pintaObjetivos(Canvas canvas, Paint painter) {
		int i;
		// Drawing is done in scrw by scrh coordinates. A canvas of a different size is scaled to
		// fit.
		if(canvas.getWidth()!=scrw) canvas.scale((float) canvas.getWidth()/scrw, (float) canvas.getHeight()/scrh);
		for(i=0;i<app.objetivo_num.length;i++) if(app.objetivo_item[i]<8) {
			canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x_objetivos+i*sep_objetivos, y_objetivos, painter);
		}
		else if(app.objetivo_item[i]>9 & app.objetivo_item[i]<40) {
			if(app.objetivo_item[i]==14) {
				canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x_objetivos+i*sep_objetivos, y_objetivos, painter);
			}
			else {
				// Items from 10 to 39, except 14, are drawn as the figure at index item-32 with
				// figure 9 laid over it.
				canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]-32), x_objetivos+i*sep_objetivos, y_objetivos, painter);
				canvas.drawBitmap(app.obj_fig.get(9), x_objetivos+i*sep_objetivos, y_objetivos, painter);
			}
		}
		else if(app.objetivo_item[i]>39) {
			switch(app.objetivo_item[i]) {
			case 40:
				canvas.drawBitmap(app.obj_fig.get(10), x_objetivos+i*sep_objetivos, y_objetivos, painter);
				break;
			case 50:
				canvas.drawBitmap(app.obj_fig.get(11), x_objetivos+i*sep_objetivos, y_objetivos, painter);
				break;
			}
		}
		if(app.cuenta_atras) {
			canvas.drawBitmap(app.obj_fig.get(8),x_clock-app.obj_fig.get(8).getWidth()*3/2,y_clock-app.obj_fig.get(8).getHeight(),painter);
		}
		if(app.lluvia) {
			canvas.drawBitmap(app.obj_fig.get(12),rect_barra_lluvia.left-app.obj_fig.get(12).getWidth()/4, rect_barra_lluvia.top
					-app.obj_fig.get(12).getHeight()*6/5,painter);
			x_lluvia = rect_barra_lluvia.left;
			y_lluvia = rect_barra_lluvia.top - app.obj_fig.get(12).getHeight()*3/4;
		}
		if(app.ascensor) {
			canvas.drawBitmap(app.obj_fig.get(13),rect_barra_ascensor.left-app.obj_fig.get(13).getWidth()/4, rect_barra_ascensor.top
					-app.obj_fig.get(13).getHeight()*6/5,painter);
			x_ascensor = rect_barra_ascensor.left+app.obj_fig.get(13).getHeight()/6;
			y_ascensor = rect_barra_ascensor.top - app.obj_fig.get(13).getHeight()*4/6;
		}
		painter.setTextSize((int) (txt_score*0.65));
		painter.setColor(app.txt_color);
		painter.setFakeBoldText(true);
		painter.setStyle(Paint.Style.FILL);
	}
	
	private void OscureceFondo() {
		final Canvas canvas = new Canvas(fondo);
		Paint painter = new Paint();
		if(canvas.getWidth()!=scrw) canvas.scale((float) canvas.getWidth()/scrw, (float) canvas.getHeight()/scrh);
		// Only the area outside pantalla is darkened, so the play field stays as it was.
		canvas.clipRect(pantalla,Region.Op.DIFFERENCE);
		float cx = app.x_pantalla[orientacion]+app.w_pantalla[orientacion]/2f;
		float cy = app.y_pantalla[orientacion]+app.h_pantalla[orientacion]/2f;
		float radius = canvas.getHeight()*3/4;
		painter.setShader(new RadialGradient(cx,cy,radius,Color.argb(36, 30, 30, 60),Color.BLACK,Shader.TileMode.MIRROR));
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), painter);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
		BitmapDrawable bgDraw = new BitmapDrawable(res,fondo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) rl.setBackground(bgDraw);
		else rl.setBackgroundDrawable(bgDraw);
		// Darkening the background lowers the object transparency to 100. RestaurarFondo sets it
		// back to 255.
		MyApplication.transparencia_objetos = 100;
	}
	
	private void FondoNormal() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
		BitmapDrawable bgDraw = new BitmapDrawable(res,fondo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) rl.setBackground(bgDraw);
		else rl.setBackgroundDrawable(bgDraw);
	}
	
	private void RestaurarFondo() {
		int id_fondo = res.getInteger(res.getIdentifier("fondo_num_"+String.valueOf(app.Chapter)+"_"+String.valueOf(app.nivel), "integer", getPackageName()));
		int identifier = res.getIdentifier(res.getString(R.string.juego_fondo_basename)+String.valueOf(id_fondo), 
				"mipmap", this.getPackageName());
		// The background is reloaded from its resource before the objectives, base row and battery
		// are painted onto it, which clears any earlier darkening.
		fondo = app.GEngine.CargaBitmap(identifier);
		final Canvas canvas = new Canvas(fondo);
		Paint painter = new Paint();
		pintaObjetivos(canvas, painter);
		// The base row is not drawn when ascensor is active.
		if(!app.ascensor) {
			for(int i=0;i<6;i++) {
				canvas.drawBitmap(app.base_fig.get(app.base[i]-1), app.x_pantalla[orientacion]+i*app.base_fig.get(0).getWidth(), app.p_b[orientacion],
						painter);
			}
		}
		canvas.drawBitmap(bateria, barra_ene_rect[0]-bateria.getWidth(), barra_ene_rect[1]
				-(bateria.getHeight()-barra_ene_rect[3])/2, painter);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
		BitmapDrawable bgDraw = new BitmapDrawable(res,fondo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) rl.setBackground(bgDraw);
		else rl.setBackgroundDrawable(bgDraw);
		MyApplication.transparencia_objetos = 255;
	}
	
	private Path haz_path(int boton, int tipo, float centra) {
		int j, pos = donde_booster[boton];
		Path pt = new Path();
		// A button with no slot (-1) gets an empty path.
		if(pos>-1) {
			pt.lineTo(0, -app.booster_Rect[pos][orientacion].height());
			// The number of arc points walked grows with centra times tipo and is capped at 359.
			// The step is chosen so that at most about 25 points are added; loop 200 gives a step
			// of 8.
			int loop = (int) (centra*tipo);
			if(loop>359) loop = 359;
			int salto = (loop<25?1:loop/25);
			for(j=0;j<loop;j+=salto) {
				pt.lineTo(app.x_arc[j],app.y_arc[j]);
			}
			pt.lineTo(0, 0);
			pt.setFillType(Path.FillType.WINDING);
		}
		return pt;
	}
	
	private void QuitaBooster(int boton) {
		int j;
		mana_partida -= app.energia_booster[boton];
		// The energy bar width scales with the remaining share of the starting mana; 30 of 120 on
		// a 200 px bar gives 50 px. mana_inicial must not be zero.
		anchura_energia = barra_ene_rect[2]*((float) mana_partida/mana_inicial);
		booster[boton]--;
		MyApplication.boosters_gastados[boton]++;
		if(booster[boton]==0) {
			// Only when a booster's count reaches zero is its button removed, and the later
			// buttons shift only if it was not in the last slot.
			if(botones_booster.size()>1 & donde_booster[boton]<(botones_booster.size()-1)) {
				// buttons after the emptied one slide into the previous slot
				for(j=0;j<botones_booster.size();j++) {
					if(j>donde_booster[boton]) {
						// The step is the slot distance divided by 0.75, so the move covers the
						// gap in 0.75 time units; a 120 px gap gives 160 per unit.
						app.mov_boton[j] = new Efecto(Efecto.TipoEfecto.MOVER,(int) app.booster_Rect[j][orientacion].left,
								(int) app.booster_Rect[j][orientacion].top,0,0,
								(app.booster_Rect[j-1][orientacion].left-app.booster_Rect[j][orientacion].left)/(float) 0.75,
								(app.booster_Rect[j-1][orientacion].top-app.booster_Rect[j][orientacion].top)/(float) 0.75,
								(int) app.booster_Rect[j-1][orientacion].left,(int) app.booster_Rect[j-1][orientacion].top,0);
					}
					else app.mov_boton[j] = new Efecto(Efecto.TipoEfecto.MOVER,(int) app.booster_Rect[j][orientacion].left,
							(int) app.booster_Rect[j][orientacion].top,0,0,0,0,
							(int) app.booster_Rect[j][orientacion].left,(int) app.booster_Rect[j][orientacion].top,0);
				}
				int excl = donde_booster[boton];
				// Every button in a later slot moves down one slot; buttons already marked -1 keep
				// that mark.
				for(j=0;j<app.boosters;j++) if(donde_booster[j]>excl & donde_booster[j]>-1) donde_booster[j]--;
				elimina_booster = excl;
				donde_booster[boton] = -1;
			}
			else {
				// When the emptied button is the last slot, or the only one, no slide animation
				// runs; the slot is encoded as -(slot+1), so slot 0 gives -1 and slot 2 gives -3,
				// keeping it apart from the non-negative slot used when buttons slide.
				elimina_booster = -donde_booster[boton]-1;
				donde_booster[boton] = -1;
			}
		}
	}

    public void onPulsa(int tipo, float x, float y) {
        // Touch coordinates arrive in surface pixels and are divided by real_scale so that every
        // hit test below uses the same unscaled layout units as the stored rectangles and
        // positions.
        x /= (MyApplication.GEngine.real_scale);
        y /= (MyApplication.GEngine.real_scale);

        // Release. Actions armed on ACTION_DOWN (resume, audio and music toggles, exit, booster
        // buttons) are only carried out here, so lifting the finger confirms them.
        if (tipo == MotionEvent.ACTION_UP) {// ########################################
            // Set by the cancel button on ACTION_DOWN. Releasing resumes the game loop and
            // restores every menu button to its idle frame.
            if (cerrando_w){// REACTIVAR PANTALLA
                cerrando_w = false;
                app.boton_cancelar.setFrame(0);
                app.boton_si.setFrame(0);
                app.boton_vv.setFrame(0);
                MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                // The tutorial step counter advances only if a tutorial is running (paso_ay > 0)
                // and the pause did not come from the pause menu (pausando 1).
                if (MyApplication.paso_ay > 0)
                    if (MyApplication.pausando != 1)
                        MyApplication.paso_ay++;
                gameLoop.jugar();
                MyApplication.jugando2 = true;
                MyApplication.pausando = 0;
            }
            // audio_opt was already incremented on ACTION_DOWN, so it cycles as follows: 0 becomes
            // 1 and then 2 (muted), and 2 becomes 3 and then 0 (sound on). Any value other than 1
            // here restores full volume.
            if (switch_audio) {
                if (MyApplication.audio_opt == 1) {
                    MyApplication.audio_opt = 2;
                    MyApplication.vol_audio = 0;
                } else {
                    MyApplication.audio_opt = 0;
                    MyApplication.vol_audio = 1;
                    // The click is played after vol_audio is set back to 1 so the user hears the
                    // sound come back. In the mute branch no sound is played because the volume is
                    // already 0.
                    MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                }
                switch_audio = false;
            }

            // music_opt cycles the same way as audio_opt. Only vol_music changes, and the click
            // uses the effects volume.
            if (switch_music){

                if (MyApplication.music_opt == 1) {
                    MyApplication.music_opt = 2;
                    MyApplication.vol_music = 0;
                } else {
                    MyApplication.music_opt = 0;
                    MyApplication.vol_music = 1;
                }
                MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                switch_music = false;
            }
            // The exit button was pressed on ACTION_DOWN. The game loop is stopped before finish()
            // so it does not keep drawing on a surface that is going away.
            if (saliendo) {
                MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                app.boton_si.setFrame(0);
                gameLoop.safeStop();
                finish();
            }
            //comprobamos si se toca el boton en accion para anular la llamada
            if (booster_but_push == -100) {// sin toques

                //comprobamos si se mueve el laser

                if (MyApplication.laser_on){
                    // Converts the touch into a board cell. Rows are counted upward from the
                    // bottom edge of the board, so y is subtracted from the board's bottom. The
                    // column is clamped to 0..5, and the row is clamped only at 0.
                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                            + MyApplication.h_pantalla[orientacion] - y;
                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                    if (col0 > 5)col0 = 5;
                    if (col0 < 0) col0 = 0;
                    if (fil0 < 0) fil0 = 0;

                    //comprobar precision con base
                    if ((MyApplication.ind_bases[col0] == fil0) ||
                            (MyApplication.ind_bases[col0] == fil0 - 1)){

                        // The laser moves only if the finger is lifted in the same column where it
                        // was grabbed (laser_ind), and only if that column differs from the
                        // current one.
                        if (laser_ind == col0) {
                            if (MyApplication.col_actual != col0) {
                               if (mana_partida > 0) {
                                    mana_partida--;
                                    // Each laser move costs one unit of energy, and the bar
                                    // shrinks in proportion. For example, a bar 300 wide with 7 of
                                    // 10 units left is drawn 210 wide.
                                    anchura_energia = barra_ene_rect[2] * (mana_partida / (float) mana_inicial);
                                    MyApplication.col_move = col0;
                                    MyApplication.col_actual = col0;
                                    // Both orientations are updated together so the piece stays in
                                    // the right column if the screen rotates during the fall.
                                    MyApplication.pieza_actual.x_act[0] = (int) (MyApplication.x_pantalla[0] + (MyApplication.col_move * MyApplication.wsep[0]));
                                    MyApplication.pieza_actual.x_act[1] = (int) (MyApplication.x_pantalla[1] + (MyApplication.col_move * MyApplication.wsep[1]));

                                    // The falling movement is restarted from the new x, aiming at
                                    // the top of the base in the new column plus choca_bases + 1,
                                    // so the piece stops on contact there.
                                    MyApplication.pieza_actual.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[0],
                                            MyApplication.pieza_actual.y_act[0], 0, 0, 0, MyApplication.velocidad_caida[0],
                                            MyApplication.pieza_actual.x_act[0], (int) (MyApplication.pos_bases[MyApplication.col_actual][0] + choca_bases + 1), 0);

                                    MyApplication.pieza_actual.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[1],
                                            MyApplication.pieza_actual.y_act[1], 0, 0, 0, MyApplication.velocidad_caida[1],
                                            MyApplication.pieza_actual.x_act[1], (int) (MyApplication.pos_bases[MyApplication.col_actual][1] + choca_bases + 1), 0);

                                } else {

                                    // With no energy left, the laser does not move and only the
                                    // "no mana" sound and warning play.
                                    MyApplication.sp.play(MyApplication.sp_nomana, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    no_energia = true;

                                }
                            }
                        }
                    }
                }

                // Releasing always ends the scroll gesture. A slow enough gesture is read as a
                // request to drop the piece.
                scrolling = 0;
                if (v_scroll < MyApplication.min_fall[orientacion])
                    fall = true;
                v_scroll =0;


                //Tocado un boton de los que llevas para bonificar
            } else if (booster_but_push >= 0) { // con toque protegiendo contra segundo toque
                // de tener suficiente energia aplicar los valores del booster

                if (MyApplication.pieza_actual.cayendo) {
                    if (MyApplication.cayo == false) {
                        //si no habia pulsado en uno anterior

                        if (MyApplication.booster_Rect[booster_but_push][orientacion].contains(x, y)) {

                            // The list position is mapped to the booster type b, which selects the
                            // energy cost, the sound and the behaviour below.
                            int b = botones_booster.get(booster_but_push);
                            if (mana_partida >= MyApplication.energia_booster[b]) {
                                //dependiendo del bonus hay cosas diferentes que hacer
                                switch (b) {

                                    // Marks the next piece as visible and covers it with four
                                    // copies of a sparkle bitmap, each half the size of a piece.
                                    // Together they form a 2x2 tile over the preview at (x_next,
                                    // y_next).
                                    case 0: // ver next
                                        MyApplication.ver_next = true;
                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        Bitmap frag_next_brillo = Bitmap.createBitmap(app.pieza_desv[0].getWidth(0) / 2,
                                                app.pieza_desv[0].getHeight(0) / 2, Bitmap.Config.ARGB_8888);
                                        Canvas canvas_next = new Canvas(frag_next_brillo);
                                        Random rand = new Random();
                                        // pintar de amarillo puntos aleatorios
                                        Paint paint_amarillo = new Paint();
                                        paint_amarillo.setColor(0xffffff00);
                                        // Sprinkles 100 yellow dots, each with a radius of 1.2, at
                                        // random positions over the sparkle bitmap.
                                        for (int i = 0; i < 100; i++) {
                                            canvas_next.drawCircle(rand.nextInt(frag_next_brillo.getWidth()),
                                                    rand.nextInt(frag_next_brillo.getHeight()), 1.2f, paint_amarillo);
                                        }
                                        MyApplication.listaPiezasRotas.add(new PiezaRota(x_next, y_next, frag_next_brillo, 20));
                                        MyApplication.listaPiezasRotas.add(new PiezaRota(x_next + frag_next_brillo.getWidth(), y_next, frag_next_brillo, 20));
                                        MyApplication.listaPiezasRotas.add(new PiezaRota(x_next + frag_next_brillo.getWidth(), y_next + frag_next_brillo.getHeight(), frag_next_brillo, 20));
                                        MyApplication.listaPiezasRotas.add(new PiezaRota(x_next, y_next + frag_next_brillo.getHeight(), frag_next_brillo, 20));

                                        QuitaBooster(b);
                                        break;

                                    // Lever: throws the stick off the current piece. With no stick
                                    // (palo_actual 0), only the release sound plays and the
                                    // booster is not spent.
                                    case 1:// palanca
                                        if (MyApplication.palo_actual > 0) {
                                            // The stick starts centred horizontally under the
                                            // piece, reaching up a fifth of its own height into
                                            // the piece.
                                            float px = MyApplication.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
                                            float py = MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion) / 5;
                                            x_palo_pasado = (int) px;
                                            y_palo_pasado = (int) py;
                                            //creamos efecto de salida del palo

                                            int[] vel_pal_fuera = res.getIntArray(R.array.efecto_lanzar);
                                            // The launch values in the resource are scaled by the
                                            // screen factors. Compound assignment truncates each
                                            // product back to int.
                                            vel_pal_fuera[0] *= factor_x;
                                            vel_pal_fuera[1] *= factor_y;
                                            vel_pal_fuera[2] *= factor_x;
                                            vel_pal_fuera[3] *= factor_y;
                                            vel_pal_fuera[4] *= factor_x;
                                            vel_pal_fuera[5] *= factor_y;
                                            // On the left half of the screen the horizontal
                                            // component changes sign, so the stick is thrown the
                                            // opposite way from a piece on the right half.
                                            if (px < scrw / 2) vel_pal_fuera[2] = -vel_pal_fuera[2];
                                            efecto_palo_fuera = (new Efecto(Efecto.TipoEfecto.GRAVEDAD, x_palo_pasado, y_palo_pasado,
                                                    vel_pal_fuera[0], vel_pal_fuera[1], vel_pal_fuera[2], vel_pal_fuera[3],
                                                    vel_pal_fuera[4], vel_pal_fuera[5], 0));
                                            // The stick type is remembered for drawing its fall,
                                            // then removed from the piece.
                                            palo_pasado = MyApplication.palo_actual;
                                            MyApplication.palo_actual = 0;

                                            MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);

                                            QuitaBooster(b);

                                        } else
                                            MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        break;

                                    // Boosters that need a target cell (2, 5, 6, 8, 9 and 10) only
                                    // enter selection mode here. The game loop is paused, the
                                    // background is dimmed on the UI thread, and the booster is
                                    // spent later, on the ACTION_DOWN that picks a valid target.
                                    case 2:
                                        // seleccionar pantalla
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });
                                        break;

                                    // Fan: six fans rise from below the board, one per column,
                                    // each starting 100 later than the one before. The falling
                                    // piece is also slowed.
                                    case 3:// ventilador
                                        // cargar frames para rotar y recolocar todo
                                        ventilador[0] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig3_1);
                                        ventilador[1] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig3_2);
                                        ventilador[2] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig3_3);
                                        // crear seis animaciones de caida
                                        for (int i = 0; i < 6; i++) {
                                            // Each fan rectangle starts just below the board's
                                            // bottom edge in its column. Its width is the fan
                                            // image width plus an eighth of the image height.
                                            dest_ventilador[i] = new RectF(MyApplication.x_pantalla[orientacion] + (MyApplication.wsep[orientacion] * i),
                                                    MyApplication.y_pantalla[orientacion] + MyApplication.h_pantalla[orientacion], MyApplication.x_pantalla[orientacion] +
                                                    ventilador[0].getWidth() + (MyApplication.wsep[orientacion] * i) + (ventilador[0].getHeight() / 8),
                                                    MyApplication.y_pantalla[orientacion] + MyApplication.h_pantalla[orientacion] + ventilador[0].getHeight());
                                            // como saliendo de un ventilador
                                            anim_ventilador[i] = new Efecto(Efecto.TipoEfecto.MOVER, (int) dest_ventilador[i].left,
                                                    (int) (dest_ventilador[i].top + MyApplication.h_vent_rect), 0, 0, 0, -0.7f * MyApplication.h_vent_rect, 0, (int) dest_ventilador[i].top, i * 100);
                                            // actualizamos posicion de origen
                                            dest_ventilador[i].top += MyApplication.h_vent_rect;

                                            // The rotating hub is centred in the fan frame and
                                            // lifted by a third of the hub's height. The same
                                            // offset is kept in calc_vent.
                                            x_centro_vent[i] = dest_ventilador[i].left + (ventilador[0].getWidth() - ventilador[2].getWidth()) / 2;
                                            y_centro_vent[i] = dest_ventilador[i].top + (ventilador[0].getHeight() - ventilador[2].getHeight()) / 2 -
                                                    (ventilador[2].getHeight() / 3);
                                        }

                                        // rectangulo para la textura del ventilador cubriendo la pantalla
                                        RectVentiladores = new RectF(MyApplication.x_pantalla[orientacion],
                                                MyApplication.y_pantalla[orientacion] + MyApplication.h_pantalla[orientacion],
                                                MyApplication.x_pantalla[orientacion] + MyApplication.w_pantalla[orientacion],
                                                MyApplication.y_pantalla[orientacion] + MyApplication.h_pantalla[orientacion] + MyApplication.h_vent_rect);

                                        // crear un bitmap cuadrado con espacio para el ventilador rotando
                                        ventilador_rotando = Bitmap.createBitmap(ventilador[0].getWidth(), ventilador[0].getWidth(), Bitmap.Config.ARGB_8888);
                                        // coordenadas del centro que debe de ocupar el ventilador individual
                                        x_cent_R_vent = (ventilador_rotando.getWidth() - ventilador[1].getWidth()) / 2;
                                        y_cent_R_vent = (ventilador_rotando.getHeight() - ventilador[1].getHeight()) / 2;
                                        Rect_ventilador_rotando = new Rect(0, 0, ventilador_rotando.getWidth(), ventilador_rotando.getHeight());
                                        paint_vent = new Paint();
                                        MyApplication.vueltas_ventilador = 0;
                                        Pth_vent = haz_path(3, MyApplication.vueltas_ventilador, 7.18f);
                                        // offset en y de los ventiladores rotados
                                        calc_vent = (ventilador[0].getHeight() - ventilador[2].getHeight()) / 2 -
                                                (ventilador[2].getHeight() / 3);
                                        anim_vent = true;

                                        // The fall speed is halved in place, so each use of the
                                        // fan halves it again.
                                        MyApplication.velocidad_caida[0] /= 2;
                                        MyApplication.velocidad_caida[1] /= 2;
                                        // The fall is restarted with the halved speed toward the
                                        // same landing height on the current column's base.
                                        MyApplication.pieza_actual.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[0],
                                                MyApplication.pieza_actual.y_act[0], 0, 0, 0, MyApplication.velocidad_caida[0],
                                                0, (int) (MyApplication.pos_bases[MyApplication.col_actual][0] + choca_bases + 1), 0);
                                        MyApplication.pieza_actual.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[1],
                                                MyApplication.pieza_actual.y_act[1], 0, 0, 0, MyApplication.velocidad_caida[1],
                                                0, (int) (MyApplication.pos_bases[MyApplication.col_actual][1] + choca_bases + 1), 0);


                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);

                                        QuitaBooster(b);

                                        break;
                                    // Flip-flop works only if the piece carries a stick of a type
                                    // different from the piece itself. Otherwise only the release
                                    // sound plays and the booster is not spent.
                                    case 4:// flipflop
                                        // comprobar si hay palo actual distinto de la pieza
                                        if ((MyApplication.palo_actual > 0)&&(MyApplication.palo_actual !=
                                                MyApplication.pieza_actual.pieza)) {
                                            // The loop is paused while the swap is shown at
                                            // (x_palo_ff, y_palo_ff): centred horizontally on the
                                            // piece, and vertically between the piece and four
                                            // fifths of the stick.
                                            gameLoop.pause();
                                            // calculo del posicion para el flipflop
                                            float fx = MyApplication.pieza_actual.x_act[orientacion] + app.pieza_g[0].getWidth(orientacion) / 2;
                                            float fy = MyApplication.pieza_actual.y_act[orientacion] +
                                                    (app.pieza_g[0].getHeight(orientacion) + app.palo[0].getHeight(orientacion) * 4 / 5) / 2;

                                            x_palo_ff = (int) fx;
                                            y_palo_ff = (int) fy;

                                            flipflop = true;
                                            MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio,
                                                    MyApplication.vol_audio, 0, 0, 1);
                                            QuitaBooster(b);
                                        } else
                                            MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        break;

                                    case 5:// taladro
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });
                                        break;

                                    case 6: // iman
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });
                                        break;

                                    case 7: // casco
                                        MyApplication.casco_on = true;
                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        QuitaBooster(b);
                                        break;

                                    case 8: // pinturero
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });

                                        break;

                                    case 9: // smart-bomb
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });
                                        break;

                                    case 10:// palapalero
                                        MyApplication.seleccionando_pantalla = b;
                                        MyApplication.big_booster = donde_booster[b];
                                        MyApplication.sp.play(MyApplication.sp_entra_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        gameLoop.pause();
                                        runOnUiThread(new Runnable() {  // Let the Ui Thread take control
                                            public void run() {
                                                OscureceFondo();
                                            }
                                        });

                                        break;


                                    // Laser: sets up the spot image and its path, then turns on
                                    // laser_on, which later touches use to grab and move the piece
                                    // between columns.
                                    case 11:// laser
                                        spot_laser = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig11_1);
                                        paint_laser = new Paint();
                                        MyApplication.vueltas_laser = 0;
                                        MyApplication.mana_laser = 0;
                                        niv_lum_laser = 255;
                                        Pth_laser = haz_path(11, MyApplication.vueltas_laser, 1.5f);

                                        anim_laser = false;
                                        CheckLaser();

                                        MyApplication.laser_on = true;

                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);

                                        QuitaBooster(b);
                                        break;

                                    // Chainsaw: switches the saw on with its counters reset, and
                                    // throws away any stick the piece carries, the same way the
                                    // lever does.
                                    case 12:// motosierra
                                        MyApplication.mana_motosierra = 0;
                                        MyApplication.vueltas_motosierra = 0;
                                        MyApplication.motosierra_on = true;

                                        // quitando la palanca
                                        if (MyApplication.palo_actual > 0) {
                                            float px = MyApplication.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
                                            float py = MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion) / 5;
                                            x_palo_pasado = (int) px;
                                            y_palo_pasado = (int) py;
                                            //creamos efecto de salida del palo

                                            int[] vel_pal_fuera = res.getIntArray(R.array.efecto_lanzar);
                                            vel_pal_fuera[0] *= factor_x;
                                            vel_pal_fuera[1] *= factor_y;
                                            vel_pal_fuera[2] *= factor_x;
                                            vel_pal_fuera[3] *= factor_y;
                                            vel_pal_fuera[4] *= factor_x;
                                            vel_pal_fuera[5] *= factor_y;
                                            if (px < scrw / 2) vel_pal_fuera[2] = -vel_pal_fuera[2];
                                            efecto_palo_fuera = (new Efecto(Efecto.TipoEfecto.GRAVEDAD, x_palo_pasado, y_palo_pasado,
                                                    vel_pal_fuera[0], vel_pal_fuera[1], vel_pal_fuera[2], vel_pal_fuera[3],
                                                    vel_pal_fuera[4], vel_pal_fuera[5], 0));
                                            palo_pasado = MyApplication.palo_actual;
                                            MyApplication.palo_actual = 0;
                                        }

                                        MyApplication.sp.play(MyApplication.sp_booster[b], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);

                                        QuitaBooster(b);

                                        break;
                                }
                                // Only after the booster has been handled with enough energy. The
                                // button is released, and during the tutorial the step advances.
                                booster_but_push = -100;
                                if (MyApplication.paso_ay > 0)
                                    MyApplication.paso_ay++;
                                // sin energia suficiente
                            } else {
                                // Not enough energy: the cost text is centred on the button
                                // (horizontally by its measured width, vertically by half the text
                                // size) so the missing amount can be shown.
                                float posx_te = (MyApplication.booster_Rect[booster_but_push][orientacion].right + MyApplication.booster_Rect[booster_but_push][orientacion].left) / 2f;
                                x_boost_ene = (int) (posx_te - (paint_game.measureText(String.valueOf(MyApplication.energia_booster[booster_but_push])) / 2f));
                                y_boost_ene = (int) ((MyApplication.booster_Rect[booster_but_push][orientacion].bottom + MyApplication.booster_Rect[booster_but_push][orientacion].top) / 2f + txsz / 2f);
                                MyApplication.sp.play(MyApplication.sp_nomana, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                // Keeps the button index encoded as negative (-i-1) so it can
                                // still be recovered, while stopping any further action on this
                                // button.
                                booster_but_push = -booster_but_push - 1;
                                no_energia = true;
                            }// energia suficiente
                        } else booster_but_push = -100;// del rectangulo
                    } else booster_but_push = -100;// si se ha interrumpido
                } else booster_but_push = -100;// caida
            } else booster_but_push = -100;// booster

        } else if (tipo == MotionEvent.ACTION_DOWN) {
            // Press. During play this arms buttons and selects targets; actions that need
            // confirmation run on release.
            if (MyApplication.jugando2) {
                // Nothing is armed while a pause menu is open or another booster button is already
                // held.
                if ((MyApplication.pausando == 0)&&(booster_but_push==-100)) { //no se esta pausando
                    // si se esta en un bonus no se puede usar ningun otro

                    if ((MyApplication.seleccionando_pantalla == 0)
                            && MyApplication.pieza_actual.cayendo && MyApplication.cayo == false) {
                        if (botones_booster.size() > 0) {
                            // The loop does not stop at the first hit. If button rectangles
                            // overlap, the last match wins.
                            for (int i = 0; i < botones_booster.size(); i++)// buscar en la lista
                                if (MyApplication.booster_Rect[i][orientacion].contains(x, y)) { // tocado un boton
                                    // si no se ha llegado al limite de uso
                                    int cual = MyApplication.boosters_gastados[botones_booster.get(i)];
                                    if (cual < MyApplication.veces_booster[botones_booster.get(i)]) {

                                        //gastar mana
                                        int mana_consumido = mana_partida - MyApplication.energia_booster[botones_booster.get(i)];
                                        // Width of the bar after paying the cost, drawn as a
                                        // preview. It can be negative when energy is short, and
                                        // the cost is checked again on release.
                                        anchura_consumo = barra_ene_rect[2] * (mana_consumido / (float) mana_inicial);
                                        // memorizar el indice del boton en accion
                                        booster_but_push = i;

                                        //sonido de click

                                        MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    }
                                }//x,y dentro del boton
                        }//con boosters para activar
                        // capturar laser si lo hubiera
                        if (MyApplication.laser_on) {
                            // The laser is grabbed only if no booster button took this press, and
                            // only on the base cell or the cell just above it in some column. That
                            // column is stored in laser_ind and compared on release.
                            if (booster_but_push == -100) {// sin toques

                                // comprobar si el toque es dentro de la pantalla
                                if (pantalla.contains(x, y)) {
                                    //convertir a coordenadas de matriz
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;

                                    if ( //toque dentro de la base
                                            (MyApplication.ind_bases[col0] == fil0) ||
                                                    // toque sobre el laser
                                                    (MyApplication.ind_bases[col0] == fil0 - 1)) {
                                        laser_ind = col0;
                                    }
                                }
                            }
                        }
                    } else {// seleccionando en pantalla o sin caida
                        // Target selection for the booster that was chosen earlier. The value is
                        // the booster type.
                        switch (MyApplication.seleccionando_pantalla) {
                            // Breaking booster. Piece codes above 10 are grey pieces: the tens
                            // digit is the number of steps and the units digit is the shape. Codes
                            // 1 to 10 are coloured pieces.
                            case 2:
                                if (pantalla.contains(x, y)) {
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;
                                    int tocado = MyApplication.mapa[col0][fil0].pieza;

                                    // A shielded cell is treated as shape 7, which never breaks,
                                    // so the tap is spent without breaking it.
                                    if (MyApplication.mapa[col0][fil0].escudo) {
                                        i_brillo = col0;
                                        j_brillo = fil0;
                                        tocado = 7;
                                    }
                                    if (tocado > 0) {
                                        int pasos, forma;
                                        // For example, code 23 gives pasos 4 and forma 3, and its
                                        // frame is frame 4 of shape 3.
                                        if (tocado > 10) {
                                            pasos = (tocado / 10) * 2;
                                            forma = tocado - (tocado / 10) * 10;
                                        } else {//es coloreada
                                            forma = tocado;
                                            pasos = 0;
                                        }
                                        // Shape 7 cannot be broken. That path plays the "no break"
                                        // sound, resumes the fall, and leaves the booster unspent.
                                        if (forma != 7) {
                                            MyApplication.listaPiezasRotas.add(new PiezaRota(
                                                    MyApplication.mapa[col0][fil0].x_act[orientacion], MyApplication.mapa[col0][fil0].y_act[orientacion],
                                                    app.pieza_g[forma - 1].GetFrame(pasos, orientacion), tocado));
                                            MyApplication.mapa[col0][fil0].pieza = 0;
                                            // One of two break sounds, at a random pitch between
                                            // 0.9 and 1.1.
                                            MyApplication.sp.play(MyApplication.sp_rompe[RandGame.nextInt(2)],
                                                    MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, (float) (0.9 + RandGame.nextFloat() * 0.2));
                                            // A booster in the broken cell interrupts the fall and
                                            // starts combining, with a desv_level of 0.1. The
                                            // explosion animation is created once, on first need.
                                            if (MyApplication.mapa[col0][fil0].booster != 0) {
                                                MyApplication.pieza_actual.cayendo = false;
                                                // marcar posicion y copiado del booster
                                                // activar booster
                                                gettingBooster(col0, fil0);
                                                if (explotando > 0)
                                                    if (Explosion == null)
                                                        Explosion = new Animacion(app, "explosion", 64f);
                                                MyApplication.desv_level = 0.1f;
                                                MyApplication.combinando = true;
                                            } else {
                                                // Comprobar gravedad???
                                                MyApplication.graveando = CheckGraves();
                                                if (MyApplication.graveando == false) {
                                                    CheckMap();

                                                    MyApplication.pieza_actual.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.pieza_actual.x_act[0], MyApplication.pieza_actual.y_act[0], 0, 0, 0,
                                                            MyApplication.velocidad_caida[0], 0,
                                                            (int) (MyApplication.pos_bases[MyApplication.col_actual][0] + choca_bases + 1), 0);
                                                    MyApplication.pieza_actual.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.pieza_actual.x_act[1], MyApplication.pieza_actual.y_act[1], 0, 0, 0,
                                                            MyApplication.velocidad_caida[1], 0,
                                                            (int) (MyApplication.pos_bases[MyApplication.col_actual][1] + choca_bases + 1), 0);
                                                }
                                                // si se esta graveando no sigue cayendo
                                                MyApplication.pieza_actual.cayendo = !MyApplication.graveando;
                                            }
                                            MyApplication.transparencia_objetos = 255;
                                            // reactivar caida o gravedad
                                            gameLoop.jugar();
                                            MyApplication.seleccionando_pantalla = 0;
                                            // Spent only when a piece was actually broken.
                                            QuitaBooster(2);
                                        } else {
                                            MyApplication.sp.play(MyApplication.sp_no_rompe[RandGame.nextInt(2)],
                                                    MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, (float) (0.9 + RandGame.nextFloat() * 0.2));
                                            MyApplication.pieza_actual.cayendo = true;
                                            MyApplication.transparencia_objetos = 255;
                                            gameLoop.jugar();
                                            MyApplication.seleccionando_pantalla = 0;
                                        }
                                        // Any tap that hit a piece, broken or not, ends selection
                                        // and restores the background on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                RestaurarFondo();
                                            }
                                        });
                                    }
                                }
                                break;

                            // Drill: only the column matters. Row 0 gives its x and row 10 gives
                            // its start height. The drill goes and comes back, turning at row 0
                            // plus one row height.
                            case 5://taladro
                                if (pantalla.contains(x, y)) {
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;

                                    MyApplication.col_taladro = col0;
                                    //generar taladros
                                    taladro[0] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig5_1);
                                    taladro[1] = MyApplication.GEngine.CargaBitmap(R.mipmap.boosterfig5_2);

                                    MyApplication.x_taladro[0] = MyApplication.mapa[col0][0].x_act[0];
                                    MyApplication.x_taladro[1] = MyApplication.mapa[col0][0].x_act[1];
                                    MyApplication.y_taladro[0] = MyApplication.mapa[col0][10].y_act[0];
                                    MyApplication.y_taladro[1] = MyApplication.mapa[col0][10].y_act[1];
                                    anim_taladro[0] = (new Efecto(Efecto.TipoEfecto.IRYVOLVER, MyApplication.x_taladro[0], MyApplication.y_taladro[0],
                                            0, 500f, 0, MyApplication.vel_taladro[0], 0, MyApplication.mapa[0][0].y_act[0] + (int) MyApplication.hsep[0], 0));
                                    anim_taladro[1] = (new Efecto(Efecto.TipoEfecto.IRYVOLVER, MyApplication.x_taladro[1], MyApplication.y_taladro[1],
                                            0, 500f, 0, MyApplication.vel_taladro[1], 0, MyApplication.mapa[0][0].y_act[1] + (int) MyApplication.hsep[1], 0));
                                    state_taladro = 0;
                                    MyApplication.pos_taladro = 0;


                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            RestaurarFondo();
                                        }
                                    });


                                    //taladro especial
                                    MyApplication.taladro_on = true;
                                    // The drill sound uses priority 100 so other effects do not
                                    // cut it off.
                                    MyApplication.sp.play(MyApplication.sp_booster[5], MyApplication.vol_audio, MyApplication.vol_audio, 100, 0, 1);

                                    //agotar recarga bonus
                                    QuitaBooster(5);

                                }
                                break;

                            // Magnet: reacts only on grey pieces (code above 10). The cell is
                            // queued unless contieneGrises reports it. The fall stops and
                            // combining starts with a desv_level of 0.02.
                            case 6://iman
                                if (pantalla.contains(x, y)) {
                                    //convertir a coordenadas de matriz
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;

                                    if  (MyApplication.mapa[col0][fil0].pieza>10) {
                                        if (contieneGrises(col0, fil0)==false) {
                                            MyApplication.qox_i.add(col0);
                                            MyApplication.qox_j.add(fil0);
                                        }
                                        MyApplication.pieza_actual.cayendo = false;
                                        MyApplication.sp.play(MyApplication.sp_booster[6], MyApplication.vol_audio,
                                                MyApplication.vol_audio, 100, 0, 1);
                                        MyApplication.desv_level= 0.02f;
                                        MyApplication.combinando = true;

                                        MyApplication.transparencia_objetos = 255;
                                        // reactivar caida o gravedad
                                        gameLoop.jugar();
                                        MyApplication.seleccionando_pantalla = 0;

                                        QuitaBooster(6);
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                RestaurarFondo();
                                            }
                                        });
                                    }
                                }
                                break;

                            // Paint booster in two steps. First, a tap on a coloured piece (1 to
                            // 6) copies its colour. Then a tap on a coloured piece of another
                            // colour starts painting and spends the booster.
                            case 8: //pinturero
                                if (pantalla.contains(x, y)) {
                                    //convertir a coordenadas de matriz
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;
                                    int tocado = MyApplication.mapa[col0][fil0].pieza;
                                    if (MyApplication.color_copiado > 0) {
                                        if (tocado > 0) {// tiene piezas
                                            if ((tocado != MyApplication.color_copiado) && (tocado < 7)) {
                                                MyApplication.i_pnt = col0;
                                                MyApplication.j_pnt = fil0;
                                                MyApplication.transparencia_objetos = 255;
                                                MyApplication.seleccionando_pantalla = 0;
                                                MyApplication.pintando = true;
                                                QuitaBooster(8);
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        RestaurarFondo();
                                                    }
                                                });
                                            }
                                        }
                                    } else if ((tocado < 7)&&(tocado > 0)) {// coger color si seleccionada valida
                                        MyApplication.color_copiado = tocado;
                                        MyApplication.sp.play(MyApplication.sp_coge_color, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    }
                                } else if (MyApplication.booster_Rect[donde_booster[8]][orientacion].contains(x, y)) {
                                    if (MyApplication.color_copiado > 0) {
                                        MyApplication.sp.play(MyApplication.sp_recoge_color, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        MyApplication.color_copiado = 0;
                                    }
                                }
                                break;

                            // Smart bomb: accepts only coloured pieces (1 to 6). The cell is
                            // queued for combining, with its position shifted by y_booster, and
                            // every goal with this colour is credited once before combining
                            // starts.
                            case 9:
                                if (pantalla.contains(x, y)) {

                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);

                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5) col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;
                                    int tocado = MyApplication.mapa[col0][fil0].pieza;
                                    if ((tocado < 7) && (tocado > 0)) {// pieza coloreada valida

                                        MyApplication.pieza_actual.cayendo = false;
                                        // marcar posicion y el color a eliminar

                                        MyApplication.comb_i.add(col0);
                                        MyApplication.comb_j.add(fil0);
                                        MyApplication.comb_x.add(MyApplication.mapa[col0][fil0].x_act[orientacion]);
                                        MyApplication.comb_y.add(MyApplication.mapa[col0][fil0].y_act[orientacion] + (int) MyApplication.y_booster[orientacion]);

                                        // actualizar matriz objetivos
                                        for (int i = 0; i < MyApplication.objetivo_num.length; i++) {
                                            if (tocado == MyApplication.objetivo_item[i]) {
                                                MyApplication.cumplido_num[i]++;
                                            }
                                        }
                                        gettingBooster(col0, fil0);
                                        if (explotando > 0)
                                            if (Explosion == null)
                                                Explosion = new Animacion(app, "explosion", 64f);
                                        MyApplication.desv_level = 0;
                                        MyApplication.combinando = true;
                                        MyApplication.transparencia_objetos = 255;
                                        // reactivar caida o gravedad
                                        gameLoop.jugar();
                                        MyApplication.seleccionando_pantalla = 0;
                                        QuitaBooster(9);
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                RestaurarFondo();
                                            }
                                        });
                                    }
                                }
                                break;

                            // Swapping booster in two steps. The first tap picks a piece and shows
                            // arrows toward its occupied neighbours. The second must be on one of
                            // the four orthogonal neighbours that holds a piece.
                            case 10:
                                if (pantalla.contains(x, y)) {
                                    //convertir a coordenadas de matriz
                                    float posic_x0 = x - MyApplication.x_pantalla[orientacion];
                                    int col0 = (int) (posic_x0 / MyApplication.wsep[orientacion]);
                                    float posic_y0 = MyApplication.y_pantalla[orientacion]
                                            + MyApplication.h_pantalla[orientacion] - y;
                                    int fil0 = (int) (posic_y0 / MyApplication.hsep[orientacion]);
                                    if (col0 > 5)col0 = 5;
                                    if (col0 < 0) col0 = 0;
                                    if (fil0 < 0) fil0 = 0;

                                    int tocado = MyApplication.mapa[col0][fil0].pieza;

                                    if ( // ya habias elegido
                                            MyApplication.pal_elegido) {
                                        // solo se acepta una pieza colindante con la primera
                                        boolean colindante =
                                                ((col0 == MyApplication.i_pal0 - 1) && (fil0 == MyApplication.j_pal0)) ||
                                                ((col0 == MyApplication.i_pal0 + 1) && (fil0 == MyApplication.j_pal0)) ||
                                                ((col0 == MyApplication.i_pal0) && (fil0 == MyApplication.j_pal0 - 1)) ||
                                                ((col0 == MyApplication.i_pal0) && (fil0 == MyApplication.j_pal0 + 1));

                                        //::::: CAMBIO DE POSICION DE PIEZAS
                                        if (colindante && MyApplication.mapa[col0][fil0].pieza > 0) {
                                            MyApplication.i_pal1 = col0;
                                            MyApplication.j_pal1 = fil0;
                                            MyApplication.sp.play(MyApplication.sp_release, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                            MyApplication.pal_elegido = false;

                                            float[] incx = new float[2];
                                            // The step per axis is the distance in cells times the
                                            // cell size, divided by 0.67. For example, one column
                                            // with wsep 60 gives about 89.6 per unit of the
                                            // effect.
                                            incx[0] = (MyApplication.i_pal1 - MyApplication.i_pal0) * MyApplication.wsep[0] / (0.67f);
                                            incx[1] = (MyApplication.i_pal1 - MyApplication.i_pal0) * MyApplication.wsep[1] / (0.67f);
                                            float[] incy = new float[2];
                                            incy[0] = (MyApplication.j_pal0 - MyApplication.j_pal1) * MyApplication.hsep[0] / (0.67f);
                                            incy[1] = (MyApplication.j_pal0 - MyApplication.j_pal1) * MyApplication.hsep[1] / (0.67f);

                                            // calcular destino de la pieza 0

                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].efecto[0] =
                                                    new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].x_act[0],
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].y_act[0],
                                                            0, 0, incx[0], incy[0],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].x_act[0],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].y_act[0],0);

                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].efecto[1] =
                                                    new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].x_act[1], MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].y_act[1],
                                                            0, 0, incx[1], incy[1], MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].x_act[1],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].y_act[1],0);

                                            // origen de la pieza que intercambia
                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].efecto[0] =
                                                    new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].x_act[0],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].y_act[0],
                                                            0, 0, -incx[0], -incy[0], MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].x_act[0],
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].y_act[0],0);

                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].efecto[1] =
                                                    new Efecto(Efecto.TipoEfecto.MOVER,
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].x_act[1],
                                                            MyApplication.mapa[MyApplication.i_pal1][MyApplication.j_pal1].y_act[1],
                                                            0, 0, -incx[1], -incy[1], MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].x_act[1],
                                                            MyApplication.mapa[MyApplication.i_pal0][MyApplication.j_pal0].y_act[1],0);


                                            // pal_moviendo hands the swap over to the animation.
                                            // Selection ends and the booster is spent.
                                            MyApplication.pal_moviendo = true;
                                            MyApplication.transparencia_objetos = 255;
                                            MyApplication.seleccionando_pantalla = 0;

                                            QuitaBooster(10);
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    RestaurarFondo();
                                                }
                                            });


                                        }
                                    } else if (tocado > 0) {

                                        // The first piece is remembered. For grey codes, the shape
                                        // is turned into a 0-based index and the frame into twice
                                        // the tens digit. For example, 23 gives index 2 and frame
                                        // 4, while coloured code 3 gives index 2 and frame 0.
                                        MyApplication.i_pal0 = col0;
                                        MyApplication.j_pal0 = fil0;
                                        int pro;
                                        int forma = MyApplication.mapa[col0][fil0].pieza;
                                        int gris = 0;
                                        if (forma > 10) {
                                            pro = forma / 10;
                                            forma -= (forma / 10) * 10 + 1;
                                            gris = pro << 1;
                                        } else forma--;
                                        // The chosen piece is drawn faded to 0.3 as the selection
                                        // mark.
                                        pal_select = MyApplication.GEngine.Desvanece(app.pieza_g[forma].GetFrame(gris, orientacion), 0.3f);

                                        flechas = Bitmap.createBitmap(pal_select.getWidth(),
                                                pal_select.getHeight(), Bitmap.Config.ARGB_8888);

                                        Canvas canvas_flechas = new Canvas(flechas);
                                        Paint paint_flechas = new Paint();
                                        Bitmap flecha = MyApplication.GEngine.CargaBitmap(R.mipmap.flecha_roja);
                                        //flecha a la izquierda
                                        if (col0 > 0) {
                                            if (MyApplication.mapa[col0 - 1][fil0].pieza > 0) {
                                                canvas_flechas.drawBitmap(flecha,
                                                        0, pal_select.getHeight() - ((flecha.getHeight() + MyApplication.hsep[orientacion]) / 2), paint_flechas);
                                            }
                                        }
                                        //flechas a la derecha
                                        if (col0 < 5) {
                                            if (MyApplication.mapa[col0 + 1][fil0].pieza > 0) {
                                                // Each arrow is the same image rotated around the
                                                // centre of the mark. save and restore keep the
                                                // rotation from carrying over to the next arrow.
                                                canvas_flechas.save();
                                                canvas_flechas.rotate(-180, pal_select.getWidth() / 2f, pal_select.getHeight() / 2f);
                                                canvas_flechas.drawBitmap(flecha,
                                                        0, (MyApplication.hsep[orientacion] - flecha.getHeight()) / 2, paint_flechas);
                                                canvas_flechas.restore();
                                            }
                                        }
                                        //flechas abajo
                                        if (fil0 > 0) {
                                            if (MyApplication.mapa[col0][fil0 - 1].pieza > 0) {
                                                canvas_flechas.save();
                                                canvas_flechas.rotate(-90, pal_select.getWidth() / 2f, pal_select.getHeight() / 2f);
                                                canvas_flechas.drawBitmap(flecha,
                                                        (pal_select.getWidth() - pal_select.getHeight()) / 2f, (pal_select.getHeight() - flecha.getHeight()) / 2f, paint_flechas);
                                                canvas_flechas.restore();
                                            }
                                        }
                                        //flecha arriba
                                        if (fil0 < 11) {
                                            if (MyApplication.mapa[col0][fil0 + 1].pieza > 0) {
                                                canvas_flechas.save();
                                                canvas_flechas.rotate(90, pal_select.getWidth() / 2f, pal_select.getHeight() / 2f);
                                                canvas_flechas.drawBitmap(flecha,
                                                        (pal_select.getWidth() + pal_select.getHeight()) / 2f - MyApplication.hsep[orientacion],
                                                        -1f + (pal_select.getHeight() - flecha.getHeight()) / 2f, paint_flechas);
                                                canvas_flechas.restore();
                                            }
                                        }

                                        //sonido de click
                                        MyApplication.pal_elegido = true;
                                        MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    }
                                } else if (MyApplication.booster_Rect[donde_booster[10]][orientacion].contains(x, y)) {
                                    if (MyApplication.pal_elegido) {
                                        MyApplication.sp.play(MyApplication.sp_cancela_pantalla, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                        MyApplication.pal_elegido = false;
                                    }
                                }
                                break;
                        }//switch
                    }


                } else { // estaba pausando y toco una opcion del menu
                    // Pause menus: 1 offers cancel, exit, audio and music, while 2 and 3 offer
                    // only the exit button. The actions run on the next release.
                    switch (MyApplication.pausando) {
                        case 1:
                            if (x > x_botonx && x < x_botonx + app.boton_cancelar.getWidth(orientacion))
                                if (y > y_botonx && y < y_botonx + app.boton_cancelar.getHeight(orientacion)) {
                                    app.boton_cancelar.setFrame(1);
                                    // reproducir sonido
                                    MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    cerrando_w = true;
                                }
                            // The exit area is measured with boton_jugarm's size while boton_si's
                            // frame is changed. changing_activity is raised right away, before the
                            // release performs the exit.
                            if (x > x_boton_si && x < x_boton_si + app.boton_jugarm.getWidth(orientacion))
                                if (y > y_boton_si && y < y_boton_si + app.boton_jugarm.getHeight(orientacion)) {
                                    app.boton_si.setFrame(1);
                                    // reproducir sonido
                                    MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    MyApplication.changing_activity = true;
                                    saliendo = true;
                                }
                            // Audio and music counters are incremented here and resolved on
                            // release, which sets them to 0 or 2.
                            if (x > x_audio)
                                if (x < x_audio + MyApplication.boton_audio.get(0).getWidth())
                                    if (y > y_audio)
                                        if (y < y_audio + MyApplication.boton_audio.get(0).getHeight()) {
                                            MyApplication.audio_opt++;
                                            MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                            switch_audio = true;
                                        }
                            if (x > x_music)
                                if (x < x_music + MyApplication.boton_music.get(0).getWidth())
                                    if (y > y_music)
                                        if (y < y_music + MyApplication.boton_music.get(0).getHeight()) {
                                            MyApplication.music_opt++;
                                            MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                            switch_music = true;
                                        }
                            break;

                        case 2:
                        case 3:
                            if (x > x_boton_si && x < x_boton_si + app.boton_jugarm.getWidth(orientacion))
                                if (y > y_boton_si && y < y_boton_si + app.boton_jugarm.getHeight(orientacion)) {
                                    app.boton_vv.setFrame(1);
                                    // reproducir sonido
                                    MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                                    MyApplication.changing_activity = true;
                                    saliendo = true;
                                }
                            break;
                    }
                }

            } else {    //NO JUGANDO
                // Before play has started, only the cancel button reacts, and its release resumes
                // the loop through cerrando_w.
                if (MyApplication.pausando == 0) { //desde inicio
                    if (x > x_botonx && x < x_botonx + app.boton_cancelar.getWidth(orientacion))//parar juego y mostrar pregunta
                        if (y > y_botonx && y < y_botonx + app.boton_cancelar.getHeight(orientacion)) {
                            app.boton_cancelar.setFrame(1);
                            // reproducir sonido
                            MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                            cerrando_w = true;
                        }
                }
                // State 4 shows only the boton_vv button, which sets cerrando_ay. That flag is not
                // handled on release in this method.
                if (MyApplication.pausando == 4)
                    if (x > x_boton_si && x < x_boton_si + app.boton_vv.getWidth(orientacion))
                        if (y > y_boton_si && y < y_boton_si + app.boton_vv.getHeight(orientacion)) {
                            app.boton_vv.setFrame(1);
                            // reproducir sonido
                            MyApplication.sp.play(MyApplication.sp_push, MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, 1);
                            cerrando_ay = true;
                        }

            }
        }
    }// onPulsa()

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
			float radio=0;
			float angulo=0;
			float espera=0; //tiempo de espera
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
				radio = scrw/20;// Variable a usar como valor de 'r'
	        	addTodoGrises();
	        	// Angular speed for the spiral is one full turn, 2*PI radians.
	        	angulo = 6.283184F; // 'w' 2*PI rad.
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
				espera=200;         			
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
       				radio, angulo,
       				px - app.comb_x.get(app.comb_x.size() - 1), py - app.comb_y.get(app.comb_y.size() - 1),
       				(int)px, (int)py,
       				espera);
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
		if (j<10){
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
		app.lista_comb = new LinkedList<>(); 	//Lista de combinaciones
		
		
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

	/**
	 * Looks for a run of at least three matching pieces starting at (i0, j0): first down the rows
	 * toward row 5, then leftward along the row toward column 0. Each run found is appended to the
	 * app.comb_* lists and to app.lista_comb.
	 */
	private void Combinations(int i0, int j0)
	{
		boolean escudo, anadida;
		int contador, combinacion, num_boosters, xx, yy;
		Efecto.TipoEfecto tipoefecto;
		float xfin, yfin, st, rot, espera;
		int x0, y0, y1, x1;
		
		combinacion = app.mapa[i0][j0].pieza;
		num_boosters = (combinacion == 8) ? 1 : 0;
		if (i0 < 6-1)
		{
			//si la pieza inicial es 8, la combinacion la decide la siguiente pieza
			y1 = i0 + 1;
			while (y1 < 6)
			{
				// Piece 8 matches anything, so a leading 8 takes its kind from the next piece. A 0
				// or any value above 6 stops the search and leaves the kind as 8.
				if (combinacion == 8)
					combinacion = app.mapa[y1][j0].pieza;
				if (combinacion < 7)
				{
					if (combinacion == 0)
						combinacion = 8;
					// Setting y1 to 6 ends the loop, since the y1++ below makes it 7.
					y1 = 6;
				}
				if (combinacion > 6 && combinacion != 8)
				{
					combinacion = 8;
					y1 = 6;
				}
				y1++;
			}
			
			contador = 1;
			y1 = i0 + 1;
			while (y1 < 6)
			{
				// A run of 8s matches itself. So with pieces 8,8,3 the kind is 3, contador is 3
				// and num_boosters is 2.
				if (app.mapa[y1][j0].pieza == combinacion || app.mapa[y1][j0].pieza == 8)
				{
					contador++;
					if (app.mapa[y1][j0].pieza == 8)
						num_boosters++;
				}
				else
					y1 = 6;
				y1++;
			}
			// Only runs of three or more count. For example, contador 3 from i0 2 covers rows 2, 3
			// and 4.
			if (contador > 2)
			{
				x0 = app.mapa[i0][j0].x_act[orientacion];
				y0 = app.mapa[i0][j0].y_act[orientacion];
				
				//recorremos las piezas encadenadas
				escudo = false;
				anadida = false;
				for (y1 = i0; y1 < i0+contador; y1++)
				{
					// Cells already in a recorded combination are not added again; skipping one
					// marks this run with escudo.
					if (!contiene(y1, j0))
					{
						app.comb_i.add(y1); app.comb_j.add(j0);
						app.comb_b.add(app.mapa[y1][j0].booster);
						app.comb_x.add(app.mapa[y1][j0].x_act[orientacion]);
						// comb_x, comb_y, comb_i, comb_j, comb_b and comb_ef get one entry each
						// per added cell, so the lists stay index-aligned.
						app.comb_y.add(app.mapa[y1][j0].y_act[orientacion] + (int)app.y_booster[orientacion]);
						if (app.mapa[y1][j0].booster != 0)
						{
							if (app.mapa[y1][j0].booster > 0)
							{
								tipoefecto = Efecto.TipoEfecto.MOVER;
								// A positive booster whose kind already has a button flies to that
								// button. If it has none, it goes to the next free slot while
								// fewer than 8 are shown. Otherwise it rises three booster heights
								// above its own cell.
								if (donde_booster[app.mapa[y1][j0].booster-1] > -1)
								{
									// Centres the booster image inside the button. For a button 80
									// wide and a booster 48 wide, the offset is (80-48)/2 = 16.
									xfin = app.booster_Rect[donde_booster[app.mapa[y1][j0].booster-1]][orientacion].left + (app.w_bot[orientacion] - app.w_boost[orientacion])/2.0f;
									yfin = app.booster_Rect[donde_booster[app.mapa[y1][j0].booster-1]][orientacion].top + (app.h_bot[orientacion] - app.h_boost[orientacion])/2.0f;
								}
								else
								{
									if (botones_booster.size() < 8)
									{
										xfin = app.booster_Rect[botones_booster.size()][orientacion].left + (app.w_bot[orientacion] - app.w_boost[orientacion])/2.0f;
										yfin = app.booster_Rect[botones_booster.size()][orientacion].top + (app.h_bot[orientacion] - app.h_boost[orientacion])/2.0f;
									}
									else
									{
										xfin = app.comb_x.get(app.comb_x.size()-1);
										yfin = app.comb_y.get(app.comb_y.size()-1) - app.boosterfig.getHeight(orientacion)*3;
									}
								}
								st = 0.0f;
								rot = 0.0f;
								espera = 0.0f;
							}
							else if (app.mapa[y1][j0].booster == -2)
							{
								tipoefecto = Efecto.TipoEfecto.SPIRAL;
								// 6.283184 is close to 2π, a single full turn.
								st = scrw/20.0f;
								addTodoGrises();
								xfin = 0.0f;
								yfin = 0.0f;
								rot = 6.283184f;
								espera = 0.0f;
							}
							else if (app.mapa[y1][j0].booster == -5)
							{
								tipoefecto = Efecto.TipoEfecto.ESPERAR;
								// Remembers this waiting cell's comb index plus one: the comb_x add
								// above has already run. The combining step matches it as Efc+1.
								explotando= app.comb_x.size();
								i_exp.add(y1); j_exp.add(j0);
								xfin = 0.0f;
								yfin = 0.0f;
								st = 0.0f;
								rot = 0.0f;
								espera = 200.0f;
							}
							else
							{
								tipoefecto = Efecto.TipoEfecto.MOVER;
								// Negative codes other than -2 and -5 map to
								// especial_Rect[-(b+1)]: -1 maps to 0 and -3 maps to 2. The target
								// is centred in that rect.
								xfin = (app.especial_Rect[-(app.mapa[y1][j0].booster+1)][orientacion].left + app.especial_Rect[-(app.mapa[y1][j0].booster+1)][orientacion].right - app.w_boost[orientacion])/2.0f;
								yfin = (app.especial_Rect[-(app.mapa[y1][j0].booster+1)][orientacion].top + app.especial_Rect[-(app.mapa[y1][j0].booster+1)][orientacion].bottom - app.h_boost[orientacion])/2.0f;
								st = 0.0f;
								rot = 0.0f;
								espera = 0.0f;
							}
							//el efecto parte de la ultima posicion anadida
							xx = app.comb_x.get(app.comb_x.size()-1);
							yy = app.comb_y.get(app.comb_y.size()-1);
							// The deltas xfin-xx and yfin-yy give the path from the cell to the
							// target.
							app.comb_ef.add(new Efecto(tipoefecto, xx, yy, st, rot, xfin - xx, yfin - yy, (int)xfin, (int)yfin, espera));
						}
						else
							app.comb_ef.add(null);
						anadida = true;
					}
					else
						escudo = true;
				}
				// The run is recorded only if at least one new cell was added. The horizontal pass
				// below uses txt_score/3 and direction 1 instead of /2 and 0.
				if (anadida)
					app.lista_comb.add(new Info_Comb(contador, combinacion, escudo, x0-(int)(txt_score/2.0f), y0, 0, num_boosters));
			}
		}
		// Resets the kind and booster count before the horizontal pass, so the two directions are
		// scored independently.
		combinacion = app.mapa[i0][j0].pieza;
		num_boosters = (combinacion == 8) ? 1 : 0;
		if (j0 > 0)
		{
			//si la pieza inicial es 8, la combinacion la decide la siguiente pieza
			x0 = j0 - 1;
			while (x0 >= 0)
			{
				if (combinacion == 8)
					combinacion = app.mapa[i0][x0].pieza;
				if (combinacion < 7)
				{
					if (combinacion == 0)
						combinacion = 8;
					// Setting x0 to -1 ends the loop, since the x0-- below makes it -2.
					x0 = -1;
				}
				if (combinacion > 6 && combinacion != 8)
				{
					combinacion = 8;
					x0 = -1;
				}
				x0--;
			}
			
			contador = 1;
			x0 = j0 - 1;
			while (x0 >= 0)
			{
				if (app.mapa[i0][x0].pieza == combinacion || app.mapa[i0][x0].pieza == 8)
				{
					contador++;
					if (app.mapa[i0][x0].pieza == 8)
						num_boosters++;
				}
				else
					x0 = -1;
				x0--;
			}
			if (contador > 2)
			{
				x0 = app.mapa[i0][j0].x_act[orientacion];
				y0 = app.mapa[i0][j0].y_act[orientacion];

				//recorremos las piezas encadenadas
				escudo = false;
				anadida = false;
				for (x1 = j0; x1 > j0-contador; x1--)
				{
					if (!contiene(i0, x1))
					{
						app.comb_i.add(i0); app.comb_j.add(x1);
						app.comb_b.add(app.mapa[i0][x1].booster);
						app.comb_x.add(app.mapa[i0][x1].x_act[orientacion]);
						app.comb_y.add(app.mapa[i0][x1].y_act[orientacion] + (int)app.y_booster[orientacion]);
						if (app.mapa[i0][x1].booster != 0)
						{
							if (app.mapa[i0][x1].booster > 0)
							{
								tipoefecto = Efecto.TipoEfecto.MOVER;
								if (donde_booster[app.mapa[i0][x1].booster-1] > -1)
								{
									xfin = app.booster_Rect[donde_booster[app.mapa[i0][x1].booster-1]][orientacion].left + (app.w_bot[orientacion] - app.w_boost[orientacion])/2.0f;
									yfin = app.booster_Rect[donde_booster[app.mapa[i0][x1].booster-1]][orientacion].top + (app.h_bot[orientacion] - app.h_boost[orientacion])/2.0f;
								}
								else
								{
									if (botones_booster.size() < 8)
									{
										xfin = app.booster_Rect[botones_booster.size()][orientacion].left + (app.w_bot[orientacion] - app.w_boost[orientacion])/2.0f;
										yfin = app.booster_Rect[botones_booster.size()][orientacion].top + (app.h_bot[orientacion] - app.h_boost[orientacion])/2.0f;
									}
									else
									{
										xfin = app.comb_x.get(app.comb_x.size()-1);
										yfin = app.comb_y.get(app.comb_y.size()-1) - app.boosterfig.getHeight(orientacion)*3;
									}
								}
								st = 0.0f;
								rot = 0.0f;
								espera = 0.0f;
							}
							else if (app.mapa[i0][x1].booster == -2)
							{
								tipoefecto = Efecto.TipoEfecto.SPIRAL;
								st = scrw/20.0f;
								addTodoGrises();
								yfin = 0.0f;
								xfin = 0.0f;
								rot = 6.283184f;
								espera = 0.0f;
							}
							else if (app.mapa[i0][x1].booster == -5)
							{
								tipoefecto = Efecto.TipoEfecto.ESPERAR;
								explotando= app.comb_x.size();
								i_exp.add(i0); j_exp.add(x1);
								yfin = 0.0f;
								xfin = 0.0f;
								st = 0.0f;
								rot = 0.0f;
								espera = 200.0f;
							}
							else
							{
								tipoefecto = Efecto.TipoEfecto.MOVER;
								xfin = (app.especial_Rect[-(app.mapa[i0][x1].booster+1)][orientacion].left + app.especial_Rect[-(app.mapa[i0][x1].booster+1)][orientacion].right - app.w_boost[orientacion])/2.0f;
								yfin = (app.especial_Rect[-(app.mapa[i0][x1].booster+1)][orientacion].top + app.especial_Rect[-(app.mapa[i0][x1].booster+1)][orientacion].bottom - app.h_boost[orientacion])/2.0f;
								st = 0.0f;
								rot = 0.0f;
								espera = 0.0f;
							}
							//el efecto parte de la ultima posicion anadida
							xx = app.comb_x.get(app.comb_x.size()-1);
							yy = app.comb_y.get(app.comb_y.size()-1);
							app.comb_ef.add(new Efecto(tipoefecto, xx, yy, st, rot, xfin - xx, yfin - yy, (int)xfin, (int)yfin, espera));
						}
						else
							app.comb_ef.add(null);
						anadida = true;
					}
					else
						escudo = true;
				}
				if (anadida)
					app.lista_comb.add(new Info_Comb(contador, combinacion, escudo, x0-(int)(txt_score/3.0f), y0, 1, num_boosters));
			}
		}
	}
	private int Aleatorio_pieza()
	{
		int x;

		// The dist_* tables must hold 1000 entries. A uniform index then picks values weighted by
		// how often each appears.
		x = RandGame.nextInt(1000);
		return app.dist_pieza[x];
	}
	private int Aleatorio_palo()
	{
		int x;

		x = RandGame.nextInt(1000);
		return app.dist_palo[x];
	}
	private int Aleatorio_boost()
	{
		int x;

		x = RandGame.nextInt(1000);
		return app.dist_boost[x];
	}
	private boolean Aleatorio_escudo()
	{
		int x;

		x=RandGame.nextInt(100);
		// prob_escudo is a percentage, 0 to 100.
		if (x < app.prob_escudo)
			return (true);
		else
			return (false);
	}
	private void Aleatorio_brillo()
	{
		// The ranges 6 and 10 match the board size of 6 rows by 10 columns.
		i_brillo = RandGame.nextInt(6);
		j_brillo = RandGame.nextInt(10);
	}
	private int Aleatorio_puntos()
	{
		int x;
		
		x = RandGame.nextInt(10);
		// prob_puntos is in tenths. With 3, code -6 comes out 30% of the time.
		if (x < prob_puntos)
			return (-6);
		else
			return (-7);
	}
	/**
	 * Converts a screen x to a column. The quotient is scaled by 1.1 before truncation: 2.0 gives
	 * 2.2, which becomes 2.
	 */
	private int MapaX(int x, int orient)
	{
		float f = x - app.x_pantalla[orient];
		double d = f / app.wsep[orient];
		return ((int)(float)(d + 0.1*d));
	}
	private int MapaY(int y, int orient)
	{
		// Rows count upward from the bottom edge of the playfield, less one piece height.
		float f = app.y_pantalla[orient] + app.h_pantalla[orient] - app.pieza_g[0].getHeight(orient) - y;
		double d = f / app.hsep[orient];
		return ((int)(float)(d + 0.1*d));
	}

	/**
	 * Scans only rows 0..10 and moves each column's base up by hsep per occupied cell. ind_bases
	 * takes the index just below the first empty cell, which is -1 when row 0 is empty. In a full
	 * column ind_bases is left unchanged.
	 */
	private void CheckMap() {
		int indf;
		for (int ii = 0; ii < 6; ii++) {
			app.pos_bases[ii][0] = app.p_b[0] - (app.pieza_g[0].getHeight(0) + (4 * app.palo[0].getHeight(0)) / 5);
			app.pos_bases[ii][1] = app.p_b[1] - (app.pieza_g[0].getHeight(1) + (4 * app.palo[0].getHeight(1)) / 5);
			indf = -1;
			for (int jj = 0; jj < 11; jj++) {
				if (app.mapa[ii][jj].pieza > 0) {
					app.pos_bases[ii][0] = app.pos_bases[ii][0] - MyApplication.hsep[0];
					app.pos_bases[ii][1] = app.pos_bases[ii][1] - MyApplication.hsep[1];
				} else {
					if (indf == -1) {
						app.ind_bases[ii] = jj - 1;
						indf = jj;
					}
				}
			}
		}
	}

	/**
	 * Sets ind_bases to the topmost occupied row of each column, or -1 for an empty column;
	 * scanning downward from row 10 lets the first hit stop the loop.
	 */
	private void CheckLaser() {
		for (int ii = 0; ii < 6; ii++) {
			app.ind_bases[ii] = -1;
			for (int jj = 10; jj >= 0; jj--) {
				if (app.mapa[ii][jj].pieza > 0) {
					app.ind_bases[ii] = jj;
					break;
				}
			}
		}
	}

	/**
	 * Starts each column's base at the bottom of the screen and raises it one hsep per occupied
	 * cell. A piece with escalon empty cells beneath it gets a GRAVEDAD effect toward the current
	 * base and next_j = escalon. Returns true when any piece must fall.
	 */
	private boolean CheckGraves() {
		int escalon;
		app.piezas_graves = new LinkedList<Coordenada>();
		for (int ii = 0; ii < 6; ii++) {
			app.pos_bases[ii][0] = app.y_pantalla[0] + app.h_pantalla[0] - app.pieza_g[0].getHeight(0);
			app.pos_bases[ii][1] = app.y_pantalla[1] + app.h_pantalla[1] - app.pieza_g[0].getHeight(1);
			// escalon counts the empty cells seen so far in this column, so it is the number of
			// rows the next piece will drop.
			escalon = 0;
			for (int jj = 0; jj < 12; jj++) {
				if (app.mapa[ii][jj].pieza > 0) {
					if (escalon > 0) {
						app.mapa[ii][jj].efecto[0] = new Efecto(Efecto.TipoEfecto.GRAVEDAD, app.mapa[ii][jj].x_act[0],
								app.mapa[ii][jj].y_act[0], 0, app.gravedad[0], 0, 0, 1920, (int) app.pos_bases[ii][0] + 1, 0);
						app.mapa[ii][jj].efecto[1] = new Efecto(Efecto.TipoEfecto.GRAVEDAD, app.mapa[ii][jj].x_act[1],
								app.mapa[ii][jj].y_act[1], 0, app.gravedad[1], 0, 0, 1920, (int) app.pos_bases[ii][1] + 1, 0);
						app.mapa[ii][jj].next_j = escalon;
						app.piezas_graves.add(app.mapa[ii][jj]);
						app.piezas_graves.get(app.piezas_graves.size() - 1).cayendo = true;
					}
					app.pos_bases[ii][0] = app.pos_bases[ii][0] - MyApplication.hsep[0];
					app.pos_bases[ii][1] = app.pos_bases[ii][1] - MyApplication.hsep[1];
				} else {
					escalon++;
				}
			}
		}
		return !app.piezas_graves.isEmpty();
	}

	/**
	 * Fills the incoming lift row p_ascensor[ii][0] for each enabled column. Value 7 is the grey
	 * piece, 0 means no piece, and coloured pieces get a tens digit from min..max_ascensor, e.g.
	 * piece 3 with level 2 gives 23.
	 */
	private void GeneraAscensor() {
		int pieza, pieza_previa = 0, ult_pieza = 0;
		for (int ii = 0; ii < 6; ii++) {
			if (app.donde_ascensor[ii] > 0) {
				int r = RandGame.nextInt(10) + 1;
				if (r >= app.cero_ascensor) {
					r = RandGame.nextInt(10) + 1;
					if (r < app.gris_ascensor) pieza = 7;
					else {
						if (app.normal_ascensor) {
							pieza = Aleatorio_pieza();
							// Avoid repeating the piece below, or the same piece three times in a row
							for (int i = 0; i < 100; i++) {
								if ((pieza == app.p_ascensor[ii][1].pieza) || ((pieza == pieza_previa) && (pieza == ult_pieza)))
									pieza = Aleatorio_pieza();
								else break;
							}
							if (pieza < 7) {
								r = pieza + Math.round(RandGame.nextFloat() * (float) (app.max_ascensor - app.min_ascensor) + (float) app.min_ascensor) * 10;
							} else r = pieza;
							// pieza_previa and ult_pieza hold the bare piece type before r adds
							// the tens digit, so the repeat check compares types only.
							ult_pieza = pieza_previa;
							pieza_previa = pieza;
							pieza = r;
						} else pieza = 0;
					}
				} else pieza = 0;
				// Only coloured pieces 1..6 can carry a shield; grey and empty never do.
				if ((pieza < 7) && (pieza > 0)) {
					app.p_ascensor[ii][0].escudo = Aleatorio_escudo();
				} else app.p_ascensor[ii][0].escudo = false;
				app.p_ascensor[ii][0].pieza = pieza;
			} else {
				app.p_ascensor[ii][0].pieza = 0;
				app.p_ascensor[ii][0].escudo = false;
			}

		}
	}

	private boolean CheckAscensor() {
		boolean toca = (app.piezas_ascensor >= app.periodo_ascensor);
		// Fill fraction of the lift bar is piezas_ascensor/periodo_ascensor; e.g. 3 of 4 leaves
		// the top at a quarter of the bar height. A periodo_ascensor of zero makes the float
		// division infinite or NaN.
		rect_barra_subiendo = new Rect(rect_barra_ascensor.left,
				(int) (rect_barra_ascensor.top + (rect_barra_ascensor.bottom - rect_barra_ascensor.top) * (1 - (float) app.piezas_ascensor / (float) app.periodo_ascensor)),
				rect_barra_ascensor.right,
				rect_barra_ascensor.bottom);
		if (toca) {
			// The row index stops at 10 because each moving piece aims at row ii+1, so row 11
			// would read past the column.
			for (int ii = 0; ii < 11; ii++)
				for (int jj = 0; jj < 6; jj++) {
					if ((app.mapa[jj][ii].pieza > 0) && (app.p_ascensor[jj][0].pieza > 0)) {
						app.mapa[jj][ii].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[jj][ii].x_act[0], app.mapa[jj][ii].y_act[0], 0.0f, app.gravedad[0] / 10.0f,
								0.0f, -app.vel_lat[0] / 15, 19200, app.mapa[jj][ii + 1].y_act[0], 0.0f);
						app.mapa[jj][ii].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[jj][ii].x_act[1], app.mapa[jj][ii].y_act[1], 0.0f, app.gravedad[0] / 10.0f,
								0.0f, -app.vel_lat[0] / 15, 19200, app.mapa[jj][ii + 1].y_act[1], 0.0f);
					}
				}
			for (int ii = 0; ii < 6; ii++) {
				if (app.p_ascensor[ii][0].pieza > 0) {
					app.p_ascensor[ii][0].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[ii][0].x_act[0], app.p_ascensor[ii][0].y_act[0], 0.0f, app.gravedad[0] / 10.0f,
							0.0f, -app.vel_lat[0] / 15, 19200, app.p_ascensor[ii][1].y_act[0], 0.0f);
					app.p_ascensor[ii][0].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[ii][0].x_act[1], app.p_ascensor[ii][0].y_act[1], 0.0f, app.gravedad[1] / 10.0f,
							0.0f, -app.vel_lat[1] / 15, 19200, app.p_ascensor[ii][1].y_act[1], 0.0f);
					app.p_ascensor[ii][1].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[ii][1].x_act[0], app.p_ascensor[ii][1].y_act[0], 0.0f, app.gravedad[0] / 10.0f,
							0.0f, -app.vel_lat[0] / 15, 19200, app.mapa[ii][0].y_act[0], 0.0f);
					app.p_ascensor[ii][1].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[ii][1].x_act[1], app.p_ascensor[ii][1].y_act[1], 0.0f, app.gravedad[1] / 10.0f,
							0.0f, -app.vel_lat[1] / 15, 19200, app.mapa[ii][0].y_act[1], 0.0f);
				}
			}
		}
		return toca;
	}

	private void CheckLluvia() {

		rect_barra_lloviendo = new Rect(rect_barra_lluvia.left,
				(int) (rect_barra_lluvia.top + (rect_barra_lluvia.bottom - rect_barra_lluvia.top) * (1 - (float) app.piezas_lluvia / (float) app.periodo_lluvia)),
				rect_barra_lluvia.right,
				rect_barra_lluvia.bottom);
		// When the helmet is on, this rain is absorbed instead, the helmet is consumed, and the
		// sound and counter reset still happen.
		if (app.piezas_lluvia >= app.periodo_lluvia) {
			if (!app.casco_on) {
				for (int ii = 0; ii < 6; ii++) {
					if (app.donde_lluvia[ii] > 0) {
						int r = RandGame.nextInt(10) + 1;
						int pieza;
						if (r >= app.cero_lluvia) {
							r = RandGame.nextInt(10) + 1;
							if (r < app.gris_lluvia) pieza = 7;
							else {
								if (app.normal_lluvia) {
									pieza = Aleatorio_pieza();
									if (pieza < 7)
										pieza = pieza + Math.round(RandGame.nextFloat() * (float) (app.max_lluvia - app.min_lluvia) + (float) app.min_lluvia) * 10;
								} else pieza = 0;
							}
						} else pieza = 0;
						// Rain pieces go into row 11, the hidden top row above the 0..10
						// playfield.
						app.mapa[ii][11].pieza = pieza;
					}
				}
			} else {
				app.casco_on = false;
				app.boosters_gastados[7] = 0;
			}
			app.sp.play(app.sp_lluvia, 2 * app.vol_audio, 2 * app.vol_audio, 0, 0, 1);
			app.piezas_lluvia = 0;
		}
	}

	private void MetePiezasRotasExplosion() {
		int k, l;
		int color, pieza, tipo;
		for (int ii = 0; ii < i_exp.size(); ii++)
			for (int dj = -1; dj <= 1; dj++)
				for (int di = -1; di <= 1; di++) {
					k = i_exp.get(ii) + di;
					l = j_exp.get(ii) + dj;
					// Neighbours of every explosion centre in the 3x3 block, inside the 6x12 grid,
					// non-empty and not excluded by contiene(k, l). A cell is emptied on its first
					// hit, so overlapping blocks break it only once.
					if ((k > -1) && (l > -1) && (k < 6) && (l < 12) && (app.mapa[k][l].pieza > 0) && !contiene(k, l)) {
						pieza = app.mapa[k][l].pieza;
						app.mapa[k][l].escudo = false;
						app.mapa[k][l].pieza = 0;
						// Tens digit selects the frame, units digit the piece graphic
						if (pieza > 10) {
							// The frame index is twice the tens digit, e.g. 34 gives frame 6 of
							// graphic 4.
							color = (pieza / 10) * 2;
							tipo = pieza - 10 * (pieza / 10);
						} else {
							tipo = pieza;
							color = 0;
						}
						app.listaPiezasRotas.add(new PiezaRota(app.mapa[k][l].x_act[orientacion],
								app.mapa[k][l].y_act[orientacion],
								app.pieza_g[tipo - 1].GetFrame(color, orientacion),
								pieza));
						app.GooglePlayGame.incrementaLogro(R.string.achievement_smashing_pieces, 1);
						app.GooglePlayGame.incrementaLogro(R.string.achievement_destroyer_of_pieces, 1);
						app.GooglePlayGame.incrementaLogro(R.string.achievement_annihilator_of_pieces, 1);

						// The playback rate is randomised between 0.9 and 1.1, with one of two
						// break sounds picked at random.
						app.sp.play(app.sp_rompe[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 0, 0, (float) (0.9 + 0.2 * (double) RandGame.nextFloat()));
					}
				}
	}

	/**
	 * For each magnet, starts a one-cell slide of all 6 rows in column origen and builds the piece
	 * that enters column destino; both screen layouts [0] and [1] get matching effects.
	 */
	private void ActivaMagnets() {
		// Activando Imanes
		for (int i = 0; i < imanes.size(); i++) {
			int bajo, arriba;
			// Lanza los mover_intercambio a lo largo de la columna de origen
			if (imanes.get(i).sentido == 0) {
				// With sentido 0 the column slides by +wsep, so the piece at row 5 leaves the far
				// end and is the one carried over; otherwise row 0 leaves.
				bajo = 5;
				// Rows are assumed to be exactly 0..5; the leaving row index bajo relies on this.
				for (int k = 0; k < 6; k++) {
					app.mapa[k][imanes.get(i).origen].efecto[0] = new Efecto(
							Efecto.TipoEfecto.MOVER,
							app.mapa[k][imanes.get(i).origen].x_act[0],
							app.mapa[k][imanes.get(i).origen].y_act[0],
							0,
							0,
							app.vel_lat[0] / 10,
							0,
							(int) (app.mapa[k][imanes.get(i).origen].x_act[0] + app.wsep[0]),
							0, 0);
					app.mapa[k][imanes.get(i).origen].efecto[1] = new Efecto(
							Efecto.TipoEfecto.MOVER,
							app.mapa[k][imanes.get(i).origen].x_act[1],
							app.mapa[k][imanes.get(i).origen].y_act[1],
							0,
							0,
							app.vel_lat[1] / 10,
							0,
							(int) (app.mapa[k][imanes.get(i).origen].x_act[1] + app.wsep[1]),
							0, 0);
				}
			} else {
				bajo = 0;
				for (int k = 0; k < 6; k++) {
					app.mapa[k][imanes.get(i).origen].efecto[0] = new Efecto(
							Efecto.TipoEfecto.MOVER,
							app.mapa[k][imanes.get(i).origen].x_act[0],
							app.mapa[k][imanes.get(i).origen].y_act[0],
							0,
							0,
							-app.vel_lat[0] / 10,
							0,
							(int) (app.mapa[k][imanes.get(i).origen].x_act[0] - app.wsep[0]),
							0, 0);
					app.mapa[k][imanes.get(i).origen].efecto[1] = new Efecto(
							Efecto.TipoEfecto.MOVER,
							app.mapa[k][imanes.get(i).origen].x_act[1],
							app.mapa[k][imanes.get(i).origen].y_act[1],
							0,
							0,
							-app.vel_lat[1] / 10,
							0,
							(int) (app.mapa[k][imanes.get(i).origen].x_act[1] - app.wsep[1]),
							0, 0);
				}
			}
			// Pieza teleportada que entra por el extremo de la columna de destino
			float signo;
			// sent_dst picks the end of destino where the piece enters: row 0 with signo 1, row 5
			// with signo -1.
			if (imanes.get(i).sent_dst == 0) {
				arriba = 0;
				signo = 1;
			} else {
				arriba = 5;
				signo = -1;
			}
			// The teleported copy starts one wsep outside the entry cell, so with signo 1 and
			// wsep 40 it starts 40 units before row 0 and slides back onto it.
			imanes.get(i).teleportada = new Coordenada(
					app.mapa[bajo][imanes.get(i).origen].pieza,
					app.mapa[bajo][imanes.get(i).origen].booster,
					(int) (app.mapa[arriba][imanes.get(i).destino].x_act[0] - (app.wsep[0] * signo)),
					app.mapa[arriba][imanes.get(i).destino].y_act[0],
					(int) (app.mapa[arriba][imanes.get(i).destino].x_act[1] - (app.wsep[1] * signo)),
					app.mapa[arriba][imanes.get(i).destino].y_act[1]);
			// The shield is copied separately from the piece and booster passed to the
			// constructor.
			imanes.get(i).teleportada.escudo = app.mapa[bajo][imanes
					.get(i).origen].escudo;
			// Speed is a tenth of vel_lat, signed by signo, so the copy moves toward the entry
			// cell.
			imanes.get(i).teleportada.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER,
					imanes.get(i).teleportada.x_act[0],
					imanes.get(i).teleportada.y_act[0], 0, 0, app.vel_lat[0]
							* signo / 10, 0,
					(int) (imanes.get(i).teleportada.x_act[0] + app.wsep[0]
							* signo), 0, 0);
			imanes.get(i).teleportada.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER,
					imanes.get(i).teleportada.x_act[1],
					imanes.get(i).teleportada.y_act[1], 0, 0, app.vel_lat[1]
							* signo / 10, 0,
					(int) (imanes.get(i).teleportada.x_act[1] + app.wsep[1]
							* signo), 0, 0);
		}
	}

    /**
     * Pinta un fotograma completo del juego en la superficie.
     */
    private void draw() {
        if(holder.getSurface().isValid()) {
            Canvas canvas = holder.lockCanvas();
            if(canvas!=null) {
                // Locks on the holder so state guarded by the same monitor elsewhere does not
                // change halfway through a frame.
                synchronized (holder) {

                    // The squash-and-stretch pair always sums to 2. For example, state_anim 0.5
                    // gives sc_x 0.93 and sc_y 1.07, so the booster icons pulse without changing
                    // their total size.
                    sc_x = 1 - state_anim * 0.14f;
                    sc_y = 1 + state_anim * 0.14f;

                    // The scale is applied only when it is above 1, so every coordinate below
                    // stays in unscaled layout units.
                    if(MyApplication.GEngine.real_scale>1) canvas.scale(MyApplication.GEngine.real_scale,MyApplication.GEngine.real_scale);

                    // Clearing with CLEAR mode wipes the previous frame to full transparency
                    // rather than blending over it.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // This save is matched by the restore after the explosions, which removes the
                    // clip to pantalla. The HUD drawn after that point may therefore extend
                    // outside the board.
                    canvas.save();

                    canvas.clipRect(pantalla);

                    //piezas del ascensor
                    if (MyApplication.ascensor) {
                        int inicio;
                        // While the lift is rising both rows 0 and 1 are drawn; otherwise only row
                        // 1 is drawn.
                        inicio=(MyApplication.subiendo)?0:1;
                        for (int j = inicio; j < 2; j++) {
                            for (int i = 0; i < 6; i++) {
                                if (MyApplication.p_ascensor[i][j].pieza > 0) {
                                    int m = 0;
                                    int p;
                                    // Piece codes above 10 carry a frame variant in the tens digit
                                    // and a piece type in the units digit. For example, 23 gives
                                    // frame 4 (2<<1) and type index 2. Codes from 1 to 10 use
                                    // frame 0.
                                    if (MyApplication.p_ascensor[i][j].pieza > 10) {
                                        m = ((MyApplication.p_ascensor[i][j].pieza / 10) << 1);
                                        p = MyApplication.p_ascensor[i][j].pieza % 10 - 1;
                                    } else {
                                        p = MyApplication.p_ascensor[i][j].pieza - 1;
                                    }
                                    Bitmap pieza = app.pieza_g[p].GetFrame(m, orientacion);
                                    canvas.drawBitmap(pieza, MyApplication.p_ascensor[i][j].x_act[orientacion], MyApplication.p_ascensor[i][j].y_act[orientacion], paint_game);
                                    if (MyApplication.p_ascensor[i][j].escudo) {
                                        Bitmap escudo = app.escudo.GetFrame(0, orientacion);
                                        canvas.drawBitmap(escudo, MyApplication.p_ascensor[i][j].x_act[orientacion] + MyApplication.x_escudo[p], MyApplication.p_ascensor[i][j].y_act[orientacion] + MyApplication.y_escudo[p], paint_game);
                                    }
                                }
                            }
                        }
                    }
                    // Only one board-drawing mode runs per frame, and the order of these flags
                    // sets their priority. The plain board drawing is used only when no mode flag
                    // is set.
                    if (MyApplication.combinando) {
                        PintaMapaCombinando(canvas);
                    } else if (MyApplication.oxidando) {
                        PintaMapaOxidando(canvas);
                    }else if (MyApplication.pintando) {
                        PintaMapaPintando(canvas);
                    }else if (MyApplication.magnetizando) {
                        PintaMapaMagnetizando(canvas);
                    }else if (MyApplication.pal_elegido) {
                        PintaMapaPalElegido(canvas);
                    }else if (MyApplication.pal_moviendo) {
                        PintaMapaPalMoviendo(canvas);
                    } else {
                        for (int i = 0; i < 6; i++) {
                            for (int j = 0; j < 12; j++) {
                                int p;
                                int m = 0;
                                // p is computed even for empty cells (pieza 0 gives p = -1), but
                                // it is used only under the pieza > 0 check below.
                                if (MyApplication.mapa[i][j].pieza > 10) {
                                    m = ((MyApplication.mapa[i][j].pieza / 10) << 1);
                                    p = MyApplication.mapa[i][j].pieza % 10 - 1;
                                } else {
                                    p = MyApplication.mapa[i][j].pieza - 1;
                                }
                                if (MyApplication.mapa[i][j].pieza > 0) {
                                    Bitmap pieza = app.pieza_g[p].GetFrame(m, orientacion);
                                    canvas.drawBitmap(pieza, MyApplication.mapa[i][j].x_act[orientacion], MyApplication.mapa[i][j].y_act[orientacion], paint_game);
                                    if(MyApplication.mapa[i][j].booster!=0){
                                        canvas.save();

                                        // Scales the booster icon about its own centre, so the
                                        // pulse does not shift its position.
                                        canvas.scale(sc_x,sc_y,MyApplication.mapa[i][j].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1),MyApplication.mapa[i][j].y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1));
                                        // Booster overlays are drawn at alpha 170, and the alpha
                                        // is reset to 255 afterwards because paint_game is shared
                                        // by every later draw.
                                        paint_game.setAlpha(170);
                                        if (MyApplication.mapa[i][j].booster>0) {
                                            Bitmap boost = app.boosterfig.GetFrame( MyApplication.mapa[i][j].booster-1, orientacion);
                                            canvas.drawBitmap(boost, MyApplication.mapa[i][j].x_act[orientacion], MyApplication.mapa[i][j].y_act[orientacion] + MyApplication.y_booster[orientacion], paint_game);
                                        } else {
                                            // A negative booster value selects a special figure:
                                            // -1 maps to frame 0, -2 to frame 1, and so on.
                                            Bitmap boost = app.especialfig.GetFrame( (-(MyApplication.mapa[i][j].booster+1)), orientacion);
                                            canvas.drawBitmap(boost, MyApplication.mapa[i][j].x_act[orientacion], MyApplication.mapa[i][j].y_act[orientacion] + MyApplication.y_booster[orientacion], paint_game);
                                        }
                                        paint_game.setAlpha(255);
                                        canvas.restore();

                                        // Pieces 1, 3 and 5 get coloured marker lines of height
                                        // hsep above their bottom edge. Piece 1 and piece 5 get
                                        // two lines each (x1/x2 and x3/x4), and piece 3 gets one
                                        // centred line.
                                        if( MyApplication.mapa[i][j].pieza==1) {
                                            paint_game.setColor(MyApplication.linea_azul_color);
                                            int x_pint=MyApplication.mapa[i][j].x_act[orientacion] + x1 ;
                                            int y_pint=MyApplication.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                            x_pint=MyApplication.mapa[i][j].x_act[orientacion] + x2 ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                        }
                                        if( MyApplication.mapa[i][j].pieza==3) {
                                            paint_game.setColor(MyApplication.linea_verde_color);
                                            int x_pint=MyApplication.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion) >> 1);
                                            int y_pint=MyApplication.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                        }
                                        if( MyApplication.mapa[i][j].pieza==5) {
                                            paint_game.setColor(MyApplication.linea_naranja_color);
                                            int x_pint=MyApplication.mapa[i][j].x_act[orientacion] + x3 ;
                                            int y_pint=MyApplication.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                            x_pint=MyApplication.mapa[i][j].x_act[orientacion] + x4 ;
                                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                        }

                                    }
                                    if(MyApplication.mapa[i][j].escudo){
                                        Bitmap escudo=app.escudo.GetFrame(0, orientacion);
                                        // The shield offset is indexed by the raw piece code minus
                                        // 1. That index is within range only for codes up to 10,
                                        // unlike the p used for the piece bitmap above.
                                        canvas.drawBitmap(escudo, MyApplication.mapa[i][j].x_act[orientacion]+MyApplication.x_escudo[MyApplication.mapa[i][j].pieza-1]  , MyApplication.mapa[i][j].y_act[orientacion]+MyApplication.y_escudo[MyApplication.mapa[i][j].pieza-1], paint_game);
                                    }
                                }
                            }
                        }
                    }
                    if (MyApplication.laser_on) {
                        if (MyApplication.combinando) {
                            // While combining, the laser dims with desv_level but never brightens
                            // past niv_lum_laser.
                            int level = niv_lum_laser;
                            level=(int)((float)level*MyApplication.desv_level);
                            if(level>niv_lum_laser) level=niv_lum_laser;
                            for (int i = 0; i < 6; i++) {
                                int j = MyApplication.ind_bases[i];
                                // Alpha is lowered only for columns whose base cell passes
                                // contiene. It is reset to niv_lum_laser after each column, so the
                                // dimming does not carry over to the next one.
                                if (contiene(i, j)) paint_laser.setAlpha(level);
                                // Walks up from the base past every cell that passes contiene, so
                                // the spot lands on the first cell below them. A result under 0
                                // means the walk left the grid.
                                while (contiene(i, j)) {
                                    j--;
                                }
                                if (j >= 0) {
                                    canvas.drawBitmap(spot_laser, MyApplication.mapa[i][j].x_act[orientacion] , MyApplication.mapa[i][j].y_act[orientacion], paint_laser);
                                } else {
                                    // When no grid row is left, the spot falls back to the lift's
                                    // row 1 if the lift is active, or otherwise to the fixed base
                                    // line p_b.
                                    if (MyApplication.ascensor) {
                                        canvas.drawBitmap(spot_laser, MyApplication.p_ascensor[i][1].x_act[orientacion], MyApplication.p_ascensor[i][1].y_act[orientacion], paint_laser);
                                    }else
                                    canvas.drawBitmap(spot_laser, MyApplication.x_pantalla[orientacion] + (MyApplication.base_fig.get(0).getWidth() * i), MyApplication.p_b[orientacion], paint_laser);
                                }
                                paint_laser.setAlpha(niv_lum_laser);
                            }
                        } else {
                            for (int i = 0; i < 6; i++) {
                                boolean es_pal;
                                //false si un palo se está moviendo sobre la base de esta columna
                                es_pal = !MyApplication.pal_moviendo || !((MyApplication.i_pal0 == i && MyApplication.j_pal0 == MyApplication.ind_bases[i]) || (MyApplication.i_pal1 == i && MyApplication.j_pal1 == MyApplication.ind_bases[i]));

                                // A column's spot is hidden when a magnet's origin row is the base
                                // row or the row just above it.
                                if (MyApplication.magnetizando) { //si se están moviendo hacia él no lo pintamos:
                                    for (int j = 0; j < imanes.size(); j++) {
                                        if (MyApplication.ind_bases[i] == imanes.get(j).origen - 1 || MyApplication.ind_bases[i] == imanes.get(j).origen) es_pal = false;
                                    }
                                }
                                if (es_pal) {
                                    // A base index of -1 means the column has no piece, so the
                                    // spot goes to the lift row or to the base line instead.
                                    if (MyApplication.ind_bases[i] >= 0) {
                                        canvas.drawBitmap(spot_laser, MyApplication.mapa[i][MyApplication.ind_bases[i]].x_act[orientacion], MyApplication.mapa[i][MyApplication.ind_bases[i]].y_act[orientacion], paint_laser);
                                    } else if (MyApplication.ascensor) {
                                        canvas.drawBitmap(spot_laser, MyApplication.p_ascensor[i][1].x_act[orientacion], MyApplication.p_ascensor[i][1].y_act[orientacion], paint_laser);
                                    } else {
                                        canvas.drawBitmap(spot_laser, MyApplication.x_pantalla[orientacion] + (MyApplication.base_fig.get(0).getWidth() * i), MyApplication.p_b[orientacion], paint_laser);
                                    }
                                }
                            }
                        }
                    }
                    // The flag is copied once so the save and the restore at the end of the piece
                    // block stay paired, even if flipflop changes partway through the frame.
                    boolean palo_flip=flipflop;
                    if (palo_flip) {
                        // state_flip is expected to run from -1 to 0. For example, at -0.5 the
                        // piece is rotated 180 degrees and scaled to 0.5. At -1 it is rotated 0
                        // degrees and scaled to full size, and at 0 it is rotated 360 degrees and
                        // scaled to zero.
                        float s = (1 + state_flip) * 360;
                        float s2 = Math.abs(state_flip); //calculando la escala para el flip.
                        canvas.save();
                        canvas.rotate(s, x_palo_ff, y_palo_ff);
                        canvas.scale(s2,s2,x_palo_ff, y_palo_ff);
                    }
                    paint_game.setAlpha(255);
                    if (MyApplication.palo_actual > 0) {
                        float x_pint=MyApplication.pieza_actual.x_act[orientacion] + add_x_palo;
                        float y_pint=MyApplication.pieza_actual.y_act[orientacion] + add_y_palo;

                        // The stick is drawn onto a mutable copy so crop_fig can be stamped over
                        // its bottom part, croped pixels high. The shared bitmap in app.palo is
                        // left untouched.
                        if(croped>0){
                            Bitmap co= app.palo[MyApplication.palo_actual - 1].GetBitmap(orientacion).copy(Bitmap.Config.ARGB_8888,true);
                            co.setHasAlpha(true);
                            Canvas c=new Canvas(co);
                            c.drawBitmap(MyApplication.crop_fig,MyApplication.pieza_actual.x_act[orientacion]-x_pint,co.getHeight()-croped,palo_paint);
                            // While a screen is being selected, the stick is greyed with a
                            // MULTIPLY pass on the copy. The xfermode is cleared straight
                            // afterwards because paint_game is reused.
                            if (MyApplication.seleccionando_pantalla > 0) { //gray palo
                                paint_game.setColor(Color.GRAY);
                                paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                                c.drawRect(0, 0, co.getWidth(), co.getHeight(), paint_game);
                                paint_game.setXfermode(null);
                                paint_game.setAlpha(255);
                            }
                            canvas.drawBitmap(co,x_pint,y_pint, paint_game);
                        } else {
                            if (MyApplication.seleccionando_pantalla > 0) { //gray palo
                                Bitmap co= app.palo[MyApplication.palo_actual - 1].GetBitmap(orientacion).copy(Bitmap.Config.ARGB_8888,true);
                                co.setHasAlpha(true);
                                Canvas c=new Canvas(co);
                                paint_game.setColor(Color.GRAY);
                                paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                                c.drawRect(0, 0, co.getWidth(), co.getHeight(), paint_game);
                                paint_game.setXfermode(null);
                                paint_game.setAlpha(255);
                                canvas.drawBitmap(co, x_pint, y_pint, paint_game);
                            } else {
                                canvas.drawBitmap(app.palo[MyApplication.palo_actual - 1].GetBitmap(orientacion), x_pint, y_pint, paint_game);
                            }
                        }

                    }
                    // With no screen selection the current piece is drawn directly. Otherwise it
                    // is greyed on a copy, the same way as the stick.
                    if (MyApplication.seleccionando_pantalla == 0) {

                        Bitmap pint_pieza = app.pieza_g[MyApplication.pieza_actual.pieza - 1].GetFrame(0, orientacion);
                        canvas.drawBitmap(pint_pieza, MyApplication.pieza_actual.x_act[orientacion], MyApplication.pieza_actual.y_act[orientacion], paint_game);
                    } else {
                        Bitmap fig = app.pieza_g[MyApplication.pieza_actual.pieza - 1].GetFrame(0, orientacion).copy(Bitmap.Config.ARGB_8888, true);
                        fig.setHasAlpha(true);
                        Canvas c = new Canvas(fig);
                        paint_game.setColor(Color.GRAY);
                        paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                        c.drawRect(0, 0, fig.getWidth(), fig.getHeight(), paint_game);
                        paint_game.setXfermode(null);
                        paint_game.setAlpha(255);
                        canvas.drawBitmap(fig, MyApplication.pieza_actual.x_act[orientacion], MyApplication.pieza_actual.y_act[orientacion], paint_game);
                    }

                    // HUD-layer objects use transparencia_objetos as their base alpha. Booster
                    // icons use about two thirds of it; for example, 255 divided by 1.5 gives 170.
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    if(MyApplication.pieza_actual.booster != 0) {
                        canvas.save();
                        canvas.scale(sc_x,sc_y,MyApplication.pieza_actual.x_act[orientacion]+(app.boosterfig.getWidth( orientacion)>>1),MyApplication.pieza_actual.y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1));
                        paint_game.setAlpha((int)((double)MyApplication.transparencia_objetos/1.5));
                        if (MyApplication.pieza_actual.booster>0) {
                            Bitmap boost = app.boosterfig.GetFrame( MyApplication.pieza_actual.booster-1, orientacion);
                            canvas.drawBitmap(boost, MyApplication.pieza_actual.x_act[orientacion], MyApplication.pieza_actual.y_act[orientacion] + MyApplication.y_booster[orientacion], paint_game);
                        } else {
                            Bitmap boost = app.especialfig.GetFrame( (-(MyApplication.pieza_actual.booster+1)), orientacion);
                            canvas.drawBitmap(boost, MyApplication.pieza_actual.x_act[orientacion], MyApplication.pieza_actual.y_act[orientacion] + MyApplication.y_booster[orientacion], paint_game);
                        }
                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        canvas.restore();

                        if( MyApplication.pieza_actual.pieza==1) {
                            paint_game.setColor(MyApplication.linea_azul_color);
                            int x_pint=MyApplication.pieza_actual.x_act[orientacion] + x1 ;
                            int y_pint=MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            x_pint=MyApplication.pieza_actual.x_act[orientacion] + x2 ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                        }
                        if( MyApplication.pieza_actual.pieza==3) {
                            paint_game.setColor(MyApplication.linea_verde_color);
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                            int x_pint=MyApplication.pieza_actual.x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion) >> 1);
                            int y_pint=MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                        }
                        if( MyApplication.pieza_actual.pieza==5) {
                            paint_game.setColor(MyApplication.linea_naranja_color);
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                            int x_pint=MyApplication.pieza_actual.x_act[orientacion] + x3 ;
                            int y_pint=MyApplication.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            x_pint=MyApplication.pieza_actual.x_act[orientacion] + x4 ;
                            canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                        }

                    }
                    if(MyApplication.pieza_actual.escudo){
                        Bitmap escudo=app.escudo.GetFrame(0, orientacion);
                        canvas.drawBitmap(escudo, MyApplication.pieza_actual.x_act[orientacion]+MyApplication.x_escudo[MyApplication.pieza_actual.pieza-1]  , MyApplication.pieza_actual.y_act[orientacion]+MyApplication.y_escudo[MyApplication.pieza_actual.pieza-1], paint_game);
                    }
                    // Closes the flip transform opened above, so the drill and later layers are
                    // not rotated.
                    if(palo_flip) canvas.restore();

                    //Taladro

                    if(MyApplication.taladro_on){
                        paint_game.setAlpha(255);

                        // The value is 0.5 at both ends of the drill cycle and 0 in the middle. It
                        // narrows the chassis symmetrically by up to a quarter of its width on
                        // each side.
                        float intensidad=Math.abs(state_taladro-0.5f);

                        int left =0;
                        int top = 0;
                        int width = taladro[1].getWidth();
                        int height = taladro[1].getHeight();

                        Rect src = new Rect(left,top,width,height);

                        left = MyApplication.x_taladro[orientacion] +(int)((double)taladro[1].getWidth()*0.5*(double)intensidad);
                        top = MyApplication.y_taladro[orientacion] ;
                        width = MyApplication.x_taladro[orientacion] +(int)((double)taladro[1].getWidth()*(1-0.5* (double)intensidad));
                        height = MyApplication.y_taladro[orientacion] +taladro[1].getHeight();
                        Rect dest = new Rect(left,top,width,height);

                        canvas.drawBitmap(taladro[1],src,dest,paint_game); //chasis

                        left =0;
                        top = 0;
                        width = taladro[0].getWidth();
                        // The drill bit is split at a height of (1-state_taladro) times its
                        // height. The two parts are swapped so the bit seems to scroll, and each
                        // part is drawn again one bit-height higher so the column has no gap.
                        height = (int)((1-state_taladro)* (float)taladro[0].getHeight());
                        src = new Rect(left,top,width,height);

                        left = MyApplication.x_taladro[orientacion] ;
                        top = MyApplication.y_taladro[orientacion]-src.height() ;
                        width = MyApplication.x_taladro[orientacion] + taladro[0].getWidth();
                        height = MyApplication.y_taladro[orientacion];
                        dest = new Rect(left,top,width,height);


                        left =0;
                        top = (int)((1-state_taladro)* (float)taladro[0].getHeight());
                        width = taladro[0].getWidth();
                        height =  taladro[0].getHeight();
                        Rect src2 = new Rect(left,top,width,height);

                        left = MyApplication.x_taladro[orientacion] ;
                        top = MyApplication.y_taladro[orientacion]-taladro[0].getHeight() ;
                        width = MyApplication.x_taladro[orientacion] + taladro[0].getWidth();
                        height =  MyApplication.y_taladro[orientacion]-dest.height();
                        Rect dest0 = new Rect(left,top,width,height);

                        //copias desplazadas hacia arriba una altura de broca

                        left = dest.left;
                        top = dest.top -taladro[0].getHeight();
                        width = dest.right;
                        height =  dest.bottom-taladro[0].getHeight();
                        Rect dest1 = new Rect(left,top,width,height);

                        left = dest0.left;
                        top = dest0.top -taladro[0].getHeight();
                        width = dest0.right;
                        height =  dest0.bottom-taladro[0].getHeight();
                        Rect dest2 = new Rect(left,top,width,height);

                        canvas.drawBitmap(taladro[0],src,dest,paint_game);
                        canvas.drawBitmap(taladro[0],src2,dest0,paint_game);
                        canvas.drawBitmap(taladro[0],src,dest1,paint_game);
                        canvas.drawBitmap(taladro[0],src2,dest2,paint_game);
                    }

                    // explotando equal to -1 marks the explosion phase. One frame is drawn over
                    // each cell listed in i_exp/j_exp, and both lists must have the same length.
                    if (explotando==-1) {
                        float x_pint,y_pint;
                        for (int i = 0; i < i_exp.size(); i++) {
                            x_pint=MyApplication.mapa[i_exp.get(i)][j_exp.get(i)].x_act[orientacion]+ (app.boosterfig.getWidth(orientacion)>>1);
                            y_pint=MyApplication.mapa[i_exp.get(i)][j_exp.get(i)].y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1);
                            canvas.save();
                            // The explosion is stretched 7 by 9 about the booster centre, so it
                            // covers much more than one cell.
                            canvas.scale(7,9,x_pint,y_pint);
                            canvas.drawBitmap(Explosion.GetBitmap(orientacion),x_pint-(Explosion.getWidth(orientacion)/2),y_pint-(Explosion.getHeight(orientacion)/2),paint_game);
                            canvas.restore();
                        }
                    }

                    // Ends the clip to pantalla that was opened at the start of the frame.
                    canvas.restore();

                    //pintando los imanes
                    if (!imanes.isEmpty()) {
                        // The outer loop over rows 0 to 11 draws magnets in row order. Each magnet
                        // is drawn at its origin, on the side opposite its direction, and again at
                        // its destination.
                        for (int k = 0; k < 12; k++) {
                            for (int j = 0; j < imanes.size(); j++) {
                                if (imanes.get(j).origen == k) {
                                    canvas.drawBitmap(app.mag_mov[imanes.get(j).sentido].GetFrame(imanes.get(j).Getframe(), orientacion), x_magnet[1 - imanes.get(j).sentido], y_magnet[imanes.get(j).origen], paint_game);
                                }
                                if (imanes.get(j).destino == k) {
                                    canvas.drawBitmap(app.mag_mov[imanes.get(j).sent_dst].GetFrame(imanes.get(j).Getframe(), orientacion), x_magnet[imanes.get(j).sent_dst], y_magnet[imanes.get(j).destino], paint_game);
                                }
                            }
                        }
                    }

                    // While the piece falls, a shield at the highlighted cell spins and scales
                    // with state_anim. It vanishes at the extremes (-1 or 1) and reaches full size
                    // at 0.
                    if(MyApplication.pieza_actual.cayendo){
                        if(MyApplication.mapa[i_brillo][j_brillo].escudo){
                            int q=MyApplication.mapa[i_brillo][j_brillo].pieza;
                            if (q>0) {
                                canvas.save();
                                float x_pint=MyApplication.mapa[i_brillo][j_brillo].x_act[orientacion] + MyApplication.x_escudo[q-1] + (app.escudo.getWidth(orientacion)>>1);
                                float y_pint=MyApplication.mapa[i_brillo][j_brillo].y_act[orientacion] + MyApplication.y_escudo[q-1] - (app.escudo.getHeight(orientacion)>>1);
                                float x1=x_pint+(app.escudo.getWidth(orientacion)>>1);
                                float y1=y_pint+(app.escudo.getHeight(orientacion)>>1);
                                float scala=-(Math.abs(state_anim)-1.0f);
                                float angle= (1 + state_anim)*180;
                                canvas.scale(scala,scala,x1,y1);
                                canvas.rotate(angle,x1,y1);
                                Bitmap escudo=app.escudo.GetFrame(1, orientacion);
                                canvas.drawBitmap(escudo, x_pint , y_pint, paint_game);
                                canvas.restore();
                            }
                        }
                    }

                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    //siguiente pieza
                    if(MyApplication.ver_next) {
                        int pnext,pzn,bn;
                        // Once the current piece has landed (cayo), the preview shows the current
                        // piece and stick instead of the queued next one.
                        if(MyApplication.cayo){
                            pnext=MyApplication.palo_actual;
                            pzn=MyApplication.pieza_actual.pieza;
                            bn=MyApplication.pieza_actual.booster;
                        } else {
                            pnext=MyApplication.palo_next;
                            pzn=MyApplication.pieza_next;
                            bn=MyApplication.booster_next;
                        }

                        if (pnext > 0)
                            canvas.drawBitmap(app.palo[pnext - 1].GetFrame(0, orientacion), x_palo_next, y_palo_next, paint_game);
                        Bitmap pnx = app.pieza_g[pzn-1].GetFrame(0, orientacion);
                        canvas.drawBitmap(pnx, x_next, y_next, paint_game);
                        if(bn != 0) {
                            paint_game.setAlpha((int)((double)MyApplication.transparencia_objetos/1.5));
                            if (bn>0) {
                                Bitmap boost = app.boosterfig.GetFrame( bn-1, orientacion);
                                canvas.drawBitmap(boost, x_next, y_next + MyApplication.y_booster[orientacion], paint_game);
                            } else {
                                Bitmap boost = app.especialfig.GetFrame( (-(bn+1)), orientacion);
                                canvas.drawBitmap(boost, x_next, y_next + MyApplication.y_booster[orientacion], paint_game);
                            }
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                            if( pzn==1) {
                                paint_game.setColor(MyApplication.linea_azul_color);
                                float x_pint = x_next + x1 ;
                                float y_pint = y_next + app.pieza_g[0].getHeight(orientacion) ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                x_pint = x_next + x2 ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            }
                            if( pzn==3) {
                                paint_game.setColor(MyApplication.linea_verde_color);
                                float x_pint=x_next+(app.pieza_g[0].getWidth(orientacion) / 2);
                                float y_pint=y_next + app.pieza_g[0].getHeight(orientacion) ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            }
                            if( pzn==5) {
                                paint_game.setColor(MyApplication.linea_naranja_color);
                                float y_pint=y_next + app.pieza_g[0].getHeight(orientacion) ;
                                float x_pint= x_next + x3 ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                                x_pint = x_next + x4 ;
                                canvas.drawLine(x_pint, y_pint - MyApplication.hsep[orientacion], x_pint, y_pint, paint_game);
                            }
                        }
                    }
                    if(!MyApplication.listaPiezasRotas.isEmpty()){
                        for(int i=0;i<MyApplication.listaPiezasRotas.size();i++){
                            // Each fragment list entry has a fixed alpha and six pieces, and each
                            // piece is rotated about its own centre.
                            paint_game.setAlpha(MyApplication.listaPiezasRotas.get(i).transparencia); //aplicamos la transparencia fija correspondiente a la trozo
                            for(int j=0;j<6;j++){
                                canvas.save();
                                canvas.rotate(MyApplication.listaPiezasRotas.get(i).angulo[j],MyApplication.listaPiezasRotas.get(i).xc[j],MyApplication.listaPiezasRotas.get(i).yc[j]);
                                canvas.drawBitmap(MyApplication.listaPiezasRotas.get(i).GetBM(j),MyApplication.listaPiezasRotas.get(i).x[j],MyApplication.listaPiezasRotas.get(i).y[j],paint_game);
                                canvas.restore();
                            }
                        }
                    }
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    paint_game.setTextSize(txt_clock);
                    if (MyApplication.cuenta_atras) {
                        boolean show_color=true;

                        // Under 10 left on the countdown, the clock turns red and blinks. It is
                        // hidden in the last 0.2 of each second, and the warning boxes fade
                        // between alpha 100 at t=0 and alpha 0 at t=0.4, then back up to 100 at
                        // t=0.8.
                        if (MyApplication.contador_cronometro < 10) {
                            paint_game.setColor(Color.RED);
                            double t=MyApplication.cronometro-(int)MyApplication.cronometro;
                            show_color=(t>0.8)?false:true;
                            if (show_color) {
                                paint_game.setAlpha((int)(Math.abs((t-0.4))*250.0));
                                for (int i=0;i<rect_cron.length;i++) {
                                    canvas.drawRect(rect_cron[i],paint_game);
                                }
                            }
                        } else paint_game.setColor(MyApplication.txt_color);

                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        // Converts seconds to mm:ss; for example, 125.7 becomes "02:05".
                        int min = (int) (MyApplication.cronometro / 60);
                        int sec = (int) (MyApplication.cronometro - (min * 60));
                        if(show_color) canvas.drawText(String.format("%02d:%02d", min, sec), x_clock, y_clock, paint_game);
                    } else{
                        paint_game.setColor(MyApplication.txt_color);
                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        int min = (int) (MyApplication.segundos / 60);
                        int sec = (int) (MyApplication.segundos - (min * 60));
                        canvas.drawText(String.format("%02d:%02d", min, sec), x_clock, y_clock, paint_game);
                    }
                    paint_game.setTextSize(txt_score);
                    paint_game.setColor(MyApplication.txt_color);
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    canvas.drawText(puntos_title+" "+String.valueOf(MyApplication.score), x_score, y_score, paint_game);

                    //pintando los objetivos
                    paint_game.setTextSize(txt_objetivos);
                    for(int i=0;i<MyApplication.objetivo_num.length;i++) {
                        // Objective item 8 has no counter in the HUD.
                        if(MyApplication.objetivo_item[i]!=8) {
                            paint_game.setColor(MyApplication.color_num[i]);
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                            float x_pint = x_objetivos+(i*sep_objetivos);
                            float y_pint = y_objetivos;
                            canvas.drawText(String.valueOf(MyApplication.cumplido_num[i])+"/"+String.valueOf(MyApplication.objetivo_num[i]), x_pint+sep_txt_obj, y_pint+txsz, paint_game);
                        }
                    }

                    int color_Ene = Color.WHITE;

                    if (no_energia) {
                        // Tints the energy frame from white towards red as the no-energy flash
                        // advances.
                        int p = (int) (255.0f * (1.0f - state_noen));
                        color_Ene = Color.argb(255, 255, p, p);
                    }
                    paint_game.setShader(shader_ene);
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    canvas.drawRect(barra_ene_rect[0], barra_ene_rect[1], barra_ene_rect[0] + anchura_energia, barra_ene_rect[1] +barra_ene_rect[3], paint_game);
                    paint_game.setShader(null);
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    // Only a valid non-negative press with enough energy shows the cost strip. It
                    // is painted red from anchura_consumo to anchura_energia.
                    if(booster_but_push>-1 && booster_but_push<botones_booster.size()) {
                        int m=botones_booster.get(booster_but_push);
                        if ((mana_partida >= MyApplication.energia_booster[m]))  //booster pulsado y hay mana suficiente para él
                        {
                            paint_game.setColor(Color.RED);
                            canvas.drawRect(barra_ene_rect[0] + anchura_consumo, barra_ene_rect[1], barra_ene_rect[0] + anchura_energia, barra_ene_rect[1] + barra_ene_rect[3], paint_game); //quita la barra equivalente al coste del booster pulsado.
                        }
                    }
                    paint_game.setColor(color_Ene);
                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                    paint_game.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(barra_ene_rect[0], barra_ene_rect[1], barra_ene_rect[0] + barra_ene_rect[2], barra_ene_rect[1] +barra_ene_rect[3], paint_game);
                    paint_game.setStyle(Paint.Style.FILL);
                    canvas.drawText(String.valueOf(mana_partida), x_label_ene, y_label_ene, paint_game);
                    if (MyApplication.lluvia) {
                        paint_game.setShader(shader_lluvia);
                        canvas.drawRect(rect_barra_lloviendo,paint_game); //barra descendente con degradado.
                        paint_game.setShader(null);
                        boosters_paint.setStyle(Paint.Style.FILL);
                        boosters_paint.setColor(Color.argb(255,0,0,0));
                        // Pieces left until the rain. At 1 or fewer, a pulsing warning strip is
                        // drawn above the board.
                        int turnos=MyApplication.periodo_lluvia - MyApplication.piezas_lluvia;
                        canvas.drawText(String.valueOf(turnos), x_lluvia, y_lluvia, boosters_paint);

                        if(turnos<=1) {
                            paint_game.setAlpha(160-(int)(Math.abs(state_anim)*160));
                            canvas.drawBitmap(MyApplication.obj_fig.get(12),null,new RectF(pantalla.left,y_mini_star,pantalla.right,pantalla.top),paint_game);
                            paint_game.setAlpha(MyApplication.transparencia_objetos);
                        }
                        if(MyApplication.casco_on)
                        {
                            canvas.drawBitmap(app.boosterfig.GetFrame(7, orientacion),x_lluvia-(app.boosterfig.getWidth(orientacion)/2),rect_barra_lluvia.top, paint_game);
                        }
                    }
                    if (MyApplication.ascensor) {

                        paint_game.setShader(shader_ascensor);
                        canvas.drawRect(rect_barra_subiendo, paint_game);
                        paint_game.setShader(null);
                        int turnos = MyApplication.periodo_ascensor - MyApplication.piezas_ascensor;
                        // The lift countdown is shown only when fewer than 6 remain, and it blinks
                        // red while state_anim is negative.
                        if (turnos<6) {
                            boosters_paint.setStyle(Paint.Style.FILL);
                            if(state_anim<0) {
                                boosters_paint.setColor(Color.RED);
                            } else {
                                boosters_paint.setColor(Color.BLACK);
                            }
                            canvas.drawText(String.valueOf(turnos), x_ascensor, y_ascensor, boosters_paint);
                        }
                        // At 1 or fewer, the lift figures slide up from the bottom of
                        // RectVentiladores by state_asc times off_y_asc and are clipped to that
                        // area.
                        if(turnos<=1) {
                            canvas.save();
                            canvas.clipRect(RectVentiladores);
                            float y_pint=RectVentiladores.bottom-(state_asc*off_y_asc);
                            for (int i=0;i<6;i++) {
                                canvas.drawBitmap(MyApplication.obj_fig.get(13), (i*MyApplication.wsep[orientacion]) + off_x_asc, y_pint, paint_game);
                            }
                            canvas.restore();
                        }
                    }

                    // booster_Rect is rebuilt every frame, either from the fixed layout for the
                    // current orientation or from the moving positions, which keep the fixed width
                    // and height.
                    if(elimina_booster<0){ //para el caso normal en que escojamos booster, recuperamos la posición estática original de cada botón.
                        for (int j = 0; j < botones_booster.size(); j++) {
                            booster_Rect[j]=MyApplication.booster_Rect[j][orientacion];
                        }
                    } else {
                        for (int j = 0; j < botones_booster.size(); j++) { //cuando procede mover
                            booster_Rect[j]=new RectF(MyApplication.mov_boton[j].x,MyApplication.mov_boton[j].y,MyApplication.mov_boton[j].x+MyApplication.booster_Rect[j][orientacion].right-MyApplication.booster_Rect[j][orientacion].left,MyApplication.mov_boton[j].y+MyApplication.booster_Rect[j][orientacion].bottom-MyApplication.booster_Rect[j][orientacion].top);
                        }
                    }

                    for (int i = 0; i < botones_booster.size(); i++) {
                        int h=botones_booster.get(i);

                        // Boosters with count 0 are not drawn. Used-up boosters (gastados has
                        // reached veces) are drawn in greyscale at reduced alpha, and a count
                        // badge appears only above 1.
                        if (booster[h]>0) {
                            if (MyApplication.boosters_gastados[h]<MyApplication.veces_booster[h]) {
                                canvas.drawBitmap(MyApplication.boosterbut.get(h), booster_Rect[i].left, booster_Rect[i].top, paint_game);

                                if (booster_but_push == i) {
                                    boosters_paint.setColor(ContextCompat.getColor(this,R.color.colorNivelSeleccionando));
                                    boosters_paint.setStyle(Paint.Style.FILL);
                                    canvas.drawRect(booster_Rect[i],boosters_paint);
                                }
                            }
                            else {
                                paint_game.setAlpha((int)((double)MyApplication.transparencia_objetos/1.5));
                                canvas.drawBitmap(MyApplication.GEngine.toGrayscale(MyApplication.boosterbut.get(h)), booster_Rect[i].left, booster_Rect[i].top, paint_game);
                                paint_game.setAlpha(MyApplication.transparencia_objetos);
                            }
                            if(booster[h]>1){
                                boosters_paint.setStyle(Paint.Style.FILL);
                                boosters_paint.setColor(Color.argb(255,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos));
                                canvas.drawCircle(booster_Rect[i].right,booster_Rect[i].bottom,r_circle,boosters_paint);
                                boosters_paint.setColor(Color.BLACK);
                                canvas.drawText(String.valueOf(booster[h]), booster_Rect[i].right-(r_circle/3), booster_Rect[i].bottom+(r_circle/3), boosters_paint);
                                boosters_paint.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(booster_Rect[i].right,booster_Rect[i].bottom,r_circle, boosters_paint);
                            }
                        }
                    }
                    int p;
                    // The fan blade is rotated into the shared ventilador_rotando buffer once and
                    // then stamped into all six fan slots. The buffer is cleared first so earlier
                    // angles do not pile up.
                    if (MyApplication.ventilador_on) {
                        float s = state_vent * 360;
                        Canvas c2 = new Canvas(ventilador_rotando);
                        c2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        c2.rotate(s, ventilador_rotando.getWidth() >> 1, ventilador_rotando.getHeight() >> 1);
                        c2.drawBitmap(ventilador[1], x_cent_R_vent, y_cent_R_vent, paint_vent);
                        if(anim_vent) {
                            canvas.save();
                            canvas.clipRect(RectVentiladores);
                        }
                        for (int i = 0; i < 6; i++) {
                            canvas.drawBitmap(ventilador[0], dest_ventilador[i].left, dest_ventilador[i].top, paint_game);
                            canvas.drawBitmap(ventilador_rotando, Rect_ventilador_rotando, dest_ventilador[i], paint_game);
                            canvas.drawBitmap(ventilador[2], x_centro_vent[i], y_centro_vent[i], paint_game);
                        }
                        if(anim_vent) canvas.restore();
                        // donde_booster maps a booster id to its button index, and -1 means no
                        // button. The fan button is redrawn clipped to Pth_vent as a progress
                        // indicator.
                        p=donde_booster[3];
                        if(p>-1) {
                            canvas.save();
                            Path po=new Path();
                            Pth_vent.offset(booster_Rect[p].centerX(), booster_Rect[p].centerY(), po);
                            canvas.clipPath(po);
                            canvas.drawBitmap(MyApplication.boosterbut.get(3), booster_Rect[p].left, booster_Rect[p].top, paint_game);
                            canvas.restore();
                            if(booster[3]>1){
                                boosters_paint.setStyle(Paint.Style.FILL);
                                boosters_paint.setColor(Color.argb(255,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos));
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle,boosters_paint);
                                boosters_paint.setColor(Color.BLACK);
                                canvas.drawText(String.valueOf(booster[3]), booster_Rect[p].right-(r_circle/3), booster_Rect[p].bottom+(r_circle/3), boosters_paint);
                                boosters_paint.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle, boosters_paint);
                            }
                        }
                    }
                    if (MyApplication.motosierra_on) {
                        p=donde_booster[12];
                        if(p>-1) {
                            Path pth_circ=new Path();
                            float anch=booster_Rect[p].width();
                            pth_circ.lineTo(0,-booster_Rect[p].height());
                            // The clip sweep grows by 1.5 degrees per chainsaw turn, capped at 359
                            // so it stays inside x_arc/y_arc. The step keeps the path to about 25
                            // points or fewer; for example, 200 degrees uses a step of 8.
                            int ang=(int)((float) MyApplication.vueltas_motosierra * 1.5f);
                            if(ang>359) ang=359;
                            int s=(ang<25)?1:ang/25;
                            for (int i = 0; i < ang; i = i + s) {
                                pth_circ.lineTo(MyApplication.x_arc[i], MyApplication.y_arc[i]);}
                            pth_circ.lineTo(0,0);
                            pth_circ.offset(booster_Rect[p].centerX(),booster_Rect[p].centerY());
                            pth_circ.setFillType(Path.FillType.WINDING);
                            canvas.save();

                            canvas.clipPath(pth_circ);
                            canvas.drawBitmap(MyApplication.boosterbut.get(12), booster_Rect[p].left , booster_Rect[p].top, paint_game);
                            canvas.restore();
                            if(booster[12]>1){
                                boosters_paint.setStyle(Paint.Style.FILL);
                                boosters_paint.setColor(Color.argb(255,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos));
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle,boosters_paint);
                                boosters_paint.setColor(Color.BLACK);
                                canvas.drawText(String.valueOf(booster[12]), booster_Rect[p].right-(r_circle/3), booster_Rect[p].bottom+(r_circle/3), boosters_paint);
                                boosters_paint.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle, boosters_paint);
                            }
                        }
                    }
                    if (MyApplication.laser_on) {
                        p=donde_booster[11];
                        if(p>-1) {
                            canvas.save();
                            Path po=new Path();
                            Pth_laser.offset(booster_Rect[p].centerX(), booster_Rect[p].centerY(), po);
                            canvas.clipPath(po);
                            canvas.drawBitmap(MyApplication.boosterbut.get(11), booster_Rect[p].left, booster_Rect[p].top, paint_game);
                            canvas.restore();
                            if(booster[11]>1){
                                boosters_paint.setStyle(Paint.Style.FILL);
                                boosters_paint.setColor(Color.argb(255,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos,MyApplication.transparencia_objetos));
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle,boosters_paint);
                                boosters_paint.setColor(Color.BLACK);
                                canvas.drawText(String.valueOf(booster[11]), booster_Rect[p].right-(r_circle/3), booster_Rect[p].bottom+(r_circle/3), boosters_paint);
                                boosters_paint.setStyle(Paint.Style.STROKE);
                                canvas.drawCircle(booster_Rect[p].right,booster_Rect[p].bottom,r_circle, boosters_paint);
                            }
                        }
                    }

                    // Shows the chosen booster enlarged twice over its big_booster button, rocking
                    // by up to 10 degrees around a 45-degree tilt.
                    if (loc_seleccionando_pantalla > 0)
                    {
                        paint_game.setAlpha(255);
                        canvas.save();
                        canvas.scale(2, 2, booster_Rect[MyApplication.big_booster].centerX(), booster_Rect[MyApplication.big_booster].centerY());
                        float angle = state_anim * 10 + 45;
                        canvas.rotate(angle, booster_Rect[MyApplication.big_booster].centerX(), booster_Rect[MyApplication.big_booster].centerY());
                        canvas.translate(booster_Rect[MyApplication.big_booster].centerX() - (app.boosterfig.getWidth(orientacion) / 2), booster_Rect[MyApplication.big_booster].centerY() - (app.boosterfig.getHeight(orientacion) / 2));
                        canvas.drawBitmap(app.boosterfig.GetFrame(loc_seleccionando_pantalla, orientacion), 0, 0, paint_game);

                        if(MyApplication.color_copiado>0)
                        {
                            paint_game.setColor(Info_Comb.color_puntos[MyApplication.color_copiado-1]);
                            paint_game.setStyle(Paint.Style.FILL_AND_STROKE);

                            paint_game.setStrokeWidth(2);
                            paint_game.setAlpha(128);
                            canvas.drawPath(MyApplication.path_pintura,paint_game);
                            // Stroke width goes back to 1 only when factor_x is 0.8 or less. On
                            // larger screens the width of 2 set above stays on the shared paint.
                            if(factor_x<=0.8) paint_game.setStrokeWidth(1);
                            paint_game.setStyle(Paint.Style.FILL);
                        }
                        canvas.restore();
                    }

                    // Values from -99 to -1 encode a failed press, and -(n+1) recovers the button
                    // index for its cost label.
                    if (no_energia&&(booster_but_push<0 && booster_but_push>-100))
                    {
                        paint_game.setColor(color_Ene);
                        canvas.drawText(String.valueOf(MyApplication.energia_booster[botones_booster.get(-(booster_but_push+1))]), x_boost_ene, y_boost_ene, paint_game);
                    }
                    if(MyApplication.combinando) {  //boosters de la combinación
                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        for (int i = 0; i < MyApplication.comb_b.size(); i++) {
                            if (MyApplication.comb_b.get(i) > 0) {
                                // When the combination's booster has no button and all 8 buttons
                                // are present, it fades as desv_level grows and is fully hidden
                                // from 0.8 upward.
                                if(donde_booster[MyApplication.comb_b.get(i)-1]==-1 && botones_booster.size()==8)
                                {
                                    int level = (int)(255.0f * (0.8f-MyApplication.desv_level));
                                    if(level<0) level=0;
                                    paint_game.setAlpha(level);

                                    Bitmap boost = app.boosterfig.GetFrame(MyApplication.comb_b.get(i)-1, orientacion);
                                    canvas.drawBitmap(boost, MyApplication.comb_x.get(i), MyApplication.comb_y.get(i), paint_game);
                                    paint_game.setAlpha(MyApplication.transparencia_objetos);
                                }
                                else {
                                    Bitmap boost = app.boosterfig.GetFrame(MyApplication.comb_b.get(i)-1, orientacion);
                                    canvas.drawBitmap(boost, MyApplication.comb_x.get(i), MyApplication.comb_y.get(i), paint_game);
                                }
                            }
                            else if(MyApplication.comb_b.get(i)<0){
                                Bitmap boost = app.especialfig.GetFrame( (-(MyApplication.comb_b.get(i)+1)), orientacion);
                                canvas.drawBitmap(boost, MyApplication.comb_x.get(i), MyApplication.comb_y.get(i), paint_game);
                            }
                        }
                    }

                    // A negative palo_pasado holds the previous stick as -(stick code).
                    if(palo_pasado<0) {
                        paint_game.setAlpha(MyApplication.transparencia_objetos);
                        canvas.drawBitmap(app.palo[-palo_pasado - 1].GetBitmap(orientacion), x_palo_pasado, y_palo_pasado, paint_game);
                    }
                    paint_game.setAlpha(255);
                    if(pon_mano) canvas.drawBitmap(mano,x_mano, y_mano, paint_game);

                    // The objectives window appears before play starts, is not shown while
                    // flipping, and is not shown for pause state 4 or higher.
                    if (!MyApplication.jugando2 && (MyApplication.pausando<4) && !flipflop) {
                        canvas.drawColor(MyApplication.oscuro_color);
                        paint_game.setTextSize(txt_clock);
                        paint_game.setColor(MyApplication.txt_color);
                        MyApplication.ajugar9.draw( canvas, new Rect(x_window, y_window, x_window + w_win_obj, y_window + h_win_obj), paint_game);
                        canvas.drawText(MyApplication.msg_wind, x_texto, y_texto, paint_game);
                        paint_game.setTextSize(txt_objetivos);
                        for(int i=0;i<MyApplication.objetivo_num.length;i++) {
                            float x_pint,y_pintc;
                            if(MyApplication.objetivo_item[i]<8) {
                                x_pint = x_texto-(w_win_obj/9)+(i * sep_objetivos);
                                y_pintc = y_texto+txsz;
                                canvas.drawBitmap(MyApplication.obj_fig.get(MyApplication.objetivo_item[i]), x_pint, y_pintc, paint_game);
                            }
                            else if (MyApplication.objetivo_item[i]<40&&MyApplication.objetivo_item[i]>9) {
                                x_pint = x_texto-(w_win_obj/9)+(i * sep_objetivos);
                                y_pintc = y_texto+txsz;
                                if(MyApplication.objetivo_item[i]==14) {
                                    canvas.drawBitmap(MyApplication.obj_fig.get(MyApplication.objetivo_item[i]), x_pint, y_pintc, paint_game);
                                }
                                else{
                                    canvas.drawBitmap(MyApplication.obj_fig.get(MyApplication.objetivo_item[i]-32), x_pint, y_pintc, paint_game);
                                    canvas.drawBitmap(MyApplication.obj_fig.get(9), x_pint, y_pintc, paint_game);
                                }
                            }
                            else if(MyApplication.objetivo_item[i]>39){
                                x_pint=x_texto-(w_win_obj/9)+(i * sep_objetivos);
                                y_pintc=y_texto+txsz;
                                switch (MyApplication.objetivo_item[i]){
                                    case 40:
                                        canvas.drawBitmap(MyApplication.obj_fig.get(10), x_pint, y_pintc, paint_game);
                                        break;
                                    case 50:
                                        canvas.drawBitmap(MyApplication.obj_fig.get(11), x_pint, y_pintc, paint_game);
                                        break;
                                }
                            }
                            else x_pint=0;
                            if(MyApplication.objetivo_item[i]!=8) canvas.drawText(String.valueOf(MyApplication.cumplido_num[i])+"/"+String.valueOf(MyApplication.objetivo_num[i]), x_pint+sep_txt_obj, y_texto+txsz*2, paint_game);

                            if(MyApplication.cuenta_atras){
                                float xpint=(int)((x_texto-(w_win_obj/9))+2.3*sep_objetivos);
                                canvas.save();
                                canvas.scale((float)(0.8+(state_anim+1)/4),(float)(0.8+(state_anim+1)/4),xpint+(MyApplication.obj_fig.get(8).getWidth()/2),y_texto-txsz+(MyApplication.obj_fig.get(8).getHeight()/2));
                                canvas.drawBitmap(MyApplication.obj_fig.get(8),xpint,y_texto-txsz, paint_game);
                                canvas.restore();
                            }
                        }

                        canvas.drawBitmap(app.boton_cancelar.GetBitmap(orientacion),  x_botonx,y_botonx,paint_game);
                    }

                    // States 1 to 3 dim the screen. State 1 is the pause menu with audio toggles,
                    // state 2 has one button, and state 3 is a message only.
                    if (MyApplication.pausando > 0){
                        if (MyApplication.pausando<4) {
                            canvas.drawColor(MyApplication.oscuro_color);
                            paint_game.setTextSize(txt_clock);
                            paint_game.setColor(MyApplication.txt_color);
                        }
                        switch (MyApplication.pausando){
                            case 1:
                                MyApplication.ajugar9.draw( canvas, new Rect(x_window, y_window, x_window + w_win_pause, y_window + h_win_pause), paint_game);
                                canvas.drawText(MyApplication.msg_wind,x_texto, y_texto, paint_game);
                                canvas.drawBitmap(app.boton_si.GetBitmap(orientacion),  x_boton_si,y_boton_si,paint_game);
                                canvas.drawBitmap(app.boton_cancelar.GetBitmap(orientacion),  x_botonx,y_botonx,paint_game);
                                canvas.drawBitmap(MyApplication.boton_audio.get(MyApplication.audio_opt), x_audio, y_audio, paint_game);
                                canvas.drawBitmap(MyApplication.boton_music.get(MyApplication.music_opt), x_music, y_music, paint_game);
                                break;
                            case 2:
                                MyApplication.ajugar9.draw( canvas, new Rect(x_window, y_window, x_window + w_win_pause, y_window + h_win_pause), paint_game);
                                canvas.drawText(MyApplication.msg_wind,x_texto, y_texto, paint_game);
                                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion),  x_boton_si,y_boton_si,paint_game);
                                break;
                            case 3:
                                MyApplication.ajugar9.draw( canvas, new Rect(x_window, y_window, x_window + w_win_pause, y_window + h_win_pause), paint_game);
                                canvas.drawText(MyApplication.msg_wind,x_texto, y_texto, paint_game);
                                break;
                            default:
                                break;
                        }
                    }


                }
                // Exceptions from posting the frame are ignored, so that frame is lost and the
                // next one is drawn normally.
                try { holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }
        }

    }

    private void PintaMapaCombinando(Canvas c) {
        // Frame y transparencia de las piezas que se estan desvaneciendo
        int frameDesv = (int) (this.app.pieza_desv[0].length() * MyApplication.desv_level * 1.5f);
        if (frameDesv > this.app.pieza_desv[0].length()) {
            frameDesv = this.app.pieza_desv[0].length();
        }
        int alphaDesv = (int) ((1.0f - MyApplication.desv_level) * 255.0f);
        if (alphaDesv < 0) {
            alphaDesv = 0;
        }
        double desv = MyApplication.desv_level;
        // nivelGris runs from 2.4 at desv_level 0 down to 0 at desv_level 1.2. Its integer part
        // (pasoGris, clamped to 0..2) picks the grey frame and its fraction becomes alphaGris.
        // With desv_level 0.45, nivelGris is 1.5, so pasoGris is 1 and alphaGris is 127.
        float nivelGris = (float) ((1.0d - (desv - 0.2d)) * 2.0d);
        int pasoGris = (int) nivelGris;
        if (pasoGris < 0) {
            pasoGris = 0;
        }
        if (pasoGris > 2) {
            pasoGris = 2;
        }
        int alphaGris = (int) ((nivelGris - ((float) pasoGris)) * 255.0f);
        if (alphaGris < 0) {
            alphaGris = 0;
        }
        if (alphaGris > 255) {
            alphaGris = 255;
        }
        double desv2 = MyApplication.desv_level;
        // The combination overlay fades linearly and reaches alpha 0 at desv_level 1.2. At
        // desv_level 0.6 it gives 112, and it starts at 225, not 255.
        int alphaComb = (int) ((1.0d - (desv2 / 1.2d)) * 225.0d);
        if (alphaComb < 0) {
            alphaComb = 0;
        }
        // The repair icons drift upward by hsep scaled by desv_level. The score text below moves
        // twice this amount.
        float desplY = ((float) this.centrado_reparador_y) - (MyApplication.hsep[this.orientacion] * MyApplication.desv_level);
        for (int fila = 0; fila < 6; fila++) {
            for (int col = 0; col < 12; col++) {
                int pieza = MyApplication.mapa[fila][col].pieza;
                if (pieza > 0) {
                    // Pieces that are in the current combination are drawn fading with alphaDesv.
                    // Alpha is set back to 255 before the next piece, because the same paint is
                    // shared.
                    if (contiene(fila, col)) {
                        this.paint_game.setAlpha(alphaDesv);
                        c.drawBitmap(this.app.pieza_desv[pieza - 1].GetFrame(frameDesv, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                        this.paint_game.setAlpha(255);
                    } else {
                        // Values above 10 hold a base piece in the tens digit. The sprite index is
                        // pieza minus (decena*10+1), and the frames come in pairs starting at
                        // decena*2. For example, pieza 23 uses pieza_g[2] starting at frame 4.
                        if (pieza > 10) {
                            int decena = pieza / 10;
                            int base = (decena * 10) + 1;
                            int frameBase = decena << 1;
                            if (contieneGrises(fila, col)) {
                                c.drawBitmap(this.app.pieza_g[pieza - base].GetFrame((frameBase + pasoGris) - 2, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                                // While pasoGris is below 2, the next grey frame is drawn over the
                                // current one with partial alpha, so the step between frames is
                                // blended. At pasoGris 2 the last frame is drawn fully opaque.
                                if (pasoGris < 2) {
                                    this.paint_game.setAlpha(alphaGris);
                                    c.drawBitmap(this.app.pieza_g[pieza - base].GetFrame((frameBase + pasoGris) - 1, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                                }
                                this.paint_game.setAlpha(255);
                            } else {
                                c.drawBitmap(this.app.pieza_g[pieza - base].GetFrame(frameBase, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                            }
                        } else {
                            // Plain pieces 1..10 use the sprite pieza-1 at frame 0.
                            c.drawBitmap(this.app.pieza_g[pieza - 1].GetFrame(0, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], (float) MyApplication.mapa[fila][col].y_act[this.orientacion], this.paint_game);
                        }
                        int boost = MyApplication.mapa[fila][col].booster;
                        if (boost != 0) {
                            // The scale is centred on the booster figure and undone by restore(),
                            // so it affects only this badge and not the pieces drawn after it.
                            c.save();
                            c.scale(this.sc_x, this.sc_y, MyApplication.mapa[fila][col].x_act[this.orientacion] + (this.app.boosterfig.getWidth(this.orientacion) >> 1), MyApplication.mapa[fila][col].y_act[this.orientacion] + MyApplication.y_booster[this.orientacion] + (this.app.boosterfig.getHeight(this.orientacion) >> 1));
                            this.paint_game.setAlpha(170);
                            // Valores positivos: booster; negativos: especial
                            if (MyApplication.mapa[fila][col].booster > 0) {
                                c.drawBitmap(this.app.boosterfig.GetFrame(boost - 1, this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], ((float) MyApplication.mapa[fila][col].y_act[this.orientacion]) + MyApplication.y_booster[this.orientacion], this.paint_game);
                            } else {
                                c.drawBitmap(this.app.especialfig.GetFrame(-(boost + 1), this.orientacion), (float) MyApplication.mapa[fila][col].x_act[this.orientacion], ((float) MyApplication.mapa[fila][col].y_act[this.orientacion]) + MyApplication.y_booster[this.orientacion], this.paint_game);
                            }
                            this.paint_game.setAlpha(255);
                            c.restore();
                            // Directional lines are drawn only for pieces 1, 3 and 5 that carry a
                            // booster or special. They go up from the bottom of the piece over a
                            // height of hsep. Pieces 1 and 5 get two lines, at x1/x2 and x3/x4,
                            // and piece 3 gets one line at the half width.
                            if (MyApplication.mapa[fila][col].pieza == 1) {
                                this.paint_game.setColor(MyApplication.linea_azul_color);
                                int xLinea = MyApplication.mapa[fila][col].x_act[this.orientacion] + this.x1;
                                float height = (float) (MyApplication.mapa[fila][col].y_act[this.orientacion] + this.app.pieza_g[0].getHeight(this.orientacion));
                                float xIni = (float) xLinea;
                                float yIni = height - MyApplication.hsep[this.orientacion];
                                float yFin = height;
                                c.drawLine(xIni, yIni, xIni, yFin, this.paint_game);
                                int xLinea2 = MyApplication.mapa[fila][col].x_act[this.orientacion] + this.x2;
                                c.drawLine((float) xLinea2, height - MyApplication.hsep[this.orientacion], (float) xLinea2, height, this.paint_game);
                            }
                            if (MyApplication.mapa[fila][col].pieza == 3) {
                                this.paint_game.setColor(MyApplication.linea_verde_color);
                                int xLinea = MyApplication.mapa[fila][col].x_act[this.orientacion] + (this.app.pieza_g[0].getWidth(this.orientacion) >> 1);
                                float height2 = (float) (MyApplication.mapa[fila][col].y_act[this.orientacion] + this.app.pieza_g[0].getHeight(this.orientacion));
                                float xIni = (float) xLinea;
                                float yIni = height2 - MyApplication.hsep[this.orientacion];
                                float yFin = height2;
                                c.drawLine(xIni, yIni, xIni, yFin, this.paint_game);
                            }
                            if (MyApplication.mapa[fila][col].pieza == 5) {
                                this.paint_game.setColor(MyApplication.linea_naranja_color);
                                int xLinea = MyApplication.mapa[fila][col].x_act[this.orientacion] + this.x3;
                                float height3 = (float) (MyApplication.mapa[fila][col].y_act[this.orientacion] + this.app.pieza_g[0].getHeight(this.orientacion));
                                float xIni = (float) xLinea;
                                float yIni = height3 - MyApplication.hsep[this.orientacion];
                                float yFin = height3;
                                c.drawLine(xIni, yIni, xIni, yFin, this.paint_game);
                                int xLinea2 = MyApplication.mapa[fila][col].x_act[this.orientacion] + this.x4;
                                c.drawLine((float) xLinea2, height3 - MyApplication.hsep[this.orientacion], (float) xLinea2, yFin, this.paint_game);
                            }
                        }
                        if (MyApplication.mapa[fila][col].escudo) {
                            // The shield offset is indexed by pieza-1. Pieces above 10 therefore
                            // need x_escudo and y_escudo to be long enough for that index.
                            c.drawBitmap(this.app.escudo.GetFrame(0, this.orientacion), (float) (MyApplication.mapa[fila][col].x_act[this.orientacion] + MyApplication.x_escudo[pieza - 1]), (float) (MyApplication.mapa[fila][col].y_act[this.orientacion] + MyApplication.y_escudo[pieza - 1]), this.paint_game);
                        }
                    }
                }
            }
        }
        // The repair icons share alphaComb with the combination text, so both fade together.
        this.paint_game.setAlpha(alphaComb);
        if (!MyApplication.qox_i.isEmpty()) {
            int k = 0;
            while (k < MyApplication.qox_i.size()) {
                // qox_i and qox_j are read as parallel lists. Entry k in each gives the row and
                // column of one icon, so both lists must have the same length.
                c.drawBitmap(this.repair_mini, ((float) MyApplication.mapa[MyApplication.qox_i.get(k).intValue()][MyApplication.qox_j.get(k).intValue()].x_act[this.orientacion]) + ((float) this.centrado_reparador_x), ((float) MyApplication.mapa[MyApplication.qox_i.get(k).intValue()][MyApplication.qox_j.get(k).intValue()].y_act[this.orientacion]) + desplY, this.paint_game);
                k++;
            }
        }
        float desplTexto = 2.0f * desplY;
        this.paint_game.setStrokeWidth(2.0f);
        this.paint_game.setTextSize(this.txt_score);
        int k = 0;
        // Puntos de cada combinacion: relleno y contorno
        while (k < MyApplication.lista_comb.size()) {
            this.paint_game.setStyle(Paint.Style.FILL);
            // The fill uses the piece colour, and the outline ORs in color_puntos[6]. The alpha is
            // applied again after each setColor, because setColor replaces the alpha as well.
            this.paint_game.setColor(Info_Comb.color_puntos[MyApplication.lista_comb.get(k).pieza - 1]);
            this.paint_game.setAlpha(alphaComb);
            c.drawText(MyApplication.lista_comb.get(k).puntos, (float) MyApplication.lista_comb.get(k).X, ((float) MyApplication.lista_comb.get(k).Y) + desplTexto, this.paint_game);
            this.paint_game.setStyle(Paint.Style.STROKE);
            this.paint_game.setColor(Info_Comb.color_puntos[MyApplication.lista_comb.get(k).pieza - 1] | Info_Comb.color_puntos[6]);
            this.paint_game.setAlpha(alphaComb);
            c.drawText(MyApplication.lista_comb.get(k).puntos, (float) MyApplication.lista_comb.get(k).X, ((float) MyApplication.lista_comb.get(k).Y) + desplTexto, this.paint_game);
            k++;
        }
        // Narrow scale factors keep a thinner outline stroke for the paint after this method.
        // Style and alpha are restored so that later drawing starts from an opaque fill.
        if (((double) this.factor_x) <= 0.8d) {
            this.paint_game.setStrokeWidth(1.0f);
        }
        this.paint_game.setStyle(Paint.Style.FILL);
        this.paint_game.setAlpha(255);
    }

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

	private void PintaMapaMagnetizando(Canvas canvas)
	{
		// Piece codes: values above 10 carry a variant in the tens digit. For example, 23 gives
		// factor (2<<1)=4 and ifig 23-1-20=2, so frame 4 of pieza_g[2]; 3 gives factor 0 and ifig
		// 2. A code of 0 means an empty cell and is never drawn.
		int factor,ifig;
		int ind_teleport;
				
		// Floors are painted in order 0..11, so pieces on a later floor overdraw earlier ones, and
		// each floor's magnet path is drawn after that floor's pieces.
		for (int i=0;i<12;i++) //Todos los niveles
		{
			// Busco los imanes cuyo destino es esta planta
			ind_teleport=-1;
			for (int j=0;j<imanes.size();j++)
			{
				if (imanes.get(j).destino==i)
				{
					ifig = imanes.get(j).teleportada.pieza;
					if (ifig > 10)
					{
						// Same decoding as for map cells; see the comment at the top of this
						// method. It runs before the pieza>0 check, so ifig may be negative, but
						// it is only used inside that check.
						factor=(imanes.get(j).teleportada.pieza/10)<<1;
						ifig-=1+(factor>>1)*10;
					}
					else
					{
						factor=0;
						ifig-=1;
					}
					if (imanes.get(j).teleportada.pieza>0) //Existe la pieza
					{
						//Pinto la pieza teleportada
						canvas.drawBitmap(app.pieza_g[ifig].GetFrame(factor, orientacion),
										  imanes.get(j).teleportada.x_act[orientacion],
										  imanes.get(j).teleportada.y_act[orientacion],paint_game);
						// Booster añadido
						if (imanes.get(j).teleportada.booster!=0)
						{
							// The scale is pivoted on the booster's centre so it shrinks in place;
							// save/restore keeps the scale from leaking into the later line and
							// shield draws.
							canvas.save();
							canvas.scale(sc_x, sc_y, imanes.get(j).teleportada.x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), imanes.get(j).teleportada.y_act[orientacion]+MyApplication.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
							// Boosters are drawn semi-transparent; alpha must go back to 255
							// because paint_game is shared by every other draw.
							paint_game.setAlpha(170);
							// Positive booster values index boosterfig frames from 1; negative
							// values index especialfig, so -1 maps to frame 0 and -2 to frame 1.
							if (imanes.get(j).teleportada.booster>0) // Boosters de nave
								canvas.drawBitmap(app.boosterfig.GetFrame(imanes.get(j).teleportada.booster-1,orientacion),imanes.get(j).teleportada.x_act[orientacion],imanes.get(j).teleportada.y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
							else // Boosters del juego
								canvas.drawBitmap(app.especialfig.GetFrame(-(imanes.get(j).teleportada.booster+1),orientacion),imanes.get(j).teleportada.x_act[orientacion],imanes.get(j).teleportada.y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
							paint_game.setAlpha(255);
							canvas.restore();
							// Lineas de accesos
							if (imanes.get(j).teleportada.pieza == 1)
							{
								// Access lines are drawn only for the exact codes 1, 3 and 5, not
								// for their tens variants, and only when the piece has a booster.
								// Each is a vertical segment hsep tall ending at the piece's
								// bottom edge.
								paint_game.setColor(MyApplication.linea_azul_color);
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + x1, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
												imanes.get(j).teleportada.x_act[orientacion] + x1, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + x2, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
										imanes.get(j).teleportada.x_act[orientacion] + x2, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							}
							if  (imanes.get(j).teleportada.pieza == 3)
							{
								paint_game.setColor(MyApplication.linea_verde_color);
								// Code 3 gets one line at the horizontal centre; codes 1 and 5 get
								// two lines at the x1/x2 and x3/x4 offsets.
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
										imanes.get(j).teleportada.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							}
							if  (imanes.get(j).teleportada.pieza == 5)
							{
								paint_game.setColor(MyApplication.linea_naranja_color);
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + x3, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
										imanes.get(j).teleportada.x_act[orientacion] + x3, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
								canvas.drawLine(imanes.get(j).teleportada.x_act[orientacion] + x4, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
										imanes.get(j).teleportada.x_act[orientacion] + x4, imanes.get(j).teleportada.y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							}
						}
						// Escudo
						if (imanes.get(j).teleportada.escudo==true)
						{
							// x_escudo and y_escudo are indexed by pieza-1, so they need an entry
							// for every code that can carry a shield, including tens variants.
							canvas.drawBitmap(app.escudo.GetFrame(0,orientacion),imanes.get(j).teleportada.x_act[orientacion]+MyApplication.x_escudo[imanes.get(j).teleportada.pieza-1],imanes.get(j).teleportada.y_act[orientacion]+MyApplication.y_escudo[imanes.get(j).teleportada.pieza-1],paint_game);
						}							
					}
					// Only the last magnet targeting this floor is kept, so with several magnets
					// on one floor only that one gets the magnet path below.
					ind_teleport=j;
				}
			}
			// Map cells are indexed as mapa[column][floor], with 6 columns.
			for (int j=0;j<6;j++) //Todas las columnas
			{
				ifig = MyApplication.mapa[j][i].pieza;
				if (ifig>10)
				{
					factor=(MyApplication.mapa[j][i].pieza/10)<<1;
					ifig-=1+(factor>>1)*10;
				}
				else
				{
					factor=0;
					ifig-=1;
				}
				if (MyApplication.mapa[j][i].pieza>0) //Existe la pieza
				{
					//Pinto la pieza
					canvas.drawBitmap(app.pieza_g[ifig].GetFrame(factor, orientacion),MyApplication.mapa[j][i].x_act[orientacion],MyApplication.mapa[j][i].y_act[orientacion],paint_game);
					//Si tiene booster lo añado
					if (MyApplication.mapa[j][i].booster!=0)
					{
						canvas.save();
						canvas.scale(sc_x, sc_y, MyApplication.mapa[j][i].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), MyApplication.mapa[j][i].y_act[orientacion]+MyApplication.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						
						paint_game.setAlpha(170);
						if (MyApplication.mapa[j][i].booster>0) // Boosters de nave
							canvas.drawBitmap(app.boosterfig.GetFrame(MyApplication.mapa[j][i].booster-1,orientacion),MyApplication.mapa[j][i].x_act[orientacion],MyApplication.mapa[j][i].y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
						else // Boosters del juego
							canvas.drawBitmap(app.especialfig.GetFrame(-(MyApplication.mapa[j][i].booster+1),orientacion),MyApplication.mapa[j][i].x_act[orientacion],MyApplication.mapa[j][i].y_act[orientacion]+MyApplication.y_booster[orientacion],paint_game);
						paint_game.setAlpha(255);
						
						canvas.restore();
						
						// Lineas de accesos
						if (MyApplication.mapa[j][i].pieza == 1)
						{
							paint_game.setColor(MyApplication.linea_azul_color);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + x1, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x1, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + x2, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x2, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
						}
						if  (MyApplication.mapa[j][i].pieza == 3)
						{
							paint_game.setColor(MyApplication.linea_verde_color);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
						}
						if  (MyApplication.mapa[j][i].pieza == 5)
						{
							paint_game.setColor(MyApplication.linea_naranja_color);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + x3, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x3, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
							canvas.drawLine(MyApplication.mapa[j][i].x_act[orientacion] + x4, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x4, MyApplication.mapa[j][i].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion), paint_game);
						}
					}
					//Si tiene escudo lo pinto
					if (MyApplication.mapa[j][i].escudo==true)
					{
						canvas.drawBitmap(app.escudo.GetFrame(0,orientacion),MyApplication.mapa[j][i].x_act[orientacion]+MyApplication.x_escudo[MyApplication.mapa[j][i].pieza-1],MyApplication.mapa[j][i].y_act[orientacion]+MyApplication.y_escudo[MyApplication.mapa[j][i].pieza-1],paint_game);
					}							
					//Si hay laser
					if (MyApplication.laser_on) 
					{
						// The spot is drawn once per magnet whose origen equals the column's base
						// index or that index plus one, so it can be drawn more than once for the
						// same column.
						for (int k=0;k<imanes.size();k++)
						{
							//Solo se dibuja el spot si el imán viene por la base del laser
							if (MyApplication.ind_bases[j]==imanes.get(k).origen-1 || MyApplication.ind_bases[j]==imanes.get(k).origen)
							{
								//Dibujo el spot en la base correspondiente
								if (MyApplication.ind_bases[j]>=0)
									canvas.drawBitmap(spot_laser, MyApplication.mapa[j][MyApplication.ind_bases[j]].x_act[orientacion], MyApplication.mapa[j][MyApplication.ind_bases[j]].y_act[orientacion], paint_laser);
								else //Laser en el ascensor
								{	
									if (MyApplication.ascensor)
										canvas.drawBitmap(spot_laser, MyApplication.p_ascensor[j][1].x_act[orientacion], MyApplication.p_ascensor[j][1].y_act[orientacion], paint_laser);
									else //Laser en la base exterior
										canvas.drawBitmap(spot_laser, MyApplication.x_pantalla[orientacion]+MyApplication.base_fig.get(0).getWidth()*j, MyApplication.p_b[orientacion]-(app.pieza_g[0].getHeight(orientacion)+(app.palo[0].getHeight(orientacion)<<2)/5), paint_laser);
								}
							}
						}
					}
				}
			}
			if (ind_teleport>-1) //El imán tiene destino en esta planta
			{
				canvas.save();
				// The horizontal offset is the floor's x distance from the screen origin
				// multiplied by the magnet's veli, then shifted back two piece widths, so the path
				// starts off to the left.
				canvas.translate(imanes.get(ind_teleport).veli*(MyApplication.mapa[0][i].x_act[orientacion]-MyApplication.x_pantalla[orientacion])-(app.pieza_g[0].getWidth(orientacion)<<1), MyApplication.mapa[0][i].y_act[orientacion]);
				paint_game.setStyle(Paint.Style.STROKE);
				// The magnet path is drawn 10 times, one piece width apart. Each copy is a wide
				// faint magenta stroke under a thinner faint white one.
				for (int z=0;z<10;z++)
				{
					paint_game.setStrokeWidth(4.0f);
					paint_game.setColor(0xffff00ff);// Magenta
					paint_game.setAlpha(68);
					canvas.drawPath(MyApplication.path_magnet, paint_game);
					paint_game.setStrokeWidth(2.0f);
					paint_game.setColor(0xffffffff);// Blanco
					paint_game.setAlpha(78);
					canvas.drawPath(MyApplication.path_magnet, paint_game);
					canvas.translate(app.pieza_g[0].getWidth(orientacion), 0);
				}
				// The style and alpha are reset so the next floor's pieces are drawn filled and
				// opaque. The stroke width and colour are not reset.
				paint_game.setAlpha(255);
				paint_game.setStyle(Paint.Style.FILL);
				canvas.restore();
			}
			
		}
	}

	/**
	 * This draws the 6 by 12 board, with the chosen gem shown pulsing, its four orthogonal
	 * neighbours dimmed, and the arrows over it.
	 */
	private void PintaMapaPalElegido(Canvas canvas){
		// The alpha falls from 180 to 130 as state_anim goes from 0 to 1, so the neighbours dim
		// further as the animation goes on.
		int back_a = (int)(180-50*state_anim); //Atenuar gemas vecinas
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

		public void run() {
					
			while (running) {

				millis=System.currentTimeMillis();
				
				// The generator is reseeded from the millisecond clock on every frame, so the
				// random picks in one frame depend only on that frame's start time.
				RandGame=new Random(millis);
				
				// delta_t is the time since the previous frame. Every animation block below is
				// guarded by delta_t<app.ms_freeze, so a long gap (the first frame after
				// lasttime=0, or a stall) advances nothing and only redraws, and pieces never
				// jump.
				delta_t=millis-lasttime;
				lasttime=millis;
			
				if (delta_t<app.ms_freeze) {					
					
					time_help+=delta_t;
					if (help_scroll) {
						int chk=help_anim.Aplica(delta_t);
						// The board scrolls by the hand's movement this frame, old position minus
						// new, before the stored hand position is updated.
						Scroll(x_mano-help_anim.x, y_mano-help_anim.y);
						x_mano=help_anim.x;
						y_mano=help_anim.y;
						if (chk==-1) help_scroll=false;
					}
						
					// A step ends once its time has passed. paso_help is advanced before it is
					// read, so help must always hold a later entry than the current one. Only
					// action 4 leaves the sequence, so the last step reached must be action 4.
					if (time_help>=help[paso_help].time) {
						time_help=0;
						help_scroll=false;
						paso_help++;
						
						int action=help[paso_help].action;
						int x=help[paso_help].x;
						int y=help[paso_help].y;
						
						switch (action) {
							case 0:
								//intencionadamente vacío para no hacer nada
								break;
							case 1:
							case 2:

								int x_pos, y_pos;
								
								if (x<0) {
									// A negative x selects a booster button instead of a board
									// cell, at index -x-1. For example, x=-1 is button 0 and x=-3
									// is button 2.
									x_pos=(int) app.booster_Rect[-x-1][orientacion].centerX();
									y_pos=(int) app.booster_Rect[-x-1][orientacion].centerY();
								} else {
									// Cell centre in layout units, where the hand is drawn. Columns
									// count from the left edge of the board and rows count upward
									// from its bottom edge, which is why y is subtracted from
									// h_pantalla.
									x_pos=(int) (app.x_pantalla[orientacion]+app.wsep[orientacion]*x + app.pieza_g[0].getWidth(orientacion)/2);								
									y_pos=(int) (app.y_pantalla[orientacion]+app.h_pantalla[orientacion]-app.hsep[orientacion]*y -
											app.pieza_g[0].getHeight(orientacion)/2);								
								}
								
								x_mano=x_pos;
								y_mano=y_pos;

								// onPulsa takes surface pixels, as a touch gives them.
								if (action==1) {
									pon_mano=true;
									onPulsa(MotionEvent.ACTION_DOWN, x_pos*MyApplication.GEngine.real_scale, y_pos*MyApplication.GEngine.real_scale);
								} else {
									pon_mano=false;
									onPulsa(MotionEvent.ACTION_UP, x_pos*MyApplication.GEngine.real_scale, y_pos*MyApplication.GEngine.real_scale);
								}

								break;

							case 3:
								
								// The drag target is x whole cells plus a third of a cell in the
								// same direction. For example, x=2 with wsep=60 gives 120+20=140
								// px.
								int x_dest=(int) (app.wsep[orientacion]*x + Math.signum(x)*app.wsep[orientacion]/3);
								int y_dest=(int) (app.hsep[orientacion]*y + Math.signum(y)*app.hsep[orientacion]/3);

								// The speed is chosen so the move covers the distance in exactly
								// this step's time. The speed is computed before the zero
								// substitution below, so an axis with no movement keeps speed 0.
								float tvx=x_dest/(help[paso_help].time/1000f);
								float tvy=y_dest/(help[paso_help].time/1000f);
								
								// An axis with a zero target gets the far end 2000, so that axis
								// never reaches its end and cannot be what finishes the move.
								if (x_dest==0) x_dest=2000;
								if (y_dest==0) y_dest=2000;
								
								help_anim=new Efecto(Efecto.TipoEfecto.MOVER, (int)x_mano, (int)y_mano, 0, 0, tvx, tvy,
										(int)(x_mano+x_dest), (int)(y_mano+y_dest), 0);
								
								help_scroll=true;
								break;							
								
							case 4:
								
								saliendo=true;
								onPulsa(MotionEvent.ACTION_UP, 0, 0);
								break;								
						}
					}					
					
					// time_anim runs as a triangle wave between -500 and 500. Overshoot is
					// reflected rather than clamped, so 480+40=520 becomes 1000-520=480. This
					// makes state_anim swing smoothly between -1 and 1.
					time_anim+=sign_anim*delta_t;
					if (time_anim>=500) {
						time_anim=1000-time_anim;
						sign_anim=-1f;
					}
					if (time_anim<=-500) {
						time_anim=-1000-time_anim;
						sign_anim=1f;
					}
					
					state_anim=time_anim/500f;
					
					if (app.ascensor) {
						if (app.periodo_ascensor-app.piezas_ascensor<=1) {
							time_asc+=delta_t;
							// The lift pulse wraps every 600 ms and keeps the remainder. It only
							// runs when the lift is one piece away from its period.
							if (time_asc>=600) time_asc-=600;
							state_asc=time_asc/600f;
						}
					}
	
					if (!imanes.isEmpty())
						for (int r=0; r<imanes.size(); r++)
							imanes.get(r).Setframe(delta_t);
										
					if (no_energia) {
	
						time_noen+=delta_t;
	
						// No-energy flash over 800 ms. It ramps up over the first 200 ms, holds at
						// 1 until 600 ms, then ramps down. At exactly pt=0.75 no branch applies,
						// so the previous value is kept.
						float ctrl=time_noen/800f;
						double pt=ctrl;
	
						if (pt<0.25) state_noen=(float) (pt/0.25);
						if (pt>=0.25 && pt<0.75) state_noen=1;
						if (pt>0.75) state_noen=(float) ((1-ctrl)/0.25);
						
						if (ctrl>=1) {
							no_energia=false;
							state_noen=0;
							time_noen=0;
							// -100 is the "no booster button pressed" marker.
							booster_but_push=-100;
						}
					}					

					if (!app.listaPiezasRotas.isEmpty())
	
						for(int r=0; r<app.listaPiezasRotas.size(); r++) {

							// Finished broken pieces are removed while iterating forward. r is
							// stepped back so the element that shifts into slot r is not skipped.
							if (app.listaPiezasRotas.get(r).finalizado==false)
								app.listaPiezasRotas.get(r).Aplica(delta_t);
							else {
								app.listaPiezasRotas.remove(r);
								r--;
							}
						}

					if (anim_vent) {
						if (app.vueltas_ventilador==0) app.ventilador_on=true;
						
						int chk_vent=0;
						for (int r=0; r<6; r++) {
							chk_vent+=anim_ventilador[r].Aplica(delta_t);
							dest_ventilador[r].top=anim_ventilador[r].y;
							dest_ventilador[r].bottom=dest_ventilador[r].top+ventilador[0].getHeight();
							y_centro_vent[r]=dest_ventilador[r].top+calc_vent;
						}
						// Each effect returns -1 once finished, so a sum of -6 means all six fan
						// pieces are done.
						if (chk_vent==-6) {
							anim_vent=false;
							
							if (app.vueltas_ventilador>=50) {
								app.ventilador_on=false;
								app.boosters_gastados[3]--;
								
								app.velocidad_caida[0]*=2;
								app.velocidad_caida[1]*=2;
								
								app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
										app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
										app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
								
								app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
										app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
										app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
	
								ventilador_rotando.recycle();
								
								for (int r=0; r<3; r++) {									
									ventilador[0].recycle();
									ventilador[1].recycle();
									ventilador[2].recycle();
								}
							}
						}
					}

					if (app.ventilador_on) {
						time_vent+=delta_t;
						if (time_vent>=600) {
							time_vent-=600;
							if (app.seleccionando_pantalla==0 && app.pausando==0) {
								app.vueltas_ventilador++;
					
								// Each 600 ms fan turn adds half a mana unit, so one unit of mana
								// is spent every two turns. 0.5 is exact in binary, so the ==1f
								// test is reliable.
								app.mana_ventilador+=0.5f;
					
								if (app.mana_ventilador==1f) {
									app.mana_ventilador=0f;
								
									// When mana runs out, the turn count is forced to 50, which
									// triggers the fan's end sequence further down.
									if (mana_partida<=1) {
										mana_partida=0;
										app.vueltas_ventilador=50;									
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
									} else {										
										mana_partida--;
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
									}
								}
								
								Pth_vent=haz_path(3, app.vueltas_ventilador, 7.18f);
							}
						}
						state_vent=time_vent/600f;
						
						// The !anim_vent test makes the end animation start only once. Each of the
						// six pieces is delayed by r*100 ms, so they drop one after another.
						if (app.vueltas_ventilador==50 && !anim_vent && app.pausando==0) {
						
							app.sp.play(app.sp_fin_ventilador, app.vol_audio, app.vol_audio, 0, 0, 1);
							
							for (int r=0; r<6; r++)
								anim_ventilador[r]=new Efecto(Efecto.TipoEfecto.MOVER, (int)dest_ventilador[r].left,
										(int)dest_ventilador[r].top, 0, 0, 0, 0.7f*app.h_vent_rect, 0,
										(int)(dest_ventilador[r].top+app.h_vent_rect), r*100);
														
							anim_vent=true;
						}
					}

					if (app.laser_on) {
						
						time_laser+=delta_t;
						if (time_laser>=500) {
							time_laser-=500;
							
							if (app.seleccionando_pantalla==0 && app.pausando==0) {
								app.vueltas_laser++;
								// At 230 laser turns the fade-out starts. The laser ends at 240,
								// which is 10 turns of 500 ms.
								if (app.vueltas_laser==230) anim_laser=true;
								Pth_laser=haz_path(11, app.vueltas_laser, 1.5f);
							}
						}
							
						if (anim_laser) {
							// ctrl runs from -1 to 1 over each 500 ms period, and the alpha is
							// ctrl squared. That gives 255 at both ends and 0 at 250 ms. For
							// example, time_laser=125 gives ctrl=-0.5 and an alpha of 63.
							float ctrl=(time_laser/250f)-1;
							niv_lum_laser=(int) (ctrl*ctrl*255f);
							paint_laser.setAlpha(niv_lum_laser);							
						}
						
						if (app.vueltas_laser>=240) {
							time_laser=0;
							app.boosters_gastados[11]--;
							spot_laser.recycle();
							app.laser_on=false;							
						}	
					}

					if (app.motosierra_on) {

						if (app.palo_actual>0) {
							
							float x_motos =	app.pieza_actual.x_act[orientacion] +
									(app.pieza_g[0].getWidth(orientacion)-
									app.palo[0].getWidth(orientacion))/2;
							
							float y_motos =	app.pieza_actual.y_act[orientacion] +
									app.pieza_g[0].getHeight(orientacion)-
									app.palo[0].getHeight(orientacion)/5;		
								
							x_palo_pasado=(int) x_motos;
							y_palo_pasado=(int) y_motos;

							
							int[] ef_arr=res.getIntArray(R.array.efecto_lanzar);
							
							// The launch parameters are scaled to the screen size: even entries by
							// factor_x, odd entries by factor_y.
							ef_arr[0]*=factor_x;
							ef_arr[1]*=factor_y;
							ef_arr[2]*=factor_x;
							ef_arr[3]*=factor_y;
							ef_arr[4]*=factor_x;
							ef_arr[5]*=factor_y;							

							// On the left half of the screen the horizontal component is negated.
							if (x_motos<scrw/2) ef_arr[2]=-ef_arr[2];
							
							efecto_palo_fuera=new Efecto(Efecto.TipoEfecto.GRAVEDAD,
									(int)x_motos,
									(int)y_motos,
									ef_arr[0], ef_arr[1], ef_arr[2], ef_arr[3], ef_arr[4], ef_arr[5], 0);

							// palo_pasado keeps the stick that was removed so it can be drawn
							// flying off, and the current stick is cleared.
							palo_pasado=app.palo_actual;
							app.palo_actual=0;							
						}
						
						time_moto+=delta_t;
						if (time_moto>=250) {
							time_moto-=250;
							
							if (app.seleccionando_pantalla==0 && app.pausando==0) {
								app.vueltas_motosierra++;
								
							
								app.mana_motosierra+=0.5f;
					
								// Same half-unit mana cost as the fan, at one turn per 250 ms.
								// When mana runs out, 240 turns are forced, which ends the
								// chainsaw.
								if (app.mana_motosierra==1f) {
								
									app.mana_motosierra=0f;
								
									if (mana_partida<=1) {
										mana_partida=0;
										app.vueltas_motosierra=240;									
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
									} else {
										mana_partida--;
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
									}
								}
							}
						}
						
						if (app.vueltas_motosierra>=240) {
							time_moto=0;
							app.boosters_gastados[12]--;
							app.motosierra_on=false;
						}	
					}

					if (flipflop) {
						time_flip+=delta_t;

						// At 700 ms the stick and the piece swap exactly once; sign_flip=-1 blocks
						// a second swap. At 1400 ms the flip ends. state_flip goes from -1 to 1
						// and is 0 at the swap.
						if (time_flip>=700 && sign_flip==1) {							
							
							int palo_sub=app.palo_actual;
							app.palo_actual=app.pieza_actual.pieza;
							app.pieza_actual.pieza=palo_sub;
							sign_flip=-1;
						}

						if (time_flip>=1400) {
							time_flip=0;
							flipflop=false;
							sign_flip=1;
							jugar();
						}						
						
						state_flip=(time_flip-700)/700f;
					}
					
					if (app.taladro_on) {
						time_taladro+=delta_t;
						// Drill spin period of 300 ms, keeping the overshoot.
						if (time_taladro>300) {
							time_taladro-=300;
						}
						
						state_taladro=time_taladro/300f;
						
						if (app.seleccionando_pantalla==5 && app.pausando==0) {
							
							int chk_taladro=anim_taladro[0].Aplica(delta_t);
							anim_taladro[1].Aplica(delta_t);

							
							app.y_taladro[0]=anim_taladro[0].y;
							app.y_taladro[1]=anim_taladro[1].y;
							
							if (chk_taladro==-1) {
								
								app.pos_taladro--;
								// The drill finishes after the position counter has dropped by two
								// from its start. Falling then resumes.
								if (app.pos_taladro<=-2) {
									app.taladro_on=false;
									CheckMap();
									
									app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
											app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
									
									app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
											app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);

									app.pieza_actual.cayendo=true;
									jugar();
									app.seleccionando_pantalla=0;
								} else {																
									if (app.laser_on)
										app.ind_bases[app.col_taladro]=-1;										
								}
							}
	
							// Row under the drill tip, capped at 11, which is the top row of the
							// 12-row board.
							int z=MapaY(app.y_taladro[0],0)+1;
								
							if (z>11) z=11;
							
							if (app.mapa[app.col_taladro][z].pieza!=0) {	
								
								int pieza=app.mapa[app.col_taladro][z].pieza;
								
								app.mapa[app.col_taladro][z].pieza=0;
								app.mapa[app.col_taladro][z].booster=0;
								app.mapa[app.col_taladro][z].escudo=false;

								
								int sobrecarga, piezaid;
								
								// Values above 10 carry an overload level in the tens digit. For
								// example, pieza=23 gives level 2 and piece 3, and the level is then
								// doubled to 4 to pick the frame.
								if (pieza>10) {
							         sobrecarga=(pieza/10);
							         piezaid=pieza-sobrecarga*10;
							         sobrecarga=sobrecarga<<1;
							    } else {
							    	sobrecarga=0;
							    	piezaid=pieza;
							    }
								app.listaPiezasRotas.add(new PiezaRota(app.mapa[app.col_taladro][z].x_act[orientacion], app.mapa[app.col_taladro][z].y_act[orientacion],
										app.pieza_g[piezaid-1].GetFrame(sobrecarga, orientacion), pieza));
								
								// Random pitch between 0.9 and 1.1 so repeated breaks sound
								// different.
								app.sp.play(app.sp_rompe[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 0, 0, (float) (RandGame.nextFloat()*0.2+0.9));								
							}
						}
					}
						
					if (app.pintando) {
						// ox_level is still 0 only on the first frame of the paint effect, so the
						// sound plays once.
						if (app.ox_level == 0) app.sp.play(app.sp_pinta, app.vol_audio, app.vol_audio, 0, 0, 1);
						time_comb+=delta_t;
						app.ox_level=time_comb/1000f;
						// The effect runs to 1.1, which is 1100 ms, before the copied colour is
						// written into the cell.
						if (app.ox_level >1.1) {
							app.mapa[app.i_pnt][app.j_pnt].pieza=app.color_copiado;
							time_comb=0;
							app.ox_level=0;
							app.color_copiado=0;
							app.pintando=false;		
							app.combinando=CheckCombinations();
							
							app.pieza_actual.cayendo=!app.combinando;
							jugar();
						}						
					}					
										
					if (app.pal_moviendo) {

						if (app.ox_level == 0) app.sp.play(app.sp_palanca0, app.vol_audio, app.vol_audio, 0, 0, 1);

						time_palanca+=delta_t;
						app.ox_level=time_palanca/2000f;
						
						// The lever pieces only move while ox_level is between 0.33 and 0.66,
						// roughly 660 to 1320 ms of the 2000 ms lever cycle.
						if (app.ox_level >0.33f && app.ox_level <0.66f) {

							app.mapa[app.i_pal0][app.j_pal0].efecto[0].Aplica(delta_t);
							app.mapa[app.i_pal0][app.j_pal0].efecto[1].Aplica(delta_t);
							app.mapa[app.i_pal1][app.j_pal1].efecto[0].Aplica(delta_t);
							app.mapa[app.i_pal1][app.j_pal1].efecto[1].Aplica(delta_t);
							
							app.mapa[app.i_pal0][app.j_pal0].x_act[0]=app.mapa[app.i_pal0][app.j_pal0].efecto[0].x;
							app.mapa[app.i_pal0][app.j_pal0].y_act[0]=app.mapa[app.i_pal0][app.j_pal0].efecto[0].y;
							
							app.mapa[app.i_pal0][app.j_pal0].x_act[1]=app.mapa[app.i_pal0][app.j_pal0].efecto[1].x;
							app.mapa[app.i_pal0][app.j_pal0].y_act[1]=app.mapa[app.i_pal0][app.j_pal0].efecto[1].y;
							
							app.mapa[app.i_pal1][app.j_pal1].x_act[0]=app.mapa[app.i_pal1][app.j_pal1].efecto[0].x;
							app.mapa[app.i_pal1][app.j_pal1].y_act[0]=app.mapa[app.i_pal1][app.j_pal1].efecto[0].y;
							
							app.mapa[app.i_pal1][app.j_pal1].x_act[1]=app.mapa[app.i_pal1][app.j_pal1].efecto[1].x;
							app.mapa[app.i_pal1][app.j_pal1].y_act[1]=app.mapa[app.i_pal1][app.j_pal1].efecto[1].y;
							
						}
						
						if (app.ox_level >0.7f && !sonido_final) {
							app.sp.play(app.sp_palanca1, app.vol_audio, app.vol_audio, 0, 0, 1);
							sonido_final=true;
						}
						
						// At the end of the cycle the two cells swap piece, booster and shield
						// through temporaries, and combinations are checked again.
						if (app.ox_level >=1) {							
							
							int pieza_temp=app.mapa[app.i_pal0][app.j_pal0].pieza;
							int boost_temp=app.mapa[app.i_pal0][app.j_pal0].booster;
							boolean escudo_temp=app.mapa[app.i_pal0][app.j_pal0].escudo;

							
							app.mapa[app.i_pal0][app.j_pal0].pieza=app.mapa[app.i_pal1][app.j_pal1].pieza;
							app.mapa[app.i_pal0][app.j_pal0].booster=app.mapa[app.i_pal1][app.j_pal1].booster;
							app.mapa[app.i_pal0][app.j_pal0].escudo=app.mapa[app.i_pal1][app.j_pal1].escudo;

							app.mapa[app.i_pal1][app.j_pal1].pieza=pieza_temp;
							app.mapa[app.i_pal1][app.j_pal1].booster=boost_temp;
							app.mapa[app.i_pal1][app.j_pal1].escudo=escudo_temp;
							
							app.mapa[app.i_pal0][app.j_pal0].SetOrigin();
							app.mapa[app.i_pal1][app.j_pal1].SetOrigin();
							
							app.ox_level=0;
							time_palanca=0;
							app.pal_moviendo=false;
							sonido_final=false;
							
							pal_select.recycle();
							flechas.recycle();

							app.combinando=CheckCombinations();
							
							app.pieza_actual.cayendo=!app.combinando;
							jugar();
						}
					}
										
				}
				
				// Pausing cancels any screen selection in progress.
				if (app.pausando>0 && app.seleccionando_pantalla>0) app.seleccionando_pantalla=0;
				loc_seleccionando_pantalla=app.seleccionando_pantalla;
								
				// The window slide-in runs only when the game is not playing and nothing else is
				// animating.
				if (!playing && delta_t<app.ms_freeze && app.seleccionando_pantalla==0 &&
					!flipflop && !app.pintando && !app.pal_moviendo && app.pausando<4) {
					
					int anim_flis=efecto_flis.Aplica(delta_t);
					// When the slide effect reports 1, the whoosh sound plays. In pause window 1
					// the audio button spacing is computed at that moment.
					if (anim_flis==1) {
						app.sp.play(app.sp_fiu, app.vol_audio, app.vol_audio, 0, 0, 1);
						if (app.pausando==1) sepb=(int) ((res.getDimension(R.dimen.x_musicb)-res.getDimension(R.dimen.x_audiob))*factor_x);
					}
					x_window=efecto_flis.x;
					y_window=efecto_flis.y;

					switch (app.pausando) {

						case 0:
							x_botonx=x_window+w_win_obj*13/14-app.boton_cancelar.getWidth(orientacion);
							y_botonx=y_window+h_win_obj/14;
							x_texto=x_window+w_win_obj/11+w_win_obj/9;
							y_texto=y_window+(int)(txsz/2f)+h_win_obj/3;
							break;
							
						case 1:

							x_botonx=x_window+w_win_pause*13/14-app.boton_cancelar.getWidth(orientacion);
							y_botonx=y_window+h_win_pause/14;
							x_texto=x_window+w_win_pause/10;
							y_texto=y_window+(int)txsz+h_win_pause/3;
							x_boton_si=x_window+(w_win_pause - app.boton_si.getWidth(orientacion))/2 +h_win_pause/4;
							y_boton_si=y_window+h_win_pause*9/10-app.boton_si.getHeight(orientacion);
							x_audio=x_window+(w_win_pause - app.boton_si.getWidth(orientacion))/2 - h_win_pause/4 - sepb;
							y_audio=y_boton_si+(app.boton_si.getHeight(orientacion)-app.boton_audio.get(0).getHeight())/2;
							x_music=x_window+(w_win_pause - app.boton_si.getWidth(orientacion))/2 - h_win_pause/4;
							y_music=y_audio;						

							break;
						
						case 2:
							x_texto=x_window+w_win_pause/10;
							y_texto=y_window+(int)txsz+h_win_pause/3;
							x_boton_si=x_window+(w_win_pause - app.boton_vv.getWidth(orientacion))/2;
							y_boton_si=y_window+h_win_pause*9/10-app.boton_vv.getHeight(orientacion);
							break;
						
						case 3:
							x_texto=x_window+w_win_pause/7;
							y_texto=y_window+(int)txsz+h_win_pause/6;
							x_boton_si=x_window+(w_win_pause - app.boton_vv.getWidth(orientacion))/2;
							y_boton_si=y_window+h_win_pause*16/17-app.boton_vv.getHeight(orientacion);
							break;
					}										
				}
				
				if (playing) {
				
					tiempot+=delta_t;
					// tiempot resets to 0 each second and drops the overshoot.
					if (tiempot>=1000) tiempot=0;

					if (delta_t<app.ms_freeze) {					

						if (t_mana>0 && mana_partida>0) {
							time_mana+=delta_t;
							// The remainder is kept, so mana drains at an average of exactly one
							// unit every t_mana ms.
							if (time_mana>=t_mana) {
								mana_partida--;
								anchura_energia=barra_ene_rect[2]*((float)mana_partida/(float)mana_inicial);
								time_mana-=t_mana;
							}
						}						
						
						float delta_seg=(delta_t)/1000f;
						
						app.segundos+=delta_seg;
												
						if (app.cuenta_atras) {
							
							app.cronometro-=delta_seg;
							
							// A beep plays each time the timer drops below the next whole-second
							// mark.
							if (app.cronometro<app.contador_cronometro) {
								app.contador_cronometro--;
								app.sp.play(app.sp_tiempo, app.vol_audio, app.vol_audio, 0, 0, 1);
							}

							// A timeout is only handled while the piece is falling, so it never
							// interrupts a combination or a gravity step.
							if (app.cronometro<0 && app.pieza_actual.cayendo) {
							
								app.pieza_actual.cayendo=false;
								app.seleccionando_pantalla=0;
								
								app.chk_cumplido=true;							
								// Objective items equal to 8 are ignored for the win check.
								for (int t=0; t<app.objetivo_num.length; t++) 
									if (app.objetivo_item[t]!=8 && 
									app.cumplido_num[t]<app.objetivo_num[t]) app.chk_cumplido=false;
																			
								if (app.chk_cumplido) {

									ventana_ganar();
									
								} else {
									
									app.sp.play(app.sp_fin_tiempo, app.vol_audio, app.vol_audio, 0, 0, 1);
									saliendo=true;
									onPulsa(MotionEvent.ACTION_UP, 0, 0);
								}																
							}							
							
							if (app.cronometro<0) app.cronometro=0;
	
						}
					}

					if (elimina_booster>-100 && delta_t<app.ms_freeze) {

						// A negative value requests removal right away, at index -value-1. For
						// example, -1 is index 0 and -3 is index 2. A value of -100 means nothing
						// is pending.
						if (elimina_booster<0) {
							elimina_booster++;
							elimina_booster=-elimina_booster;
							botones_booster.remove(elimina_booster);
							elimina_booster=-100;
							
						} else {

							for (int t=0; t<botones_booster.size(); t++) 
								app.mov_boton[t].Aplica(delta_t);
							
							app.elboost_lev+=delta_t;
														
							// After 750 ms of button slide the booster button is removed.
							if (app.elboost_lev>=750) {								
								
								botones_booster.remove(elimina_booster);
								elimina_booster=-100;
								
								app.elboost_lev=0;
							}							
						}
					}					
				
					if (palo_pasado!=0 && delta_t<app.ms_freeze) {

						int chk_gravedad=efecto_palo_fuera.Aplica(delta_t);
						
						// The effect's return code decides the flying stick's state: 0 means still
						// moving, -1 means gone, and 1 flips the sign of palo_pasado.
						switch (chk_gravedad) {
						case 0:
							x_palo_pasado=efecto_palo_fuera.x;
							y_palo_pasado=efecto_palo_fuera.y;
							
							break;
							
						case -1:
							palo_pasado=0;
							break;
							
						case 1:
							palo_pasado=-palo_pasado;
							break;
						}
					}						
					
					if (app.combinando) {
						if (app.desv_level == 0) {
							app.sp.play(app.sp_hace3, app.vol_audio, app.vol_audio, 0, 0, 1);
							// The repair sound is armed only if there are damaged pieces to fix,
							// and it plays once when desv_level reaches 0.3.
							suena_rotura=!app.qox_i.isEmpty();
						}							
						
						if (app.desv_level >=0.3 && suena_rotura) {
							suena_rotura=false;
							app.sp.play(app.sp_arregla[RandGame.nextInt(2)], app.vol_audio, app.vol_audio,
								0, 0, (float) (RandGame.nextFloat()*0.2+0.9));
						}							
						
						time_comb+=delta_t;
						app.desv_level=time_comb/1400f;
						
						for (int Efc=0; Efc<app.comb_b.size(); Efc++) {
							if (app.comb_b.get(Efc)!=0) {
								int Chk_Efecto = app.comb_ef.get(Efc).Aplica(delta_t);

								app.comb_x.set(Efc, app.comb_ef.get(Efc).x);
								app.comb_y.set(Efc, app.comb_ef.get(Efc).y);
								
								if (explotando == Efc+1) {										
									if (Chk_Efecto == -1) {
										MetePiezasRotasExplosion();											
										explotando=-1;
									}
								}
							}
						}

						// Combinations last 1.2, which is 1680 ms of time_comb/1400, before the
						// board is updated.
						if (app.desv_level > 1.2) {
							time_comb=0;
							app.desv_level=0;
							app.combinando=false;								
							
							if (app.laser_on)
								for (int z=0; z<6; z++)
									while (contiene(z,app.ind_bases[z])) app.ind_bases[z]--;								
							
							for (int y=0; y<app.lista_comb.size(); y++) {
								if (app.lista_comb.get(y).pieza<7) {
									
									// Points are indexed by length minus 3. A length of 3 uses [0]
									// and a length of 5 uses [2]. A length of 7 gives 4, which
									// scores [2] plus [4] times 2. Every score is multiplied by
									// the cascade multiplier.
									int puntos=app.lista_comb.get(y).N-3;
									
									if (puntos>2)
										app.score +=(app.puntos_combinacion[2]+app.puntos_combinacion[4]*(puntos-2))*app.multiplica_puntos;
									else
										app.score +=app.puntos_combinacion[puntos]*app.multiplica_puntos;

									if (app.lista_comb.get(y).cruzada) app.score +=app.puntos_combinacion[3]*app.multiplica_puntos;

									
									for (int i=0; i<app.objetivo_num.length; i++)											
										if (app.objetivo_item[i]!=8) {
											
										// White pieces in a combination do not count toward a
										// colour objective.
										if (app.lista_comb.get(y).pieza==app.objetivo_item[i]) app.cumplido_num[i]+=app.lista_comb.get(y).N-app.lista_comb.get(y).blancas;
										if (app.objetivo_item[i]==0) app.cumplido_num[i]++;
								
										if (app.objetivo_item[i]==7 && app.lista_comb.get(y).cruzada==true) app.cumplido_num[i]++;
										if (app.objetivo_item[i]==40 && app.lista_comb.get(y).N>3) app.cumplido_num[i]++;
										if (app.objetivo_item[i]==50 && app.lista_comb.get(y).N>4) app.cumplido_num[i]++;

										}										
								} 
							}

							for (int v=0; v<app.comb_b.size(); v++) {
								if (app.comb_b.get(v)>0) {
									// A booster that already has a button adds to its count,
									// capped at 9. A new button is only added while there are
									// fewer than 8, and donde_booster records that button's index.
									if (donde_booster[app.comb_b.get(v)-1]>-1) {
										booster[app.comb_b.get(v)-1]++;
										if (booster[app.comb_b.get(v)-1]>9) booster[app.comb_b.get(v)-1]=9;
										app.sp.play(app.sp_add_booster, app.vol_audio, app.vol_audio, 0, 0, 1);
									} else {
										if (botones_booster.size()<8) {
											booster[app.comb_b.get(v)-1]++;
											botones_booster.add(app.comb_b.get(v)-1);
											donde_booster[app.comb_b.get(v)-1]=botones_booster.size()-1;												
											app.sp.play(app.sp_add_booster, app.vol_audio, app.vol_audio, 0, 0, 1);
										}
									}
								} else
									
									switch (app.comb_b.get(v)) {
									
									// Negative codes are special pieces: -1 refills mana, -3 and
									// -4 add 15 or 30 seconds, and -6 and -7 add 25 or 50 points.
									case -1:
										mana_partida=mana_inicial;
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
										app.sp.play(app.sp_especial[0], app.vol_audio, app.vol_audio, 0, 0, 1);
										break;
										
									case -3:
										app.cronometro+=15;
										app.contador_cronometro=10;
										app.sp.play(app.sp_especial[2], app.vol_audio, app.vol_audio, 0, 0, 1);
										break;
										
									case -4:
										app.cronometro+=30;
										app.contador_cronometro=10;
										app.sp.play(app.sp_especial[2], app.vol_audio, app.vol_audio, 0, 0, 1);
										break;
										
									case -6:
										app.score += 25;									
										break;
										
									case -7:
										app.score += 50;
										break;											
									}
							}

							for (int x=0; x<app.comb_i.size(); x++) {
								
								app.mapa[app.comb_i.get(x)][app.comb_j.get(x)].pieza=0;
								app.mapa[app.comb_i.get(x)][app.comb_j.get(x)].booster=0;
								app.mapa[app.comb_i.get(x)][app.comb_j.get(x)].escudo=false;
							}
							
							if (!app.qox_i.isEmpty()) {

								for (int w=0; w<app.qox_i.size(); w++)
									if (app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza>0) {
									// Damaged pieces lose one overload level, which is 10. Below
									// 10 the piece is repaired and counted by colour.
									app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza-=10;
									if (app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza<10)
									app.reparados[app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza]++;
								}

								for (int t=0; t<app.objetivo_num.length; t++)
									if (app.objetivo_item[t]>32 && app.objetivo_item[t]<40)											
										app.cumplido_num[t]=app.reparados[app.objetivo_item[t]-32];
							}
							
							// In countdown mode the level is not won here. The timeout check above
							// handles it.
							app.chk_cumplido=(!app.cuenta_atras);
							for (int t=0; t<app.objetivo_num.length; t++) {
								
								if (app.objetivo_item[t]==14) app.cumplido_num[t]=app.score;
								
								if (app.cumplido_num[t]<app.objetivo_num[t]) {
									app.color_num[t]=app.txt_color;										
									app.chk_cumplido=false;
								} else
									app.color_num[t]=app.cumplido_color;
							}

							// The multiplier grows with each cascade step and returns to 1 once
							// the falling piece resumes.
							app.multiplica_puntos++;
							Info_Comb.multiplica_puntos=app.multiplica_puntos;

							app.graveando=CheckGraves();
							if (!app.graveando) {

								CheckMap();
								
								if (!app.qox_i.isEmpty()) {
									limpiaCombinations();
									app.combinando=CheckCombinations();
									app.pieza_actual.cayendo=!app.combinando;
								} else
									limpiaCombinations();

								if (!app.combinando) {
									
									if (app.chk_cumplido) {
										ventana_ganar();
										app.pieza_actual.cayendo=false;
									} else {
										if (app.lluvia) {
									
											CheckLluvia();
											app.graveando=CheckGraves();

											if (!app.graveando) CheckMap();
										}
										
										app.pieza_actual.cayendo=!app.graveando;
									}
								}
								
								if (app.pieza_actual.cayendo) {
									
									app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
											app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
									
									app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
											app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
									
									app.multiplica_puntos=1;
									Info_Comb.multiplica_puntos=app.multiplica_puntos;
								}	
							}
						}
					}
					
					if (delta_t<app.ms_freeze && app.graveando) {

						// graves_stop is recounted from zero each frame. When every piece has
						// landed, the board is rewritten below.
						if (app.graves_stop<app.piezas_graves.size()) {

							app.graves_stop=0;

							for (int r = 0; r < app.piezas_graves.size(); r++) {

								if (app.piezas_graves.get(r).cayendo) {

									int chk_gravedad=app.piezas_graves.get(r).efecto[0].Aplica(delta_t);
									app.piezas_graves.get(r).efecto[1].Aplica(delta_t);
									
									app.piezas_graves.get(r).y_act[0]=app.piezas_graves.get(r).efecto[0].y;
									app.piezas_graves.get(r).y_act[1]=app.piezas_graves.get(r).efecto[1].y;
									
									if (chk_gravedad==-1) {

										app.graves_stop++;
										app.piezas_graves.get(r).cayendo=false;
										
										app.sp.play(app.sp_posa[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 
												0, 0, (float) (RandGame.nextFloat()*0.4+0.8));
									}

								} else app.graves_stop++;
							}

						} else {

							for (int c = 0; c < 6; c++)
								for (int r = 0; r < 12; r++) {
									
									// next_j is how many rows a piece drops. Rows are scanned
									// upward, so target rows below have already been handled.
									if (app.mapa[c][r].next_j>0) {
										
										app.mapa[c][r-app.mapa[c][r].next_j].pieza=app.mapa[c][r].pieza;
										app.mapa[c][r-app.mapa[c][r].next_j].booster=app.mapa[c][r].booster;
										app.mapa[c][r-app.mapa[c][r].next_j].escudo=app.mapa[c][r].escudo;
										
										app.mapa[c][r].pieza=0;
										app.mapa[c][r].booster=0;
										app.mapa[c][r].next_j=0;
										app.mapa[c][r].escudo=false;
									}
									
									app.mapa[c][r].SetOrigin();
								}

							app.graveando=false;
							app.graves_stop=0;
							app.piezas_graves.clear();
							
							if (app.lluvia) CheckLluvia();								
							CheckMap();

							app.combinando=CheckCombinations();								
							app.pieza_actual.cayendo=!app.combinando;
							
							if (app.chk_cumplido)
								if (!app.combinando) ventana_ganar();
							
							app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
									app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
							
							app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
									app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);

							if (app.pieza_actual.cayendo) app.multiplica_puntos=1;
							Info_Comb.multiplica_puntos=app.multiplica_puntos;
							
						}
					}

					if (app.oxidando) {
						if (app.ox_level == 0) app.sp.play(app.sp_marron, app.vol_audio, app.vol_audio, 0, 0, 1);
						
						time_comb+=delta_t;
						app.ox_level=time_comb/1000f;
						if (app.ox_level >1.1) {
							
							// Adding 40 marks the piece as oxidised. Its booster and shield are
							// removed.
							app.mapa[app.i_ox][app.j_ox].pieza=app.mapa[app.i_ox][app.j_ox].pieza+40;
							app.mapa[app.i_ox][app.j_ox].booster=0;
							app.mapa[app.i_ox][app.j_ox].escudo=false;

							time_comb=0;
							app.ox_level=0;
							app.oxidando=false;
							app.oxidos++;

							CheckMap();								

							if (app.lluvia) {
								
								CheckLluvia();
								app.graveando=CheckGraves();

								if (!app.graveando) CheckMap();
							}
							
							app.pieza_actual.cayendo=!app.graveando;
						}
					}

					if (delta_t<app.ms_freeze && app.subiendo) {
						
						int cont_sub=0;
						
						// Only rows 0 to 10 animate. The shift afterward copies from the top down
						// so every row reads the row below it before that row is overwritten.
						int mf=11;
						for (int r=0; r<mf; r++) {
							for (int k=0; k<6; k++) {
								if (app.mapa[k][r].pieza>0 && app.p_ascensor[k][0].pieza>0) {

									app.mapa[k][r].efecto[0].Aplica(delta_t);
									app.mapa[k][r].efecto[1].Aplica(delta_t);
									
									app.mapa[k][r].y_act[0]=app.mapa[k][r].efecto[0].y;
									app.mapa[k][r].y_act[1]=app.mapa[k][r].efecto[1].y;											
								}
							
								// la fila inferior arrastra tambien las piezas del ascensor
								if (r==0 && app.p_ascensor[k][0].pieza>0) {
								
									app.p_ascensor[k][0].efecto[0].Aplica(delta_t);
									app.p_ascensor[k][0].efecto[1].Aplica(delta_t);

									app.p_ascensor[k][0].y_act[0]=app.p_ascensor[k][0].efecto[0].y;
									app.p_ascensor[k][0].y_act[1]=app.p_ascensor[k][0].efecto[1].y;
									
									app.p_ascensor[k][1].efecto[0].Aplica(delta_t);
									// cont_sub comes from the last lift column that moved.
									cont_sub=app.p_ascensor[k][1].efecto[1].Aplica(delta_t);

									app.p_ascensor[k][1].y_act[0]=app.p_ascensor[k][1].efecto[0].y;
									app.p_ascensor[k][1].y_act[1]=app.p_ascensor[k][1].efecto[1].y;
								}
							}
						}								
						
						if (cont_sub==1)
							app.sp.play(app.sp_ascensor, app.vol_audio, app.vol_audio, 0, 0, 1);

						if (cont_sub==-1) {
							app.subiendo=false;
							
							for (int r=mf; r>0; r--)
								for (int c=0; c<6; c++)
									if (app.p_ascensor[c][0].pieza>0) {
										app.mapa[c][r].pieza=app.mapa[c][r-1].pieza;
										app.mapa[c][r].booster=app.mapa[c][r-1].booster;
										app.mapa[c][r].escudo=app.mapa[c][r-1].escudo;
	
										app.mapa[c][r].SetOrigin();
									}
							
							for (int k=0; k<6; k++)
								if (app.p_ascensor[k][0].pieza>0) {
									
									// The lift's upper piece becomes the new base and bottom row,
									// and its lower piece moves up.
									app.base[k]=app.p_ascensor[k][1].pieza;
									app.mapa[k][0].pieza=app.p_ascensor[k][1].pieza;

									app.mapa[k][0].booster=app.p_ascensor[k][1].booster;
									app.mapa[k][0].escudo=app.p_ascensor[k][1].escudo;
									app.mapa[k][0].SetOrigin();

									app.p_ascensor[k][1].pieza=app.p_ascensor[k][0].pieza;	
									app.p_ascensor[k][1].booster=app.p_ascensor[k][0].booster;
									app.p_ascensor[k][1].escudo=app.p_ascensor[k][0].escudo;

									app.p_ascensor[k][1].SetOrigin();
								}

							app.piezas_ascensor=0;
							GeneraAscensor();
							
							CheckMap();
							app.combinando=CheckCombinations();
							app.pieza_actual.cayendo=!app.combinando;
						}
					}

					if (delta_t<app.ms_freeze && app.magnetizando) {
						int cont_mag=0;

						for (int z=0; z<imanes.size(); z++) {
							// cont_mag holds the result for the last magnet.
							cont_mag=imanes.get(z).teleportada.efecto[0].Aplica(delta_t);
							imanes.get(z).teleportada.efecto[1].Aplica(delta_t);
							imanes.get(z).teleportada.x_act[0]= imanes.get(z).teleportada.efecto[0].x;
							imanes.get(z).teleportada.x_act[1]= imanes.get(z).teleportada.efecto[1].x;

							int origen=imanes.get(z).origen;

							// aqui moveremos todas las piezas de la fila de origen
							for (int t=0; t<6; t++) {									
								app.mapa[t][origen].efecto[0].Aplica(delta_t);
								app.mapa[t][origen].efecto[1].Aplica(delta_t);
								
								app.mapa[t][origen].x_act[0]=app.mapa[t][origen].efecto[0].x;
								app.mapa[t][origen].x_act[1]=app.mapa[t][origen].efecto[1].x;
							}
						}

						if (cont_mag==1)
							app.sp.play(app.sp_mag_mov, app.vol_audio, app.vol_audio, 0, 0, 1);							
						
						if (cont_mag==-1) {
							app.magnetizando=false;

							for (int z=0; z<imanes.size(); z++) {
								
								int origen=imanes.get(z).origen;
								
								// Direction 0 shifts the row right, so it copies from the high end
								// down; the other direction copies from the low end up. This way
								// no source cell is overwritten before it is read.
								if (imanes.get(z).sentido==0)
									for (int g=5; g>0; g--) {
										app.mapa[g][origen].pieza=app.mapa[g-1][origen].pieza;
										app.mapa[g][origen].booster=app.mapa[g-1][origen].booster;
										app.mapa[g][origen].escudo=app.mapa[g-1][origen].escudo;
			
										app.mapa[g][origen].SetOrigin();
									} else {
										for (int g=0; g<5; g++) {
											app.mapa[g][origen].pieza=app.mapa[g+1][origen].pieza;
											app.mapa[g][origen].booster=app.mapa[g+1][origen].booster;
											app.mapa[g][origen].escudo=app.mapa[g+1][origen].escudo;
				
											app.mapa[g][origen].SetOrigin();
										}
									}
							}

							for (int z=0; z<imanes.size(); z++) {
								
								int destino=imanes.get(z).destino;

								// The teleported piece enters at column 0 or column 5, depending
								// on sent_dst.
								if (imanes.get(z).sent_dst==0) {
									app.mapa[0][destino].pieza=imanes.get(z).teleportada.pieza;
									app.mapa[0][destino].booster=imanes.get(z).teleportada.booster;
									app.mapa[0][destino].escudo=imanes.get(z).teleportada.escudo;
									app.mapa[0][destino].SetOrigin();
								} else {
									app.mapa[5][destino].pieza=imanes.get(z).teleportada.pieza;
									app.mapa[5][destino].booster=imanes.get(z).teleportada.booster;
									app.mapa[5][destino].escudo=imanes.get(z).teleportada.escudo;
									app.mapa[5][destino].SetOrigin();
								}
								
							}

							app.graveando=CheckGraves();

							if (!app.graveando) {										
								CheckMap();
								app.combinando=CheckCombinations();									
								
								app.pieza_actual.cayendo=!app.combinando;
								if (!app.combinando) {
									
									app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
											app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
									
									app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
											app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);										
								}
							} else {
								
								app.pieza_actual.cayendo=false;
								if (app.laser_on) CheckLaser();
							}
						}							
					}

					if (app.pieza_actual.cayendo && app.checkea_ascensor) {
						app.checkea_ascensor=false;
						app.subiendo=CheckAscensor();
						
						// The lift check runs once per landing. The piece stays paused while the
						// lift rises.
						app.pieza_actual.cayendo=!app.subiendo;
					}
					
					if (app.pieza_actual.cayendo && app.checkea_magnet) {
						
						app.pieza_actual.cayendo=false;
						ActivaMagnets();							
						app.checkea_magnet=false;
						app.magnetizando=true;
					}

					if (delta_t<app.ms_freeze && explotando==-1) {
						
						// The explosion starts with ox_level=0.1, which marks it as running. It
						// advances one frame every 50 ms and stops after frame 15.
						if (app.ox_level ==0) {
							app.sp.play(app.sp_especial[4], app.vol_audio, app.vol_audio, 100, 0, 1);
							
							time_explosion=0;
							app.ox_level=0.1f;
						} else {
							time_explosion+=delta_t;
							app.ox_level=time_explosion/50f;							
						}
						
						if ((int)app.ox_level >15) {
							time_explosion=0;
							app.ox_level=0;
							explotando=0;
						} else {
							Explosion.setFrame((int)app.ox_level);
						}
					}
										
					if (delta_t<app.ms_freeze && app.pieza_actual.cayendo) {

						app.cayo=false;

						if (app.palo_actual>0) {	
							palo_t+=delta_t;
							if (palo_t>80) {
								palo_t-=80;
								app.palo[app.palo_actual-1].incFrame();
							}
						}
						
						// Changing column rebuilds both orientation effects with sideways speed
						// toward the new column.
						if (app.col_move!=app.col_actual) {
							float px=app.vel_lat[0]*(float)(app.col_move-app.col_actual);
							float py=app.velocidad_caida[0];								
							float xend = app.x_pantalla[0]+app.col_move*app.wsep[0];
							float qx=app.vel_lat[1]*(float)(app.col_move-app.col_actual);
							float qy=app.velocidad_caida[1];
							float qxend = app.x_pantalla[1]+app.col_move*app.wsep[1];
							app.col_actual=app.col_move;
							
							app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, px, py,
									(int)xend, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
							
							app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, qx, qy,
									(int)qxend, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
							
							fall=false;
						}		
						
						// A fast drop is cancelled if the piece moved sideways since the last
						// frame.
						if (app.pieza_actual.x_act[orientacion]!=prev_x) fall=false;

						if (fall) {
							app.sp.play(app.sp_fall, app.vol_audio, app.vol_audio, 0, 0, 1);

							app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
									app.velocidad_fall[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
							
							app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
									app.velocidad_fall[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);

							fall=false;								
						}

						app.pieza_actual.efecto[0].Aplica(delta_t);
						app.pieza_actual.efecto[1].Aplica(delta_t);
						
						prev_x=app.pieza_actual.x_act[orientacion];
						
						app.pieza_actual.x_act[0]=app.pieza_actual.efecto[0].x;
						app.pieza_actual.y_act[0]=app.pieza_actual.efecto[0].y;
						app.pieza_actual.x_act[1]=app.pieza_actual.efecto[1].x;
						app.pieza_actual.y_act[1]=app.pieza_actual.efecto[1].y;

						// The piece lands once it has passed its base by at least choca_bases.
						if (app.pieza_actual.y_act[orientacion] >= app.pos_bases[app.col_actual][orientacion]) {
							
							croped=app.pieza_actual.y_act[orientacion] - app.pos_bases[app.col_actual][orientacion];
							if (croped >=choca_bases) {

								app.pieza_actual.cayendo=false;
								app.cayo=true;
								app.seleccionando_pantalla=0;
								
								croped=0;
								
								app.sp.play(app.sp_posa[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 
										0, 0, (float) (RandGame.nextFloat()*0.4+0.8));
								
								int k=app.col_actual;
								
								int j=MapaY(app.pieza_actual.y_act[orientacion],orientacion);										
								int i;
								
								// Row 12 or above means the column is full. The level is won if
								// the objectives are met; otherwise it is lost.
								if (j>=12) {
									app.pieza_actual.cayendo=false;
									app.seleccionando_pantalla=0;
									
									app.chk_cumplido=true;									
									for (int t=0; t<app.objetivo_num.length; t++)										
										if (app.objetivo_item[t]!=8 && 
										app.cumplido_num[t]<app.objetivo_num[t])
											app.chk_cumplido=false;
											
									if (app.chk_cumplido) {
										ventana_ganar();
									} else {										
										app.palo_actual=0;
										saliendo=true;
										onPulsa(MotionEvent.ACTION_UP, 0, 0);
									}
									
								} else {	
								
									// The landing row is capped at 10.
									if (j>10) i=10;
									else i=j;
									
									if (app.palo_actual>0) {

										if (i==0) {
											
											// A stick whose colour differs from the piece below,
											// when that piece is an ordinary colour under 7,
											// starts oxidation and drops the booster.
											if (app.base[app.col_actual]<7 && app.base[app.col_actual]!=app.palo_actual) {
												app.oxidando=true;												
												app.mapa[k][i].pieza=app.pieza_actual.pieza;
												app.mapa[k][i].booster=0;
												app.i_ox=k;
												app.j_ox=i;
												if (app.laser_on) app.ind_bases[app.i_ox]++;
											} else {
												app.mapa[k][i].pieza=app.pieza_actual.pieza;
												app.mapa[k][i].booster=app.pieza_actual.booster;
												app.mapa[k][i].escudo=app.pieza_actual.escudo;
											}
											
										} else {
											
											if (app.mapa[k][i-1].pieza<7 && app.palo_actual!=app.mapa[k][i-1].pieza) {
												app.oxidando=true;
												app.mapa[k][i].pieza=app.pieza_actual.pieza;
												app.mapa[k][i].booster=0;
												app.i_ox=k;
												app.j_ox=i;
												if (app.laser_on) app.ind_bases[app.i_ox]++;
											} else {
												app.mapa[k][i].pieza=app.pieza_actual.pieza;
												app.mapa[k][i].booster=app.pieza_actual.booster;
												app.mapa[k][i].escudo=app.pieza_actual.escudo;
											}

										}

									} else {
										app.mapa[k][i].pieza=app.pieza_actual.pieza;
										app.mapa[k][i].booster=app.pieza_actual.booster;
										app.mapa[k][i].escudo=app.pieza_actual.escudo;
									}
									
									app.col_actual=2;
									app.col_move=2;

									app.pieza_actual.pieza=app.pieza_next;
									app.pieza_actual.booster=app.booster_next;
									
									if (app.pieza_actual.pieza==pieza_puntos && escudo_puntos) app.pieza_actual.escudo=true;										
									else if (app.booster_next>0) {
										if (app.boost_escudo[app.booster_next-1]) app.pieza_actual.escudo=true;
										else app.pieza_actual.escudo=Aleatorio_escudo();
									} else if (app.booster_next<0) {										
										if (app.esp_escudo[-app.booster_next-1]) app.pieza_actual.escudo=true;
										else app.pieza_actual.escudo=Aleatorio_escudo();
									} else app.pieza_actual.escudo=Aleatorio_escudo();
									
									app.palo_actual=app.palo_next;
									
									// The scripted piece sequence is used first. After it ends,
									// pieces are chosen at random.
									if (app.ind_pieza<app.secuencia_pieza.length-1) {
										app.ind_pieza++;
										
										app.pieza_next=app.secuencia_pieza[app.ind_pieza];
										app.booster_next=app.secuencia_boost[app.ind_pieza];
										app.palo_next=app.secuencia_palo[app.ind_pieza];
										app.pieza_actual.SetOrigin();

										app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
												app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
												app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
										
										app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
												app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
												app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);										
									} else {

										app.pieza_next=Aleatorio_pieza();
										// Piece 8 never carries a stick.
										if (app.pieza_next==8) app.palo_next=0;
										else app.palo_next=Aleatorio_palo();
										app.booster_next=Aleatorio_boost();
										
										if (app.pieza_next==pieza_puntos && app.booster_next==0) app.booster_next=Aleatorio_puntos();
										
										app.pieza_actual.SetOrigin();
										
										app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
												app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
												app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
										
										app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
												app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
												app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
									}

									if (app.ascensor) {
										app.piezas_ascensor++;

										app.checkea_ascensor=true;
									}

									if (!imanes.isEmpty()) app.checkea_magnet=true;
									
									if (app.lluvia) {
										app.piezas_lluvia++;
										if (!app.oxidando) {
											
											CheckMap();
											
											app.combinando=CheckCombinations();
											
											if (!app.combinando) {
											
												CheckLluvia();
												app.graveando=CheckGraves();
								
												if (!app.graveando) CheckMap();
												
												app.pieza_actual.cayendo=!app.graveando;												
											}
										}
									} else if (!app.oxidando) {

										CheckMap();
											
										app.combinando=CheckCombinations();											
										app.pieza_actual.cayendo=!app.combinando;										

									}
								}
							} else app.pieza_actual.cayendo=true;
						} else {
							croped=0;
							app.pieza_actual.cayendo=true;
						}
					}					
				}
				
				draw();
			}
		}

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
		
			onPulsa(MotionEvent.ACTION_UP,0f,0f);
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


	private void PintaMapaPalMoviendo(Canvas canvas) {
		float current_scale;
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
			j_pal_gor = app.j_pal0; current_scale = app.ox_level+1.f;
		}
		else {
			// A value of -1 never matches a row index, so the lifted piece is skipped inside the
			// loop and drawn by the block after it, on top of every cell.
			j_pal_gor = -1; current_scale = 1.33f;
			if (app.ox_level>0.99f) {j_pal_gor = app.j_pal1; current_scale = 1.f;}
			else if (app.ox_level>0.66f && app.ox_level<=0.99f) {current_scale = 1.33f-(app.ox_level-0.66f); j_pal_gor = app.j_pal1;}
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
					canvas.scale(current_scale, current_scale, app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.wsep[orientacion]/2.f), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]-1.5f*app.hsep[orientacion]);
					canvas.drawBitmap(app.pieza_g[ip].GetFrame(pf, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion], paint_game);
					if (app.mapa[app.i_pal0][app.j_pal0].booster != 0) {
						// This nested save keeps the booster pulse inside current_scale, so the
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
					// This restore pairs with the save before the scale by current_scale.
					canvas.restore();
				}
			}
		} // Fin del bucle que pinta toda la matriz
		// This branch only runs while ox_level is in (0.33, 0.66], with current_scale at 1.33.
		if (j_pal_gor==-1) {
			// Con j_pal_gor a -1 la pieza movida se pinta encima de toda la matriz
			idp = app.mapa[app.i_pal0][app.j_pal0].pieza;
			if (idp>10) {pf=((idp/10)<<1); ip=idp-((idp/10)*10+1);}
			else {pf=0; ip=idp-1;}
			if (idp>0) {
				canvas.save();
				canvas.scale(current_scale, current_scale, app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.wsep[orientacion]/2.f), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]-1.5f*app.hsep[orientacion]);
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
				// This restore pairs with the save above.
				canvas.restore();
			}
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
    //Damos valores a las constantes
    private class J_ini extends Thread {

        boolean acabo=false;
        @Override
        public void run() {
            J_paint pinta;
            pinta = new J_paint();
            pinta.start();
            carga_pantalla();					//Cargamos los bitmap de piezas y mapa, en port y land
            x1 = (int) (app.pieza_g[0].getWidth(orientacion) * 0.17f);       //Los valores son mano
            x2 = (int) (app.pieza_g[0].getWidth(orientacion) * 0.841f);
            x3 = (int) (app.pieza_g[0].getWidth(orientacion) * 0.325f);
            x4 = (int) (app.pieza_g[0].getWidth(orientacion) * 0.678f);
            // This centres the stick horizontally inside the piece. Its top sits one fifth of the
            // stick's height above the piece's bottom, so four fifths hang below.
            add_x_palo = (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
            add_y_palo = app.pieza_g[0].getHeight(orientacion) - (app.palo[0].getHeight(orientacion) / 5);
            repair_mini = app.GEngine.CargaBitmap(R.mipmap.repair_mini);
            paint_game = new Paint();
            txt_score=res.getDimension(R.dimen.size_texto_niveles)*factor_x;
            txt_objetivos=res.getDimension(R.dimen.size_texto_objetivos)*factor_x;
            paint_game.setTextSize(txt_objetivos);
            paint_game.setColor(app.txt_color);
            if(factor_x>0.8)paint_game.setStrokeWidth(2);
            txsz=paint_game.getTextSize();
            boosters_paint = new Paint();
            boosters_paint.setTextSize(res.getDimension((R.dimen.tx_booster_num))*factor_x); //Texto para los nº de boosters
            boosters_paint.setFakeBoldText(true);
            r_circle=res.getDimension(R.dimen.r_booster_num)*factor_x;
            booster_Rect = new RectF[app.max_botones];
            palo_paint = new Paint();
            // DST_OUT clears the destination wherever this paint draws.
            palo_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT)); //Modo para coger los palos
            x_next=res.getDimension(R.dimen.x0_next)*factor_x;			//Pintaobjetivos de Next
            y_next=res.getDimension(R.dimen.y0_next)*factor_y;
            puntos_title=res.getString(R.string.puntos_title);            		//texto de "Score"
            float alto_score=paint_game.getTextSize()*2;
            x_score=res.getDimension(R.dimen.x0_score)*factor_x;              //coordenadas de "Score"
            y_score=res.getDimension(R.dimen.y0_score)*factor_y+alto_score;
            Info_Comb.sep=new float[2];                    //Creamos el array
            Info_Comb.sep[0]=app.wsep[orientacion];				//ancho de cada bloque, port o land
            Info_Comb.sep[1]=app.hsep[orientacion];				//alto de cada bloque, port o land
            // This uses the same stick offset as add_x_palo and add_y_palo, applied to the Next
            // preview position.
            x_palo_next=x_next + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
            y_palo_next=y_next + app.pieza_g[0].getHeight(orientacion) - (app.palo[0].getHeight(orientacion) / 5);
            // This centres the mini star vertically on the score line, taking the star bar height
            // into account.
            y_mini_star=(int)(y_score+alto_score/2)-(app.star.getHeight()-(int)(res.getDimension(R.dimen.altura_barra_estrellas)*factor_y))/2;
            x_objetivos=res.getDimension(R.dimen.x0_objetivos)*factor_x;		//Pintaobjetivos de obj
            y_objetivos=res.getDimension(R.dimen.y0_objetivos)*factor_y;
            x_clock=res.getDimension(R.dimen.x0_clock)*factor_x;				//Pintaobjetivos de clock
            y_clock=res.getDimension(R.dimen.y0_clock)*factor_y;
            txt_clock=res.getDimension(R.dimen.size_texto_clock)*factor_x;              //El tamaño de letra
            sep_objetivos=res.getDimension(R.dimen.sep_objetivos)*factor_x;			//separación de obj
            sep_txt_obj=app.obj_fig.get(0).getWidth()*1.1f;
            // The speed is only computed while it is still 0, so a value already set is kept.
            if(vely_window==0)vely_window=(int)(res.getInteger(R.integer.velocidad_window)*factor_y);	//la velocidad de window
            int width=app.base_fig.get(0).getWidth();           //Ancho de las bases
            // The collision distance is the base height plus the four fifths of the stick that
            // hang below a piece, matching add_y_palo.
            choca_bases=app.base_fig.get(0).getHeight()+app.palo[0].getHeight(orientacion)*4/5;   //La distancia de choque con las bases
            // This resets the booster button state to -100 before play starts.
            booster_but_push=-100; 	//borrón y cuenta nueva
            pantalla = new RectF(app.x_pantalla[orientacion],app.y_pantalla[orientacion],app.r_pantalla[orientacion],app.b_pantalla[orientacion]);
            //Rellenamos los rectángulos que usaremos para los efectos de la rutina
            rect_barra_lluvia = new Rect((int)(res.getIntArray(R.array.rect_barra_lluvia)[0]*factor_x),(int)(res.getIntArray(R.array.rect_barra_lluvia)[1]*factor_y),(int)(res.getIntArray(R.array.rect_barra_lluvia)[2]*factor_x),(int)(res.getIntArray(R.array.rect_barra_lluvia)[3]*factor_y));
            float[] posiciones={0f,0.5f,1f};
            shader_lluvia=new LinearGradient(rect_barra_lluvia.left,rect_barra_lluvia.bottom,rect_barra_lluvia.right,rect_barra_lluvia.top,app.color_lluvia,posiciones, Shader.TileMode.MIRROR);
            //Vamos a movernos dentro del rectángulo, y ese movimiento debe ser igual a la ralación de piezas que cambian de color y el periodo completo
            //El top va cambiando y el bottom es igual
            rect_barra_lloviendo = new Rect(rect_barra_lluvia.left,(int)(rect_barra_lluvia.top+(rect_barra_lluvia.bottom-rect_barra_lluvia.top)*(1-(float)app.piezas_lluvia/app.periodo_lluvia)),rect_barra_lluvia.right ,rect_barra_lluvia.bottom);
            rect_barra_ascensor = new Rect((int)(res.getIntArray(R.array.rect_barra_ascensor)[0]*factor_x),(int)(res.getIntArray(R.array.rect_barra_ascensor)[1]*factor_y),(int)(res.getIntArray(R.array.rect_barra_ascensor)[2]*factor_x),(int)(res.getIntArray(R.array.rect_barra_ascensor)[3]*factor_y));
            shader_ascensor=new LinearGradient(rect_barra_ascensor.left,rect_barra_ascensor.bottom,rect_barra_ascensor.right,rect_barra_ascensor.top,app.color_lluvia,posiciones, Shader.TileMode.MIRROR);
            // This is the same rule as the rain bar, using piezas_ascensor over periodo_ascensor.
            rect_barra_subiendo = new Rect(rect_barra_ascensor.left,(int)(rect_barra_ascensor.top+(rect_barra_ascensor.bottom-rect_barra_ascensor.top)*(1-(float)app.piezas_ascensor/app.periodo_ascensor)),rect_barra_ascensor.right ,rect_barra_ascensor.bottom);
            if(app.subiendo) CheckAscensor();   //Si estamos subiendo, comprobamos el ascensor
            if(app.magnetizando)ActivaMagnets();
            //Rectángulo y radios de la barra de energía, escalados a la pantalla
            if(orientacion==0) barra_ene_rect = res.getIntArray(R.array.rect_y_radios_barra_energia_port);
            else barra_ene_rect = res.getIntArray(R.array.rect_y_radios_barra_energia_land);
            // The resource values are in base units. Even indices are x or width and get factor_x,
            // odd ones are y or height and get factor_y. This must run before the battery is
            // placed and before the bar is shifted below.
            barra_ene_rect[0]=(int)(barra_ene_rect[0]*factor_x);
            barra_ene_rect[1]=(int)(barra_ene_rect[1]*factor_y);
            barra_ene_rect[2]=(int)(barra_ene_rect[2]*factor_x);
            barra_ene_rect[3]=(int)(barra_ene_rect[3]*factor_y);
            barra_ene_rect[4]=(int)(barra_ene_rect[4]*factor_x);
            barra_ene_rect[5]=(int)(barra_ene_rect[5]*factor_y);
            // The magnet positions are only filled when ActivaMagnets above has added magnets to
            // the list.
            if (!imanes.isEmpty()) {        //Si hay imanes damos valores iniciales
                int i = 0;
                while (i < 12) {
                    // There are 12 rows, counted upward from the bottom of the play area, one
                    // block height apart, using portrait or landscape sizes.
                    if(orientacion==0) y_magnet[i] = app.y_pantalla[0] + app.h_pantalla[0] - app.pieza_g[0].getHeight(0) - i * app.hsep[0];      //Posición de la y, o un poco más arriba para el último, que tiene más altura
                    else y_magnet[i] = app.y_pantalla[1] + app.h_pantalla[1] - app.pieza_g[0].getHeight(1) - i * app.hsep[1];
                    // The top row is placed one extra block higher because that piece is one block
                    // taller.
                    if (i == 11) y_magnet[i]=y_magnet[i]- app.hsep[orientacion];    //Tiene el tamalo de uno más
                    i++;
                }
                // The first magnet starts one magnet width left of the play area. The second
                // starts six block widths to the right of the area's left edge.
                x_magnet[0] = app.x_pantalla[orientacion] - app.mag_mov[0].getWidth(orientacion);    //Ancho de pieza y x Inicial
                x_magnet[1] = app.x_pantalla[orientacion] + 6*app.wsep[orientacion];
            }
            //Si no hay fondo cargado lo cargamos y pintamos en él los objetivos, las bases y la batería
            if(fondo==null){
                int num_fondo=res.getInteger(res.getIdentifier("fondo_num_" + String.valueOf(app.Chapter) + "_" + String.valueOf(app.nivel), "integer", getPackageName()));
                fondo=app.GEngine.CargaBitmap(res.getIdentifier(res.getString(R.string.juego_fondo_basename) + String.valueOf(num_fondo), "mipmap", getPackageName()));
                Paint paint=new Paint();        //El paint
                Canvas canvas = new Canvas(fondo);
                pintaObjetivos(canvas,paint);      //Pintamos los objetivos
                // With the elevator active the bases are not baked into the background.
                if(!app.ascensor) {
                    for (int base = 0; base < 6; base++)        //Las bases
                        canvas.drawBitmap(app.base_fig.get(app.base[base] - 1), app.x_pantalla[orientacion] + base * width, app.p_b[orientacion], paint);
                }
                // This centres the battery on the bar vertically. A bar at y=100 with height 20
                // and a 40 px battery puts the battery at y=90.
                int y_work=barra_ene_rect[1]-(bateria.getHeight()-barra_ene_rect[3])/2;
                canvas.drawBitmap(bateria,barra_ene_rect[0],y_work,paint);      //Y la batería
            }
            //En el hilo de UI oscurecemos el fondo o lo dejamos normal
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(app.seleccionando_pantalla>0 && !app.taladro_on) {          //Todas las pantallas de selección deben ser oscurecidas al inicio
                        OscureceFondo();
                    }else{
                        FondoNormal();
                    }
                }
            });
            // The background already has the battery drawn at the unshifted x, so this shift has
            // to come after that block. The bar then starts right of the battery and loses the
            // same width. For example, x=40, w=300 and a 30 px battery give x=70, w=270.
            barra_ene_rect[0]+=bateria.getWidth();             //Desplazamos pero manteniendo la proporción
            barra_ene_rect[2]-=bateria.getWidth();                              //Achicamos la barra
            // The mana text is centred on the narrowed bar, using the width of mana_inicial's
            // digits.
            x_label_ene=barra_ene_rect[0]+(int)(barra_ene_rect[2]/2-paint_game.measureText(String.valueOf(mana_inicial))/2); //Texto del mana
            y_label_ene=barra_ene_rect[1]+(int)txsz;                                    //Coordenadas del mana tx
            shader_ene=new LinearGradient(0,0,barra_ene_rect[2],barra_ene_rect[3],app.color_energia1, app.color_energia2,Shader.TileMode.MIRROR);         //El shader de la rectBarraMana
            // When mana_inicial is 0 the division is skipped and anchura_energia keeps its
            // previous value. The ratio gives the bar's share of its width, so 50 of 200 mana
            // fills a quarter.
            if(mana_inicial>0)anchura_energia=barra_ene_rect[2]*((float)mana_partida/mana_inicial);         //La anchura de la barra de energía
            //La coordenada del reparador dentro de la base
            centrado_reparador_x=(app.pieza_g[0].getWidth(orientacion)-repair_mini.getWidth())/2;
            // This centres the repair icon horizontally in the piece and vertically within the
            // piece's bottom block.
            centrado_reparador_y=app.pieza_g[0].getHeight(orientacion)-((int)app.hsep[orientacion]+repair_mini.getHeight())/2;
            //Ahora sacamos el Rect de los ventiladores, y otros datos que necesitamos
            RectVentiladores=new RectF(app.x_pantalla[orientacion],app.y_pantalla[orientacion]+ app.h_pantalla[orientacion],app.x_pantalla[orientacion]+app.w_pantalla[orientacion],app.y_pantalla[orientacion]+app.h_pantalla[orientacion]+app.h_vent_rect);
            off_x_asc=app.x_pantalla[orientacion]+(app.pieza_desv[0].getWidth(orientacion)-app.obj_fig.get(13).getWidth())/2;
            off_y_asc=RectVentiladores.height()+app.obj_fig.get(13).getHeight();
            if(app.taladro_on) {                    //si hay taladro dibujamos el taladro y su Efecto
                taladro[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig5_1);           //El taladro 1
                taladro[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig5_2);           //El taladro 2
                // With pos_taladro 0 both drills move down with positive speed, toward the first
                // map row's y plus one block. Otherwise they move up with negative speed, toward
                // row 10's y. Index 0 is portrait and index 1 is landscape.
                if(app.pos_taladro==0) {          //Taladro con vuelta hacia abajo, desde x e y hasta bajar y salir por el final del nivel
                    anim_taladro[0] = new Efecto(Efecto.TipoEfecto.IRYVOLVER, app.x_taladro[0], app.y_taladro[0], 0, 500, 0, app.vel_taladro[0], 0,app.mapa[0][0].y_act[0]+(int)app.hsep[0], 0);
                    anim_taladro[1] = new Efecto(Efecto.TipoEfecto.IRYVOLVER, app.x_taladro[1], app.y_taladro[1], 0, 500, 0, app.vel_taladro[1], 0, app.mapa[0][0].y_act[1]+(int)app.hsep[1], 0);
                    }else{      //Si en cambio sube, lo subimos desde el final del mapa
                    anim_taladro[0] = new Efecto(Efecto.TipoEfecto.IRYVOLVER, app.x_taladro[0], app.y_taladro[0], 0, 0, 0, -app.vel_taladro[0], 0, app.mapa[0][10].y_act[0], 0);
                    anim_taladro[1] = new Efecto(Efecto.TipoEfecto.IRYVOLVER, app.x_taladro[1], app.y_taladro[1], 0, 0, 0, -app.vel_taladro[1], 0, app.mapa[0][10].y_act[1], 0);
                }
            }
            if(app.ventilador_on){          //Si hay ventilador dibujamos los 6 casos
                ventilador[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_1);           //El ventilador 1
                ventilador[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_2);           //El ventilador 2
                ventilador[2]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_3);           //El eje del ventilador
                for (int i = 0; i < 6; i++) {
                    // There are six fans, one per column, one block width apart, just below the
                    // play area.
                    dest_ventilador[i] = new RectF( app.x_pantalla[orientacion] + app.wsep[orientacion] *i, app.y_pantalla[orientacion]+app.h_pantalla[orientacion], app.x_pantalla[orientacion] + ventilador[0].getWidth() + app.wsep[orientacion] *i +ventilador[0].getHeight()/8, app.y_pantalla[orientacion]+ app.h_pantalla[orientacion]+ventilador[0].getHeight());
                    x_centro_vent[i] = dest_ventilador[i].left + (ventilador[0].getWidth() - ventilador[2].getWidth()) / 2;
                    // The axle centre is raised by a third of its own height above the true centre
                    // of the fan.
                    y_centro_vent[i] = dest_ventilador[i].top + (ventilador[0].getHeight() - ventilador[2].getHeight()) / 2 - ventilador[2].getHeight()/3;
                }
                //Coordenadas dentro del rectángulo y Bitmap para la animación 3
                ventilador_rotando = Bitmap.createBitmap(ventilador[0].getWidth(),ventilador[0].getWidth(),Bitmap.Config.ARGB_8888);
                x_cent_R_vent=(ventilador_rotando.getWidth() - ventilador[1].getWidth()) / 2;			//Nos servirá para toda la rotación
                y_cent_R_vent=(ventilador_rotando.getHeight() - ventilador[1].getHeight()) / 2;

                Rect_ventilador_rotando = new Rect(0, 0, ventilador_rotando.getWidth(), ventilador_rotando.getHeight());
                paint_vent= new Paint();
                Pth_vent = haz_path(3,app.vueltas_ventilador,7.18f);
            }
            if(app.laser_on) {                  //si hay láser cargamos su bitmap y comprobamos los láseres
                spot_laser=app.GEngine.CargaBitmap(R.mipmap.boosterfig11_1);             //Cargamos el bitmap
                paint_laser=new Paint();
                CheckLaser();                       //Y vemos si hay que lanzar los hilos
            }
            // The loading painter is stopped before the game loop is created, so only one thread
            // draws to the surface.
            pinta.safeStop();           //Matamos el thread Pintado
            gameLoop = new GameLoop();  //Creamos el GameLoop, se lanza al final
            // Input is taken only once gameLoop exists, as the touch handlers use it.
            acabo=true;
            // Either condition leaves the new loop paused. It is still started at the end, so it
            // can be resumed later.
            if(app.seleccionando_pantalla>0)gameLoop.pause();//Lo pausamos si hay selección
            if(!app.jugando2)gameLoop.pause();      //Lo pausamos si no hay juego
            // The objectives window target is the screen centre, and the effect starts at scrh.
            // y_window is then set to scrh so the window first draws off-screen at the bottom and
            // slides up.
            if(!app.jugando2 && app.pausando==0){   //Si aún no se está jugando y no hay pausa, mostramos la window de objetivos
                w_win_obj=(int)(res.getDimension(R.dimen.w_wind_objetivos)*factor_x);	//w de la window
                h_win_obj=(int)(res.getDimension(R.dimen.h_wind_objetivos)*factor_y);
                x_window=((int)scrw-w_win_obj)/2;					//x0 de la window

                y_window=((int)scrh-h_win_obj)/2;
                efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int) scrh, 0, 0, 0, (float) vely_window, (int) scrw, y_window, 100);//El Efecto de la window
                app.msg_wind = res.getString(R.string.objetivos_title);     //Cargamos el texto de objetivos
                y_window=(int)scrh;
            }
            if(app.pausando>0){                     //Si hay pausa paramos el juego
                gameLoop.pause();                   //y mostramos la window correspondiente
                switch (app.pausando){
                    case 1:
                        //Mostramos la ventana de salida y dejamos en pausa el juego.
                        w_win_pause=(int)(res.getDimension(R.dimen.w_wind_salir)*factor_x);	//w de la window
                        h_win_pause=(int)(res.getDimension(R.dimen.h_wind_salir)*factor_y);	//h de la widow
                        x_window=((int)scrw-w_win_pause)/2;					//x0 de la window
                        y_window=(int)scrh;  		//y0 de la window
                        y_boton_si=y_window;
            			y_botonx=y_window;
                        y_texto=y_window;
                        // The exit window slides from the bottom edge toward the vertical centre.
                        // The button and text y values start with the window.
                        efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int) scrh, 0, 0, 0, (float) vely_window, (int) scrw, ((int) scrh - h_win_pause) / 2, 100);
                        break;
                    case 2:         //Ventana de salida
                        // Case 2 also stops the current piece from falling.
                        app.pieza_actual.cayendo=false;                  //La pieza actual deja de caer
                        w_win_pause=(int)(res.getDimension(R.dimen.w_wind_salir)*factor_x);	//w de la window
                        h_win_pause=(int)(res.getDimension(R.dimen.h_wind_salir)*factor_y);	//h de la widow
                        x_window=((int)scrw-w_win_pause)/2;					//x0 de la window
                        y_window=(int)scrh;  		//y0 de la window
                        y_boton_si=y_window;
            			y_botonx=y_window;
                        y_texto=y_window;
                        efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int) scrh, 0, 0, 0, (float) vely_window, (int) scrw, ((int) scrh - h_win_pause) / 2, 100);
                        break;
                    case 3:
                        //Mostramos la window de ganar
                        w_win_pause=(int)(res.getDimension(R.dimen.w_wind_ganar)*factor_x);	//w de la window
                        h_win_pause=(int)(res.getDimension(R.dimen.h_wind_ganar)*factor_y);	//h de la window
                        x_window=((int)scrw-w_win_pause)/2;					//x0 de la window
                        // The win window starts above the screen at minus its height and uses
                        // negative velocity.
                        y_window=- h_win_pause;					//y0 de la window
                        y_boton_si=y_window;
                        y_texto=y_window;
                        efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER, x_window, y_window, 0, 0, 0, (float) -vely_window, (int) scrw, (int) ((scrh-h_win_pause) / 2), 100);
                        break;
                    case 4:
                        //Mostramos la ventana de Objetivos y dejamos en pausa el juego.
                        w_win_obj=(int)(res.getDimension(R.dimen.w_wind_objetivos)*factor_x);	//w de la window
                        h_win_obj=(int)(res.getDimension(R.dimen.h_wind_objetivos)*factor_y);	//h de la window
                        x_window=((int)scrw-w_win_obj)/2;					//x0 de la window
                        y_window=((int)scrh-h_win_obj)/2;					//y0 de la window
                        // This works like the objectives window at start: it targets the centre
                        // and begins at the bottom edge.
                        efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int) scrh, 0, 0, 0, (float) vely_window, (int) scrw, y_window, 100);//El Efecto de la window
                        app.msg_wind = res.getString(R.string.objetivos_title);     //Cargamos el texto de objetivos
                        y_window=(int)scrh;
                        break;
                }
            }
            // The hand is reset before the loop starts, hidden and at 0,0.
            pon_mano=false;
            mano=app.GEngine.CargaBitmap(R.mipmap.mano);
            x_mano=y_mano=0;
            // The loop starts last, after every field it reads has been set.
            gameLoop.start();       //Lanzamos el Gameloop
            // This sets this thread's interrupt flag as run ends.
            this.interrupt();       //Terminamos J_ini
        }
    }
}
