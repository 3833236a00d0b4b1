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
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class Juego_Help extends Activity implements SurfaceHolder.Callback,View.OnTouchListener,
        GestureDetector.OnGestureListener{

    private Resources res;						//cargamos los resources
    private String puntos_title;				//cargamos el texto Score
    private Paint paint_game,boosters_paint,palo_paint,paint_laser;
    private float txsz,txt_score,txt_objetivos,sep_objetivos,sep_txt_obj,r_circle;
    private float x_objetivos,y_objetivos,x_palo_next,y_palo_next; //posición de Pintaobjetivos
    private float x_next, y_next, factor_x, factor_y,x_clock,y_clock,txt_clock;	//Del área de juego y las piezas que caen
    private float x_score, y_score;
    private float scrw, scrh;           //ancho y alto de la pantalla
    private int x_label_ene,y_label_ene,y_mini_star;
    private Bitmap repair_mini;
    private int centrado_reparador_x,centrado_reparador_y;
    private int x_window, y_window, vely_window;    //posición y velocidad de la window
    private int y_boton_si, y_botonx, y_texto;      //posición de los botones y el texto de la window
    private int x1,x2,x3,x4;				//coordenadas de las mini piezas
    private float add_x_palo, add_y_palo;   //desplazamiento del palo dentro de la pieza
    private int mana_inicial, mana_partida;	//Al inicio y durante el juego el mana no siempre coincide
    private int[] barra_ene_rect;			//rectángulo y radios para dibujar la barra de energía
    private float anchura_energia;			//anchura de barra de energía, cambia con el mana
    private LinearGradient shader_ene;		//gradiente de la barra de energía
    private Bitmap bateria;                 //el bitmap de la batería
    private Bitmap fondo;                   //el fondo del nivel
    private RectF pantalla;
    private RectF[] booster_Rect;
    private volatile int booster_but_push;
    private float choca_bases;
    private Rect rect_barra_lluvia,rect_barra_lloviendo,rect_barra_ascensor,rect_barra_subiendo;	//rectángulos de las barras de lluvia y ascensor
    private LinearGradient shader_lluvia,shader_ascensor;	//gradientes de las barras de lluvia y ascensor
    private int orientacion,w_win_obj,h_win_obj;		//orientacion (0= portrait,1=landscape), w,h de la window
    private int w_win_pause,h_win_pause;
    private float x_magnet[] = new float[2], y_magnet[] = new float[12];   //x,y de los imanes
    private List<Magnet> imanes = new LinkedList<>();   //LinkedList de imanes
    private Bitmap ventilador[] = new Bitmap[3];            //Los bitmaps del ventilador
    private RectF RectVentiladores, dest_ventilador[] = new RectF[6];    //El RectF para los 6 ventiladores
    private float x_cent_R_vent,y_cent_R_vent; //Las coordenadas para centrar el rectángulo de la animación 3
    private Bitmap ventilador_rotando;          //El bitmap rotando
    private Rect Rect_ventilador_rotando;           //Aquí se almacena el Rect para la animación 3
    private Paint paint_vent;               //El paint para la rotación
    private Path Pth_vent;
    private float x_centro_vent[] = new float[6], y_centro_vent[] = new float[6];
    private Bitmap taladro[] = new Bitmap[2];
    private Efecto anim_taladro[] = new Efecto[2];
    private float off_x_asc,off_y_asc;
    private Bitmap spot_laser;
    private Efecto efecto_flis;	//el Efecto de movimiento de la window
    private boolean pon_mano;
    private Bitmap mano;
    private float x_mano,y_mano;

    private GameLoop gameLoop;
    private MyApplication app;

    //Damos valores a las constantes
    private class J_ini extends Thread {

        boolean acabo=false;
        @Override
        public void run() {
            J_paint pinta;
            pinta = new J_paint();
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
            off_x_asc=(float)(app.x_pantalla[orientacion]+(app.pieza_desv[0].getWidth(orientacion)-app.obj_fig.get(13).getWidth())/2);
            off_y_asc=(float)(RectVentiladores.height()+app.obj_fig.get(13).getHeight());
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
                    dest_ventilador[i] = new RectF( app.x_pantalla[orientacion] + app.wsep[orientacion] *i, app.y_pantalla[orientacion]+app.h_pantalla[orientacion], app.x_pantalla[orientacion] + ventilador[0].getWidth() + app.wsep[orientacion] *i +(int)ventilador[0].getHeight()/8, app.y_pantalla[orientacion]+ app.h_pantalla[orientacion]+ventilador[0].getHeight());
                    x_centro_vent[i] = dest_ventilador[i].left + (ventilador[0].getWidth() - ventilador[2].getWidth()) / 2;
                    // The axle centre is raised by a third of its own height above the true centre
                    // of the fan.
                    y_centro_vent[i] = dest_ventilador[i].top + (ventilador[0].getHeight() - ventilador[2].getHeight()) / 2 - (int)ventilador[2].getHeight()/3;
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
            acabo=true;
            gameLoop = new GameLoop();  //Creamos el GameLoop, se lanza al final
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
