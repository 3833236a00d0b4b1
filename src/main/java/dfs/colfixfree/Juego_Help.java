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

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Activity for the help screen; it listens for surface lifecycle, raw touches and gestures itself,
 * so it can act as the SurfaceHolder callback and the touch and gesture listener.
 */
public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

	private SurfaceView surface;
	private SurfaceHolder holder;
	private GestureDetector gDetector;
	private Resources res;

	private MyApplication app;
	private Random RandGame;
	
	private J_ini j_ini;
	private GameLoop gameLoop;
	private int orientacion;
	private int palo_pasado;
	private float factor_x, factor_y, sc_x, sc_y, dx, dy;
	private float off_x_asc, off_y_asc, croped;
	private float x_mano, y_mano;
	private boolean flipflop;
	private float sep_objetivos, sep_txt_obj;
	private int niv_lum_laser;
	
	private int x1,x2,x3,x4;
	private int x_window,y_window, h_win_pause, w_win_pause, x_botonx,y_botonx;
	private int x_panel,y_panel, w_panel, h_panel;
	private int x_label_ene,y_label_ene,x_boost_ene, y_boost_ene;
	private float x_objetivos, y_objetivos, x_score, y_score, x_clock, y_clock, y_next, y_palo_next, x_next, x_palo_next;
	private int x_mascota, y_mascota;
	private float scrw, scrh;
	private int w_win_obj, h_win_obj;
	private Paint boosters_paint, paint_laser, paint_vent, paint_game, palo_paint;
	private String puntos_title, str_score;
	private float txt_score,txt_objetivos, txt_clock, txsz;
	private float state_taladro;

	private float state_flip;
	private float anchura_energia;
	private float anchura_consumo;
	/**
	 * Volatile so a write from one thread is seen by others without locking; this does not make
	 * read-modify-write steps such as increments atomic.
	 */
	private volatile float state_noen;
	private volatile float state_anim;
	private float state_asc, state_vent;
	private int [] barra_ene_rect;
	private int [] booster;
	private RectF [] booster_Rect;
	private List<Integer> botones_booster;
	private Bitmap bateria, repair_mini, mano, ventilador_rotando, flechas, spot_laser ;
	private Bitmap fondo, pal_select, cuerpo_mascota;
	private Bitmap [] objetos_ayuda;
	private Animacion Explosion, ojos_mascota;
	/**
	 * Volatile for the same visibility reason; compound updates still need their own coordination.
	 */
	private volatile int booster_but_push;
	private int frame_ay,explotando;
	private float r_circle;
	private int [] ind_objeto_ayuda, x_objeto_ayuda, y_objeto_ayuda, donde_booster;
	private int w_texto_ayuda, h_texto_ayuda, x_texto_ayuda, y_texto_ayuda, paso_help, vely_window, loc_seleccionando_pantalla;
	private float t_mana ;
	private int mana_inicial, mana_partida;
	private int elimina_booster;
	private boolean help_scroll;
	private int prob_puntos, pieza_puntos;
	private boolean escudo_puntos;
	
	private boolean switch_music, switch_audio;
	private boolean saliendo;
	private boolean cerrando_ay, cerrando_w, pinta_ya_ay, pon_mano, puede_mover, no_energia, sonido_final;
	private boolean anim_laser, anim_vent;
	private String [] texto_ayuda;
	private HelpStep [] help;
	private Efecto help_anim;
	private Efecto [] ef_ayuda;
	private Efecto efecto_flis, efecto_palo_fuera;
	private float time_ay, fps;
	private int cont_fr;

	private Path Pth_laser, Pth_motosierra, Pth_vent;
	private RectF RectVentiladores;
	private Rect Rect_ventilador_rotando;
	private RectF pantalla;
	private Rect rect_barra_ascensor, rect_barra_lloviendo, rect_barra_lluvia, rect_barra_subiendo;
	private LinearGradient shader_ascensor, shader_ene, shader_lluvia;
	private float add_x_palo, add_y_palo;
	private float calc_vent;
	private float choca_bases;
	private int centrado_reparador_x, centrado_reparador_y;
	private int i_brillo, j_brillo;
	private List<Integer> i_exp, j_exp;
	private float x_ascensor, y_ascensor;
	private float x_lluvia, y_lluvia;
	private float x_cent_R_vent, y_cent_R_vent;
	private float y_laser_mag;
	private int x_audio, y_audio, x_music, y_music;
	private int x_boton_si, y_boton_si;
	private int x_palo_ff, y_palo_ff, x_palo_pasado, y_palo_pasado;
	private int x_texto, y_texto;
	private int y_mini_star;

	/**
	 * Starts at 0 and is volatile so its value is visible across threads.
	 */
	private volatile long lasttime=0L;
	private float scrolling=0.0F;
	private float v_scroll=0.0F;
	private volatile boolean fall=false;
	private List<Magnet> imanes=new LinkedList<>();
	/**
	 * Fixed length 2, while y_magnet holds 12; indexing either past its length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private float [] x_magnet=new float[2];
	private float [] y_magnet=new float[12];
	/**
	 * Three bitmaps serve the six entries of the per-fan arrays below.
	 */
	private Bitmap [] ventilador=new Bitmap[3];
	/**
	 * dest_ventilador, the fan centres and anim_ventilador all have length 6 and are meant to be
	 * indexed together.
	 */
	private RectF [] dest_ventilador=new RectF[6];
	private float [] x_centro_vent=new float[6];
	private float [] y_centro_vent=new float[6];
	private Efecto [] anim_ventilador=new Efecto[6];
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

}
