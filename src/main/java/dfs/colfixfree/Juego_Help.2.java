package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Help-mode game screen: loads one level (MyApplication.Chapter, MyApplication.nivel) from
 * resources whose names end in "<Chapter>_<nivel>" and drives a scripted sequence of help steps
 * over it.
 */
public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
	private MyApplication app;
	private Resources res;

	private int orientacion;
    private float scrw;
    private float scrh;

	private float choca_bases;

    private int paso_help;
    private HelpStep[] help;

	private int mana_inicial;
	private int mana_partida;
	private float t_mana;
	private Bitmap bateria;
	private int[] booster;
	private int[] donde_booster;
	private List<Integer> botones_booster;
	private int elimina_booster;
	private int pieza_puntos;
	private boolean escudo_puntos;
	private int prob_puntos;

	private List<Magnet> imanes = new LinkedList<>();

	private RectF[] rect_cron = new RectF[4];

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
				int porciento = (int) (porcentajes[i]/100);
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
}
