package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import java.util.List;
import java.util.Random;

public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

	private MyApplication app;
	private int[] booster;
	private int[] donde_booster;
	private RectF[] booster_Rect;
	private float x_objetivos,y_objetivos,sep_objetivos,dx,dy,factor_x,factor_y,x_clock,y_clock,x_lluvia,y_lluvia,x_ascensor,y_ascensor;
	private volatile int booster_but_push;
	private int[] barra_ene_rect;
	private float anchura_energia;
	private float scrolling = 0f;
	private float scrw,scrh;
	private float v_scroll = 0f;
	private boolean puede_mover;
	private SurfaceView surface;
	private Rect rect_barra_lluvia,rect_barra_ascensor;
	private GestureDetector gDetector;
	private float txt_score;
	private SurfaceHolder holder;
	private int elimina_booster,orientacion,mana_partida,mana_inicial;
	private List<Integer> botones_booster;
	private RectF pantalla;
	private GameLoop gameLoop;
	private Random RandGame;
	private J_ini j_ini;
	private Bitmap bateria,fondo;
	private Resources res;
	@Override
	protected void onPause() {
		super.onPause();
		// A real pause stops the loop and clears acabo. A pause caused by switching activities
		// only clears the flag, so the loop keeps going.
		if(!app.changing_activity) {
			j_ini.acabo = false;
			if(gameLoop!=null) gameLoop.safeStop();
		}
		else app.changing_activity = false;
		if(surface!=null) surface.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        app = MyApplication.getInstance();
        if(app.GEngine==null) {
        	app.GEngine = new Graficos(app);
        }
        app.GEngine.Calculate();
        scrw = app.GEngine.scrw;
		scrh = app.GEngine.scrh;
		factor_x = app.GEngine.scaleWidth;
		factor_y = app.GEngine.scaleHeight;
		// dx and dy hold the offsets that center the scaled play area on the screen.
		dx = (app.GEngine.getScreenWidth()-app.GEngine.w_actual)/2;
		dy = (app.GEngine.getScreenHeight()-app.GEngine.h_actual)/2;
		if (scrh>scrw) orientacion = 0; // vertical
		else orientacion = 1;
		if(res==null) res = getResources();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
		ViewGroup.LayoutParams lp = rl.getLayoutParams();
		lp.height=(int) app.GEngine.h_actual;
		lp.width=(int) app.GEngine.w_actual;
		rl.setLayoutParams(lp);
		RandGame = new Random(System.currentTimeMillis());
		surface = (SurfaceView) findViewById(R.id.juego_surface);
		surface.setVisibility(View.VISIBLE);
		surface.setZOrderOnTop(true);
		surface.setOnTouchListener(this);
		holder = surface.getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(this);
		gDetector = new GestureDetector(this,this);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new J_ini thread starts every time the surface is created, for example after a resume.
		j_ini = new J_ini();
    	j_ini.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
            if (gameLoop != null) gameLoop.safeStop();
        }
		finally {
            gameLoop = null;
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are ignored until the J_ini thread sets acabo.
		if(!j_ini.acabo) return false;
		if(keyCode==KeyEvent.KEYCODE_BACK) app.sp.play(app.sp_release, app.vol_audio, app.vol_audio, 0, 0, 1);
		return super.onKeyDown(keyCode, event);
	}
	
	public void Scroll(float dx, float dy) {
		// Scrolling only acts during active play: no pause, no screen selection, a piece falling,
		// and no booster button held (-100 means none).
		if(app.jugando2 & app.pausando==0 & app.seleccionando_pantalla==0 && app.pieza_actual.cayendo && booster_but_push==-100) {
			if(dy<app.min_ac_vs[orientacion]) v_scroll += dy;
			scrolling+=dx;
			// While paso_ay is positive, horizontal movement is blocked unless puede_mover is set.
			if(app.paso_ay>0 && !puede_mover) scrolling = 0;
			// Horizontal drag builds up in scrolling until it passes one column width. Then it
			// resets, so each column shift needs a fresh full width of drag.
			if(scrolling<=-app.wsep[orientacion]) {
				scrolling = 0;
				if(app.col_actual<5) {
					int pos = MapaY(app.pieza_actual.y_act[orientacion],orientacion);
					// The row index is clamped to 1..11 because the cell checked is pos-1, which
					// keeps the row within 0..10.
					if(pos>11) pos = 11;
					if (pos<1) pos = 1;
					// The piece moves right only if both the current cell and the target cell in
					// that row are empty.
					if(app.mapa[app.col_actual+1][pos-1].pieza==0 && app.mapa[app.col_actual][pos-1].pieza==0) app.col_move = app.col_actual+1;
				}
			}
			if(scrolling>=app.wsep[orientacion]) {
				scrolling = 0;
				if(app.col_actual>0) {
					int pos = MapaY(app.pieza_actual.y_act[orientacion],orientacion);
					if(pos>11) pos = 11;
					if (pos<1) pos = 1;
					if(app.mapa[app.col_actual-1][pos-1].pieza==0 && app.mapa[app.col_actual][pos-1].pieza==0) app.col_move = app.col_actual-1;
				}
			}
		}
	}
	
	private void pintaObjetivos(Canvas canvas, Paint painter) {
		int i;
		// Drawing is done in scrw by scrh coordinates. A canvas of a different size is scaled to
		// fit.
		if(canvas.getWidth()!=scrw) canvas.scale((float) canvas.getWidth()/scrw, (float) canvas.getHeight()/scrh);
		for(i=0;i<app.objetivo_num.length;i++) if(app.objetivo_item[i]<8) {
			canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x_objetivos+i*sep_objetivos, y_objetivos, painter);
		}
		else if(app.objetivo_item[i]>9 & app.objetivo_item[i]<40) {
			if(app.objetivo_item[i]==14) {
				canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]), x_objetivos+i*sep_objetivos, y_objetivos, painter);
			}
			else {
				// Items from 10 to 39, except 14, are drawn as the figure at index item-32 with
				// figure 9 laid over it.
				canvas.drawBitmap(app.obj_fig.get(app.objetivo_item[i]-32), x_objetivos+i*sep_objetivos, y_objetivos, painter);
				canvas.drawBitmap(app.obj_fig.get(9), x_objetivos+i*sep_objetivos, y_objetivos, painter);
			}
		}
		else if(app.objetivo_item[i]>39) {
			switch(app.objetivo_item[i]) {
			case 40:
				canvas.drawBitmap(app.obj_fig.get(10), x_objetivos+i*sep_objetivos, y_objetivos, painter);
				break;
			case 50:
				canvas.drawBitmap(app.obj_fig.get(11), x_objetivos+i*sep_objetivos, y_objetivos, painter);
				break;
			}
		}
		if(app.cuenta_atras) {
			canvas.drawBitmap(app.obj_fig.get(8),x_clock-app.obj_fig.get(8).getWidth()*3/2,y_clock-app.obj_fig.get(8).getHeight(),painter);
		}
		if(app.lluvia) {
			canvas.drawBitmap(app.obj_fig.get(12),rect_barra_lluvia.left-app.obj_fig.get(12).getWidth()/4, rect_barra_lluvia.top
					-app.obj_fig.get(12).getHeight()*6/5,painter);
			x_lluvia = rect_barra_lluvia.left;
			y_lluvia = rect_barra_lluvia.top - app.obj_fig.get(12).getHeight()*3/4;
		}
		if(app.ascensor) {
			canvas.drawBitmap(app.obj_fig.get(13),rect_barra_ascensor.left-app.obj_fig.get(13).getWidth()/4, rect_barra_ascensor.top
					-app.obj_fig.get(13).getHeight()*6/5,painter);
			x_ascensor = rect_barra_ascensor.left+app.obj_fig.get(13).getHeight()/6;
			y_ascensor = rect_barra_ascensor.top - app.obj_fig.get(13).getHeight()*4/6;
		}
		double rp = txt_score*0.65;
		painter.setTextSize((int) rp);
		painter.setColor(app.txt_color);
		painter.setFakeBoldText(true);
		painter.setStyle(Paint.Style.FILL);
	}
	
	private void OscureceFondo() {
		final Canvas canvas = new Canvas(fondo);
		Paint painter = new Paint();
		if(canvas.getWidth()!=scrw) canvas.scale((float) canvas.getWidth()/scrw, (float) canvas.getHeight()/scrh);
		// Only the area outside pantalla is darkened, so the play field stays as it was.
		canvas.clipRect(pantalla,Region.Op.DIFFERENCE);
		float cx = app.x_pantalla[orientacion]+app.w_pantalla[orientacion]/2f;
		float cy = app.y_pantalla[orientacion]+app.h_pantalla[orientacion]/2f;
		float radius = canvas.getHeight()*3/4;
		painter.setShader(new RadialGradient(cx,cy,radius,Color.argb(36, 30, 30, 60),Color.BLACK,Shader.TileMode.MIRROR));
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), painter);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
		BitmapDrawable bgDraw = new BitmapDrawable(res,fondo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) rl.setBackground(bgDraw);
		else rl.setBackgroundDrawable(bgDraw);
		// Darkening the background lowers the object transparency to 100. RestaurarFondo sets it
		// back to 255.
		MyApplication.transparencia_objetos = 100;
	}
	
	private void FondoNormal() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
		BitmapDrawable bgDraw = new BitmapDrawable(res,fondo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) rl.setBackground(bgDraw);
		else rl.setBackgroundDrawable(bgDraw);
	}
	
	private void RestaurarFondo() {
		int id_fondo = res.getInteger(res.getIdentifier("fondo_num_"+String.valueOf(app.Chapter)+"_"+String.valueOf(app.nivel), "integer", getPackageName()));
		int identifier = res.getIdentifier(res.getString(R.string.juego_fondo_basename)+String.valueOf(id_fondo), 
				"mipmap", this.getPackageName());
		// The background is reloaded from its resource before the objectives, base row and battery
		// are painted onto it, which clears any earlier darkening.
		fondo = app.GEngine.CargaBitmap(identifier);
		final Canvas canvas = new Canvas(fondo);
		Paint painter = new Paint();
		pintaObjetivos(canvas, painter);
		// The base row is not drawn when ascensor is active.
		if(!app.ascensor) {
			for(int i=0;i<6;i++) {
				canvas.drawBitmap(app.base_fig.get(app.base[i]-1), app.x_pantalla[orientacion]+i*app.base_fig.get(0).getWidth(), app.p_b[orientacion],
						painter);
			}
		}
		canvas.drawBitmap(bateria, barra_ene_rect[0]-bateria.getWidth(), barra_ene_rect[1]
				-(bateria.getHeight()-barra_ene_rect[3])/2, painter);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_fondo);
		BitmapDrawable bgDraw = new BitmapDrawable(res,fondo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) rl.setBackground(bgDraw);
		else rl.setBackgroundDrawable(bgDraw);
		MyApplication.transparencia_objetos = 255;
	}
	
	private Path haz_path(int boton, int tipo, float centra) {
		int j, pos = donde_booster[boton];
		Path pt = new Path();
		// A button with no slot (-1) gets an empty path.
		if(pos>-1) {
			pt.lineTo(0, -app.booster_Rect[pos][orientacion].height());
			// The number of arc points walked grows with centra times tipo and is capped at 359.
			// The step is chosen so that at most about 25 points are added; loop 200 gives a step
			// of 8.
			int loop = (int) (centra*tipo);
			if(loop>359) loop = 359;
			int salto = (loop<25?1:loop/25);
			for(j=0;j<loop;j+=salto) {
				pt.lineTo(app.x_arc[j],app.y_arc[j]);
			}
			pt.lineTo(0, 0);
			pt.setFillType(Path.FillType.WINDING);
		}
		return pt;
	}
	
	private void QuitaBooster(int boton) {
		int j;
		mana_partida -= app.energia_booster[boton];
		// The energy bar width scales with the remaining share of the starting mana; 30 of 120 on
		// a 200 px bar gives 50 px. mana_inicial must not be zero.
		anchura_energia = barra_ene_rect[2]*((float) mana_partida/mana_inicial);
		booster[boton]--;
		MyApplication.boosters_gastados[boton]++;
		if(booster[boton]==0) {
			// Only when a booster's count reaches zero is its button removed, and the later
			// buttons shift only if it was not in the last slot.
			if(botones_booster.size()>1 & donde_booster[boton]<(botones_booster.size()-1)) {
				// buttons after the emptied one slide into the previous slot
				for(j=0;j<botones_booster.size();j++) {
					if(j>donde_booster[boton]) {
						// The step is the slot distance divided by 0.75, so the move covers the
						// gap in 0.75 time units; a 120 px gap gives 160 per unit.
						app.mov_boton[j] = new Efecto(Efecto.TipoEfecto.MOVER,(int) app.booster_Rect[j][orientacion].left,
								(int) app.booster_Rect[j][orientacion].top,0,0,
								(app.booster_Rect[j-1][orientacion].left-app.booster_Rect[j][orientacion].left)/(float) 0.75,
								(app.booster_Rect[j-1][orientacion].top-app.booster_Rect[j][orientacion].top)/(float) 0.75,
								(int) app.booster_Rect[j-1][orientacion].left,(int) app.booster_Rect[j-1][orientacion].top,0);
					}
					else app.mov_boton[j] = new Efecto(Efecto.TipoEfecto.MOVER,(int) app.booster_Rect[j][orientacion].left,
							(int) app.booster_Rect[j][orientacion].top,0,0,0,0,
							(int) app.booster_Rect[j][orientacion].left,(int) app.booster_Rect[j][orientacion].top,0);
				}
				int excl = donde_booster[boton];
				// Every button in a later slot moves down one slot; buttons already marked -1 keep
				// that mark.
				for(j=0;j<app.boosters;j++) if(donde_booster[j]>excl & donde_booster[j]>-1) donde_booster[j]--;
				elimina_booster = excl;
				donde_booster[boton] = -1;
			}
			else {
				// When the emptied button is the last slot, or the only one, no slide animation
				// runs; the slot is encoded as -(slot+1), so slot 0 gives -1 and slot 2 gives -3,
				// keeping it apart from the non-negative slot used when buttons slide.
				elimina_booster = -donde_booster[boton]-1;
				donde_booster[boton] = -1;
			}
		}
	}
}
