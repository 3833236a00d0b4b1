package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import java.util.List;

/**
 * Actividad del juego en si
 *
 */
public class Juego extends Activity implements SurfaceHolder.Callback,
        View.OnTouchListener, GestureDetector.OnGestureListener {
	
	private MyApplication app;
	
	private Resources res; // for getting resources outside context.getResources
    private int orientacion;
    
    private Bitmap fondo;
	private Bitmap bateria;
	private float anchura_energia;
    private int[] barra_ene_rect;    // left, Top, Width, Height

    //Para los efectos de los booster
    private RectF[] booster_Rect;
    
    /** Pinta el fondo del capitulo con los objetivos, los botones y la bateria, y lo pone de fondo del layout */
    private void RestaurarFondo() {
        String name = res.getString(R.string.juego_fondo_basename) + String.valueOf(MyApplication.Chapter);
        int resourceId = res.getIdentifier(name,
                "mipmap", getPackageName());
        fondo=MyApplication.GEngine.CargaBitmap(resourceId);
        Canvas canvasObj = new Canvas(fondo);
        Paint paintObj = new Paint();
        pintaObjetivos(canvasObj,paintObj);
        // Los botones
        if (MyApplication.ascensor==false)
        {
        	for (int i=0;i<6;i++)
        	{
        		// base values start at 1, so 1 is subtracted to index base_fig.
        		Bitmap BitMapTemp=MyApplication.base_fig.get(MyApplication.base[i]-1);
        		float ancho=MyApplication.base_fig.get(0).getWidth();
        		float p_x=MyApplication.x_pantalla[orientacion]+ancho*i;
        		float p_y=MyApplication.p_b[orientacion];
        		canvasObj.drawBitmap(BitMapTemp, p_x, p_y, paintObj);
        	}
        }
        // La bateria
        int offset = (bateria.getHeight()-barra_ene_rect[3])/2;
        float posicion_x = barra_ene_rect[0]-bateria.getWidth();
        float posicion_y = barra_ene_rect[1]-offset;
        canvasObj.drawBitmap(bateria, posicion_x, posicion_y,paintObj);
        RelativeLayout juego_RL = (RelativeLayout) findViewById(R.id.layout_fondo);
        BitmapDrawable drawable = new BitmapDrawable(res, fondo);
        // setBackground exists only from Jelly Bean on; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            juego_RL.setBackground(drawable);
        } else {
            juego_RL.setBackgroundDrawable(drawable);
        }
        MyApplication.transparencia_objetos=255;
    }

    private void QuitaBooster(int idx)
    {
        MyApplication.mana_partida-=MyApplication.energia_booster[idx];   
        // The bar width scales with the remaining energy; with a width of 200 and 30 of 120 energy
        // left it is 50.
        anchura_energia=barra_ene_rect[2]*((float)MyApplication.mana_partida/(float)MyApplication.mana_inicial);
        MyApplication.booster[idx]--;
        MyApplication.boosters_gastados[idx]++;
        if (MyApplication.booster[idx]==0)
        {
            // The shift only runs when other buttons exist and the removed one is not the last;
            // removing the last slot needs no movement.
            if (MyApplication.botones_booster.size()>1 && MyApplication.donde_booster[idx]<(MyApplication.botones_booster.size()-1))
            {
                // Los botones posteriores se desplazan a la posicion del anterior
                for (int kk=0;kk<MyApplication.botones_booster.size();kk++)
                {
                    if (kk>MyApplication.donde_booster[idx])
                    {
                        float mx,my;
                        // Dividing the slot-to-slot distance by 0.75 gives a speed that covers the
                        // gap in 0.75 time units; e.g. a 60 px gap moves at 80 per unit.
                        mx=(MyApplication.booster_Rect[kk-1][orientacion].left-MyApplication.booster_Rect[kk][orientacion].left)/0.75f;
                        my=(MyApplication.booster_Rect[kk-1][orientacion].top -MyApplication.booster_Rect[kk][orientacion].top)/0.75f;
                        MyApplication.mov_boton[kk]= new Efecto(Efecto.TipoEfecto.MOVER ,
                                (int)MyApplication.booster_Rect[kk][orientacion].left ,
                                (int)MyApplication.booster_Rect[kk][orientacion].top ,
                                0.0f, 0.0f ,
                                mx,my,(int)MyApplication.booster_Rect[kk-1][orientacion].left , (int)MyApplication.booster_Rect[kk-1][orientacion].top , 0.0f);

                    }
                    else
                    {
                        // Buttons before the removed slot get a zero-speed move whose start and
                        // end are the same point, so every index of mov_boton holds an effect.
                        MyApplication.mov_boton[kk]= new Efecto(Efecto.TipoEfecto.MOVER , 
                            (int)MyApplication.booster_Rect[kk][orientacion].left ,
                            (int)MyApplication.booster_Rect[kk][orientacion].top  ,
                            0.0f, 0.0f ,
                            0.0f,0.0f,
                            (int)MyApplication.booster_Rect[kk][orientacion].left , (int)MyApplication.booster_Rect[kk][orientacion].top,0.0f);
                    }
                }
                int xx=MyApplication.donde_booster[idx];
                for (int o=0;o<MyApplication.boosters;o++)
                {
                    if (MyApplication.donde_booster[o]>xx)
                    {
                        // Slot numbers after the removed one drop by one to stay contiguous;
                        // entries already at -1 are never above xx, so they are not touched.
                        if (MyApplication.donde_booster[o]>-1) MyApplication.donde_booster[o]--;
                    }
                }
                MyApplication.elimina_booster=xx;
                MyApplication.donde_booster[idx]=-1;
                app.saveScore(0);
                return;
            }
            // Storing -slot-1 keeps the value negative even for slot 0, which marks this removal
            // as one with no buttons to shift, unlike the non-negative value set in the branch
            // above.
            MyApplication.elimina_booster=-MyApplication.donde_booster[idx]-1;
            MyApplication.donde_booster[idx]=-1;
        }
        app.saveScore(0);
    }

}
