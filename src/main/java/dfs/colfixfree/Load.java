/*
 * Splash activity that restores saved progress, loads sounds and graphics into the shared
 * MyApplication instance, and then opens Home. onCreate starts the ad-consent request, whose
 * listener sets app.consent_ready and app.consent_loading. onResume reads counts from resources,
 * restores progress from a binary save with a backup slot, loads sounds and starts the music, then
 * starts loadLoop. loadLoop builds bitmaps and layout geometry on a background thread, waits
 * briefly for the consent form, and starts Home. Meanwhile GameLoop redraws the logo with a
 * growing row of dots while the surface exists.
 */
package dfs.colfixfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements SurfaceHolder.Callback so that the surface lifecycle starts and stops the GameLoop
 * drawing thread.
 */
public class Load extends Activity implements SurfaceHolder.Callback {
    private Paint backgroundPaint;
    private MyApplication app;
    private Resources res;
    /**
     * Logo and text positions are in unscaled canvas units, because GameLoop scales the canvas by
     * real_scale before drawing.
     */
    private int x_txt,y_txt,x_logo,y_logo;
    private SurfaceView surface;
    private SurfaceHolder holder;
    private GameLoop gameLoop;
    /**
     * Volatile because surfaceCreated writes it on the UI thread and GameLoop reads it on its own
     * thread to count elapsed seconds.
     */
    private volatile long lasttime=0;
    private Bitmap logodfs;
    private String txtLoading;
    /**
     * Background thread that builds the game graphics and then starts Home; started once, at the
     * end of the first-time branch of onResume.
     */
    private loadLoop loadloop;
    /**
     * Built inside the consent callback when the status is UNKNOWN; loadLoop shows it only after
     * the form listener has set app.consent_ready.
     */
    ConsentForm form;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading);

        app = MyApplication.getInstance();
        res = this.getResources();

        //Calcula factores entre 0 y 1 para dibujar en pantalla en función de la pantalla de la config.
        app.GEngine.Calculate_ini();
        app.GEngine.Calculate();

        float scaleWidth = app.GEngine.scaleWidth;

        backgroundPaint = new Paint();
        // The text size is a resource dimension multiplied by the horizontal factor from
        // GEngine.Calculate, so it matches the rest of the scaled layout.
        backgroundPaint.setTextSize(res.getDimension(R.dimen.size_texto_cargando)*scaleWidth);
        backgroundPaint.setColor(Color.WHITE);

        txtLoading = res.getString(R.string.cargando);

        // A launch from a notification carries a "salva" extra, and its title and link are stored
        // through app.salva_notificacion.
        if (getIntent().hasExtra("salva")) {
            String idioma = res.getString(R.string.idioma);
            String titulo =" ";
            // The title is read from the extra keyed by the current language code, falls back to
            // the "en" extra, and otherwise stays a single space.
            if(getIntent().hasExtra(idioma)){
                titulo = getIntent().getStringExtra(idioma);
            }else if (getIntent().hasExtra("en")){
                titulo = getIntent().getStringExtra("en");
            }
            String url =" ";
            if(getIntent().hasExtra("link")){
                url = getIntent().getStringExtra("link");
            }
            app.salva_notificacion(titulo,url);
        }

        final Context context = this;
        //Consentimiento
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The listener acts only when the request location is in the EEA or unknown; elsewhere no
        // form is built.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()){
                    Log.v("EEE","es Europa");
                    // An UNKNOWN status builds and loads a form offering personalized,
                    // non-personalized and ad-free choices; the listener flags tell loadLoop when
                    // it may be shown.
                    if(consentStatus==ConsentStatus.UNKNOWN){
                        Log.v("EEE","desconocido");
                        URL privacyUrl = null;
                        try {
                            privacyUrl = new URL("http://games.example/privacy-policy.txt");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            Log.v("EEE","error privacy");
                        }
                        ConsentInformation.getInstance(context).getAdProviders();
                        form = new ConsentForm.Builder(context, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        Log.v("EEE","consent loaded");
                                        // loadLoop polls these two flags: consent_ready makes it
                                        // show the form and consent_loading=false ends its wait.
                                        app.consent_ready = true;
                                        app.consent_loading = false;
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                        app.consent_loading = false;
                                    }

                                    @Override
                                    public void onConsentFormClosed(
                                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                        // Choosing ad-free opens the store page for the dfs.colfix
                                        // package, retrying with an https Intent when no app
                                        // handles the market scheme.
                                        if(userPrefersAdFree)
                                        {
                                            try {
                                                Load.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dfs.colfix")));
                                            } catch (ActivityNotFoundException anfe) {
                                                Load.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dfs.colfix")));
                                            }
                                        }
                                        Bundle extras = new Bundle();
                                        new PublisherAdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                                .build();
                                        // Clearing the flag after the dialog closes lets any
                                        // waiter in loadLoop stop waiting.
                                        app.consent_loading = false;
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        Log.v("EEE","consent error:"+errorDescription);
                                        // On a form error the user is tagged as under the age of
                                        // consent in both ad SDKs, and loading is marked finished.
                                        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(true);
                                        AppLovinPrivacySettings.setIsAgeRestrictedUser(true,context);
                                        app.consent_loading = false;
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .withAdFreeOption()
                                .build();
                        form.load();
                    }else{
                        Log.v("EEE","forward");
                        Bundle extras = new Bundle();
                        // A stored NON_PERSONALIZED choice puts npa=1 in the AdMob extras bundle;
                        // any other known status puts npa=0.
                        if(consentStatus==ConsentStatus.NON_PERSONALIZED){
                            extras.putString("npa", "1");
                            AppLovinPrivacySettings.setHasUserConsent(true,context);
                            Log.v("EEE","npa");
                        }else{
                            AppLovinPrivacySettings.setHasUserConsent(false,context);
                            extras.putString("npa", "0");
                        }

                        new PublisherAdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update clears the loading flag, so loadLoop does not wait out its full
                // timeout.
                app.consent_loading = false;
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * app.loaded works as a toggle. A stop while it is false sets it true, which is the stop
     * caused by Home covering this screen. A stop while it is true resets it and kills the whole
     * process.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(app.loaded){
            app.loaded = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }else{
            app.loaded = true;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume with app.loaded false does the whole load. A resume after the toggle
        // was set releases music and sounds and finishes, and the next onStop then ends the
        // process.
        if(!app.loaded){
            surface = (SurfaceView) findViewById(R.id.load_surface);
            holder = surface.getHolder();
            holder.addCallback(this);

            // These counts size the arrays created below and in loadLoop and load_score, so they
            // must be read before those run.
            app.ms_freeze = res.getInteger(R.integer.millisecond_to_freeze);
            app.piezas = res.getInteger(R.integer.piezas);
            app.palos = res.getInteger(R.integer.palos);
            app.boosters  = res.getInteger(R.integer.boosters);
            app.especiales  = res.getInteger(R.integer.especiales);
            app.max_botones  = res.getInteger(R.integer.max_botones_boosters);
            app.mana_booster  = res.getIntArray(R.array.mana_por_booster);
            app.puntos_combinacion  = res.getIntArray(R.array.puntos_por_combinacion);

            app.TotalChapters =  res.getInteger(R.integer.capitulos);

            app.Author =  res.getString(R.string.author);
            app.Thanks =  res.getString(R.string.thanks);


            //Carga y prepara los efectos de sonido.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes aa = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                app.sp = new SoundPool.Builder()
                        .setMaxStreams(25)
                        .setAudioAttributes(aa)
                        .build();
            } else {
                app.sp = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
            }

            // Hardware volume keys adjust the music stream, the stream the pre-Lollipop SoundPool
            // plays on.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            app.sp_push = app.sp.load(this,R.raw.push, 1);
            app.sp_release = app.sp.load(this,R.raw.release, 1);
            app.sp_placa_launch = app.sp.load(this,R.raw.suelta, 1);
            app.sp_placa_drop = app.sp.load(this,R.raw.cae, 1);
            app.sp_toque = app.sp.load(this,R.raw.toque, 1);
            app.sp_fiu = app.sp.load(this,R.raw.fiu, 1);
            app.sp_marron = app.sp.load(this,R.raw.marron, 1);
            app.sp_hace3 = app.sp.load(this,R.raw.hace3, 1);
            app.sp_fall = app.sp.load(this,R.raw.fall, 1);
            app.sp_posa = new int[2];
            app.sp_posa[0] = app.sp.load(this,R.raw.posa1, 1);
            app.sp_posa[1] = app.sp.load(this,R.raw.posa2, 1);
            app.sp_arregla = new int[2];
            app.sp_arregla[0] = app.sp.load(this,R.raw.arregla, 1);
            app.sp_arregla[1] = app.sp.load(this,R.raw.arreglab, 1);
            app.sp_add_booster = app.sp.load(this,R.raw.booster_add, 1);

            // Booster sounds are found by resource name, basename plus index. getIdentifier
            // returns 0 for a missing name, so that slot keeps the array default of 0 and nothing
            // is loaded for it.
            app.sp_booster = new int[app.boosters];
            for(int k=0;k<app.boosters;k++){
                int sonido = res.getIdentifier(res.getString(R.string.sonido_booster_basename) + String.valueOf(k),"raw",getPackageName());
                if(sonido!=0){
                    app.sp_booster[k] = app.sp.load(this,sonido, 1);
                }
            }
            app.sp_especial = new int[app.especiales];
            for(int k=0;k<app.especiales;k++){
                int sonido = res.getIdentifier(res.getString(R.string.sonido_especial_basename) + String.valueOf(k),"raw",getPackageName());
                if(sonido!=0){
                    app.sp_especial[k] = app.sp.load(this,sonido, 1);
                }
            }

            app.sp_perder = app.sp.load(this,R.raw.perder, 1);
            app.sp_ganar = app.sp.load(this,R.raw.ganar, 1);
            app.sp_addstar = app.sp.load(this,R.raw.addstars, 1);
            app.sp_nomana = app.sp.load(this,R.raw.nomana, 1);
            app.sp_tiempo = app.sp.load(this,R.raw.alarma_tiempo, 1);
            app.sp_fin_tiempo = app.sp.load(this,R.raw.fin_tiempo, 1);
            app.sp_rompe = new int[2];
            app.sp_rompe[0] = app.sp.load(this,R.raw.romper1, 1);
            app.sp_rompe[1] = app.sp.load(this,R.raw.romper2, 1);
            app.sp_no_rompe = new int[2];
            app.sp_no_rompe[0] = app.sp.load(this,R.raw.no_rompe1, 1);
            app.sp_no_rompe[1] = app.sp.load(this,R.raw.no_rompe1, 1);

            app.sp_entra_pantalla = app.sp.load(this,R.raw.selec_pantalla, 1);
            app.sp_cancela_pantalla = app.sp.load(this,R.raw.cancela_pantalla, 1);
            app.sp_fin_ventilador = app.sp.load(this,R.raw.fin_ventilador, 1);
            app.sp_lluvia = app.sp.load(this,R.raw.lluvia, 1);
            app.sp_ascensor = app.sp.load(this,R.raw.subiendo, 1);

            app.sp_coge_color = app.sp.load(this,R.raw.coge_color, 1);
            app.sp_pinta = app.sp.load(this,R.raw.pintar, 1);
            app.sp_recoge_color = app.sp.load(this,R.raw.recoge_color, 1);
            app.sp_palanca0 = app.sp.load(this,R.raw.sp_palanca0, 1);
            app.sp_palanca1 = app.sp.load(this,R.raw.sp_palanca1, 1);

            app.sp_mag_mov = app.sp.load(this,R.raw.mov_magnet, 1);

            // One help flag per entry of the ayudante_donde array; each is restored below from the
            // key "ayuda" plus its index.
            app.donde_ay = res.getIntArray(R.array.ayudante_donde);
            app.ay = new boolean[app.donde_ay.length];

            app.GooglePlayGame = new GGame(app);
            SharedPreferences Preferences = getSharedPreferences(
                    "game_prefs", 0);

            // An option value of 0 means on: further down, 0 gives volume 1 and anything else
            // gives volume 0. The help flags default to true so that help shows on first run.
            app.audio_opt = Preferences.getInt("audio_opt", 0);
            app.music_opt = Preferences.getInt("music_opt", 0);
            app.newLevel = Preferences.getInt("newLevel", 0);
            for(int k=0;k<app.ay.length;k++){
                app.ay[k] = Preferences.getBoolean("ayuda"+String.valueOf(k), true);
            }
            app.ayuda_quest = Preferences.getBoolean("ayuda_quest", true);
            app.ayuda_title = Preferences.getBoolean("ayuda_title", true);
            app.ayuda_vidas = Preferences.getBoolean("ayuda_vidas", true);
            app.ayuda_conecta= Preferences.getBoolean("ayuda_conecta", true);
            boolean iniciado = Preferences.getBoolean("iniciado",false);
            app.GooglePlayGame.mAutoStartSignIn = Preferences.getBoolean("auto_connect", false);
            app.ask_rate = Preferences.getBoolean("ask_rate",true);

            // The "iniciado" key is written as true on the first launch only.
            if(!iniciado){
                SharedPreferences.Editor preferencesEditor = Preferences.edit();
                preferencesEditor.putBoolean("iniciado", true);
                preferencesEditor.apply();
            }



            logodfs = app.GEngine.CargaBitmap(R.mipmap.logodfs);
            // Centers the logo in scaled coordinates. Screen 1080, logo 400, real_scale 1.5:
            // (1080-600)/3 = 160, which is drawn at 240 after scaling, leaving 240 on each side.
            x_logo = (int)((app.GEngine.getScreenWidth() - logodfs.getWidth()*app.GEngine.real_scale)/(2.0f*app.GEngine.real_scale));
            y_logo = (int)((app.GEngine.getScreenHeight() - logodfs.getHeight()*app.GEngine.real_scale)/(2.0f*app.GEngine.real_scale));
            x_txt = 20;
            // The cast applies to getTextSize before the doubling, so a 30.7 text size gives 60
            // pixels of gap below the logo.
            y_txt = y_logo + logodfs.getHeight() + (int)backgroundPaint.getTextSize()*2;


            // Score table of TotalChapters rows by 25 levels. load_score writes into it, so it
            // must exist before the file is read.
            app.puntos = new int[app.TotalChapters][25];
            //Creación de variables booster
            app.booster = new int[app.boosters];
            app.boost_escudo = new boolean[app.boosters];
            app.esp_escudo = new boolean[app.especiales];
            // Date(0) is the default for both key timestamps when no save overwrites them.
            app.llave_gastada = new Date(0);
            app.llave_rellenada = new Date(0);

            //Abrir archivo con todas las variables del juego relacionadas con las pantallas ya superadas.
            if(!load_score(0)){

                if(load_score(1)){
                    app.saveScore(0);
                }else{
                    // Fresh progress starts at chapter 1, level 0, with empty scores, no boosters
                    // or buttons, no mana and 5 keys.
                    app.Chapter = 1;
                    app.UserChapter = 1;
                    app.UserLevel = 0;

                    app.puntos = new int[app.TotalChapters][25];
                    app.booster = new int[app.boosters];
                    app.botones_booster = new LinkedList<Integer>();
                    app.mana_inicial = 0;
                    app.llaves = 5;
                }
            }else{//se cargo el archivo, guarda en otra posicion
                app.saveScore(1);
            }



            //final pantalla
            if(app.UserLevel==14){
                if (app.puntos[app.UserChapter-1][app.UserLevel]>0)
                {
                    app.UserChapter++;
                    app.UserLevel = 0;
                }
            }

            app.checkea_rellena();


            //Vamos a recalcular el mana acumulado en estrellas (puntos) al cargar el juego desde archivo
            int chapter;
            // Stars are recomputed from the saved scores. Each level earns 3 at or above its
            // three-star threshold, 2 at or above its two-star threshold, and 1 for any positive
            // score.
            int nstars = 0;
            for (chapter=0; chapter<app.TotalChapters; chapter++)
            {
                int stars[];
                // Threshold arrays are found by name, basename plus the 1-based chapter number.
                // With thresholds 100 and 200, a score of 150 gives 2 stars and a score of 200
                // gives 3.
                int resID = res.getIdentifier(res.getString(R.string.dos_estrellas_basename) + String.valueOf(chapter+1), "array", getPackageName());
                stars = res.getIntArray(resID);
                int stars_3[];
                resID = res.getIdentifier(res.getString(R.string.tres_estrellas_basename) + String.valueOf(chapter+1), "array", getPackageName());
                stars_3 = res.getIntArray(resID);

                for (int lev=0;lev<stars.length;lev++)
                {
                    if (app.puntos[chapter][lev]>=stars_3[lev])
                    {
                        nstars+=3;
                    }
                    else if (app.puntos[chapter][lev]>=stars[lev])
                    {
                        nstars+=2;
                    }
                    else if (app.puntos[chapter][lev]>0)
                    {
                        nstars++;
                    }
                }
            }

            // Mana is only raised, never lowered, and the save is rewritten only when it rises.
            if (nstars > app.mana_inicial)
            {
                app.mana_inicial = nstars;
                app.saveScore(0);
            }

            //Elimina los botones de booster no válidos, repetidos o sin usos.
            if (!app.botones_booster.isEmpty())
            {
                // A button is dropped if its id is negative, if it repeats an id already kept, or
                // if that booster has no uses left. Marks are per booster id.
                boolean muestra_boton[] = new boolean[app.boosters];
                List<Integer> toDelete = new LinkedList<>();
                int i;
                // Walking from the end keeps the last occurrence of a duplicate. For [3,1,3] with
                // both boosters stocked, index 0 is dropped and [1,3] remains.
                for (i=app.botones_booster.size()-1; i>=0; i--)
                {
                    if (app.botones_booster.get(i)>-1)
                    {
                        if (!muestra_boton[app.botones_booster.get(i)])
                        {
                            muestra_boton[app.botones_booster.get(i)] = true;
                            if (app.booster[app.botones_booster.get(i)]==0)
                            {
                                //elimina
                                toDelete.add(i);
                            }
                        }
                        else{
                            toDelete.add(i);
                        }
                    }else {
                        toDelete.add(i);
                    }

                }

                if(!toDelete.isEmpty()) {
                    // Indices were collected in descending order, so each removal leaves the
                    // positions still pending unchanged.
                    for (i = 0; i<toDelete.size() ; i++) {
                        int ii = toDelete.get(i);
                        // ii is a primitive int, so remove(int) deletes by position; passing an
                        // Integer would remove by value instead.
                        app.botones_booster.remove(ii);
                    }
                    app.saveScore(0);
                }
            }
            AppLovinSdk.initializeSdk(this);
            //Crea todos los elementos para dibujar en el render
            app.txt_color = ContextCompat.getColor(this,R.color.textoNiveles);
            app.cumplido_color = ContextCompat.getColor(this,R.color.textoObjetivoCumplido);

            app.linea_azul_color = ContextCompat.getColor(this,R.color.azul_linea_pieza);
            app.linea_verde_color = ContextCompat.getColor(this,R.color.verde_linea_pieza);
            app.linea_naranja_color = ContextCompat.getColor(this,R.color.naranja_linea_pieza);
            app.oscuro_color = ContextCompat.getColor(this,R.color.colorOscurecer);
            app.color_energia1 = ContextCompat.getColor(this,R.color.color_energia1);
            app.color_energia2 = ContextCompat.getColor(this,R.color.color_energia2);
            app.color_lluvia[0] = ContextCompat.getColor(this,R.color.color_lluvia1);
            app.color_lluvia[1] = ContextCompat.getColor(this,R.color.color_lluvia2);
            app.color_lluvia[2] = ContextCompat.getColor(this,R.color.color_lluvia3);
            // The point colours go into a static field of Info_Comb and are shared by every
            // instance.
            Info_Comb.color_puntos = res.getIntArray(R.array.colores_puntos);


            //cargamos la musica
            app.Musica = MediaPlayer.create(this,R.raw.home);
            // The home music loops and starts at once, at full or zero volume depending on
            // music_opt.
            app.Musica.setLooping(true);

            if(app.music_opt==0){
                app.vol_music = 1;
            }else{
                app.vol_music = 0;
            }
            app.Musica.setVolume(app.vol_music,app.vol_music);
            app.Musica.start();

            if(app.audio_opt==0){
                app.vol_audio =1;
            }
            else{
                app.vol_audio = 0;
            }



            // Started only after every field above is set, because loadLoop reads counts such as
            // piezas, boosters and especiales.
            loadloop = new loadLoop();
            loadloop.start();
            app.chekeaupdate();
        }
        else{
            // Second visit: playback resources are released before finishing, since the process is
            // about to end in onStop.
            if(app.Musica!=null)
            {
                app.Musica.release();
                app.Musica = null;
            }
            app.sp.release();
            finish();
        }
    }
    //Obtinene los datos del juego guardado en fichero binario
    private boolean load_score(int num){
        try {

            File file;
            // Slot 0 is datos.dat and slot 1 is datos_2.dat, both in the app's private files
            // directory.
            if(num==0)
                file  = new File(getFilesDir(), "datos.dat");
            else
                file  = new File(getFilesDir(), "datos_2.dat");
            final DataInputStream entrada = new DataInputStream(new FileInputStream(file));

            int r;

            // The fields are read in a fixed order. Some ints read into r are discarded, and the
            // last one is kept for the chapter count.
            app.Chapter = entrada.readInt();
            r = entrada.readInt();
            app.UserChapter = entrada.readInt();
            // Binary minus binds tighter than ^, so the stored int has 68 subtracted and the
            // result is XORed with 'L'; UserLevel below uses 65 and 'O' the same way.
            app.UserChapter = app.UserChapter -68 ^ 'L';
            r = entrada.readInt();
            app.UserLevel = entrada.readInt();
            app.UserLevel = app.UserLevel -65 ^ 'O';
            app.mana_inicial = entrada.readInt();
            r = entrada.readInt();
            // XORing with the decoded UserLevel gives r, the number of chapter rows stored in the
            // file.
            r ^= app.UserLevel;

            int i,j,p;
            // p is how many booster counts the file holds. A p above app.boosters overruns
            // app.booster, and the resulting exception makes the load return false.
            p = entrada.readInt();
            String dato1 = res.getString(R.string.author);
            String dato2 = res.getString(R.string.thanks);
            byte code1[]= dato1.getBytes();
            byte code2[]= dato2.getBytes();

            // precord indexes the author and thanks strings and cycles 2..11, then 0..11
            // repeatedly. Both strings therefore need at least 12 bytes.
            int precord = 2;
            for(i = 0; i < r; i++){
                for(j=0;j<25;j++){
                    // Each score is decoded as (stored - code1[precord]) ^ code2[precord].
                    app.puntos[i][j] = entrada.readInt() - code1[precord] ^ code2[precord];
                    // Levels 3, 11 and 19 are followed by a check int that must satisfy pr ^ score
                    // == j ^ 'A'. On a mismatch the stream is closed, so the next read throws and
                    // the catch returns false.
                    if (j==3 || j == 11 || j == 19){
                        int pr = entrada.readInt();
                        if((pr^app.puntos[i][j] ) != (j^'A') ) {
                            //archivo corrupto
                            entrada.close();
                        }
                    }
                    precord++;
                    if (precord == 12) precord = 0;

                    //Carga los boosters
                    if(i==1 && j==11){
                        for(int k=0;k<p;k++){
                            app.booster[k] = entrada.readInt() - code1[precord] ^ code2[precord];
                            if(k==1 || k==4){
                                int pr = entrada.readInt();
                                if((pr^app.booster[k]) != (k^'Y') ){
                                    //Archivo corrupto
                                    entrada.close();
                                }
                            }
                            precord++;
                            if (precord == 12) precord = 0;
                        }
                    }
                }
            }
            int x;
            app.botones_booster = new LinkedList<Integer>();
            // Exactly max_botones ints are read; only non-negative ones become buttons, so empty
            // slots are skipped.
            for(x=0;x<app.max_botones;x++){
                int bo =  entrada.readInt();
                if(bo>-1){
                    app.botones_booster.add(bo);
                }
            }

            // The key count is XORed with mana_inicial+10, so it depends on the mana read earlier.
            // The two timestamps are XORed with fixed constants.
            app.llaves =  entrada.readInt() ^ (app.mana_inicial+10);
            app.llave_gastada = new Date( entrada.readLong() ^ 0x104585aL);
            app.llave_rellenada = new Date( entrada.readLong() ^ 0x17e6a62L);

            //Intentamos cargar el datestamp, si existe.
            if(entrada.available()>0){
                app.datestamp = entrada.readLong();
            }
            entrada.close();
        }
        catch (Exception e) {
            return false;
        }

        return true;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Resetting the start time makes the dot counter begin at zero each time the surface is
        // created.
        lasttime = System.currentTimeMillis();
        gameLoop = new GameLoop();
        gameLoop.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The finally clears the reference even if stopping throws, so the next surfaceCreated
        // starts a new thread.
        try {
            if (gameLoop != null) {
                gameLoop.safeStop();
            }
        } finally {
            gameLoop = null;
        }
    }

    /**
     * Draw thread for the loading screen. It stops when running is cleared or when an interrupt
     * wakes its sleep.
     */
    private class GameLoop extends Thread {
        private volatile boolean running = true;
        private volatile long millis = 0;
        private volatile long cont = 0;

        @Override
        public void run() {
            while (running) {
                millis = System.currentTimeMillis();
                try {
                    // Whole seconds since surfaceCreated: 3500 ms gives 3 dots after the loading
                    // text.
                    cont = (millis - lasttime) / 1000;
                    // The 1 ms sleep is where an interrupt from safeStop is delivered, ending the
                    // loop.
                    TimeUnit.MILLISECONDS.sleep(1);
                    Canvas canvas = null;
                    try {
                        canvas = surface.getHolder().lockCanvas();
                        if(canvas != null) {
                            // Drawing is scaled only above 1, and the positions computed in
                            // onResume are divided by the same factor.
                            if(app.GEngine.real_scale>1 ) {
                                canvas.scale(app.GEngine.real_scale, app.GEngine.real_scale);
                            }

                            StringBuilder str = new StringBuilder();
                            for (int h=0;h<cont;h++){
                                str.append(".");
                            }
                            String cadena = str.toString();
                            canvas.drawBitmap(logodfs, x_logo, y_logo, backgroundPaint);
                            canvas.drawText(txtLoading+cadena, x_txt, y_txt, backgroundPaint);
                        }
                    } finally {
                        // The canvas is posted in finally so a drawing exception does not leave
                        // the surface locked.
                        if (canvas != null) {
                            surface.getHolder().unlockCanvasAndPost(canvas);
                        }
                    }

                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }

        /**
         * Clearing the flag stops the next iteration, and the interrupt wakes the thread if it is
         * sleeping.
         */
        public void safeStop() {
            running = false;
            interrupt();
        }
    }

    /**
     * Builds every shared graphic and position, waits for consent, then starts Home. Touch
     * positions and drawing in Home depend on all these fields being filled here.
     */
    private class loadLoop extends Thread {
        private volatile boolean running = true;
        @Override
        public void run() {
            //borra los ficheros generados por alguna parte del juego
            app.deletefiles();

            float scaleWidth = app.GEngine.scaleWidth;
            float scaleHeight = app.GEngine.scaleHeight;

            //Carga y crea en memoria todos los bitmap, animaciones, etc...
            app.factorX[0] = scaleWidth;
            app.factorY[0] = scaleHeight;
            app.factorX[1] = scaleHeight;
            app.factorY[1] = scaleWidth;

            app.boton_jugar = new Animacion(app,res.getString(R.string.j_boton),res.getDimension(R.dimen.w_j_boton));
            app.boton_jugarm = new Animacion(app,res.getString(R.string.jm_boton));
            app.boton_video = new Animacion(app,res.getString(R.string.video_mas_llaves));
            app.boton_cancelar = new Animacion(app,res.getString(R.string.x_boton));
            app.boton_si = new Animacion(app,res.getString(R.string.boton_si));
            app.boton_vv = new Animacion(app,res.getString(R.string.boton_v));
            app.boton_full = new Animacion(app,res.getString(R.string.boton_full));
            app.boton_audio = app.GEngine.CargaListaBmp(R.mipmap.botonaudio,res.getDimension(R.dimen.w_audiob));
            app.boton_music = app.GEngine.CargaListaBmp(R.mipmap.botonmusic,res.getDimension(R.dimen.w_audiob));
            app.boton_conectar = app.GEngine.CargaListaBmp(R.mipmap.botonconectar,res.getDimension(R.dimen.w_audiob));
            app.boton_games = app.GEngine.CargaListaBmp(R.mipmap.botongames,res.getDimension(R.dimen.w_audiob));
            app.boton_tablacap = new Animacion(app,res.getString(R.string.boton_tablacap_basename));
            app.boton_ayuda = app.GEngine.CargaListaBmp(R.mipmap.botonayuda,res.getDimension(R.dimen.w_audiob));
            app.boton_caja = app.GEngine.CargaListaBmp(R.mipmap.caja_herramientas,res.getDimension(R.dimen.w_caja));
            app.boton_quest = app.GEngine.CargaListaBmp(R.mipmap.botonquestmulti,res.getDimension(R.dimen.w_audiob));
            app.star = app.GEngine.CargaBitmap(R.mipmap.star);
            app.quest_mini = app.GEngine.CargaBitmap(R.mipmap.quest_label);

            app.base_fig = app.GEngine.CargaListaBmp(R.mipmap.bases,res.getDimension(R.dimen.w_piezas));
            app.obj_fig = app.GEngine.CargaListaBmp(R.mipmap.objetivos,res.getDimension(R.dimen.w_objetivos));
            app.ajugar9 = app.GEngine.NineScaledPort(R.mipmap.ajugarqn9);

            // One animation per piece type and per stick, sized by the counts read in onResume.
            app.pieza_desv = new Animacion[app.piezas];
            app.palo = new Animacion[app.palos];
            app.pieza_g = new Animacion[app.piezas];

            app.y_booster[0] = res.getDimension(R.dimen.y_booster)*scaleHeight;
            app.y_booster[1] = res.getDimension(R.dimen.y_booster)*scaleWidth;
            app.booster_Rect = new RectF[app.max_botones][2];
            app.especial_Rect = new RectF[app.especiales][2];
            for(int k=0;k<app.piezas;k++){
                app.pieza_desv[k] = new Animacion(app,res.getString(R.string.pieza_desv_basename)+String.valueOf(k),res.getDimension(R.dimen.w_piezas),2);
                app.pieza_g[k] = new Animacion(app,res.getString(R.string.pieza_a_gris_basename)+String.valueOf(k),res.getDimension(R.dimen.w_piezas));
            }

            app.energia_booster = res.getIntArray(R.array.mana_por_booster);
            app.veces_booster = res.getIntArray(R.array.veces_booster);

            for(int k=0;k<app.palos;k++){
                app.palo[k] = new Animacion(app,res.getString(R.string.palo_basename)+String.valueOf(k),res.getDimension(R.dimen.w_palo));
            }

            app.boosterbut = app.GEngine.CargaListaBmp(R.mipmap.boosterbut,res.getDimension(R.dimen.w_booster_button));
            app.boosterfig = new Animacion(app,res.getString(R.string.booster_basename),res.getDimension(R.dimen.w_booster));
            app.especialfig = new Animacion(app,res.getString(R.string.especial_basename),res.getDimension(R.dimen.w_booster));
            app.escudo = new Animacion(app,res.getString(R.string.escudo_name),res.getDimension(R.dimen.w_escudo));
            app.x_escudo = res.getIntArray(R.array.x_escudo);
            app.y_escudo = res.getIntArray(R.array.y_escudo);
            // Scales the offsets in place. The loop runs over piezas, so both escudo arrays need
            // at least that many entries.
            for(int k=0;k<app.piezas;k++){
                app.x_escudo[k] *= scaleWidth;
                app.y_escudo[k] *= scaleHeight;
            }


            for(int k=0;k<2;k++){
                app.mag_mov[k] = new Animacion(app,res.getString(R.string.magnet_name)+String.valueOf(k),res.getDimension(R.dimen.w_magnet));
            }

            app.h_vent_rect = res.getDimension(R.dimen.h_vent_rect)*scaleHeight;

            app.crop_fig = app.GEngine.CargaBitmap(R.mipmap.crop);

            //portrai posicion de la pantalla de ventilador, pistón, etc..
            app.x_pantalla[0] = res.getDimension(R.dimen.x_pant_port)*scaleWidth;
            app.y_pantalla[0] = res.getDimension(R.dimen.y_pant_port)*scaleHeight;
            app.w_pantalla[0] = res.getDimension(R.dimen.w_pant)*scaleWidth;
            app.h_pantalla[0] = res.getDimension(R.dimen.h_pant)*scaleHeight;
            // The right and bottom edges are kept alongside x, y, width and height for later
            // bounds tests.
            app.r_pantalla[0] = app.x_pantalla[0]+app.w_pantalla[0];
            app.b_pantalla[0] = app.y_pantalla[0]+app.h_pantalla[0];
            //landscape posicion de la pantalla de ventilador, pistón, etc..
            app.x_pantalla[1] = res.getDimension(R.dimen.x_pant_land)*scaleHeight;
            app.y_pantalla[1] = res.getDimension(R.dimen.y_pant_land)*scaleWidth;
            app.w_pantalla[1] = res.getDimension(R.dimen.w_pant)*scaleHeight;
            app.h_pantalla[1] = res.getDimension(R.dimen.h_pant)*scaleWidth;
            app.r_pantalla[1] = app.x_pantalla[1]+app.w_pantalla[1];
            app.b_pantalla[1] = app.y_pantalla[1]+app.h_pantalla[1];

            // Columns are spaced by the base bitmap width in both orientations.
            app.wsep[0] = (float)app.base_fig.get(0).getWidth();
            app.wsep[1] = (float)app.base_fig.get(0).getWidth();
            app.hsep[0] = res.getDimension(R.dimen.sep_piezas)*scaleHeight;
            app.hsep[1] = res.getDimension(R.dimen.sep_piezas)*scaleWidth;

            int g,h;
            // Rows 0..11 go into mapa for 6 columns, and the y of each row is the screen bottom
            // minus one piece height minus g row gaps. Row 11 is lifted one extra gap: with base
            // B, its y is B - 12*hsep.
            for(g=0;g<14;g++)
            {
                if (g<12)
                {
                    for(h=0;h<6;h++)
                    {
                        //la fila 11 se separa una fila más
                        app.mapa[h][g] = new Coordenada(0,0,
                                (int)((app.x_pantalla[0] + h*app.wsep[0])),
                                (int)(((app.y_pantalla[0] + app.h_pantalla[0]-app.pieza_g[0].getHeight(0)) - g*app.hsep[0] - (g==11 ? app.hsep[0] : 0))),
                                (int)(app.x_pantalla[1] + h*app.wsep[1]),
                                (int)((app.y_pantalla[1] + app.h_pantalla[1]-app.pieza_g[0].getHeight(1)) - g*app.hsep[1] - (g==11 ? app.hsep[1] : 0)));
                        // The current-piece position sits over column 2, row 9, raised by 1.3
                        // piece heights plus one stick height.
                        if (h==2 && g==9)
                        {
                            app.pieza_actual = new Coordenada(0,0,
                                    (int)((app.x_pantalla[0] + h*app.wsep[0])),
                                    (int)(((app.y_pantalla[0] + app.h_pantalla[0]-app.pieza_g[0].getHeight(0)) - g*app.hsep[0]-((float)app.pieza_g[0].getHeight(0)*1.3f+(float)app.palo[0].getHeight(0)))),
                                    (int)(app.x_pantalla[1] + h*app.wsep[1]),
                                    (int)((app.y_pantalla[1] + app.h_pantalla[1]-app.pieza_g[0].getHeight(1)) - g*app.hsep[1]-((float)app.pieza_g[0].getHeight(1)*1.3f+(float)app.palo[0].getHeight(1))));
                        }
                    }
                }else{
                    // g of 12 and 13 give inv -2 and -1, which fill p_ascensor columns 0 and 1 at
                    // B+2*hsep and B+hsep, below row 0.
                    int inv = g-14;
                    for(h=0;h<6;h++)
                    {
                        app.p_ascensor[h][inv+2] = new Coordenada(0,0,
                                (int)((app.x_pantalla[0] + h*app.wsep[0])),
                                (int)(((app.y_pantalla[0] + app.h_pantalla[0]-app.pieza_g[0].getHeight(0)) - inv*app.hsep[0])),
                                (int)(app.x_pantalla[1] + h*app.wsep[1]),
                                (int)((app.y_pantalla[1] + app.h_pantalla[1]-app.pieza_g[0].getHeight(1)) - inv*app.hsep[1]));
                    }
                }
            }

            //posiciones de las bases - será posición origen
            app.p_b[0] = app.y_pantalla[0] + app.h_pantalla[0] - app.base_fig.get(0).getHeight();
            app.p_b[1] = app.y_pantalla[1] + app.h_pantalla[1] - app.base_fig.get(0).getHeight();
            //gravedad
            app.gravedad[0] = (float)res.getInteger(R.integer.gravedad_juego)*scaleHeight;
            app.gravedad[1] = (float)res.getInteger(R.integer.gravedad_juego)*scaleWidth;
            // PiezaRota takes the portrait gravity in a static field, shared by all broken pieces.
            PiezaRota.gravedad = app.gravedad[0];
            PiezaRota.vx_max = res.getDimension(R.dimen.max_vx_romper)*scaleWidth;
            PiezaRota.vy_max = res.getDimension(R.dimen.max_vy_romper)*scaleHeight;
            Info_Comb.puntos_combinacion = app.puntos_combinacion;

            app.min_ac_vs[0] = res.getDimension(R.dimen.minimo_acumular_scroll_v)*scaleHeight;
            app.min_ac_vs[1] = res.getDimension(R.dimen.minimo_acumular_scroll_v)*scaleWidth;

            app.min_fall[0] = res.getDimension(R.dimen.minimo_aplicar_fall)*scaleHeight;
            app.min_fall[1] = res.getDimension(R.dimen.minimo_aplicar_fall)*scaleWidth;

            app.vel_lat[0] = (int)(res.getInteger(R.integer.velocidad_lateral)*scaleWidth);
            app.vel_lat[1] = (int)(res.getInteger(R.integer.velocidad_lateral)*scaleHeight);

            app.velocidad_fall[0] = (int)(res.getInteger(R.integer.caida_rapida)*scaleHeight);
            app.velocidad_fall[1] = (int)(res.getInteger(R.integer.caida_rapida)*scaleWidth);


            app.mov_boton = new Efecto[app.max_botones];
            //Localiza los botones de booster por pantalla -portrait
            float xp1 = res.getDimension(R.dimen.x0_b_but_port)*scaleWidth;
            float y1 = res.getDimension(R.dimen.y0_b_but_port)*scaleHeight;
            float w1 = res.getDimension(R.dimen.w_b_but_port)*scaleWidth;
            float h1 = res.getDimension(R.dimen.h_b_but_port)*scaleHeight;
            float sp1 = res.getDimension(R.dimen.sep_b_but_port)*scaleWidth;
            for(int i=0;i<app.max_botones;i++){
                // Portrait buttons form one row. With x0 10, width 50 and gap 5, button 2 spans
                // 120 to 170.
                app.booster_Rect[i][0] = new RectF(xp1+i*(w1+sp1),y1,xp1+w1+i*(sp1+w1),y1+h1);
            }
            //landscape
            float x2 = res.getDimension(R.dimen.x0_b_but_land)*scaleHeight;
            float y2 = res.getDimension(R.dimen.y0_b_but_land)*scaleWidth;
            float w2 = res.getDimension(R.dimen.w_b_but_land)*scaleHeight;
            float h2 = res.getDimension(R.dimen.h_b_but_land)*scaleWidth;
            float sp2 = res.getDimension(R.dimen.sep_b_but_land)*scaleHeight;
            for(int i=0;i<app.max_botones;i++){

                // Landscape uses two rows: indices below 4 form the first row, and later ones go
                // one height plus one gap lower, at column i - max_botones/2.
                if(i<4){
                        app.booster_Rect[i][1] = new RectF(x2+i*(w2+sp2),y2,x2+w2+i*(sp2+w2),y2+h2);
                }else{
                    app.booster_Rect[i][1] = new RectF(x2+(i-app.max_botones/2)*(w2+sp2),y2+h2+sp2,x2+w2+(i-app.max_botones/2)*(sp2+w2),y2+h2+sp2+h2);
                }
            }

            // The array values alternate x and y: even entries scale by width and odd entries by
            // height, and landscape swaps the factors.
            int y_r[] = res.getIntArray(R.array.rect_y_radios_barra_energia_port);
            y_r[0] = (int)(y_r[0]*scaleWidth);
            y_r[1] = (int)(y_r[1]*scaleHeight);
            y_r[2] = (int)(y_r[2]*scaleWidth);
            y_r[3] = (int)(y_r[3]*scaleHeight);
            y_r[4] = (int)(y_r[4]*scaleWidth);
            y_r[5] = (int)(y_r[5]*scaleHeight);

            app.especial_Rect[0][0] = new RectF(y_r[0],y_r[1],y_r[0]+y_r[2],y_r[1]+y_r[3]);

            int x_r[] = res.getIntArray(R.array.rect_y_radios_barra_energia_land);
            x_r[0] = (int)(x_r[0]*scaleHeight);
            x_r[1] = (int)(x_r[1]*scaleWidth);
            x_r[2] = (int)(x_r[2]*scaleHeight);
            x_r[3] = (int)(x_r[3]*scaleWidth);
            x_r[4] = (int)(x_r[4]*scaleHeight);
            x_r[5] = (int)(x_r[5]*scaleWidth);

            app.especial_Rect[0][1] = new RectF(x_r[0],x_r[1],x_r[0]+x_r[2],x_r[1]+x_r[3]);


            int id = 0;
            float x_rect,y_rect;
            // Slot 1 gets empty rectangles in both orientations.
            app.especial_Rect[1][0] = new RectF(0,0,0,0);
            app.especial_Rect[1][1] = new RectF(0,0,0,0);

            x_rect = res.getDimension(R.dimen.x0_clock_port)*scaleWidth;
            y_rect = res.getDimension(R.dimen.y0_clock_port)*scaleHeight;
            id = 8;
            // The clock rectangle is right-aligned: its right edge is the configured x and its
            // left edge is that x minus the width of objective bitmap 8.
            app.especial_Rect[2][0] = new RectF(x_rect-(float)app.obj_fig.get(id).getWidth(),y_rect,x_rect,y_rect+(float)app.obj_fig.get(id).getHeight());
            x_rect = res.getDimension(R.dimen.x0_clock_land)*scaleHeight;
            y_rect = res.getDimension(R.dimen.y0_clock_land)*scaleWidth;
            id = 8;
            app.especial_Rect[2][1] = new RectF(x_rect-(float)app.obj_fig.get(id).getWidth(),y_rect,x_rect,y_rect+(float)app.obj_fig.get(id).getHeight());

            // Slots 3 and 2 share the same RectF objects, so changing one changes the other; slots
            // 5 and 6 below do the same.
            app.especial_Rect[3][0] = app.especial_Rect[2][0];
            app.especial_Rect[3][1] = app.especial_Rect[2][1];

            x_rect = res.getDimension(R.dimen.xc_score_land)*scaleWidth;
            y_rect = res.getDimension(R.dimen.yc_score_land)*scaleHeight;

            app.especial_Rect[5][1]= new RectF(x_rect,y_rect,x_rect+(float)app.especialfig.getWidth(1),y_rect+(float)app.especialfig.getHeight(1));
            app.especial_Rect[6][1] = app.especial_Rect[5][1];
            x_rect = res.getDimension(R.dimen.xc_score_port)*scaleWidth;
            y_rect = res.getDimension(R.dimen.yc_score_port)*scaleHeight;
            app.especial_Rect[5][0]= new RectF(x_rect,y_rect,x_rect+(float)app.especialfig.getWidth(0),y_rect+(float)app.especialfig.getHeight(0));
            app.especial_Rect[6][0] = app.especial_Rect[5][0];

            //dimension de los botones
            app.w_bot[0] = (float)app.boosterbut.get(0).getWidth();
            app.w_bot[1] = (float)app.boosterbut.get(0).getWidth();
            app.h_bot[0] = (float)app.boosterbut.get(0).getHeight();
            app.h_bot[1] = (float)app.boosterbut.get(0).getHeight();

            //dimension de las herramientas

            app.w_boost[0] = (float)app.boosterfig.getWidth(0);
            app.w_boost[1] = (float)app.boosterfig.getWidth(1);
            app.h_boost[0] = (float)app.boosterfig.getHeight(0);
            app.h_boost[1] = (float)app.boosterfig.getHeight(1);

            app.vel_taladro[0] = res.getDimension(R.dimen.vel_taladro)*scaleHeight;
            app.vel_taladro[1] = res.getDimension(R.dimen.vel_taladro)*scaleWidth;

            //Define el path para la acción del rodillo pintura
            app.path_pintura = app.GEngine.CargaPath(app.float_path_pintura);
            app.path_magnet = app.GEngine.DibujaPathMagnet(app.pieza_g[0].getWidth(0), app.pieza_g[0].getHeight(0));
            app.calcula_puntos_arco();

            // The loop waits while consent_loading stays true, for at most 5000 ms from this
            // point.
            long tiempo = System.currentTimeMillis();
            //Esperamos que el cuadro del consentimiento esté cargado,almenos unos segunditos, o desistimos de abrirlo
            while (app.consent_loading&(System.currentTimeMillis()-tiempo)<5000){}
            // A loaded form is shown on the UI thread; Home is started right after, whether or not
            // it was shown.
            if(app.consent_ready){
                // The form is a dialog, so it is shown from the UI thread.
                runOnUiThread(new Runnable() { public void run() { form.show(); } });
            }

            MobileAds.initialize(Load.this,"ca-app-pub-0000000000000000~0000000000");


            Context context = app.getApplicationContext();
            // Starting Home stops this activity, which sets app.loaded in onStop.
            Load.this.startActivity(new Intent(context, Home.class));
            // The thread's work ends with run returning, so these two lines only mark the state.
            running = false;
            interrupt();
        }
    }
}
