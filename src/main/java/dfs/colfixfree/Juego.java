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
import android.media.MediaPlayer;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import dfs.colfixfree.Efecto.TipoEfecto;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own surface callback, touch listener and gesture listener, so drawing and
 * input handling share these fields.
 */
public class Juego extends Activity implements SurfaceHolder.Callback,View.OnTouchListener,GestureDetector.OnGestureListener{

	private int w_panel,h_panel;

	private boolean switch_music;
	private int x_stars;
	private int y_stars;
	private int x_boost_ene;
	private int y_boost_ene;
	private int x_label_ene;
	private int y_label_ene;
	private int sep_stars;
	private float dx,dy;
	private float sc_x,sc_y; //Factor de escalado de drawBitmap
	private float off_x_asc;
	private float off_y_asc;

	private float r_circle; //radio de los circulos de los boosters
	private int vely_window; //velocidad de las ventanas que se van abriendo

	private volatile float state_noen;
	private float state_vent,state_asc;
	private float state_taladro;

	private Animacion ojos_mascota;  // Los ojos de la mascota.

	private boolean flipflop;
	private Bitmap bateria;
	private boolean cerrando_ay;
	private boolean switch_audio;
	private int x_audio;
	private int y_audio;
	private int y_window;
	private int x_window;
	private int x_music;
	private int y_music;

	private boolean escudo_puntos;
	private int pieza_puntos;
	private int prob_puntos;
	private volatile float state_stars;
	private boolean no_energia;
	private GestureDetector gDetector;
	private volatile int booster_but_push;

	private LinearGradient shader_ene;
	private LinearGradient shader_ascensor;
	private LinearGradient shader_lluvia;
	private float croped,anchura_energia,anchura_consumo; //anchura_energia: anchura de la barra de energia
	private volatile float state_anim;
	private int x_panel,y_panel;

	private GameLoop gameLoop;
	private SurfaceHolder holder;
	private SurfaceView surface;
	private J_ini j_ini;
	private int x_texto;
	private int y_texto; //la y_texto es la misma para ganar y perder
	private boolean saliendo;
	private boolean sonido_final;
	private String chapter_letter;
	private String nivel_letter;
	private int orientacion;
	private Resources res; // for getting resources outside context.getResources
	private String puntos_title;
	private float fps;
	private Rect Rect_ventilador_rotando;
	private boolean poniendo_estrellas;
	private Bitmap fondo;
	private boolean puede_mover;//permite el movimiento lateral mientras paso_ay > 0
	private Paint palo_paint;
	private boolean mejora;
	private int estrellas;
	private int h_win_pause,w_win_pause;
	private RectF RectVentiladores;
	private int cont_fr;	// Contadores para el manejo de la animación de la mascota.
	private int x_mascota;	// Coordenadas de la mascota en pantalla.
	private int y_mascota;	// Coordenadas de la mascota en pantalla.
	private Paint paint_game;		// Utilidades de dibujo.

	private Animacion Explosion;
	private Bitmap cuerpo_mascota;  // El cuerpo de la mascota.
	private float time_ay,t_mana;
	private boolean pinta_ya_ay,anim_vent,anim_laser;
	private int h_texto_ayuda,w_texto_ayuda;
	private int y_texto_ayuda;
	private int x_texto_ayuda;
	private Bitmap[] objetos_ayuda;
	private int[] ind_objeto_ayuda;
	private int[] x_objeto_ayuda;
	private int[] y_objeto_ayuda;
	private int explotando;
	private Paint boosters_paint;
	private RectF[] booster_Rect; //coordenadas de los botones para los boosters
	private float x_palo_next,y_palo_next,sep_txt_obj;
	private float x_next,y_next,x_objetivos,y_objetivos,txt_objetivos;
	private int x_score_win;
	private int y_score_win;
	private float dt_draw;
	private Efecto[] ef_ayuda;
	private MyApplication app;
	private float choca_bases; //distancia entre las piezas y las bases
	private Paint paint_vent;
	private Path Pth_vent;
	private float calc_vent;
	private float x_cent_R_vent,y_cent_R_vent; //params for Pth_vent
	private int[] barra_ene_rect;    // left, Top, Width, Height
	private Bitmap repair_mini;
	private Bitmap pal_select;
	private int centrado_reparador_x;
	private int centrado_reparador_y;
	private int loc_seleccionando_pantalla;
	private int h_win_obj, w_win_obj;
	private int x_botonx;
	private int y_botonx;
	private int y_boton_si;
	private int x_boton_si;
	private List<Magnet> imanes;
	private List<Integer> i_exp = new LinkedList<>();
	private List<Integer> j_exp = new LinkedList<>(); 	// Coordenadas (i,j) de la explosiones que se deben procesar
	private float txsz;
	private float txt_score;
	private String str_score;
	private float x_score;
	private float y_score;
	private String[] texto_ayuda;

	private int w_barra_star;
	private int h_barra_star;
	private int x_barra_star;
	private int y_barra_star;
	private Bitmap star_big;
	private int y_mini_star;
	private Bitmap flechas;
	private float x_ascensor, y_ascensor;
	private float x_lluvia,y_lluvia,y_laser_mag;
	private int x_palo_ff,y_palo_ff;
	private Rect rect_barra_lloviendo;
	private Rect rect_barra_lluvia;
	private Rect rect_barra_subiendo;
	private Rect rect_barra_ascensor;
	private Rect rect_barra_mini;
	private Bitmap ventilador_rotando;
	/**
	 * These arrays have fixed sizes, which bound every loop over them: four clock rectangles, six
	 * fan animations and positions, three fan bitmaps, two drill frames, three mini stars.
	 */
	private RectF[] rect_cron = new RectF[4]; //para la cuenta atras
	private Efecto[] anim_ventilador = new Efecto[6];
	private Path Pth_motosierra;
	private Efecto efecto_flis;
	/**
	 * Starts at -1, meaning no laser is selected, so any code that uses it as an index must check
	 * for this value first.
	 */
	private int laser_ind=-1;
	private Paint paint_laser;
	private Path Pth_laser;
	private Bitmap spot_laser;
	private int palo_pasado;
	private int x_palo_pasado,y_palo_pasado;
	private Efecto efecto_palo_fuera;
	private float factor_x,factor_y;
	private boolean cerrando_w;
	// Numero por el que iniciara la animacion de los brillos del combo
	private int i_brillo,j_brillo;
	private float add_x_palo,add_y_palo;
	private Bitmap[] taladro = new Bitmap[2];
	private Efecto[] anim_taladro = new Efecto[2];
	private AdView adView;
	private int f_ojos=0;	// Contadores para el manejo de la animación de la mascota.
	private float state_flip;
	private int[] x_mini_star = new int[3];
	private boolean[] stars_mini = new boolean[3];

	private Random RandGame;	// Random para operaciones ajenas a la semilla.
	private int frame_ay;
	private int niv_lum_laser;
	private RectF pantalla;
	// Tamaño de pantalla
	private float scrw,scrh;
	private float sep_objetivos;
	private float x_clock,y_clock,txt_clock;
	// Desplazamientos x de las líneas verticales bajo el booster
	private int x1,x2,x3,x4;
	/**
	 * Written on one thread and read on another, so it is volatile; a long timestamp is not read
	 * atomically without it.
	 */
	private volatile long lasttime = 0L;
	private float scrolling = 0.0F; //lo usamos para control de distancia del arrastre de pantalla
	private float v_scroll = 0.0F;
	/**
	 * Volatile because the game loop thread and the UI thread both read and write it.
	 */
	private volatile boolean fall = false;
	private float[] x_magnet = new float[2];
	private float[] y_magnet = new float[12];
	private Bitmap[] ventilador = new Bitmap[3];
	private RectF[] dest_ventilador = new RectF[6];//zona de la pantalla donde se van copiando los diferentes bitmaps
	private float[] x_centro_vent = new float[6];
	private float[] y_centro_vent = new float[6];
	/**
	 * Both start at -1, meaning no cell is being broken; they are used as a pair and are set or
	 * cleared together.
	 */
	private int i_rompe=-1;
	private int j_rompe=-1;

	/**
	 * Finds the banner declared in the juego layout and asks it for an ad. It must run only after
	 * setContentView, otherwise findViewById finds no view and adView is null when loadAd is
	 * called.
	 */
	private void ponPublicidad() {
		adView = findViewById(R.id.adView);

		// Builds a plain request with no targeting or extras, so every call asks for the same
		// generic ad.
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout that holds the ad banner and the game surface; any view lookup must
		// come after this line.
		setContentView(R.layout.juego);
		// Starts the Mobile Ads SDK once for this activity. The completion callback is empty, so
		// nothing waits on initialization; ad loading does not depend on it finishing.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

		// Sets the fullscreen flag by editing the window's attribute object in place, after
		// setContentView. Changes made to getAttributes() this way are not pushed to the window by
		// a separate call here, so the flag relies on being set before the window is first laid
		// out.
		getWindow().getAttributes().flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

	private void carga_pantalla() {

		//Al empezar la pantalla inicializo teodos los valores

		app.ya_saved = false;

		app.comb_i = new LinkedList<>();
		app.comb_j = new LinkedList<>();
		app.comb_b = new LinkedList<>();
		app.comb_x = new LinkedList<>();
		app.comb_y = new LinkedList<>();
		app.comb_ef = new LinkedList<>();
		app.lista_comb = new LinkedList<>();
		//listas para QuieroOx
		app.qox_i = new LinkedList<>();
		app.qox_j = new LinkedList<>();


		//Obtengo la semilla para el proceso aleatorio
		long seed = System.currentTimeMillis();
		Random rd = new Random(seed);

		//Determino objetivos previos para las estrellas a asignar
		int factor_estrellas=1;
		if (app.puntos[app.Chapter-1][app.nivel-1]>0 )
		{factor_estrellas= app.puntos[app.Chapter-1][app.nivel-1]>=app.stars2 ? 2 : 1;
			if (app.puntos[app.Chapter-1][app.nivel-1]>=app.stars3) {factor_estrellas=100;}}
		int element1,element2;
		String cadena;

		//Creo la secuencia de bases
		cadena = res.getString(res.getIdentifier(res.getString(R.string.basespant_basename)
				+ String.valueOf(app.Chapter) +"_"+ String.valueOf(app.nivel),"string",getPackageName()));

		byte[] tempo=cadena.getBytes();
		for (int j = 0; j < tempo.length; j++) {
			app.base[j]= tempo[j]-48;
			// Digits below 17 are an upper bound for a random base in 1..value (e.g. '5' gives
			// 1..5); values of 17 or more are fixed bases, value minus 16 (e.g. 'A' = 17 gives 1).
			// A '0' would make nextInt throw.
			if (app.base[j]<17) {app.base[j] = rd.nextInt(app.base[j]) + 1;} else {app.base[j] -=16;}

		}


		// The whole 6x12 map is cleared before the level rows are written, because the rows may
		// not cover every cell.
		for (int j = 0; j < 12; j++) { for (int k = 0; k < 6; k++) {app.mapa[k][j].pieza=0; //Borro la lista de piezas
			app.mapa[k][j].booster=0; //las piezas y los boosters del mapa a 0
			app.mapa[k][j].SetOrigin();
			app.mapa[k][j].cayendo=false;
			app.mapa[k][j].next_j=0;
			app.mapa[k][j].efecto= new Efecto[2];
			app.mapa[k][j].escudo= false; //en el mapa en ningun sitio hay escudos
		}}

		//Cargo el mapa inicial de la pantalla
		String[] filas = res.getStringArray(res.getIdentifier(res.getString(R.string.pantala_basename)
				+ String.valueOf(app.Chapter) +"_"+ String.valueOf(app.nivel),"array",getPackageName()));

		byte[] cadena_byte;
		int aux=0;
		//Leo el array por filas
		for (int j = 0; j < filas.length; j++) {
			cadena_byte= app.GetByteArrayASCII(filas[j]);
			for (int k = 0; k < cadena_byte.length; k++) {
				aux=cadena_byte[k];
				// Bytes above 127 come out negative in Java and are taken back to 0..255 before
				// the '0' offset is removed.
				if (aux<0){aux +=256;}
				aux -= 48;
				if (aux>0) {

					// Codes above 62 are read back as the raw character value split into tens and
					// units. The negated units digit goes to element2, a special booster, and the
					// tens, minus 10, becomes the piece. A units digit of 0 becomes booster 3 taken
					// from the previous ten.
					if (aux>62)
					{aux += 48;
						element1=aux/10;
						element2 =element1*10-aux;

						if (element2 ==0){element2 =3;element1--;}
						aux=element1-10;
					}
					else {
						// Same encoding as the bases: below 17 picks randomly in 1..aux, 17 or
						// more is a fixed piece aux-16.
						if(aux<17) {aux = rd.nextInt(aux) + 1;} else {aux -=16;}
						element2 = 0;
					}
				}
				else //Para poner escudos por mapa
				{element2 =0;
					// Characters below '0' mean a shielded cell. The piece code is shifted up by 7
					// and the cell is flagged escudo before SetPieza.
					if (aux<0){                      aux += 7;
						app.mapa[k][j].escudo= true;
					}
				}
				app.mapa[k][j].SetPieza(aux, element2);
			}
		}

		// A column's base height starts at the floor position minus one piece and most of a stick.
		// It then rises one hsep for each occupied cell in the first 10 rows.
		for (int j = 0; j < 6; j++) { for (int k = 0; k < 2; k++) { app.pos_bases[j][k]=app.p_b[k]-
				(app.pieza_g[0].getHeight(k)+
						app.palo[0].getHeight(k)*4/5)  ;
			//Calculo la posicion completa de la base y sube hasta la ultima ocupada
			for (int l = 0; l < 10; l++) {
				if (app.mapa[j][l].pieza>0) {{app.pos_bases[j][k] -=app.hsep[k];} }
			}
		}}

		cadena = res.getString(res.getIdentifier(res.getString(R.string.secuencia_pieza_basename)
				+ String.valueOf(app.Chapter) +"_"+ String.valueOf(app.nivel),"string",getPackageName()));
		cadena_byte = cadena.getBytes();
		app.secuencia_pieza=new int[cadena_byte.length];

		for (int k = 0; k < cadena_byte.length; k++) {
			app.secuencia_pieza[k]=cadena_byte[k]-48;

			// -1 stays as a marker for a random piece, filled in later once dist_pieza has been
			// built.
			if (app.secuencia_pieza[k]>-1) {
				if(app.secuencia_pieza[k]<17) {app.secuencia_pieza[k] = rd.nextInt(app.secuencia_pieza[k]) + 1;} else {app.secuencia_pieza[k] -=16;}


			}
		}
		cadena = res.getString(res.getIdentifier(res.getString(R.string.secuencia_palo_basename)
				+ String.valueOf(app.Chapter) +"_"+ String.valueOf(app.nivel),"string",getPackageName()));

		cadena_byte = cadena.getBytes();
		app.secuencia_palo=new int[cadena_byte.length];
		for (int k = 0; k < cadena_byte.length; k++) {
			app.secuencia_palo[k]=cadena_byte[k]-48;
			// Zero and -1 are kept as they are. -1 is resolved later through Aleatorio_palo.
			if (app.secuencia_palo[k]>0) {
				if(app.secuencia_palo[k]<17) {app.secuencia_palo[k] = rd.nextInt(app.secuencia_palo[k]) + 1;} else {app.secuencia_palo[k] -=16;}


			}
		}

		cadena = res.getString(res.getIdentifier(res.getString(R.string.secuencia_booster_basename)
				+ String.valueOf(app.Chapter) +"_"+ String.valueOf(app.nivel),"string",getPackageName()));

		cadena_byte = cadena.getBytes();
		app.secuencia_boost=new int[cadena_byte.length];
		app.boost_escudo=new boolean[app.boosters];
		app.esp_escudo=new boolean[app.especiales];
		for (int k = 0; k < cadena_byte.length; k++) {
			app.secuencia_boost[k]=cadena_byte[k]-48;
		}

		//Cargo la dinamica: velocidad de caida y distribuciones de piezas, palos y boosters

		int[] dinamica = res.getIntArray(res.getIdentifier(res.getString(R.string.dinamica_basename)
				+ String.valueOf(app.Chapter) +"_"+ String.valueOf(app.nivel),"array",getPackageName()));


		int[] dis1=new int[7];
		int[] dis2=new int[7];

		app.velocidad_caida[0]=dinamica[0]*app.factorY[0];
		app.velocidad_caida[1]=dinamica[0]*app.factorY[1];

		int suma_total=0;
		// dinamica[1..7] packs two weights per entry. Values of 100 or more keep the piece weight
		// in the hundreds and the stick weight in the last two digits; for example, 1530 gives
		// piece 15 and stick 30. Values below 100 are used directly for both. The 7th piece weight
		// is forced to 0 when below 100.
		for (int k = 1; k < dis1.length+1; k++) {
			if (dinamica[k]<100 ) //Si el porcentaje es menor que el 100 es directo el valor
			{dis1[k-1]=k<7? dinamica[k]:0;}else
			{dis1[k-1]=dinamica[k]/100;}
			suma_total +=dis1[k-1];
		}

		int sumatorio_anterior=0;
		for (int k = 0; k < dis1.length; k++) {
			// Each weight fills a share of a 1000-slot lookup table; for example, weights 1,1,2
			// give 250,250,500 slots. suma_total of 0 throws ArithmeticException. Integer
			// truncation can leave slots over, and the loops below fill them.
			int porcentaje=dis1[k]*1000/suma_total;
			if (porcentaje>0) {
				for (int l=sumatorio_anterior;l<porcentaje+sumatorio_anterior;l++) {
					// Index 6 maps to piece 8, so piece 7 never comes from this table.
					app.dist_pieza[l]=k<6? k+1:8;
				}
			} sumatorio_anterior +=porcentaje;
		}
		//Asigno el resto a 1
		if (sumatorio_anterior<1000){
			while (sumatorio_anterior<1000) {
				app.dist_pieza[sumatorio_anterior] = 1;
				sumatorio_anterior++;
			}
		}


		suma_total=0;
		for (int k = 1; k < dis2.length+1; k++) {

			if (dinamica[k]<100 ) //Si el porcentaje es menor que el 100 es directo el valor
			{dis2[k-1]=dinamica[k];}else
			{
				int parte_entera= (int)(dinamica[k]/100f)*100;
				dis2[k-1]=dinamica[k]-parte_entera;

			}


			suma_total +=dis2[k-1];
		}

		sumatorio_anterior=0;
		for (int k = 0; k < dis2.length; k++) {
			int porcentaje=dis2[k]*1000/suma_total;
			if (porcentaje>0) {
				for (int l=sumatorio_anterior;l<porcentaje+sumatorio_anterior;l++) {
					// The last stick weight maps to stick 0.
					if(k==dis2.length-1) {app.dist_palo[l]=0;} else{ app.dist_palo[l]=k+1;}
				}
			} sumatorio_anterior +=porcentaje;
		}
		//Asigno el resto a 1
		if (sumatorio_anterior<1000) {while(sumatorio_anterior<1000)
		{app.dist_palo[sumatorio_anterior]=1;sumatorio_anterior++;}
		}

		//Ultima parte son los boosters, por parejas de tipo y peso
		int[] dis3=new int[(dinamica.length-8)/2]; //aqui van los tipos
		int[] dis4=new int[(dinamica.length-8)/2]; //aqui va el peso

		suma_total=0;
		for (int k = 8; k < dinamica.length; k+=2) {
			int dk= (k-8)/2;
			dis3[dk]=dinamica[k];
			dis4[dk]=dinamica[k+1];

			// A negative weight marks that booster as shielded. Positive types index boost_escudo
			// and non-positive types index esp_escudo by -type-1, so a type of 0 with a negative
			// weight would index -1.
			if (dis4[dk]<0) //Peso negativo: el booster sale con blindaje
			{
				dis4[dk]=-dis4[dk];
				if (dis3[dk]>0)
				{app.boost_escudo[dis3[dk]-1]=true;}
				else{app.esp_escudo[-dis3[dk]-1]=true;}
			}


			// Special (non-positive) weights are scaled by the star factor: x2 at stars2 and x100
			// at stars3.
			if (dis3[dk]<=0) { dis4[dk]*=factor_estrellas;}
			suma_total +=dis4[dk];
		}
		sumatorio_anterior=0;
		for (int k = 0; k < dis4.length; k++) {
			int porcentaje=dis4[k]*1000/suma_total;
			if (porcentaje>0) {
				for (int l=sumatorio_anterior;l<porcentaje+sumatorio_anterior;l++) {
					app.dist_boost[l]=dis3[k];
				}
			} sumatorio_anterior +=porcentaje;
		}
		//Asigno el resto a 0 que no se pone booster
		if (sumatorio_anterior<1000){
			while (sumatorio_anterior<1000) {
				app.dist_boost[sumatorio_anterior] = 0;
				sumatorio_anterior++;
			}
		}

		// This must run after the tables above are filled, because Aleatorio_* read them. Pieces 7
		// and above carry no stick.
		for (int k = 0; k < app.secuencia_pieza.length; k++) { if(app.secuencia_pieza[k]==-1) {app.secuencia_pieza[k]=Aleatorio_pieza();}
			if(app.secuencia_pieza[k]<7){if(app.secuencia_palo[k]==-1) {app.secuencia_palo[k]=Aleatorio_palo();}} else {app.secuencia_palo[k]=0;}
		}

		app.col_actual=2; //Columna inicial
		app.col_move=2; //Columna inicial de movimiento


		// Shields on map boosters depend on the escudo flags, which are only known after parsing
		// dinamica.
		for (int j = 0; j < 12; j++) {for (int k = 0; k < 6; k++) {


			if (app.mapa[k][j].booster!=0)
			{
				if(app.mapa[k][j].booster<0)
				{app.mapa[k][j].escudo=app.esp_escudo[-app.mapa[k][j].booster-1];}
				else {app.mapa[k][j].escudo=app.boost_escudo[app.mapa[k][j].booster-1];}
			}
		}}

		String[] objetivos = res.getStringArray(res.getIdentifier(res.getString(R.string.ojetivos_basename)
				+ String.valueOf(app.Chapter) +"_"+ String.valueOf(app.nivel),"array",getPackageName()));



		app.objetivo_item= new int[objetivos.length];
		app.objetivo_num= new int[objetivos.length];
		app.cumplido_num= new int[objetivos.length];
		app.color_num= new int[objetivos.length];
		app.cuenta_atras=false;
		app.lluvia=false;
		app.periodo_lluvia=1;
		app.prob_escudo=0; //No hay escudo
		app.ascensor=false;

		app.subiendo=false;

		app.magnetizando=false;

		app.laser_on=false;
		app.motosierra_on=false;
		app.taladro_on=false;

		app.objetivo_random=0; //por defecto esta en fijo sino 1 random

		app.reparados= new int[app.piezas];
		imanes= new LinkedList<>();

		for (int o=0;o<objetivos.length;o++)
		{

			//Color del texto del objetivo
			app.color_num[o]= app.txt_color;

			cadena_byte = objetivos[o].getBytes();
			// The goal count is the three ASCII digits after the type letter; for example, "A012"
			// gives 12. Objective strings must be at least 4 bytes.
			int destino=(cadena_byte[1]-48)*100+(cadena_byte[2]-48)*10+(cadena_byte[3]-48);

			app.cumplido_num[o]=0;
			app.objetivo_num[o]=destino;
			switch (cadena_byte[0]){

				case 'T':
					app.objetivo_item[o]= 7;
					break;
				case '5':
					app.objetivo_item[o]= 50;
					break;
				case '4':
					app.objetivo_item[o]= 40;
					break;
				// These goal types are mechanics rather than counted goals. Marking cumplido equal
				// to the target keeps them from blocking completion.
				case 'S':
					app.objetivo_item[o]=8;
					app.cumplido_num[o]=destino;
					app.prob_escudo = destino;
					break;
				case 'G':
					app.objetivo_item[o]=8;
					app.lluvia=true;
					app.periodo_lluvia=cadena_byte[3]-48;
					app.min_lluvia=cadena_byte[1]-48;
					app.max_lluvia=cadena_byte[2]-48;
					app.piezas_lluvia=0;
					app.cumplido_num[o]=destino;
					app.normal_lluvia=app.min_lluvia==5? false: true;
					app.cero_lluvia=cadena_byte[4]-48;
					app.gris_lluvia=cadena_byte[5]-48;
					// Rain and elevator strings need at least 13 bytes, since they read columns at
					// bytes 7..12.
					for (int i=0;i<6;i++)
					{app.donde_lluvia[i]=cadena_byte[i+7] - 48;}
					break;
				case 'H':
					app.objetivo_item[o]=8;
					app.ascensor=true;
					app.periodo_ascensor=cadena_byte[3]-48;
					app.piezas_ascensor=0;
					app.min_ascensor=cadena_byte[1]-48;
					app.max_ascensor=cadena_byte[2]-48;
					app.piezas_ascensor=0;
					app.cumplido_num[o]=destino;
					app.normal_ascensor=app.min_ascensor==5? false: true;
					app.cero_ascensor=cadena_byte[4]-48;
					app.gris_ascensor=cadena_byte[5]-48;
					for (int i=0;i<6;i++)
					{app.donde_ascensor[i]=cadena_byte[i+7] - 48;
						app.p_ascensor[i][1].SetPieza(app.base[i],0);
						app.p_ascensor[i][1].SetOrigin();}
					// The elevator's first row is taken from the bases, so the bases must already
					// be parsed.
					GeneraAscensor();
					break;

				case 'I':

					app.objetivo_item[o]=8;
					imanes.add( new Magnet(cadena_byte[1]-48,cadena_byte[2]-48,cadena_byte[3]-48,cadena_byte[4]-48,cadena_byte[5]-48,cadena_byte[6]-48));
					app.cumplido_num[o]=destino;
					break;

				case ':':
					app.objetivo_item[o]=8;
					app.cumplido_num[o]=destino;
					int pieza_elem=cadena_byte[1]-64; //es la pieza a cambiar
					int booster_elem=cadena_byte[2]-48; //es el boost al que cambiar
					int externo=cadena_byte[3]-48; //numero de filas a revisar
					// This only retags boosters in the first `externo` rows, so it must run after
					// the map has been loaded.
					for (int fx=0;fx<6;fx++) { for (int fy=0;fy<externo;fy++) {
						if (app.mapa[fx][fy].pieza==pieza_elem){app.mapa[fx][fy].booster=booster_elem;}
					}}
					break;

				case 'P':
					app.objetivo_item[o]=14;
					app.objetivo_num[o]*=10;
					break; //incremento la cantidad con el factor 10!!
				case 'p':
					app.objetivo_item[o]=8;
					app.cumplido_num[o]=destino;
					pieza_puntos=cadena_byte[1]-64;
					prob_puntos=cadena_byte[2]-48;

					// This compares with byte value 1, not the character '1'.
					if (cadena_byte[3]==1)
					{escudo_puntos=true;} else{escudo_puntos=false;} //puede meter si tiene o no que tener escudo
					break;
				case 'K':
					app.objetivo_item[o]=8;
					app.cuenta_atras=true;
					app.cronometro=destino;

					app.contador_cronometro=10;
					int lado=scrw<scrh ? (int)scrw : (int)scrh;

					// The countdown frame is four strips, each 1/16 of the shorter screen side
					// thick, around the edges.
					rect_cron[0]= new RectF(0,0,lado>>4,scrh);
					rect_cron[1]= new RectF(lado>>4,0,scrw,lado>>4);
					rect_cron[2]= new RectF(scrw-(lado>>4),lado>>4,scrw,scrh);
					rect_cron[3]= new RectF(lado>>4,scrh-(lado>>4),scrw-(lado>>4),scrh);

					break;
				case 'L':
					app.objetivo_item[o]=0;break;
				default:
					app.objetivo_item[o]=cadena_byte[0]-64;
					break; //el elemento es la pieza
			}}

		// Point boosters are put on every queued piece of the chosen type after all goals have
		// been read.
		if (pieza_puntos>0)
		{
			for (int k = 0; k < app.secuencia_pieza.length; k++) { if(app.secuencia_pieza[k]==pieza_puntos) {app.secuencia_boost[k]=Aleatorio_puntos();}
			}
		}

		//Creo el mana de partida
		int factor_mana=res.getInteger(res.getIdentifier(res.getString(R.string.factor_mana_basename)
				+ String.valueOf(app.Chapter) +"_"+ String.valueOf(app.nivel),"integer",getPackageName()));

		if (factor_mana==0) {
			bateria = app.GEngine.CargaBitmap(R.mipmap.bateria);
		}else
		{
			// A negative factor gives a leaking battery with a rate of -factor*10. A positive
			// factor leaves bateria unchanged.
			if (factor_mana<0) {t_mana=-factor_mana*10.f;
				bateria = app.GEngine.CargaBitmap(R.mipmap.bateria_leak);
			}
		}
		app.mana_partida=app.mana_inicial;

		//Hago una copa de los botones que puedo usar
		app.donde_booster= new int[app.boosters];

		for (int i=00;i<app.boosters;i++){app.donde_booster[i]=-1;}

		app.elimina_booster=-100;


		if(!app.botones_booster.isEmpty())
		{
			for (int i=0;i<app.botones_booster.size();i++)
			{
				// Maps each booster type to its button slot. Types with no button stay -1.
				app.donde_booster[app.botones_booster.get(i)]=i;
			}
		}

		//Finalmente empiezo poniendo 1 de indice de pieza

		app.ind_pieza=1;
		app.score=0;
		app.segundos=0;
		app.tiempo=0; //Para mostrar tiempo
		app.boosters_gastados=new int[app.boosters]; //para controlar cuantos boosters se gastan

		// Index 7 is marked as spent when there is no rain, so boosters needs at least 8 entries.
		if(!app.lluvia) {app.boosters_gastados[7]=1;} //Already used if not rain
		app.casco_on=false;
		app.ver_next=false;
		app.chk_cumplido=false;
		app.multiplica_puntos=1;
		Info_Comb.multiplica_puntos=app.multiplica_puntos;
		app.pausando=0;
		app.desv_level=0;
		app.combinando=false;
		app.oxidando=false;
		app.ventilador_on=false;
		app.vueltas_ventilador=0;

		app.oxidos=0; //Para la simulacion de ox
		app.ox_level=0;
		app.graves_stop=0;

		// The next-piece preview reads index 1, so every sequence needs at least two entries.
		app.palo_actual=app.secuencia_palo[0];
		app.pieza_next=app.secuencia_pieza[1];
		app.palo_next=app.secuencia_palo[1];
		app.booster_next=app.secuencia_boost[1];
		app.piezas_graves= new LinkedList<>();




		//ahora veo si tengo ya booster

		int cap_aqui=(app.Chapter-1)*25+(app.nivel-1); //El numero de capitulo y nivel


		app.es_aqui=-1;
		for (int i=0;i<app.donde_ay.length;i++) {
			if (app.donde_ay[i]==cap_aqui) {app.es_aqui=i;}
		}

		app.jugando2 =false;
		app.seleccionando_pantalla=0;
		app.transparencia_objetos=255;
		app.cuantos_antes_boost=0;
		app.boost_que_da=0;
		if (app.es_aqui>=0)
		{
			if (app.ay[app.es_aqui])
			{

				app.jugando2=false;
				app.pausando=4;

				// When a level is tagged in ay, the first queued booster is handed over and the
				// game waits in pausando 4. Otherwise the first booster is removed.
				app.boost_que_da=app.secuencia_boost[0]; //cual se gasta

				if (app.boost_que_da>0) {app.cuantos_antes_boost=app.booster[app.boost_que_da-1];} //cuantos hay antes de darlo

			}else{if (app.secuencia_boost[0]>0){app.secuencia_boost[0]=0;app.boost_que_da=0;}}
		}

		if(!app.jugando)
		{
			// Map checks run only on a fresh start. The first piece starts falling only if no
			// grave pieces are pending.
			app.graveando=CheckGraves();
			if (!app.graveando){CheckMap();}
		}

		app.pieza_actual.SetOrigin();
		app.pieza_actual.pieza=app.secuencia_pieza[0];
		app.pieza_actual.booster=app.secuencia_boost[0];

		//Para saber la altura donde choca con la base
		choca_bases= app.base_fig.get(0).getHeight()  + app.palo[0].getHeight(orientacion)*4/5;

		// The falling effect stops one pixel past the column's collision height, one for each
		// orientation.
		app.pieza_actual.efecto[0]= new Efecto(Efecto.TipoEfecto.MOVER,app.pieza_actual.x_act[0], app.pieza_actual.y_act[0],0,0,0, app.velocidad_caida[0],0, (int) (app.pos_bases[app.col_actual][0]+ choca_bases +1),0);
		app.pieza_actual.efecto[1]= new Efecto(Efecto.TipoEfecto.MOVER,app.pieza_actual.x_act[1], app.pieza_actual.y_act[1],0,0,0, app.velocidad_caida[1],0, (int) (app.pos_bases[app.col_actual][1]+ choca_bases +1),0);

		app.pieza_actual.cayendo=!app.graveando;

		app.jugando=true;

	}


    @Override
    protected void onPause() {
        super.onPause();
        // When changing_activity is set, the pause comes from moving to another screen of the
        // game, so the loop, music and save are left alone and the flag is consumed for the next
        // pause.
        if(!app.changing_activity) {
            // acabo is cleared so key and scroll handlers ignore input until J_ini finishes again.
            if(j_ini != null) j_ini.acabo = false;
            if(gameLoop != null)
                gameLoop.safeStop();

            if(app.GameMusic != null) app.GameMusic.pause();

            app.saveJ();

        }
        else
            app.changing_activity = false;

        // Hiding the surface triggers surfaceDestroyed; onResume shows it again, which recreates
        // it and starts a new J_ini.
        if(surface != null) surface.setVisibility(View.GONE);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Graphics metrics are recalculated on every resume because screen size may have changed
        // (for example after rotation).
        app = MyApplication.getInstance();
        if(app.GEngine == null){
            app.GEngine = new Graficos(app);
            app.GEngine.Calculate();
        }

        else
            app.GEngine.Calculate();

        scrw = app.GEngine.scrw;
        scrh = app.GEngine.scrh;
        factor_x = app.GEngine.scaleWidth;
        factor_y = app.GEngine.scaleHeight;

        // dx and dy center the scaled play area inside the physical screen, e.g. screen width 1080
        // with w_actual 960 gives dx = 60.
        dx = (app.GEngine.getScreenWidth() - app.GEngine.w_actual)/2.0f;
        dy = (app.GEngine.getScreenHeight() - app.GEngine.h_actual)/2.0f;

        //seleccionamos orientación para el display segun las medidas.
        if(scrh > scrw)
            orientacion = 0;
        else
            orientacion = 1;

        if (res == null) res = getResources();
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.height = (int) app.GEngine.h_actual;
        params.width = (int) app.GEngine.w_actual;
        rl.setLayoutParams(params);
        RandGame = new Random(System.currentTimeMillis());
        if(app.GooglePlayGame == null){
            app.GooglePlayGame = new GGame(app);
        }

        app.GooglePlayGame.setActivity(this);

        // CrearAPI must create mGoogleApiClient here, since the next line dereferences it without
        // a null check.
        if(app.GooglePlayGame.mGoogleApiClient == null) app.GooglePlayGame.CrearAPI(rl);


        if(app.GooglePlayGame.mGoogleApiClient.isConnected()){
            app.GooglePlayGame.setView(rl);

            app.GooglePlayGame.CurrentQuest.jugando = false;

            // Chapter and nivel are 1-based, hence the -1 when indexing PonEn.
            if(app.GooglePlayGame.CurrentQuest.PonEn[app.Chapter-1][app.nivel-1]){
                app.GooglePlayGame.CurrentQuest.jugando = true;
                // The pending flag is consumed and persisted so the quest is marked as being
                // played only once.
                app.GooglePlayGame.CurrentQuest.PonEn[app.Chapter-1][app.nivel-1] = false;
                app.GooglePlayGame.grabaEstadoQuest();
            }
        }

        //Mostramos el SurfaceView
        surface = (SurfaceView) findViewById(R.id.juego_surface);
        surface.setVisibility(View.VISIBLE);
        // The surface is drawn on top of the window with a translucent format so the background
        // bitmap set on layout_fondo shows through undrawn pixels.
        surface.setZOrderOnTop(true);
        holder = surface.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        surface.setOnTouchListener(this);
        gDetector = new GestureDetector(this,this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        j_ini = new J_ini();
        j_ini.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The wait below sits in finally so gameLoop is cleared even if safeStop throws.
        int i;

        try {
            if(gameLoop != null)
                gameLoop.safeStop();

        } finally {

            // Busy-wait until the loop's pintando flag clears, so the surface is not released
            // mid-draw; the counter only restarts the spin every 10000 checks and never gives up,
            // so this blocks the UI thread for as long as pintando stays true.
            if(gameLoop!= null) {
                //si esta pintando esperamos; el contador se reinicia cada 10000 vueltas.
                espera:
                while (true) {
                    i = 0;
                    while (gameLoop.pintando) {
                        i++;
                        if (i > 10000) continue espera;
                    }
                    break;
                }

            }

            // Dropping the reference makes the next surfaceCreated start from a fresh J_ini rather
            // than reuse this loop.
            gameLoop = null;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Input is ignored until J_ini has finished initialising.
        if(j_ini == null || !j_ini.acabo) return false;

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(app.jugando2){
                if(app.pausando == 0){

                    if(app.seleccionando_pantalla == 0){

                        //Salida
                        w_win_pause = (int) (res.getDimension(R.dimen.w_wind_salir) * factor_x); // w_wind_salir para Salir
                        h_win_pause = (int) (res.getDimension(R.dimen.h_wind_salir) * factor_y);  // h_wind_salir para Salir

                        x_window = ((int) scrw - w_win_pause) / 2;

                        // The exit window starts just below the screen and is slid up to the
                        // vertical center by the MOVER effect.
                        y_window = (int) scrh; //salimos desplegando

                        //Dejamos igualados como punto inicial.
                        y_boton_si = y_window;
                        y_botonx = y_window;
                        y_texto = y_window;
                        y_audio = y_window;
                        y_music = y_window;

                        efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int) scrh, 0, 0, 0, vely_window, (int) scrw, (((int) scrh) - h_win_pause) / 2, 100);
                        app.msg_wind = res.getString(R.string.salir_title);
                        app.pausando = 1;
                        gameLoop.pause();
                        // Returning false still consumes nothing, so the system may handle BACK
                        // too; the game relies on pausando to ignore further presses.
                        return false; // Pausamos el juego.

                    }
                    else if(!app.taladro_on && !app.pintando && !app.pal_moviendo){
                        RestaurarFondo();
                        app.sp.play(app.sp_cancela_pantalla, app.vol_audio, app.vol_audio,0,0,(float) 1.0);
                        app.pieza_actual.cayendo = true;
                        gameLoop.jugar();
                        app.color_copiado = 0;
                        app.pal_elegido = false;
                        app.seleccionando_pantalla = 0;

                    }
                }
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if(j_ini == null || !j_ini.acabo) return false;

        // Sideways moves only while playing, unpaused, not selecting, with a falling piece and no
        // booster button held (-100 means none).
        if(app.jugando2 && app.pausando == 0 && app.seleccionando_pantalla == 0 && app.pieza_actual.cayendo && booster_but_push == -100) {
            if (distanceY < app.min_ac_vs[orientacion])
                v_scroll += distanceY;
            scrolling += distanceX;
            // While paso_ay is positive, horizontal drag is discarded unless puede_mover allows
            // it.
            if(app.paso_ay > 0 && !puede_mover) scrolling = 0;

            // A drag of one column width moves the piece; scrolling is reset so each further width
            // moves one more column. Negative distanceX means the finger moved right.
            if (scrolling <= -app.wsep[orientacion]){
                scrolling = 0;
                // Columns run 0 to 5, so 5 is the rightmost one.
                if(app.col_actual < 5){
                    int yp = MapaY(app.pieza_actual.y_act[orientacion],orientacion);

                    // The row is clamped to 1..11 so yp - 1 stays a valid row index of mapa.
                    if(yp > 11) yp = 11;

                    if(yp < 1) yp = 1;
                    // The move is allowed only if both the target cell and the current column's
                    // cell at that row are empty; true is still returned so the gesture is
                    // consumed.
                    if (app.mapa[app.col_actual + 1][yp - 1].pieza == 0
                    && app.mapa[app.col_actual][yp - 1].pieza == 0)
                        app.col_move = app.col_actual + 1;
                    return true;
                }
            }
            if (scrolling >= app.wsep[orientacion]){
                scrolling = 0;

                if(app.col_actual > 0){
                    int yp = MapaY(app.pieza_actual.y_act[orientacion],orientacion);

                    if(yp > 11) yp = 11;

                    if(yp < 1) yp = 1;


                    if(app.mapa[app.col_actual - 1][yp - 1].pieza == 0
                            && app.mapa[app.col_actual][yp - 1].pieza == 0)
                        app.col_move = app.col_actual - 1;
                    return true;
                }
            }

        }
        return false;
    }

    private void pintaObjetivos(Canvas miCanvas, Paint paint){

        float x;
        // Drawing uses logical screen coordinates; the canvas is scaled when its real width
        // differs from scrw.
        if(miCanvas.getWidth() != scrw)
            miCanvas.scale(miCanvas.getWidth()/scrw,miCanvas.getHeight()/scrh);
        for(int i = 0; i<app.objetivo_num.length; ++i) {

            // Item codes: below 8 map directly to a figure; 10..39 draw figure (code - 32) with
            // overlay figure 9, except 14 drawn directly; 40 and 50 map to figures 10 and 11.
            // Codes 8, 9 and other values above 39 draw nothing.
            if(app.objetivo_item[i] < 8){
                x = x_objetivos + i * sep_objetivos;
                miCanvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x, y_objetivos, paint);
            }
            else if(app.objetivo_item[i] < 40 && app.objetivo_item[i] > 9){

                if(app.objetivo_item[i] == 14){
                    x = x_objetivos + i * sep_objetivos;
                    miCanvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x, y_objetivos, paint);
                }
                else{
                    x = x_objetivos + i * sep_objetivos;
                    miCanvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]-32), x, y_objetivos, paint);
                    miCanvas.drawBitmap(app.obj_fig.get(9), x, y_objetivos, paint);
                }

            }
            else if(app.objetivo_item[i] > 39){

                x = x_objetivos + i * sep_objetivos;
                switch (app.objetivo_item[i]){
                    case 40:
                        miCanvas.drawBitmap(app.obj_fig.get(10), x, y_objetivos, paint);
                        break;

                    case 50:
                        miCanvas.drawBitmap(app.obj_fig.get(11), x, y_objetivos, paint);
                        break;

                }
            }
        }
        if(app.cuenta_atras)
            miCanvas.drawBitmap(app.obj_fig.get(8), x_clock - 3* app.obj_fig.get(8).getWidth()/2, y_clock - app.obj_fig.get(8).getHeight(),paint);

        if(app.lluvia){
            miCanvas.drawBitmap(app.obj_fig.get(12), rect_barra_lluvia.left - app.obj_fig.get(12).getWidth()/4,
                    rect_barra_lluvia.top - 6*app.obj_fig.get(12).getHeight()/5,paint);
            // The rain and elevator icon positions are recomputed here each frame from the bar
            // rectangles.
            x_lluvia = rect_barra_lluvia.left;
            y_lluvia = rect_barra_lluvia.top - 3*app.obj_fig.get(12).getHeight()/4;
        }

        if(app.ascensor){
            miCanvas.drawBitmap(app.obj_fig.get(13), rect_barra_ascensor.left - app.obj_fig.get(13).getWidth()/4,
                    rect_barra_ascensor.top - 6*app.obj_fig.get(13).getHeight()/5,paint);

            x_ascensor = rect_barra_ascensor.left + app.obj_fig.get(13).getHeight()/6;
            y_ascensor = rect_barra_ascensor.top - 4*app.obj_fig.get(13).getHeight()/6;
        }

        //Capa Score
        paint.setTextSize((int)(txt_score * 0.65));
        paint.setColor(app.txt_color);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        // Label such as letter + "03" + letter + "07"; %02d pads chapter and level to two digits.
        String s = chapter_letter +
                String.format("%02d",app.Chapter) + nivel_letter + String.format("%02d",app.nivel);

        miCanvas.drawText(s,x_score + txsz, y_score - (int)(1.3 * txsz),paint);
        // The same text is drawn again as a 1px black outline over the fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
        miCanvas.drawText(s,x_score + txsz, y_score - (int)(1.3 * txsz),paint);
    }

    private void OscureceFondo(){
        Canvas miCanvas = new Canvas(fondo);
        Paint paint = new Paint();
        if(miCanvas.getWidth() != scrw)
            miCanvas.scale(miCanvas.getWidth()/scrw,miCanvas.getHeight()/scrh);

        // DIFFERENCE clipping leaves the play area untouched and darkens only what surrounds it.
        miCanvas.clipRect(pantalla, Region.Op.DIFFERENCE);

        float centerx = app.x_pantalla[orientacion]+app.w_pantalla[orientacion]/2.0f;
        float centery = app.y_pantalla[orientacion]+app.h_pantalla[orientacion]/2.0f;
        // Gradient radius is three quarters of the bitmap height, centered on the play area,
        // mirrored beyond the radius.
        float radio = 3*miCanvas.getHeight()/4;
        paint.setShader(new RadialGradient(centerx,centery, radio, Color.argb(36, 30,30,60),Color.BLACK, Shader.TileMode.MIRROR));
        miCanvas.drawRect(0,0,miCanvas.getWidth(),miCanvas.getHeight(),paint);

        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.layout_fondo);
        BitmapDrawable dr = new BitmapDrawable(res, fondo);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            rl.setBackground(dr);
        } else {
            rl.setBackgroundDrawable(dr);
        }

        // Set after darkening so objects are drawn with transparency level 100.
        app.transparencia_objetos = 100;

    }

    private void FondoNormal(){

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
        BitmapDrawable dr = new BitmapDrawable(res, fondo);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            rl.setBackground(dr);
        } else {
            rl.setBackgroundDrawable(dr);
        }

    }

    /**
     * Builds the booster's progress wedge: j picks the booster, and f * downTime gives how many of
     * the 360 precomputed arc points to follow.
     */
    private Path haz_path(int j,int downTime ,float f){

        int sentido = app.donde_booster[j];
        Path p = new Path();

        // A negative donde_booster value means no booster is placed, and an empty path is
        // returned.
        if(sentido > -1){
            p.lineTo(0,-app.booster_Rect[sentido][orientacion].height());
            int max = (int) (f * (downTime));

            // Capped at 359 because x_arc and y_arc are indexed from 0 to max - 1 and the cap
            // keeps the arc within one turn.
            if(max > 359) max = 359;
            // The step keeps the path to about 25 points, e.g. max = 300 gives a step of 12; below
            // 25 every point is used.
            int i2 = (max < 25) ?   1 : max / 25;

            for(int i = 0; i< max; i += i2)
                p.lineTo(app.x_arc[i],app.y_arc[i]);

            //borde final
            p.lineTo(0,0);

            p.setFillType(Path.FillType.WINDING);
        }

        return p;
    }
    
    /** Pinta el fondo del capitulo con los objetivos, los botones y la bateria, y lo pone de fondo del layout */
    private void RestaurarFondo() {
        String name = res.getString(R.string.juego_fondo_basename) + String.valueOf(MyApplication.Chapter);
        int resourceId = res.getIdentifier(name,
                "mipmap", getPackageName());
        fondo=MyApplication.GEngine.CargaBitmap(resourceId);
        Canvas canvasObj = new Canvas(fondo);
        Paint paintObj = new Paint();
        pintaObjetivos(canvasObj,paintObj);
        // Los botones
        if (MyApplication.ascensor==false)
        {
        	for (int i=0;i<6;i++)
        	{
        		// base values start at 1, so 1 is subtracted to index base_fig.
        		Bitmap BitMapTemp=MyApplication.base_fig.get(MyApplication.base[i]-1);
        		float ancho=MyApplication.base_fig.get(0).getWidth();
        		float p_x=MyApplication.x_pantalla[orientacion]+ancho*i;
        		float p_y=MyApplication.p_b[orientacion];
        		canvasObj.drawBitmap(BitMapTemp, p_x, p_y, paintObj);
        	}
        }
        // La bateria
        int offset = (bateria.getHeight()-barra_ene_rect[3])/2;
        float posicion_x = barra_ene_rect[0]-bateria.getWidth();
        float posicion_y = barra_ene_rect[1]-offset;
        canvasObj.drawBitmap(bateria, posicion_x, posicion_y,paintObj);
        RelativeLayout juego_RL = (RelativeLayout) findViewById(R.id.layout_fondo);
        BitmapDrawable drawable = new BitmapDrawable(res, fondo);
        // setBackground exists only from Jelly Bean on; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            juego_RL.setBackground(drawable);
        } else {
            juego_RL.setBackgroundDrawable(drawable);
        }
        MyApplication.transparencia_objetos=255;
    }

    private void QuitaBooster(int idx)
    {
        MyApplication.mana_partida-=MyApplication.energia_booster[idx];   
        // The bar width scales with the remaining energy; with a width of 200 and 30 of 120 energy
        // left it is 50.
        anchura_energia=barra_ene_rect[2]*((float)MyApplication.mana_partida/(float)MyApplication.mana_inicial);
        MyApplication.booster[idx]--;
        MyApplication.boosters_gastados[idx]++;
        if (MyApplication.booster[idx]==0)
        {
            // The shift only runs when other buttons exist and the removed one is not the last;
            // removing the last slot needs no movement.
            if (MyApplication.botones_booster.size()>1 && MyApplication.donde_booster[idx]<(MyApplication.botones_booster.size()-1))
            {
                // Los botones posteriores se desplazan a la posicion del anterior
                for (int kk=0;kk<MyApplication.botones_booster.size();kk++)
                {
                    if (kk>MyApplication.donde_booster[idx])
                    {
                        float mx,my;
                        // Dividing the slot-to-slot distance by 0.75 gives a speed that covers the
                        // gap in 0.75 time units; e.g. a 60 px gap moves at 80 per unit.
                        mx=(MyApplication.booster_Rect[kk-1][orientacion].left-MyApplication.booster_Rect[kk][orientacion].left)/0.75f;
                        my=(MyApplication.booster_Rect[kk-1][orientacion].top -MyApplication.booster_Rect[kk][orientacion].top)/0.75f;
                        MyApplication.mov_boton[kk]= new Efecto(Efecto.TipoEfecto.MOVER ,
                                (int)MyApplication.booster_Rect[kk][orientacion].left ,
                                (int)MyApplication.booster_Rect[kk][orientacion].top ,
                                0.0f, 0.0f ,
                                mx,my,(int)MyApplication.booster_Rect[kk-1][orientacion].left , (int)MyApplication.booster_Rect[kk-1][orientacion].top , 0.0f);

                    }
                    else
                    {
                        // Buttons before the removed slot get a zero-speed move whose start and
                        // end are the same point, so every index of mov_boton holds an effect.
                        MyApplication.mov_boton[kk]= new Efecto(Efecto.TipoEfecto.MOVER , 
                            (int)MyApplication.booster_Rect[kk][orientacion].left ,
                            (int)MyApplication.booster_Rect[kk][orientacion].top  ,
                            0.0f, 0.0f ,
                            0.0f,0.0f,
                            (int)MyApplication.booster_Rect[kk][orientacion].left , (int)MyApplication.booster_Rect[kk][orientacion].top,0.0f);
                    }
                }
                int xx=MyApplication.donde_booster[idx];
                for (int o=0;o<MyApplication.boosters;o++)
                {
                    if (MyApplication.donde_booster[o]>xx)
                    {
                        // Slot numbers after the removed one drop by one to stay contiguous;
                        // entries already at -1 are never above xx, so they are not touched.
                        if (MyApplication.donde_booster[o]>-1) MyApplication.donde_booster[o]--;
                    }
                }
                MyApplication.elimina_booster=xx;
                MyApplication.donde_booster[idx]=-1;
                app.saveScore(0);
                return;
            }
            // Storing -slot-1 keeps the value negative even for slot 0, which marks this removal
            // as one with no buttons to shift, unlike the non-negative value set in the branch
            // above.
            MyApplication.elimina_booster=-MyApplication.donde_booster[idx]-1;
            MyApplication.donde_booster[idx]=-1;
        }
        app.saveScore(0);
    }



    // Handles touches on the booster buttons, on the board while a booster waits for a target,
    // and on the buttons of the pause and help windows.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until j_ini reports acabo; returning false lets nothing else consume
        // the event either.
        if(j_ini == null || j_ini.acabo==false) return false;

        int action = event.getActionMasked();
        if (action==MotionEvent.ACTION_UP){
            if(cerrando_ay==true){
                app.boton_vv.setFrame(0);
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                cerrando_ay=false;
                // Closing the help window picks the next tour step from app.es_aqui. Case 4 also
                // turns the fan mode off and ends the tour.
                switch(app.es_aqui){
                    case 2:
                        MyApplication.paso_ay=13;
                        break;
                    case 4:
                        MyApplication.ventilador_on=false;
                        MyApplication.paso_ay=0;
                        break;
                    case 12:
                        MyApplication.paso_ay=17;
                        break;
                    case 0: MyApplication.paso_ay=1;

                }

                pinta_ya_ay=false;

                w_win_obj =(int)(res.getDimension(R.dimen.w_wind_objetivos)* factor_x);
                h_win_obj =(int)(res.getDimension(R.dimen.h_wind_objetivos)* factor_y);
                x_window =((int) scrw - w_win_obj)/2;
                y_window =((int) scrh - h_win_obj)/2;
                // After help closes, the goals window is set to slide in from below the screen to
                // its centred position. The loop stays paused until it is closed.
                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_window,(int)scrh,
                        0,0,0,vely_window,(int)scrw,y_window,100);
                MyApplication.msg_wind=res.getString(R.string.objetivos_title);
                y_window =(int)scrh;

                MyApplication.jugando2=false;
                gameLoop.pause();
                MyApplication.pausando=0;
            }
            if (cerrando_w==true){
                cerrando_w=false;
                app.boton_cancelar.setFrame(0);
                app.boton_si.setFrame(0);
                app.boton_vv.setFrame(0);
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                // Closing a window moves a running help tour forward, except from the pause menu
                // (pausando 1), and shows an ad.
                if(MyApplication.paso_ay>0 && MyApplication.pausando!=1) {
                    MyApplication.paso_ay++;
                    ponPublicidad();
                }

                gameLoop.jugar();
                MyApplication.jugando2=true;
                MyApplication.pausando=0;
            }
            if (switch_audio==true){
                if (MyApplication.audio_opt==1){
                    MyApplication.audio_opt=2;
                    MyApplication.vol_audio=0;

                }else{
                    MyApplication.audio_opt=0;
                    MyApplication.vol_audio=1;
                    MyApplication.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                }
                switch_audio=false;
                app.savePreferences();
            }
            if (switch_music==true){
                if (MyApplication.music_opt==1){
                    MyApplication.music_opt=2;
                    MyApplication.vol_music=0;
                    MyApplication.GameMusic.setVolume(app.vol_music, app.vol_music);
                }else{
                    MyApplication.music_opt=0;
                    MyApplication.vol_music=1;
                    MyApplication.GameMusic.setVolume(app.vol_music, app.vol_music);
                }
                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                switch_music=false;
                app.savePreferences();
            }
            // Screen coordinates are shifted by the letterbox offsets dx, dy and divided by the
            // engine scale, so X and Y are in the same design units as booster_Rect, pantalla and
            // the board grid. For example, with dx=40 and real_scale=2, a touch at x=240 becomes
            // X=100.
            float X = (event.getX()-dx)/ app.GEngine.real_scale;
            float Y = (event.getY()-dy)/ app.GEngine.real_scale;
            // The leave button was pressed. If a booster taken before this session was stored, it
            // is removed and the score saved first.
            if (saliendo){
                // A level left unbeaten, lost or quit from the pause window, is one more attempt
                // for Home's reward rule.
                if (MyApplication.pausando!=3) {
                    MyApplication.n_intentos++;
                    app.saveScore(0);
                }
                if (MyApplication.boost_que_da>0 && app.booster[MyApplication.boost_que_da-1]>MyApplication.cuantos_antes_boost) {
                    MyApplication.elboost_lev=800;
                    QuitaBooster(MyApplication.boost_que_da-1);

                    long msStart = System.currentTimeMillis();
                    long msCurrent = System.currentTimeMillis();
                    // This busy-waits about 50 ms between removing the booster and saving the
                    // score.
                    while(msCurrent < msStart + 50){
                        msCurrent = System.currentTimeMillis();
                    }

                    app.saveScore(0);
                }
                if(MyApplication.ya_saved==false) app.GooglePlayGame.save();
                // The level's tutorial ends with it: no step is left for the next level to draw.
                MyApplication.paso_ay=0;

                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                app.boton_si.setFrame(0);
                // The music player is released and set to null before the loop stops and the
                // activity finishes, so nothing later can reuse a released player.
                app.GameMusic.pause();
                app.GameMusic.stop();
                app.GameMusic.release();
                app.GameMusic=null;

                gameLoop.safeStop();
                finish();
            }
            // -100 is the idle value of booster_but_push. Releasing here means no booster was
            // armed, so the release is either a laser move or the end of a scroll gesture. The
            // method returns early so no booster logic runs.
            if (booster_but_push==-100) { //significa que se ha soltado sin haber pulsado antes ninguno
                if(MyApplication.laser_on){
                    // Column and row come from the board origin and cell size. Rows are counted
                    // upward from the bottom edge, x_pantalla plus h_pantalla. Column is clamped
                    // to 0..5 because the board has six columns. Row is only clamped below, so a
                    // touch above the board can give a row past the top.
                    int col=(int)((X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion]);
                    int fila=(int)((MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion]);
                    col=col>5?5:col;
                    col=col<0?0:col;
                    fila=fila<0?0:fila;
                    // A column can only be picked when the touch lands on its top free cell
                    // (ind_bases) or the one just above it.
                    if(MyApplication.ind_bases[col]==fila || MyApplication.ind_bases[col]==fila-1){
                        // The laser move needs the release to land in the same column chosen on
                        // ACTION_DOWN (laser_ind). It must also differ from the column the piece
                        // is already in, so a tap on the current column costs no energy.
                        if(laser_ind==col && MyApplication.col_actual!=col){
                            if(app.mana_partida>0){
                                app.mana_partida--;
                                // The energy bar width scales linearly with the mana left. For
                                // example, a bar 300 wide with 6 of 10 mana left draws 180.
                                anchura_energia=barra_ene_rect[2]*((float)app.mana_partida/app.mana_inicial);
                                MyApplication.col_move= col;
                                MyApplication.col_actual=col;
                                // The piece keeps x and y for both orientations (index 0 and 1),
                                // so both are moved. Its fall effect is rebuilt to stop one unit
                                // past the top of the new column's stack (pos_bases plus
                                // choca_bases plus 1).
                                MyApplication.pieza_actual.x_act[0]=(int)(app.x_pantalla[0]+(app.col_move*app.wsep[0]));
                                MyApplication.pieza_actual.x_act[1]=(int)(app.x_pantalla[1]+(app.col_move*app.wsep[1]));
                                MyApplication.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[0], MyApplication.pieza_actual.y_act[0],
                                        0,0,0, MyApplication.velocidad_caida[0],
                                        MyApplication.pieza_actual.x_act[0],(int)(app.pos_bases[app.col_actual][0]+choca_bases+1),0);

                                MyApplication.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, MyApplication.pieza_actual.x_act[1], MyApplication.pieza_actual.y_act[1],
                                        0,0,0, MyApplication.velocidad_caida[1],
                                        MyApplication.pieza_actual.x_act[1],(int)(app.pos_bases[app.col_actual][1]+choca_bases+1),0);

                            }else{
                                app.sp.play(app.sp_nomana, app.vol_audio, app.vol_audio, 0, 0, 1);
                                no_energia = true;
                            }
                        }
                    }

                }
                scrolling=0;
                // On release, a scroll speed below the per-orientation threshold min_fall counts
                // as a drop gesture and sets fall. Both scroll accumulators are then reset so the
                // next gesture starts from zero.
                if(v_scroll<app.min_fall[orientacion]) fall=true;
                v_scroll=0;
                return true;
            }
            // Boosters resolve only while the current piece is still falling and has not landed. A
            // release at any other time just clears the pending press.
            if (booster_but_push>=0 && app.pieza_actual.cayendo && !app.cayo) {
                // The booster fires only if the finger is released inside the same button it
                // pressed. Releasing anywhere else cancels it without charge.
                if(app.booster_Rect[booster_but_push][orientacion].contains(X,Y)){
                    int boost=app.botones_booster.get(booster_but_push);
                    if (app.mana_partida>=app.energia_booster[boost]) {//significa que se ha soltado al lado y quiere usarlo
                        switch (boost) {

                            case 0:
                                MyApplication.ver_next=true;
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                // A quarter-size bitmap sprinkled with 100 yellow dots is added
                                // four times as broken pieces. Together they tile a 2x2 block at
                                // the next-piece position (x_next, y_next), giving a shatter
                                // effect.
                                Bitmap part = Bitmap.createBitmap(app.pieza_desv[0].getWidth(0) / 2,
                                        app.pieza_desv[0].getHeight(0) / 2, Bitmap.Config.ARGB_8888);
                                Canvas canvas2 = new Canvas(part);
                                Random rnd = new Random();
                                Paint col1 = new Paint();
                                col1.setColor(Color.YELLOW);
                                for (int i = 0; i < 100; i++) {
                                    int x = rnd.nextInt(part.getWidth());
                                    int y = rnd.nextInt(part.getHeight());
                                    canvas2.drawCircle(x, y, 1.2f, col1);
                                }
                                app.listaPiezasRotas.add(new PiezaRota(x_next, y_next, part,20));
                                app.listaPiezasRotas.add(new PiezaRota(x_next + part.getWidth(), y_next, part,20));
                                app.listaPiezasRotas.add(new PiezaRota(x_next + part.getWidth(), y_next + part.getHeight(), part,20));
                                app.listaPiezasRotas.add(new PiezaRota(x_next, y_next + part.getHeight(), part,20));
                                QuitaBooster(boost);
                                break;

                            case 1:
                                if (app.palo_actual > 0) {
                                    float partidex = app.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
                                    float partidey = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion) / 5;
                                    x_palo_pasado=(int)partidex;
                                    y_palo_pasado=(int)partidey;
                                    int [] vel_pal_fuera=res.getIntArray(R.array.efecto_lanzar);
                                    // The launch velocities from resources are in design units.
                                    // Even entries are scaled by the horizontal factor and odd
                                    // entries by the vertical one. Because the array is int, each
                                    // product is truncated.
                                    vel_pal_fuera[0]*=factor_x;
                                    vel_pal_fuera[1]*=factor_y;
                                    vel_pal_fuera[2]*=factor_x;
                                    vel_pal_fuera[3]*=factor_y;
                                    vel_pal_fuera[4]*=factor_x;
                                    vel_pal_fuera[5]*=factor_y;
                                    // The horizontal velocity is flipped for pieces on the left
                                    // half, so the cut stick is always thrown toward the nearer
                                    // screen edge.
                                    if(partidex<scrw/2) vel_pal_fuera[2]=-vel_pal_fuera[2];
                                    efecto_palo_fuera=new Efecto(Efecto.TipoEfecto.GRAVEDAD,(int)partidex,(int) partidey,
                                            vel_pal_fuera[0],vel_pal_fuera[1],vel_pal_fuera[2],vel_pal_fuera[3], vel_pal_fuera[4], vel_pal_fuera[5],0);
                                    // palo_pasado keeps the removed stick for the throw-away
                                    // animation, and palo_actual=0 marks the piece as stick-less.
                                    // Setting palo_actual back to 0 also stops a second cut on the
                                    // same piece, because of the palo_actual>0 check.
                                    palo_pasado=app.palo_actual;
                                    app.palo_actual=0;
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_sticks_cutter,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_master_of_saw,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_annihilator_of_sticks,1);
                                    app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                    QuitaBooster(boost);
                                } else {
                                    app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                                }
                                break;

                            case 2:
                                // Cases 2, 5, 6, 8, 9 and 10 do not act at once. They enter a
                                // board-selection mode, pause the loop and darken the background.
                                // The booster is charged later, on the ACTION_DOWN that picks a
                                // target.
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 3:
                                 ventilador[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_1);
                                 ventilador[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_2);
                                 ventilador[2]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_3);

                                // One fan is placed under each of the six columns, starting
                                // h_vent_rect below its resting top. Each fan rises into place,
                                // and each column's start is delayed 100 more than the previous
                                // one, so the fans come up one after another.
                                for (int i = 0; i < 6; i++) {
                                    dest_ventilador[i] = new RectF(app.x_pantalla[orientacion] + i * app.wsep[orientacion],
                                            app.y_pantalla[orientacion] + app.h_pantalla[orientacion],
                                            app.x_pantalla[orientacion] + ventilador[0].getWidth() + i *
                                                    app.wsep[orientacion] + ventilador[0].getHeight()/8,
                                            app.y_pantalla[orientacion] + app.h_pantalla[orientacion] +
                                                    ventilador[0].getHeight()
                                    );

                                    anim_ventilador[i]=new Efecto(Efecto.TipoEfecto.MOVER,
                                            (int)dest_ventilador[i].left,
                                            (int)(dest_ventilador[i].top+app.h_vent_rect),
                                            0,0,0,
                                            -app.h_vent_rect*0.7f,
                                            0,
                                            (int)dest_ventilador[i].top,
                                            i*100);
                                    // This top is shifted after the rise effect is built, so the
                                    // effect's target keeps the original top and the rectangle
                                    // starts at the lowered position.
                                    dest_ventilador[i].top+=app.h_vent_rect;

                                    x_centro_vent[i] = dest_ventilador[i].left +
                                            (ventilador[0].getWidth() - ventilador[2].getWidth())/2;
                                    y_centro_vent[i] = dest_ventilador[i].top +
                                            (ventilador[0].getHeight() - ventilador[2].getHeight())/2-
                                            ventilador[2].getHeight()/3;
                                }
                                ventilador_rotando = Bitmap.createBitmap(ventilador[0].getWidth(),
                                        ventilador[0].getWidth(), Bitmap.Config.ARGB_8888);

                                x_cent_R_vent=(ventilador_rotando.getWidth()-ventilador[1].getWidth())/2;
                                y_cent_R_vent=(ventilador_rotando.getHeight()-ventilador[1].getHeight())/2;
                                Rect_ventilador_rotando=new Rect(0,0,ventilador_rotando.getWidth(),
                                        ventilador_rotando.getHeight());
                                paint_vent=new Paint();
                                MyApplication.vueltas_ventilador=0;
                                Pth_vent=haz_path(3,MyApplication.vueltas_ventilador,7.18f);
                                calc_vent=((ventilador[0].getHeight()-
                                        ventilador[2].getHeight())/2-
                                        ventilador[2].getHeight()/3);
                                anim_vent=true;
                                // The fan halves the fall speed for both orientations. The piece
                                // effects are then rebuilt so the slower speed applies to the
                                // piece that is already falling. Integer-typed speeds would
                                // truncate here.
                                app.velocidad_caida[0]/=2;
                                app.velocidad_caida[1]/=2;
                                MyApplication.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER,
                                        MyApplication.pieza_actual.x_act[0], MyApplication.pieza_actual.y_act[0],
                                        0,0,0,
                                        app.velocidad_caida[0],
                                        0,
                                        (int)(app.pos_bases[app.col_actual][0]+choca_bases+1),
                                        0);
                                MyApplication.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER,
                                        MyApplication.pieza_actual.x_act[1], MyApplication.pieza_actual.y_act[1],
                                        0,0,0,
                                        app.velocidad_caida[1],
                                        0,
                                        (int)(app.pos_bases[app.col_actual][1]+choca_bases+1),
                                        0);
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_fan,1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_skydiving_wind_tunnel,1);
                                QuitaBooster(boost);
                                break;
                            case 4:
                                // The flip needs a stick whose colour differs from the piece,
                                // since flipping two equal colours would change nothing.
                                if (app.palo_actual > 0 && app.palo_actual!=app.pieza_actual.pieza) {
                                    // The loop stays paused while the flip animation runs, from
                                    // the piece centre x_palo_ff, y_palo_ff.
                                    gameLoop.pause();
                                    float partidex = app.pieza_actual.x_act[orientacion] + app.pieza_g[0].getWidth(orientacion)/ 2;
                                    float partidey = app.pieza_actual.y_act[orientacion] + (app.pieza_g[0].getHeight(orientacion) +
                                            app.palo[0].getHeight(orientacion)*4/ 5)/2;
                                    x_palo_ff=(int)partidex;
                                    y_palo_ff=(int)partidey;
                                    flipflop=true;
                                    app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_backflip,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_twister,1);
                                    QuitaBooster(boost);
                                } else {
                                    app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                                }
                                break;
                            case 5:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 6:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 7:
                                MyApplication.casco_on=true;
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_safety_helmet,1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_umbrella,1);
                                QuitaBooster(boost);
                                break;
                            case 8:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 9:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 10:
                                MyApplication.seleccionando_pantalla = boost;
                                MyApplication.big_booster = MyApplication.donde_booster[boost];
                                app.sp.play(app.sp_entra_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                gameLoop.pause();
                                OscureceFondo();
                                break;
                            case 11:
                                spot_laser=app.GEngine.CargaBitmap(R.mipmap.boosterfig11_1);
                                paint_laser=new Paint();
                                MyApplication.vueltas_laser=0;
                                MyApplication.mana_laser=0;
                                niv_lum_laser=255;
                                Pth_laser=haz_path(11,MyApplication.vueltas_laser,1.5f);
                                anim_laser=false;
                                // The laser state (CheckLaser, mana counter, path) is set up
                                // before laser_on is raised, so the drawing code never sees
                                // laser_on with no path.
                                CheckLaser();
                                MyApplication.laser_on=true;
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_you_like_laser,1);
                                app.GooglePlayGame.incrementaLogro(R.string.achievement_disco,1);
                                QuitaBooster(boost);
                                break;
                            case 12:
                                MyApplication.mana_motosierra=0;
                                MyApplication.vueltas_motosierra=0;
                                Pth_motosierra=haz_path(12,MyApplication.vueltas_motosierra,1.5f);
                                MyApplication.motosierra_on=true;
                                 // The chainsaw is always charged, even with no stick to cut. It
                                 // still turns on and plays its sound.
                                 if(app.palo_actual>0) {
                                    float partidex = app.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion)) / 2;
                                    float partidey = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion) / 5;
                                    x_palo_pasado=(int)partidex;
                                    y_palo_pasado=(int)partidey;
                                    int [] vel_pal_fuera=res.getIntArray(R.array.efecto_lanzar);
                                    vel_pal_fuera[0]*=factor_x;
                                    vel_pal_fuera[1]*=factor_y;
                                    vel_pal_fuera[2]*=factor_x;
                                    vel_pal_fuera[3]*=factor_y;
                                    vel_pal_fuera[4]*=factor_x;
                                    vel_pal_fuera[5]*=factor_y;
                                    if(partidex<scrw/2) vel_pal_fuera[2]=-vel_pal_fuera[2];
                                    efecto_palo_fuera=new Efecto(Efecto.TipoEfecto.GRAVEDAD,(int)partidex, (int)partidey,
                                            vel_pal_fuera[0],vel_pal_fuera[1],vel_pal_fuera[2],vel_pal_fuera[3], vel_pal_fuera[4],vel_pal_fuera[5],0);
                                    palo_pasado=app.palo_actual;
                                    app.palo_actual=0;
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_sticks_cutter,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_master_of_saw,1);
                                    app.GooglePlayGame.incrementaLogro(R.string.achievement_annihilator_of_sticks,1);
                                }
                                app.sp.play(app.sp_booster[boost], app.vol_audio, app.vol_audio, 0, 0, 1);
                                QuitaBooster(boost);
                                break;
                        }
                        // After a successful use the press is cleared. If a help tour is running
                        // (paso_ay>0), it moves to its next step.
                        booster_but_push=-100;
                        if (MyApplication.paso_ay>0) MyApplication.paso_ay++;
                    }else{
                        // The cost label is centred in the button: x is the button centre minus
                        // half the measured text width, and y is the vertical centre plus half the
                        // text size.
                        float centrex=(app.booster_Rect[booster_but_push][orientacion].right+
                                app.booster_Rect[booster_but_push][orientacion].left)/2;
                        x_boost_ene=(int)(centrex-paint_game.measureText(String.valueOf(app.energia_booster[app.botones_booster.get(booster_but_push)]))/2);
                        y_boost_ene=(int)((app.booster_Rect[booster_but_push][orientacion].bottom+
                                app.booster_Rect[booster_but_push][orientacion].top)/2+txsz/2);
                        app.sp.play(app.sp_nomana, app.vol_audio, app.vol_audio, 0, 0, 1);
                        // A booster that was pressed but could not be paid for is stored as
                        // -(index+1), so index 0 becomes -1 and index 3 becomes -4. The +1 keeps
                        // index 0 apart from the "nothing pressed" value -100 and from the ">=0"
                        // test above, so the next ACTION_UP neither fires nor re-charges it. Every
                        // value from -1 down to -99 therefore means "rejected for lack of energy".
                        booster_but_push=-(booster_but_push+1);
                        no_energia =true;
                    }

                }else{
                    booster_but_push=-100;
                }
            }else{
                booster_but_push=-100;
            }

        }
        if(action==MotionEvent.ACTION_DOWN){
            float X = (event.getX()-dx)/ app.GEngine.real_scale;
            float Y = (event.getY()-dy)/ app.GEngine.real_scale;
            if (app.jugando2){
                // A new booster press is accepted only when nothing is paused and no press is
                // pending (-100).
                if (MyApplication.pausando==0 && booster_but_push==-100){
                    if (MyApplication.seleccionando_pantalla==0 && app.pieza_actual.cayendo && !app.cayo) {
                        if (MyApplication.botones_booster.size() > 0) {
                            for (int i = 0; i < app.botones_booster.size(); i++) {
                                if (app.booster_Rect[i][orientacion].contains(X, Y)) {
                                    // A button only arms if its booster has uses left this game.
                                    // anchura_consumo previews the bar width after paying. It can
                                    // go negative when mana is short, and that shortage is caught
                                    // on release.
                                    if (app.boosters_gastados[app.botones_booster.get(i)] < app.veces_booster[app.botones_booster.get(i)]) {
                                        int hueco = app.mana_partida - app.energia_booster[app.botones_booster.get(i)];
                                        anchura_consumo = barra_ene_rect[2] * ((float) hueco / app.mana_inicial);
                                        booster_but_push = i;
                                        app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);

                                    }

                                }
                            }
                        }
                        // With the laser on, a board touch that is not on a booster button
                        // remembers the column as laser_ind. The move happens on ACTION_UP, and
                        // only if the release lands on the same column.
                        if(MyApplication.laser_on && booster_but_push==-100 && pantalla.contains(X,Y)){
                            int col=(int)((X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion]);
                            int fila=(int)((MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion]);
                            col=col>5?5:col;col=col<0?0:col;fila=fila<0?0:fila;
                            if(MyApplication.ind_bases[col]==fila ||
                                MyApplication.ind_bases[col]==fila-1){
                               laser_ind=col;
                            }
                        }
                    }else if(!app.taladro_on && !app.pintando && !app.pal_moviendo){
                        // While the drill, paint or lever a selection started is still moving,
                        // taps wait, as Back does.
                        switch(MyApplication.seleccionando_pantalla){
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                if (pantalla.contains(X,Y)){
                                    float columna=(X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol=(int)columna;
                                    int ifila=(int)fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila>11?11:ifila; ifila=ifila<0?0:ifila;
                                    int este_color=app.mapa[icol][ifila].pieza;
                                    // A shielded cell is treated as colour 7 and stored in
                                    // i_brillo, j_brillo. The hammer then fails on it and no
                                    // booster is spent. The piece is set falling again and the
                                    // selection ends.
                                    if (app.mapa[icol][ifila].escudo){
                                        i_brillo=icol;
                                        j_brillo=ifila;
                                        este_color=7;
                                    }
                                    if (este_color>0){
                                        if (este_color!=7){
                                            i_rompe=icol;
                                            j_rompe=ifila;
                                            MyApplication.transparencia_objetos=255;
                                            gameLoop.jugar();
                                            MyApplication.seleccionando_pantalla = 0;
                                            QuitaBooster(2);
                                        }else{
                                            app.sp.play(app.sp_no_rompe[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 0, 0,
                                                    (float)(RandGame.nextFloat()*0.2+0.9));
                                            app.pieza_actual.cayendo=true;
                                            MyApplication.transparencia_objetos=255;
                                            gameLoop.jugar();
                                            MyApplication.seleccionando_pantalla = 0;
                                        }
                                        RestaurarFondo();
                                    }
                                }
                                break;
                            case 3:
                                break;
                            case 4:
                                break;
                            case 5:
                                if (pantalla.contains(X,Y)){
                                    float columna = (X - MyApplication.x_pantalla[orientacion]) / MyApplication.wsep[orientacion];
                                    int icol = (int) columna;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol;
                                    app.col_taladro=icol;
                                    taladro[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig5_1);
                                    taladro[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig5_2);
                                    // The drill runs down column icol from the y of row 10 toward
                                    // just above row 0, then comes back (IRYVOLVER), in both
                                    // orientations.
                                    app.x_taladro[0]=app.mapa[icol][0].x_act[0];
                                    app.x_taladro[1]=app.mapa[icol][0].x_act[1];
                                    app.y_taladro[0]=app.mapa[icol][10].y_act[0];
                                    app.y_taladro[1]=app.mapa[icol][10].y_act[1];
                                    anim_taladro[0]=new Efecto(Efecto.TipoEfecto.IRYVOLVER,
                                            app.x_taladro[0],app.y_taladro[0],0,500,0,
                                            app.vel_taladro[0],0,app.mapa[0][0].y_act[0]+(int)app.hsep[0],0);
                                    anim_taladro[1]=new Efecto(Efecto.TipoEfecto.IRYVOLVER,
                                            app.x_taladro[1],app.y_taladro[1],0,500,0,
                                            app.vel_taladro[1],0,app.mapa[0][0].y_act[1]+(int)app.hsep[1],0);
                                    state_taladro=0 ;
                                    app.pos_taladro=0;
                                    RestaurarFondo();
                                    app.taladro_on=true;
                                    app.sp.play(app.sp_booster[5], app.vol_audio, app.vol_audio, 100, 0, 1);
                                    QuitaBooster(5);
                                }
                                break;
                            case 6:
                                if (pantalla.contains(X,Y)){
                                    float columna = (X - MyApplication.x_pantalla[orientacion]) / MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol = (int) columna;
                                    int ifila=(int) fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila>11?11:ifila; ifila=ifila<0?0:ifila;
                                    int frame=app.mapa[icol][ifila].frame_pieza;
                                    if (frame>0){
                                        // A cell goes on the qox queue only if contieneGrises
                                        // finds no grey block there. The booster is still spent
                                        // and the combine pass runs either way.
                                        if(!contieneGrises(icol,ifila)){
                                            MyApplication.qox_i.add(icol);
                                            MyApplication.qox_j.add(ifila);
                                        }
                                        app.pieza_actual.cayendo=false;
                                        app.sp.play(app.sp_booster[6], app.vol_audio, app.vol_audio,100, 0, 1);
                                        app.desv_level=0.02f;
                                        MyApplication.combinando=true;
                                        MyApplication.transparencia_objetos=255;
                                        gameLoop.jugar();
                                        app.seleccionando_pantalla = 0;
                                        QuitaBooster(6);
                                        RestaurarFondo();
                                    }
                                }
                                break;
                            case 7:
                                break;
                            case 8:
                                if (pantalla.contains(X,Y)){
                                    float columna=(X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol=(int)columna;
                                    int ifila=(int)fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila>11?11:ifila; ifila=ifila<0?0:ifila;
                                    int este_color=app.mapa[icol][ifila].pieza;
                                    int frame=app.mapa[icol][ifila].frame_pieza;
                                    // Paint works in two taps. The first stores a plain colour
                                    // (1..6, no animation frame), and the second paints a
                                    // different plain cell. Tapping the booster button between the
                                    // two drops the copied colour.
                                    if (app.color_copiado>0){
                                        if (este_color>0 && este_color!=app.color_copiado && este_color<7 && frame==0) { //0 está vacía, 7 es escudo
                                            app.i_pnt=icol;
                                            app.j_pnt=ifila;
                                            app.transparencia_objetos=255;
                                            app.pintando=true;
                                            app.GooglePlayGame.incrementaLogro(R.string.achievement_painter,1);
                                            app.GooglePlayGame.incrementaLogro(R.string.achievement_copypaster,1);
                                            QuitaBooster(8);
                                            RestaurarFondo();
                                        }
                                    }else{
                                        if (este_color>0 && este_color<7 && frame==0) {
                                            app.color_copiado = este_color;
                                            app.sp.play(app.sp_coge_color, app.vol_audio, app.vol_audio, 0, 0, 1);
                                        }
                                    }
                                }else{
                                    RectF rect_next=app.booster_Rect[app.donde_booster[8]][orientacion];
                                    if ( rect_next.contains(X,Y) && app.color_copiado>0) {
                                        app.sp.play(app.sp_recoge_color, app.vol_audio, app.vol_audio, 0, 0, 1);
                                        app.color_copiado=0;
                                    }

                                }
                                break;
                            case 9:
                                if (pantalla.contains(X,Y)){
                                    float columna=(X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol=(int)columna;
                                    int ifila=(int)fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila>11?11:ifila; ifila=ifila<0?0:ifila;
                                    int este_color=app.mapa[icol][ifila].pieza;
                                    int frame=app.mapa[icol][ifila].frame_pieza;

                                    if (este_color>0 && este_color<7 && frame==0) {
                                        app.pieza_actual.cayendo = false;
                                        MyApplication.comb_i.add(icol);
                                        MyApplication.comb_j.add(ifila);
                                        // Removing a cell directly still counts toward any
                                        // matching level goal. It also goes through
                                        // gettingBooster, and the explosion animation is created
                                        // only when explosions are pending and none exists yet.
                                        for (int k=0;k<app.objetivo_num.length;k++){
                                            if(este_color==app.objetivo_item[k]) app.cumplido_num[k]++;
                                        }
                                        app.GooglePlayGame.piezas(este_color,1,0);
                                        gettingBooster(icol,ifila);
                                        if (explotando>0 && Explosion==null)
                                            Explosion =new Animacion(app,"explosion",64);
                                        MyApplication.combinando=true;
                                        MyApplication.transparencia_objetos=255;
                                        gameLoop.jugar();
                                        app.seleccionando_pantalla = 0;
                                        QuitaBooster(9);
                                        RestaurarFondo();
                                    }
                                }
                                break;
                            case 10:
                                if (pantalla.contains(X,Y)){
                                    float columna=(X-MyApplication.x_pantalla[orientacion])/MyApplication.wsep[orientacion];
                                    float fila=(MyApplication.y_pantalla[orientacion]+MyApplication.h_pantalla[orientacion]-Y)/MyApplication.hsep[orientacion];
                                    int icol=(int)columna;
                                    int ifila=(int)fila;
                                    icol=icol>5?5:icol; icol=icol<0?0:icol; ifila=ifila>11?11:ifila; ifila=ifila<0?0:ifila;
                                    int este_color=app.mapa[icol][ifila].pieza;
                                    if (app.pal_elegido){
                                        // The second pick must be one of the four orthogonal
                                        // neighbours of the first and must not be empty.
                                        if ((icol==app.i_pal0-1 && ifila==app.j_pal0) ||
                                                (icol==app.i_pal0+1 && ifila==app.j_pal0)||
                                                (icol==app.i_pal0 && ifila==app.j_pal0-1)||
                                                (icol==app.i_pal0 && ifila==app.j_pal0+1)) {
                                            if (app.mapa[icol][ifila].pieza>0) {
                                                app.i_pal1 = icol;
                                                app.j_pal1 = ifila;
                                                app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
                                                app.pal_elegido=false;
                                                // Both pieces move by the same offset, in opposite
                                                // directions. Each step is the cell distance divided
                                                // by 0.67, so a swap of one cell 60 wide moves about
                                                // 89.6 per step. x grows to the right and the row
                                                // difference is inverted, because rows count upward.
                                                float d0_i=(icol-app.i_pal0)*app.wsep[0]/0.67f;
                                                float d1_i=(icol-app.i_pal0)*app.wsep[1]/0.67f;
                                                float d0_j=(app.j_pal0-ifila)*app.hsep[0]/0.67f;
                                                float d1_j=(app.j_pal0-ifila)*app.hsep[1]/0.67f;

                                                app.mapa[app.i_pal0][app.j_pal0].efecto[0]=new Efecto
                                                        (Efecto.TipoEfecto.MOVER,
                                                        app.mapa[app.i_pal0][app.j_pal0].x_act[0],
                                                        app.mapa[app.i_pal0][app.j_pal0].y_act[0],
                                                        0,0,d0_i,d0_j,
                                                        app.mapa[app.i_pal1][app.j_pal1].x_act[0],
                                                        app.mapa[app.i_pal1][app.j_pal1].y_act[0],
                                                        0);
                                                app.mapa[app.i_pal0][app.j_pal0].efecto[1]=new Efecto
                                                        (Efecto.TipoEfecto.MOVER,
                                                        app.mapa[app.i_pal0][app.j_pal0].x_act[1],
                                                        app.mapa[app.i_pal0][app.j_pal0].y_act[1],
                                                        0,0,d1_i,d1_j,
                                                        app.mapa[app.i_pal1][app.j_pal1].x_act[1],
                                                        app.mapa[app.i_pal1][app.j_pal1].y_act[1],
                                                        0);

                                                app.mapa[app.i_pal1][app.j_pal1].efecto[0]=new Efecto
                                                        (Efecto.TipoEfecto.MOVER,
                                                                app.mapa[app.i_pal1][app.j_pal1].x_act[0],
                                                                app.mapa[app.i_pal1][app.j_pal1].y_act[0],
                                                                0,0,-d0_i,-d0_j,
                                                                app.mapa[app.i_pal0][app.j_pal0].x_act[0],
                                                                app.mapa[app.i_pal0][app.j_pal0].y_act[0],
                                                                0);

                                                app.mapa[app.i_pal1][app.j_pal1].efecto[1]=new Efecto
                                                        (Efecto.TipoEfecto.MOVER,
                                                                app.mapa[app.i_pal1][app.j_pal1].x_act[1],
                                                                app.mapa[app.i_pal1][app.j_pal1].y_act[1],
                                                                0,0,-d1_i,-d1_j,
                                                                app.mapa[app.i_pal0][app.j_pal0].x_act[1],
                                                                app.mapa[app.i_pal0][app.j_pal0].y_act[1],
                                                                0);


                                                app.GooglePlayGame.incrementaLogro(R.string.achievement_move_piece,1);
                                                app.GooglePlayGame.incrementaLogro(R.string.achievement_move_the_world,1);
                                                app.pal_moviendo = true;
                                                app.transparencia_objetos = 255;
                                                QuitaBooster(10);
                                                RestaurarFondo();
                                            }
                                        }
                                    }else{
                                        if (este_color>0) {
                                            app.i_pal0=icol;
                                            app.j_pal0=ifila;
                                            int frame=app.mapa[icol][ifila].frame_pieza;
                                            pal_select=app.GEngine.Desvanece(app.pieza_g[este_color-1].GetFrame(frame,orientacion),0.3f);
                                            flechas =Bitmap.createBitmap(pal_select.getWidth(),pal_select.getHeight(),
                                                    Bitmap.Config.ARGB_8888);
                                            Canvas canvas_=new Canvas(flechas);
                                            Paint paint=new Paint();
                                            Bitmap flecha=app.GEngine.CargaBitmap(R.mipmap.flecha_roja);
                                            // Arrows are drawn only toward neighbours that hold a
                                            // piece. The bounds checks 0..5 and 0..11 keep the
                                            // grid access inside the 6x12 board.
                                            if(icol>0 && app.mapa[icol-1][ifila].pieza>0) canvas_.drawBitmap(flecha,
                                                    0,(pal_select.getHeight()-(flecha.getHeight()+app.hsep[orientacion])/2),paint);
                                            if(icol<5 && app.mapa[icol+1][ifila].pieza>0){
                                                canvas_.save();
                                                canvas_.rotate(-180,pal_select.getWidth()/2f,pal_select.getHeight()/2f);
                                                canvas_.drawBitmap(flecha,
                                                        0,(app.hsep[orientacion]-flecha.getHeight())/2,paint);
                                                canvas_.restore();
                                            }
                                            if(ifila>0 && app.mapa[icol][ifila-1].pieza>0){
                                                canvas_.save();
                                                canvas_.rotate(-90,pal_select.getWidth()/2f,pal_select.getHeight()/2f);
                                                canvas_.drawBitmap(flecha,
                                                        (pal_select.getWidth()-pal_select.getHeight())/2f,
                                                        (pal_select.getHeight()-flecha.getHeight())/2f,paint);

                                                canvas_.restore();
                                            }
                                            if(ifila<11 && app.mapa[icol][ifila+1].pieza>0){
                                                canvas_.save();
                                                canvas_.rotate(90, pal_select.getWidth()/2f,pal_select.getHeight()/2f);
                                                canvas_.drawBitmap(flecha,
                                                        (pal_select.getWidth()+pal_select.getHeight())/2f-app.hsep[orientacion],
                                                        (pal_select.getHeight()-flecha.getHeight())/2f-1,paint);
                                                canvas_.restore();
                                            }
                                            app.pal_elegido=true;
                                            app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                        }
                                    }
                                }else{
                                    RectF rect_next=app.booster_Rect[app.donde_booster[10]][orientacion];
                                    if ( rect_next.contains(X,Y) && app.pal_elegido) {
                                        app.sp.play(app.sp_cancela_pantalla, app.vol_audio, app.vol_audio, 0, 0, 1);
                                        app.pal_elegido=false;
                                    }
                               }
                                break;
                            case 11:
                                break;
                            case 12:
                                break;
                        }

                    }
                }else{
                    // pausando picks the open window. Window 1 is the pause menu with cancel, quit
                    // and the audio and music toggles. Windows 2 and 3 offer only the leave
                    // button. Each press only arms a flag, and the action runs on ACTION_UP.
                    switch (app.pausando){
                        case 1:
                            if (X > x_botonx && X < (x_botonx + app.boton_cancelar.getWidth(orientacion)) && Y > y_botonx &&
                                    Y < (y_botonx + app.boton_cancelar.getHeight(orientacion))) {
                                app.boton_cancelar.setFrame(1);
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                cerrando_w=true;
                                return true;
                            }
                            if (X > x_boton_si && X < (x_boton_si + app.boton_jugarm.getWidth(orientacion)) && Y > y_boton_si &&
                                    Y < (y_boton_si + app.boton_jugarm.getHeight(orientacion))) {
                                app.boton_si.setFrame(1);
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.changing_activity=true;
                                saliendo=true;
                                return true;
                            }
                            if(X>x_audio && X<x_audio+app.boton_audio.get(0).getWidth() &&
                                    Y>y_audio && Y<y_audio+app.boton_audio.get(0).getHeight()){

                                // audio_opt and music_opt are raised on press, so on release a
                                // value of 1 means the option was 0 (on) and is turned off (2).
                                // Any other value turns it back on (0).
                                app.audio_opt++;
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                switch_audio=true;
                                return true;
                            }
                            if(X>x_music && X<x_music+app.boton_music.get(0).getWidth() &&
                                    Y>y_music && Y<y_music+app.boton_music.get(0).getHeight()){

                                app.music_opt++;
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                switch_music=true;
                                return true;
                            }
                            break;
                        case 2:
                            if (X > x_boton_si && X < (x_boton_si + app.boton_jugarm.getWidth(orientacion)) && Y > y_boton_si &&
                                    Y < (y_boton_si + app.boton_jugarm.getHeight(orientacion))) {
                                app.boton_vv.setFrame(1);
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.changing_activity=true;
                                saliendo=true;
                                return true;
                            }
                            break;
                        case 3:
                            if (X > x_boton_si && X < (x_boton_si + app.boton_jugarm.getWidth(orientacion)) && Y > y_boton_si &&
                                    Y < (y_boton_si + app.boton_jugarm.getHeight(orientacion))) {
                                app.boton_vv.setFrame(1);
                                app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                                app.changing_activity=true;
                                saliendo=true;
                                return true;
                            }
                            break;
                    }
                }
            }else{
                // When the game is not running, pausando 0 shows the goals window, closed with the
                // cancel button. pausando 4 shows help, closed with boton_vv.
                if(app.pausando==0)
                {
                    if (X > x_botonx && X < (x_botonx + app.boton_cancelar.getWidth(orientacion)) && Y > y_botonx &&
                            Y < (y_botonx + app.boton_cancelar.getHeight(orientacion))) {
                        app.boton_cancelar.setFrame(1);
                        app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                        cerrando_w=true;
                        return true;
                    }

                }
                if(app.pausando==4)
                {
                    if (X > x_boton_si && X < (x_boton_si + app.boton_vv.getWidth(orientacion)) && Y > y_boton_si &&
                            Y < (y_boton_si + app.boton_vv.getHeight(orientacion))) {
                        app.boton_vv.setFrame(1);
                        app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
                        cerrando_ay=true;
                        return true;
                    }

                }
            }
        }
        // Every event that gets here, including unmatched downs, also goes to the gesture detector
        // for scroll handling.
        gDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void limpiaCombinations() {
        MyApplication.comb_i.clear();
        MyApplication.comb_j.clear();
        MyApplication.comb_b.clear();
        MyApplication.comb_x.clear();
        MyApplication.comb_y.clear();
        MyApplication.comb_ef.clear();
        MyApplication.lista_comb.clear();
        MyApplication.qox_i.clear();
        MyApplication.qox_j.clear();
    }

    private void gettingBooster(int i, int i1) {
        // Every call appends exactly one entry to each of comb_b, comb_x, comb_y and comb_ef, so
        // the lists stay parallel.
        MyApplication.comb_b.add(Integer.valueOf(MyApplication.mapa[i][i1].booster));
        MyApplication.comb_x.add(Integer.valueOf(MyApplication.mapa[i][i1].x_act[orientacion]));
        int yActual = MyApplication.mapa[i][i1].y_act[orientacion];
        MyApplication.comb_y.add(Integer.valueOf(yActual + (int) MyApplication.y_booster[orientacion]));

        if (MyApplication.mapa[i][i1].booster != 0) {
            Efecto.TipoEfecto efecto;
            float destinoX;
            float destinoY;
            float radio;
            float angulo;
            float espera;

            if (MyApplication.mapa[i][i1].booster > 0) {
                // the piece flies to its booster button (or a new one, if there is room)
                efecto = Efecto.TipoEfecto.MOVER;
                // donde_booster is indexed by booster - 1. A value above -1 is the button already
                // holding this booster type, so the piece flies there.
                if (MyApplication.donde_booster[MyApplication.mapa[i][i1].booster - 1] > -1) {
                    int boton = MyApplication.donde_booster[MyApplication.mapa[i][i1].booster - 1];
                    float left = MyApplication.booster_Rect[boton][orientacion].left;
                    // Centres the booster image inside its button. For example, with w_bot 100 and
                    // w_boost 60 the image starts 20 px right of the button's left edge.
                    destinoX = left + (MyApplication.w_bot[orientacion] - MyApplication.w_boost[orientacion]) / 2.0F;
                    float top = MyApplication.booster_Rect[boton][orientacion].top;
                    destinoY = top + (MyApplication.h_bot[orientacion] - MyApplication.h_boost[orientacion]) / 2.0F;
                } else if (MyApplication.botones_booster.size() < 8) {
                    // Up to 8 buttons; the current count is the index of the next free slot.
                    int boton = MyApplication.botones_booster.size();
                    float left = MyApplication.booster_Rect[boton][orientacion].left;
                    destinoX = left + (MyApplication.w_bot[orientacion] - MyApplication.w_boost[orientacion]) / 2.0F;
                    float top = MyApplication.booster_Rect[boton][orientacion].top;
                    destinoY = top + (MyApplication.h_bot[orientacion] - MyApplication.h_boost[orientacion]) / 2.0F;
                } else {
                    // no free button: the piece just rises above its own position
                    destinoX = MyApplication.comb_x.get(MyApplication.comb_x.size() - 1).intValue();
                    destinoY = MyApplication.comb_y.get(MyApplication.comb_y.size() - 1).intValue()
                            - this.app.boosterfig.getHeight(orientacion) * 3;
                }
                radio = 0.0F;
                angulo = 0.0F;
                espera = 0.0F;
            } else if (MyApplication.mapa[i][i1].booster == -2) {
                efecto = Efecto.TipoEfecto.SPIRAL;
                radio = scrw / 20.0F;
                addTodoGrises();
                destinoX = 0.0F;
                destinoY = 0.0F;
                // One full turn, about 2π radians.
                angulo = 6.283184F;
                espera = 0.0F;
            } else if (MyApplication.mapa[i][i1].booster == -5) {
                efecto = Efecto.TipoEfecto.ESPERAR;
                // comb_x already holds this piece, so explotando is its position plus one and is
                // always above 0 here. That makes CheckCombinations create the explosion
                // animation.
                explotando = MyApplication.comb_x.size();
                i_exp.add(Integer.valueOf(i));
                j_exp.add(Integer.valueOf(i1));
                destinoX = 0.0F;
                destinoY = 0.0F;
                radio = 0.0F;
                angulo = 0.0F;
                // Held still for 200 units before anything else happens to it.
                espera = 200.0F;
            } else {
                // special pieces fly to the centre of their holder
                efecto = Efecto.TipoEfecto.MOVER;
                // Maps negative booster codes to holder slots: -1 gives 0, -3 gives 2, -4 gives 3.
                int especial = -(MyApplication.mapa[i][i1].booster + 1);
                float sumaX = MyApplication.especial_Rect[especial][orientacion].left
                        + MyApplication.especial_Rect[especial][orientacion].right;
                // Centre of the holder minus half the image. For example, left 10, right 110 and
                // w_boost 40 give (120 - 40) / 2 = 40.
                destinoX = (sumaX - MyApplication.w_boost[orientacion]) / 2.0F;
                float sumaY = MyApplication.especial_Rect[especial][orientacion].top
                        + MyApplication.especial_Rect[especial][orientacion].bottom;
                destinoY = (sumaY - MyApplication.h_boost[orientacion]) / 2.0F;
                radio = 0.0F;
                angulo = 0.0F;
                espera = 0.0F;
            }

            // The offset is measured from the entry appended at the top of this method, so the
            // appends must stay first.
            float dx = destinoX - MyApplication.comb_x.get(MyApplication.comb_x.size() - 1).intValue();
            float dy = destinoY - MyApplication.comb_y.get(MyApplication.comb_y.size() - 1).intValue();
            int xInicial = MyApplication.comb_x.get(MyApplication.comb_x.size() - 1).intValue();
            int yInicial = MyApplication.comb_y.get(MyApplication.comb_y.size() - 1).intValue();
            MyApplication.comb_ef.add(new Efecto(efecto, xInicial, yInicial, radio, angulo, dx, dy,
                    (int) destinoX, (int) destinoY, espera));
        } else {
            // A null keeps comb_ef index-aligned with comb_b, comb_x and comb_y for pieces without
            // a booster.
            MyApplication.comb_ef.add(null);
        }
    }

    /**
     * Linear scan over the parallel comb_i and comb_j lists. It matches only when both coordinates
     * sit at the same index.
     */
    private boolean contiene(int i, int i1) {
        if (MyApplication.comb_i.isEmpty()) {
            return false;
        }
        boolean encontrado = false;
        for (int k = 0; k < MyApplication.comb_i.size(); k++) {
            if (MyApplication.comb_i.get(k).intValue() == i && MyApplication.comb_j.get(k).intValue() == i1) {
                encontrado = true;
                break;
            }
        }
        return encontrado;
    }

    /**
     * Same pairwise scan over qox_i and qox_j. It keeps a grey cell from being queued twice.
     */
    private boolean contieneGrises(int i, int i1) {
        if (MyApplication.qox_i.isEmpty()) {
            return false;
        }
        boolean encontrado = false;
        for (int k = 0; k < MyApplication.qox_i.size(); k++) {
            if (MyApplication.qox_i.get(k).intValue() == i && MyApplication.qox_j.get(k).intValue() == i1) {
                encontrado = true;
                break;
            }
        }
        return encontrado;
    }

    /**
     * Queues every grey piece on the board; used by the spiral booster. The first index of mapa is
     * the column (0..5) and the second is the row.
     */
    private void addTodoGrises() {
        for (int i = 0; i < 11; i++) {
            for (int i1 = 0; i1 < 6; i1++) {
                // Cells already queued are skipped, so repeated calls add no duplicates.
                if (MyApplication.mapa[i1][i].frame_pieza > 0 && !contieneGrises(i1, i)) {
                    MyApplication.qox_i.add(Integer.valueOf(i1));
                    MyApplication.qox_j.add(Integer.valueOf(i));
                }
            }
        }
    }

    // marks the grey neighbours of a combined cell for removal
    private void CheckQuitaGrises(int i, int i1) {
        // Each neighbour is bounds-checked before indexing mapa.
        if (i > 0) {
            int vecino = i - 1;
            if (MyApplication.mapa[vecino][i1].frame_pieza > 0 && !contieneGrises(vecino, i1)) {
                MyApplication.qox_i.add(Integer.valueOf(vecino));
                MyApplication.qox_j.add(Integer.valueOf(i1));
            }
        }
        if (i < 5) {
            int vecino = i + 1;
            if (MyApplication.mapa[vecino][i1].frame_pieza > 0 && !contieneGrises(vecino, i1)) {
                MyApplication.qox_i.add(Integer.valueOf(vecino));
                MyApplication.qox_j.add(Integer.valueOf(i1));
            }
        }
        if (i1 > 0) {
            int vecino = i1 - 1;
            if (MyApplication.mapa[i][vecino].frame_pieza > 0 && !contieneGrises(i, vecino)) {
                MyApplication.qox_i.add(Integer.valueOf(i));
                MyApplication.qox_j.add(Integer.valueOf(vecino));
            }
        }
        if (i1 < 10) {
            int vecino = i1 + 1;
            if (MyApplication.mapa[i][vecino].frame_pieza > 0 && !contieneGrises(i, vecino)) {
                MyApplication.qox_i.add(Integer.valueOf(i));
                MyApplication.qox_j.add(Integer.valueOf(vecino));
            }
        }
    }

	/**
	 * Looks for a run of at least three matching pieces starting at (i0, j0) (column, row): first
	 * along the row toward column 5, then down the column toward row 0. Each new cell of a run goes
	 * to the comb_* lists through gettingBooster, and each run to app.lista_comb.
	 */
	private void Combinations(int i0, int j0)
	{
		boolean escudo, anadida;
		int contador, combinacion, num_boosters;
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
						gettingBooster(y1, j0);
						anadida = true;
					}
					else
						escudo = true;
				}
				// The run is recorded only if at least one new cell was added. The column pass
				// below uses txt_score/3 and direction 1 instead of /2 and 0.
				if (anadida)
					app.lista_comb.add(new Info_Comb(contador, combinacion, escudo, x0-(int)(txt_score/2.0f), y0, 0, num_boosters));
			}
		}
		// Resets the kind and booster count before the column pass, so the two directions are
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
						gettingBooster(i0, x1);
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

    private boolean CheckCombinations() {
        // Fresh lists replace the old ones, so anything still holding the previous lists keeps the
        // old results.
        MyApplication.comb_i = new LinkedList<>();
        MyApplication.comb_j = new LinkedList<>();
        MyApplication.comb_b = new LinkedList<>();
        MyApplication.comb_x = new LinkedList<>();
        MyApplication.comb_y = new LinkedList<>();
        MyApplication.comb_ef = new LinkedList<>();
        MyApplication.qox_i = new LinkedList<>();
        MyApplication.qox_j = new LinkedList<>();
        // explotando is not reset here, so an earlier value can still trigger the explosion setup
        // below.
        i_exp = new LinkedList<>();
        j_exp = new LinkedList<>();
        MyApplication.lista_comb = new LinkedList<>();

        // from the bottom row upwards: normal pieces that are not grey, and pieces of type 8
        for (int i = 10; i >= 0; i--) {
            for (int i1 = 0; i1 < 6; i1++) {
                int pieza = MyApplication.mapa[i1][i].pieza;
                if ((pieza > 0 && pieza < 7 && MyApplication.mapa[i1][i].frame_pieza == 0) || pieza == 8) {
                    Combinations(i1, i);
                }
            }
        }

        // Grey neighbours are gathered only after every combination is known, so each combined
        // cell is checked once the lists are complete.
        if (!MyApplication.lista_comb.isEmpty()) {
            for (int k = 0; k < MyApplication.comb_i.size(); k++) {
                CheckQuitaGrises(MyApplication.comb_i.get(k).intValue(), MyApplication.comb_j.get(k).intValue());
            }
        }

        // The animation is built lazily, once, the first time a type -5 piece is collected.
        if (explotando > 0 && Explosion == null) {
            Explosion = new Animacion(this.app, "explosion", 64.0F);
        }
        // True when at least one combination was found.
        return !MyApplication.lista_comb.isEmpty();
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

	// Manda un indice a la lista de las frecuencias aleatorias de los Boosters
	private int Aleatorio_boost()
	{
		// The index is drawn in 0..999, so app.dist_boost must hold at least 1000 entries; how
		// often a value repeats in that table sets its chance of being picked.
		int indice_boost = RandGame.nextInt(1000);
		return app.dist_boost[indice_boost];
	}

	// Determina si hay probabilidad de escudo
	private boolean Aleatorio_escudo()
	{
		if((RandGame.nextInt(100)) < app.prob_escudo)
			return true;
		else
			return false;
	}

	private void Aleatorio_brillo()
	{
		// Genero el COMBO de "brillo"
		i_brillo = RandGame.nextInt(6);
		j_brillo = RandGame.nextInt(10);
	}

	// Si genera un numero del 0 al 9 y es menor que el parametro prob_puntos
	// entonces genera un -6 (punto) en lugar de -7 (traslum)
	private int Aleatorio_puntos() {
		// With prob_puntos = 3, the values 0, 1 and 2 out of 0..9 give -6, which is a 30% chance;
		// 0 never gives -6 and 10 or more always does.
		if (RandGame.nextInt(10) < prob_puntos)
			return -6;
		else
			return -7;
	}


	// Mapea una coordenada de la pantalla (x,y) a la matriz de piezas
	private int MapaX(int x, int indice_tam)
	{
		float x_map = x - app.x_pantalla[indice_tam];

		x_map = x_map/app.wsep[indice_tam];

		// Adding 10% of the quotient before truncating lets a touch slightly below a row or column
		// boundary still land in the next cell; for example, 2.95 becomes 3.245, which maps to 3.
		return (int) (float) (x_map + 0.1*x_map);
	}

	private int MapaY(int y, int indice_tam)
	{
		// Y is measured upward from the bottom of the board, less one piece height, so row 0 is
		// the bottom row.
		float y_map = app.y_pantalla[indice_tam] + app.h_pantalla[indice_tam] - app.pieza_g[0].getHeight(indice_tam) - y;

		y_map = y_map/app.hsep[indice_tam];

		return (int) (float) (y_map + 0.1*y_map);
	}


	// Determina la matriz que describe el mapa. Escribe las "bases" de la matriz
	private void CheckMap()
	{
		int j;
		boolean libre;

		for (int i = 0; i < 6; i++)
		{
			app.pos_bases[i][0] = app.p_b[0] - (app.pieza_g[0].getHeight(0) + (app.palo[0].getHeight(0) * 4) / 5);
			app.pos_bases[i][1] = app.p_b[1] - (app.pieza_g[0].getHeight(1) + (app.palo[0].getHeight(1) * 4) / 5);

			j = 0;
			libre = true;
			do
			{
				if (app.mapa[i][j].pieza < 1) {
					if (libre) {
						// ind_bases is set only at the first empty cell, so it ends as one less
						// than that cell's row: -1 when row 0 is empty, and it keeps its old value
						// when all 11 rows are full.
						app.ind_bases[i] = j - 1;
						libre = false;
					}
				} else {
					app.pos_bases[i][0] = app.pos_bases[i][0] - app.hsep[0];
					app.pos_bases[i][1] = app.pos_bases[i][1] - app.hsep[1];
				}
				j++;

			} while (j < 11);
		}
	}


	private void CheckLaser()
	{
		boolean libre;
		int j;
		for (int i = 0; i < 6; i++)
		{
			// Indice de la pieza mas alta de la columna, -1 si esta vacia
			app.ind_bases[i] = -1;

			j = 10;
			libre = true;

			do
			{
				if (app.mapa[i][j].pieza > 0)
				{
					if(libre)
					{
						app.ind_bases[i] = j;
						libre = false;
					}
				}
				j--;

			}while(j >= 0);
		}
	}

	// Checa los gravedades, si haz acomoda en la nueva posicion
	// Devuelve true cuando hay gravedades
	private boolean CheckGraves()
	{
		int j;
		int huecos;

		app.piezas_graves = new LinkedList<Coordenada>();

		for (int i = 0; i < 6; i++)
		{
			app.pos_bases[i][0] = app.y_pantalla[0] + app.h_pantalla[0] - app.pieza_g[0].getHeight(0);
			app.pos_bases[i][1] = app.y_pantalla[1] + app.h_pantalla[1] - app.pieza_g[0].getHeight(1);

			j = 0;
			huecos = 0;
			do
			{
				if (app.mapa[i][j].pieza > 0)
				{
					if(huecos > 0) //Hay hueco debajo
					{
						app.mapa[i][j].efecto[0] = new Efecto(Efecto.TipoEfecto.GRAVEDAD, app.mapa[i][j].x_act[0], app.mapa[i][j].y_act[0], 0, app.gravedad[0], 0, 0, 1920, (int) app.pos_bases[i][0] + 1, 0);
						app.mapa[i][j].efecto[1] = new Efecto(Efecto.TipoEfecto.GRAVEDAD, app.mapa[i][j].x_act[1], app.mapa[i][j].y_act[1], 0, app.gravedad[1], 0, 0, 1920, (int) app.pos_bases[i][1] + 1, 0);

						// Numero de huecos que hay debajo de la pieza
						app.mapa[i][j].next_j = huecos;
						app.piezas_graves.add(app.mapa[i][j]);
						app.piezas_graves.get(app.piezas_graves.size()-1).cayendo = true;
					}

					// Simepre ajustando el espacio entre piezas, IMPORTANTE
					app.pos_bases[i][0] = app.pos_bases[i][0] - app.hsep[0];
					app.pos_bases[i][1] = app.pos_bases[i][1] - app.hsep[1];

				}
				else
				{
					huecos++;
				}
				j++;
			}while (j < 12);
		}
		// Every piece that has at least one gap below it gets a GRAVEDAD effect and goes into
		// piezas_graves with next_j set to the number of gaps, so a piece with two empty cells
		// under it falls two rows.
		return app.piezas_graves.isEmpty() == false;
	}

	private void GeneraAscensor()
	{
		int pieza=0, frame=0, ultima=0, penultima=0;

		for(int i=0; i<6; i++)
		{
			// Si no esta ocupado
			if(app.donde_ascensor[i]> 0)
			{
				if((RandGame.nextInt(10) + 1) >= app.cero_ascensor)
				{
					if((RandGame.nextInt(10) + 1) < app.gris_ascensor) {
						// Hoyo Negro
						pieza = 7;
						frame = 0;
					}
					else {
						// Si hay normales...
						if (app.normal_ascensor) {
							// Pieza random
							pieza = Aleatorio_pieza();

							for (int r = 0; r < 100; r++) {
								// This redraws up to 100 times so the new piece does not match the
								// piece below it in the lift, and so the same piece does not come
								// three times in a row in this refill; after 100 tries the last
								// draw is kept as it is.
								if ( (pieza == app.p_ascensor[i][1].pieza) || ( (pieza == ultima) && (pieza == penultima) ) )
									pieza = Aleatorio_pieza();
								else
									break;
							}

							// Frames de piezas random
							if (pieza < 7)
								frame = Math.round(RandGame.nextFloat() * (app.max_ascensor - app.min_ascensor) + app.min_ascensor) * 2;
							else
								frame = 0;

							penultima = ultima;
							ultima = pieza;
						} else {
							pieza = 0;
							frame = 0;
						}
					}


				}
				else {
					pieza = 0;
					frame = 0;
				}

				// Si es una pieza, no es negra, no es gris y
				// hay probabildad de generar escudo (bono x escudo por megustas)
				if(	pieza < 7 && pieza > 0 && frame == 0)
					app.p_ascensor[i][0].escudo = Aleatorio_escudo();
				else
					app.p_ascensor[i][0].escudo = false;

				// Si todo anda bien la coloco como oficial
				app.p_ascensor[i][0].pieza = pieza;
				app.p_ascensor[i][0].frame_pieza = frame;

			}
			else
			{
				app.p_ascensor[i][0].pieza = 0;
				app.p_ascensor[i][0].frame_pieza = 0;
				app.p_ascensor[i][0].escudo = false;
			}
		}
	}


	private boolean CheckAscensor()
	{
		// Revisa si el ascensor tiene piezas listas
		boolean piezas_listas;

		if(app.piezas_ascensor >= app.periodo_ascensor)
		{
			piezas_listas = true;
		}
		else
		{
			piezas_listas = false;
		}

		// Barra "Subiendo"
		int altura = (int) (rect_barra_ascensor.top + ((rect_barra_ascensor.bottom - rect_barra_ascensor.top) * (1 - ((float) app.piezas_ascensor / (float) app.periodo_ascensor))));
		rect_barra_subiendo = new Rect(rect_barra_ascensor.left, altura, rect_barra_ascensor.right, rect_barra_ascensor.bottom);

		if(piezas_listas)
		{
			for(int i=0; i<11; i++)
			{
				for(int h=0; h<6; h++)
				{
					// Si no hay espacio no se mueve
					if( (app.mapa[h][i].pieza > 0) && (app.p_ascensor[h][0].pieza > 0) )
					{
						//-------------- Mover la pieza h-esima de la i-esima columna
						app.mapa[h][i].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[h][i].x_act[0], app.mapa[h][i].y_act[0], 0, app.gravedad[0] / 10, 0, -app.vel_lat[0] / 15, 30 * 640, app.mapa[h][i + 1].y_act[0], 0);
						app.mapa[h][i].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[h][i].x_act[1], app.mapa[h][i].y_act[1], 0, app.gravedad[1] / 10, 0, -app.vel_lat[1] / 15, 30 * 640, app.mapa[h][i + 1].y_act[1], 0);
					}

					if(i == 0)
					{
						if( (app.p_ascensor[h][0].pieza > 0))
						{
							//-------------- Mover la pieza h-esima de la fila superior
							app.p_ascensor[h][0].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[h][0].x_act[0], app.p_ascensor[h][0].y_act[0], 0, app.gravedad[0] / 10, 0, -app.vel_lat[0] / 15, 30 * 640, app.p_ascensor[h][1].y_act[0], 0);
							app.p_ascensor[h][0].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[h][0].x_act[1], app.p_ascensor[h][0].y_act[1], 0, app.gravedad[1] / 10, 0, -app.vel_lat[1] / 15, 30 * 640, app.p_ascensor[h][1].y_act[1], 0);

							//-------------- Meter la pieza h-esima de la fila superior en la direccion f(app.vel_lat)
							// A la columna de la tabla mas cercana que cae
							app.p_ascensor[h][1].efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[h][1].x_act[0], app.p_ascensor[h][1].y_act[0], 0, app.gravedad[0] / 10, 0, -app.vel_lat[0] / 15, 30 * 640, app.mapa[h][i].y_act[0], 0);
							app.p_ascensor[h][1].efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER, app.p_ascensor[h][1].x_act[1], app.p_ascensor[h][1].y_act[1], 0, app.gravedad[1] / 10, 0, -app.vel_lat[1] / 15, 30 * 640, app.mapa[h][i].y_act[1], 0);
						}
					}
				}
			}
		}
		return piezas_listas;
	}

	private void CheckLluvia()
	{
		// Barra "lloviendo"
		int altura = (int) (rect_barra_lluvia.top + ((rect_barra_lluvia.bottom - rect_barra_lluvia.top) * (1 - ((float) app.piezas_lluvia / (float) app.periodo_lluvia))));
		rect_barra_lloviendo = new Rect(rect_barra_lluvia.left, altura, rect_barra_lluvia.right, rect_barra_lluvia.bottom);

		//****	LLUVIA
		int pieza=0, frame=0;
		if(app.piezas_lluvia >= app.periodo_lluvia)
		{
			// Si no tengo CASCO_HEROE, agrego piezas
			if(!app.casco_on)
			{
				for(int i=0; i<6; i++)
				{
					// Si no esta ocupado
					if( app.donde_lluvia[i] > 0 )
					{
						if((RandGame.nextInt(10) + 1) >= app.cero_lluvia)
						{
							// Hoyo Negro
							if ((RandGame.nextInt(10) + 1) < app.gris_lluvia) {
								pieza = 7;
								frame = 0;
							} else {
								// Normales
								if (app.normal_lluvia) {
									// Pieza random
									pieza = Aleatorio_pieza();

									if (pieza < 7) {
										//****	Imagen/Semilla de pieza
										frame = Math.round(RandGame.nextFloat() * (app.max_lluvia - app.min_lluvia) + app.min_lluvia) * 2;
									} else
										frame = 0;
								} else {
									pieza = 0;
									frame = 0;
								}
							}
						}
						else {
							pieza = 0;
							frame = 0;
						}

						// Si es una pieza, no es negra, no es gris y
						// hay probabildad de generar escudo (bono x escudo por megustas)
						if(	pieza < 7 && pieza > 0 && frame == 0)
							app.mapa[i][11].escudo = Aleatorio_escudo();
						else
							app.mapa[i][11].escudo = false;

						// Si todo anda bien la coloco como oficial
						app.mapa[i][11].pieza = pieza;
						app.mapa[i][11].frame_pieza = frame;

					}
				}
			}
			else
			{
				// A helmet uses up one full rain cycle instead of dropping pieces; the counter is
				// still reset and the sound still plays.
				app.casco_on = false;
				app.boosters_gastados[7] = 0;
			}
			app.sp.play(app.sp_lluvia, 2*app.vol_audio, 2*app.vol_audio, 0, 0, 1.0f);
			// The counter resets only after a full cycle, so rain comes once every periodo_lluvia
			// pieces.
			app.piezas_lluvia = 0;
		}
	}

    private void MetePiezasRotasExplosion(){
        //----------------------------------------------------
        //  Rompe las piezas que rodean a cada explosión
        //----------------------------------------------------

        int i, j, i_t, j_t, n, m;

        for(n=0;n<i_exp.size() ;n++){
            for(m=-1;m<=1;m++){
                for(i=-1;i<=1;i++){
                    // The loop runs over the 3 by 3 block centred on each explosion, including the
                    // explosion's own cell.
                    i_t = i_exp.get(n)+i;
                    j_t = j_exp.get(n)+m;
                    // Only cells inside the 6 by 12 board are touched, so explosions on an edge or
                    // corner skip the neighbours that would fall off it.
                    if ((i_t>-1)&&(j_t>-1)&&(i_t<6)&&(j_t<12)){
                        // Empty cells are skipped, and so are cells that contiene reports, so a
                        // piece shared by two overlapping explosions is broken only once.
                        if ((app.mapa[i_t][j_t].pieza>0)&&(!contiene(i_t,j_t))){

                            // Piece type and frame are read before the cell is cleared, because
                            // the broken-piece sprite and its code need them.
                            int pieza=app.mapa[i_t][j_t].pieza;
                            int frame_pieza=app.mapa[i_t][j_t].frame_pieza;
                            app.mapa[i_t][j_t].escudo=false;
                            app.mapa[i_t][j_t].pieza=0;
                            app.mapa[i_t][j_t].frame_pieza=0;

                            // The last argument packs type and frame as pieza+frame_pieza*5; type
                            // 3 on frame 2 gives 13. The same packing is used for the teleported
                            // piece below.
                            app.listaPiezasRotas.add(new PiezaRota(
                                    app.mapa[i_t][j_t].x_act[orientacion],app.mapa[i_t][j_t].y_act[orientacion],
                                    app.pieza_g[pieza-1].GetFrame(frame_pieza,orientacion),pieza+frame_pieza*5));

                            // Aumento contador de piezas rotas
                            app.GooglePlayGame.incrementaLogro(R.string.achievement_smashing_pieces,1);
                            // Every broken piece adds one step to all three achievements at once.
                            app.GooglePlayGame.incrementaLogro(R.string.achievement_destroyer_of_pieces,1);
                            app.GooglePlayGame.incrementaLogro(R.string.achievement_annihilator_of_pieces,1);


                            // Sonido de la roturas de la pieza
                            app.sp.play(app.sp_rompe[RandGame.nextInt(2)], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, (float) (0.9 + RandGame.nextFloat()*0.2));
                        }
                    }
                }
            }
        }
    }

    private void ActivaMagnets(){
        //----------------------------------------------------
        //  Función para activar los imanes
        //----------------------------------------------------

        int n,m,fila_ori,fila_dst,i_ori,i_dst;

        for (n=0;n<imanes.size();n++) {

            // Obtenemos las coordenadas del origen y del destino
            fila_ori = imanes.get(n).origen;
            fila_dst = imanes.get(n).destino;

            // With sentido 0 the whole origin row slides right by one cell width and the piece in
            // cell 5 leaves the board; otherwise it slides left and cell 0 leaves.
            if (imanes.get(n).sentido==0){

                // Movemos el origen a la derecha
                for (m=0;m<6;m++){
                    // Both orientations get their own effect so the animation is right whichever
                    // one is shown; speed is a tenth of the lateral speed.
                    app.mapa[m][fila_ori].efecto[0]=new Efecto(TipoEfecto.MOVER, app.mapa[m][fila_ori].x_act[0], app.mapa[m][fila_ori].y_act[0],
                            0, 0, MyApplication.vel_lat[0] / 10, 0, (int) (app.mapa[m][fila_ori].x_act[0]+MyApplication.wsep[0]),0,0);
                    app.mapa[m][fila_ori].efecto[1]=new Efecto(TipoEfecto.MOVER, app.mapa[m][fila_ori].x_act[1], app.mapa[m][fila_ori].y_act[1],
                            0, 0, MyApplication.vel_lat[1] / 10, 0, (int) (app.mapa[m][fila_ori].x_act[1]+MyApplication.wsep[1]),0,0);
                }

                // La pieza que sale por la derecha es la que se teleporta
                i_ori = 5;
            }
            else{
                // Movemos el origen a la izquierda
                for (m=0;m<6;m++){
                    app.mapa[m][fila_ori].efecto[0]=new Efecto(TipoEfecto.MOVER, app.mapa[m][fila_ori].x_act[0], app.mapa[m][fila_ori].y_act[0],
                            0, 0, -MyApplication.vel_lat[0] / 10, 0, (int) (app.mapa[m][fila_ori].x_act[0]-MyApplication.wsep[0]),0,0);
                    app.mapa[m][fila_ori].efecto[1]=new Efecto(TipoEfecto.MOVER, app.mapa[m][fila_ori].x_act[1], app.mapa[m][fila_ori].y_act[1],
                            0, 0, -MyApplication.vel_lat[1] / 10, 0, (int) (app.mapa[m][fila_ori].x_act[1]-MyApplication.wsep[1]),0,0);
                }

                // La pieza que sale por la izquierda es la que se teleporta
                i_ori = 0;
            }

            float signo;	// Signo por el que se multiplica la velocidad lateral
            // With sent_dst 0 the piece enters the destination from the left at cell 0 moving
            // right; otherwise it enters at cell 5 moving left.
            if (imanes.get(n).sent_dst==0){	// La pieza entra al destino por la izquierda
                signo=1;
                i_dst=0;
            }
            else{
                signo=-1;
                i_dst=5;
            }

            Magnet dst=imanes.get(n);
            // The teleported piece starts one cell width outside the destination edge, so with
            // signo 1 and wsep 40 it starts at x_act-40 and moves to x_act.
            dst.teleportada=new Coordenada(
                    app.mapa[i_ori][fila_ori].pieza + (app.mapa[i_ori][fila_ori].frame_pieza * 5),
                    app.mapa[i_ori][fila_ori].booster,
                    (int) (app.mapa[i_dst][fila_dst].x_act[0]-signo*MyApplication.wsep[0]), app.mapa[i_dst][fila_dst].y_act[0],
                    (int) (app.mapa[i_dst][fila_dst].x_act[1]-signo*MyApplication.wsep[1]),app.mapa[i_dst][fila_dst].y_act[1]);
            // The shield travels with the piece along with its type, frame and booster.
            dst.teleportada.escudo=app.mapa[i_ori][fila_ori].escudo;
            // Movemos la pieza teleportada hasta su casilla en el destino
            dst.teleportada.efecto[0] = new Efecto(TipoEfecto.MOVER, dst.teleportada.x_act[0], dst.teleportada.y_act[0],
                    0, 0, signo*MyApplication.vel_lat[0] / 10.0F, 0, (int) (dst.teleportada.x_act[0]+signo*MyApplication.wsep[0]),0,0);
            dst.teleportada.efecto[1] = new Efecto(TipoEfecto.MOVER, dst.teleportada.x_act[1], dst.teleportada.y_act[1],
                    0, 0, signo*MyApplication.vel_lat[1] / 10.0F, 0, (int) (dst.teleportada.x_act[1]+signo*MyApplication.wsep[1]),0,0);
        }
    }


    /**
     * Renders one full frame onto the surface: board, falling piece, HUD, booster buttons and any
     * overlay window. It returns without drawing when the surface is not valid or the canvas
     * cannot be locked.
     */
    private void draw() {

        // Locking a canvas on a surface that is not valid fails, so the whole frame is skipped
        // until the surface exists again.
        if (holder.getSurface().isValid()) {

            Canvas canvas;

            if (Build.VERSION.SDK_INT >= 23) {
                canvas = holder.lockCanvas();
            }
            else {
                canvas = holder.lockCanvas();
            }

            // lockCanvas can return null, for example while the surface is being resized. In that
            // case nothing is drawn and nothing is posted.
            if (canvas != null) {

            // Drawing is serialized on the holder, so any other code that synchronizes on the same
            // holder cannot run in the middle of a frame.
            synchronized (holder) {

                // The scale is applied only when it is above 1, so every coordinate below is in
                // unscaled layout units. At real_scale 2, a cell at x 100 lands on pixel 200.
                if(MyApplication.GEngine.real_scale>1) {
                    canvas.scale(MyApplication.GEngine.real_scale, MyApplication.GEngine.real_scale);
                }

                // The canvas is cleared to transparent, not filled with a colour, so whatever lies
                // under the surface shows through empty areas.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // This save is paired with the restore just before the magnets are drawn.
                // Everything from here down to that restore is clipped to pantalla.
                canvas.save();

                canvas.clipRect(pantalla);


                // The lift rows are drawn before the board so that board pieces overlap them.
                if(app.ascensor) {
                    int i;
                    // Row 1 is always drawn while the lift is on. Row 0 is added only while it is
                    // rising, so the loop starts at 0 or at 1.
                    if(!app.subiendo) i=1;
                    else i=0;
                    for(;i<2;i++) {
                        for (int j = 0; j < 6; j++) {
                            int frame=app.p_ascensor[j][i].frame_pieza;
                            int fig=app.p_ascensor[j][i].pieza;
                            // Cells with pieza 0 or less are empty. pieza is 1-based into pieza_g,
                            // so pieza 3 uses pieza_g[2].
                            if(fig>0) {
                                Bitmap PiezaMapa = app.pieza_g[fig - 1].GetFrame(frame,orientacion);
                                canvas.drawBitmap(PiezaMapa, app.p_ascensor[j][i].x_act[orientacion], app.p_ascensor[j][i].y_act[orientacion], paint_game);
                                if(app.p_ascensor[j][i].escudo){
                                    Bitmap escu=app.escudo.GetFrame(0,orientacion);
                                    // The shield offset is looked up per piece type (fig-1),
                                    // because each piece shape places its shield differently.
                                    canvas.drawBitmap(escu,app.p_ascensor[j][i].x_act[orientacion]+app.x_escudo[fig-1],app.p_ascensor[j][i].y_act[orientacion]+app.y_escudo[fig-1], paint_game);
                                }
                            }
                        }
                    }
                }


                // PINTA EL MAPA AQUI
                if(app.combinando){
                    PintaMapaCombinando(canvas);
                }
                //Si esta Oxidando
                else if(app.oxidando){
                    PintaMapaOxidando(canvas);
                }
                else if(app.pintando){
                    PintaMapaPintando(canvas);
                }
                else if(app.magnetizando){
                    PintaMapaMagnetizando(canvas);
                }
                else if(app.pal_elegido){
                    PintaMapaPalElegido(canvas);
                }
                //Si va a Mover un palo
                else if(app.pal_moviendo){
                    PintaMapaPalMoviendo(canvas);
                }
                else {
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 12; j++) {

                            //Recorro todo el Mapa
                            int frame=app.mapa[i][j].frame_pieza;
                            int fig=app.mapa[i][j].pieza;

                            if(fig>0) {
                                //Obtengo las piezas
                                Bitmap PiezaMapa = app.pieza_g[fig - 1].GetFrame(frame,orientacion);
                                canvas.drawBitmap(PiezaMapa, app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], paint_game);



                                // A non-zero booster is drawn on top of the piece. Positive values
                                // index boosterfig and negative values index especialfig.
                                if(app.mapa[i][j].booster!=0) {
                                    canvas.save();

                                    // Squash and stretch around the booster centre. If GetBState
                                    // returns 1, the factor is 0.14, giving sc_x 0.86 and sc_y
                                    // 1.14.
                                    float b_state = app.mapa[i][j].GetBState(dt_draw) * 0.14F;
                                    sc_x = (1f - b_state);
                                    sc_y = (1f + b_state);
                                    canvas.scale(sc_x, sc_y, app.mapa[i][j].x_act[orientacion] + (app.boosterfig.getWidth(orientacion) >> 1),
                                            app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1));


                                    // The booster is drawn at alpha 170. Alpha is put back to 255
                                    // before the colour lines, which would otherwise inherit the
                                    // translucency.
                                    paint_game.setAlpha(170);
                                    if (app.mapa[i][j].booster > 0) {
                                        Bitmap Booster = app.boosterfig.GetFrame(app.mapa[i][j].booster-1,orientacion);
                                        canvas.drawBitmap(Booster, app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
                                    } else {
                                        // A negative booster maps to a 0-based frame: booster -1
                                        // uses frame 0 and booster -2 uses frame 1.
                                        Bitmap Booster = app.especialfig.GetFrame((-app.mapa[i][j].booster)-1,orientacion);
                                        canvas.drawBitmap(Booster, app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);

                                    }
                                    paint_game.setAlpha(255);
                                    // The restore comes before the lines so that the vertical
                                    // markers are not squashed with the booster.
                                    canvas.restore();
                                    // Piece types 1, 3 and 5 get coloured vertical markers of
                                    // height hsep ending at the piece bottom. Type 1 uses offsets
                                    // x1 and x2, type 3 the centre, and type 5 offsets x3 and x4.
                                    if (app.mapa[i][j].pieza == 1) {
                                        paint_game.setColor(app.linea_azul_color);
                                        int dest_x = app.mapa[i][j].x_act[orientacion] + x1;
                                        int dest_y = app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                                        dest_x = app.mapa[i][j].x_act[orientacion] + x2;
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                                    }
                                    if (app.mapa[i][j].pieza == 3) {
                                        paint_game.setColor(app.linea_verde_color);
                                        int dest_x = app.mapa[i][j].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1);
                                        int dest_y = app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                                    }
                                    if (app.mapa[i][j].pieza == 5) {
                                        paint_game.setColor(app.linea_naranja_color);
                                        int dest_x = app.mapa[i][j].x_act[orientacion] + x3;
                                        int dest_y = app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                                        dest_x = app.mapa[i][j].x_act[orientacion] + x4;
                                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                                    }
                                }
                                if(app.mapa[i][j].escudo){
                                    Bitmap escu=app.escudo.GetFrame(0,orientacion);
                                    // The shield offset uses pieza-1, so it relies on pieza being
                                    // at least 1. The enclosing fig>0 check guarantees that here.
                                    canvas.drawBitmap(escu,app.mapa[i][j].x_act[orientacion]+app.x_escudo[app.mapa[i][j].pieza-1],app.mapa[i][j].y_act[orientacion]+app.y_escudo[app.mapa[i][j].pieza-1], paint_game);
                                }
                            }
                        }
                    }
                }

                    if(app.laser_on) {
                        if (app.combinando) {

                            // Laser alpha scales with desv_level and is capped at niv_lum_laser.
                            // With niv 200 and desv 0.5, alpha is 100. Any desv of 1 or more gives
                            // 200.
                            float factor = niv_lum_laser * app.desv_level;
                            int color = (int) factor;
                            if (color > niv_lum_laser) color = niv_lum_laser;

                            for (int i = 0; i < 6; i++) {
                                int y_laser = app.ind_bases[i];
                                // The dimmed alpha is set only when the base cell is part of the
                                // combination. It is reset to full at the end of each column.
                                if (contiene(i, y_laser)) paint_laser.setAlpha(color);
                                // The loop walks up the column past every cell in the combination,
                                // so the spot lands on the first cell above them. If it passes the
                                // top, y_laser becomes negative.
                                while (contiene(i, y_laser)) {
                                    y_laser--;
                                }
                                // A negative row means the column holds no usable cell. The spot
                                // then goes to the lift row 1 when the lift is on, otherwise to
                                // the column base position.
                                if (y_laser >= 0) {
                                    canvas.drawBitmap(spot_laser, app.mapa[i][y_laser].x_act[orientacion], app.mapa[i][y_laser].y_act[orientacion], paint_laser);
                                } else {
                                    if (app.ascensor)
                                        canvas.drawBitmap(spot_laser, app.p_ascensor[i][1].x_act[orientacion], app.p_ascensor[i][1].y_act[orientacion], paint_laser);
                                    else {
                                        // The base x is the screen left edge plus the column index
                                        // times the base image width. Column 2 with a 60-wide base
                                        // sits 120 units right of x_pantalla.
                                        canvas.drawBitmap(spot_laser, app.x_pantalla[orientacion] + i * app.base_fig.get(0).getWidth(), app.p_b[orientacion], paint_laser);
                                    }
                                }
                                paint_laser.setAlpha(niv_lum_laser);
                            }
                        }
                        else {
                            for (int i = 0; i < 6; i++) {
                                boolean laser = true;

                                if (app.pal_moviendo) {
                                    // No spot is drawn on a column whose base cell holds either
                                    // end of the stick being moved.
                                    if ((app.i_pal0 == i && app.j_pal0 == app.ind_bases[i]) || (app.i_pal1 == i && app.j_pal1 == app.ind_bases[i])) {
                                        laser = false;
                                    }
                                }

                                if (app.magnetizando) {
                                    for (int j = 0; j < imanes.size(); j++) {
                                        // No spot is drawn while a magnet starts at the base row
                                        // or the row just above it (origen-1).
                                        if (app.ind_bases[i] == imanes.get(j).origen - 1 || app.ind_bases[i] == imanes.get(j).origen)
                                            laser = false;
                                    }
                                }
                                if (laser) {
                                    // A negative ind_bases uses the same fallback as in the
                                    // combining case: lift row 1, or the column base.
                                    if (app.ind_bases[i] >= 0) {
                                        canvas.drawBitmap(spot_laser, app.mapa[i][app.ind_bases[i]].x_act[orientacion], app.mapa[i][app.ind_bases[i]].y_act[orientacion], paint_laser);
                                    } else {
                                        if (app.ascensor)
                                            canvas.drawBitmap(spot_laser, app.p_ascensor[i][1].x_act[orientacion], app.p_ascensor[i][1].y_act[orientacion], paint_laser);
                                        else {
                                            canvas.drawBitmap(spot_laser, app.x_pantalla[orientacion] + i * app.base_fig.get(0).getWidth(), app.p_b[orientacion], paint_laser);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    boolean rotado = false;
                    if (flipflop) {
                        // The flip spins and scales the current piece and stick about the stick
                        // point. state_flip -0.5 gives 180 degrees at half size. 0 collapses to
                        // size 0, and ±1 gives a full turn at full size.
                        float angulo_ff = (1 + state_flip) * 360;
                        float escala_ff = Math.abs(state_flip);
                        canvas.save();
                        canvas.rotate(angulo_ff, x_palo_ff, y_palo_ff);
                        canvas.scale(escala_ff, escala_ff, x_palo_ff, y_palo_ff);
                        // The save is undone at the restore guarded by rotado after the piece has
                        // been drawn, so the HUD is not rotated.
                        rotado = true;
                    }


                paint_game.setAlpha(255);

                if(app.palo_actual>0) {
                    float x_palo=app.pieza_actual.x_act[orientacion]+add_x_palo;
                    float y_palo=app.pieza_actual.y_act[orientacion]+add_y_palo;
                    // When croped is positive, the stick is copied into a mutable bitmap because
                    // crop_fig is drawn into it. The shared stick bitmap is left untouched.
                    if(croped>0){
                        Bitmap elpalo = app.palo[app.palo_actual - 1].GetBitmap(orientacion).copy(Bitmap.Config.ARGB_8888, true);
                        elpalo.setHasAlpha(true);
                        Canvas canvaspalo=new Canvas(elpalo);
                        // crop_fig is placed so that its top sits croped units above the bottom of
                        // the stick. That hides the lower croped units of the stick.
                        canvaspalo.drawBitmap(app.crop_fig,app.pieza_actual.x_act[orientacion]-x_palo,elpalo.getHeight()-croped,palo_paint);
                        if(app.seleccionando_pantalla>0){
                            paint_game.setColor(Color.GRAY);
                            // MULTIPLY with gray darkens the copy while a screen target is being
                            // chosen. The xfermode is cleared straight away so later draws blend
                            // normally.
                            paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                            canvaspalo.drawRect(0,0,elpalo.getWidth(),elpalo.getHeight(),paint_game);
                            paint_game.setXfermode(null);
                            paint_game.setAlpha(255);
                        }
                        canvas.drawBitmap(elpalo,x_palo,y_palo, paint_game);
                    }
                    else{
                        // Without cropping, the copy is made only when darkening is needed.
                        // Otherwise the shared bitmap is drawn directly.
                        if(app.seleccionando_pantalla>0){

                        Bitmap elpalo = app.palo[app.palo_actual - 1].GetBitmap(orientacion).copy(Bitmap.Config.ARGB_8888, true);
                        elpalo.setHasAlpha(true);
                        Canvas canvaspalo=new Canvas(elpalo);
                        paint_game.setColor(Color.GRAY);
                        paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                        canvaspalo.drawRect(0,0,elpalo.getWidth(),elpalo.getHeight(),paint_game);
                        paint_game.setXfermode(null);
                        paint_game.setAlpha(255);
                        canvas.drawBitmap(elpalo,x_palo,y_palo, paint_game);
                        }
                        else canvas.drawBitmap(app.palo[app.palo_actual - 1].GetBitmap(orientacion), x_palo, y_palo, paint_game);
                    }
                }


                if(app.seleccionando_pantalla==0) {
                    // pieza_actual.pieza must be at least 1 here, because it is used 1-based with
                    // no check.
                    Bitmap imgpieza = app.pieza_g[app.pieza_actual.pieza - 1].GetFrame(0, orientacion);
                    canvas.drawBitmap(imgpieza, app.pieza_actual.x_act[orientacion], app.pieza_actual.y_act[orientacion], paint_game);
                }
                    else{
                    // The piece is darkened on a mutable copy, in the same way as the stick, so
                    // the frame cache stays unchanged.
                    Bitmap pieza=app.pieza_g[app.pieza_actual.pieza - 1].GetFrame(0, orientacion).copy(Bitmap.Config.ARGB_8888,true);
                    pieza.setHasAlpha(true);
                    Canvas canpieza=new Canvas(pieza);
                    paint_game.setColor(Color.GRAY);
                    paint_game.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    canpieza.drawRect(0,0,pieza.getWidth(),pieza.getHeight(),paint_game);
                    paint_game.setXfermode(null);
                    paint_game.setAlpha(255);
                    canvas.drawBitmap(pieza,app.pieza_actual.x_act[orientacion],app.pieza_actual.y_act[orientacion], paint_game);
                }


                // From here on the HUD and objects use the level's object transparency rather than
                // full opacity.
                paint_game.setAlpha(app.transparencia_objetos);


                // The booster on the current piece uses the same squash and stretch as on the
                // board, but at alpha transparencia_objetos/1.5. For example, 255 becomes 170.
                if(app.pieza_actual.booster!=0){

                        float b_state = app.pieza_actual.GetBState(dt_draw)*0.14F;
                        sc_x = (1f - b_state);
                        sc_y = (1f + b_state);

                    canvas.save();
                    canvas.scale(sc_x, sc_y, app.pieza_actual.x_act[orientacion] + (app.boosterfig.getWidth(orientacion) >> 1),
                            app.pieza_actual.y_act[orientacion] + app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1));

                    paint_game.setAlpha((int)(app.transparencia_objetos/1.5));
                    if (app.pieza_actual.booster > 0) {
                        Bitmap Booster = app.boosterfig.GetFrame(app.pieza_actual.booster-1,orientacion);
                        canvas.drawBitmap(Booster, app.pieza_actual.x_act[orientacion], app.pieza_actual.y_act[orientacion] + app.y_booster[orientacion], paint_game);
                    } else {
                        Bitmap Booster = app.especialfig.GetFrame((-app.pieza_actual.booster) - 1,orientacion);
                        canvas.drawBitmap(Booster, app.pieza_actual.x_act[orientacion], app.pieza_actual.y_act[orientacion] + app.y_booster[orientacion], paint_game);
                    }
                    paint_game.setAlpha(app.transparencia_objetos);

                    canvas.restore();
                    if (app.pieza_actual.pieza == 1) {
                        paint_game.setColor(app.linea_azul_color);
                        int dest_x = app.pieza_actual.x_act[orientacion] + x1;
                        int dest_y = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);

                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                        dest_x = app.pieza_actual.x_act[orientacion] + x2;
                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                    }
                    if (app.pieza_actual.pieza == 3) {
                        paint_game.setColor(app.linea_verde_color);
                        paint_game.setAlpha(app.transparencia_objetos);
                        int dest_x = app.pieza_actual.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1);
                        int dest_y = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);

                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);


                    }
                    if (app.pieza_actual.pieza == 5) {
                        paint_game.setColor(app.linea_naranja_color);
                        paint_game.setAlpha(app.transparencia_objetos);
                        int dest_x = app.pieza_actual.x_act[orientacion] + x3;
                        int dest_y = app.pieza_actual.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion);

                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                        dest_x = app.pieza_actual.x_act[orientacion] + x4;
                        canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                    }
                }
                if(app.pieza_actual.escudo){
                    Bitmap escu=app.escudo.GetFrame(0,orientacion);
                    canvas.drawBitmap(escu,app.pieza_actual.x_act[orientacion]+app.x_escudo[app.pieza_actual.pieza-1],app.pieza_actual.y_act[orientacion]+app.y_escudo[app.pieza_actual.pieza-1], paint_game);
                }

                // This closes the flip transform. It must follow the piece, booster, lines and
                // shield so that all of them spin together.
                if(rotado) canvas.restore();



                if(app.taladro_on){
                    paint_game.setAlpha(255);
                    // diferencia runs from 0.5 down to 0 and back as state_taladro goes 0 → 0.5 →
                    // 1. It narrows the drill body symmetrically.
                    float diferencia=Math.abs(state_taladro-0.5f);
                        Rect src2 = new Rect(0, 0, taladro[1].getWidth(), taladro[1].getHeight());
                        // At state 0 (diferencia 0.5), the body spans from 0.25·w to 0.75·w, which
                        // is half width. At state 0.5 it spans the full width.
                        Rect dest2 = new Rect(app.x_taladro[orientacion] + (int) (taladro[1].getWidth() * 0.5 * diferencia), app.y_taladro[orientacion],
                                app.x_taladro[orientacion] + (int) ( (1 - diferencia* 0.5) * (float) taladro[1].getWidth()),
                                app.y_taladro[orientacion] + taladro[1].getHeight());
                        canvas.drawBitmap(taladro[1], src2, dest2, paint_game);

                        // The shaft scrolls: src1 is its top (1-state)·h rows, drawn so that they
                        // end at y_taladro. src3 is the rest, drawn directly above, so the image
                        // wraps around.
                        Rect src1 = new Rect(0, 0, taladro[0].getWidth(), (int) ((1 - state_taladro) * taladro[0].getHeight()));
                        Rect dest1 = new Rect(app.x_taladro[orientacion], app.y_taladro[orientacion] - src1.height(),
                                app.x_taladro[orientacion] + taladro[0].getWidth(), app.y_taladro[orientacion]);

                        Rect src3=new Rect(0,(int)((1-state_taladro)*taladro[0].getHeight()),taladro[0].getWidth(),taladro[0].getHeight());
                        Rect dest3=new Rect(app.x_taladro[orientacion],app.y_taladro[orientacion]-taladro[0].getHeight(),app.x_taladro[orientacion]+taladro[0].getWidth(),app.y_taladro[orientacion]-src1.height());



                        // dest4 and dest5 repeat the same two slices one full shaft height higher,
                        // so the scrolling shaft is two images tall.
                        Rect dest4=new Rect(dest1.left,dest1.top-taladro[0].getHeight(),dest1.right,dest1.bottom-taladro[0].getHeight());

                        Rect dest5=new Rect(dest3.left,dest3.top-taladro[0].getHeight(),dest3.right,dest3.bottom-taladro[0].getHeight());


                    canvas.drawBitmap(taladro[0], src1, dest1, paint_game);
                        canvas.drawBitmap(taladro[0], src3, dest3, paint_game);
                        canvas.drawBitmap(taladro[0], src1, dest4, paint_game);
                        canvas.drawBitmap(taladro[0], src3, dest5, paint_game);

                }

                // Explosions are drawn only when explotando is -1. i_exp and j_exp are parallel
                // lists of column and row for each cell.
                if(explotando==-1) {
                    for (int i = 0; i < i_exp.size(); i++) {
                        float x_dest=app.mapa[i_exp.get(i)][j_exp.get(i)].x_act[orientacion]+ (app.boosterfig.getWidth(orientacion) >> 1);
                        float y_dest=app.mapa[i_exp.get(i)][j_exp.get(i)].y_act[orientacion]+ app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1);
                        canvas.save();
                        // The explosion frame is stretched 7× horizontally and 9× vertically about
                        // the booster centre of the cell.
                        canvas.scale(7f, 9f, x_dest, y_dest);
                        canvas.drawBitmap(Explosion.GetBitmap(orientacion), (x_dest - Explosion.getWidth(orientacion)/2), (y_dest - Explosion.getHeight(orientacion)/2), paint_game);
                        canvas.restore();
                    }
                }

                    // This closes the pantalla clip opened at the top. Everything after it can
                    // draw outside the board area.
                    canvas.restore();
                if(!imanes.isEmpty()){
                    // Magnets are drawn row by row, so magnets on lower rows paint over those on
                    // higher rows. A magnet draws once at its origin and once at its destination.
                    for(int i=0;i<12;i++){
                        for(int j=0;j<imanes.size();j++){
                            if(imanes.get(j).origen==i)
                                canvas.drawBitmap(app.mag_mov[imanes.get(j).sentido].GetFrame(imanes.get(j).Getframe(),orientacion),x_magnet[1-imanes.get(j).sentido],y_magnet[imanes.get(j).origen],paint_game);
                            if(imanes.get(j).destino==i)
                                canvas.drawBitmap(app.mag_mov[imanes.get(j).sent_dst].GetFrame(imanes.get(j).Getframe(),orientacion),x_magnet[imanes.get(j).sent_dst],y_magnet[imanes.get(j).destino],paint_game);
                        }
                    }
                }

                // The shield glint is shown on cell (i_brillo, j_brillo) only while the piece is
                // falling and that cell holds a shielded piece.
                if(app.pieza_actual.cayendo && app.mapa[i_brillo][j_brillo].escudo && app.mapa[i_brillo][j_brillo].pieza>0){
                    canvas.save();
                    float Xs=app.mapa[i_brillo][j_brillo].x_act[orientacion]+app.x_escudo[app.mapa[i_brillo][j_brillo].pieza-1]+(app.escudo.getWidth(orientacion)>>1);
                    float Ys=app.mapa[i_brillo][j_brillo].y_act[orientacion]+app.y_escudo[app.mapa[i_brillo][j_brillo].pieza-1]-(app.escudo.getHeight(orientacion)>>1);
                    float Xd=Xs+(app.escudo.getWidth(orientacion)>>1);
                    float Yd=Ys+(app.escudo.getHeight(orientacion)>>1);
                    // With state_anim in [-1,1], scale is 1-|state_anim| and the angle is
                    // 180·(1+state_anim). At 0, the glint is full size and turned 180 degrees. At
                    // ±1 it has shrunk to nothing.
                    float sc_escudo=-(Math.abs(state_anim)-1f);
                    float angulo_escudo=180*(1+state_anim);
                    canvas.scale(sc_escudo,sc_escudo, Xd, Yd);
                    canvas.rotate(angulo_escudo, Xd, Yd);
                    canvas.drawBitmap(app.escudo.GetFrame(1,orientacion),Xs,Ys, paint_game);
                    canvas.restore();
                }

                paint_game.setAlpha(app.transparencia_objetos);
                if(app.ver_next){
                    int next_pieza=app.pieza_next;
                    int next_palo=app.palo_next;
                    int next_booster=app.booster_next;
                    // After a drop (cayo), the preview shows the current piece, stick and booster
                    // instead of the queued next ones.
                    if(app.cayo){
                        next_palo=app.palo_actual;
                        next_pieza=app.pieza_actual.pieza;
                        next_booster=app.pieza_actual.booster;
                    }
                    if(next_palo>0) {
                        Bitmap paloNext = app.palo[next_palo - 1].GetFrame(0,orientacion);
                        canvas.drawBitmap(paloNext, x_palo_next, y_palo_next, paint_game);
                    }
                    // next_pieza is used 1-based with no check, so it must be at least 1.
                    Bitmap piezaNext = app.pieza_g[next_pieza - 1].GetFrame(0,orientacion);
                    canvas.drawBitmap(piezaNext, x_next, y_next, paint_game);
                    if(next_booster!=0){
                        paint_game.setAlpha((int)(app.transparencia_objetos/1.5));
                        if (next_booster > 0) {
                            Bitmap Booster = app.boosterfig.GetFrame(next_booster-1,orientacion);
                            canvas.drawBitmap(Booster, x_next, y_next + app.y_booster[orientacion], paint_game);
                        } else {
                            Bitmap Booster = app.especialfig.GetFrame((-next_booster) - 1,orientacion);
                            canvas.drawBitmap(Booster, x_next, y_next + app.y_booster[orientacion], paint_game);
                        }
                        paint_game.setAlpha(app.transparencia_objetos);

                        if (next_pieza == 1) {
                            paint_game.setColor(app.linea_azul_color);
                            float dest_x = x_next + x1;
                            float dest_y = y_next + app.pieza_g[0].getHeight(orientacion);

                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                            dest_x = x_next + x2;
                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                        }
                        if (next_pieza == 3) {
                            paint_game.setColor(app.linea_verde_color);
                            float dest_x = x_next + (app.pieza_g[0].getWidth(orientacion)>>1);
                            float dest_y = y_next + app.pieza_g[0].getHeight(orientacion);
                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                        }
                        if (next_pieza == 5) {
                            paint_game.setColor(app.linea_naranja_color);
                            float dest_y = y_next + app.pieza_g[0].getHeight(orientacion);
                            float dest_x = x_next + x3;
                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);

                            dest_x = x_next + x4;
                            canvas.drawLine(dest_x, dest_y - app.hsep[orientacion], dest_x, dest_y, paint_game);
                        }
                    }
                }

                // Each broken piece is drawn as 6 fragments. Each fragment is rotated about its
                // own centre, and the whole piece shares one alpha.
                if(!app.listaPiezasRotas.isEmpty()){
                    for(int i=0;i<app.listaPiezasRotas.size();i++){
                        paint_game.setAlpha(app.listaPiezasRotas.get(i).transparencia);
                        for(int j=0;j<6;j++){
                            canvas.save();
                            canvas.rotate(app.listaPiezasRotas.get(i).angulo[j],app.listaPiezasRotas.get(i).xc[j],app.listaPiezasRotas.get(i).yc[j]);
                            canvas.drawBitmap(app.listaPiezasRotas.get(i).GetBM(j),app.listaPiezasRotas.get(i).x[j],app.listaPiezasRotas.get(i).y[j], paint_game);
                            canvas.restore();
                        }
                    }
                }
                paint_game.setAlpha(app.transparencia_objetos);
                paint_game.setTextSize(txt_clock);
                if(app.cuenta_atras){
                    boolean pinta=false;
                    // Under 10 on the countdown, the clock turns red and blinks. valor is the
                    // fractional second, and the clock is visible only while valor is 0.8 or less.
                    if(app.contador_cronometro<10){
                        paint_game.setColor(Color.RED);
                        float valor=(app.cronometro-(int)app.cronometro);
                        if(valor<=0.8) pinta=true;
                        if(pinta){
                            // The red frame alpha is 250·|valor-0.4|. At valor 0 it is 100, at 0.4
                            // it is 0, and at 0.8 it is 100 again.
                            paint_game.setAlpha((int)(250*Math.abs(valor-0.4)));
                            for(int i=0;i<rect_cron.length;i++){
                                canvas.drawRect(rect_cron[i],paint_game);
                            }
                        }
                    }
                    else{
                        pinta=true;
                        paint_game.setColor(app.txt_color);
                    }
                    paint_game.setAlpha(app.transparencia_objetos);
                    // 125.7 seconds gives mins 2 and segs 5, shown as "02:05". The fractional part
                    // is dropped, not rounded.
                    int mins=(int)(app.cronometro/60);
                    int segs=(int)(app.cronometro-mins*60);
                    String DrawTxt=String.format("%02d:%02d",mins,segs);
                    if(pinta) canvas.drawText(DrawTxt,x_clock,y_clock,paint_game);
                }
                else {
                    paint_game.setColor(app.txt_color);
                    paint_game.setAlpha(app.transparencia_objetos);
                    // Without a countdown, elapsed seconds are shown in the same mm:ss format.
                    int mins = (int) (app.segundos / 60);
                    int segs = (int) (app.segundos - mins * 60);
                    String DrawTxt = String.format("%02d:%02d", mins, segs);
                    canvas.drawText(DrawTxt, x_clock, y_clock, paint_game);
                }
                paint_game.setTextSize(txt_score);
                paint_game.setColor(app.txt_color);
                paint_game.setAlpha(app.transparencia_objetos);

                    String txt=puntos_title+" "+String.valueOf(app.score);
                    canvas.drawText(txt, x_score, y_score, paint_game);


                    paint_game.setColor(Color.YELLOW);
                    paint_game.setAlpha(app.transparencia_objetos);
                    canvas.drawRect(rect_barra_mini, paint_game);
                    for (int i = 0; i < stars_mini.length; i++) {
                        if(stars_mini[i]){
                            canvas.save();
                            // Earned mini stars are drawn 1.5× about their bottom centre. Stars
                            // not yet earned are drawn gray at 2/3 alpha.
                            canvas.scale(1.5f,1.5f,x_mini_star[i]+(app.star.getWidth()>>1),y_mini_star+(app.star.getHeight()));
                            canvas.drawBitmap(app.star, x_mini_star[i], y_mini_star, paint_game);
                            canvas.restore();
                        }
                        else{
                            paint_game.setAlpha((int)(app.transparencia_objetos/1.5));
                            canvas.drawBitmap(app.GEngine.toGrayscale(app.star), x_mini_star[i], y_mini_star, paint_game);
                            paint_game.setAlpha(app.transparencia_objetos);
                        }
                    }

                paint_game.setTextSize(txt_objetivos);
                for(int i=0;i<app.objetivo_num.length;i++) {

                        // Objective type 8 has no counter on the HUD, so it is skipped.
                        if(app.objetivo_item[i]!=8) {
                            paint_game.setColor(app.color_num[i]);
                            paint_game.setAlpha(app.transparencia_objetos);
                            float x=x_objetivos+i*sep_objetivos;
                            String obj=String.valueOf(app.cumplido_num[i]);
                            String obj2=String.valueOf(app.objetivo_num[i]);
                            canvas.drawText(obj +"/"+ obj2, x + sep_txt_obj, y_objetivos+ txsz, paint_game);
                        }
                }

                int color_Ene=Color.WHITE;
                    // The energy fill uses a shader, and the shader is removed right after, so
                    // later solid colours are not overridden by the gradient.
                    paint_game.setShader(shader_ene);

                if(no_energia){
                    // Without energy, the outline colour fades from white to red as state_noen
                    // goes from 0 to 1. G and B are 255·(1-state_noen).
                    color_Ene=Color.argb(255,255,(int)(255*(1-state_noen)),(int)(255*(1-state_noen)));
                }

                paint_game.setAlpha(app.transparencia_objetos);
                canvas.drawRect(barra_ene_rect[0],barra_ene_rect[1],barra_ene_rect[0]+anchura_energia,barra_ene_rect[1]+barra_ene_rect[3],paint_game);
                paint_game.setShader(null);

                paint_game.setAlpha(app.transparencia_objetos);
                // Copia local: el valor puede cambiar desde otro hilo durante el pintado
                int push=booster_but_push;
                // The red cost segment shows only for a valid button index whose cost the current
                // energy can pay.
                if(push>-1 && push<app.botones_booster.size() && app.mana_partida>=app.energia_booster[app.botones_booster.get(push)] ) {
                    paint_game.setColor(Color.RED);
                    // The red part runs from anchura_consumo to the fill end. It marks the energy
                    // the pressed booster would use.
                    canvas.drawRect(anchura_consumo + barra_ene_rect[0], barra_ene_rect[1], barra_ene_rect[0] + anchura_energia, barra_ene_rect[1] + barra_ene_rect[3], paint_game);
                }
                paint_game.setColor(color_Ene);
                paint_game.setAlpha(app.transparencia_objetos);

                paint_game.setStyle(Paint.Style.STROKE);
                // The outline spans the full bar width barra_ene_rect[2]. The style goes back to
                // FILL afterwards because every later rect and circle expects it.
                canvas.drawRect(barra_ene_rect[0],barra_ene_rect[1],barra_ene_rect[0]+barra_ene_rect[2],barra_ene_rect[1]+barra_ene_rect[3],paint_game);
                paint_game.setStyle(Paint.Style.FILL);

                canvas.drawText(String.valueOf(app.mana_partida), x_label_ene,y_label_ene, paint_game);

                if(app.lluvia){
                    paint_game.setShader(shader_lluvia);
                    canvas.drawRect(rect_barra_lloviendo,paint_game);
                    paint_game.setShader(null);
                    boosters_paint.setStyle(Paint.Style.FILL);
                    boosters_paint.setColor(Color.argb(255,0,0,0));
                    // This is the number of pieces left before the rain. At 1 or fewer, a warning
                    // image pulses over the top margin.
                    int piezas_falta=app.periodo_lluvia-app.piezas_lluvia;
                    canvas.drawText(String.valueOf(piezas_falta),x_lluvia,y_lluvia,boosters_paint);

                    if(piezas_falta<=1){
                        // The alpha is 160·|state_anim|, built as a negative and then negated.
                        // |state_anim| 0.5 gives 80, and 1 gives 160.
                        int anim_alfa=(int)(160*Math.abs(state_anim))-160;
                        paint_game.setAlpha(-anim_alfa);
                        canvas.drawBitmap(app.obj_fig.get(12),null,new RectF(pantalla.left,y_mini_star,pantalla.right,pantalla.top),paint_game);
                        paint_game.setAlpha(app.transparencia_objetos);
                    }
                    if(app.casco_on) {
                        Bitmap Booster=app.boosterfig.GetFrame(7,orientacion);
                        canvas.drawBitmap(Booster,x_lluvia-(app.boosterfig.getWidth(orientacion)>>1),rect_barra_lluvia.top,paint_game);
                    }
                }

                if(app.ascensor){
                    paint_game.setShader(shader_ascensor);
                    canvas.drawRect(rect_barra_subiendo,paint_game);
                    paint_game.setShader(null);

                    int piezas_falta=app.periodo_ascensor-app.piezas_ascensor;
                    // The lift countdown appears only when fewer than 6 pieces remain. The text
                    // alternates red and black with the sign of state_anim.
                    if(piezas_falta<6) {
                        boosters_paint.setStyle(Paint.Style.FILL);
                        if(state_anim<0) boosters_paint.setColor(Color.RED);
                        else boosters_paint.setColor(Color.BLACK);
                        canvas.drawText(String.valueOf(piezas_falta), x_ascensor, y_ascensor, boosters_paint);

                        if(piezas_falta<=1){
                            canvas.save(); //Clipeo los ventis


                            canvas.clipRect(RectVentiladores);
                            // The lift image rises from the bottom of RectVentiladores by
                            // state_asc·off_y_asc, clipped to that rect. There is one copy per
                            // column, wsep apart.
                            float off_y = RectVentiladores.bottom-state_asc*off_y_asc;

                            for (int i = 0; i < 6; i++) {
                                canvas.drawBitmap(app.obj_fig.get(13),(i*app.wsep[orientacion])+off_x_asc,off_y,paint_game);
                            }
                            canvas.restore();
                        }

                    }
                }


                // A negative elimina_booster uses the fixed button rects. Otherwise each button
                // moves to mov_boton while keeping its original size.
                if(app.elimina_booster<0) {
                    for(int i=0;i<app.botones_booster.size();i++)
                        booster_Rect[i]=app.booster_Rect[i][orientacion];
                }
                else{
                    for(int i=0;i<app.botones_booster.size();i++)
                        booster_Rect[i]=new RectF(app.mov_boton[i].x,app.mov_boton[i].y,app.mov_boton[i].x+ app.booster_Rect[i][orientacion].right-app.booster_Rect[i][orientacion].left, app.mov_boton[i].y+app.booster_Rect[i][orientacion].bottom-app.booster_Rect[i][orientacion].top);
                }
                for(int i=0;i<app.botones_booster.size();i++){
                    // A button is drawn only while that booster count is above 0. It is shown
                    // greyed once boosters_gastados reaches veces_booster.
                    if(app.booster[app.botones_booster.get(i)]>0) {
                        if (app.boosters_gastados[app.botones_booster.get(i)] < app.veces_booster[app.botones_booster.get(i)]) {
                            canvas.drawBitmap(app.boosterbut.get(app.botones_booster.get(i)), booster_Rect[i].left, booster_Rect[i].top, paint_game);
                            // This compares against the field, not the local copy, so the
                            // highlight may follow a press made during this frame.
                            if (booster_but_push == i) {
                                boosters_paint.setColor(ContextCompat.getColor(this, R.color.colorNivelSeleccionando));
                                boosters_paint.setStyle(Paint.Style.FILL);
                                canvas.drawRect(booster_Rect[i], boosters_paint);
                            }
                        } else {
                            paint_game.setAlpha((int)(app.transparencia_objetos/1.5));
                            canvas.drawBitmap(app.GEngine.toGrayscale(app.boosterbut.get(app.botones_booster.get(i))), booster_Rect[i].left, booster_Rect[i].top, paint_game);
                            paint_game.setAlpha(app.transparencia_objetos);
                        }
                        // A round counter badge centred on the bottom-right corner appears only
                        // for counts above 1. It is filled, then text is written, then it is
                        // outlined.
                        if (app.booster[app.botones_booster.get(i)] > 1) {
                            boosters_paint.setStyle(Paint.Style.FILL);
                            boosters_paint.setColor(Color.argb(255,app.transparencia_objetos,app.transparencia_objetos,app.transparencia_objetos));
                            canvas.drawCircle(booster_Rect[i].right,booster_Rect[i].bottom,r_circle,boosters_paint);
                            boosters_paint.setColor(Color.BLACK);
                            canvas.drawText(String.valueOf(app.booster[app.botones_booster.get(i)]),booster_Rect[i].right-r_circle/3,booster_Rect[i].bottom+r_circle/3,boosters_paint);
                            boosters_paint.setStyle(Paint.Style.STROKE);
                            canvas.drawCircle(booster_Rect[i].right,booster_Rect[i].bottom,r_circle,boosters_paint);
                        }
                    }
                }
                       if(app.ventilador_on){

                           float angulo_vent=state_vent*360f;
                           Canvas canvas2=new Canvas(ventilador_rotando);
                           // The rotating fan bitmap is reused every frame, so it is cleared
                           // before the rotated blade is drawn into it.
                           canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                           canvas2.rotate(angulo_vent,ventilador_rotando.getWidth()>>1,ventilador_rotando.getHeight()>>1);
                           canvas2.drawBitmap(ventilador[1],x_cent_R_vent,y_cent_R_vent,paint_vent);

                           // The fans are clipped to RectVentiladores only while they are
                           // animating in.
                           if(anim_vent){
                               canvas.save();
                               canvas.clipRect(RectVentiladores);
                           }
                           // Each of the 6 fans is drawn in three layers: base, rotating blades,
                           // centre cap.
                           for(int i=0;i<6;i++) {
                               canvas.drawBitmap(ventilador[0], dest_ventilador[i].left, dest_ventilador[i].top, paint_game);

                               canvas.drawBitmap(ventilador_rotando, Rect_ventilador_rotando, dest_ventilador[i], paint_game);

                               canvas.drawBitmap(ventilador[2], x_centro_vent[i], y_centro_vent[i], paint_game);

                           }
                           if(anim_vent) canvas.restore();

                           // donde_booster[3] is the button slot of booster 3, or -1 when it has
                           // no button. The button is then redrawn clipped to Pth_vent centred on
                           // it.
                           int buton=app.donde_booster[3];
                           if(buton>-1){
                               canvas.save();
                               Path Pth_vent2=new Path();
                                // offset writes into a new path, so Pth_vent stays centred at the
                                // origin for the next frame.
                                Pth_vent.offset(booster_Rect[buton].centerX(),
                                        booster_Rect[buton].centerY(),Pth_vent2);
                                       canvas.clipPath(Pth_vent2);
                                canvas.drawBitmap(app.boosterbut.get(3),booster_Rect[buton].left,booster_Rect[buton].top, paint_game);

                               canvas.restore();

                               if (app.booster[3] > 1) {
                                   boosters_paint.setStyle(Paint.Style.FILL);
                                   boosters_paint.setColor(Color.argb(255,app.transparencia_objetos,app.transparencia_objetos,app.transparencia_objetos));
                                   canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                                   boosters_paint.setColor(Color.BLACK);
                                   canvas.drawText(String.valueOf(app.booster[3]),booster_Rect[buton].right-r_circle/3,booster_Rect[buton].bottom+r_circle/3,boosters_paint);
                                   boosters_paint.setStyle(Paint.Style.STROKE);
                                   canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                               }
                           }

                       }
                       if(app.motosierra_on){

                           // This works the same way for booster 12, clipped to Pth_motosierra.
                           int buton=app.donde_booster[12];
                           if(buton>-1){
                               canvas.save();
                               Path Pth_motosierra2=new Path();
                               Pth_motosierra.offset(booster_Rect[buton].centerX(),
                                       booster_Rect[buton].centerY(),Pth_motosierra2);
                               canvas.clipPath(Pth_motosierra2);
                               canvas.drawBitmap(app.boosterbut.get(12),booster_Rect[buton].left,booster_Rect[buton].top, paint_game);

                               canvas.restore();
                               if (app.booster[12] > 1) {
                                   boosters_paint.setStyle(Paint.Style.FILL);
                                   boosters_paint.setColor(Color.argb(255,app.transparencia_objetos,app.transparencia_objetos,app.transparencia_objetos));
                                   canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                                   boosters_paint.setColor(Color.BLACK);
                                   canvas.drawText(String.valueOf(app.booster[12]),booster_Rect[buton].right-r_circle/3,booster_Rect[buton].bottom+r_circle/3,boosters_paint);
                                   boosters_paint.setStyle(Paint.Style.STROKE);
                                   canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                               }

                           }
                       }

                if(app.laser_on){
                    // This works the same way for booster 11, clipped to Pth_laser.
                    int buton=app.donde_booster[11];
                    if(buton>-1){
                        canvas.save();
                        Path Pth_laser2=new Path();
                        Pth_laser.offset(booster_Rect[buton].centerX(),
                                booster_Rect[buton].centerY(),Pth_laser2);
                        canvas.clipPath(Pth_laser2);
                        canvas.drawBitmap(app.boosterbut.get(11),booster_Rect[buton].left,booster_Rect[buton].top, paint_game);
                        canvas.restore();
                        if (app.booster[11] > 1) {
                            boosters_paint.setStyle(Paint.Style.FILL);
                            boosters_paint.setColor(Color.argb(255,app.transparencia_objetos,app.transparencia_objetos,app.transparencia_objetos));
                            canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                            boosters_paint.setColor(Color.BLACK);
                            canvas.drawText(String.valueOf(app.booster[11]),booster_Rect[buton].right-r_circle/3,booster_Rect[buton].bottom+r_circle/3,boosters_paint);
                            boosters_paint.setStyle(Paint.Style.STROKE);
                            canvas.drawCircle(booster_Rect[buton].right,booster_Rect[buton].bottom,r_circle,boosters_paint);
                        }
                    }
                }
                // While a screen target is being chosen, the selected booster is shown at 2× size
                // over its button. It wobbles by state_anim·10 degrees around a 45 degree tilt. A
                // game picked up from its save after the last one was spent has no such button.
                if(loc_seleccionando_pantalla>0 && booster_Rect[app.big_booster]!=null){
                    paint_game.setAlpha(255);
                    canvas.save();
                    canvas.scale(2,2,booster_Rect[app.big_booster].centerX(),booster_Rect[app.big_booster].centerY());

                    canvas.rotate(state_anim*10f+45f,booster_Rect[app.big_booster].centerX(),booster_Rect[app.big_booster].centerY());
                    // The translate moves the origin to the top-left corner of a booster frame
                    // centred on the button, so the frame is drawn at 0,0.
                    canvas.translate(booster_Rect[app.big_booster].centerX()-(app.boosterfig.getWidth(orientacion)>>1),booster_Rect[app.big_booster].centerY()-(app.boosterfig.getHeight(orientacion)>>1));

                    canvas.drawBitmap(app.boosterfig.GetFrame(loc_seleccionando_pantalla,orientacion),0,0,paint_game);

                    // color_copiado is 1-based into color_puntos. 0 means no colour has been
                    // copied and no paint path is shown.
                    if(app.color_copiado>0){
                        paint_game.setColor(Info_Comb.color_puntos[app.color_copiado-1]);
                        paint_game.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint_game.setStrokeWidth(2f);
                        paint_game.setAlpha(128);
                        canvas.drawPath(app.path_pintura,paint_game);
                        if(factor_x<=0.8){
                            paint_game.setStrokeWidth(1f);
                        }
                        paint_game.setStyle(Paint.Style.FILL);
                    }
                    canvas.restore();
                }
                // A negative push between -1 and -99 encodes a rejected press of button -(push+1).
                // push -3 refers to button 2, whose cost is shown in the no-energy colour.
                if(no_energia && push<0 && push>-100) {
                    paint_game.setColor(color_Ene);
                    canvas.drawText(String.valueOf(app.energia_booster[app.botones_booster.get(-(push+1))]),x_boost_ene, y_boost_ene, paint_game);
                }
                if(app.combinando){

                    paint_game.setAlpha(app.transparencia_objetos);

                    for(int i=0;i<app.comb_b.size();i++) {
                        if (app.comb_b.get(i) > 0) {
                            // A combined booster is drawn normally when it has a button, or when
                            // there are not exactly 8 buttons. Otherwise it fades as desv_level
                            // grows.
                            if(app.donde_booster[app.comb_b.get(i)-1]!=-1 || app.botones_booster.size()!=8){
                                Bitmap Booster = app.boosterfig.GetFrame(app.comb_b.get(i)-1,orientacion);
                                canvas.drawBitmap(Booster, app.comb_x.get(i), app.comb_y.get(i), paint_game);
                            }
                            else{
                                // The alpha is 255·(0.8-desv_level), clamped at 0. desv 0.3 gives
                                // 127, and 0.8 or more hides the booster.
                                int trans = (int)(255*(0.8f- app.desv_level));
                                if(trans<0) trans=0;
                                paint_game.setAlpha(trans);
                                Bitmap Booster = app.boosterfig.GetFrame(app.comb_b.get(i)-1,orientacion);
                                canvas.drawBitmap(Booster, app.comb_x.get(i), app.comb_y.get(i), paint_game);
                                paint_game.setAlpha(app.transparencia_objetos);
                            }
                        }
                        else if (app.comb_b.get(i) < 0) {
                            // A negative comb_b maps to especialfig frame -comb_b-1.
                            Bitmap Booster = app.especialfig.GetFrame((-app.comb_b.get(i)) - 1,orientacion);
                            canvas.drawBitmap(Booster, app.comb_x.get(i), app.comb_y.get(i), paint_game);

                        }

                    }
                }
                // A negative palo_pasado holds stick -palo_pasado, so -2 draws palo[1].
                if(palo_pasado<0){
                    paint_game.setAlpha(app.transparencia_objetos);
                    canvas.drawBitmap(app.palo[(-palo_pasado)-1].GetBitmap(orientacion), x_palo_pasado, y_palo_pasado, paint_game);
                }


                paint_game.setAlpha(255);

                // In-game help is drawn only before the helper overlay (pinta_ya_ay) takes over.
                if(!pinta_ya_ay) {
                    if (app.paso_ay > 0) pintaAyudaenJuego(app.paso_ay, canvas);
                }

                // The objectives window is shown when play has not started, no pause window below
                // 4 is active, and no flip is running.
                if(!app.jugando2 && app.pausando<4 && !flipflop){
                    canvas.drawColor(app.oscuro_color);

                    paint_game.setTextSize(txt_clock);
                    paint_game.setColor(app.txt_color);
                    app.ajugar9.draw(canvas, new Rect(x_window,y_window,x_window+w_win_obj,y_window+h_win_obj), paint_game);
                    canvas.drawText(app.msg_wind, x_texto, y_texto,paint_game);

                    paint_game.setTextSize(txt_objetivos);
                    for(int i=0;i<app.objetivo_num.length;i++) {
                        float x_eval=0;
                        // Items below 8 have their own icon. Items 10–39 are drawn as
                        // obj_fig[item-32] plus the overlay obj_fig[9], except item 14. Items 40
                        // and 50 have fixed icons.
                        if(app.objetivo_item[i]<8) {
                            x_eval = x_texto - (w_win_obj / 9) + i * sep_objetivos;
                            canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x_eval, y_texto + txsz, paint_game);
                        }
                        else if(app.objetivo_item[i]<40 && app.objetivo_item[i]>9) {
                            x_eval = x_texto - (w_win_obj / 9) + i * sep_objetivos;
                            if(app.objetivo_item[i]==14){
                                canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x_eval, y_texto + txsz, paint_game);
                            }
                            else {
                                // item-32 is the index used here. Item 33, for example, draws
                                // obj_fig[1].
                                canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i] - 32), x_eval, y_texto + txsz, paint_game);
                                canvas.drawBitmap(app.obj_fig.get(9), x_eval, y_texto + txsz, paint_game);
                            }
                        }
                        else if(app.objetivo_item[i]>39){
                            x_eval = x_texto - (w_win_obj / 9) + i * sep_objetivos;
                            switch(app.objetivo_item[i]){
                                case 40:
                                    canvas.drawBitmap(app.obj_fig.get(10), x_eval, y_texto + txsz, paint_game);
                                    break;
                                case 50:
                                    canvas.drawBitmap(app.obj_fig.get(11), x_eval, y_texto + txsz, paint_game);
                                    break;
                            }
                        }

                            if (app.objetivo_item[i] != 8) {
                                canvas.drawText(String.valueOf(app.cumplido_num[i])+"/"+String.valueOf(app.objetivo_num[i]), x_eval + sep_txt_obj, y_texto+txsz*2, paint_game);
                            }
                            if(app.cuenta_atras){
                                // x_reloj is 2.3 objective spacings right of the
                                // first icon.
                                int x_reloj=(int)(x_texto- (w_win_obj / 9)+2.3*sep_objetivos);
                                canvas.save();
                                // The clock icon pulses between 0.8× and 1.3× as state_anim goes
                                // from -1 to 1.
                                float sc_x=(float)((state_anim+1f)/4f+0.8);
                                float sc_y=(float)((state_anim+1f)/4f+0.8);
                                canvas.scale(sc_x,sc_y,x_reloj+ app.obj_fig.get(8).getWidth()/2,y_texto-txsz+app.obj_fig.get(8).getHeight()/2);

                                canvas.drawBitmap(app.obj_fig.get(8),x_reloj,y_texto-txsz,paint_game);
                                canvas.restore();
                            }


                    }

                            Bitmap Botonx = app.boton_cancelar.GetBitmap(orientacion);
                            canvas.drawBitmap(Botonx, x_botonx, y_botonx, paint_game);
                }

                // Pause windows 1–3 dim the whole frame first. Value 4 is the help overlay and
                // does not dim.
                if(app.pausando>0 && app.pausando<4){

                    canvas.drawColor(app.oscuro_color);

                    paint_game.setTextSize(txt_clock);
                    paint_game.setColor(app.txt_color);
                }

                if(app.pausando>0){
                    switch(app.pausando) {
                        // Window 4 only shows the helper once pinta_ya_ay is set.
                        case 4: //PARA LA AYUDA
                            if(pinta_ya_ay){
                                pintaAyudante(app.es_aqui,canvas);
                            }
                            break;
                        // Window 3 is the result window with score and stars. Stars animate in one
                        // per unit of state_stars.
                        case 3:
                            app.ajugar9.draw(canvas,new Rect(x_window,y_window,x_window+w_win_pause,y_window+h_win_pause), paint_game);
                            canvas.drawText(app.msg_wind, x_texto,y_texto, paint_game);
                            canvas.drawText(str_score,x_score_win,y_score_win,paint_game);

                            Bitmap boton_bmp = app.boton_vv.GetBitmap(orientacion);
                            canvas.drawBitmap(boton_bmp, x_boton_si, y_boton_si, paint_game);

                            if(poniendo_estrellas) {
                                if(state_stars>0) {
                                    Bitmap star_big_red = star_big.copy(star_big.getConfig(), true);
                                    float dest_state=state_stars;
                                    // The phase folds into 0–1 for the star being animated. For
                                    // example, 2.3 becomes 0.3.
                                    if(dest_state>2) dest_state-=2;
                                    if(dest_state>1) dest_state-=1;
                                    int width_actual;
                                    int height_actual;

                                    // Width goes 1.0 → 1.25 → 1.0 of the base, and height goes 1 →
                                    // 2 → 1, as the phase runs 0 → 0.5 → 1. At 0.25, width is
                                    // 1.125 and height is 1.5.
                                    if(dest_state<0.5){
                                        width_actual=(int)(star_big.getWidth()*(1.25+(dest_state-0.5)*0.5));
                                        height_actual=(int)(star_big.getHeight()*(1+2*dest_state));
                                    }
                                    else{
                                        width_actual=(int)(star_big.getWidth()*(1.25-(dest_state-0.5)*0.5));
                                        height_actual=(int)(star_big.getHeight()*(3-2*dest_state));
                                    }
                                    // These offsets are negative when the star grows. They keep
                                    // the scaled star centred on its resting spot.
                                    int Xwacum=(star_big.getWidth()-width_actual)/2;
                                    int Ywacum=(star_big.getHeight()-height_actual)/2;
                                    Bitmap nueva = Bitmap.createScaledBitmap(star_big_red, width_actual,height_actual , true);
                                    // Stars already placed are drawn at rest, and only the star
                                    // whose turn it is gets the pulsing copy.
                                    if(state_stars<=1) {
                                        canvas.drawBitmap(nueva,x_stars+Xwacum,y_stars+Ywacum,paint_game);
                                    }
                                    else if(state_stars<=2){
                                        canvas.drawBitmap(star_big,x_stars,y_stars,paint_game);
                                        canvas.drawBitmap(nueva,x_stars+sep_stars+Xwacum,y_stars+Ywacum,paint_game);
                                    }
                                    else{
                                        canvas.drawBitmap(star_big,x_stars,y_stars,paint_game);
                                        canvas.drawBitmap(star_big,x_stars+sep_stars,y_stars,paint_game);
                                        canvas.drawBitmap(nueva,x_stars+sep_stars+sep_stars+Xwacum,y_stars+Ywacum,paint_game);
                                    }
                                }
                            }
                            else {
                                // Without animation, star 1 is always drawn, and stars 2 and 3
                                // follow estrellas.
                                canvas.drawBitmap(star_big, x_stars, y_stars, paint_game);
                                if (estrellas > 1) canvas.drawBitmap(star_big, x_stars + sep_stars, y_stars, paint_game);
                                if (estrellas > 2)
                                    canvas.drawBitmap(star_big, x_stars + sep_stars+ sep_stars, y_stars, paint_game);
                            }

                            break;

                        // Window 2 has a single confirm button.
                        case 2:
                            app.ajugar9.draw(canvas,new Rect(x_window,y_window,x_window+w_win_pause,y_window+h_win_pause), paint_game);
                            canvas.drawText(app.msg_wind, x_texto, y_texto ,paint_game);

                            boton_bmp = app.boton_vv.GetBitmap(orientacion);
                            canvas.drawBitmap(boton_bmp, x_boton_si, y_boton_si, paint_game);


                            break;

                        // Window 1 adds cancel plus the audio and music toggles. The toggle image
                        // is indexed by the current option.
                        case 1:
                            app.ajugar9.draw(canvas,new Rect(x_window,y_window,x_window+w_win_pause,y_window+h_win_pause), paint_game);
                            canvas.drawText(app.msg_wind, x_texto,y_texto, paint_game);

                            boton_bmp = app.boton_si.GetBitmap(orientacion);
                            canvas.drawBitmap(boton_bmp, x_boton_si, y_boton_si, paint_game);

                                boton_bmp = app.boton_cancelar.GetBitmap(orientacion);
                                canvas.drawBitmap(boton_bmp, x_botonx, y_botonx, paint_game);

                            boton_bmp=app.boton_audio.get(app.audio_opt);
                            canvas.drawBitmap(boton_bmp, x_audio, y_audio, paint_game);

                            boton_bmp=app.boton_music.get(app.music_opt);
                            canvas.drawBitmap(boton_bmp, x_music, y_music, paint_game);

                            break;
                    }
                }

            }
            // Posting is attempted whenever a canvas was locked, so the surface is never left
            // locked after a frame has been drawn.
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.unlockCanvasAndPost(canvas);
                }
                else {
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
            }

            }
        }
    }


    /**
     * Builds the bitmaps, positions and animation effects for one help screen, picked by
     * cuadro_ayuda. Each case replaces texto_ayuda, ef_ayuda and the coordinate arrays, so their
     * lengths match only the case that last ran. A value outside 0 to 16 leaves them as they were,
     * apart from the mascot body and eyes, which every call reloads.
     */
    private void CargaBM_y_Ef(int cuadro_ayuda)
    {
        // The mascot body and animated eyes load for every help screen, before the switch, so the
        // cases that place the mascot off screen still have them.
        cuerpo_mascota=app.GEngine.CargaBitmap(R.mipmap.cuerpo_mascota);
        ojos_mascota=new Animacion(app,res.getString(R.string.sprite_ojos), res.getDimension(R.dimen.w_ojos));

        switch (cuadro_ayuda)
        {
            case 0:

                // The text lines come from a string array resource. Their count and order have to
                // match what the drawing code expects for this screen.
                texto_ayuda=res.getStringArray(R.array.textos_ay0);
                objetos_ayuda=new Bitmap[3];
                objetos_ayuda[0]=app.GEngine.CargaBitmap(R.mipmap.mano);
                objetos_ayuda[1]=app.GEngine.CargaBitmap(R.mipmap.flechas_lat);
                objetos_ayuda[2]=app.GEngine.CargaBitmap(R.mipmap.flecha_fall);
                ef_ayuda=new Efecto[5];
                x_objeto_ayuda=new int[9];
                y_objeto_ayuda=new int[9];
                ind_objeto_ayuda=new int[4];

                // The mascot sits at two thirds of the screen width. For example, scrw 1080 gives
                // 720. The (int) cast truncates.
                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                // The sideways arrow's right edge sits at 90% of the panel width. For example,
                // x_panel 100, w_panel 500 and an arrow 80 wide give 100 + 450 - 80 = 470. The
                // falling arrow in slot 1 reuses this x so the two line up.
                x_objeto_ayuda[0]=x_panel+(9*w_panel)/10-objetos_ayuda[1].getWidth();
                y_objeto_ayuda[0]=y_panel+h_panel/16;
                ind_objeto_ayuda[0]=1;

                x_objeto_ayuda[1]=x_objeto_ayuda[0];
                y_objeto_ayuda[1]=y_panel+h_panel/2;
                ind_objeto_ayuda[1]=2;

                x_objeto_ayuda[6]=x_panel+(w_panel)/22;
                // Slots 6 and 7 form a row four vertical separations below the falling arrow. Slot
                // 7 is two horizontal separations to the right of slot 6. hsep and wsep are
                // indexed by orientation, so they follow the current layout.
                y_objeto_ayuda[6]=(int)(y_objeto_ayuda[1]+app.hsep[orientacion]*4.f);
                x_objeto_ayuda[7]=(int)(x_objeto_ayuda[6]+app.wsep[orientacion]*2.f);
                y_objeto_ayuda[7]=y_objeto_ayuda[6];

                // The accept button's bottom right corner sits at 95% of the text box width and
                // height. For example, a box 400 wide at x 50 with a button 60 wide gives 50 + 380
                // - 60 = 370. The button size comes from frame 0 of boton_vv for the current
                // orientation.
                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                // The hand for the first effect is placed a quarter of the arrow's width in, just
                // under the sideways arrow, with a further gap of one fifteenth of the panel
                // height.
                x_objeto_ayuda[2]=x_objeto_ayuda[0]+objetos_ayuda[1].getWidth()/4;
                y_objeto_ayuda[2]=y_objeto_ayuda[0]+objetos_ayuda[1].getHeight()+h_panel/15;
                ind_objeto_ayuda[2]=0;
                float velmano1=(res.getDimension(R.dimen.v_mano1_ay0))*factor_x;

                // The second hand starts to the right of the falling arrow, by its width plus a
                // quarter more, and a sixth of the arrow's height lower.
                x_objeto_ayuda[3]=x_objeto_ayuda[1]+objetos_ayuda[2].getWidth()+objetos_ayuda[2].getWidth()/4;
                y_objeto_ayuda[3]=y_objeto_ayuda[1]+objetos_ayuda[2].getHeight()/6;
                ind_objeto_ayuda[3]=0;
                float velmano2=(res.getDimension(R.dimen.v_mano2_ay0))*factor_y;

                x_objeto_ayuda[4]=x_panel+(w_panel)/22;
                y_objeto_ayuda[4]=y_objeto_ayuda[0];
                x_objeto_ayuda[5]=x_panel+(w_panel)/22;
                // Slot 5 is one separation above the falling arrow's row. Slot 8 takes slot 7's x
                // and slot 5's y, which puts it on that upper row.
                y_objeto_ayuda[5]=(int)(y_objeto_ayuda[1]-app.hsep[orientacion]);
                x_objeto_ayuda[8]=x_objeto_ayuda[7];
                y_objeto_ayuda[8]=y_objeto_ayuda[5];



                // Hand movement from slot 2. The horizontal speed comes from a dimension scaled by
                // factor_x. The end x is half a hand width to the right, and the end y is the
                // screen height.
                ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.IRYVOLVER,
                        x_objeto_ayuda[2],y_objeto_ayuda[2],400.f,0,velmano1,0,
                        x_objeto_ayuda[2]+objetos_ayuda[0].getWidth()/2,(int)scrh,400.f);


                ef_ayuda[1]=new Efecto(Efecto.TipoEfecto.MOVER,x_objeto_ayuda[3],y_objeto_ayuda[3],0,0,0,velmano2,
                        (int)scrw,y_objeto_ayuda[3]+ objetos_ayuda[2].getHeight(),600.f);

                // Same kind of movement as ef_ayuda[0], but twice as fast and spanning three
                // widths of a big piece frame for this orientation.
                ef_ayuda[2]=new Efecto(Efecto.TipoEfecto.IRYVOLVER,x_objeto_ayuda[4],y_objeto_ayuda[4],400.f,0,2.f*velmano1,0
                        ,x_objeto_ayuda[4]+app.pieza_g[0].GetFrame(0,orientacion).getWidth()*3,(int)scrh,600.f);

                // With orientation 0 the text window starts one window width left of the screen
                // and moves right at +vely_window. In the other orientation it starts at the right
                // screen edge and moves left at -vely_window. Both stop at x_texto_ayuda, so the
                // sign of the speed has to match the side the window starts on.
                if(orientacion==0)
                    ef_ayuda[3]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[3]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);


                // The falling demonstration uses the game's own fall speed for this orientation.
                // It stops four separations below its start, the same distance as the row in slots
                // 6 and 7.
                ef_ayuda[4]=new Efecto(Efecto.TipoEfecto.MOVER, x_objeto_ayuda[5],y_objeto_ayuda[5],0,0,0,
                        app.velocidad_fall[orientacion],(int)scrw, (int)(y_objeto_ayuda[5]+app.hsep[orientacion]*4.f),600.f);

                // The panel starts a full panel height above the screen, at -h_panel, with its end
                // point at y_panel. It uses -vely_window as its vertical speed value, and x stays
                // at x_panel.
                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                // Resets the help animation clock and frame, so the new screen's effects start
                // from their first frame.
                time_ay=0.f;
                frame_ay=0;



                break;


            case 1:
                objetos_ayuda=new Bitmap[2];
                objetos_ayuda[0]=app.GEngine.CargaBitmap(R.mipmap.mano);
                objetos_ayuda[1]=app.GEngine.CargaBitmap(R.mipmap.flecha_fall);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                ind_objeto_ayuda=new int[2];

                // Cases 1, 3, 14 and 15 show no text window. The mascot and the text box are
                // placed at the right screen edge, scrw, and only the panel and pointer positions
                // matter.
                x_mascota=(int)scrw;
                x_texto_ayuda=(int)scrw;

                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                // The falling arrow, slot 0, uses the same right-edge rule as case 0, at half the
                // panel height.
                x_objeto_ayuda[0]=x_panel+(9*w_panel)/10-objetos_ayuda[1].getWidth();
                y_objeto_ayuda[0]=y_panel+h_panel/2;
                ind_objeto_ayuda[0]=1;

                // The hand points at the centre of the first booster button. It adds half the
                // button bitmap's size to the top left of booster_Rect[0] for the current
                // orientation.
                x_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].left+app.boosterbut.get(0).getWidth()/2);
                y_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].top+app.boosterbut.get(0).getHeight()/2);
                ind_objeto_ayuda[1]=0;

                // This jumps the help sequence to a set step and clears the pause counter, so play
                // carries on while the hint stays on screen. Cases 3, 14 and 15 use the same
                // pattern with steps 14, 20 and 24.
                app.paso_ay=9;
                app.pausando=0;


                break;

            case 2:

                texto_ayuda=res.getStringArray(R.array.textos_ay2);
                // The energy value of booster 1 is appended to the last help line. Cases 4 and 16
                // append to the second to last line instead, so the string arrays must keep the
                // line that expects a number at that position.
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[1]);

                ef_ayuda=new Efecto[2];
                x_objeto_ayuda=new int[3];
                y_objeto_ayuda=new int[3];
                ind_objeto_ayuda=new int[2];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                // The piece being demonstrated sits two separations right of the panel's left
                // margin (1/22 of the width), and one separation above the middle of the panel.
                x_objeto_ayuda[0]=(int)(x_panel+w_panel/22+2*app.wsep[orientacion]);
                y_objeto_ayuda[0]=(int)(y_panel+h_panel/2-app.hsep[orientacion]);

                // wg0 is the left offset that centres the stick horizontally over the piece. For
                // example, a piece 120 wide and a stick 40 wide give (120-40)/2 = 40. hr is the
                // piece height less a fifth of the stick height, so 100 and 50 give 100 - 10 = 90.
                // Both use integer division.
                int wg0=(app.pieza_g[0].getWidth(orientacion)-app.palo[0].getWidth(orientacion))/2;
                int hr=app.pieza_g[0].getHeight(orientacion)-app.palo[0].getHeight(orientacion)/5;

                x_objeto_ayuda[1]=x_objeto_ayuda[0]+wg0;
                y_objeto_ayuda[1]=y_objeto_ayuda[0]+hr;

                // The last slot is four separations below the piece, at the panel's left margin.
                x_objeto_ayuda[2]=x_panel+w_panel/22;
                y_objeto_ayuda[2]=(int)(y_objeto_ayuda[0]+app.hsep[orientacion]*4.f);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                // The values come from an integer array resource, multiplied in place by the scale
                // factors before use.
                int efecto_inicial[] = res.getIntArray(R.array.efecto_lanzar);
                // These are int elements multiplied by a float, so compound assignment truncates
                // back to int. For example 7 * 1.5 gives 10.5 and stores 10. Even indices are
                // scaled by factor_x and odd ones by factor_y, so the resource array has to keep
                // x,y pairs in that order and hold at least six entries.
                efecto_inicial[0]*=factor_x;
                efecto_inicial[1]*=factor_y;
                efecto_inicial[2]*=factor_x;
                efecto_inicial[3]*=factor_y;
                efecto_inicial[4]*=factor_x;
                efecto_inicial[5]*=factor_y;

                // The six scaled values go to the gravity effect in order, starting from the stick
                // position worked out in x_objeto_ayuda[1] and y_objeto_ayuda[1]. Reordering the
                // resource array changes which value means what.
                ef_ayuda[0] = new Efecto(Efecto.TipoEfecto.GRAVEDAD,x_objeto_ayuda[1], y_objeto_ayuda[1],
                        efecto_inicial[0], efecto_inicial[1], efecto_inicial[2], efecto_inicial[3],
                        efecto_inicial[4], efecto_inicial[5],0);

                if(orientacion==0)
                    ef_ayuda[1]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[1]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 3:
                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                ind_objeto_ayuda=new int[2];

                x_mascota=(int)scrw;
                x_texto_ayuda=(int)scrw;

                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                app.paso_ay=14;
                app.pausando=0;
                break;

            case 4:
                for(int ak=0;ak<3;ak++)
                {
                    // Loads the three fan images. Index 0 is used for the size of the slot and the
                    // rotating canvas. Index 1 is centred inside the rotating canvas, and index 2
                    // sets the centre offsets.
                    ventilador[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_1);
                    ventilador[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_2);
                    ventilador[2]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_3);
                }

                 // Six fan slots sit side by side, one wsep apart, with their top at the bottom
                 // edge of the play area (y_pantalla + h_pantalla). Each right edge is widened by
                 // an eighth of the fan image's height.
                 for(int k=0;k<6;k++) {
                     dest_ventilador[k] = new RectF(app.x_pantalla[orientacion] +
                             k * app.wsep[orientacion],
                             app.y_pantalla[orientacion] +
                                     app.h_pantalla[orientacion],
                             app.x_pantalla[orientacion] + ventilador[0].getWidth() +
                                     k * app.wsep[orientacion] + ventilador[0].getHeight() / 8,
                             app.y_pantalla[orientacion] +
                                     app.h_pantalla[orientacion] + ventilador[0].getHeight());

                     // The centre offsets are integer differences halved with integer division and
                     // then added to a float. An odd difference loses half a pixel. The y centre
                     // is lifted by a third of the height of image 2.
                     x_centro_vent[k] = dest_ventilador[k].left + (ventilador[0].getWidth() - ventilador[2].getWidth()) / 2;
                     y_centro_vent[k] = dest_ventilador[k].top + (ventilador[0].getHeight() - ventilador[2].getHeight()) / 2 -
                             ventilador[2].getHeight() / 3;

                 }



                    // This rectangle covers the full play area width and h_vent_rect below the
                    // play area, the band the fans are drawn in.
                    RectVentiladores= new RectF(app.x_pantalla[orientacion],app.y_pantalla[orientacion] +
                            app.h_pantalla[orientacion],
                            app.x_pantalla[orientacion]+ app.w_pantalla[orientacion],
                            app.y_pantalla[orientacion]+ app.h_pantalla[orientacion]+app.h_vent_rect);

                    // The canvas is square, using the fan image's width for both sides.
                    ventilador_rotando = Bitmap.createBitmap(ventilador[0].getWidth(), ventilador[0].getWidth(),
                            Bitmap.Config.ARGB_8888);

                // These offsets centre ventilador[1] in the square canvas. For example, canvas 120
                // and image 100 give 10 on each axis.
                x_cent_R_vent = (ventilador_rotando.getWidth() -ventilador[1].getWidth()) / 2;
                y_cent_R_vent = (ventilador_rotando.getHeight() -ventilador[1].getHeight()) / 2;

                // Source rectangle covering the whole rotating canvas, from 0,0 to its full size.
                Rect_ventilador_rotando=new Rect(0, 0,ventilador_rotando.getWidth(), ventilador_rotando.getHeight());

                paint_vent=new Paint();

                texto_ayuda=res.getStringArray(R.array.textos_ay4);
                // The number is added to the second to last line here, not the last, so textos_ay4
                // needs at least two entries.
                texto_ayuda[texto_ayuda.length-2]+=String.valueOf(app.energia_booster[3]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;
                // The fan button, if the player has one, is drawn clipped to this path.
                Pth_vent = haz_path(3, app.vueltas_ventilador, 7.18f);
                // A static flag on MyApplication. It stays set after this screen and is shared by
                // every user of the class.
                MyApplication.ventilador_on = true;
                break;

            case 5:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay5);
                // The energy value of booster 4 goes on the last line. Each case uses its own
                // booster index and string array, so keep them paired when adding screens.
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[4]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 6:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay6);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[6]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;



                break;

            case 7:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay7);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);


                // Only the x of slot 0 is set here, at one third of the panel width. Its y stays
                // at the default 0 of the new array.
                x_objeto_ayuda[0]=x_panel+w_panel/3;

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;


                break;

            case 8:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay8);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[7]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 9:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay9);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[8]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 10:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay10);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;



                break;

            case 11:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay11);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[9]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 12:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay12);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                // The battery bitmap is centred in the panel. For example, w_panel 500 and a
                // battery 100 wide give x_panel + 200. bateria has to be loaded before this case
                // runs.
                x_objeto_ayuda[0]=x_panel+(w_panel-bateria.getWidth())/2;
                y_objeto_ayuda[0]=y_panel+(h_panel-bateria.getHeight())/2;


                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 13:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay13);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[10]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 14:

                objetos_ayuda=new Bitmap[2];
                objetos_ayuda[0]=app.GEngine.CargaBitmap(R.mipmap.mano);
                objetos_ayuda[1]=app.GEngine.CargaBitmap(R.mipmap.flecha_fall);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                ind_objeto_ayuda=new int[2];

                x_mascota=(int)scrw;
                x_texto_ayuda=(int)scrw;

                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                // Same layout as case 1, but it moves the sequence on to step 20.
                x_objeto_ayuda[0]=x_panel+(9*w_panel)/10-objetos_ayuda[1].getWidth();
                y_objeto_ayuda[0]=y_panel+h_panel/2;
                ind_objeto_ayuda[0]=1;

                x_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].left+app.boosterbut.get(0).getWidth()/2);
                y_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].top+app.boosterbut.get(0).getHeight()/2);
                ind_objeto_ayuda[1]=0;

                app.paso_ay=20;
                app.pausando=0;


                break;

            case 15:

                objetos_ayuda=new Bitmap[2];
                objetos_ayuda[0]=app.GEngine.CargaBitmap(R.mipmap.mano);
                objetos_ayuda[1]=app.GEngine.CargaBitmap(R.mipmap.flecha_fall);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                ind_objeto_ayuda=new int[2];

                x_mascota=(int)scrw;
                x_texto_ayuda=(int)scrw;

                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                x_objeto_ayuda[0]=x_panel+(9*w_panel)/10-objetos_ayuda[1].getWidth();
                y_objeto_ayuda[0]=y_panel+h_panel/2;
                ind_objeto_ayuda[0]=1;

                x_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].left+app.boosterbut.get(0).getWidth()/2);
                y_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].top+app.boosterbut.get(0).getHeight()/2);
                ind_objeto_ayuda[1]=0;

                // Same layout as case 14, but it moves the sequence on to step 24.
                app.paso_ay=24;
                app.pausando=0;

                break;

            case 16:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay16);
                // Booster 11's energy is appended to the second to last line, as in case 4.
                texto_ayuda[texto_ayuda.length-2]+=String.valueOf(app.energia_booster[11]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;
        }


    }
	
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
			y_objeto_ayuda[1]=y_objeto_ayuda[0]+app.pieza_g[0].getHeight(orientacion)-app.palo[0].getHeight(orientacion)/5;//el palo en esta posicion se ve desde la posicion 1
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

    /**
     * Draws the help overlay for help step i on the given canvas. Only steps 0, 2, 4, 7, 12 and 16
     * draw anything; any other value leaves the canvas untouched. Every case shares paint_game, so
     * each one must put the style back to FILL and the stroke width back to 1 before it breaks.
     */
    private void pintaAyudante(int i, Canvas canvas)
    {
        switch (i)
        {
            case 0:
                paint_game.setColor(0xFFFFFFFF);
                // setAlpha must come after setColor, because setColor also replaces the alpha with
                // the color's own 0xFF. The result is a white fill at about 70% opacity.
                paint_game.setAlpha(180);       
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                // The same rectangles are drawn a second time as 4 px black outlines over the
                // translucent fill. Switching back to FILL and width 1 afterwards keeps later
                // bitmaps and text from being drawn as outlines.
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);

                // ojo izquierdo, cuerpo y ojo derecho de la mascota
                Bitmap aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                // The left eye sits a small fraction of the body size off the body's corner. For a
                // 200x300 body it moves 6.8 px right and 7.02 px up. It is drawn before the body,
                // so the body covers whatever part of it overlaps.
                canvas.drawBitmap(aux, (float)(x_mascota + (cuerpo_mascota.getWidth() * 3.4 / 100)), (float)(y_mascota - (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                // The right eye's x uses integer arithmetic and truncates. For a 200 px wide body
                // it is 200*41/100 = 82 px right. Its y moves 2.34% of the height down rather than
                // up.
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)(y_mascota + (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  

                // Each entry of ind_objeto_ayuda picks a bitmap from objetos_ayuda. The coordinate
                // arrays must be at least as long as ind_objeto_ayuda. This step also reads
                // positions 4 to 8 directly, so it needs at least 9 positions.
                for (int j = 0; j < ind_objeto_ayuda.length; j++) {
                    canvas.drawBitmap(objetos_ayuda[ind_objeto_ayuda[j]], x_objeto_ayuda[j], y_objeto_ayuda[j], paint_game);
                }

                // palos centrados bajo las piezas
                float x_palo4 = x_objeto_ayuda[4] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion))/2;
                // The stick's top sits one fifth of the stick's height above the bottom edge of
                // the piece. That lets the piece, drawn later, cover the joint.
                float y_palo4 = y_objeto_ayuda[4] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion)/5;
                float x_palo5 = x_objeto_ayuda[5] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion))/2;
                float y_palo5 = y_objeto_ayuda[5] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion)/5;
                float x_palo8 = x_objeto_ayuda[8] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion))/2;
                // This is an exact comparison with zero, so the sticks under pieces 5 and 8 appear
                // only while time_ay is exactly 0. The stick under piece 4 is always drawn.
                if (time_ay == 0) {
                    canvas.drawBitmap(app.palo[0].GetBitmap(orientacion), x_palo5, y_palo5, paint_game);
                    canvas.drawBitmap(app.palo[0].GetBitmap(orientacion), x_palo8, y_palo5, paint_game);
                }
                // All sticks are drawn before the pieces so that each piece paints over the
                // overlapping top of its stick.
                canvas.drawBitmap(app.palo[1].GetBitmap(orientacion), x_palo4, y_palo4, paint_game);
                canvas.drawBitmap(app.pieza_g[1].GetFrame(0, orientacion), x_objeto_ayuda[4], y_objeto_ayuda[4], paint_game);
                canvas.drawBitmap(app.pieza_g[0].GetFrame(0, orientacion), x_objeto_ayuda[6], y_objeto_ayuda[6], paint_game);
                canvas.drawBitmap(app.pieza_g[1].GetFrame(0, orientacion), x_objeto_ayuda[7], y_objeto_ayuda[7], paint_game);
                canvas.drawBitmap(app.pieza_g[1].GetFrame(0, orientacion), x_objeto_ayuda[5], y_objeto_ayuda[5], paint_game);
                // Only the piece at position 8 is animated, through frame_ay. The other pieces
                // always show frame 0.
                canvas.drawBitmap(app.pieza_g[1].GetFrame(frame_ay, orientacion), x_objeto_ayuda[8], y_objeto_ayuda[8], paint_game);
                
                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                // drawText places the baseline at y, so line j sits txsz*(j+1) below the box top,
                // and the first line does not poke above the box. The x inset is 1/30 of the box
                // width: a 300 px box gives 10 px. Lines beyond h_texto_ayuda are not clipped.
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                // The button is drawn last so it stays on top of everything else in this step.
                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);
                break;
            case 2:
                paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);
                

                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (float)(x_mascota + (cuerpo_mascota.getWidth() * 3.4 / 100)), (float)(y_mascota - (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)(y_mascota + (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  

                // In this step, position 1 holds the stick and position 0 holds the piece, so the
                // piece is drawn over the stick. Position 2 shows the booster button.
                canvas.drawBitmap(app.palo[1].GetBitmap(orientacion), x_objeto_ayuda[1], y_objeto_ayuda[1], paint_game);
                canvas.drawBitmap(app.pieza_g[1].GetFrame(0, orientacion), x_objeto_ayuda[0], y_objeto_ayuda[0], paint_game);
                canvas.drawBitmap(MyApplication.boosterbut.get(1), x_objeto_ayuda[2], y_objeto_ayuda[2], paint_game);

                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);
                break;

            case 12:
                paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                // Steps 12, 4 and 16 draw only the text box. There is no background panel behind
                // the objects.
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);
                

                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (float)(x_mascota + (cuerpo_mascota.getWidth() * 3.4 / 100)), (float)(y_mascota - (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)(y_mascota + (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  

                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);

                // la bateria late escalada segun state_anim
                canvas.save();
                // The scale runs from 1.2 at state_anim 0 to 1.4 at state_anim 1. The pivot is the
                // battery's center, so it grows in place instead of drifting toward the origin.
                // Because state_anim is volatile, each frame reads its latest value.
                canvas.scale(1.2f + state_anim*0.2f, 1.2f + state_anim*0.2f, x_objeto_ayuda[0] + (bateria.getWidth()/2), y_objeto_ayuda[0] + (bateria.getHeight()/2));
                canvas.drawBitmap(bateria, x_objeto_ayuda[0], y_objeto_ayuda[0], paint_game);
                // restore undoes the scale, so drawing after this case is not enlarged.
                canvas.restore();
                break;

            case 4:
             paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);
                

                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (float)(x_mascota + (cuerpo_mascota.getWidth() * 3.4 / 100)), (float)(y_mascota - (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)(y_mascota + (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  

                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);
                break;
            case 7:
                paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                // The stroke width stays at 4 here on purpose: the red cross lines below are drawn
                // with that 4 px width too.
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);

                canvas.drawBitmap(app.pieza_g[3].GetFrame(0, orientacion), x_objeto_ayuda[0], y_objeto_ayuda[0], paint_game);
                // Shield offset index 3 matches pieza_g[3], the piece it overlays.
                canvas.drawBitmap(app.escudo.GetFrame(0, orientacion), x_objeto_ayuda[0]+MyApplication.x_escudo[3], y_objeto_ayuda[0]+MyApplication.y_escudo[3], paint_game);
                
                // booster tachado con una cruz roja
                canvas.drawBitmap(app.boosterfig.GetFrame(2, orientacion), x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2, y_objeto_ayuda[0], paint_game);
                paint_game.setColor(0xFFFF0000);
                paint_game.setStyle(Paint.Style.STROKE);
                // The two diagonals join opposite corners of the booster icon's box, forming an X
                // over it.
                canvas.drawLine(x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2, y_objeto_ayuda[0], x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2+app.boosterfig.getWidth(orientacion), y_objeto_ayuda[0]+app.boosterfig.getHeight(orientacion), paint_game);
                canvas.drawLine(x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2, y_objeto_ayuda[0]+app.boosterfig.getHeight(orientacion), x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2+app.boosterfig.getWidth(orientacion), y_objeto_ayuda[0], paint_game);
                
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);
                break;
            case 16:
                paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);

                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (float)(x_mascota + (cuerpo_mascota.getWidth() * 3.4 / 100)), (float)(y_mascota - (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)(y_mascota + (cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  
                
                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);
                break;
            default:
                break;
            }
        
    }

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
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],this.x_objeto_ayuda[1],this.y_objeto_ayuda[1],this.paint_game);
				break;


			case 3:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_3);
				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],this.x_objeto_ayuda[1],this.y_objeto_ayuda[1],this.paint_game);
				break;

			case 4:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_4);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],this.x_objeto_ayuda[1],this.y_objeto_ayuda[1],this.paint_game);
				break;
			case 5:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_5);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],this.x_objeto_ayuda[1],this.y_objeto_ayuda[1],this.paint_game);
				break;

			case 6:

				this.texto_ayuda=res.getStringArray(R.array.textos_ay0_6);

				if (f_ojos!=5)
					if (orientacion==0)
						f_ojos=2;
					else
						f_ojos=0;
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],this.x_objeto_ayuda[1],this.y_objeto_ayuda[1],this.paint_game);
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
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[0]],this.x_objeto_ayuda[0],this.y_objeto_ayuda[0],this.paint_game);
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
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[1]],this.x_objeto_ayuda[1],this.y_objeto_ayuda[1],this.paint_game);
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
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[0]],this.x_objeto_ayuda[0],this.y_objeto_ayuda[0],this.paint_game);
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
				canvas.drawBitmap(this.objetos_ayuda[this.ind_objeto_ayuda[0]],this.x_objeto_ayuda[0],this.y_objeto_ayuda[0],this.paint_game);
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
			canvas.drawBitmap(this.ojos_mascota.GetFrame(f_ojos,this.orientacion),(float)(this.x_mascota+(this.cuerpo_mascota.getWidth()*3.4/100)),(float)(this.y_mascota-(this.cuerpo_mascota.getHeight()*2.34/100)),this.paint_game);
			canvas.drawBitmap(this.cuerpo_mascota,this.x_mascota,this.y_mascota,this.paint_game);
			canvas.drawBitmap(this.ojos_mascota.GetFrame(f_ojos,this.orientacion),this.x_mascota+this.cuerpo_mascota.getWidth()*41/100,(float)(this.y_mascota+(this.cuerpo_mascota.getHeight()*2.34/100)),this.paint_game);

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
	
	// Pintar el mapa durante la combinación
	private void PintaMapaCombinando (Canvas c)
	{
		// Level controla el frame de la animación
		int level = (int)(app.pieza_desv[0].length()*app.desv_level*1.5f);
		// The 1.5 factor makes the fade reach its last frame at two thirds of desv_level, and this
		// clamp holds it there. For example, with 10 frames and desv_level 0.5, level is 7. From
		// desv_level 0.67 on, level stays at 10.
		if(level>app.pieza_desv[0].length()) level=app.pieza_desv[0].length();
		int alpha;	// Transparencia de las piezas que salen con animación
		int alpha_shadow;
		int cur_frame_gris;
		int cur_frame_alpha;
		float y0;
		// The shadow alpha fades more slowly than the pieces and only reaches 0 at desv_level 1.2.
		// At desv_level 0.6 it is 112, while alpha is 102. Both are clamped because desv_level can
		// pass the point where the value would go negative.
		alpha_shadow=(int)(225*(1-(app.desv_level/1.2)));
		if(alpha_shadow<0) alpha_shadow=0;
		alpha = (int)(255*(1-app.desv_level));
		if(alpha<0) alpha=0;
		// En el gris se hace otra transición más
		float paso_gris = (float)((1-(app.desv_level-0.2))*2);
		cur_frame_gris=(int)paso_gris;
		if(cur_frame_gris<0) cur_frame_gris=0;
		if(cur_frame_gris>2) cur_frame_gris=2;
		cur_frame_alpha = (int)((paso_gris-cur_frame_gris)*255);
		if(cur_frame_alpha<0) cur_frame_alpha=0;
		if(cur_frame_alpha>255) cur_frame_alpha=255;
		
		// Desplazamiento vertical del reparador y de los puntos combinados
		y0 = centrado_reparador_y-app.hsep[orientacion]*app.desv_level;
		
		// Dibujamos el mapa entero
		for(int i=0;i<6;i++) for(int j=0;j<12;j++)
		{
			// frame_pieza is the cell's current grey frame, used unchanged for cells outside any
			// transition.
			int fram_gris = app.mapa[i][j].frame_pieza;
			int pieza = app.mapa[i][j].pieza;
			
			
			if(pieza > 0)
			{
				// Piezas de la combinación: se desvanecen
				if(contiene(i,j))
				{
					paint_game.setAlpha(alpha);
					c.drawBitmap(app.pieza_desv[pieza-1].GetFrame(level, orientacion),
							app.mapa[i][j].x_act[orientacion],
							app.mapa[i][j].y_act[orientacion], paint_game);
					// paint_game is shared by every draw call, so each alpha change is undone
					// right after use.
					paint_game.setAlpha(255);
				}
				else
				{
					// Piezas grises en transición entre dos frames
					if(contieneGrises(i,j))
					{
						// Dibujamos la pieza sólida hasta antes de la siguiente, que es semi-translúcida
						c.drawBitmap(app.pieza_g[pieza-1].GetFrame(fram_gris+cur_frame_gris-2, orientacion),
								app.mapa[i][j].x_act[orientacion],
								app.mapa[i][j].y_act[orientacion], paint_game);
						
						// Manejamos la otra semi-translúcida
						if(cur_frame_gris<2)
						{
							paint_game.setAlpha(cur_frame_alpha);
							c.drawBitmap(app.pieza_g[pieza-1].GetFrame(fram_gris+cur_frame_gris-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion], paint_game);
						}
						paint_game.setAlpha(255);
					}
					// Resto de piezas
					else	c.drawBitmap(app.pieza_g[pieza-1].GetFrame(fram_gris, orientacion),
							app.mapa[i][j].x_act[orientacion],
							app.mapa[i][j].y_act[orientacion], paint_game);
					
					// Dibujamos el booster si tuviera
					if(app.mapa[i][j].booster != 0)
					{
						// Animamos el booster
						float b_estado = 0.14f*app.mapa[i][j].GetBState(dt_draw);
						sc_x = 1-b_estado;
						sc_y = 1+b_estado;
						// save and restore limit the scale to the booster bitmap, so the line
						// markers drawn afterwards keep their normal size.
						c.save();
						// The scale is pivoted on the booster's centre, so it squashes in place.
						// Width shrinks while height grows. For example, b_estado 0.07 gives 0.93
						// by 1.07.
						c.scale(sc_x,sc_y,app.mapa[i][j].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1),
											app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						// A positive booster indexes boosterfig and a negative one indexes
						// especialfig, both offset by one. Booster 1 and booster -1 both map to
						// frame 0.
						if(app.mapa[i][j].booster>0)
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						else
							c.drawBitmap(app.especialfig.GetFrame(-app.mapa[i][j].booster-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						paint_game.setAlpha(255);
						c.restore();
						// Pintamos las líneas verticales si fuera necesario
						if(app.mapa[i][j].pieza==1)
						{
							paint_game.setColor(app.linea_azul_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x1,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x1,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x2,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x2,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);							 
						}
						if(app.mapa[i][j].pieza==3)
						{
							paint_game.setColor(app.linea_verde_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),
												app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
												app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),
												app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
												paint_game);
						}
						
						if(app.mapa[i][j].pieza==5)
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x3,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x3,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x4,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x4,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);	
						}
					}
					// Pintamos el escudo si lo tiene
					if(app.mapa[i][j].escudo)
						c.drawBitmap(app.escudo.GetFrame(0, orientacion),
								   app.mapa[i][j].x_act[orientacion]+app.x_escudo[app.mapa[i][j].pieza-1],
								   app.mapa[i][j].y_act[orientacion]+app.y_escudo[app.mapa[i][j].pieza-1],
								   paint_game);
				}
			}
			
		}
		
		// Pintamos el icono de reparación en cada posición de la cola qox
		paint_game.setAlpha(alpha_shadow);
		// qox_i and qox_j are read in parallel by the same index m, so entry m of each list names
		// one cell.
		if(!app.qox_i.isEmpty())
		for(int m=0;m<app.qox_i.size();m++)
		{
			c.drawBitmap(repair_mini, app.mapa[app.qox_i.get(m)][app.qox_j.get(m)].x_act[orientacion]+centrado_reparador_x,
					 				  app.mapa[app.qox_i.get(m)][app.qox_j.get(m)].y_act[orientacion]+y0,
					 				  paint_game);
		}
		// Pintamos los puntos de cada combinación
		paint_game.setStrokeWidth(2);
		paint_game.setTextSize(txt_score);
		for(int m=0;m<app.lista_comb.size();m++)
		{
			paint_game.setStyle(Paint.Style.FILL);
			paint_game.setColor(Info_Comb.color_puntos[app.lista_comb.get(m).pieza-1]);
			paint_game.setAlpha(alpha_shadow);
			// The score moves by twice y0, so it travels further than the repair icon, which uses
			// y0 once.
			c.drawText(app.lista_comb.get(m).puntos, app.lista_comb.get(m).X, app.lista_comb.get(m).Y + 2*y0, paint_game);

			// Contorno del número
			paint_game.setStyle(Paint.Style.STROKE);
			// The outline colour ORs the piece's colour with color_puntos[6], so the stroke
			// differs from the fill drawn just before it.
			paint_game.setColor(Info_Comb.color_puntos[app.lista_comb.get(m).pieza-1] | Info_Comb.color_puntos[6]);
			paint_game.setAlpha(alpha_shadow);
			c.drawText(app.lista_comb.get(m).puntos, app.lista_comb.get(m).X, app.lista_comb.get(m).Y + 2*y0, paint_game);
		}
		// The stroke width drops back to 1 only when factor_x is at most 0.8. Otherwise it stays
		// at 2 after this method returns.
		if (factor_x<=0.8)
		  paint_game.setStrokeWidth(1); 
		paint_game.setStyle(Paint.Style.FILL);
		paint_game.setAlpha(255);
	}

	// Pintar el mapa durante el estado de oxidación
	private void PintaMapaOxidando (Canvas c)
	{
		// Level controla el frame de la animación
		float level = app.pieza_g[0].length()*app.ox_level;
		// alpha is the fractional part of level, used to blend toward the next frame. For example,
		// with 8 frames and ox_level 0.4, level is 3.2, frame_actual is 3 and alpha is 51.
		int alpha = (int)(255*(level-(int)level));
		int frame_actual;
		// frame_actual is capped at length() once ox_level exceeds 1.
		if((int)level<=app.pieza_g[0].length())
			frame_actual = (int)level;
		else frame_actual=app.pieza_g[0].length();
		// Dibujamos el mapa; la pieza (i_ox, j_ox) se va oxidando
		for(int i=0;i<6;i++) for(int j=0;j<12;j++)
		{
			if(app.mapa[i][j].pieza > 0)
			{
				// Only the cell (i_ox, j_ox) animates. It is drawn without its booster or shield
				// while oxidising.
				if(!(i==app.i_ox&&j==app.j_ox))
				{
					int fram_gris=app.mapa[i][j].frame_pieza;
					int pieza = app.mapa[i][j].pieza;
					
					c.drawBitmap(app.pieza_g[pieza-1].GetFrame(fram_gris, orientacion),
							app.mapa[i][j].x_act[orientacion],
							app.mapa[i][j].y_act[orientacion], paint_game);
					
					// Dibujamos el booster si tuviera
					if(app.mapa[i][j].booster != 0)
					{
						// Animamos el booster
						float b_estado = 0.14f*app.mapa[i][j].GetBState(dt_draw);
						sc_x = 1-b_estado;
						sc_y = 1+b_estado;
						c.save();
						c.scale(sc_x,sc_y,app.mapa[i][j].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1),
											app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						if(app.mapa[i][j].booster>0)
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						else
							c.drawBitmap(app.especialfig.GetFrame(-app.mapa[i][j].booster-1, orientacion),
									app.mapa[i][j].x_act[orientacion],
									app.mapa[i][j].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						paint_game.setAlpha(255);
						c.restore();
						// Pintamos las líneas verticales si fuera necesario
						if(app.mapa[i][j].pieza==1)
						{
								paint_game.setColor(app.linea_azul_color);
								c.drawLine(app.mapa[i][j].x_act[orientacion]+x1,
										   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
										   app.mapa[i][j].x_act[orientacion]+x1,
										   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										   paint_game);
								c.drawLine(app.mapa[i][j].x_act[orientacion]+x2,
										   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
										   app.mapa[i][j].x_act[orientacion]+x2,
										   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										   paint_game);								 
						}
						if(app.mapa[i][j].pieza==3)
						{
							paint_game.setColor(app.linea_verde_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),
												app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion],
												app.mapa[i][j].x_act[orientacion]+(app.pieza_g[0].getWidth(orientacion)>>1),
												app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
												paint_game);
						}
						
						if(app.mapa[i][j].pieza==5)
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x3,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x3,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion]+x4,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - app.hsep[orientacion],
									   app.mapa[i][j].x_act[orientacion]+x4,
									   app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									   paint_game);	
						}
					}
					// Pintamos el escudo si lo tiene
					if(app.mapa[i][j].escudo)
						c.drawBitmap(app.escudo.GetFrame(0, orientacion),
								   app.mapa[i][j].x_act[orientacion]+app.x_escudo[app.mapa[i][j].pieza-1],
								   app.mapa[i][j].y_act[orientacion]+app.y_escudo[app.mapa[i][j].pieza-1],
								   paint_game);
				}
				// Dibujamos la pieza que se va oxidando
				else
				{
					c.drawBitmap(app.pieza_g[app.mapa[i][j].pieza-1].GetFrame(frame_actual, orientacion),
							app.mapa[i][j].x_act[orientacion],
							app.mapa[i][j].y_act[orientacion], paint_game);
					// Mezclamos con el siguiente frame
					if(frame_actual<app.pieza_g[0].length())
					{
						paint_game.setAlpha(alpha);
						c.drawBitmap(app.pieza_g[app.mapa[i][j].pieza-1].GetFrame(frame_actual+1, orientacion),
								app.mapa[i][j].x_act[orientacion],
								app.mapa[i][j].y_act[orientacion], paint_game);
					}
					// Alpha is restored unconditionally because the overlay branch may have
					// changed it.
					paint_game.setAlpha(255);
				}
			}
		}
	}

	private void PintaMapaPintando(Canvas c)
	{
		for(int i = 0; i < 6; i++)
			for(int j = 0; j < 12; j++)
			{
				// Cell frame and piece are read once here; pieza is 1-based, so pieza - 1 indexes
				// pieza_g and a value of 0 means an empty cell.
				int f = app.mapa[i][j].frame_pieza, p = app.mapa[i][j].pieza;
				//Si hay una pieza que dibujar
				if(app.mapa[i][j].pieza > 0)
				{
					//Dibujar la pieza actual
					if(i == app.i_pnt && j == app.j_pnt && app.ox_level <= 0.5)
					{
						// While ox_level is at most 0.5 the copied color fills the left half from
						// the top down: h runs from 0 at ox_level 0 to the full frame height at
						// 0.5, e.g. a 64-px frame at ox_level 0.25 gives h = 32.
						int h = (int)(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight() * app.ox_level * 2);
						Rect r1 = new Rect(0, 0, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1, h);
						RectF r2 = new RectF(app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], app.mapa[i][j].x_act[orientacion] + (app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1), app.mapa[i][j].y_act[orientacion] + h);
						Rect r3 = new Rect(0, h, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						RectF r4 = new RectF(app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion] + h, app.mapa[i][j].x_act[orientacion] + (app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1), app.mapa[i][j].y_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						// The old piece is drawn first in the lower left part so the left half is
						// always covered, old color below h and copied color above it.
						c.drawBitmap(app.pieza_g[p - 1].GetFrame(f, orientacion), r3, r4, paint_game);
						c.drawBitmap(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion), r1, r2, paint_game);
						Rect r5 = new Rect(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1, 0, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						RectF r6 = new RectF(app.mapa[i][j].x_act[orientacion] + (app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1), app.mapa[i][j].y_act[orientacion], app.mapa[i][j].x_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.mapa[i][j].y_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						c.drawBitmap(app.pieza_g[p - 1].GetFrame(f, orientacion), r5, r6, paint_game);
					}
					else if(i == app.i_pnt && j == app.j_pnt)
					{
						// In the second half the right half fills from the bottom up: h shrinks
						// from the full height at ox_level 0.5 to 0 at 1.0, e.g. a 64-px frame at
						// 0.75 gives h = 32, so the right half shows the old piece above y = 32
						// and the copied color below it.
						int w = app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth() >> 1, h = (int)((1.0f - app.ox_level) * 2 * app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						Rect r1 = new Rect(0, 0, w, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						RectF r2 = new RectF(app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], app.mapa[i][j].x_act[orientacion] + w, app.mapa[i][j].y_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						c.drawBitmap(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion), r1, r2, paint_game);
						Rect r3 = new Rect(w, h, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						RectF r4 = new RectF(app.mapa[i][j].x_act[orientacion] + w, app.mapa[i][j].y_act[orientacion] + h, app.mapa[i][j].x_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.mapa[i][j].y_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getHeight());
						c.drawBitmap(app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion), r3, r4, paint_game);
						Rect r5 = new Rect(w, 0, app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), h);
						RectF r6 = new RectF(app.mapa[i][j].x_act[orientacion] + w, app.mapa[i][j].y_act[orientacion], app.mapa[i][j].x_act[orientacion] + app.pieza_g[app.color_copiado - 1].GetFrame(0, orientacion).getWidth(), app.mapa[i][j].y_act[orientacion] + h);
						c.drawBitmap(app.pieza_g[p - 1].GetFrame(f, orientacion), r5, r6, paint_game);
					}
					else
						c.drawBitmap(app.pieza_g[p - 1].GetFrame(f, orientacion), app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion], paint_game);
					//Dibujar la caja del booster si la hay
					if(app.mapa[i][j].booster != 0)
					{
						// The box is squashed horizontally and stretched vertically by the same
						// amount, at most 14% per unit of GetBState, around the box's own centre.
						float e = app.mapa[i][j].GetBState(dt_draw) * 0.14f;
						sc_x = 1.0f - e;
						sc_y = 1.0f + e;
						// save/restore confines the scale to the booster box so the lines and
						// shield below are drawn unscaled.
						c.save();
						c.scale(sc_x, sc_y, app.mapa[i][j].x_act[orientacion] + (app.boosterfig.getWidth(orientacion) >> 1), app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion) >> 1));
						// Alpha is reset to 255 right after, since paint_game is shared by every
						// other bitmap in the frame.
						paint_game.setAlpha(170);
						// A positive booster picks frame booster - 1 of boosterfig; a negative one
						// picks frame -(booster + 1) of especialfig, so -1 maps to frame 0.
						if(app.mapa[i][j].booster > 0)
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[i][j].booster - 1, orientacion), app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion], paint_game);
						else
							c.drawBitmap(app.especialfig.GetFrame(-(app.mapa[i][j].booster + 1), orientacion), app.mapa[i][j].x_act[orientacion], app.mapa[i][j].y_act[orientacion] + app.y_booster[orientacion], paint_game);
						paint_game.setAlpha(255);
						c.restore();
						// These marker lines are skipped on the cell being repainted, because its
						// color is changing during the animation.
						if(!(i == app.i_pnt && j == app.j_pnt) && app.mapa[i][j].pieza == 1)
						{
							// setColor is called before each pair of lines because the same paint
							// is reused for all bitmaps and lines.
							paint_game.setColor(app.linea_azul_color);
							// Vertical marks of height hsep ending at the piece bottom; their x
							// offsets x1 and x2 are fields shared by every cell.
							c.drawLine(app.mapa[i][j].x_act[orientacion] + x1, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + x1, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion] + x2, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + x2, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
						}
						if(!(i == app.i_pnt && j == app.j_pnt) && app.mapa[i][j].pieza == 3)
						{
							paint_game.setColor(app.linea_verde_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1), app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion) >> 1), app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
						}
						if(!(i == app.i_pnt && j == app.j_pnt) && app.mapa[i][j].pieza == 5)
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(app.mapa[i][j].x_act[orientacion] + x3, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + x3, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
							c.drawLine(app.mapa[i][j].x_act[orientacion] + x4, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) -  app.hsep[orientacion], app.mapa[i][j].x_act[orientacion] + x4, app.mapa[i][j].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion), paint_game);
						}
					}
					//Dibujar escudo si lo hay
					if(app.mapa[i][j].escudo)
						c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[i][j].x_act[orientacion] + app.x_escudo[app.mapa[i][j].pieza - 1], app.mapa[i][j].y_act[orientacion] + app.y_escudo[app.mapa[i][j].pieza - 1], paint_game);
				}
			}
	}

	/**
	 * Draws the board one row i at a time (12 rows, 6 columns each), so later rows paint over
	 * earlier ones. For each row, pieces carried by magnets landing on that row come first, then
	 * the map cells, then the magnet trail.
	 */
	private void PintaMapaMagnetizando(Canvas canvas){
		int i,j,m;

		for(i=0; i<12; i++){
			// Holds the index of the last magnet whose destino is this row, or -1 if none; only
			// that magnet's veli places the trail.
			int iman_destino=-1;

			for(m=0;m<imanes.size();m++){
				if(imanes.get(m).destino==i){

					int frame_pieza = imanes.get(m).teleportada.frame_pieza;
					int pieza = imanes.get(m).teleportada.pieza;

					// A pieza of 0 or less means an empty slot; pieza is 1-based, so pieza_g is
					// indexed with pieza-1.
					if(imanes.get(m).teleportada.pieza>0){
						canvas.drawBitmap(app.pieza_g[pieza-1].GetFrame(frame_pieza, orientacion),
								imanes.get(m).teleportada.x_act[orientacion],
								imanes.get(m).teleportada.y_act[orientacion],
								paint_game);

						if(imanes.get(m).teleportada.booster!=0){
							// The booster icon is squashed horizontally and stretched vertically
							// by the same amount, keeping its area roughly constant. If GetBState
							// returns 0.5, the scale is 0.93 by 1.07.
							float bst = 0.14f*imanes.get(m).teleportada.GetBState(dt_draw);
							sc_x = 1.0f-bst;
							sc_y = 1.0f+bst;
							// save/restore limits the scale to the booster icon; the piece,
							// connectors and shield are drawn unscaled.
							canvas.save();
							// Scales about the centre of the booster icon, so it pulses in place
							// instead of drifting toward the origin.
							canvas.scale(sc_x, sc_y, imanes.get(m).teleportada.x_act[orientacion] + (app.boosterfig.getWidth(orientacion)>>1),
									imanes.get(m).teleportada.y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1));

							// The booster is drawn at alpha 170 over the piece, then alpha is
							// reset to 255 so later bitmaps stay opaque.
							paint_game.setAlpha(170);
							// A positive booster selects boosterfig frame booster-1, and a
							// negative one selects especialfig frame -(booster+1). For example,
							// booster = 1 gives frame 0 and booster = -1 gives frame 0.
							if(imanes.get(m).teleportada.booster>0)
								canvas.drawBitmap(app.boosterfig.GetFrame(imanes.get(m).teleportada.booster-1, orientacion),
										imanes.get(m).teleportada.x_act[orientacion],
										imanes.get(m).teleportada.y_act[orientacion] + MyApplication.y_booster[orientacion],
										paint_game);
							else
								canvas.drawBitmap(app.especialfig.GetFrame(-(imanes.get(m).teleportada.booster+1)
										, orientacion),
										imanes.get(m).teleportada.x_act[orientacion],
										imanes.get(m).teleportada.y_act[orientacion] + MyApplication.y_booster[orientacion],
										paint_game);

							paint_game.setAlpha(255);
							canvas.restore();

							//Pinta conectores
							if(imanes.get(m).teleportada.pieza==1){
								paint_game.setColor(MyApplication.linea_azul_color);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + x1, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + x1, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + x2, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + x2, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
							}

							if(imanes.get(m).teleportada.pieza==3){
								paint_game.setColor(MyApplication.linea_verde_color);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
							}

							if(imanes.get(m).teleportada.pieza==5){
								paint_game.setColor(MyApplication.linea_naranja_color);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + x3, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + x3, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
								canvas.drawLine(
										imanes.get(m).teleportada.x_act[orientacion] + x4, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
										imanes.get(m).teleportada.x_act[orientacion] + x4, 
										imanes.get(m).teleportada.y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
										paint_game);
							}

						}

						if(imanes.get(m).teleportada.escudo){
							// The shield offset depends on the piece type, taken from x_escudo or
							// y_escudo at index pieza-1.
							canvas.drawBitmap(app.escudo.GetFrame(0, orientacion),
									imanes.get(m).teleportada.x_act[orientacion] + MyApplication.x_escudo[imanes.get(m).teleportada.pieza-1],
									imanes.get(m).teleportada.y_act[orientacion] + MyApplication.y_escudo[imanes.get(m).teleportada.pieza-1],
									paint_game);
						}
					}

					iman_destino = m;

				}
			}

			for(j=0; j<6; j++){
				// mapa is indexed [column][row], so j is the column and i is the row.
				int frame_pieza = MyApplication.mapa[j][i].frame_pieza;
				int pieza = MyApplication.mapa[j][i].pieza;

				if(MyApplication.mapa[j][i].pieza>0){
					canvas.drawBitmap(app.pieza_g[pieza-1].GetFrame(frame_pieza, orientacion),
							MyApplication.mapa[j][i].x_act[orientacion],
							MyApplication.mapa[j][i].y_act[orientacion],
							paint_game);

					// This repeats the booster, connector and shield drawing used for teleported
					// pieces, but for the map cell.
					if(MyApplication.mapa[j][i].booster!=0){
						float bst = 0.14f*MyApplication.mapa[j][i].GetBState(dt_draw);
						sc_x = 1.0f-bst;
						sc_y = 1.0f+bst;
						canvas.save();
						canvas.scale(sc_x, sc_y, MyApplication.mapa[j][i].x_act[orientacion] + (app.boosterfig.getWidth(orientacion)>>1),
								MyApplication.mapa[j][i].y_act[orientacion] + MyApplication.y_booster[orientacion] + (app.boosterfig.getHeight(orientacion)>>1));

						paint_game.setAlpha(170);
						if(MyApplication.mapa[j][i].booster>0)
							canvas.drawBitmap(app.boosterfig.GetFrame(MyApplication.mapa[j][i].booster-1, orientacion),
									MyApplication.mapa[j][i].x_act[orientacion],
									MyApplication.mapa[j][i].y_act[orientacion] + MyApplication.y_booster[orientacion],
									paint_game);
						else
							canvas.drawBitmap(app.especialfig.GetFrame(-(MyApplication.mapa[j][i].booster+1)
									, orientacion),
									MyApplication.mapa[j][i].x_act[orientacion],
									MyApplication.mapa[j][i].y_act[orientacion] + MyApplication.y_booster[orientacion],
									paint_game);

						paint_game.setAlpha(255);
						canvas.restore();

						//Pinta conectores
						if(MyApplication.mapa[j][i].pieza==1){
							paint_game.setColor(MyApplication.linea_azul_color);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + x1, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x1, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + x2, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x2, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
						}

						if(MyApplication.mapa[j][i].pieza==3){
							paint_game.setColor(MyApplication.linea_verde_color);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + (app.pieza_g[0].getWidth(orientacion)>>1), 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
						}

						if(MyApplication.mapa[j][i].pieza==5){
							paint_game.setColor(MyApplication.linea_naranja_color);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + x3, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x3, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
							canvas.drawLine(
									MyApplication.mapa[j][i].x_act[orientacion] + x4, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion) - MyApplication.hsep[orientacion],
									MyApplication.mapa[j][i].x_act[orientacion] + x4, 
									MyApplication.mapa[j][i].y_act[orientacion] + app.pieza_g[0].getHeight(orientacion),
									paint_game);
						}

					}

					if(MyApplication.mapa[j][i].escudo){
						canvas.drawBitmap(app.escudo.GetFrame(0, orientacion),
								MyApplication.mapa[j][i].x_act[orientacion] + MyApplication.x_escudo[MyApplication.mapa[j][i].pieza-1],
								MyApplication.mapa[j][i].y_act[orientacion] + MyApplication.y_escudo[MyApplication.mapa[j][i].pieza-1],
								paint_game);
					}


					// A laser spot is drawn in column j when that column's ind_bases equals a
					// magnet's origen or origen-1. It is drawn once per matching magnet, so
					// several matches stack on the same spot.
					if(MyApplication.laser_on){

						for(int mi=0;mi<imanes.size();mi++){
							if(MyApplication.ind_bases[j]==imanes.get(mi).origen-1 
									|| MyApplication.ind_bases[j]==imanes.get(mi).origen){

								// A negative ind_bases has no map row to sit on. The spot goes on
								// the elevator's second slot when ascensor is set; otherwise it
								// goes at the column's screen x and y_laser_mag.
								if(MyApplication.ind_bases[j]>=0)
									canvas.drawBitmap(spot_laser,
											MyApplication.mapa[j][MyApplication.ind_bases[j]].x_act[orientacion],
											MyApplication.mapa[j][MyApplication.ind_bases[j]].y_act[orientacion],
											paint_laser);
								else if(MyApplication.ascensor)
									canvas.drawBitmap(spot_laser,
											MyApplication.p_ascensor[j][1].x_act[orientacion],
											MyApplication.p_ascensor[j][1].y_act[orientacion],
											paint_laser);
								else
									canvas.drawBitmap(spot_laser,
											MyApplication.x_pantalla[orientacion] + MyApplication.base_fig.get(0).getWidth()*j,
											y_laser_mag,
											paint_laser);
							}
						}
					}

				}

			}

			//dibuja el rastro del iman en la fila de destino
			if(iman_destino>-1){
				canvas.save();
				// The trail starts at veli times the row's distance from x_pantalla, then shifts
				// left by two piece widths. For example, with veli 0.5, a distance of 200 and a
				// width of 40, it starts at 100-80=20.
				float x_rastro = imanes.get(iman_destino).veli*(MyApplication.mapa[0][i].x_act[orientacion]-MyApplication.x_pantalla[orientacion])-(app.pieza_g[0].getWidth(orientacion)<<1);
				canvas.translate(
						x_rastro,
						MyApplication.mapa[0][i].y_act[orientacion]);

				// STROKE must be set before drawing the paths and reset to FILL afterwards,
				// because paint_game is shared with the bitmap draws.
				paint_game.setStyle(Paint.Style.STROKE);

				// Draws path_magnet ten times, one piece width apart: a wide magenta stroke first,
				// then a narrow white stroke over it.
				for(int k=0;k<10;k++){
					paint_game.setStrokeWidth(4);
					paint_game.setColor(0xFFFF00FF);
					// setAlpha is called after setColor because setColor replaces the alpha
					// channel of the paint.
					paint_game.setAlpha(50+18);
					canvas.drawPath(MyApplication.path_magnet, paint_game);
					paint_game.setStrokeWidth(2);
					paint_game.setColor(0xFFFFFFFF);
					paint_game.setAlpha(50+28);
					canvas.drawPath(MyApplication.path_magnet,paint_game);
					canvas.translate( app.pieza_g[0].getWidth(orientacion), 0);
				}
				paint_game.setAlpha(255);
				paint_game.setStyle(Paint.Style.FILL);
				// The restore undoes every translate in the loop, so the next row starts from the
				// original canvas transform.
				canvas.restore();
			}
		}
	}
	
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

	
	private void PintaMapaPalMoviendo(Canvas c)
	{	
		int fila;
		int columna,frame_pieza,tipo_pieza;

		frame_pieza = 0;
		tipo_pieza = 0;

		float current_scale;

		int jmin;

		// The lift level picks both the draw scale and the row after which the lifted piece is
		// drawn. Below 0.33 the scale grows with the level (0.2 gives 1.2) and the piece follows
		// its own row, j_pal0.
		if (app.ox_level<0.33f) 
		{
			jmin = app.j_pal0;
			current_scale = 1.0f + app.ox_level;
		}
		else if(app.ox_level>0.99f)
		{
			jmin = app.j_pal1;
			current_scale = 1.0f;	
		}
		else 
		{ 
			// A jmin of -1 never equals a row index, so the lifted piece is skipped inside the
			// loop and drawn once after the whole grid, on top of everything.
			jmin=-1;
			current_scale = 1.33f;

			// From 0.66 up to 0.99 the scale falls back toward 1 (0.8 gives 1.33 - 0.14 = 1.19),
			// and the piece is again ordered by row j_pal1.
			if(app.ox_level>0.66f && app.ox_level<=0.99f){
				current_scale = 1.33f - (app.ox_level-0.66f);
				jmin = app.j_pal1;
			}			
		}

		// Rows are the outer loop so that a piece drawn after row jmin overlaps the rows
		// before it and is covered by the rows after it.
		for (fila=0;fila<12;++fila)
		{
			for(columna=0;columna<6;++columna){		

				// The pal0 cell is never drawn as a normal cell. Once the level passes 0.66, it
				// shows the piece from the pal1 cell instead.
				if(columna==app.i_pal0 && fila==app.j_pal0){
					//Es decir, si alfombra de pie pasando y metiendose debajo
					if(app.ox_level>0.66f){		
						//Tengo que pintar la pieza destapandose
						{
							//Pieza normal
							frame_pieza= app.mapa[app.i_pal1][app.j_pal1].frame_pieza;

							tipo_pieza= app.mapa[app.i_pal1][app.j_pal1].pieza;

							// A piece value of 0 or less means nothing is drawn. Positive values
							// are 1-based indexes into pieza_g.
							if (tipo_pieza>0)
							{
								c.drawBitmap(app.pieza_g[tipo_pieza-1].GetFrame(frame_pieza, orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion], paint_game);
								
								if( app.mapa[app.i_pal1][app.j_pal1].booster!=0){
									float b_state = 0.14f*app.mapa[columna][fila].GetBState(dt_draw);
									sc_x = 1.0f-b_state;
									sc_y = 1.0f+b_state;
									c.save();
									// The pulse pivots on the centre of the booster image, so the
									// squash stays centred on it.
									c.scale(sc_x,sc_y,app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
									// paint_game is shared by every draw call, so the alpha set
									// here must be put back to 255 after the booster is drawn.
									paint_game.setAlpha(170);
									// A positive booster value picks boosterfig frame booster-1. A
									// negative value picks especialfig frame -(booster+1), so -1
									// gives frame 0 and -3 gives frame 2.
									if(app.mapa[app.i_pal1][app.j_pal1].booster>0){
										c.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal1][app.j_pal1].booster-1,orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion], paint_game);
									}
									else{
										c.drawBitmap(app.especialfig.GetFrame(-1*(app.mapa[app.i_pal1][app.j_pal1].booster+1),orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion], paint_game);
									}
									paint_game.setAlpha(255);
									c.restore();

									//////////////PEGAMENTO PARA TODOS/////////////////																

									if(app.mapa[app.i_pal1][app.j_pal1].pieza==1)//AZUL
									{
										//Azul
										paint_game.setColor(app.linea_azul_color);
										// Each glue line is a vertical segment hsep tall that ends
										// at the bottom of the piece. The height and width always
										// come from pieza_g[0], whatever the piece type.
										c.drawLine(x1+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x1+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
										c.drawLine(x2+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x2+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
									}

									if(app.mapa[app.i_pal1][app.j_pal1].pieza==3)//VERDE
									{
										paint_game.setColor(app.linea_verde_color);
										c.drawLine((app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], (app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
									}

									if(app.mapa[app.i_pal1][app.j_pal1].pieza==5)//NARANJA
									{
										paint_game.setColor(app.linea_naranja_color);
										c.drawLine(x3+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x3+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
										c.drawLine(x4+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x4+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
									}	

									/////////////////////////////////////////////
								}

								//Pintado del escudo

								if(app.mapa[app.i_pal1][app.j_pal1].escudo)
								{
									// x_escudo and y_escudo are indexed by piece type minus one.
									// This is valid only because the block runs just when the type
									// is above 0.
									c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal1][app.j_pal1].pieza-1], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal1][app.j_pal1].pieza-1], paint_game);
								}

							}							
						}
					}
					// The pal0 cell is always skipped here, whatever the level, so the lifted
					// piece is never also drawn at rest.
					continue;
				}

				//Pieza normal
				frame_pieza= app.mapa[columna][fila].frame_pieza;
				tipo_pieza= app.mapa[columna][fila].pieza;

				//La pieza destapandose ya se pinta en la casilla de la alfombra
				if(columna==app.i_pal1 && fila==app.j_pal1 && app.ox_level>0.66f)
				{
					continue;
				}

				if (tipo_pieza>0)
				{
					c.drawBitmap(app.pieza_g[tipo_pieza-1].GetFrame(frame_pieza, orientacion), app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion], paint_game);

					if(app.mapa[columna][fila].booster!=0)
					{
						// GetBState times 0.14 takes the same amount off the width as it adds to
						// the height. A state of 0.5 gives scale 0.93 by 1.07.
						float b_state = 0.14f*app.mapa[columna][fila].GetBState(dt_draw);
						sc_x = 1.0f-b_state;
						sc_y = 1.0f+b_state;
						// The inner save and restore keep the booster squash from affecting the
						// glue lines and the shield drawn after it.
						c.save();
						c.scale(sc_x,sc_y,app.mapa[columna][fila].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[columna][fila].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						if(app.mapa[columna][fila].booster>0){
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[columna][fila].booster-1,orientacion), app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						}
						else{
							c.drawBitmap(app.especialfig.GetFrame(-1*(app.mapa[columna][fila].booster+1),orientacion), app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						}
						paint_game.setAlpha(255);
						c.restore();

						/////pegamento//////			

						if(app.mapa[columna][fila].pieza==1)//AZUL
						{
							//Azul
							paint_game.setColor(app.linea_azul_color);
							c.drawLine(x1+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x1+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							c.drawLine(x2+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x2+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						if(app.mapa[columna][fila].pieza==3)//VERDE
						{
							paint_game.setColor(app.linea_verde_color);
							// The right shift by one halves the integer width.
							c.drawLine((app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], (app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						if(app.mapa[columna][fila].pieza==5)//NARANJA
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(x3+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x3+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							c.drawLine(x4+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x4+app.mapa[columna][fila].x_act[orientacion], app.mapa[columna][fila].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						/////////////////////////////////////////////
					}

					//Pintado del escudo

					if(app.mapa[columna][fila].escudo)
					{
						c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[columna][fila].x_act[orientacion]+app.x_escudo[app.mapa[columna][fila].pieza-1], app.mapa[columna][fila].y_act[orientacion]+app.y_escudo[app.mapa[columna][fila].pieza-1], paint_game);
					}	
				}			
			}

			// The lifted piece is drawn right after the row chosen above, so its stacking
			// follows that row.
			if (fila==jmin)
			{
				frame_pieza= app.mapa[app.i_pal0][app.j_pal0].frame_pieza;
				tipo_pieza= app.mapa[app.i_pal0][app.j_pal0].pieza;

				//El jugador con pincha la pieza
				if (tipo_pieza>0)
				{
					// This outer transform holds for the whole lifted piece, including its
					// booster, glue lines and shield. The booster's own save and restore are
					// nested inside it.
					c.save();
					// The lift scale pivots half a cell width to the right of the piece and 1.5
					// row gaps above it.
					c.scale(current_scale, current_scale,app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.wsep[orientacion]/2.0f,app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]-1.5f*app.hsep[orientacion]);	

					c.drawBitmap(app.pieza_g[tipo_pieza-1].GetFrame(frame_pieza, orientacion),  app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion], paint_game);

					if( app.mapa[app.i_pal0][app.j_pal0].booster!=0){
						float b_state = 0.14f*app.mapa[app.i_pal0][app.j_pal0].GetBState(dt_draw);
						sc_x = 1.0f-b_state;
						sc_y = 1.0f+b_state;
						c.save();
						c.scale(sc_x,sc_y,app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						if(app.mapa[app.i_pal0][app.j_pal0].booster>0){
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal0][app.j_pal0].booster-1,orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						}
						else{
							c.drawBitmap(app.especialfig.GetFrame(-1*(app.mapa[app.i_pal0][app.j_pal0].booster+1),orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						}
						paint_game.setAlpha(255);
						c.restore();

						////////////LINEAS DE PEGAMENTO PARA TODOS/////////////////					

						if(app.mapa[app.i_pal0][app.j_pal0].pieza==1)//AZUL
						{
							//Azul
							paint_game.setColor(app.linea_azul_color);
							c.drawLine(x1+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x1+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							c.drawLine(x2+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x2+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						if(app.mapa[app.i_pal0][app.j_pal0].pieza==3)//VERDE
						{
							paint_game.setColor(app.linea_verde_color);
							c.drawLine((app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], (app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						if(app.mapa[app.i_pal0][app.j_pal0].pieza==5)//NARANJA
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(x3+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x3+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							c.drawLine(x4+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x4+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}	

						/////////////////////////////////////////////
					}

					//Pintado del escudo

					if(app.mapa[app.i_pal0][app.j_pal0].escudo)
					{
						c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], paint_game);
					}

					c.restore();
				}
			}
		}


		//Destapamos
		if(jmin==-1)
		{
			frame_pieza= app.mapa[app.i_pal0][app.j_pal0].frame_pieza;
			tipo_pieza= app.mapa[app.i_pal0][app.j_pal0].pieza;

			if (tipo_pieza>0)
			{				
				c.save();
				c.scale(current_scale, current_scale, app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.wsep[orientacion]/2.0f,app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]-1.5f*app.hsep[orientacion]);

				c.drawBitmap(app.pieza_g[tipo_pieza-1].GetFrame(frame_pieza, orientacion),  app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion], paint_game);	

				if( app.mapa[app.i_pal0][app.j_pal0].booster!=0){
					float b_state = 0.14f*app.mapa[app.i_pal0][app.j_pal0].GetBState(dt_draw);
					sc_x = 1.0f-b_state;
					sc_y = 1.0f+b_state;
					c.save();
					c.scale(sc_x,sc_y,app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
					paint_game.setAlpha(170);
					if(app.mapa[app.i_pal0][app.j_pal0].booster>0){
						c.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal0][app.j_pal0].booster-1,orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
					}
					else{
						c.drawBitmap(app.especialfig.GetFrame(-1*(app.mapa[app.i_pal0][app.j_pal0].booster+1),orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
					}
					paint_game.setAlpha(255);
					c.restore();

					////////////LINEAS DE PEGAMENTO PARA TODOS/////////////////

					if(app.mapa[app.i_pal0][app.j_pal0].pieza==1)//AZUL
					{
						//Azul
						paint_game.setColor(app.linea_azul_color);
						c.drawLine(x1+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x1+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						c.drawLine(x2+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x2+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
					}

					if(app.mapa[app.i_pal0][app.j_pal0].pieza==3)//VERDE
					{
						paint_game.setColor(app.linea_verde_color);
						c.drawLine((app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], (app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
					}

					if(app.mapa[app.i_pal0][app.j_pal0].pieza==5)//NARANJA
					{
						paint_game.setColor(app.linea_naranja_color);
						c.drawLine(x3+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x3+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						c.drawLine(x4+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x4+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
					}	

					/////////////////////////////////////////////
				}

				//Pintado del escudo

				if(app.mapa[app.i_pal0][app.j_pal0].escudo)
				{
					c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], paint_game);
				}

				c.restore();
			}
		}
	}	

	/**
	 * Returning false from this and the other gesture callbacks leaves each event unconsumed.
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

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}	

	/**
	 * Every field is volatile so that a write from one thread is seen by another without a lock.
	 */
	private class GameLoop extends Thread
	{					
		/**
		 * The loop keeps running while this flag is true.
		 */
		private volatile boolean running = true;

		private volatile float ft;
		private volatile long millis;

		private volatile int sepb;
		private volatile int prev_x;

		private volatile float time_explosion;

		private volatile float tiempot;

		//Nuestras variables para el manejo de la pieza que se mueve

		private volatile float x_moving;
		private volatile float y_moving;		

		//Para controlar la velocidad de las piezas y su animacion

		private volatile float time_anim;
		private volatile float time_asc;		
		private volatile float time_mana;
		private volatile float time_flip;
		private volatile float time_noen;
		private volatile float time_moto;
		private volatile float time_vent;
		private volatile float time_taladro;
		private volatile float time_laser;
		private volatile float time_palanca;
		private volatile float time_stars;
		private volatile float time_comb;

		private volatile float delta_t;

		private volatile float palo_t;

		/**
		 * These signs start at 1.0 and are kept as floats so they can be multiplied straight into
		 * animation times.
		 */
		private volatile float sign_anim = 1.0f;
		private volatile float sign_flip = 1.0f;

		private volatile boolean suena_rotura = false;

		private volatile boolean pintando = false;

		private volatile boolean playing = true;

		public void run() {

			// pintando stays true while this loop may touch the surface; surfaceDestroyed waits
			// for it to clear after safeStop.
			pintando=true;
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

					// The tutorial panel of pausando 4 slides in and animates its hand, arrows and
					// pieces; the panel is drawn once the effect has started (pinta_ya_ay).
					if (app.pausando==4) Efectos_Ayudante(app.es_aqui, delta_t);

					// time_anim runs as a triangle wave between -500 and 500. Overshoot is
					// reflected rather than clamped, so 480+40=520 becomes 1000-520=480. This
					// makes state_anim swing smoothly between -1 and 1. At both ends the shield glint
					// has shrunk to nothing, and it moves to another random cell.
					time_anim+=sign_anim*delta_t;
					if (time_anim>=500) {
						time_anim=1000-time_anim;
						sign_anim=-1f;
						Aleatorio_brillo();
					}
					if (time_anim<=-500) {
						time_anim=-1000-time_anim;
						sign_anim=1f;
						Aleatorio_brillo();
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
								ventilador[0].recycle();
								ventilador[1].recycle();
								ventilador[2].recycle();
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
									if (app.mana_partida<=1) {
										app.mana_partida=0;
										app.vueltas_ventilador=50;
										anchura_energia=barra_ene_rect[2]*(app.mana_partida/(float)app.mana_inicial);
									} else {
										app.mana_partida--;
										anchura_energia=barra_ene_rect[2]*(app.mana_partida/(float)app.mana_inicial);
									}
								}

								Pth_vent=haz_path(3, app.vueltas_ventilador, 7.18f);
							}
						}
						state_vent=time_vent/600f;

						// The !anim_vent test makes the end animation start only once. Turns go on
						// counting while it runs, so a game picked up from its save in the middle of
						// it starts it again from above 50. Each of the six pieces is delayed by
						// r*100 ms, so they drop one after another.
						if (app.vueltas_ventilador>=50 && !anim_vent && app.pausando==0) {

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

									if (app.mana_partida<=1) {
										app.mana_partida=0;
										app.vueltas_motosierra=240;
										anchura_energia=barra_ene_rect[2]*(app.mana_partida/(float)app.mana_inicial);
									} else {
										app.mana_partida--;
										anchura_energia=barra_ene_rect[2]*(app.mana_partida/(float)app.mana_inicial);
									}
								}
								// The button's wedge follows the turns, as the laser's does.
								Pth_motosierra=haz_path(12, app.vueltas_motosierra, 1.5f);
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
								int frame_pieza=app.mapa[app.col_taladro][z].frame_pieza;

								app.mapa[app.col_taladro][z].pieza=0;
								app.mapa[app.col_taladro][z].frame_pieza=0;
								app.mapa[app.col_taladro][z].booster=0;
								app.mapa[app.col_taladro][z].escudo=false;

								// The broken piece keeps its grey frame. Its code packs type and
								// frame as in MetePiezasRotasExplosion: type 3 on frame 2 gives 13.
								app.listaPiezasRotas.add(new PiezaRota(app.mapa[app.col_taladro][z].x_act[orientacion], app.mapa[app.col_taladro][z].y_act[orientacion],
										app.pieza_g[pieza-1].GetFrame(frame_pieza, orientacion), pieza+frame_pieza*5));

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
							// onTouchEvent leaves the paint selection on while the colour goes
							// in; it ends here.
							app.seleccionando_pantalla=0;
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

						// At the end of the cycle the two cells swap piece, grey frame, booster and
						// shield through temporaries, and combinations are checked again.
						if (app.ox_level >=1) {

							int pieza_temp=app.mapa[app.i_pal0][app.j_pal0].pieza;
							int frame_temp=app.mapa[app.i_pal0][app.j_pal0].frame_pieza;
							int boost_temp=app.mapa[app.i_pal0][app.j_pal0].booster;
							boolean escudo_temp=app.mapa[app.i_pal0][app.j_pal0].escudo;


							app.mapa[app.i_pal0][app.j_pal0].pieza=app.mapa[app.i_pal1][app.j_pal1].pieza;
							app.mapa[app.i_pal0][app.j_pal0].frame_pieza=app.mapa[app.i_pal1][app.j_pal1].frame_pieza;
							app.mapa[app.i_pal0][app.j_pal0].booster=app.mapa[app.i_pal1][app.j_pal1].booster;
							app.mapa[app.i_pal0][app.j_pal0].escudo=app.mapa[app.i_pal1][app.j_pal1].escudo;

							app.mapa[app.i_pal1][app.j_pal1].pieza=pieza_temp;
							app.mapa[app.i_pal1][app.j_pal1].frame_pieza=frame_temp;
							app.mapa[app.i_pal1][app.j_pal1].booster=boost_temp;
							app.mapa[app.i_pal1][app.j_pal1].escudo=escudo_temp;

							app.mapa[app.i_pal0][app.j_pal0].SetOrigin();
							app.mapa[app.i_pal1][app.j_pal1].SetOrigin();

							app.ox_level=0;
							time_palanca=0;
							app.pal_moviendo=false;
							sonido_final=false;

							// A game picked up from its save in the middle of a swap has neither.
							if(pal_select!=null) pal_select.recycle();
							if(flechas!=null) flechas.recycle();
							// As with paint, the lever's selection lasts until the swap is done.
							app.seleccionando_pantalla=0;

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
							// The three stars stand a quarter of the window apart with the middle
							// one centred, under the title as in LevelSelector's window, and the
							// score goes under them.
							sep_stars=w_win_pause/4;
							x_stars=x_window+(w_win_pause-star_big.getWidth())/2-sep_stars;
							y_stars=y_texto+h_win_pause/6+h_win_pause/25;
							y_score_win=y_stars+star_big.getHeight()+(int)(2*txsz);
							// While they are being placed each star takes 500 ms, so state_stars
							// 1.5 is the second star half way, and a chime marks each one placed.
							if (poniendo_estrellas) {
								time_stars+=delta_t;
								if ((int)(time_stars/500f)>(int)state_stars) app.sp.play(app.sp_addstar, app.vol_audio, app.vol_audio, 0, 0, 1);
								state_stars=time_stars/500f;
								if (state_stars>=estrellas) poniendo_estrellas=false;
							}
							break;
					}
				}

				// Button removal also runs while paused: leaving from a window takes back the
				// tutorial booster (onTouchEvent sets elboost_lev to 800) and waits 50 ms for its
				// button to go before saving.
				if (app.elimina_booster>-100 && delta_t<app.ms_freeze) {

					// A negative value requests removal right away, at index -value-1. For
					// example, -1 is index 0 and -3 is index 2. A value of -100 means nothing
					// is pending.
					if (app.elimina_booster<0) {
						app.elimina_booster++;
						app.elimina_booster=-app.elimina_booster;
						app.botones_booster.remove(app.elimina_booster);
						app.elimina_booster=-100;

					} else {

						for (int t=0; t<app.botones_booster.size(); t++)
							app.mov_boton[t].Aplica(delta_t);

						app.elboost_lev+=delta_t;

						// After 750 ms of button slide the booster button is removed.
						if (app.elboost_lev>=750) {

							app.botones_booster.remove(app.elimina_booster);
							app.elimina_booster=-100;

							app.elboost_lev=0;
						}
					}
				}

				if (playing) {

					tiempot+=delta_t;
					ft+=1;
					// Frames are counted over each second of play, as LevelSelector does.
					if (tiempot>=1000) { fps=ft*1000f/tiempot; ft=0; tiempot=0; }

					if (delta_t<app.ms_freeze) {

						if (t_mana>0 && app.mana_partida>0) {
							time_mana+=delta_t;
							// The remainder is kept, so mana drains at an average of exactly one
							// unit every t_mana ms.
							if (time_mana>=t_mana) {
								app.mana_partida--;
								anchura_energia=barra_ene_rect[2]*((float)app.mana_partida/(float)app.mana_inicial);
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
									ventana_perder();
								}
							}

							if (app.cronometro<0) app.cronometro=0;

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

					// The hammer's cell was picked in onTouchEvent (i_rompe, j_rompe) and breaks
					// here. A booster it carried is collected as in a combination; otherwise
					// the pieces above fall into the gap.
					if (i_rompe>-1 && delta_t<app.ms_freeze) {

						int pieza=app.mapa[i_rompe][j_rompe].pieza;
						int frame_pieza=app.mapa[i_rompe][j_rompe].frame_pieza;

						app.listaPiezasRotas.add(new PiezaRota(app.mapa[i_rompe][j_rompe].x_act[orientacion], app.mapa[i_rompe][j_rompe].y_act[orientacion],
								app.pieza_g[pieza-1].GetFrame(frame_pieza, orientacion), pieza+frame_pieza*5));
						app.mapa[i_rompe][j_rompe].pieza=0;
						app.mapa[i_rompe][j_rompe].frame_pieza=0;
						app.sp.play(app.sp_rompe[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 0, 0, (float) (RandGame.nextFloat()*0.2+0.9));

						if (app.mapa[i_rompe][j_rompe].booster!=0) {
							app.pieza_actual.cayendo=false;
							gettingBooster(i_rompe, j_rompe);
							if (explotando>0 && Explosion==null) Explosion=new Animacion(app, "explosion", 64f);
							// Starting past 0 leaves out the combination sound.
							app.desv_level=0.1f;
							app.combinando=true;
						} else {
							app.graveando=CheckGraves();
							if (!app.graveando) {
								CheckMap();

								app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER,
										app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
										app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);

								app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER,
										app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
										app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
							}
							app.pieza_actual.cayendo=!app.graveando;
						}
						i_rompe=-1;
						j_rompe=-1;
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

									// Quest events count the pieces of the colour, white ones left out, as the
									// colour objectives below do.
									app.GooglePlayGame.piezas(app.lista_comb.get(y).pieza, app.lista_comb.get(y).N, app.lista_comb.get(y).blancas);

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
									if (app.donde_booster[app.comb_b.get(v)-1]>-1) {
										app.booster[app.comb_b.get(v)-1]++;
										if (app.booster[app.comb_b.get(v)-1]>9) app.booster[app.comb_b.get(v)-1]=9;
										app.sp.play(app.sp_add_booster, app.vol_audio, app.vol_audio, 0, 0, 1);
									} else {
										if (app.botones_booster.size()<8) {
											app.booster[app.comb_b.get(v)-1]++;
											app.botones_booster.add(app.comb_b.get(v)-1);
											app.donde_booster[app.comb_b.get(v)-1]=app.botones_booster.size()-1;
											app.sp.play(app.sp_add_booster, app.vol_audio, app.vol_audio, 0, 0, 1);
										}
									}
								} else

									switch (app.comb_b.get(v)) {

									// Negative codes are special pieces: -1 refills mana, -3 and
									// -4 add 15 or 30 seconds, and -6 and -7 add 25 or 50 points.
									case -1:
										app.mana_partida=app.mana_inicial;
										anchura_energia=barra_ene_rect[2]*(app.mana_partida/(float)app.mana_inicial);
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
									// Damaged pieces lose one grey level, two frames. At frame 0 the
									// piece is repaired, counted by colour and reported to the quest.
									app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].frame_pieza-=2;
									if (app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].frame_pieza==0) {
										app.reparados[app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza]++;
										app.GooglePlayGame.repara(app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza);
									}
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

							// The HUD star bar follows the score as J_ini first drew it.
							stars_mini[0]=app.score>0;
							stars_mini[1]=app.score>=app.stars2;
							stars_mini[2]=app.score>=app.stars3;
							rect_barra_mini.right=x_barra_star+(int)(stars_mini[2]? w_barra_star : stars_mini[1]? w_barra_star/2 : (float)app.score/app.stars2*w_barra_star/2);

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
										app.mapa[c][r-app.mapa[c][r].next_j].frame_pieza=app.mapa[c][r].frame_pieza;
										app.mapa[c][r-app.mapa[c][r].next_j].booster=app.mapa[c][r].booster;
										app.mapa[c][r-app.mapa[c][r].next_j].escudo=app.mapa[c][r].escudo;

										app.mapa[c][r].pieza=0;
										app.mapa[c][r].frame_pieza=0;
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

							// The last grey frame, 8, where PintaMapaOxidando ends, marks the piece
							// as oxidised. Its booster and shield are removed.
							app.mapa[app.i_ox][app.j_ox].frame_pieza=8;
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
										app.mapa[c][r].frame_pieza=app.mapa[c][r-1].frame_pieza;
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
									app.mapa[k][0].frame_pieza=app.p_ascensor[k][1].frame_pieza;

									app.mapa[k][0].booster=app.p_ascensor[k][1].booster;
									app.mapa[k][0].escudo=app.p_ascensor[k][1].escudo;
									app.mapa[k][0].SetOrigin();

									app.p_ascensor[k][1].pieza=app.p_ascensor[k][0].pieza;
									app.p_ascensor[k][1].frame_pieza=app.p_ascensor[k][0].frame_pieza;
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
										app.mapa[g][origen].frame_pieza=app.mapa[g-1][origen].frame_pieza;
										app.mapa[g][origen].booster=app.mapa[g-1][origen].booster;
										app.mapa[g][origen].escudo=app.mapa[g-1][origen].escudo;

										app.mapa[g][origen].SetOrigin();
									} else {
										for (int g=0; g<5; g++) {
											app.mapa[g][origen].pieza=app.mapa[g+1][origen].pieza;
											app.mapa[g][origen].frame_pieza=app.mapa[g+1][origen].frame_pieza;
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
									app.mapa[0][destino].frame_pieza=imanes.get(z).teleportada.frame_pieza;
									app.mapa[0][destino].booster=imanes.get(z).teleportada.booster;
									app.mapa[0][destino].escudo=imanes.get(z).teleportada.escudo;
									app.mapa[0][destino].SetOrigin();
								} else {
									app.mapa[5][destino].pieza=imanes.get(z).teleportada.pieza;
									app.mapa[5][destino].frame_pieza=imanes.get(z).teleportada.frame_pieza;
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
										ventana_perder();
									}

								} else {

									// The landing row is capped at 10.
									if (j>10) i=10;
									else i=j;

									if (app.palo_actual>0) {

										if (i==0) {

											// A stick whose colour differs from the piece below,
											// when that piece is an ordinary colour under 7 and
											// not grey, starts oxidation and drops the booster.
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

											if (app.mapa[k][i-1].pieza<7 && app.mapa[k][i-1].frame_pieza==0 && app.palo_actual!=app.mapa[k][i-1].pieza) {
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

									// A tutorial's in-game help moves to its next step with each piece
									// that lands; pintaAyudaenJuego draws the step and ends the help.
									if (app.paso_ay>0) app.paso_ay++;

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

				// Boosters on the board swing by this frame's time; a frame skipped by the
				// ms_freeze guard leaves them where they are.
				dt_draw=delta_t<app.ms_freeze? delta_t : 0;
				draw();
			}
			pintando=false;
		}

        public void jugar() {
            playing = true;
        }

        public void pause() {
            playing = false;
        }

        public void safeStop() {
            this.running = false;
        }



        private void ventana_ganar() {
            app.pieza_actual.cayendo = false;

            w_win_pause=(int)(res.getDimension(R.dimen.w_wind_ganar) * factor_x); // Esto es la anchura de la ventana de ganar
            h_win_pause=(int)(res.getDimension(R.dimen.h_wind_ganar) * factor_y);
            x_window=((int)scrw-w_win_pause)/2;
            // The window starts one full height above the screen, and the effect moves it down to
            // the vertical center.
            y_window=-h_win_pause;
            y_boton_si=y_window;
            y_texto=y_window;

            efecto_flis = new Efecto (Efecto.TipoEfecto.MOVER,x_window, y_window, 0,0,  0, -vely_window,
                    (int)scrw,(int)((scrh-h_win_pause)/2f), 100);

            app.msg_wind = res.getString(R.string.nivel_superado_title);

            star_big = app.GEngine.CargaBitmap(R.mipmap.star_big);
            // Estrellas que ya tenía el nivel
            int estrellas_capitulo=app.puntos[app.Chapter - 1][app.nivel - 1]>0? 1 : 0;
            if(app.puntos[app.Chapter - 1][app.nivel - 1]>=app.stars2) estrellas_capitulo=2;
            if(app.puntos[app.Chapter - 1][app.nivel - 1]>=app.stars3) estrellas_capitulo=3;


            // Winning always gives at least one star, even when the score is below stars2.
            estrellas=1;
            if(app.score>=app.stars2)estrellas=2;
            if(app.score>=app.stars3)estrellas=3;
            poniendo_estrellas=true;
            time_stars=0;
            // mejora is only ever set to true here, never cleared, so a previous true value
            // carries over to later wins.
            if(estrellas>estrellas_capitulo)mejora=true;
            str_score=String.valueOf(app.score);
            // Los puntos se ponen centrados según su tamaño
            x_score_win=x_window+(int)((w_win_pause -paint_game.measureText(str_score)) /2);
            app.GameMusic.pause();
            app.sp.play(app.sp_ganar, app.vol_audio, app.vol_audio, 0, 0, 1);
            if(app.es_aqui>=0){
                app.ay[app.es_aqui]=false;
                app.savePreferences();
            }
            app.pausando=3;
            // ya_saved guards the rewards and progress below so they run at most once until
            // something else clears it.
            if(!app.ya_saved){
                // This is the same star count as estrellas_capitulo, taken before the best score
                // is replaced just below, so the reward is only the difference in stars.
                int  estrellas_lvl=app.puntos[app.Chapter - 1][app.nivel - 1]>0? 1 : 0;
                estrellas_lvl=app.puntos[app.Chapter - 1][app.nivel - 1]>=app.stars2? 2 : estrellas_lvl;
                estrellas_lvl=app.puntos[app.Chapter - 1][app.nivel - 1]>=app.stars3? 3 : estrellas_lvl;

                // Por puntos
                if(app.score>app.puntos[app.Chapter - 1][app.nivel - 1]){
                    app.puntos[app.Chapter - 1][app.nivel - 1]=app.score;
                    app.GooglePlayGame.ponPuntos(app.Chapter, app.nivel); // Guarda el puntaje online
                }
                if(estrellas>estrellas_lvl) {
                    // Example: old best worth 1 star, new score worth 3 stars adds 2 to
                    // mana_inicial, and replaying for equal or fewer stars adds nothing.
                    app.mana_inicial+=(estrellas-estrellas_lvl);
                    // Every threshold reached is reported on each raise, so crossing 100 reports
                    // both the 50 and the 100 achievements.
                    if (app.mana_inicial >= 50) app.GooglePlayGame.ponLogro(R.string.achievement_energy_producer);
                    if (app.mana_inicial >= 100) app.GooglePlayGame.ponLogro(R.string.achievement_solar_power);
                    if (app.mana_inicial >= 150) app.GooglePlayGame.ponLogro(R.string.achievement_mega_battery);
                    if (app.mana_inicial >= 200) app.GooglePlayGame.ponLogro(R.string.achievement_wind_power);
                    if (app.mana_inicial >= 250) app.GooglePlayGame.ponLogro(R.string.achievement_water_power);
                }
                // Por ganar un nivel
                if(estrellas==1) app.mas_rapido_por_ganar(3f);
                if(estrellas==2) app.mas_rapido_por_ganar(3f);
                if(estrellas==3) app.mas_rapido_por_ganar(3f);
                // Progress only moves when the level just beaten is the furthest unlocked one,
                // since UserLevel is zero-based and nivel is one-based.
                if(app.UserChapter==app.Chapter && app.UserLevel==app.nivel-1){
                    // UserLevel 14 is the last of 15 levels in a chapter, so the chapter is closed
                    // and both counters restart at 0.
                    if(app.UserLevel==14){
                        app. GooglePlayGame.PasaCapitulo(app.Chapter);

                        // gana is 2 when the chapter just finished is the last one, and 1 when the
                        // next chapter opens.
                        if(app.UserChapter== app.TotalChapters) app.gana=2; // Se termina el juego
                        else app.gana=1;        // Saltar capitulo
                        app.UserLevel = 0;
                        app.newLevel = 0;
                        app.UserChapter++;
                        app.Chapter++;
                    }else{
                        app.UserLevel++;
                        app.newLevel=app.UserLevel;
                    }
                }
                // Guardando datos
                app.saveScore(0);
                app.GooglePlayGame.save();
                app.ya_saved=true;
                app.boost_que_da=0;
            }
            // The game loop stops playing after the win window is set up, so the level stops
            // updating while the window is shown.
            pause();
        }

        /**
         * Loss window (pausando 2): the exit window rises from below with the loss title and only
         * the leave button. The music stops, as J_ini leaves it stopped for pausando 2.
         */
        private void ventana_perder() {
            app.pieza_actual.cayendo = false;

            w_win_pause=(int)(res.getDimension(R.dimen.w_wind_salir) * factor_x);
            h_win_pause=(int)(res.getDimension(R.dimen.h_wind_salir) * factor_y);
            x_window=((int)scrw-w_win_pause)/2;
            y_window=(int)scrh;
            y_boton_si=y_window;
            y_texto=y_window;

            efecto_flis = new Efecto (Efecto.TipoEfecto.MOVER,x_window, (int)scrh, 0,0, 0, vely_window,
                    (int)scrw,((int)scrh-h_win_pause)/2, 100);

            app.msg_wind = res.getString(R.string.nivel_perdido_title);
            app.GameMusic.pause();
            app.sp.play(app.sp_perder, app.vol_audio, app.vol_audio, 0, 0, 1);
            app.pausando=2;
            pause();
        }

	}

    private class J_paint extends Thread {
        private volatile boolean running = true, pintando = false;
        private volatile float delta_t;
        private volatile long millis = System.currentTimeMillis();
        private float angle = 0;

        public void safeStop() {
            running = false;
        }

        @Override
        public void run() {
            pintando = true;
            while (running) {
                delta_t = (float) (System.currentTimeMillis() - millis);
                millis = System.currentTimeMillis();
                // Gaps of 100 ms or more, such as after a pause, leave the angle unchanged so the
                // shine does not jump.
                if (delta_t < 100) {
                    // At 60 fps this is about 3.3 degrees per frame, close to 200 degrees per
                    // second.
                    angle += delta_t / 5f;
                }
                Canvas canvas = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        canvas = holder.lockCanvas();
                    else canvas = holder.lockCanvas();
                    if (canvas != null) {
                        float w_actual = app.GEngine.w_actual;
                        float h_actual = app.GEngine.h_actual;
                        Paint paint = new Paint();
                        canvas.drawColor(0xFF000000);
                        // Squashing x by 0.75 around the center turns the circles into ellipses.
                        canvas.scale(0.75f, 1, w_actual / 2, h_actual / 2);
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        float radio;
                        // The radius is a third of the screen width when orientacion is 0 and a
                        // third of the height otherwise.
                        if (orientacion == 0)
                            radio = w_actual / 3;
                        else radio = h_actual / 3;
                        paint.setColor(0x80C1272D);
                        canvas.drawCircle(w_actual / 2, h_actual / 2, radio, paint);
                        paint.setColor(0xFFC1272D);
                        // Each larger shape is drawn first and a slightly smaller one on top,
                        // leaving a thin semi-transparent rim.
                        canvas.drawCircle(w_actual / 2, h_actual / 2, (float) (radio * 0.98), paint);
                        paint.setColor(0x70000000);
                        canvas.drawCircle(w_actual / 2, h_actual / 2, radio / 2, paint);
                        paint.setColor(0xFF000000);
                        canvas.drawCircle(w_actual / 2, h_actual / 2, (float) (radio / 2 * 0.98), paint);
                        // El brillo gira alrededor del centro
                        canvas.rotate(angle, w_actual / 2, h_actual / 2);
                        paint.setShader(new RadialGradient(w_actual / 2, h_actual / 2 - 3 * radio / 4,
                                radio / 8, 0xc0ffffff, 0x00ffffff, Shader.TileMode.MIRROR));
                        canvas.drawCircle(w_actual / 2, h_actual / 2 - 3 * radio / 4,
                                radio / 8, paint);
                        paint.setShader(null);
                        paint.setColor(0xc0ffffff);
                        canvas.drawCircle(w_actual / 2, h_actual / 2 - 3 * radio / 4,
                                (float) (radio / 8 * 0.65), paint);

                    }
                } finally {
                    // The canvas is posted only when the lock succeeded; unlocking a null canvas
                    // would throw.
                    if (canvas != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            surface.getHolder().unlockCanvasAndPost(canvas);
                        else surface.getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
            pintando = false;
            this.interrupt();
        }
    }

    /**
     * Loader thread: rebuilds layout, bitmaps, effects and windows from the saved state in app,
     * then starts the game loop; J_paint runs meanwhile only when firstcheckJ() is true.
     */
    private class J_ini extends Thread
    {
        boolean acabo=false;

        public void run()
        {
            J_paint jpainta= new J_paint();
            if(app.firstcheckJ())
            {
                jpainta.start();
                app.CargaSiNecesario(2);
                app.readminiJ();

                carga_pantalla();
				app.readJ();
                if(app.combinando) CheckCombinations();
                else if(app.graveando) CheckGraves();
                else if(!app.oxidando) CheckMap();
                // A piece that was falling when the game was saved is given new MOVER effects for
                // both orientations that stop one pixel past its base plus choca_bases, which
                // carga_pantalla has set; the game opens on the exit window if it was running
                // unpaused.
                if(app.pieza_actual.cayendo)
                {
                    if(app.pausando==0 && app.jugando2 && app.seleccionando_pantalla==0)
                    {
                        app.msg_wind=res.getString(R.string.salir_title);
                        app.pausando=1;
                    }
                    app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0, app.velocidad_caida[0], 0, (int)(app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
                    app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0, app.velocidad_caida[1], 0, (int)(app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
                }

                if(app.ventilador_on && app.pausando!=4){
                    // A piece in flight was rebuilt with the full fall speed, so it is halved here
                    // while the fan booster is on; the MOVER effects above were made before this
                    // and keep the full speed. The fan's helper screen (pausando 4) only shows the
                    // fans, at the start of a level, and leaves the speed alone.
                    app.velocidad_caida[0]/=2;
                    app.velocidad_caida[1]/=2;
                }
            }
            else
            {
                app.CargaSiNecesario(1);
                if(!app.jugando) carga_pantalla();
            }
            app.col_move=app.col_actual;
            for(int i=0; i<app.objetivo_item.length; i++) if(app.objetivo_item[i]==-1)
            {
                while(app.objetivo_random==0 || app.objetivo_random==8)  app.objetivo_random=Aleatorio_pieza();
                app.objetivo_item[i]=app.objetivo_random;
            }
			if(app.GameMusic==null)
			{
				// Chapters above 6 reuse the first six tracks, e.g. chapter 9 plays track 3.
				int cancion=app.Chapter>6? app.Chapter-6 : app.Chapter;
				app.GameMusic=MediaPlayer.create(app.getApplicationContext(), res.getIdentifier(res.getString(R.string.musica_basename)+String.valueOf(cancion), "raw", app.getApplicationContext().getPackageName()));
				app.GameMusic.setLooping(true);
				app.GameMusic.setVolume(app.vol_music,app.vol_music);
			}
            x1 = (int)(0.17f * app.pieza_g[0].getWidth(orientacion));
            x2 = (int) (0.841f * app.pieza_g[0].getWidth(orientacion));
            x3 = (int)(0.325f * app.pieza_g[0].getWidth(orientacion));
            x4 = (int) (0.678f * app.pieza_g[0].getWidth(orientacion));

            add_x_palo =(app.pieza_g[0].getWidth(orientacion)-app.palo[0].getWidth(orientacion))/2;
			add_y_palo = app.pieza_g[0].getHeight(orientacion)-app.palo[0].getHeight(orientacion)/5;
            repair_mini=app.GEngine.CargaBitmap(R.mipmap.repair_mini);

            paint_game=new Paint();
            txt_score=res.getDimension(R.dimen.size_texto_niveles)*factor_x;
			txt_objetivos=res.getDimension(R.dimen.size_texto_objetivos)*factor_x;
            paint_game.setTextSize(txt_objetivos);
            paint_game.setColor(app.txt_color);
            if(factor_x>0.8) paint_game.setStrokeWidth(2.0f);
            txsz=paint_game.getTextSize();

            boosters_paint = new Paint();
            boosters_paint.setTextSize(res.getDimension(R.dimen.tx_booster_num)*factor_x);
            boosters_paint.setFakeBoldText(true);
            r_circle=res.getDimension(R.dimen.r_booster_num)*factor_x;
            booster_Rect = new RectF[app.max_botones];

			palo_paint = new Paint();
			palo_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			x_next = res.getDimension(R.dimen.x0_next)*factor_x;
			y_next = res.getDimension(R.dimen.y0_next)*factor_y;
            puntos_title=res.getString(R.string.puntos_title);
            nivel_letter=res.getString(R.string.nivel_letter);
			chapter_letter=res.getString(R.string.chapter_letter);
            // Leaves two text lines of height above the score for the points label.
            y_score = paint_game.getTextSize()*2+res.getDimension(R.dimen.y0_score)*factor_y;  //pillamos la altura de paint_game, y además queremos dejar espacio para letrero puntos x2
			x_score = res.getDimension(R.dimen.x0_score)*factor_x;

			Info_Comb.sep = new float[]{app.wsep[orientacion], app.hsep[orientacion]};
			w_barra_star = (int) (res.getDimension(R.dimen.anchura_barra_estrellas) * factor_x);
			h_barra_star = (int) (res.getDimension(R.dimen.altura_barra_estrellas) * factor_y);
			x_barra_star = (int) x_score;
			y_barra_star=(int)(y_score+paint_game.getTextSize());
			x_mini_star[0] = x_barra_star;
			x_mini_star[1] = x_barra_star + w_barra_star / 2 - app.star.getWidth()/2;
			x_mini_star[2] = x_barra_star + w_barra_star - app.star.getWidth();
			y_mini_star = y_barra_star-(app.star.getHeight()-h_barra_star)/2;
			// The mini star bar fills in two halves: the first half grows as score/stars2, the
			// second from stars2 to stars3, and it is full from stars3. With score 30, stars2 60
			// and w_barra_star 200 the width is 50.
			float anchura_mini=(float)app.score/(float)app.stars2*(float)w_barra_star/2;
			if(app.score>0) stars_mini[0]=true;
			if(app.score>=app.stars2) {
				stars_mini[1]=true;
				// score/stars3 is integer division, so it yields 0 until score reaches stars3, and
				// the second half stays empty until then.
				anchura_mini=w_barra_star/2 + app.score/app.stars3*w_barra_star/2;
			}
			if(app.score>=app.stars3) {
				stars_mini[2]=true;
				anchura_mini=w_barra_star;
			}
			rect_barra_mini=new Rect(x_barra_star, y_barra_star, x_barra_star+ (int)anchura_mini, y_barra_star + h_barra_star);

			x_objetivos = res.getDimension(R.dimen.x0_objetivos)*factor_x;
			y_objetivos = res.getDimension(R.dimen.y0_objetivos)*factor_y;
			sep_objetivos = res.getDimension(R.dimen.sep_objetivos)*factor_x;
			sep_txt_obj=app.obj_fig.get(0).getWidth()*1.1f;

            x_palo_next = x_next + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion))/2;
			y_palo_next = y_next + app.pieza_g[0].getHeight(orientacion)-app.palo[0].getHeight(orientacion)/5;

			x_clock = res.getDimension(R.dimen.x0_clock)*factor_x;
			y_clock = res.getDimension(R.dimen.y0_clock)*factor_y;
            txt_clock=res.getDimension(R.dimen.size_texto_clock)*factor_x;

            if(vely_window==0) vely_window=(int)(res.getInteger(R.integer.velocidad_window)*factor_y);

            // Calls getWidth and drops the result.
            app.base_fig.get(0).getWidth();
            // Gap from a base to the piece resting on it: the base height plus four fifths of the
            // stick height.
            choca_bases = app.base_fig.get(0).getHeight() + app.palo[0].getHeight(orientacion)*4/5;
            // -100 marks no booster button pressed.
            booster_but_push = -100;

			pantalla=new RectF(app.x_pantalla[orientacion], app.y_pantalla[orientacion], app.r_pantalla[orientacion], app.b_pantalla[orientacion]);

			int[] rect_lluvia= res.getIntArray(R.array.rect_barra_lluvia);
			rect_barra_lluvia=new Rect((int)(rect_lluvia[0]*factor_x), (int)(rect_lluvia[1]*factor_y), (int)(rect_lluvia[2]*factor_x), (int)(rect_lluvia[3]*factor_y));
			float[] pos_nivel_lluvia = {0, (float)0.5, 1};
			shader_lluvia = new LinearGradient(rect_barra_lluvia.left, rect_barra_lluvia.bottom, rect_barra_lluvia.right, rect_barra_lluvia.top, app.color_lluvia, pos_nivel_lluvia, Shader.TileMode.MIRROR);
			// The rain bar fills from the bottom in proportion to piezas_lluvia/periodo_lluvia;
			// with 3 of 12 the top sits three quarters of the way down the bar.
			rect_barra_lloviendo=new Rect(rect_barra_lluvia.left, (int)(rect_barra_lluvia.top+(rect_barra_lluvia.bottom-rect_barra_lluvia.top)*(1-(float)app.piezas_lluvia/app.periodo_lluvia)), rect_barra_lluvia.right, rect_barra_lluvia.bottom);

			//Rect ascensor
			int rect_ascensor[]=res.getIntArray(R.array.rect_barra_ascensor);
			rect_barra_ascensor = new Rect((int)(rect_ascensor[0]*factor_x), (int)(rect_ascensor[1]*factor_y), (int)(rect_ascensor[2]*factor_x), (int)(rect_ascensor[3]*factor_y));
			shader_ascensor = new LinearGradient(rect_barra_ascensor.left, rect_barra_ascensor.bottom, rect_barra_ascensor.right, rect_barra_ascensor.top, app.color_lluvia, pos_nivel_lluvia, Shader.TileMode.MIRROR);
			// Same bottom-up fill for the lift bar, using piezas_ascensor/periodo_ascensor.
			rect_barra_subiendo=new Rect(rect_barra_ascensor.left, (int)(rect_barra_ascensor.top+(rect_barra_ascensor.bottom-rect_barra_ascensor.top)*(1-(float)app.piezas_ascensor/app.periodo_ascensor)), rect_barra_ascensor.right, rect_barra_ascensor.bottom);

			if(app.subiendo) CheckAscensor();
            if(app.magnetizando) ActivaMagnets();

			//Barra Energia
			if(orientacion==0) barra_ene_rect=res.getIntArray(R.array.rect_y_radios_barra_energia_port);
			else barra_ene_rect=res.getIntArray(R.array.rect_y_radios_barra_energia_land);
			// Entries 0, 2 and 4 are scaled by factor_x and 1, 3 and 5 by factor_y, so the array
			// holds x, y, width, height and a pair of radii; it is scaled in place.
			barra_ene_rect[0]=(int)(barra_ene_rect[0]*factor_x);
			barra_ene_rect[1]=(int)(barra_ene_rect[1]*factor_y);
			barra_ene_rect[2]=(int)(barra_ene_rect[2]*factor_x);
			barra_ene_rect[3]=(int)(barra_ene_rect[3]*factor_y);
			barra_ene_rect[4]=(int)(barra_ene_rect[4]*factor_x);
			barra_ene_rect[5]=(int)(barra_ene_rect[5]*factor_y);


            if(!imanes.isEmpty())
            {
                for(int k=0;k<12;k++)
                {
                    float y_mag;
                    // One y per row, from the bottom of the board upward, one hsep each; the
                    // topmost row (k 11) is pushed one extra hsep higher.
                    if(orientacion==0) y_mag=app.y_pantalla[0]+app.h_pantalla[0]-app.pieza_g[0].getHeight(0)-k*app.hsep[0];
                    else y_mag=app.y_pantalla[1]+app.h_pantalla[1]-app.pieza_g[0].getHeight(1)-k*app.hsep[1];
                    if(k==11) y_mag-=app.hsep[orientacion];
                    y_magnet[k] = y_mag;
                }
                // The left magnet stands just outside the board edge and the right one six columns
                // across.
                x_magnet[0]=app.x_pantalla[orientacion]-app.mag_mov[0].getWidth(orientacion);
                x_magnet[1]=app.x_pantalla[orientacion]+app.wsep[orientacion]*6;
            }

			// The background is built once and kept: targets, the six bases (unless the lift is in
			// play) and the battery are drawn straight into the loaded bitmap.
			if(fondo==null) {
				//el fondo lleva pintados los objetivos, las bases y la bateria
				int resID=res.getIdentifier(res.getString(R.string.juego_fondo_basename)+String.valueOf(app.Chapter), "mipmap", getPackageName());
				fondo = app.GEngine.CargaBitmap(resID);
				Paint fono=new Paint();
				Canvas cfondo=new Canvas(fondo);
				pintaObjetivos(cfondo,fono);
                if(!app.ascensor) for(int j=0;j<6;j++) cfondo.drawBitmap(app.base_fig.get(app.base[j]-1), app.x_pantalla[orientacion]+app.base_fig.get(0).getWidth()*j, app.p_b[orientacion], fono);
				cfondo.drawBitmap(bateria, barra_ene_rect[0], barra_ene_rect[1]-(bateria.getHeight()-barra_ene_rect[3])/2, fono);
			}

			// Darken or normal background and the ad check touch the view, so they are posted to
			// the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(app.seleccionando_pantalla>0 && !app.taladro_on && !app.pal_moviendo && !app.pintando) OscureceFondo();
					else FondoNormal();
				}
			});

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each chapter has 25 levels, e.g. chapter 2, level 3 maps to 27; the ad is
					// shown unless that level is in donde_ay with its ay flag set.
					int nivelay=(app.Chapter-1)*25+(app.nivel-1);
					int posay=-1;
					for(int d=0; d<app.donde_ay.length; d++) if(app.donde_ay[d]==nivelay) posay=d;
					if(posay>=0){ if(!app.ay[posay]) ponPublicidad();}
					else ponPublicidad();
				}
			});


			// Runs after the battery was drawn into the background at the old x: the bar now
			// starts past the battery and is that much narrower.
			barra_ene_rect[0]=barra_ene_rect[0]+bateria.getWidth();
			barra_ene_rect[2]=barra_ene_rect[2]-bateria.getWidth();
			x_label_ene=barra_ene_rect[0]+(int)((barra_ene_rect[2])/2-paint_game.measureText(String.valueOf(app.mana_inicial))/2);  //centra horizontalmente el texto en la barra
			y_label_ene=barra_ene_rect[1]+(int)txsz;
			shader_ene = new LinearGradient(0, 0, barra_ene_rect[2], barra_ene_rect[3], app.color_energia1, app.color_energia2, Shader.TileMode.MIRROR);

			// With zero initial energy the bar width is left as it was, avoiding a divide by zero.
			if(app.mana_inicial>0) anchura_energia = barra_ene_rect[2]*((float)app.mana_partida/(float)app.mana_inicial);
			centrado_reparador_x=(app.pieza_g[0].getWidth(orientacion)-repair_mini.getWidth())/2;
			centrado_reparador_y=app.pieza_g[0].getHeight(orientacion) - ((int)app.hsep[orientacion] + repair_mini.getHeight())/2;

			RectVentiladores=new RectF(app.x_pantalla[orientacion], app.y_pantalla[orientacion]+app.h_pantalla[orientacion], app.x_pantalla[orientacion]+app.w_pantalla[orientacion], app.y_pantalla[orientacion]+app.h_pantalla[orientacion]+app.h_vent_rect);
			y_laser_mag=app.p_b[orientacion]-(app.pieza_g[0].getHeight(orientacion)+app.palo[0].getHeight(orientacion)*4/5);
			off_x_asc = app.x_pantalla[orientacion] + (app.pieza_desv[0].getWidth(orientacion)-app.obj_fig.get(13).getWidth())/2;
			off_y_asc = RectVentiladores.height() + app.obj_fig.get(13).getHeight();

            // Music stays stopped only when pausando is 2; a player made earlier from another
            // screen is reused and not rebuilt.
            if(app.pausando!=2) app.GameMusic.start();

			if(app.taladro_on)
			{
                taladro[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig5_1);
                taladro[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig5_2);
                if(app.pos_taladro==0)
				{
                    // Drill at position 0 travels from its start to one row below the top-left
                    // cell and back; any other position travels the other way with negative speed
                    // to row 10.
                    anim_taladro[0]=new Efecto(Efecto.TipoEfecto.IRYVOLVER, app.x_taladro[0], app.y_taladro[0], 0,500, 0, app.vel_taladro[0], 0,	app.mapa[0][0].y_act[0]+(int)app.hsep[0], 0);
					anim_taladro[1]=new Efecto(Efecto.TipoEfecto.IRYVOLVER, app.x_taladro[1], app.y_taladro[1], 0,500, 0, app.vel_taladro[1], 0, app.mapa[0][0].y_act[1]+(int)app.hsep[1], 0);
				}
				else
				{
                    anim_taladro[0]=new Efecto(Efecto.TipoEfecto.IRYVOLVER, app.x_taladro[0], app.y_taladro[0], 0,0, 0, -app.vel_taladro[0], 0,	app.mapa[0][10].y_act[0], 0);
					anim_taladro[1]=new Efecto(Efecto.TipoEfecto.IRYVOLVER, app.x_taladro[1], app.y_taladro[1], 0,0, 0, -app.vel_taladro[1], 0,	app.mapa[0][10].y_act[1], 0);
				}
			}

			//Ventiladores
			if(app.ventilador_on)
			{
                ventilador[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_1);
				ventilador[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_2);
				ventilador[2]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_3);

				for(int c=0; c<6; c++)
				{
                    // One fan slot per column under the board; each slot is an eighth of the
                    // bitmap height wider than the fan image.
                    dest_ventilador[c]=new RectF(app.x_pantalla[orientacion]+app.wsep[orientacion]*c, app.y_pantalla[orientacion]+app.h_pantalla[orientacion], app.x_pantalla[orientacion]+ventilador[0].getWidth()+app.wsep[orientacion]*c+ventilador[0].getHeight()/8, app.y_pantalla[orientacion]+app.h_pantalla[orientacion]+ventilador[0].getHeight());
					x_centro_vent[c]=dest_ventilador[c].left+(ventilador[0].getWidth() - ventilador[2].getWidth())/2;
					y_centro_vent[c]=dest_ventilador[c].top+(ventilador[0].getHeight() - ventilador[2].getHeight())/2-ventilador[2].getHeight()/3;
				}

				// Square canvas, as wide as the fan frame, for drawing the spinning blade.
				ventilador_rotando=Bitmap.createBitmap(ventilador[0].getWidth(), ventilador[0].getWidth(), Bitmap.Config.ARGB_8888);
				x_cent_R_vent=(ventilador_rotando.getWidth() - ventilador[1].getWidth())/2;
				y_cent_R_vent=(ventilador_rotando.getHeight() - ventilador[1].getHeight())/2;
                Rect_ventilador_rotando=new Rect(0, 0, ventilador_rotando.getWidth(), ventilador_rotando.getHeight());
				paint_vent=new Paint();
                Pth_vent = haz_path(3, app.vueltas_ventilador, 7.18f);
			}

            if(app.laser_on)
            {
                spot_laser=app.GEngine.CargaBitmap(R.mipmap.boosterfig11_1);
                paint_laser=new Paint();
                CheckLaser();

                Pth_laser = haz_path(11,app.vueltas_laser,1.5f);
            }

            if(app.motosierra_on)
            {
                Pth_motosierra = haz_path(12, app.vueltas_motosierra, 1.5f);
            }

            // A selection in progress is dropped on reload; a swap that was already moving is
            // restarted from the current positions.
            app.pal_elegido=false;
            if(app.pal_moviendo)
            {
                int i_pal1=app.i_pal1;
                int j_pal1=app.j_pal1;
                int i_pal0=app.i_pal0;
                int j_pal0=app.j_pal0;
                // Swap speed is the distance in cells times the cell size divided by 0.67; dy uses
                // j_pal0-j_pal1, the reverse of dx, and the second piece gets the negated speeds.
                float dx0=  (i_pal1-i_pal0) * app.wsep[0]/0.67f;
                float dx1=  (i_pal1-i_pal0) * app.wsep[1]/0.67f;
                float dy0= (j_pal0-j_pal1) * app.hsep[0]/0.67f;
                float dy1=  (j_pal0-j_pal1) * app.hsep[1]/0.67f;
                app.mapa[i_pal0][j_pal0].efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[i_pal0][j_pal0].x_act[0], app.mapa[i_pal0][j_pal0].y_act[0], 0,0, dx0, dy0, app.mapa[i_pal1][j_pal1].x_act[0], app.mapa[i_pal1][j_pal1].y_act[0], 0);
                app.mapa[i_pal0][j_pal0].efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[i_pal0][j_pal0].x_act[1], app.mapa[i_pal0][j_pal0].y_act[1], 0,0, dx1, dy1, app.mapa[i_pal1][j_pal1].x_act[1], app.mapa[i_pal1][j_pal1].y_act[1], 0);
                app.mapa[i_pal1][j_pal1].efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[i_pal1][j_pal1].x_act[0], app.mapa[i_pal1][j_pal1].y_act[0], 0,0, -dx0, -dy0, app.mapa[i_pal0][j_pal0].x_act[0], app.mapa[i_pal0][j_pal0].y_act[0], 0);
                app.mapa[i_pal1][j_pal1].efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[i_pal1][j_pal1].x_act[1], app.mapa[i_pal1][j_pal1].y_act[1], 0,0, -dx1, -dy1, app.mapa[i_pal0][j_pal0].x_act[1], app.mapa[i_pal0][j_pal0].y_act[1], 0);
                app.pal_moviendo=true;
            }
            jpainta.safeStop();
            while(jpainta.pintando); //espera a que el thread de pintado termine
            gameLoop = new GameLoop();
            // Input is taken only once gameLoop exists, as the key and touch handlers use it.
            acabo=true;
            // The loop starts paused while a screen is being picked or the game is not running.
            if(app.seleccionando_pantalla>0) gameLoop.pause();
            if(!app.jugando2) gameLoop.pause();
            // Before play starts (not running, no window) the targets window slides up from below
            // the screen into the centre.
            if(!app.jugando2 && app.pausando==0)
            {
                w_win_obj=(int)(res.getDimension(R.dimen.w_wind_objetivos)*factor_x);
                h_win_obj=(int)(res.getDimension(R.dimen.h_wind_objetivos)*factor_y);
                x_window = ((int)scrw-w_win_obj)/2;
                y_window = ((int)scrh-h_win_obj)/2;
                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int)scrh, 0, 0, 0, vely_window, (int)scrw,	y_window, 100);
                app.msg_wind=res.getString(R.string.objetivos_title);
                y_window=(int)scrh;
            }
            if(app.pausando>0) //coloca la ventana de pausa que corresponde y su efecto de entrada
            {
                gameLoop.pause();
                switch(app.pausando)
                {
                    // Cases 1 and 2 are the same exit window rising from the bottom; case 2 also
                    // stops the falling piece.
                    case 1:
                        w_win_pause=(int)(res.getDimension(R.dimen.w_wind_salir)*factor_x);
                        h_win_pause=(int)(res.getDimension(R.dimen.h_wind_salir)*factor_y);
                        x_window = ((int)scrw-w_win_pause)/2;
                        y_window=(int)scrh;
                        y_boton_si=y_window;
                        y_botonx=y_window;
                        y_texto=y_window;
                        efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int)scrh, 0, 0, 0, vely_window, (int)scrw,	((int)scrh-h_win_pause)/2, 100);
                        break;
                    case 2:
                        app.pieza_actual.cayendo=false;
                        w_win_pause=(int)(res.getDimension(R.dimen.w_wind_salir)*factor_x);
                        h_win_pause=(int)(res.getDimension(R.dimen.h_wind_salir)*factor_y);
                        x_window = ((int)scrw-w_win_pause)/2;
                        y_window=(int)scrh;
                        y_boton_si=y_window;
                        y_botonx=y_window;
                        y_texto=y_window;
                        efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int)scrh, 0, 0, 0, vely_window, (int)scrw,	((int)scrh-h_win_pause)/2, 100);
                        break;
                    // The win window drops in from above with negative speed; stars run from 1 to
                    // 3 by the same stars2 and stars3 limits as the mini bar.
                    case 3:
                        w_win_pause=(int)(res.getDimension(R.dimen.w_wind_ganar)*factor_x);
                        h_win_pause=(int)(res.getDimension(R.dimen.h_wind_ganar)*factor_y);
                        x_window = ((int)scrw-w_win_pause)/2;
                        y_window=-h_win_pause;
                        y_boton_si=y_window;
                        y_texto=y_window;
                        efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER, x_window, y_window, 0, 0, 0, -vely_window, (int)scrw,	(int)((scrh-h_win_pause)/2), 100);
                        star_big=app.GEngine.CargaBitmap(R.mipmap.star_big);
                        estrellas=1;
                        if(app.score>=app.stars2) estrellas=2;
                        if(app.score>=app.stars3) estrellas=3;
                        str_score=String.valueOf(app.score);
                        x_score_win = x_window + (int)((w_win_pause-paint_game.measureText(str_score))/2);
                        break;
                    case 4:
                        w_win_obj=(int)(res.getDimension(R.dimen.w_wind_objetivos)*factor_x);
                        h_win_obj=(int)(res.getDimension(R.dimen.h_wind_objetivos)*factor_y);
                        x_window = ((int)scrw-w_win_obj)/2;
                        y_window = ((int)scrh-h_win_obj)/2;
                        efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER, x_window, (int)scrh, 0, 0, 0, vely_window, (int)scrw,	y_window, 100);
                        app.msg_wind=res.getString(R.string.objetivos_title);

                        // Targets window starts below the screen after its centred end position
                        // has been given to the effect.
                        y_window=(int)scrh;
                        CargaBM_y_Ef(app.es_aqui);
                        break;
                }
            }

            if(app.paso_ay>0)
            {
                //CargaBM_y_Ef cambia paso_ay y pausando: se restauran despues
                int valay2=app.paso_ay;
                int p=app.pausando;
                CargaBM_y_Ef(app.es_aqui);
                app.paso_ay=valay2;
                app.pausando=p;
            }

            gameLoop.start();
            // Interrupts this loader thread, which ends after this line.
            interrupt();
        }
    }
}
