/*
 * Holds the game's process-wide state in static fields, and loads, scales and saves it for every
 * screen. CargaSiNecesario has to run before most other members: it reads counts and colours from
 * resources, creates the sound pool and music, reads preferences, restores progress through
 * load_score, and turns dimension resources into pixel positions for portrait (index 0) and
 * landscape (index 1). Progress is stored in datos.dat or datos_2.dat in a masked binary layout
 * that saveScore, load_score, loadScoreGamePlay and Susto must all agree on, so any change to it
 * must be made in all four. Short-lived snapshots of the current screen go to H.dat, LS.dat and
 * J.dat and are deleted once read back, and a key counter (llaves) refills over time.
 */
package dfs.colfixfree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Application subclass whose static fields act as shared memory between activities; the instance
 * itself is reachable through singleton once onCreate has run.
 */
public class MyApplication extends Application {

    //static = comunes a todas las activities, para no tener que pasarlas al siguiente intent...
    //==========================================================================================
    public static MyApplication singleton;
    /**
     * Created lazily in CargaSiNecesario; savePreferences reads its mAutoStartSignIn, so
     * preferences can only be saved after that first load.
     */
    public GGame GooglePlayGame;
    /**
     * Built in onCreate with this application as context; CargaSiNecesario relies on its scale
     * factors and bitmap, nine-patch and path loaders.
     */
    public static Graficos GEngine;

    /**
     * Index 0 holds the portrait factors (scaleWidth, scaleHeight) and index 1 the same two values
     * swapped for landscape; most two-element arrays below use the same portrait/landscape
     * indexing.
     */
    public static float[] factorX = new float[2], factorY = new float[2];
    /**
     * Background thread started by chekeaupdate; its only output is hay_update.
     */
    private CheckUpdate checkupdate;
    /**
     * hay_update is written by the CheckUpdate thread and is also carried across screens in the H,
     * LS and J snapshot files.
     */
    public static boolean hay_update=false, changing_activity = false, hay_conexion, cambioGG;
    public static boolean chk_cumplido,combinando,oxidando,graveando,jugando,jugando2, cayo,loaded=false,jugo_ya=false, cuenta_atras;
    public static boolean first_home,pintando,pal_moviendo,pal_elegido,lluvia,fijo_lluvia,normal_lluvia,subiendo,checkea_ascensor,ascensor,fijo_ascensor,normal_ascensor,ventilador_on,motosierra_on,laser_on, taladro_on,casco_on,ver_next,magnetizando,checkea_magnet;
    public static int nivel,gana,Chapter,TotalChapters=0,UserLevel,UserChapter,piezas_ascensor,piezas_lluvia,i_ox,j_ox,i_pnt,j_pnt,i_pal0,j_pal0,i_pal1,j_pal1;
    public static int palos=0, piezas=0,boosters=0, especiales, max_botones;
    public static int[] puntos_combinacion,color_num,objetivo_item,objetivo_num,x_escudo,y_escudo,cumplido_num, sp_booster, sp_especial, veces_booster;
    public static int vueltas_motosierra,vueltas_laser,vueltas_ventilador;
    public static int pausando,score,oxidos,stars2,stars3,objetivo_random,es_aqui,elimina_booster,prob_escudo;
    public static float contador_cronometro;
    public static float cronometro,segundos_intento,tiempo,gravedad[] = new float[2],min_ac_vs[] = new float[2],min_fall[] = new float[2];
    public static int periodo_lluvia,periodo_ascensor;
    public static int mana_partida,mana_inicial,transparencia_objetos;
    public static float ox_level,mana_motosierra,mana_laser,mana_ventilador,desv_level,elboost_lev;

    public static int col_actual,col_move,col_taladro,cumplido_color,color_copiado,pos_taladro,big_booster,txt_color,cero_ascensor,max_ascensor,min_ascensor,cero_lluvia,max_lluvia,min_lluvia;
    /**
     * The two-element arrays here follow the portrait/landscape index rule; y_taladro and
     * x_taladro are saved and restored by saveJ and readJ.
     */
    public static int[] y_taladro = new int[2],x_taladro = new int[2],vel_lat = new int[2],velocidad_fall = new int[2], dist_pieza = new int[1000], dist_palo = new int[1000],dist_boost = new int[1000];
    public static int[] donde_lluvia = new int[6], donde_ascensor = new int[6], ind_bases = new int[6];
    public static float[] vel_taladro = new float[2];
    public static float[] x_pantalla=new float[2], y_pantalla=new float[2], r_pantalla=new float[2],w_pantalla=new float[2],h_pantalla=new float[2],b_pantalla=new float[2],y_booster=new float[2];
    public static int gris_lluvia,oscuro_color,linea_azul_color,linea_verde_color,linea_naranja_color,color_energia1,color_energia2,gris_ascensor;
    public static int[] color_lluvia = new int[3];

    public static int ind_pieza,level_select,seleccionando_pantalla;
    /**
     * Two extra board rows below mapa's bottom row, positioned by CargaSiNecesario; saveJ and
     * readJ persist their pieza, escudo and frame_pieza.
     */
    public static Coordenada[][] p_ascensor = new Coordenada[6][2];
    /**
     * Indexed [column][row] with 6 columns and 12 rows; row 0 is the bottom row and each higher
     * row sits one separator further up the screen.
     */
    public static Coordenada[][] mapa = new Coordenada[6][12];

    public static int graves_stop=0;
    /**
     * Placed above column 2, row 9 of the board by CargaSiNecesario; saveJ and readJ write into
     * this existing object, so it must exist before readJ runs.
     */
    public static Coordenada pieza_actual;
    /**
     * booster holds a count per booster type, which CogePremios caps at 9; donde_booster, when
     * set, maps a booster type to its button slot.
     */
    public static int[] secuencia_pieza,secuencia_palo,secuencia_boost,energia_booster, booster,mana_booster,donde_booster,boosters_gastados;
    public static float velocidad_caida[] = new float[2];  //uno para cada screen_type

    public static float h_vent_rect;
    public static int base[] = new int[6];

    public Animacion[] palo;
    public Animacion[] pieza_desv;
    public Animacion[] pieza_g;
    public Animacion[] mag_mov = new Animacion[2];
    public Animacion boosterfig,especialfig,escudo;
    public Animacion boton_jugar,boton_jugarm,boton_video,boton_cancelar,boton_si,boton_vv,boton_full,boton_tablacap;
    public static List<Bitmap> base_fig=null,obj_fig=null,boosterbut,boton_audio,boton_music,boton_conectar,boton_games,boton_ayuda,boton_caja,boton_quest;
    public static Bitmap star;
    public static NinePatch ajugar9;

    public static List<Info_Comb> lista_comb;
    public static List<Coordenada>  piezas_graves;
    /**
     * botones_booster lists the booster type shown in each button slot, in slot order; at most
     * max_botones entries are saved, and CogePremios allows at most 8.
     */
    public static List<Integer> botones_booster,qox_i,qox_j,comb_b,comb_i,comb_j,comb_x,comb_y;
    public static List<Efecto> comb_ef;
    public static List<PiezaRota> listaPiezasRotas = new LinkedList<>();
    public static Efecto[] mov_boton;
    /**
     * One rectangle per button or special item and per orientation ([i][0] portrait, [i][1]
     * landscape), filled in CargaSiNecesario.
     */
    public static RectF[][] booster_Rect,especial_Rect;

    /**
     * Filled by calcula_puntos_arco with 360 offsets around a circle whose radius is the first
     * portrait booster button's width.
     */
    public static float[] x_arc=new float[360], y_arc = new float[360];

    /**
     * wsep is the horizontal step between columns, hsep the vertical step between rows, and p_b
     * the y where the base bitmap starts at the bottom of the play area.
     */
    public static float[] wsep=new float[2], hsep=new float[2],p_b=new float[2];  //separador horizontal y vertical entre piezas
    public static float[][] pos_bases=new float[6][2];
    public static Bitmap crop_fig,quest_mini;

    public static float[] w_bot = new float[2],w_boost = new float[2],h_bot = new float[2],h_boost = new float[2];
    private Resources res;
    public static int n_jugadas=0;
    public static float segundos=0;

    public static int ms_freeze;
    public static int sp_push,sp_release,sp_placa_launch,sp_placa_drop,sp_hace3,sp_fiu,sp_marron, sp_fall;
    public static int[] sp_posa,sp_arregla,sp_rompe,sp_no_rompe;
    public static int sp_coge_color,sp_recoge_color,sp_pinta,sp_toque,sp_ascensor,sp_lluvia,sp_add_booster;
    public static int sp_perder,sp_ganar,sp_addstar,sp_nomana,sp_tiempo,sp_fin_tiempo,sp_entra_pantalla,sp_cancela_pantalla,sp_fin_ventilador;
    public static int sp_palanca0,sp_palanca1,sp_mag_mov;
    public static SoundPool sp;
    public static int audio_opt,music_opt,vol_audio,vol_music,palo_actual,pieza_next,palo_next,booster_next;

    public static MediaPlayer Musica, GameMusic;
    public static long datestamp,date_intento;
    public static boolean ayuda_quest,ayuda_title,ayuda_vidas,ayuda_conecta,ask_rate,ya_saved,ERRORsalvandodatos;

    public static boolean ay[],esp_escudo[],boost_escudo[];
    public static int[] donde_ay;

    /**
     * Handed once to GEngine.CargaPath to build path_pintura.
     */
    public static float[] float_path_pintura=new float[] {6.0f, 38.761f, 15.402f, 65.613f, -616.598f, 3.0f, 50.062f, -619.062f, 46.562f, -617.312f, 45.665f, -615.052f
            , 2.0f, 44.688f, -607.5f, 44.815f, -598.618f, 3.0f, 44.312f, -589.688f, 43.75f, -585.5f, 43.305f, -578.433f, 2.0f, 43.375f, -573.25f, 48.388f, -571.909f, 3.0f, 52.812f
            , -571.75f, 57.875f, -572.125f, 59.747f, -572.057f, 3.0f, 65.125f, -605.562f, 62.812f, -589.0f, 65.613f, -616.598f};

    public static Path path_pintura,path_magnet;
    public static int tipo_help=0;
    public static String Author,Thanks,msg_wind,link_not;
    public static String[] msg_not;
    /**
     * llave_gastada marks the last time a key was spent and llave_rellenada the start of the
     * current refill interval; both are saved masked in the progress file.
     */
    public static Date  llave_gastada,llave_rellenada;
    /**
     * llaves is the key count: checkea_rellena only raises it up to 5, while CogePremios adds
     * prize keys without that cap.
     */
    public static int boost_que_da,n_intentos,cuantos_antes_boost, newLevel,llaves,paso_ay,multiplica_puntos;

    /**
     * puntos is [chapter][level] with 25 levels per chapter, allocated in CargaSiNecesario from
     * TotalChapters.
     */
    public static int[][] puntos;
    public static int[] reparados;

    public boolean consent_ready=false;
    public boolean consent_loading=true;


    /**
     * Returns the instance stored by onCreate; before that it is null.
     */
    public static MyApplication getInstance(){
        return singleton;
    }
    @Override
    protected void attachBaseContext(Context base) {super.attachBaseContext(base);MultiDex.install(this);}
    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        GEngine = new Graficos(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores options and help flags under fixed keys in the "game_prefs" file; CargaSiNecesario
     * reads the same keys back. ay must already be allocated and GooglePlayGame created.
     */
    public void savePreferences() {
        SharedPreferences.Editor editor = getSharedPreferences("game_prefs", 0).edit();

        editor.putInt("audio_opt", audio_opt);
        editor.putInt("music_opt", music_opt);

        editor.putInt("newLevel", newLevel);
        // Each help flag is stored as "ayuda" followed by its index, so the number of flags saved
        // follows the current length of ay.
        for (int i=0;i<ay.length;i++){editor.putBoolean("ayuda"+String.valueOf(i),ay[i]);}

        editor.putBoolean("ayuda_quest",ayuda_quest);
        editor.putBoolean("ayuda_title",ayuda_title);
        editor.putBoolean("ayuda_vidas",ayuda_vidas);
        editor.putBoolean("ayuda_conecta",ayuda_conecta);
        editor.putBoolean("auto_connect", GooglePlayGame.mAutoStartSignIn);
        editor.putBoolean("ask_rate",ask_rate);

        // apply queues the write asynchronously, so the method returns before the data reaches
        // disk.
        editor.apply();
    }

    /**
     * Writes progress to datos.dat (slot 0) or datos_2.dat (any other slot). Integers are masked
     * with XOR and addition, and a few check words are added, so load_score, loadScoreGamePlay and
     * Susto must read the fields in exactly this order. Any exception, for example from a key
     * string shorter than 12 bytes, sets ERRORsalvandodatos.
     */
    public void saveScore(int slot){
        try{
            File file;
            int i=2,k,m,n;

            if (slot==0){file = new File(getFilesDir(),"datos.dat");}
            else{file=new File(getFilesDir(),"datos_2.dat");}

            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            // Header: Chapter, then masked UserChapter and UserLevel, mana_inicial, the masked
            // chapter count and the booster count. The readers decode only some of these words and
            // skip the others.
            dos.writeInt(Chapter);
            // Java gives + priority over ^, so this is UserChapter^(Chapter+13); every reader
            // skips this word.
            dos.writeInt(UserChapter^Chapter+13);

            // Readers undo this with (x-68)^76. For example, UserChapter 3 gives 3^76=79 and
            // 79+68=147, and (147-68)^76 gives 3 back.
            dos.writeInt((UserChapter^76)+68);
            // Written but skipped by every reader.
            dos.writeInt(UserChapter^UserLevel^55);
            dos.writeInt((UserLevel^79)+65);
            dos.writeInt(mana_inicial);

            // Readers XOR this word with the already decoded UserLevel to recover the chapter
            // count, which is why UserLevel comes earlier in the file.
            dos.writeInt(UserLevel^(TotalChapters));
            dos.writeInt(boosters);

            // The key bytes come from the Author and Thanks strings. The key index i starts at 2,
            // goes up by one per value and wraps to 0 after 11, so both strings need at least 12
            // bytes.
            byte[] A = Author.getBytes();
            byte[] T = Thanks.getBytes();
            for (k=0;k<TotalChapters;k++){
                for (m=0;m<25;m++){
                    // The level score is stored as (score^T[i])+A[i] and read back as
                    // (x-A[i])^T[i]. For example, score 7 with T[i]=3 and A[i]=10 is written as
                    // 4+10=14, and (14-10)^3 gives 7.
                    dos.writeInt((puntos[k][m]^T[i])+A[i]);
                    // After levels 3, 11 and 19 an extra check word m^65^score follows. Readers
                    // accept it when check^score equals m^65; for m=3 and score 7 the word is 69,
                    // and 69^7=66=3^65.
                    if (m==3 || m==11 || m==19){dos.writeInt(m^65^puntos[k][m]);}
                    i++;if (i==12){i=0;}

                    // The booster counts sit inside the chapter loop, right after chapter 1 level
                    // 11, and keep using the same rolling key index. So they are only written when
                    // TotalChapters is at least 2, and readers must expect them in the same place.
                    if (k==1 && m==11){
                        for (n=0;n<boosters;n++){
                            dos.writeInt((booster[n]^T[i])+A[i]);
                            if (n==1 || n==4){dos.writeInt(n^89^booster[n]);}
                            i++;if (i==12){i=0;}

                        }
                    }
                }
            }
            // Exactly max_botones words are written; empty slots are padded with -1, which the
            // readers drop.
            for (k=0;k<max_botones;k++){
                if (k<botones_booster.size()){dos.writeInt(botones_booster.get(k));}
                else{dos.writeInt(-1);}
            }

            // The fresh timestamp is stored in the shared field before it is written, so Susto can
            // later compare a file's stamp with the one saved last.
            datestamp=Calendar.getInstance().getTime().getTime();  //lo cambio para cada guardado

            // Because + binds tighter than ^, this is (mana_inicial+10)^llaves; readers XOR with
            // the same (mana_inicial+10), so mana_inicial must be decoded first.
            dos.writeInt(mana_inicial+10^llaves);
            // The two key timers are stored XOR-masked with fixed constants; readers apply the
            // same XOR to recover the millisecond times.
            dos.writeLong(0x104585aL^llave_gastada.getTime());
            dos.writeLong(0x17e6a62L^llave_rellenada.getTime());

            dos.writeLong(datestamp);

            // A second block of boosters entries with the key index restarted at 0 and check words
            // after entries 1 and 4. Every reader reads past it with the same count and does not
            // use its values.
            i=0;
            for (m=0;m<boosters;m++){
                dos.writeInt(T[i]+A[i]);
                if (m==1 || m==4){dos.writeInt(m^89^0);}
                i++;if (i==12){i=0;}
            }

            // n_intentos is masked with T[2] only, and the readers undo it with the same byte.
            dos.writeInt(n_intentos^T[2]);
            dos.writeFloat(segundos_intento);
            dos.writeLong(0x17e6a62L^date_intento);
            dos.close();
        }
        catch (Exception e){
            // Any failure during the write ends here; the file may be left partly written, and
            // only the flag tells the rest of the game.
            ERRORsalvandodatos=true;
        }
    }
    /**
     * Returns the raw bytes of datos.dat, in the layout that loadScoreGamePlay and Susto parse, or
     * an empty array if the file cannot be read.
     */
    public byte[] retrieveScore() {
        try {
            DataInputStream dis;
            File file= new File(getFilesDir(),"datos.dat");

            dis = new DataInputStream(new FileInputStream(file));
            byte[] content = new byte[(int) file.length()];
            dis.readFully(content);

            dis.close();
            return content;
        }
        catch (Exception e){
            return new byte[0];}

    }
    /**
     * Parses a progress image in saveScore's layout from memory and, unlike load_score, also takes
     * Chapter, refuses data with more chapters or boosters than this build has, clears help flags
     * for levels already scored, and saves preferences. Returns false on rejection or on any
     * exception.
     */
    public boolean loadScoreGamePlay(byte[] data) {
        int i=2,j,k,m,sum2;

        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

            Chapter = dis.readInt();
            // The Chapter check word written by saveScore is read and ignored.
            dis.readInt();     ///ahora es el chequeo de chapter --> no lo usamos...
            UserChapter=(dis.readInt()-68)^76;
            dis.readInt();
            UserLevel=(dis.readInt()-65)^79;
            mana_inicial=dis.readInt();

            int total_chaps=dis.readInt()^UserLevel;
            // A save with more chapters than the puntos array has rows is refused before any score
            // is written.
            if (total_chaps>TotalChapters){return false;}

            int boost=dis.readInt();
            if (boost>boosters){return false;}

            byte[] A = Author.getBytes();
            byte[] T = Thanks.getBytes();

            for (k=0;k<total_chaps;k++){
                for (m=0;m<25;m++){
                    // Without brackets this still decodes as (x-A[i])^T[i], because subtraction
                    // binds tighter than XOR.
                    puntos[k][m]=dis.readInt()-A[i]^T[i];
                    if (m==3 || m==11 || m==19){sum2=dis.readInt();if((sum2^puntos[k][m])!=(m^65)){dis.close();}}

                    i++;if (i==12){i=0;}

                    // Booster counts are read at the same point where saveScore put them, after
                    // chapter 1 level 11.
                    if (k==1 && m==11){
                        for (j=0;j<boost;j++){
                            booster[j]=dis.readInt()-A[i]^T[i];
                            if (j==1 || j==4){sum2=dis.readInt();if((sum2^booster[j])!=(j^89)){dis.close();}}
                            i++;if (i==12){i=0;}

                        }
                    }
                }
            }

            // The list is rebuilt from the max_botones slot words; -1 padding is dropped, so
            // filled slots keep their order but move forward if gaps exist.
            botones_booster=new LinkedList<>();
            for (i=0;i<max_botones;i++){
                j=dis.readInt();
                if (j>-1){botones_booster.add(j);}
            }

            // llaves
            if (dis.available()>0){
                // The key section is optional: a file that ends after the buttons leaves llaves,
                // the timers and datestamp unchanged.
                llaves=dis.readInt()^(mana_inicial+10);
                llave_gastada=new Date(0x104585aL^dis.readLong());
                llave_rellenada=new Date(0x17e6a62L^dis.readLong());
                datestamp=dis.readLong();

                if (dis.available()>0) {
                    i = 0;
                    // Reads past saveScore's filler block, including the check words after entries
                    // 1 and 4, so the attempt fields that follow line up.
                    for (k = 0; k < boost; k++) {
                        dis.readInt();
                        if (k == 1 || k == 4) {dis.readInt(); }
                        i++;
                        if (i == 12) {i = 0;}
                    }

                    if (dis.available()>0){

                        // The attempt fields are optional too and are read only when bytes remain.
                        n_intentos=dis.readInt()^T[2];
                        segundos_intento=dis.readFloat();
                        date_intento=0x17e6a62L^dis.readLong();}
                }
            }

            // desactivamos las ayudas de los niveles ya superados
            for (k=0;k<TotalChapters;k++){
                // Only the first 15 levels of each chapter are checked. A level's global number is
                // i+k*25, so chapter 1 level 3 is 28, and any help entry whose donde_ay value is
                // 28 is switched off once that level has a score above 0.
                for (i=0;i<15;i++){
                    m=i+(k*25);
                    for (j=0;j<donde_ay.length;j++){
                        if (donde_ay[j]==m){if(puntos[k][i]>0){ay[j]=false;}}
                    }
                }
            }
            // a partir del capitulo 3 ya no preguntamos mas
            if (UserChapter>2){ask_rate=false;}

            // Saves the help flags and ask_rate changed above so they outlast this session.
            savePreferences();
            return true;
        }
        catch (Exception e){return false;}
    }


    /**
     * Parses a progress image only to compare it with the current state: it returns true when the
     * image has a higher mana_inicial, or the same mana_inicial and a later datestamp than the one
     * in memory, and false otherwise, including on a parse error, which also sets
     * ERRORsalvandodatos.
     */
    public boolean Susto(byte[] data) {
        int i,j,k,m,n,mana_recup,t_chaps,t_boost;
        long tiempo1,tiempo2,tiempo3;

        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

            dis.readInt();
            dis.readInt();     ///ahora es el chequeo de chapter --> no lo usamos...
            dis.readInt();
            dis.readInt();
            // UserLevel is decoded only to undo the XOR on the chapter count that follows.
            i = dis.readInt()-65^79;
            mana_recup=dis.readInt();

            t_chaps=dis.readInt()^i;
            t_boost=dis.readInt();

            byte[] A = Author.getBytes();
            byte[] T = Thanks.getBytes();

            // Scores, check words and booster counts are read past in the same order as saveScore
            // wrote them; their values are discarded.
            i=2;
            for (k=0;k<t_chaps;k++){
                for (m=0;m<25;m++){
                    j=dis.readInt();
                    if (m==3 || m==11 || m==19){j=dis.readInt();}

                    i++;if (i==12){i=0;}

                    if (k==1 && m==11){
                        for (n=0;n<t_boost;n++){
                            dis.readInt();
                            if (n==1 || n==4){dis.readInt();}
                            i++;if (i==12){i=0;}

                        }
                    }
                }
            }

            // The button slots are skipped, leaving the stream at the optional key section.
            for (i=0;i<max_botones;i++){j=dis.readInt();}

            // llaves
            if (dis.available()>0){
                // Of the key section only the last long, the raw datestamp, is used.
                j=dis.readInt();
                tiempo1=dis.readLong();
                tiempo2=dis.readLong();
                tiempo3=dis.readLong();

                // For example, with equal mana_inicial a saved stamp later than datestamp gives
                // true; a lower saved mana gives false whatever the stamp.
                if (mana_recup==mana_inicial){if(tiempo3>datestamp){return true;}else{return false;}}
                else if (mana_recup>mana_inicial){return true;}
                else{return false;}
            }
            // A file without a key section never counts as newer.
            return false;
        }
        catch (Exception e){
            ERRORsalvandodatos=true;
            return false;
        }
    }


    /**
     * Rewrites the string's bytes so that some two-byte accented characters become single bytes.
     * Every -61 byte is dropped, and the listed follow-up bytes are replaced by the values shown;
     * for example "é" gives the bytes -61,-87 and comes out as the single byte -126. Other bytes,
     * negative or not, are copied unchanged.
     */
    public byte[] GetByteArrayASCII(String source) {
        int i;

        // getBytes uses the platform default charset, UTF-8 on Android, which is what produces the
        // -61 lead byte this switch looks for.
        byte[] ST = source.getBytes();
        List<Byte> result=new LinkedList<Byte>();

        for (i=0;i<ST.length;i++){
            if (ST[i]<0){
                switch (ST[i]){
                    case -61:break; // no hacemos nada...
                    case -96:result.add((byte)-123);break; //à
                    case -94:result.add((byte)-125);break; //â
                    case -89:result.add((byte)-121);break; //ç
                    case -87:result.add((byte)-126);break; //é
                    case -85:result.add((byte)-119);break; //ë
                    case -82:result.add((byte)-116);break; //î
                    case -65:result.add((byte)-104);break; //ÿ
                    case -92:result.add((byte)-124);break; //ä
                    case -91:result.add((byte)-122);break; //å
                    // Negative bytes not in the table, including follow-up bytes of other accented
                    // characters, pass through unchanged.
                    default:result.add(ST[i]);break;

                }
            }
            else{result.add(ST[i]);}
        }

        // The LinkedList of boxed bytes is copied into a plain array of the same size.
        byte[] res=new byte[result.size()];
        for (i=0;i<res.length;i++){res[i]=result.get(i);}

        return res;

    }

    /**
     * Starts a new refill interval now and saves progress to slot 0.
     */
    public void time_gasta_save(){
        llave_rellenada= Calendar.getInstance().getTime();
        saveScore(0);
    }
    /**
     * Records now as the time a key was last spent and saves progress to slot 0; check_video_10
     * measures from this stamp.
     */
    public void time_video_save(){
        llave_gastada= Calendar.getInstance().getTime();
        saveScore(0);
    }
    /**
     * True once at least 600000 ms (10 minutes) have passed since llave_gastada; for example 9
     * minutes gives false and 10 minutes gives true.
     */
    public boolean check_video_10(){
        Calendar newCal= Calendar.getInstance();
        long time=newCal.getTimeInMillis();

        if ((time-llave_gastada.getTime())>=600000 ) {
            return true;
        }
        else{
            return false;
        }
    }
    public void mas_rapido_por_ganar(float per_transcurrido){
        // The share of the period is turned into milliseconds, so 0.5 moves the refill start
        // 300000 ms (5 minutes) earlier before the keys are counted again.
        long my_k=(long)(600000f*per_transcurrido);

        // actualizamos la fecha
        Date my_date=new Date(llave_rellenada.getTime()-my_k);
        llave_rellenada=my_date;
        //  ahora recontamos las llaves
        checkea_rellena();
    }

    /**
     * Adds one key for each full 30-minute interval since llave_rellenada and returns 0 when at
     * least one interval has passed; otherwise returns the whole minutes left in the current
     * interval.
     */
    public int checkea_rellena(){

        Calendar newCal= Calendar.getInstance();
        long time=newCal.getTimeInMillis();


        if ((time-llave_rellenada.getTime())>=1800000 ) {   //30 min == 1 llave
            // For example, 75 minutes elapsed gives k=2, so 2 keys become 4, and 7 would be
            // lowered to the cap of 5.
            long k = (time - llave_rellenada.getTime()) / 1800000;
            // When llaves is already 5 or more, nothing is added, but the interval is still
            // restarted below.
            if (llaves < 5) {

                llaves = (int) (llaves + k);
                if (llaves > 5) {
                    llaves = 5;
                }
            }
            // The interval restarts at now, so in the 75-minute example the 15 minutes beyond the
            // two full intervals are not carried over.
            llave_rellenada = newCal.getTime();
            return 0;
        }
        else
        {
            // For example, 12 minutes elapsed returns 30-12=18; integer division rounds elapsed
            // minutes down.
            return 30-(int)((time-llave_rellenada.getTime())/60000);
        }

    }
    /**
     * Fetches a small text file over HTTP and sets hay_update when its content parses to an
     * integer above 34; a non-200 response or any exception, such as an unparsable body, sets it
     * to false.
     */
    private class CheckUpdate extends Thread{
        public void run(){
            try{
                URL url=new URL("http://www.gamestudio.example/app/currentversion.txt");
                HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
                conexion.connect();

                if (conexion.getResponseCode()==HttpURLConnection.HTTP_OK){
                    int tamano=conexion.getContentLength();
                    InputStream in = conexion.getInputStream();
                    // A single read of at most 10 bytes; only the bytes actually returned are
                    // copied into aux before parsing.
                    byte[]buffer=new byte[10];
                    int cuanto=in.read(buffer);
                    byte[] aux=new byte[cuanto];
                    for (int i=0;i<cuanto;i++){aux[i]=buffer[i];}
                    int current=Integer.parseInt(new String(aux));
                    if (current>34){hay_update=true;}
                }
                else{hay_update=false;}
            }
            catch (Exception e){hay_update=false;}
            interrupt();
        }
    }
    /**
     * Reports whether a Wi-Fi or mobile network is available, using the active network on API 21
     * and later and per-type network info before that.
     */
    public boolean check_net(){

        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            NetworkInfo actNetInfo = connMgr.getActiveNetworkInfo();
            // On API 21 and later the active network must exist and be Wi-Fi or mobile; other
            // types, such as Ethernet, count as no connection.
            if (actNetInfo != null){return(actNetInfo.getType()==ConnectivityManager.TYPE_WIFI || actNetInfo.getType()==ConnectivityManager.TYPE_MOBILE);
            }
            else return false;
        }
        else
        {
            // Before API 21 either the mobile or the Wi-Fi network must be in the CONNECTED state.
            if( (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                    ||  (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
                return true;
            }
            else {return false;}
        }

    }

    /**
     * Creates a looping MediaPlayer for the given raw resource, stores it in Musica and starts it,
     * muted (volume 0) unless music_opt is 0.
     */
    public void CargaMusica(int musica){
        Musica =MediaPlayer.create(this,musica);
        Musica.setLooping(true);
        if (music_opt==0){vol_music=1;}  // musica activada
        else{vol_music=0;}
        Musica.setVolume(vol_music,vol_music);
        Musica.start();
    }


    /**
     * Loads and scales everything the screens share. Most fields are filled only while still null
     * or 0, so repeated calls reuse them. load_sounds 0 starts the home music and lays out the
     * board; 2 lays out the board without starting music; any other value does neither.
     */
    public void CargaSiNecesario(int load_sounds){
        int i;
        res=this.getApplicationContext().getResources();
        // Counts read from resources are cached: a field still at 0 is taken as not yet loaded.
        if (ms_freeze==0){ms_freeze=res.getInteger(R.integer.millisecond_to_freeze);}

        if (piezas==0){piezas=res.getInteger(R.integer.piezas);}
        if (palos==0){palos=res.getInteger(R.integer.palos);}
        if (boosters==0){boosters=res.getInteger(R.integer.boosters);}
        if (especiales==0){especiales=res.getInteger(R.integer.especiales);}
        if (max_botones==0){max_botones=res.getInteger(R.integer.max_botones_boosters);}
        // These arrays are read again on every call, unlike the cached fields around them.
        mana_booster=res.getIntArray(R.array.mana_por_booster);
        puntos_combinacion=res.getIntArray(R.array.puntos_por_combinacion);


        if (TotalChapters==0){TotalChapters=res.getInteger(R.integer.capitulos);}
        // Author and Thanks supply the key bytes for saveScore and the loaders, so they must be
        // set before load_score runs below.
        Author=res.getString(R.string.author);
        Thanks=res.getString(R.string.thanks);

        // The sound pool and all sound IDs are created once per process; later calls keep the
        // existing pool.
        if (sp==null)
        {
            if (Build.VERSION.SDK_INT>=21)
            {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                // On API 21 and later the pool plays up to 25 streams with game-usage attributes;
                // older devices use the legacy constructor with 8 streams.
                sp = new SoundPool.Builder()
                        .setMaxStreams(25)
                        .setAudioAttributes(audioAttributes)
                        .build();
            }
            else
            {
                sp = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
            }

            sp_push=sp.load(this,R.raw.push,1);
            sp_release=sp.load(this,R.raw.release,1);
            sp_placa_launch=sp.load(this,R.raw.suelta,1);
            sp_placa_drop=sp.load(this,R.raw.cae,1);
            sp_toque=sp.load(this,R.raw.toque,1);
            sp_fiu=sp.load(this,R.raw.fiu,1);
            sp_marron=sp.load(this,R.raw.marron,1);
            sp_hace3=sp.load(this,R.raw.hace3,1);
            sp_fall=sp.load(this,R.raw.fall,1);
            sp_posa=new int[2];
            sp_posa[0]=sp.load(this,R.raw.posa1,1);
            sp_posa[1]=sp.load(this,R.raw.posa2,1);
            sp_arregla=new int[2];
            sp_arregla[0]=sp.load(this,R.raw.arregla,1);
            sp_arregla[1]=sp.load(this,R.raw.arreglab,1);
            sp_add_booster=sp.load(this,R.raw.booster_add,1);
            sp_booster=new int[boosters];
            for (i=0;i<boosters;i++){
                // Booster sounds are found by name, a base name plus the index; getIdentifier
                // returns 0 when no such raw resource exists, and that slot then stays 0.
                int cual= res.getIdentifier(res.getString(R.string.sonido_booster_basename)+String.valueOf(i), "raw", getPackageName());
                if (cual!=0){sp_booster[i]=sp.load(this,cual,1);}}
            sp_especial=new int[especiales];
            for (i=0;i<especiales;i++){
                int cual= res.getIdentifier(res.getString(R.string.sonido_especial_basename)+String.valueOf(i), "raw", getPackageName());
                if (cual!=0){sp_especial[i]=sp.load(this,cual,1);}}

            sp_perder=sp.load(this,R.raw.perder,1);
            sp_ganar=sp.load(this,R.raw.ganar,1);
            sp_addstar=sp.load(this,R.raw.addstars,1);
            sp_nomana=sp.load(this,R.raw.nomana,1);
            sp_tiempo=sp.load(this,R.raw.alarma_tiempo,1);
            sp_fin_tiempo=sp.load(this,R.raw.fin_tiempo,1);
            sp_rompe=new int[2];
            sp_rompe[0]=sp.load(this,R.raw.romper1,1);
            sp_rompe[1]=sp.load(this,R.raw.romper2,1);
            sp_no_rompe=new int[2];
            sp_no_rompe[0]=sp.load(this,R.raw.no_rompe1,1);
            sp_no_rompe[1]=sp.load(this,R.raw.no_rompe1,1);
            sp_entra_pantalla=sp.load(this,R.raw.selec_pantalla,1);
            sp_cancela_pantalla=sp.load(this,R.raw.cancela_pantalla,1);
            sp_fin_ventilador=sp.load(this,R.raw.fin_ventilador,1);
            sp_lluvia=sp.load(this,R.raw.lluvia,1);
            sp_ascensor=sp.load(this,R.raw.subiendo,1);
            sp_coge_color=sp.load(this,R.raw.coge_color,1);
            sp_pinta=sp.load(this,R.raw.pintar,1);
            sp_recoge_color=sp.load(this,R.raw.recoge_color,1);
            sp_palanca0=sp.load(this,R.raw.sp_palanca0,1);
            sp_palanca1=sp.load(this,R.raw.sp_palanca1,1);
            sp_mag_mov=sp.load(this,R.raw.mov_magnet,1);
        }

        // donde_ay is read on each call, but ay is allocated only once with its first length, so
        // the two arrays must keep the same length.
        donde_ay=res.getIntArray(R.array.ayudante_donde);
        if (ay==null){ay=new boolean[donde_ay.length];}

        if (GooglePlayGame==null){GooglePlayGame = new GGame(this);}

        // cargamos preferences
        SharedPreferences settings = getSharedPreferences("game_prefs", 0);

        // For both options 0 means on; the same meaning drives vol_music and vol_audio below.
        audio_opt = settings.getInt("audio_opt", 0);
        music_opt = settings.getInt("music_opt", 0);
        ask_rate = settings.getBoolean("ask_rate",true);

        for (i=0;i<ay.length;i++){
            ay[i]=settings.getBoolean("ayuda"+String.valueOf(i),true);
        }

        ayuda_quest=settings.getBoolean("ayuda_quest",true);
        ayuda_title=settings.getBoolean("ayuda_title",true);
        ayuda_vidas=settings.getBoolean("ayuda_vidas",true);
        ayuda_conecta=settings.getBoolean("ayuda_conecta",true);

        // These arrays must exist before load_score, which writes decoded scores and booster
        // counts straight into them.
        if (puntos==null){puntos=new int[TotalChapters][25];}
        if (booster==null){booster=new int[boosters];}
        if (boost_escudo==null){boost_escudo=new boolean[boosters];}
        if (esp_escudo==null){esp_escudo=new boolean[especiales];}


        // With no readable progress file the player starts at chapter 1, level 0, with no booster
        // buttons and zero mana_inicial.
        if (!load_score(0)){
            UserChapter=1;UserLevel=0;
            botones_booster=new LinkedList<>();
            mana_inicial=0;
        }
        // Colours are looked up once; 0 marks a colour as not yet loaded.
        if (txt_color==0){txt_color=ContextCompat.getColor(this,R.color.textoNiveles);}

        if (cumplido_color==0){cumplido_color=ContextCompat.getColor(this,R.color.textoObjetivoCumplido);}
        if (linea_azul_color==0){linea_azul_color=ContextCompat.getColor(this,R.color.azul_linea_pieza);}
        if (linea_verde_color==0){linea_verde_color=ContextCompat.getColor(this,R.color.verde_linea_pieza);}
        if (linea_naranja_color==0){linea_naranja_color=ContextCompat.getColor(this,R.color.naranja_linea_pieza);}


        if (oscuro_color==0){oscuro_color=ContextCompat.getColor(this,R.color.colorOscurecer);}

        if (color_energia1==0){
            color_energia1=ContextCompat.getColor(this,R.color.color_energia1);
        }
        if (color_energia2==0){
            color_energia2=ContextCompat.getColor(this,R.color.color_energia2);
        }
        if (color_lluvia[0]==0){
            color_lluvia[0]=ContextCompat.getColor(this,R.color.color_lluvia1);
        }
        if (color_lluvia[1]==0){
            color_lluvia[1]=ContextCompat.getColor(this,R.color.color_lluvia2);
        }
        if (color_lluvia[2]==0){
            color_lluvia[2]=ContextCompat.getColor(this,R.color.color_lluvia3);
        }

        if (Info_Comb.color_puntos==null){ Info_Comb.color_puntos=res.getIntArray(R.array.colores_puntos);}

        // The home music player is created once, but its volume is applied again on every call so
        // a changed music option takes effect.
        if (Musica==null) {
            Musica = MediaPlayer.create(this, R.raw.home);
            Musica.setLooping(true);
        }
        if (music_opt==0){vol_music=1;}  // musica activada
        else{vol_music=0;}
        Musica.setVolume(vol_music,vol_music);

        if (load_sounds==0){Musica.start();}


        if (audio_opt==0){
            vol_audio=1;
        }else{vol_audio=0;}

        float ww,hh;

        // The scale factors are read only after GEngine.check_right; ww and hh are the portrait
        // width and height factors used for every size below.
        GEngine.check_right();
        ww=GEngine.scaleWidth;hh=GEngine.scaleHeight;factorX[0]=GEngine.scaleWidth;factorY[0]=GEngine.scaleHeight;
        factorX[1]=GEngine.scaleHeight;factorY[1]=GEngine.scaleWidth;

        // ahora ya, vamos cogiendo las que necesitamos
        if (boton_jugar==null){

            // Buttons and bitmaps are loaded only while their field is null, so a second call
            // reuses them.
            boton_jugar=new Animacion(this,res.getString(R.string.j_boton),res.getDimension(R.dimen.w_j_boton));}
        if (boton_jugarm==null){boton_jugarm=new Animacion(this,res.getString(R.string.jm_boton));}
        if (boton_video==null){boton_video=new Animacion(this,res.getString(R.string.video_mas_llaves));}
        if (boton_cancelar==null){boton_cancelar=new Animacion(this,res.getString(R.string.x_boton));}
        if (boton_si==null){boton_si=new Animacion(this,res.getString(R.string.boton_si));}
        if (boton_vv==null){boton_vv=new Animacion(this,res.getString(R.string.boton_v));}
        if (boton_full==null){boton_full=new Animacion(this,res.getString(R.string.boton_full));}


        if (boton_audio==null){
            boton_audio=GEngine.CargaListaBmp(R.mipmap.botonaudio,res.getDimension(R.dimen.w_audiob));}
        if (boton_music==null){
            boton_music=GEngine.CargaListaBmp(R.mipmap.botonmusic,res.getDimension(R.dimen.w_audiob));}
        if (boton_conectar==null){
            boton_conectar=GEngine.CargaListaBmp(R.mipmap.botonconectar,res.getDimension(R.dimen.w_audiob));}
        if (boton_games==null){
            boton_games=GEngine.CargaListaBmp(R.mipmap.botongames,res.getDimension(R.dimen.w_audiob));}
        if (boton_tablacap==null){
            boton_tablacap=new Animacion(this,res.getString(R.string.boton_tablacap_basename));}
        if (boton_ayuda==null){
            boton_ayuda=GEngine.CargaListaBmp(R.mipmap.botonayuda,res.getDimension(R.dimen.w_audiob));}
        if (boton_caja==null){
            boton_caja=GEngine.CargaListaBmp(R.mipmap.caja_herramientas,res.getDimension(R.dimen.w_caja));}
        if (boton_quest==null){
            boton_quest=GEngine.CargaListaBmp(R.mipmap.botonquestmulti,res.getDimension(R.dimen.w_audiob));}
        if (star==null){
            star=GEngine.CargaBitmap(R.mipmap.star);}
        if (quest_mini==null){
            quest_mini=GEngine.CargaBitmap(R.mipmap.quest_label);}
        if (base_fig==null){
            base_fig=GEngine.CargaListaBmp(R.mipmap.bases,res.getDimension(R.dimen.w_piezas));}
        if (obj_fig==null){
            obj_fig=GEngine.CargaListaBmp(R.mipmap.objetivos,res.getDimension(R.dimen.w_objetivos));}
        if (ajugar9==null){
            ajugar9=GEngine.NineScaledPort(R.mipmap.ajugarqn9);}

        // Animation arrays are sized from piezas and palos, which were cached from resources at
        // the top of this method.
        if (pieza_desv==null){pieza_desv=new Animacion[piezas];}
        if (palo==null){palo=new Animacion[palos];}
        if (pieza_g==null){pieza_g=new  Animacion[piezas];}
        if (mag_mov==null){mag_mov=new  Animacion[2];}

        // Landscape values reuse the portrait dimension with the other factor, here ww instead of
        // hh, matching the swapped factors in factorX and factorY.
        y_booster[0]=res.getDimension(R.dimen.y_booster)*hh;
        y_booster[1]=res.getDimension(R.dimen.y_booster)*ww;

        if (booster_Rect==null){
            // Allocated once with max_botones rows, so the number of button slots is fixed after
            // the first call.
            booster_Rect=new RectF[max_botones][2];  // uno por orientacion (port/land)
        }
        if (especial_Rect==null){
            especial_Rect=new RectF[especiales][2];
        }

        for (i=0;i<piezas;i++){
            if (pieza_desv[i]==null){pieza_desv[i]=new Animacion(this,res.getString(R.string.pieza_desv_basename)+String.valueOf(i),res.getDimension(R.dimen.w_piezas),2);}

            if (pieza_g[i]==null){pieza_g[i]=new Animacion(this,res.getString(R.string.pieza_a_gris_basename)+String.valueOf(i),res.getDimension(R.dimen.w_piezas));}

        }
        // Same resource as mana_booster, but kept from the first load.
        if (energia_booster==null){
            energia_booster=res.getIntArray(R.array.mana_por_booster);
        }
        if (veces_booster==null){
            veces_booster=res.getIntArray(R.array.veces_booster);
        }
        for (i=0;i<palos;i++){
            if (palo[i]==null){palo[i]=new Animacion(this,res.getString(R.string.palo_basename)+String.valueOf(i),res.getDimension(R.dimen.w_palo));}
        }
        for (i=0;i<2;i++){
            if (mag_mov[i]==null){mag_mov[i]=new Animacion(this,res.getString(R.string.magnet_name)+String.valueOf(i),res.getDimension(R.dimen.w_magnet));}
        }
        if (boosterbut==null){boosterbut=GEngine.CargaListaBmp(R.mipmap.boosterbut,res.getDimension(R.dimen.w_booster_button));}
        if (boosterfig==null){ boosterfig= new Animacion(this,res.getString(R.string.booster_basename),res.getDimension(R.dimen.w_booster));}
        if (especialfig==null){ especialfig= new Animacion(this,res.getString(R.string.especial_basename),res.getDimension(R.dimen.w_booster));}
        if (escudo==null){escudo= new Animacion(this,res.getString(R.string.escudo_name),res.getDimension(R.dimen.w_escudo));}

        // Re-read on every call because the loop below scales the arrays in place; reusing the
        // scaled arrays would apply the factor a second time. Both resources need at least piezas
        // entries.
        x_escudo=res.getIntArray(R.array.x_escudo);
        y_escudo=res.getIntArray(R.array.y_escudo);

        for (i=0;i<piezas;i++){
            x_escudo[i]=(int)(x_escudo[i]*ww);
            y_escudo[i]=(int)(y_escudo[i]*hh);
        }


        if (h_vent_rect==0){h_vent_rect=res.getDimension(R.dimen.h_vent_rect)*hh;}
        if (crop_fig==null){crop_fig=GEngine.CargaBitmap(R.mipmap.crop);}

        // ajustamos los px/dp
        x_pantalla[0]=res.getDimension(R.dimen.x_pant_port)*ww;
        // Play area box per orientation, with r = x + w and b = y + h; for example x 20, w 300
        // gives a right edge of 320. Landscape uses hh for x and ww for y.
        y_pantalla[0]=res.getDimension(R.dimen.y_pant_port)*hh;
        w_pantalla[0]=res.getDimension(R.dimen.w_pant)*ww;
        h_pantalla[0]=res.getDimension(R.dimen.h_pant)*hh;
        r_pantalla[0]=x_pantalla[0]+w_pantalla[0];
        b_pantalla[0]=y_pantalla[0]+h_pantalla[0];

        x_pantalla[1]=res.getDimension(R.dimen.x_pant_land)*hh;
        y_pantalla[1]=res.getDimension(R.dimen.y_pant_land)*ww;
        w_pantalla[1]=res.getDimension(R.dimen.w_pant)*hh;
        h_pantalla[1]=res.getDimension(R.dimen.h_pant)*ww;
        r_pantalla[1]=x_pantalla[1]+w_pantalla[1];
        b_pantalla[1]=y_pantalla[1]+h_pantalla[1];


        // The column step is the width of the first base bitmap in both orientations, so columns
        // touch edge to edge.
        wsep[0]=base_fig.get(0).getWidth();
        wsep[1]=base_fig.get(0).getWidth();
        hsep[0]=res.getDimension(R.dimen.sep_piezas)*hh;
        hsep[1]=res.getDimension(R.dimen.sep_piezas)*ww;

        int j;
        // The board positions are rebuilt only for load_sounds 0 or 2; other calls keep the
        // Coordenada objects that mapa and pieza_actual already hold.
        if (load_sounds==0 || load_sounds==2){
            for (i=0;i<14;i++) {  //0-13 son las lineas de juego (la 12 y 13 dan el mapa ascensor)
                if (i<12){
                    for (j = 0; j < 6; j++) {
                        float xp0=x_pantalla[0]+(wsep[0]*j);
                        // Row 0 sits one piece height above the bottom of the play area and each
                        // higher row rises by hsep; for example with hsep 50, row 3 is 150 px
                        // above row 0.
                        float yp0=y_pantalla[0]+h_pantalla[0]-pieza_g[0].getHeight(0)-(hsep[0]*i);
                        float xp1=x_pantalla[1]+(wsep[1]*j);
                        float yp1=y_pantalla[1]+h_pantalla[1]-pieza_g[0].getHeight(1)-(hsep[1]*i);
                        // la ultima linea lleva un separador extra
                        if (i==11){yp0-=hsep[0];yp1-=hsep[1];}
                        mapa[j][i]=new Coordenada( 0, 0, (int)xp0,(int)yp0,(int)xp1,(int)yp1);
                        // The falling-piece start is taken from column 2, row 9: 1.3 piece heights
                        // plus one stick height higher.
                        if (j==2 && i==9){pieza_actual=new Coordenada(0,0,(int)xp0,(int)(yp0-pieza_g[0].getHeight(0)*1.3f-palo[0].getHeight(0)),(int)xp1,(int)(yp1-pieza_g[0].getHeight(1)*1.3f-palo[0].getHeight(1)));}

                    }

                }
                else{
                    // For i = 12 and 13, k is -2 and -1, so p_ascensor rows 0 and 1 are placed 2
                    // and 1 separators below mapa's row 0.
                    int k=i-14;
                    for (j = 0; j < 6; j++) {
                        p_ascensor[j][k+2]=new Coordenada( 0, 0, (int)(x_pantalla[0]+(wsep[0]*j)),(int) (y_pantalla[0]+h_pantalla[0]-pieza_g[0].getHeight(0)-(hsep[0]*k)),(int)(x_pantalla[1]+(wsep[1]*j)),(int) (y_pantalla[1]+h_pantalla[1]-pieza_g[0].getHeight(1)-(hsep[1]*k)));
                    }
                }
            }

        }

        // The base row's top is the bottom of the play area minus the height of the first base
        // bitmap.
        p_b[0]=y_pantalla[0]+h_pantalla[0]-base_fig.get(0).getHeight();
        p_b[1]=y_pantalla[1]+h_pantalla[1]-base_fig.get(0).getHeight();

        if (gravedad[0]==0){gravedad[0]=res.getInteger(R.integer.gravedad_juego)*hh;}
        if (gravedad[1]==0){gravedad[1]=res.getInteger(R.integer.gravedad_juego)*ww;}
        // Broken pieces take the portrait gravity and mix ww and hh for their speed limits,
        // whatever the orientation.
        PiezaRota.gravedad=gravedad[0];
        PiezaRota.vx_max=res.getDimension(R.dimen.max_vx_romper)*ww;
        PiezaRota.vy_max=res.getDimension(R.dimen.max_vy_romper)*hh;

        Info_Comb.puntos_combinacion=puntos_combinacion;

        // Scroll and drop thresholds are scaled by the height factor in portrait and by the width
        // factor in landscape.
        min_ac_vs[0]=res.getDimension(R.dimen.minimo_acumular_scroll_v)*hh;
        min_ac_vs[1]=res.getDimension(R.dimen.minimo_acumular_scroll_v)*ww;
        min_fall[0]=res.getDimension(R.dimen.minimo_aplicar_fall)*hh;
        min_fall[1]=res.getDimension(R.dimen.minimo_aplicar_fall)*ww;

        vel_lat[0]=(int) (res.getInteger(R.integer.velocidad_lateral)*ww);
        vel_lat[1]=(int) (res.getInteger(R.integer.velocidad_lateral)*hh);

        velocidad_fall[0]=(int) (res.getInteger(R.integer.caida_rapida)*hh);
        velocidad_fall[1]=(int) (res.getInteger(R.integer.caida_rapida)*ww);

        if (mov_boton==null){
            mov_boton=new Efecto[max_botones];
        }
        float x0,y0,w,h,sep;
        // ahora rellenamos y dejamos preparado el vector con los rectangulos que limitan la
        // onda expansiva de los botones de los booster
        // Para el PORT
        x0=res.getDimension(R.dimen.x0_b_but_port)*ww;
        // Portrait booster buttons form one row: slot i starts at x0 + (w + sep) * i.
        y0=res.getDimension(R.dimen.y0_b_but_port)*hh;
        w=res.getDimension(R.dimen.w_b_but_port)*ww;
        h=res.getDimension(R.dimen.h_b_but_port)*hh;
        sep=res.getDimension(R.dimen.sep_b_but_port)*ww;
        for (i=0;i<max_botones;i++){

            if (booster_Rect[i][0]==null){    // vemos si es nulo el index=0
                // For example, with x0 10, w 40 and sep 5, slot 2 spans x 100 to 140.
                booster_Rect[i][0]=new RectF(x0+(w+sep)*i,y0,x0+(w+sep)*i+w,y0+h);
            }
        }
        // Para el LAND
        x0=res.getDimension(R.dimen.x0_b_but_land)*hh;
        y0=res.getDimension(R.dimen.y0_b_but_land)*ww;
        w=res.getDimension(R.dimen.w_b_but_land)*hh;
        h=res.getDimension(R.dimen.h_b_but_land)*ww;
        sep=res.getDimension(R.dimen.sep_b_but_land)*hh;
        for (i=0;i<max_botones;i++){

            float xx,yy;
            // In landscape slots 0 to 3 form the first row and the rest a second row one height
            // plus sep lower; with max_botones 8, slot 5 goes to column 5 - 4 = 1.
            if (i<4) {
                xx = x0 + (w + sep) * i;
                yy = y0;
            }
            else{
                xx = x0 + (w + sep) * (i-(max_botones / 2));
                yy = y0+h+sep;
            }
            // Only empty slots are filled, so rectangles built on an earlier call are kept even if
            // the dimensions change.
            if (booster_Rect[i][1]==null){    // vemos si es nulo el index=1
                booster_Rect[i][1]=new RectF(xx,yy,xx+w,yy+h);
            }
        }

        // Special slot 0 gets the energy bar box; from the resource array only the first four
        // scaled values, x, y, width and height, go into the rectangle.
        if (especial_Rect[0][0]==null || especial_Rect[0][1]==null) {
            int[] aux = res.getIntArray(R.array.rect_y_radios_barra_energia_port);
            aux[0] = (int) (aux[0] * ww);
            aux[1] = (int) (aux[1] * hh);
            aux[2] = (int) (aux[2] * ww);
            aux[3] = (int) (aux[3] * hh);
            aux[4] = (int) (aux[4] * ww);
            aux[5] = (int) (aux[5] * hh);
            especial_Rect[0][0] = new RectF(aux[0], aux[1], aux[0] + aux[2], aux[1] + aux[3]);
            aux = res.getIntArray(R.array.rect_y_radios_barra_energia_land);
            aux[0] = (int) (aux[0] * hh);
            aux[1] = (int) (aux[1] * ww);
            aux[2] = (int) (aux[2] * hh);
            aux[3] = (int) (aux[3] * ww);
            aux[4] = (int) (aux[4] * hh);
            aux[5] = (int) (aux[5] * ww);
            especial_Rect[0][1] = new RectF(aux[0], aux[1], aux[0] + aux[2], aux[1] + aux[3]);
        }

        // Special slot 1 is set to an empty rectangle on every call.
        especial_Rect[1][0]=new RectF(0,0,0,0);
        especial_Rect[1][1]=new RectF(0,0,0,0);

        if (especial_Rect[2][0]==null || especial_Rect[2][1]==null || especial_Rect[3][0]==null || especial_Rect[3][1]==null) {
            x0 = res.getDimension(R.dimen.x0_clock_port) * ww;
            y0 = res.getDimension(R.dimen.y0_clock_port) * hh;

            // The clock box is right-aligned on x0 and sized from objective bitmap 8; slots 2 and
            // 3 then share the very same RectF objects.
            especial_Rect[2][0] = new RectF(x0 - obj_fig.get(8).getWidth(), y0, x0, y0 + obj_fig.get(8).getHeight());

            x0 = res.getDimension(R.dimen.x0_clock_land) * hh;
            y0 = res.getDimension(R.dimen.y0_clock_land) * ww;
            especial_Rect[2][1] = new RectF(x0 - obj_fig.get(8).getWidth(), y0, x0, y0 + obj_fig.get(8).getHeight());

            especial_Rect[3][0] = especial_Rect[2][0];
            especial_Rect[3][1] = especial_Rect[2][1];
        }

        if (especial_Rect[5][0]==null || especial_Rect[5][1]==null || especial_Rect[6][0]==null || especial_Rect[6][1]==null ) {
            x0 = res.getDimension(R.dimen.xc_score_land) * ww;
            y0 = res.getDimension(R.dimen.yc_score_land) * hh;

            // Slots 5 and 6 share the score box, sized from the special-item animation for each
            // orientation.
            especial_Rect[5][1] = new RectF(x0, y0, x0 + especialfig.getWidth(1), y0 + especialfig.getHeight(1));

            especial_Rect[6][1] = especial_Rect[5][1];

            x0 = res.getDimension(R.dimen.xc_score_port) * ww;
            y0 = res.getDimension(R.dimen.yc_score_port) * hh;

            especial_Rect[5][0] = new RectF(x0, y0, x0 + especialfig.getWidth(0), y0 + especialfig.getHeight(0));

            especial_Rect[6][0] = especial_Rect[5][0];

        }

        // Button sizes come from the first boosterbut bitmap and are the same in both
        // orientations.
        w_bot[0]=boosterbut.get(0).getWidth();
        w_bot[1]=boosterbut.get(0).getWidth();
        h_bot[0]=boosterbut.get(0).getHeight();
        h_bot[1]=boosterbut.get(0).getHeight();

        w_boost[0]=boosterfig.getWidth(0);
        w_boost[1]=boosterfig.getWidth(1);
        h_boost[0]=boosterfig.getHeight(0);
        h_boost[1]=boosterfig.getHeight(1);

        // The drill speed is scaled once per orientation; 0 means not yet set.
        if (vel_taladro[0]==0){vel_taladro[0]=res.getDimension(R.dimen.vel_taladro)*hh;}
        if (vel_taladro[1]==0){vel_taladro[1]=res.getDimension(R.dimen.vel_taladro)*ww;}

        if (path_pintura==null){path_pintura=GEngine.CargaPath(float_path_pintura);}
        if (path_magnet==null){path_magnet=GEngine.DibujaPathMagnet(pieza_g[0].getWidth(0),pieza_g[0].getHeight(0));}

        // Must come last, since it reads booster_Rect[0][0], which is built above.
        calcula_puntos_arco();
    }


    /**
     * Writes the small H.dat snapshot of four flags; checkH reads them back in the same order and
     * deletes the file. Errors are ignored.
     */
    public void saveH(){
        try {
            File file = new File(getFilesDir(), "H.dat");
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            dos.writeBoolean(loaded);
            dos.writeBoolean(jugo_ya);
            dos.writeBoolean(hay_update);
            dos.writeBoolean(first_home);
            dos.close();
        }
        catch (Exception e) {
        }
    }

    /**
     * Writes LS.dat, whose six fields are the same as the first six of J.dat; checkLS reads it
     * back in that order.
     */
    public void saveLS(){

        try {
            File file = new File(getFilesDir(), "LS.dat");
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            dos.writeBoolean(loaded);
            dos.writeInt(Chapter);
            dos.writeInt(gana);
            dos.writeBoolean(jugo_ya);
            dos.writeBoolean(hay_update);
            dos.writeInt(newLevel);
            dos.close();
        }
        catch (Exception e) {
        }
    }

    /**
     * Writes the full in-game snapshot to J.dat. readJ reads the fields in exactly this order, so
     * any field added or moved here must be changed there too. Any exception is ignored and may
     * leave a partial file.
     */
    public void saveJ(){
        int j;

        try {
            File file = new File(getFilesDir(), "J.dat");
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));

            dos.writeBoolean(loaded);
            dos.writeInt(Chapter);
            dos.writeInt(gana);
            dos.writeBoolean(jugo_ya);
            dos.writeBoolean(hay_update);
            dos.writeInt(newLevel);
            dos.writeInt(nivel);
            dos.writeBoolean(jugando);
            dos.writeInt(mana_partida);
            dos.writeInt(oxidos);

            // The length of reparados is written first so readJ can allocate an array of that size
            // before reading its values.
            dos.writeInt(reparados.length);
            for (j=0;j<reparados.length;j++){
                dos.writeInt(reparados[j]);
            }
            dos.writeBoolean(combinando);
            dos.writeBoolean(oxidando);
            dos.writeBoolean(graveando);
            dos.writeBoolean(jugando2);
            dos.writeBoolean(cayo);
            dos.writeInt(pausando);
            dos.writeInt(seleccionando_pantalla);
            dos.writeInt(transparencia_objetos);
            dos.writeInt(big_booster);

            dos.writeInt(i_ox);
            dos.writeInt(j_ox);

            dos.writeInt(stars2);
            dos.writeInt(stars3);
            dos.writeBoolean(pintando);
            dos.writeInt(i_pnt);
            dos.writeInt(j_pnt);
            dos.writeInt(color_copiado);
            dos.writeBoolean(pal_moviendo);

            dos.writeInt(i_pal0);
            dos.writeInt(j_pal0);
            dos.writeInt(i_pal1);
            dos.writeInt(j_pal1);

            dos.writeFloat(desv_level);
            dos.writeFloat(ox_level);
            dos.writeFloat(elboost_lev);

            dos.writeFloat(cronometro);
            dos.writeFloat(contador_cronometro);

            dos.writeInt(piezas_lluvia);
            dos.writeInt(piezas_ascensor);
            dos.writeBoolean(subiendo);
            dos.writeBoolean(checkea_ascensor);

            // Ascensor rows 0 and 1 come first, then the 12 by 6 board, each visited row by row
            // with the column in the inner loop.
            for (int i=0;i<2;i++){
                for (j=0;j<6;j++){
                    dos.writeInt(p_ascensor[j][i].pieza);
                    dos.writeBoolean(p_ascensor[j][i].escudo);
                    dos.writeInt(p_ascensor[j][i].frame_pieza);
                }
            }

            dos.writeBoolean(magnetizando);
            dos.writeBoolean(checkea_magnet);

            for (int i=0;i<12;i++){
                for (j=0;j<6;j++){
                    dos.writeInt(mapa[j][i].pieza);
                    dos.writeInt(mapa[j][i].frame_pieza);
                    dos.writeInt(mapa[j][i].booster);
                    dos.writeFloat(mapa[j][i].fase_booster);
                    dos.writeInt(mapa[j][i].sign_booster);
                    dos.writeBoolean(mapa[j][i].escudo);
                }
            }

            dos.writeInt(vueltas_ventilador);
            dos.writeFloat(mana_ventilador);
            dos.writeBoolean(ventilador_on);

            dos.writeBoolean(taladro_on);

            dos.writeInt(y_taladro[0]);
            dos.writeInt(y_taladro[1]);
            dos.writeInt(x_taladro[0]);
            dos.writeInt(x_taladro[1]);
            dos.writeInt(col_taladro);
            dos.writeInt(pos_taladro);

            dos.writeBoolean(casco_on);
            dos.writeBoolean(ver_next);

            dos.writeInt(vueltas_laser);
            dos.writeFloat(mana_laser);
            dos.writeBoolean(laser_on);

            dos.writeInt(vueltas_motosierra);
            dos.writeFloat(mana_motosierra);
            dos.writeBoolean(motosierra_on);

            dos.writeInt(ind_pieza);
            dos.writeInt(score);
            dos.writeFloat(segundos);

            // The two arrays are written interleaved, and their length is not stored; readJ uses
            // the current length of cumplido_num, so both sides must agree on it.
            for (j=0;j<cumplido_num.length;j++){
                dos.writeInt(cumplido_num[j]);
                dos.writeInt(color_num[j]);
            }

            dos.writeInt(objetivo_random);

            // boosters_gastados also has no stored length; the reader takes the size of its
            // existing array.
            for (j=0;j<boosters_gastados.length;j++){dos.writeInt(boosters_gastados[j]);}
            dos.writeBoolean(chk_cumplido);

            dos.writeInt(pieza_actual.pieza);
            dos.writeInt(pieza_actual.booster);
            dos.writeBoolean(pieza_actual.escudo);
            dos.writeFloat(pieza_actual.fase_booster);
            dos.writeInt(pieza_actual.sign_booster);
            dos.writeInt(pieza_actual.x_act[0]);
            dos.writeInt(pieza_actual.x_act[1]);
            dos.writeInt(pieza_actual.y_act[0]);
            dos.writeInt(pieza_actual.y_act[1]);
            dos.writeBoolean(pieza_actual.cayendo);

            dos.writeInt(palo_actual);
            dos.writeInt(col_actual);

            dos.writeInt(pieza_next);
            dos.writeInt(palo_next);
            dos.writeInt(booster_next);

            dos.writeInt(multiplica_puntos);
            dos.writeUTF(msg_wind);
            dos.writeInt(paso_ay);
            dos.writeInt(boost_que_da);
            dos.writeInt(cuantos_antes_boost);

            // The current quest's playing flag is kept in the same snapshot.
            dos.writeBoolean(GGame.CurrentQuest.jugando);

            dos.close();
        }
        catch (Exception e) {
        }


    }

    /**
     * Restores the four H.dat flags and deletes the file, so a snapshot is used only once; returns
     * false when the file is missing or cannot be read.
     */
    public boolean checkH() {
        try {

            File file = new File(getFilesDir(), "H.dat");
            boolean exists = file.exists();
            if (exists){
                DataInputStream dis = new DataInputStream(new FileInputStream(file));


                loaded=dis.readBoolean();
                jugo_ya=dis.readBoolean();
                hay_update= dis.readBoolean();
                first_home=dis.readBoolean();

                dis.close();
                file.delete();
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) { return false; }
    }

    /**
     * Restores the six LS.dat fields and deletes the file; returns false when it is missing or
     * unreadable.
     */
    public boolean checkLS() {
        try {

            File file = new File(getFilesDir(), "LS.dat");
            boolean exists = file.exists();
            if (exists){
                DataInputStream dis = new DataInputStream(new FileInputStream(file));


                loaded=dis.readBoolean();
                Chapter=dis.readInt();
                gana=dis.readInt();
                jugo_ya=dis.readBoolean();
                hay_update= dis.readBoolean();
                newLevel=dis.readInt();
                dis.close();
                file.delete();

                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) { return false; }
    }

    /**
     * Only checks that J.dat exists; it does not read or delete it.
     */
    public boolean firstcheckJ(){
        try {
            File file = new File(getFilesDir(), "J.dat");
            return file.exists();
        }
        catch (Exception e) { return false; }
    }

    /**
     * Reads just the first eight J.dat fields, up to jugando, and leaves the file in place so
     * readJ can still load all of it later.
     */
    public void readminiJ() {
        try {

            File file = new File(getFilesDir(), "J.dat");
            DataInputStream dis = new DataInputStream(new FileInputStream(file));

            loaded=dis.readBoolean();
            Chapter=dis.readInt();
            gana=dis.readInt();
            jugo_ya=dis.readBoolean();
            hay_update= dis.readBoolean();
            newLevel=dis.readInt();
            nivel=dis.readInt();
            jugando=dis.readBoolean();

            dis.close();
        }
        catch (Exception e) { }
    }

    /**
     * Restores the whole J.dat snapshot in saveJ's order into arrays and objects that already
     * exist. On any exception it stops where it is, leaving some fields updated and the file in
     * place.
     */
    public void readJ(){

        int j;
        try {

            File file = new File(getFilesDir(), "J.dat");
            DataInputStream dis = new DataInputStream(new FileInputStream(file));

            loaded=dis.readBoolean();
            Chapter=dis.readInt();
            gana=dis.readInt();
            jugo_ya=dis.readBoolean();
            hay_update= dis.readBoolean();
            newLevel=dis.readInt();
            nivel=dis.readInt();
            jugando=dis.readBoolean();
            mana_partida=dis.readInt();
            oxidos=dis.readInt();

            // reparados is replaced by a new array of the saved length; the other arrays are
            // filled in place.
            reparados=new int[dis.readInt()];
            for (j=0;j<reparados.length;j++){reparados[j]=dis.readInt();}

            combinando=dis.readBoolean();
            oxidando=dis.readBoolean();
            graveando=dis.readBoolean();
            jugando2=dis.readBoolean();
            cayo=dis.readBoolean();
            pausando=dis.readInt();
            seleccionando_pantalla=dis.readInt();
            transparencia_objetos=dis.readInt();
            big_booster=dis.readInt();

            i_ox=dis.readInt();
            j_ox=dis.readInt();

            stars2=dis.readInt();
            stars3=dis.readInt();
            pintando=dis.readBoolean();
            i_pnt=dis.readInt();
            j_pnt=dis.readInt();
            color_copiado=dis.readInt();
            pal_moviendo=dis.readBoolean();

            i_pal0=dis.readInt();
            j_pal0=dis.readInt();
            i_pal1=dis.readInt();
            j_pal1=dis.readInt();

            desv_level=dis.readFloat();
            ox_level=dis.readFloat();
            elboost_lev=dis.readFloat();

            cronometro=dis.readFloat();
            contador_cronometro=dis.readFloat();

            piezas_lluvia=dis.readInt();
            piezas_ascensor=dis.readInt();

            subiendo= dis.readBoolean();
            checkea_ascensor=dis.readBoolean();

            // p_ascensor, mapa and pieza_actual must already hold Coordenada objects, which
            // CargaSiNecesario creates when load_sounds is 0 or 2.
            for (int k=0;k<2;k++){
                for (j=0;j<6;j++){
                    p_ascensor[j][k].pieza=dis.readInt();
                    p_ascensor[j][k].escudo=dis.readBoolean();
                    p_ascensor[j][k].frame_pieza=dis.readInt();
                }
            }

            magnetizando= dis.readBoolean();
            checkea_magnet=dis.readBoolean();

            for (int k=0;k<12;k++){
                for (j=0;j<6;j++){
                    mapa[j][k].pieza=dis.readInt();
                    mapa[j][k].frame_pieza=dis.readInt();
                    mapa[j][k].booster=dis.readInt();
                    mapa[j][k].fase_booster=dis.readFloat();
                    mapa[j][k].sign_booster=dis.readInt();
                    mapa[j][k].escudo=dis.readBoolean();
                }
            }

            vueltas_ventilador=dis.readInt();
            mana_ventilador=dis.readFloat();
            ventilador_on= dis.readBoolean();

            taladro_on=dis.readBoolean();

            y_taladro[0]= dis.readInt();
            y_taladro[1]= dis.readInt();
            x_taladro[0]= dis.readInt();
            x_taladro[1]= dis.readInt();
            col_taladro= dis.readInt();
            pos_taladro= dis.readInt();

            casco_on=dis.readBoolean();
            ver_next=dis.readBoolean();

            vueltas_laser=dis.readInt();
            mana_laser=dis.readFloat();
            laser_on= dis.readBoolean();

            vueltas_motosierra=dis.readInt();
            mana_motosierra=dis.readFloat();
            motosierra_on= dis.readBoolean();

            ind_pieza= dis.readInt();
            score=dis.readInt();
            segundos=dis.readFloat();

            for (j=0;j<cumplido_num.length;j++){
                cumplido_num[j]=dis.readInt();
                color_num[j]=dis.readInt();
            }

            objetivo_random=dis.readInt();

            for (j=0;j<boosters_gastados.length;j++){boosters_gastados[j]=dis.readInt();}

            chk_cumplido=dis.readBoolean();

            pieza_actual.pieza=dis.readInt();
            pieza_actual.booster=dis.readInt();
            pieza_actual.escudo=dis.readBoolean();
            pieza_actual.fase_booster=dis.readFloat();
            pieza_actual.sign_booster=dis.readInt();

            pieza_actual.x_act[0]=dis.readInt();
            pieza_actual.x_act[1]=dis.readInt();
            pieza_actual.y_act[0]=dis.readInt();
            pieza_actual.y_act[1]=dis.readInt();

            pieza_actual.cayendo= dis.readBoolean();

            palo_actual= dis.readInt();
            col_actual= dis.readInt();

            pieza_next= dis.readInt();
            palo_next= dis.readInt();
            booster_next= dis.readInt();

            multiplica_puntos=dis.readInt();
            msg_wind=dis.readUTF();
            paso_ay=dis.readInt();
            boost_que_da=dis.readInt();
            cuantos_antes_boost=dis.readInt();

            GGame.CurrentQuest.jugando=dis.readBoolean();

            dis.close();

            // Info_Comb keeps its own copy of the points multiplier, so it is updated from the
            // restored value.
            Info_Comb.multiplica_puntos=multiplica_puntos;

            // The file is deleted only after every field was read, so a snapshot that fails to
            // load stays on disk.
            file.delete();
        }
        catch (Exception e) { }
    }

    /**
     * Removes all three snapshot files; each has its own try so a failure on one does not stop the
     * others.
     */
    public void deletefiles(){


        try {

            File file = new File(getFilesDir(), "J.dat");
            if (file.exists()) {
                file.delete();
            }
        }
        catch (Exception e) {}
        try {

            File file = new File(getFilesDir(), "LS.dat");
            if (file.exists()) {
                file.delete();
            }
        }
        catch (Exception e) {}
        try {

            File file = new File(getFilesDir(), "H.dat");
            if (file.exists()) {
                file.delete();
            }
        }
        catch (Exception e) {}

    }

    /**
     * Reads the progress file of the given slot in saveScore's layout straight into puntos,
     * booster, botones_booster and the key fields. It returns true when the end of the parse is
     * reached and false on any exception. puntos and booster must already be allocated.
     */
    private boolean load_score(int slot){

        try {
            DataInputStream dis;
            File file;
            int aux,j,k,m,t_chaps,t_boost,sum2, i=2;

            if (slot==0){file= new File(getFilesDir(),"datos.dat");}
            else{file= new File(getFilesDir(),"datos_2.dat");}
            dis = new DataInputStream(new FileInputStream(file));

            dis.readInt();
            // The two check words after the first field are read and not compared.
            aux=dis.readInt(); //aqui deberia tener el chequeo del chapter
            UserChapter=(dis.readInt()-68)^76;

            aux=dis.readInt(); //aqui deberia tener el chequeo del user_chap
            UserLevel=(dis.readInt()-65)^79;
            // guardamos mana inicial
            mana_inicial=dis.readInt();

            t_chaps=dis.readInt()^UserLevel;
            t_boost=dis.readInt();

            // The key bytes are taken from the resources directly, so this works even before the
            // Author and Thanks fields are set.
            byte[] A = res.getString(R.string.author).getBytes();
            byte[] T = res.getString(R.string.thanks).getBytes();
            for (k=0;k<t_chaps;k++){
                for (m=0;m<25;m++){
                    puntos[k][m]=(dis.readInt()-A[i])^T[i];
                    // A failed check closes the file stream; the next read on the closed stream
                    // throws, so the load ends in the catch and returns false.
                    if (m==3 || m==11 || m==19){sum2=dis.readInt();if((sum2^puntos[k][m])!=(m^65)){dis.close();}}
                    i++;if (i==12){i=0;}
                    if (k==1 && m==11){
                        for (j=0;j<t_boost;j++){
                            booster[j]=(dis.readInt()-A[i])^T[i];
                            if (j==1 || j==4){sum2=dis.readInt();if((sum2^booster[j])!=(j^89)){dis.close();}}
                            i++;if (i==12){i=0;}
                        }

                    }
                }
            }

            // Buttons are rebuilt from the slot words, dropping the -1 padding.
            botones_booster=new LinkedList<>();
            for (k=0;k<max_botones;k++){
                m=dis.readInt();
                if (m>-1){botones_booster.add(m);}
            }

            // llaves
            if (dis.available()>0){
                // The same optional key and attempt sections as in loadScoreGamePlay; older,
                // shorter files leave those fields as they were.
                llaves=dis.readInt()^(mana_inicial+10);
                llave_gastada=new Date(0x104585aL^dis.readLong());
                llave_rellenada=new Date(0x17e6a62L^dis.readLong());
                datestamp=dis.readLong();

                if (dis.available()>0){
                    // Skips saveScore's filler block with the same count and check-word positions.
                    i=0;
                    for (k=0;k<t_boost;k++){
                        aux=dis.readInt();
                        if (k==1 || k==4){sum2=dis.readInt();}

                        i++;if (i==12){i=0;}
                    }

                    if (dis.available()>0){
                        n_intentos=dis.readInt()^T[2];
                        segundos_intento=dis.readFloat();
                        date_intento=0x17e6a62L^dis.readLong();


                    }
                }

            }
            dis.close();
            return true;
        }
        catch (Exception e) {return false;}

    }
    /**
     * Starts the update check on a new thread and returns at once; the result appears later in
     * hay_update.
     */
    public void chekeaupdate(){
        checkupdate=new CheckUpdate();
        checkupdate.start();
    }

    /**
     * Fills x_arc and y_arc with 360 points on a circle whose radius is the first portrait booster
     * button's width, moving clockwise from the top in steps of one degree.
     */
    public void calcula_puntos_arco(){

        double ang;
        double w=booster_Rect[0][0].width();
        for (ang=0;ang<360;ang++){
            // Entry n holds angle n + 1 degrees: entry 0 is 1°, and entry 89 is 90°, which gives x
            // = w and y about 0.
            double rad=(ang+1)*Math.PI/180;
            x_arc[(int)ang]=(float)(w*Math.sin(rad));
            y_arc[(int)ang]=(float)(-w*Math.cos(rad));
        }
    }

    /**
     * Saves a notification to not.dat: the message is split on "/", so "a/b" is stored as the
     * count 2, then "a" and "b", then the link. hay_notificacion reads it in that order. Errors
     * are ignored.
     */
    public void salva_notificacion (String msg, String link){

        try {
            File file = new File(getFilesDir(), "not.dat");
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));

            String[]partes=msg.split("/");
            dos.writeInt(partes.length);
            for (int i=0; i<partes.length;i++){
                dos.writeUTF(partes[i]);
            }
            dos.writeUTF(link);

            dos.close();
        }
        catch (Exception e) {
        }

    }

    /**
     * Loads the stored notification into msg_not and link_not and deletes the file, so each one is
     * delivered once; returns false if there is none or reading fails.
     */
    public boolean hay_notificacion(){

        try {

            File file = new File(getFilesDir(), "not.dat");
            boolean exists = file.exists();
            if (exists){
                DataInputStream dis = new DataInputStream(new FileInputStream(file));

                int tam=dis.readInt();
                msg_not =new String[tam];
                for (int i=0;i<msg_not.length;i++){msg_not[i]=dis.readUTF();}
                link_not=dis.readUTF();

                dis.close();
                file.delete();
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) { return false; }
    }

    /**
     * Adds prizes from two parallel arrays, using the ID at index i with the amount at the same
     * index, then saves progress to slot 0.
     */
    public void CogePremios(byte[] premios_id, byte[] premios_cantidad) {
        // metemos los premios
        for (int i=0;i<premios_id.length;i++){

            // Byte.MIN_VALUE in the ID array means keys; any other ID is a booster type counted
            // from 1, so ID 1 updates booster[0].
            if (premios_id[i]!=Byte.MIN_VALUE){
                // A booster type the player does not have yet is added only if fewer than 8
                // buttons are in use; otherwise that prize is dropped.
                if (booster[premios_id[i]-1]==0){
                    if (botones_booster.size()<8){
                        botones_booster.add(premios_id[i]-1);
                        booster[premios_id[i]-1]+=premios_cantidad[i];
                        // Booster counts are capped at 9; for example 7 plus a prize of 5 becomes
                        // 9.
                        if (booster[premios_id[i]-1]>9){booster[premios_id[i]-1]=9;}
                        // donde_booster, when present and long enough, records the new button
                        // slot, which is the last position in botones_booster.
                        if (donde_booster!=null && donde_booster.length>=premios_id[i]){
                            donde_booster[premios_id[i]-1]=botones_booster.size()-1;
                        }
                    }
                }
                else{
                    booster[premios_id[i]-1]+=premios_cantidad[i];
                    if (booster[premios_id[i]-1]>9){booster[premios_id[i]-1]=9;}
                }
            }
            else if(premios_id[i]==Byte.MIN_VALUE){
                // Keys from prizes are added without the cap of 5 that checkea_rellena uses.
                llaves+=premios_cantidad[i];
            }
        }

        saveScore(0);
    }

}
