/*
 * Runs the game's home screen: a translucent SurfaceView drawn over a background bitmap, with
 * buttons for play, help, sound, music, game-services sign-in, achievements and quests, plus
 * sliding popups. onResume prepares the graphics engine, button coordinates and the surface.
 * surfaceCreated starts H_ini, which shows the H_paint spinner while assets load, lays out text,
 * picks at most one popup through hay_not, and then starts GameLoop. GameLoop advances animations
 * and redraws about every 30 ms. Touches arm a pulsa* flag on press and act on release. Touch and
 * back-key input stay ignored until H_ini sets acabo.
 */
package dfs.colfixfree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Home extends Activity implements SurfaceHolder.Callback, View.OnTouchListener {

	private MyApplication app;
	private Resources res;
	/**
	 * Screen size and scale factors, copied from app.GEngine in objetos(); every button coordinate
	 * below is a dimension resource multiplied by one of these factors.
	 */
	private float scrh, scrw,factor_x,factor_y;
	/**
	 * Press flags set on ACTION_DOWN and consumed on ACTION_UP. They are volatile because GameLoop
	 * reads them while drawing, on its own thread.
	 */
	private volatile boolean pulsa,pulsa_audio,pulsa_music,pulsa_conect, cerrando_w,pulsa_achieve,pulsa_quest,
			pulsa_ayuda;
	private Bitmap fondo;
	private SurfaceHolder holder;
	private SurfaceView surface;
	/**
	 * lasttime stamps the last drawn frame, for the 30 ms draw gate. lasttime2 stamps the previous
	 * loop pass and is used to derive delta_t.
	 */
	private volatile long lasttime=0,lasttime2=0;
	private float x_boton, y_boton, x_audio,x_ayuda,y_ayuda, y_audio, x_music, y_music,x_conect,y_conect,x_achieve,y_achieve,r_circle;
	/**
	 * 0 when the screen is taller than wide, 1 otherwise; it selects the bitmap frame set and the
	 * quest panel layout.
	 */
	private int orientacion;
	private Paint backgroundPaint,ayuditaPaint;
	private Paint boosters_paint;
	private GameLoop gameLoop;
	/**
	 * Popup window geometry. GameLoop recomputes the button and text positions on every pass from
	 * the window origin moved by efecto_flis.
	 */
	private int x_window,y_window,w_win_pause,h_win_pause,x_boton_si,y_boton_si,x_botonx,y_botonx,x_texto,y_texto,
			vely_window;
	private H_ini h_ini;
	private Efecto efecto_flis;
	private float txtsz;
	/**
	 * hay_not names the open popup: 0 none, 1 notification with link, 2 rate prompt, 3 quest
	 * details, 4 reward. pulsa_not holds the popup whose confirm button is held down. premio is a
	 * 1-based booster index, and q_premio is the amount to add.
	 */
	private int hay_not,pulsa_not,premio,q_premio;
	private String update;
	private float x_update,y_update;
	private boolean show_quest;
	private String[] ayuditaStr;
	private float x_quest,y_quest,x_bquest;
	private String quest_queda,recompensa,aceptas;
	private Bitmap llave;
	/**
	 * Seconds the current hint bubble has been shown. The alpha ramps up over 0 to 0.5, stays full
	 * until 3.5, and fades out by 4.0, when GameLoop clears the hint flag.
	 */
	private float ayudita_tt;
	/**
	 * Connect-button frame, 0 or 1, that GameLoop alternates while a sign-in is in progress.
	 */
	private int fr_conecting=0;
	/**
	 * Quest panel slide progress, from 0 (hidden below its clip) to 1 (fully shown).
	 */
	private float state_questing=0;
	ViewGroup bannerContainer;

	// Constantes de AdMob
	private final String TAPPX_KEY = "YOUR_TAPPX_KEY";
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// The ads SDK is initialised with an empty completion listener, and the banner request is
		// made straight away without waiting for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The fullscreen flag is OR-ed into the window attributes directly, keeping the flags
		// already set.
		getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		app = MyApplication.getInstance();

	}

	/**
	 * Builds the paints and the background, and converts every layout dimension into screen
	 * coordinates. It reads GEngine's size and scale values, so app.GEngine.Calculate() must run
	 * first, as onResume does.
	 */
	private void objetos(){
		backgroundPaint = new Paint();
		boosters_paint=new Paint();
		res=getResources();

		fondo=app.GEngine.CargaBitmap(R.mipmap.home);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_fondo);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		// The background layout is resized to the engine's current drawing size, so the bitmap
		// matches the area the surface draws into.
		layoutParams.height=(int)app.GEngine.h_actual;
		layoutParams.width=(int)app.GEngine.w_actual;
		layout.setLayoutParams(layoutParams);
		BitmapDrawable d = new BitmapDrawable(res, fondo);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackground(d);
		} else {
			layout.setBackgroundDrawable(d);
		}

		scrw=app.GEngine.w_actual;
		scrh=app.GEngine.h_actual;
		factor_x=app.GEngine.scaleWidth;
		factor_y=app.GEngine.scaleHeight;

		txtsz = res.getDimension(R.dimen.size_texto_objetivos)*factor_x;
		backgroundPaint.setTextSize(txtsz);
		backgroundPaint.setFakeBoldText(true);

		boosters_paint.setTextSize(res.getDimension(R.dimen.tx_booster_num)*factor_x);
		boosters_paint.setFakeBoldText(true);

		// The popup slide speed is computed only once; after that it is non-zero and kept on later
		// resumes.
		if(vely_window==0){
			vely_window= (int) (res.getInteger(R.integer.velocidad_window)*factor_y);
		}

		if(scrh>scrw)orientacion=0;else orientacion=1;

		x_boton=res.getDimension(R.dimen.x_j_boton)*factor_x;
		y_boton=res.getDimension(R.dimen.y_j_boton)*factor_y;

		x_audio=res.getDimension(R.dimen.x_audiob)*factor_x;
		y_audio=res.getDimension(R.dimen.y_audiob)*factor_y;

		x_music=res.getDimension(R.dimen.x_musicb)*factor_x;
		y_music=res.getDimension(R.dimen.y_musicb)*factor_y;

		x_ayuda=res.getDimension(R.dimen.x_ayuda)*factor_x;
		y_ayuda=res.getDimension(R.dimen.y_ayuda)*factor_y;

		x_conect=res.getDimension(R.dimen.x_conectb)*factor_x;
		y_conect=res.getDimension(R.dimen.y_conectb)*factor_y;

		x_achieve=res.getDimension(R.dimen.x_achievb)*factor_x;
		y_achieve=res.getDimension(R.dimen.y_achievb)*factor_y;

		x_quest=res.getDimension(R.dimen.x_quest)*factor_x;
		y_quest=res.getDimension(R.dimen.y_quest)*factor_y;

		// Radius of the white count bubble drawn on booster icons that carry a quantity above 1.
		r_circle=res.getDimension(R.dimen.r_booster_num)*factor_x;

		update=res.getString(R.string.update_text);

		ayuditaPaint = new Paint();
		// The hint text uses the same size as the main text, because the bubble lines are spaced
		// by txtsz in doDraw.
		ayuditaPaint.setTextSize(backgroundPaint.getTextSize() );
		ayuditaPaint.setFakeBoldText(true);
		// Default hint lines point at the connect button. onResume swaps in the quest hint when
		// the client is already connected.
		ayuditaStr=res.getStringArray(R.array.ayudita_conecta);

	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();
		// changing_activity is true when this screen opened another screen of the app; the flag is
		// then only reset, so music keeps playing. Otherwise music pauses and progress is saved.
		if (app.changing_activity==false) {
			// Clearing acabo makes onTouch and onKeyDown ignore input until a fresh H_ini finishes
			// after the next surface creation.
			if (h_ini != null) h_ini.acabo=false;
			if (app.Musica != null) {
				app.Musica.pause();
			}
			app.saveH();
		}else{
			app.changing_activity=false;
		}
		if (surface!=null) {
			surface.setVisibility(View.GONE);
		}

		// Stops GameLoop, then busy-waits until its pintando flag drops, so no frame is still
		// drawing on the surface when this method goes on. The same sequence appears in
		// surfaceDestroyed.
		try {
			if (gameLoop != null) {
				gameLoop.safeStop();
			}
		} finally {
			if (gameLoop != null) {
				int i = 0;
				while (gameLoop.pintando) {
					i++;
					if (i > 10000) {
						i = 0;
					}
				}
			}
			gameLoop = null;
		}

		// A reward offered by popup 4 is credited here, when the screen is left: booster[premio-1]
		// grows by q_premio and the score is saved. premio is zeroed so the reward is credited
		// only once.
		if(premio>0){
			app.booster[premio-1]+=q_premio;
			premio=0;
			q_premio=0;
			app.saveScore(0);
		}

		// The background drawable is removed while paused; objetos() builds it again on resume.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_fondo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackground(null);
		} else {
			layout.setBackgroundDrawable(null);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		if (app == null) {
			app = MyApplication.getInstance();
		}
		// cambioGG restarts this activity, with no transition animations on either side.
		if (app.cambioGG) {
			app.cambioGG = false;
			Intent intent = new Intent(this, Home.class);
			this.finish();
			this.overridePendingTransition(0, 0);
			this.startActivity(intent);
			this.overridePendingTransition(0, 0);
		}

		// The game-services helper is created lazily and bound to this activity. Its API client is
		// built once, using the background layout as its view.
		if(app.GooglePlayGame==null){
			app.GooglePlayGame=new GGame(app);
		}
		app.GooglePlayGame.setActivity(this);
		if(app.GooglePlayGame.mGoogleApiClient==null){
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_fondo);
			app.GooglePlayGame.CrearAPI(layout);
		}
		// An automatic sign-in starts here and hides the connect hint bubble.
		if(app.GooglePlayGame.mAutoStartSignIn){
			app.ayuda_conecta=false;
			app.GooglePlayGame.Connect();
		}

		if (app.GEngine == null) {
			app.GEngine = new Graficos(app);
		}
		// The engine recalculates its sizes before objetos() copies them.
		app.GEngine.Calculate();
		app.gana=0;
		objetos();
		surface = (SurfaceView) findViewById(R.id.home_surface);
		surface.setVisibility(View.VISIBLE);
		// The surface sits on top with a translucent format, so clearing it to transparent in
		// doDraw lets the background layout show through.
		surface.setZOrderOnTop(true);
		holder = surface.getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		// The callback starts H_ini once the surface exists; nothing is drawn before that.
		holder.addCallback(this);
		// The quest panel starts hidden; GameLoop turns it on when the client is connected and a
		// quest is available.
		show_quest=false;
		// When already connected, the hint lines switch to the quest hint and quests are requested
		// from the service.
		if(app.GooglePlayGame.mGoogleApiClient.isConnected()){
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_fondo);
			app.GooglePlayGame.setView(layout);
			ayuditaStr=res.getStringArray(R.array.ayudita_quest);
			app.GooglePlayGame.VerQuests();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

		// Handles the sign-in result. On success it reconnects; on failure it shows the error and
		// clears Gconnecting, which ends the grayed-out connecting display and re-enables the
		// buttons.
		if (requestCode == GGame.RC_SIGN_IN) {

			app.GooglePlayGame.mResolvingConnectionFailure=false;
			if (responseCode == RESULT_OK) {
				app.GooglePlayGame.Connect();
			} else {
				app.GooglePlayGame.showResultError(requestCode, responseCode, R.string.sign_in_failed);
				app.GooglePlayGame.Gconnecting=false;

			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {


		// Each new surface gets a fresh H_ini; that thread ends by starting GameLoop.
		h_ini=new H_ini();
		h_ini.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		try {
			if (gameLoop != null) {
				gameLoop.safeStop();
			}
		} finally {
			if (gameLoop != null) {
				int i = 0;
				while (gameLoop.pintando) {
					i++;
					if (i > 10000) {
						i = 0;
					}
				}
			}
			gameLoop = null;
		}
	}

	/**
	 * Locks the canvas, scales it by real_scale when that is above 1, draws, and posts. Layout
	 * coordinates live in the unscaled space, and onTouch divides touch positions by the same
	 * factor. Lock and post exceptions are swallowed, and a null canvas just skips the frame.
	 */
	private void draw() {
		if (holder.getSurface().isValid()) {

			Canvas canvas = null;
			try {
				if (holder != null) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						canvas = holder.lockCanvas();
					} else {
						canvas = holder.lockCanvas();
					}
				}
			} catch (Exception e) {
			}
			if (canvas != null) {
				if (app.GEngine.real_scale>1) {
					canvas.scale(app.GEngine.real_scale, app.GEngine.real_scale);
				}
				doDraw(canvas);
				if (canvas != null) {
					try {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							surface.getHolder().unlockCanvasAndPost(canvas);
						} else {
							surface.getHolder().unlockCanvasAndPost(canvas);
						}
					} catch (Exception e) {
					}

				}
			}
		}
	}

	private void doDraw(Canvas canvas) {
		// Nothing is drawn until CargaSiNecesario has loaded the play button.
		if (app.boton_jugar!=null) {
			// Clears to transparent, not to a colour, because the background is the layout
			// drawable behind the surface.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// While a sign-in is running, the play, achievements and help buttons show in
			// grayscale, and the connect button alternates frames 0 and 1 through fr_conecting.
			if(app.GooglePlayGame.Gconnecting){
				canvas.drawBitmap(app.GEngine.toGrayscale(app.boton_jugar.GetFrame(0,orientacion)),
						x_boton, y_boton, backgroundPaint);
				canvas.drawBitmap(app.GEngine.toGrayscale(app.boton_conectar.get(fr_conecting)),
						x_conect, y_conect, backgroundPaint);
				canvas.drawBitmap(app.GEngine.toGrayscale(app.boton_games.get(0)),
						x_achieve, y_achieve, backgroundPaint);
				canvas.drawBitmap(app.GEngine.toGrayscale(app.boton_ayuda.get(0)),
						x_ayuda, y_ayuda, backgroundPaint);
			}else{
				canvas.drawBitmap(app.boton_jugar.GetBitmap(orientacion), x_boton, y_boton,
						backgroundPaint);
				// The help button is shown only past chapter 1, level 4; onTouch applies the same
				// test before accepting a press.
				if (app.UserChapter>1 | (app.UserChapter==1 & app.UserLevel>4)) {
					if (pulsa_ayuda) {
						canvas.drawBitmap(app.boton_ayuda.get(1),x_ayuda, y_ayuda,backgroundPaint);
					}else {
						canvas.drawBitmap(app.boton_ayuda.get(0),x_ayuda, y_ayuda,backgroundPaint);
					}
				}

				// Connect button frames: 0 and 1 (normal, pressed) when signed out, 2 and 3 when
				// signed in. Achievements are grayed out while signed out.
				if (app.GooglePlayGame.mGoogleApiClient.isConnected()){
					if (pulsa_conect) {
						canvas.drawBitmap(app.boton_conectar.get(3), x_conect, y_conect,
								backgroundPaint);
					} else {
						canvas.drawBitmap(app.boton_conectar.get(2), x_conect, y_conect,
								backgroundPaint);
					}
					if (pulsa_achieve) {
						canvas.drawBitmap(app.boton_games.get(1), x_achieve, y_achieve,
								backgroundPaint);
					} else {
						canvas.drawBitmap(app.boton_games.get(0), x_achieve, y_achieve,
								backgroundPaint);
					}
				}else {
					if (pulsa_conect) {
						canvas.drawBitmap(app.boton_conectar.get(1), x_conect, y_conect,
								backgroundPaint);
					} else {
						canvas.drawBitmap(app.boton_conectar.get(0), x_conect, y_conect,
								backgroundPaint);
					}
					canvas.drawBitmap(app.GEngine.toGrayscale(app.boton_games.get(0)),
							x_achieve, y_achieve, backgroundPaint);

					if (app.ayuda_conecta) {

							// The bubble's pointer is a triangle whose vertical edge sits at
							// x_ayu, with its tip 0.75 box widths to the right, at x_conect. The
							// text box extends 2.7 box widths left of x_ayu.
							float x_ayu = x_conect - 0.75f*app.boton_caja.get(0).getWidth();
						Path textPath = new Path();
						textPath.rLineTo(0.75f*app.boton_caja.get(0).getWidth(), app.boton_caja.get(0).getHeight()/2);
						textPath.rLineTo(-0.75f*app.boton_caja.get(0).getWidth(), app.boton_caja.get(0).getHeight()/2);
						textPath.rLineTo(0, -app.boton_caja.get(0).getHeight());
						textPath.offset(x_ayu, y_conect);
						textPath.setFillType(Path.FillType.WINDING);

						int alpha;
						// Example: at ayudita_tt 0.25 the alpha is 0.25*255/0.5 = 127; at 3.75 it
						// is (4-3.75)*255/0.5 = 127; at 4.0 it is 0. The white fill uses 75% of
						// this alpha.
						if (ayudita_tt < 0.5f) {
							alpha = (int) (ayudita_tt * 255 / 0.5f);
						} else if (ayudita_tt < 3.5f) {
							alpha = 255;
						} else {
							alpha = (int) ((4 - ayudita_tt) * 255 / 0.5f);
						}
						ayuditaPaint.setColor(Color.WHITE);
						ayuditaPaint.setAlpha((int) (alpha*0.75f));
						canvas.drawRect(x_ayu-2.7f*app.boton_caja.get(0).getWidth(), y_conect,
								x_ayu, y_conect+app.boton_caja.get(0).getHeight(), ayuditaPaint);
						canvas.drawPath(textPath, ayuditaPaint);
						ayuditaPaint.setColor(Color.BLACK);
						ayuditaPaint.setAlpha(alpha);
						// Each hint line sits one text size lower than the one before, the first
						// starting 1.2 text sizes below the connect button's top.
						for (int i = 0; i < ayuditaStr.length; i++) {
							canvas.drawText(ayuditaStr[i], x_ayu-2.7f*app.boton_caja.get(0).getWidth(),
									y_conect + txtsz * (1.2f+i), ayuditaPaint);

						}
					}
				}
			}
			// The option value is the frame index. Stored values are 0 (on) and 2 (off); a press
			// adds 1 to show the pressed frame, and the release in onTouch settles it. For
			// example, 0 becomes 1, then 2 (muted); 2 becomes 3, then 0.
			canvas.drawBitmap(app.boton_audio.get(app.audio_opt), x_audio, y_audio, backgroundPaint);
			canvas.drawBitmap(app.boton_music.get(app.music_opt), x_music, y_music, backgroundPaint);

			// The update notice is drawn twice, once filled and once as a 1 px outline in a second
			// colour.
			if(app.hay_update){

				backgroundPaint.setStyle(Paint.Style.FILL);
				backgroundPaint.setColor(0xFFE0EEFF);
				canvas.drawText(update, x_update, y_update,backgroundPaint);

				backgroundPaint.setColor(0xFF808EFF);
				backgroundPaint.setStyle(Paint.Style.STROKE);
				backgroundPaint.setStrokeWidth(1);
				backgroundPaint.setAntiAlias(true);
				canvas.drawText(update, x_update, y_update, backgroundPaint);
			}

			// The quest panel slides up from behind a clip that starts just above the connect
			// button. With panel height y_q, its bottom is y_quest + y_q*(1-state_questing). At
			// state 0 the whole panel lies below the clip; at state 1 it ends at y_quest. The
			// button moves by the same offset from y_conect.
			if(show_quest){
				float x_q,y_q;
				if(orientacion==0){
					canvas.save();

					x_q=x_quest-app.boton_quest.get(0).getWidth()*1.3f;
					y_q=y_conect-0.12f*app.boton_quest.get(0).getHeight();
					canvas.clipRect(x_q, y_q, x_quest, y_quest);
					y_q=y_quest-( y_conect-0.10f*app.boton_quest.get(0).getHeight());

					float y_relleno=y_quest+y_q*(1-state_questing);

					float y_bquest=y_conect+y_q*(1-state_questing);

					backgroundPaint.setStyle(Paint.Style.FILL);
					backgroundPaint.setColor(0xBFC5B097);
					x_q=x_quest-app.boton_quest.get(0).getWidth()*1.3f;
					canvas.drawRect(x_q, y_relleno-y_q,x_quest, y_relleno,backgroundPaint);

					backgroundPaint.setStyle(Paint.Style.STROKE);
					backgroundPaint.setStrokeWidth(8f);
					backgroundPaint.setColor(Color.BLACK);
					x_q=x_quest-app.boton_quest.get(0).getWidth()*1.3f;
					canvas.drawRect(x_q, y_relleno-y_q,x_quest, y_relleno,backgroundPaint);

					if(pulsa_quest){
						canvas.drawBitmap(app.boton_quest.get(1),x_conect-app.boton_quest.get(0).getWidth()*1.3f, y_bquest, backgroundPaint);
					}else {
						canvas.drawBitmap(app.boton_quest.get(0),x_conect-app.boton_quest.get(0).getWidth()*1.3f, y_bquest, backgroundPaint);
					}

					backgroundPaint.setStrokeWidth(1);
					// backgroundPaint is shared, so the stroke width is reset and the clip removed
					// before the next elements are drawn.
					canvas.restore();
				}else{
					canvas.save();

					x_q=x_quest;
					y_q=y_conect-0.12f*app.boton_quest.get(0).getHeight();
					canvas.clipRect(x_q, y_q, x_quest+app.boton_quest.get(0).getWidth()*1.4f, y_quest);
					y_q=y_quest-( y_conect-0.10f*app.boton_quest.get(0).getHeight());

					float y_relleno=y_quest+y_q*(1-state_questing);

					float y_bquest=y_conect+y_q*(1-state_questing);

					backgroundPaint.setStyle(Paint.Style.FILL);
					backgroundPaint.setColor(0xBFC5B097);
					canvas.drawRect(x_quest, y_relleno-y_q,x_quest+app.boton_quest.get(0).getWidth()*1.4f, y_relleno,backgroundPaint);

					backgroundPaint.setStyle(Paint.Style.STROKE);
					backgroundPaint.setStrokeWidth(8f);
					backgroundPaint.setColor(Color.BLACK);
					canvas.drawRect(x_quest, y_relleno-y_q,x_quest+app.boton_quest.get(0).getWidth()*1.4f, y_relleno,backgroundPaint);

					if(pulsa_quest){
						canvas.drawBitmap(app.boton_quest.get(1),x_quest+app.boton_quest.get(0).getWidth()*0.2f, y_bquest, backgroundPaint);
					}else {
						canvas.drawBitmap(app.boton_quest.get(0),x_quest+app.boton_quest.get(0).getWidth()*0.2f, y_bquest, backgroundPaint);
					}

					backgroundPaint.setStrokeWidth(1);
					canvas.restore();
				}

				// The quest hint reuses the connect hint's fade and pointer shape; only its anchor
				// x changes with orientation.
				if (app.ayuda_quest) {
					float x_ayu;
					if(orientacion==0) {
						x_ayu = x_quest-1.5f*app.boton_caja.get(0).getWidth();
					}else{
						x_ayu = x_quest-0.5f*app.boton_caja.get(0).getWidth();
					}


					Path textPath = new Path();
					textPath.rLineTo(0.75f*app.boton_caja.get(0).getWidth(), app.boton_caja.get(0).getHeight()/2);
					textPath.rLineTo(-0.75f*app.boton_caja.get(0).getWidth(), app.boton_caja.get(0).getHeight()/2);
					textPath.rLineTo(0, -app.boton_caja.get(0).getHeight());
					textPath.offset(x_ayu, y_conect);
					textPath.setFillType(Path.FillType.WINDING);

					int alpha;
					if (ayudita_tt < 0.5f) {
						alpha = (int) (ayudita_tt * 255 / 0.5f);
					} else if (ayudita_tt < 3.5f) {
						alpha = 255;
					} else {
						alpha = (int) ((4 - ayudita_tt) * 255 / 0.5f);
					}
					ayuditaPaint.setColor(Color.WHITE);
					ayuditaPaint.setAlpha((int) (alpha*0.75f));
					canvas.drawRect(x_ayu-2.6f*app.boton_caja.get(0).getWidth(), y_conect,
							x_ayu, y_conect+app.boton_caja.get(0).getHeight(), ayuditaPaint);
					canvas.drawPath(textPath, ayuditaPaint);
					ayuditaPaint.setColor(Color.BLACK);
					ayuditaPaint.setAlpha(alpha);
					for (int i = 0; i < ayuditaStr.length; i++) {
						canvas.drawText(ayuditaStr[i], x_ayu-2.6f*app.boton_caja.get(0).getWidth(),
								y_conect + txtsz * (1.2f+i), ayuditaPaint);

					}
				}
			}


			if (hay_not>0) {
				// The popup dims the whole surface, then draws the window with one extra txtsz of
				// height for each message line after the first; three lines add 2*txtsz.
				canvas.drawColor(app.oscuro_color);
				backgroundPaint.setColor(app.txt_color);
				backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

				app.ajugar9.draw(canvas, new Rect(x_window,y_window, x_window+w_win_pause,(int)(y_window+h_win_pause+(app.msg_not.length-1)*txtsz)), backgroundPaint);

				for(int i=0;i<app.msg_not.length;i++){
					canvas.drawText(app.msg_not[i],x_texto,y_texto+i*txtsz , backgroundPaint);
				}
				switch(hay_not){
					case 1:
						canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si,backgroundPaint);
						break;
					case 2:
						canvas.drawBitmap(app.boton_si.GetBitmap(orientacion), x_boton_si, y_boton_si,backgroundPaint);
						break;
					case 3:
						if(!app.GooglePlayGame.CurrentQuest.aceptada) {
							canvas.drawText(aceptas, x_texto,
									y_texto + (app.msg_not.length+0.7f) * txtsz, backgroundPaint);
						}
						// que_hacer selects the goal icon: 1 to 6 map to pieza_g[q-1] at half
						// scale; 7 to 10 map through idem, so 9 gives obj_fig index 11; above 10
						// map to pieza_g[q-11] with the special overlay on top.
						if(app.GooglePlayGame.CurrentQuest.que_hacer>0 & app.GooglePlayGame.CurrentQuest.que_hacer<7){
							canvas.save();
							canvas.scale(0.5f,0.5f,x_texto,y_boton_si-2.5f*app.boton_si.GetBitmap(orientacion).getHeight());
							canvas.drawBitmap(app.pieza_g[app.GooglePlayGame.CurrentQuest.que_hacer-1].GetBitmap(0), x_texto,
									y_boton_si-2.5f*app.boton_si.GetBitmap(orientacion).getHeight(), backgroundPaint);
							canvas.restore();
						}
						if(app.GooglePlayGame.CurrentQuest.que_hacer>6 & app.GooglePlayGame.CurrentQuest.que_hacer<11){
							int[] idem={0,10,11,7};
							canvas.drawBitmap(app.obj_fig.get(idem[app.GooglePlayGame.CurrentQuest.que_hacer-7]), x_texto,
									y_boton_si-2.5f*app.boton_si.GetBitmap(orientacion).getHeight(), backgroundPaint);
						}
						if(app.GooglePlayGame.CurrentQuest.que_hacer>10){
							canvas.save();
							canvas.scale(0.5f,0.5f,x_texto,y_boton_si-2.5f*app.boton_si.GetBitmap(orientacion).getHeight());
							canvas.drawBitmap(app.pieza_g[app.GooglePlayGame.CurrentQuest.que_hacer-11].GetBitmap(0), x_texto,
									y_boton_si-2.5f*app.boton_si.GetBitmap(orientacion).getHeight(), backgroundPaint);

							canvas.drawBitmap(app.especialfig.GetFrame(1,0), x_texto,
									y_boton_si-2*app.boton_si.GetBitmap(orientacion).getHeight(), backgroundPaint);
							canvas.restore();
						}

						// Quest progress is shown as current/target, beside the goal icon, with
						// the remaining time further right.
						canvas.drawText(String.valueOf(app.GooglePlayGame.CurrentQuest.current)+
										"/"+String.valueOf(app.GooglePlayGame.CurrentQuest.target),
								x_texto+0.8f*app.pieza_g[0].GetBitmap(0).getWidth(),
								y_boton_si-2.5f*app.boton_si.GetBitmap(orientacion).getHeight()+txtsz, backgroundPaint);

						canvas.drawText(quest_queda,
								x_texto+2.3f*app.pieza_g[0].GetBitmap(0).getWidth(),
								y_boton_si-2.5f*app.boton_si.GetBitmap(orientacion).getHeight()+txtsz, backgroundPaint);

						canvas.drawText(recompensa,
								x_texto,
								y_boton_si-1.85f*app.boton_si.GetBitmap(orientacion).getHeight()+txtsz, backgroundPaint);

						float y_premio=y_boton_si-1.85f*app.boton_si.GetBitmap(orientacion).getHeight()+1.5f*txtsz;
						// Reward i is placed (i+1.2)*1.3 booster widths from the text edge. A type
						// of -128 draws llave with its quantity in outlined text, and the booster
						// paint's text size is saved and restored around it. Any other type draws
						// booster icon type-1, with a count bubble when the quantity is above 1.
						for(int i=0;i<app.GooglePlayGame.CurrentQuest.tipo_premio.length;i++){
							float x_premio=x_texto+app.boosterbut.get(0).getWidth()*(i+1.2f)*1.3f;
							if(app.GooglePlayGame.CurrentQuest.tipo_premio[i]==-128){
								canvas.drawBitmap(llave,x_premio, y_premio,boosters_paint);
								boosters_paint.setStyle(Paint.Style.FILL);
								boosters_paint.setColor(Color.WHITE);
								float save_sz=boosters_paint.getTextSize();
								boosters_paint.setTextSize(backgroundPaint.getTextSize());
								canvas.drawText(String.valueOf(app.GooglePlayGame.CurrentQuest.q_premio[i]),
										x_premio+llave.getWidth()/2,
										y_premio+llave.getHeight()/2+txtsz/2, boosters_paint);

								boosters_paint.setStyle(Paint.Style.STROKE);
								boosters_paint.setStrokeWidth(2f);
								boosters_paint.setColor(Color.BLACK);
								canvas.drawText(String.valueOf(app.GooglePlayGame.CurrentQuest.q_premio[i]),
										x_premio+llave.getWidth()/2,
										y_premio+llave.getHeight()/2+txtsz/2, boosters_paint);

								boosters_paint.setStrokeWidth(1f);
								boosters_paint.setTextSize(save_sz);

							}else {
								canvas.drawBitmap(app.boosterbut.get(app.GooglePlayGame.CurrentQuest.tipo_premio[i] - 1),
										x_premio, y_premio, boosters_paint);

								if(app.GooglePlayGame.CurrentQuest.q_premio[i]>1){

									boosters_paint.setStyle(Paint.Style.FILL);
									boosters_paint.setColor(Color.WHITE);
									canvas.drawCircle(x_premio+app.boosterbut.get(0).getWidth(),
											y_premio+app.boosterbut.get(0).getHeight(),r_circle, boosters_paint);

									boosters_paint.setColor(Color.BLACK);
									String q=String.valueOf(app.GooglePlayGame.CurrentQuest.q_premio[i]);
									canvas.drawText(q,x_premio+app.boosterbut.get(0).getWidth()-r_circle/3,
											y_premio+app.boosterbut.get(0).getHeight()+r_circle/3, boosters_paint);

									boosters_paint.setStyle(Paint.Style.STROKE);
									canvas.drawCircle(x_premio+app.boosterbut.get(0).getWidth(),
											y_premio+app.boosterbut.get(0).getHeight(),r_circle, boosters_paint);

								}
							}

						}

						// The second row shows the full-version rewards: a box icon at 0.4 scale,
						// then each booster icon at half scale, 0.7 widths apart.
						backgroundPaint.setFakeBoldText(false);
						backgroundPaint.setColor(0xff888888);
						canvas.drawText("Full ver.",x_texto,y_boton_si-0.1f*app.boton_si.GetBitmap(orientacion).getHeight()+txtsz, backgroundPaint);
						backgroundPaint.setFakeBoldText(true);

						y_premio=y_boton_si-0.1f*app.boton_si.GetBitmap(orientacion).getHeight()+1.5f*txtsz;
						canvas.save();
						canvas.scale(0.4f,0.4f,x_texto,y_premio);
						canvas.drawBitmap(app.boton_caja.get(0), x_texto,y_premio, backgroundPaint);
						canvas.restore();
						for(int i=0;i<app.GooglePlayGame.CurrentQuest.tipo_premio_full.length;i++){
							float x_premio=x_texto+app.boosterbut.get(0).getWidth()*(i+1)*0.7f;
							canvas.save();
							canvas.scale(0.5f,0.5f,x_premio,y_premio);
							canvas.drawBitmap(app.boosterbut.get(app.GooglePlayGame.CurrentQuest.tipo_premio_full[i] - 1),
									x_premio, y_premio, boosters_paint);
							canvas.restore();
						}
						// The accept button is hidden once the quest is accepted; onTouch also
						// ignores presses in that case.
						if(!app.GooglePlayGame.CurrentQuest.aceptada) {
							canvas.drawBitmap(app.boton_si.GetBitmap(orientacion), x_boton_si, y_boton_si, backgroundPaint);
						}
						break;
					case 4:
						// The reward popup shows one booster icon. The count is shifted left by a
						// third of the bubble radius for each digit, to keep it roughly centred.
						canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si,backgroundPaint);

						float x_premio=x_texto+app.boosterbut.get(0).getWidth()*1.1f*1.3f;
						y_premio=y_boton_si-1.85f*app.boton_si.GetBitmap(orientacion).getHeight()+1.5f*txtsz;
						canvas.drawBitmap(app.boosterbut.get(premio-1), x_premio, y_premio, boosters_paint);

						if(q_premio>1) {
							boosters_paint.setStyle(Paint.Style.FILL);
							boosters_paint.setColor(Color.WHITE);
							canvas.drawCircle(x_premio + app.boosterbut.get(0).getWidth(),
									y_premio + app.boosterbut.get(0).getHeight(), r_circle, boosters_paint);

							boosters_paint.setColor(Color.BLACK);
							String q = String.valueOf(q_premio);
							canvas.drawText(q, x_premio + app.boosterbut.get(0).getWidth() - q.length()*r_circle / 3,
									y_premio + app.boosterbut.get(0).getHeight() + r_circle / 3, boosters_paint);

							boosters_paint.setStyle(Paint.Style.STROKE);
							canvas.drawCircle(x_premio + app.boosterbut.get(0).getWidth(),
									y_premio + app.boosterbut.get(0).getHeight(), r_circle, boosters_paint);

						}
						break;
				}

				// The cancel button is drawn on every popup kind.
				canvas.drawBitmap(app.boton_cancelar.GetBitmap(orientacion), x_botonx, y_botonx, backgroundPaint);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Input is refused until H_ini has loaded assets and computed positions.
		if (h_ini == null || !h_ini.acabo) return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Dividing by real_scale undoes the canvas scaling in draw(), bringing the touch into
			// layout coordinates.
			float event_x=event.getX()/app.GEngine.real_scale;
			float event_y=event.getY()/app.GEngine.real_scale;

			if (hay_not>0) {
				// The boton_vv size serves as the hit box for both confirm buttons, whichever one
				// is drawn.
				if (event_x > x_boton_si && event_x < x_boton_si + app.boton_vv.getWidth(orientacion) && event_y > y_boton_si && event_y < y_boton_si + app.boton_vv.getHeight(orientacion)) {
					pulsa_not=hay_not;
					switch (hay_not){
						case 1:
							app.boton_vv.setFrame(1);
							break;
						// For an unaccepted quest, case 3 falls through to case 2 and presses
						// boton_si. An accepted quest clears the press and reports the event as
						// unhandled.
						case 3:
							if(app.GooglePlayGame.CurrentQuest.aceptada){
								pulsa_not=0;
								return false;
							}
						case 2:
							app.boton_si.setFrame(1);
							break;
					}
					app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
				}
				if (event_x > x_botonx && event_x < x_botonx + app.boton_cancelar.getWidth(orientacion) && event_y > y_botonx && event_y < y_botonx + app.boton_cancelar.getHeight(orientacion)) {
					app.boton_cancelar.setFrame(1);
					app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
					// cerrando_w closes the popup on release.
					cerrando_w=true;
				}
			}else{

				// Each button is hit-tested on its own; only the popup branch above suppresses
				// them. Play, help, connect and achievements ignore presses during a sign-in.
				if (event_x > x_boton && event_x < x_boton + app.boton_jugar.getWidth(orientacion) && event_y > y_boton && event_y < y_boton + app.boton_jugar.getHeight(orientacion)) {
					if(!app.GooglePlayGame.Gconnecting) {
						app.boton_jugar.Stop();
						app.boton_jugar.setFrame(5);
						pulsa = true;
						app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
					}
				}

				if (event_x>x_ayuda && event_x<x_ayuda+app.boton_ayuda.get(0).getWidth() &&
						event_y>y_ayuda && event_y<y_ayuda+app.boton_ayuda.get(0).getHeight()) {
					if(!app.GooglePlayGame.Gconnecting) {
						if (app.UserChapter > 1 || (app.UserChapter == 1 && app.UserLevel > 4)) {
						pulsa_ayuda = true;

						app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
						}
					}
				}

				if (event_x>x_audio && event_x<x_audio+app.boton_audio.get(0).getWidth() &&
						event_y>y_audio && event_y<y_audio+app.boton_audio.get(0).getHeight()) {
					// The increment shows the pressed frame right away; the release sets the final
					// value.
					app.audio_opt++;
					pulsa_audio=true;
					app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
				}
				if (event_x>x_music && event_x<x_music+app.boton_music.get(0).getWidth() &&
						event_y>y_music && event_y<y_music+app.boton_music.get(0).getHeight()) {
					app.music_opt++;
					pulsa_music=true;
					app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
				}
				if (event_x>x_conect && event_x<x_conect+app.boton_conectar.get(0).getWidth() &&
						event_y>y_conect && event_y<y_conect+app.boton_conectar.get(0).getHeight()) {
					if(!app.GooglePlayGame.Gconnecting) {
						pulsa_conect = true;
						app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
					}
				}
				if (event_x>x_achieve && event_x<x_achieve+app.boton_games.get(0).getWidth() &&
						event_y>y_achieve && event_y<y_achieve+app.boton_games.get(0).getHeight()) {
					if(!app.GooglePlayGame.Gconnecting){
						if(app.GooglePlayGame.mGoogleApiClient.isConnected()) {

							pulsa_achieve = true;
							app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);
						}
					}
				}
				if(show_quest){
					// The quest hit box uses x_bquest from H_ini, with the connect button's
					// height.
					if (event_x>x_bquest && event_x<x_bquest+app.boton_quest.get(0).getWidth() &&
							event_y>y_conect && event_y<y_conect+app.boton_conectar.get(0).getHeight()) {
						pulsa_quest = true;
						app.sp.play(app.sp_push, app.vol_audio, app.vol_audio, 0, 0, 1);

					}
				}

			}
			return true;

		} else if (event.getAction() == MotionEvent.ACTION_UP) {


			// Release actions fire from the flags whatever the finger's final position.
			if (pulsa) {
				app.boton_jugar.setFrame(0);
				pulsa = false;
				app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);

				// Play opens the level selector at the user's furthest chapter and level.
				// changing_activity keeps onPause from pausing music, and the loop is stopped
				// before the switch.
				app.Chapter=app.UserChapter;
				app.newLevel=app.UserLevel;
				Intent intent = new Intent(this, LevelSelector.class);
				app.changing_activity=true;
				gameLoop.safeStop();
				startActivity(intent);
			}
			if (pulsa_audio) {
				// Value 1 means the press started from 0, so sound is muted (2). Any other value,
				// 3 from muted, restores full volume and plays the release sound at that volume.
				if(app.audio_opt==1){
					app.audio_opt=2;
					app.vol_audio =0;
				}else{
					app.audio_opt=0;
					app.vol_audio =1;
					app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
				}
				pulsa_audio=false;
				app.savePreferences();
			}
			if (pulsa_music) {
				if(app.music_opt==1){
					app.music_opt=2;
					app.vol_music =0;
					app.Musica.setVolume(app.vol_music,app.vol_music);
				}else{
					app.music_opt=0;
					app.vol_music =1;
					app.Musica.setVolume(app.vol_music,app.vol_music);
				}
				app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
				pulsa_music=false;
				app.savePreferences();
			}

			// The same button signs out when connected and signs in otherwise; using it also
			// dismisses the connect hint.
			if(pulsa_conect){
				if(app.GooglePlayGame.mGoogleApiClient.isConnected()){
					app.GooglePlayGame.SignOut();
				}else{
					app.GooglePlayGame.Connect();
				}
				app.ayuda_conecta=false;
				pulsa_conect=false;
				app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
			}

			if(pulsa_achieve){
				pulsa_achieve=false;
				app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
				// The achievements screen is shown through the game-services helper, so the leave
				// is flagged like a screen change to keep the music running.
				app.changing_activity=true;
				app.GooglePlayGame.MuestraLogros();
			}

			if(pulsa_quest){
				// The quest popup is twice the standard window height and starts at the bottom
				// edge. efecto_flis slides it up to (scrh-h)/2.
				w_win_pause = (int) (res.getDimension(R.dimen.w_wind_salir) * factor_x);
				h_win_pause = (int) (res.getDimension(R.dimen.h_wind_salir) * factor_y);
				h_win_pause=2*h_win_pause;
				x_window = ((int) scrw - w_win_pause) / 2;
				y_window = ((int) scrh);
				y_boton_si = y_window;
				y_botonx = y_window;
				y_texto = y_window;
				llave=app.GEngine.CargaBitmap(R.mipmap.llave);

				efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER,
						x_window,  (int)scrh, 0, 0,0,vely_window,  (int)scrw,((int)scrh-h_win_pause)/2, 100);
				// Popup lines are the quest title plus the description split on "/"; "a/b" gives
				// three lines.
				app.msg_not=new String[app.GooglePlayGame.CurrentQuest.descript.split("/").length+1];
				app.msg_not[0]=res.getString(R.string.mision)+" "+app.GooglePlayGame.CurrentQuest.name;
				for(int i=1;i<app.msg_not.length;i++){
					app.msg_not[i]=app.GooglePlayGame.CurrentQuest.descript.split("/")[i-1];
				}
				quest_queda=String.valueOf(app.GooglePlayGame.CurrentQuest.dias)+" "+
						res.getString(R.string.dias)+", "+String.valueOf(app.GooglePlayGame.CurrentQuest.horas)+
						" "+res.getString(R.string.horas);
				aceptas=res.getString(R.string.aceptas);
				recompensa=res.getString(R.string.recompensa);
				pulsa_quest=false;
				app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
				app.ayuda_quest=false;
				app.savePreferences();
				// hay_not is set last, so the popup only appears after its strings and layout
				// fields are filled.
				hay_not=3;
			}

			if(pulsa_ayuda){
				pulsa_ayuda=false;
				app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
				app.changing_activity=true;
				gameLoop.safeStop();
				startActivity(new Intent(this, HelpSelector.class));

			}

			// Closing the rate prompt also clears ask_rate, so that prompt is not offered again.
			if(cerrando_w) {
				cerrando_w = false;
				app.boton_cancelar.setFrame(0);
				if(hay_not==2){
					app.ask_rate=false;
					app.savePreferences();
				}
				hay_not=0;
				app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);

			}

			// pulsa_not is copied and cleared, and hay_not reset, before the action runs. Case 1
			// opens the notification link, case 2 opens the link and stops future rate prompts,
			// and case 3 accepts the current quest.
			if(pulsa_not>0){
				int pulsado=pulsa_not;
				pulsa_not=0;
				hay_not=0;
				app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
				switch (pulsado){
					case 1:
						app.boton_vv.setFrame(0);
						Uri uriUrl0 = Uri.parse(app.link_not);
						Intent launchBrowser0 = new Intent(Intent.ACTION_VIEW, uriUrl0);
						startActivity(launchBrowser0);
						break;
					case 2:
						app.ask_rate=false;
						app.savePreferences();
						app.boton_si.setFrame(0);
						Uri uriUrl = Uri.parse(app.link_not);
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
						startActivity(launchBrowser);
						break;
					case 3:
						app.boton_si.setFrame(0);
						app.GooglePlayGame.aceptaQuest();

						break;
				}


			}

			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (h_ini == null || !h_ini.acabo) return false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back first closes an open popup, treating the rate prompt like its cancel button,
			// and consumes nothing further.
			if(hay_not > 0){
				if(hay_not==2){
					app.ask_rate=false;
					app.savePreferences();
				}
				hay_not=0;
				return false;
			}

			// During a sign-in, back cancels it through the helper instead of leaving.
			if (app.GooglePlayGame != null && app.GooglePlayGame.Gconnecting) {
				app.GooglePlayGame.userexit();
				return false;
			}
			app.changing_activity=true;
			surface.setOnTouchListener(null);

			// When signed in, the screen waits up to 5000 ms for a pending save, with the spinner
			// shown if one is running, then disconnects and finishes.
			gameLoop.safeStop();
			if (app.GooglePlayGame != null && app.GooglePlayGame.mGoogleApiClient.isConnected()) {
				H_paint f1 = new H_paint();
				if (app.GooglePlayGame.isSaving()) {
					f1.start();
				}
				long ms_time = System.currentTimeMillis();
				long ms_passed = 0;
				while (app.GooglePlayGame.isSaving() && ms_passed < 5000) {
					ms_passed = System.currentTimeMillis() - ms_time;
				}
				f1.safeStop();
				app.GooglePlayGame.disConnect();
				this.finish();

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks the reward for popup 4 from an int array resource named basename + chapter + "_" +
	 * (level+1). The first 8 values are skipped; the rest are read as pairs (booster number,
	 * second value). A length of 14 gives 3 pairs.
	 */
	private void determina_premios() {
		String rnd = res.getString(R.string.dinamica_basename) +
				String.valueOf(app.UserChapter) + "_" + String.valueOf(app.UserLevel + 1);
		int idRndLevel = res.getIdentifier(rnd, "array", this.getPackageName());

		int[] rndLevel = res.getIntArray(idRndLevel);

		int[] rnd_levels = new int[(rndLevel.length - 8) / 2];
		int[] rnd_ahead = new int[(rndLevel.length - 8) / 2];
		int i=0,j=-1;
		for (i = 8; i < rndLevel.length; i += 2) {
			j++;
			rnd_levels[j] = rndLevel[i];
			rnd_ahead[j] = rndLevel[i + 1];
			// A pair with a non-positive booster number gets a second value of -1, so the
			// selection loop below never picks it.
			if (rnd_levels[j] <= 0) {
				rnd_ahead[j] = -1;
			}
		}
		int l1 = 0;
		int s1 = 0;
		int l2 = 0;
		int s2 = 0;
		// Two candidates are kept as (l1, s1) and (l2, s2). A positive pair replaces a candidate
		// only when its second value exceeds s1.
		for (i = 0; i < rnd_levels.length; i++) {
			if (rnd_levels[i] > 0) {
				if (l1 == 0) {
					if (rnd_ahead[i] > s1) {
						l1 = rnd_levels[i];
						s1 = rnd_ahead[i];
					}
				} else {

					if (rnd_ahead[i] > s1) {
						if (rnd_ahead[i] >= l2) {
							// el anterior segundo candidato pasa a ser el primero
							l1 = l2;
							s1 = s2;
							l2 = rnd_levels[i];
							s2 = rnd_ahead[i];
						} else {
							l1 = rnd_levels[i];
							s1 = rnd_ahead[i];
						}

					}
				}
			}
		}

		// When only one candidate was found, it fills both slots.
		if (l2 == 0 & l1 != 0) {
			l2 = l1;
		}
		if (l1 == 0) {
			l1 = l2;
		}
		premio=0;
		if(l2>0){
			// A booster stock above 7 counts as full enough. The code then falls back from l2 to
			// l1, then to the first later non-empty pair whose stock is below 3. That scan starts
			// at index 1, so pair 0 is never chosen there.
			if(app.booster[l2-1]>7){
				if(app.booster[l1-1]>7){
					for (i = 1; i < rnd_levels.length; i++) {
						if (rnd_levels[i] > 0 && app.booster[rnd_levels[i]-1]<3) {
							premio=rnd_levels[i];
							// The amount tops the stock up to 9; a stock of 2 yields q_premio 7.
							// premio stays 0 when no booster qualifies, and H_ini then opens no
							// popup.
							q_premio=9-app.booster[rnd_levels[i]-1];
							break;
						}
					}
				}else{
					premio=l1;
					q_premio=9-app.booster[l1-1];
				}
			}else {
				premio=l2;
				q_premio=9-app.booster[l2-1];
			}
		}
	}

	/**
	 * Animation and draw thread. It spins without sleeping, advances timers by the real time
	 * between passes, and draws only when at least 30 ms have passed since the last frame.
	 */
	private class GameLoop extends Thread {
		private volatile boolean running = true;
		private volatile long millis;
		private volatile float delta_t,time_quest;
		private volatile int c_cont;
		/**
		 * True while the loop body runs. onPause, surfaceDestroyed and H_ini busy-wait on it
		 * before going on.
		 */
		private volatile boolean pintando = false;

		public void run() {

			try {
				if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					TimeUnit.MILLISECONDS.sleep(475);
					TimeUnit.MILLISECONDS.sleep(4);
				} else {
					TimeUnit.MILLISECONDS.sleep(4);
				}
			} catch (InterruptedException ie) {
			}

			pintando = true;
			while (running) {

				millis = System.currentTimeMillis();
				delta_t = millis - lasttime2;
				lasttime2 = millis;

				// Passes longer than app.ms_freeze skip animation updates, so a stall does not
				// make the popup or panels jump.
				if (delta_t < app.ms_freeze) {
					if(hay_not>0) {
						if (efecto_flis.Aplica(delta_t) == 1) {
							app.sp.play(app.sp_fiu, app.vol_audio, app.vol_audio, 0, 0, 1);
						}
						// Popup layout follows the window origin. The cancel button sits
						// right-aligned at 13/14 of the width and h/14 down, and the text starts
						// w/10 in; for a width of 700 that is 70. Quest and reward popups start
						// text at h/5 instead of h/3.
						x_window = efecto_flis.x;
						y_window = efecto_flis.y;
						x_botonx = x_window + (w_win_pause * 13 / 14) - app.boton_cancelar.getWidth(orientacion);
						y_botonx = y_window + (h_win_pause / 14);
						x_texto = x_window + (w_win_pause / 10);
						if (hay_not < 3) {
							y_texto = y_window + (int) txtsz + h_win_pause / 3;
						} else {
							y_texto = y_window + (int) txtsz + h_win_pause / 5;
						}
						x_boton_si = x_window + (w_win_pause - app.boton_si.getWidth(orientacion)) / 2 + (h_win_pause / 4);
						if (hay_not < 3) {
							// For kinds 1 and 2 the confirm button bottom sits at 90% of the grown
							// window height. For 3 and 4 it sits 1.25 button heights above the
							// window bottom.
							y_boton_si = y_window + (int) ((h_win_pause + (app.msg_not.length - 1) * txtsz) * 9) / 10 - app.boton_si.getHeight(orientacion);
						} else {
							y_boton_si = y_window + (int) (h_win_pause + (app.msg_not.length - 1) * txtsz) - (int) (app.boton_si.getHeight(orientacion) * 1.25f);
						}
					}
					if(show_quest){
						if (state_questing < 1.0f) {
							time_quest += delta_t;
							// Progress is accumulated time over 1000 ms, capped at 1; 250 ms in
							// gives 0.25.
							state_questing = time_quest / 1000.0f;
							if (state_questing > 1.0f) {
								state_questing = 1.0f;
							}
						}
						if(app.ayuda_quest) {
							ayudita_tt+=delta_t/1000.0f;
							if(ayudita_tt>=4.0f){
								app.ayuda_quest=false;
							}
						}
					}else{
						// The panel opens only when the client is connected and a quest exists.
						// The connect hint timer runs only while signed out.
						if(app.GooglePlayGame.mGoogleApiClient.isConnected()){
							if(app.GooglePlayGame.hay_quest){
								state_questing=0;
								show_quest=true;
							}else {
								show_quest=false;
							}
						}else{
							if (app.ayuda_conecta) {
								ayudita_tt+=delta_t/1000.0f;
								if(ayudita_tt>=4.0f){
									app.ayuda_conecta=false;
								}
							}
						}
					}


				}
				if (millis - lasttime >= 30) {
					lasttime = millis;
					// c_cont counts drawn frames during a sign-in: frame 0 for counts below 12,
					// frame 1 from 12 until the count wraps at 24.
					if(app.GooglePlayGame.Gconnecting){
						c_cont++;
						if(c_cont>=12){
							fr_conecting=1;
							if(c_cont>=24){
								c_cont=0;
							}
						}else{
							fr_conecting=0;
						}
					}
					draw();
				}
			}
			pintando = false;
			this.interrupt();
		}

		public void safeStop() {
			running = false;
		}
	}

	/**
	 * Startup thread, started per surface. It loads assets, computes text-dependent positions,
	 * enables input, chooses the first popup, waits for the spinner to stop painting, and finally
	 * starts GameLoop.
	 */
	private class H_ini extends Thread {

		/**
		 * Set once loading and layout are done; onTouch and onKeyDown reject input while it is
		 * false.
		 */
		boolean acabo=false;

		@Override
		public void run() {

			H_paint fh= new H_paint();
			// The spinner thread runs only when app.checkH() returns true; otherwise safeStop and
			// the later wait act on a thread that never started.
			if (app.checkH()) {
				fh.start();
			}

			app.CargaSiNecesario(0);

			app.boton_jugar.Start(1, -1, false, 100, 50);

			Rect bounds = new Rect(0, 0, 0, 0);

			backgroundPaint.getTextBounds(update, 0, update.length(), bounds);
			// Centres the update text under the play button; text 300 wide over a button 200 wide
			// starts 50 left of x_boton.
			x_update=x_boton-(bounds.width()-app.boton_jugar.getWidth(orientacion))/2;
			y_update=y_boton+app.boton_jugar.getHeight(orientacion)+backgroundPaint.getTextSize();

			if(orientacion==0) {
				// x_bquest mirrors where doDraw places the quest button in each orientation, for
				// hit testing.
				x_bquest = x_conect - 1.3f * app.boton_quest.get(0).getWidth();
			}else{
				x_bquest = x_quest + 0.2f * app.boton_quest.get(0).getWidth();
			}
			// The spinner is told to stop before input is enabled; the wait further down makes
			// sure its last frame is posted before GameLoop starts drawing.
			fh.safeStop();
			surface.setOnTouchListener(Home.this);
			acabo=true;

			// Popup priority: an app notification first, otherwise the rate prompt on the first
			// home visit past chapter 2. The reward check after that runs either way and can
			// replace the rate prompt with popup 4.
			if (app.hay_notificacion()) {
				w_win_pause = (int) (res.getDimension(R.dimen.w_wind_salir) * factor_x);
				h_win_pause = (int) (res.getDimension(R.dimen.h_wind_salir) * factor_y);
				// Every popup starts centred horizontally at the bottom edge (y = scrh), and
				// efecto_flis moves it to the vertical centre.
				x_window = ((int) scrw - w_win_pause) / 2;
				y_window = ((int) scrh);
				y_boton_si = y_window;
				y_botonx = y_window;
				y_texto = y_window;
				efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER,
						x_window, (int) scrh, 0, 0, 0, vely_window, (int) scrw, ((int) scrh - h_win_pause) / 2, 100);
				hay_not = 1;
			} else {
				if (app.ask_rate & app.UserChapter>2 & app.first_home) {
					w_win_pause = (int) (res.getDimension(R.dimen.w_wind_salir) * factor_x);
					h_win_pause = (int) (res.getDimension(R.dimen.h_wind_salir) * factor_y);
					x_window = ((int) scrw - w_win_pause) / 2;
					y_window = ((int) scrh);
					y_boton_si = y_window;
					y_botonx = y_window;
					y_texto = y_window;
					efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER,
							x_window, (int) scrh, 0, 0, 0, vely_window, (int) scrw, ((int) scrh - h_win_pause) / 2, 100);
					app.msg_not = new String[1];
					app.msg_not[0] = res.getString(R.string.puntuar);
					app.link_not = "https://play.google.com/store/apps/details?id=dfs.colfix";
					hay_not = 2;
				}else if(app.first_home){
					float n_rnd=new Random(System.currentTimeMillis()).nextFloat();
					if(n_rnd<0.80f){
						app.first_home=false;
					}else{
						app.first_home=false;
					}

				}

				long now_time=Calendar.getInstance().getTime().getTime();

				// A reward is offered when n_intentos is above 5 and more than 28800000 ms have
				// passed since date_intento, or when more than 1728000000 ms have passed since a
				// non-zero date_intento, and n_intentos is still below 1000. Stamping the date and
				// setting n_intentos to 1000 blocks this branch from firing again.
				if (((app.n_intentos>5 && now_time>app.date_intento+28800000) ||
						((now_time>app.date_intento+1728000000) && (app.date_intento!=0))) && app.n_intentos<1000 ){
					w_win_pause = (int) (res.getDimension(R.dimen.w_wind_salir) * factor_x);
					h_win_pause = (int) (res.getDimension(R.dimen.h_wind_salir) * factor_y);
					x_window = ((int) scrw - w_win_pause) / 2;
					y_window = ((int) scrh);
					y_boton_si = y_window;
					y_botonx = y_window;
					y_texto = y_window;

					efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER,
							x_window, (int) scrh, 0, 0, 0, vely_window, (int) scrw, ((int) scrh - h_win_pause) / 2, 100);
					app.msg_not=res.getStringArray(R.array.ayudita_premio);

					determina_premios();
					app.n_intentos=1000;
					app.date_intento=now_time;
					if (premio>0){
						hay_not=4;
					}

				}else
				if (app.n_intentos>1010 && (now_time>app.date_intento+28800000)){
					w_win_pause = (int) (res.getDimension(R.dimen.w_wind_salir) * factor_x);
					h_win_pause = (int) (res.getDimension(R.dimen.h_wind_salir) * factor_y);
					x_window = ((int) scrw - w_win_pause) / 2;
					y_window = ((int) scrh);
					y_boton_si = y_window;
					y_botonx = y_window;
					y_texto = y_window;

					efecto_flis = new Efecto(Efecto.TipoEfecto.MOVER,
							x_window, (int) scrh, 0, 0, 0, vely_window, (int) scrw, ((int) scrh - h_win_pause) / 2, 100);
					app.msg_not=res.getStringArray(R.array.ayudita_premio);

					determina_premios();
					app.n_intentos=-1000;
					app.date_intento=now_time;
					if (premio>0){
						hay_not=4;
					}

				}
				// first_home is cleared so the rate prompt is only considered on the first home
				// visit.
				app.first_home=false;
			}
			// Busy-waits until the spinner leaves its loop, so the two threads never hold the
			// surface canvas at once.
			while (fh.pintando) {
				int i = 0;
				i++;
				if (i > 10000) {
					i = 0;
				}
			}

			gameLoop= new GameLoop();

			gameLoop.start();
			this.interrupt();
		}
	}

	/**
	 * Loading spinner drawn straight onto the surface while H_ini loads, or while back waits for a
	 * save. It stops through safeStop and reports through pintando when its loop has ended.
	 */
	private class H_paint extends Thread {

		private volatile float delta_t;
		private float angle=0;
		private volatile boolean running = true;
		private volatile boolean pintando = false;
		private volatile long millis=System.currentTimeMillis();

		public void run() {
			pintando=true;
			while (running) {

				delta_t=System.currentTimeMillis()-millis;
				millis=System.currentTimeMillis();
				// The angle grows by delta_t/5 degrees per pass, 200 degrees per second; gaps of
				// 100 ms or more are skipped so the spinner does not jump.
				if (delta_t<100){
					angle+=delta_t/5;
				}

				Canvas canvas = null;
				try {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						canvas = holder.lockCanvas();
					} else {
						canvas = holder.lockCanvas();
					}

					if (canvas != null) {


						float x=app.GEngine.w_actual;
						float y=app.GEngine.h_actual;

						Paint paint=new Paint();
						canvas.drawColor(Color.BLACK);

						// The drawing is squashed to 75% width around the centre. The ring radius
						// is a third of the width in portrait and of the height in landscape,
						// which is a third of the shorter side either way.
						canvas.scale(0.75f, 1f, x / 2, y / 2);

						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						float r;
						if(orientacion==0) {
							r=x/3;
						}else{
							r=y/3;
						}

						paint.setColor(0x80C1272D);
						canvas.drawCircle(x/2,y/2,r,paint);

						paint.setColor(0xffc1272d);
						canvas.drawCircle(x/2,y/2,(float)(r*0.98),paint);

						paint.setColor(0x70000000);
						canvas.drawCircle(x/2,y/2,r/2,paint);

						paint.setColor(0xff000000);
						canvas.drawCircle(x/2,y/2,(float)((r/2)*0.98),paint);

						float x_tv=x/2,y_tv=y/2;
						// The canvas is rotated about the centre, so the glowing dot, placed 3/4
						// of the radius above the centre, orbits as the angle grows.
						canvas.rotate(angle,x_tv,y_tv);
						y_tv=y_tv-3*r/4;
						float r_tv=r/8;

						Shader shader = new RadialGradient(x_tv,y_tv,r_tv, 0xC0FFFFFF, 0x00ffffff, Shader.TileMode.MIRROR);
						paint.setShader(shader);
						canvas.drawCircle(x_tv,y_tv,r_tv,paint);

						paint.setShader(null);
						paint.setColor(0xC0FFFFFF);
						r_tv=(float)(r_tv*0.65);
						canvas.drawCircle(x_tv,y_tv,r_tv,paint);

					}

				} finally {
					// Posting in finally releases the locked canvas even if drawing throws.
					if (canvas != null) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							surface.getHolder().unlockCanvasAndPost(canvas);
						} else {
							surface.getHolder().unlockCanvasAndPost(canvas);
						}
					}
				}
			}
			pintando = false;
			this.interrupt();
		}

		public void safeStop() {
			running = false;
		}
	}
}
