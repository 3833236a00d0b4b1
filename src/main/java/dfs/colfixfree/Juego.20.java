package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.List;

/**
 * Game screen: draws the board on a SurfaceHolder surface and takes touch and gesture input;
 * layout values are scaled by factor_x/factor_y and indexed by orientacion (0 portrait, 1
 * landscape).
 */
public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

	//------------------------------------------ ATRIBUTOS

    private GameLoop gameLoop;

	private Efecto efecto_flis;

	private volatile int booster_but_push;
	private int orientacion;

    private MyApplication app;
    private Resources res;

	//-------------------------tamaños de objetos del Juego
	private RectF[] booster_Rect; //coordenadas de los botones para los boosters
	private float r_circle; //radio de los circulos de los boosters
	private float anchura_energia; //anchura de la barra de energia
	private float choca_bases; //distancia entre las piezas y las bases

	private int vely_window; //velocidad de las ventanas que se van abriendo

	private RectF RectVentiladores;

	//-------------------------- BITMAPS BACKGROUND
	private Bitmap fondo, bateria, repair_mini;

	//------------------------ boosters que se dibujan en Juego
	private Bitmap ventilador_rotando;
	private Path Pth_vent, Pth_motosierra, Pth_laser;

	//-------------------------- BITMAPS LASER BOOSTER
	private Bitmap spot_laser;

	//------------------------ boosters que se dibujan en g_p
	private List<Magnet> imanes;
	private float[] x_magnet = new float[2];
	private float[] y_magnet = new float[12];

	//---------------------------- TAMAÑOS PANTALLA
	private float factor_x, factor_y;
    private float scrw, scrh;

	//Window
	private int y_window, x_window, y_botonx, y_boton_si;
    private int x_score_win, estrellas, y_texto; //la y_texto es la misma para ganar y perder
	private int w_win_obj, h_win_obj;
	private int w_win_pause, h_win_pause;

	private int centrado_reparador_x, centrado_reparador_y;
	private float x_next, y_next, x_palo_next, y_palo_next, add_x_palo, add_y_palo, off_x_asc, off_y_asc;
	private int x1, x2, x3, x4;

	//puntuaciones: titulo+valor
	private float txt_score;
	private float txt_objetivos;
	private float txsz;
    private float txt_clock;
	private float x_clock, y_clock;
	private float x_score, y_score;
	private String str_score;
	private Paint paint_game;
    private Paint boosters_paint;
	private Paint palo_paint;
	private String puntos_title, nivel_letter, chapter_letter;

	//energia
	private float x_cent_R_vent, y_cent_R_vent; //params for Pth_vent
	private float y_laser_mag;
    private int x_label_ene, y_label_ene;
	private int[] barra_ene_rect;
	private LinearGradient shader_ene;

	//star
	private int w_barra_star, h_barra_star, x_barra_star, y_barra_star;
	private int[] x_mini_star = new int[3];
	private boolean[] stars_mini = new boolean[3];
	private Rect rect_barra_mini;

    //objetivos
	private float x_objetivos, y_objetivos, sep_objetivos, sep_txt_obj;
	private int y_mini_star;
	private Bitmap star_big;

    private RectF pantalla;
    private LinearGradient shader_lluvia;
    private LinearGradient shader_ascensor;
    private Rect rect_barra_lluvia, rect_barra_lloviendo;
    private Rect rect_barra_ascensor, rect_barra_subiendo;

	private Paint paint_vent, paint_laser;

	private Efecto[] anim_taladro = new Efecto[2];
    private Bitmap[] taladro = new Bitmap[2];

	private RectF[] dest_ventilador = new RectF[6];//zona de la pantalla donde se van copiando los diferentes bitmaps
	private float[] x_centro_vent = new float[6];
	private float[] y_centro_vent = new float[6];
	private Bitmap[] ventilador = new Bitmap[3];
	private Rect Rect_ventilador_rotando;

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
                // both orientations that stop one pixel past its base plus choca_bases;
                // choca_bases is still zero on the first load because it is set further down, and
                // the game opens on the exit window if it was running unpaused.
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

                if(app.ventilador_on){
                    // A piece in flight was rebuilt with the full fall speed, so it is halved here
                    // while the fan booster is on; the MOVER effects above were made before this
                    // and keep the full speed.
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

			int[] bottoms= res.getIntArray(R.array.rect_barra_lluvia);
			rect_barra_lluvia=new Rect((int)(bottoms[0]*factor_x), (int)(bottoms[1]*factor_y), (int)(bottoms[2]*factor_x), (int)(bottoms[3]*factor_y));
			float[] pos_nivel_lluvia = {0, (float)0.5, 1};
			shader_lluvia = new LinearGradient(rect_barra_lluvia.left, rect_barra_lluvia.bottom, rect_barra_lluvia.right, rect_barra_lluvia.top, app.color_lluvia, pos_nivel_lluvia, Shader.TileMode.MIRROR);
			// The rain bar fills from the bottom in proportion to piezas_lluvia/periodo_lluvia;
			// with 3 of 12 the top sits three quarters of the way down the bar.
			rect_barra_lloviendo=new Rect(rect_barra_lluvia.left, (int)(rect_barra_lluvia.top+(rect_barra_lluvia.bottom-rect_barra_lluvia.top)*(1-(float)app.piezas_lluvia/app.periodo_lluvia)), rect_barra_lluvia.right, rect_barra_lluvia.bottom);

			//Rect ascensor
			int intsBars[]=res.getIntArray(R.array.rect_barra_ascensor);
			rect_barra_ascensor = new Rect((int)(intsBars[0]*factor_x), (int)(intsBars[1]*factor_y), (int)(intsBars[2]*factor_x), (int)(intsBars[3]*factor_y));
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
					x_centro_vent[c]=(float)(dest_ventilador[c].left+(ventilador[0].getWidth() - ventilador[2].getWidth())/2);
					y_centro_vent[c]=(float)(dest_ventilador[c].top+(ventilador[0].getHeight() - ventilador[2].getHeight())/2-ventilador[2].getHeight()/3);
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
                float dy_1= (j_pal0-j_pal1) * app.hsep[0]/0.67f;
                float dy1=  (j_pal0-j_pal1) * app.hsep[1]/0.67f;
                app.mapa[i_pal0][j_pal0].efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[i_pal0][j_pal0].x_act[0], app.mapa[i_pal0][j_pal0].y_act[0], 0,0, dx0, dy_1, app.mapa[i_pal1][j_pal1].x_act[0], app.mapa[i_pal1][j_pal1].y_act[0], 0);
                app.mapa[i_pal0][j_pal0].efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[i_pal0][j_pal0].x_act[1], app.mapa[i_pal0][j_pal0].y_act[1], 0,0, dx1, dy1, app.mapa[i_pal1][j_pal1].x_act[1], app.mapa[i_pal1][j_pal1].y_act[1], 0);
                app.mapa[i_pal1][j_pal1].efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[i_pal1][j_pal1].x_act[0], app.mapa[i_pal1][j_pal1].y_act[0], 0,0, -dx0, -dy_1, app.mapa[i_pal0][j_pal0].x_act[0], app.mapa[i_pal0][j_pal0].y_act[0], 0);
                app.mapa[i_pal1][j_pal1].efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, app.mapa[i_pal1][j_pal1].x_act[1], app.mapa[i_pal1][j_pal1].y_act[1], 0,0, -dx1, -dy1, app.mapa[i_pal0][j_pal0].x_act[1], app.mapa[i_pal0][j_pal0].y_act[1], 0);
                app.pal_moviendo=true;
            }
            jpainta.safeStop();
            acabo=true;
            while(jpainta.pintando); //espera a que el thread de pintado termine
            gameLoop = new GameLoop();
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
