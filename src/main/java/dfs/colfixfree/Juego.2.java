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

public class Juego extends Activity implements
        SurfaceHolder.Callback, View.OnTouchListener,
	GestureDetector.OnGestureListener
	{

	private Resources res;
	private float scrw,scrh;
	private MyApplication app;

	private int orientacion;

	//EFECTOS ESPECIALES
	private List<Magnet> imanes;

	//OTROS

	private float t_mana;
	private Bitmap bateria;

	//PARA DIBUJAR PANTALLA

	private float choca_bases;

	//PARA CONTROL DEL JUEGO
	private int pieza_puntos;
	private int prob_puntos;
	private boolean escudo_puntos;

	private RectF[] rect_cron= new RectF[4]; //para la cuenta atras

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
					// units. The units digit goes to element2 and the tens, minus 10, becomes the
					// piece. A units digit of 0 becomes element2 = 3 taken from the previous ten.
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
			int porcentaje=((int)(dis1[k]*1000/suma_total));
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
			int porcentaje=((int)(dis2[k]*1000/suma_total));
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
			int porcentaje=((int)(dis4[k]*1000/suma_total));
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
					rect_cron[0]= new RectF(0,0,(float)(lado>>4),(float)(scrh));
					rect_cron[1]= new RectF((float)(lado>>4),0,(float)(scrw),(float)(lado>>4));
					rect_cron[2]= new RectF((float)(scrw-(lado>>4)),(float)(lado>>4),(float)(scrw),(float)(scrh));
					rect_cron[3]= new RectF((float)(lado>>4),(float)(scrh-(lado>>4)),(float)(scrw-(lado>>4)),(float)(scrh));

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

}
