package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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
	private float sc_x,sc_y;
	private float off_x_asc;
	private float off_y_asc;

	private float r_circle;
	private int vely_window;

	private volatile float state_noen;
	private float state_vent,state_asc;
	private float state_taladro;

	private Animacion ojos_mascota;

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
	private float croped,anchura_energia,anchura_consumo;
	private volatile float state_anim;
	private int x_panel,y_panel;

	private GameLoop gameLoop;
	private SurfaceHolder holder;
	private SurfaceView surface;
	private J_ini j_ini;
	private int x_texto;
	private int y_texto;
	private boolean saliendo;
	private boolean sonido_final;
	private String chapter_letter;
	private String nivel_letter;
	private int orientacion;
	private Resources res;
	private String puntos_title;
	private float fps;
	private Rect Rect_ventilador_rotando;
	private boolean poniendo_estrellas;
	private Bitmap fondo;
	private boolean puede_mover;
	private Paint palo_paint;
	private boolean mejora;
	private int estrellas;
	private int h_win_pause,w_win_pause;
	private RectF RectVentiladores;
	private int cont_fr;
	private int x_mascota;
	private int y_mascota;
	private Paint paint_game;

	private Animacion Explosion;
	private Bitmap cuerpo_mascota;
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
	private RectF[] booster_Rect;
	private float x_palo_next,y_palo_next,sep_txt_obj;
	private float x_next,y_next,x_objetivos,y_objetivos,txt_objetivos;
	private int x_score_win;
	private int y_score_win;
	private float dt_draw;
	private Efecto[] ef_ayuda;
	private MyApplication app;
	private float choca_bases;
	private Paint paint_vent;
	private Path Pth_vent;
	private float calc_vent;
	private float x_cent_R_vent,y_cent_R_vent;
	private int[] barra_ene_rect;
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
	private List<Integer> i_exp;
	private List<Integer> j_exp;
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
	private RectF[] rect_cron = new RectF[4];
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
	private int i_brillo,j_brillo;
	private float add_x_palo,add_y_palo;
	private Bitmap[] taladro = new Bitmap[2];
	private Efecto[] anim_taladro = new Efecto[2];
	private AdView adView;
	private int f_ojos=0;
	private float state_flip;
	private int[] x_mini_star = new int[3];
	private boolean[] stars_mini = new boolean[3];

	private Random RandGame;
	private int frame_ay;
	private int niv_lum_laser;
	private RectF pantalla;
	private float scrw,scrh;
	private float sep_objetivos;
	private float x_clock,y_clock,txt_clock;
	private int x1,x2,x3,x4;
	/**
	 * Written on one thread and read on another, so it is volatile; a long timestamp is not read
	 * atomically without it.
	 */
	private volatile long lasttime = 0L;
	private float scrolling = 0.0F;
	private float v_scroll = 0.0F;
	/**
	 * Volatile because the game loop thread and the UI thread both read and write it.
	 */
	private volatile boolean fall = false;
	private float[] x_magnet = new float[2];
	private float[] y_magnet = new float[12];
	private Bitmap[] ventilador = new Bitmap[3];
	private RectF[] dest_ventilador = new RectF[6];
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
}
