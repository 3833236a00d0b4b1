/*
 * Breaks a piece bitmap into six fragments, two rows of three, and animates them flying apart
 * under gravity while spinning and fading. Fragment bitmaps are cut once per piece type and kept
 * in the static listaPiezas and listaBmp, whose entries share an index; each instance keeps only
 * that index. The static vx_max, vy_max and gravedad must be set before construction, and Aplica
 * is called each frame until finalizado.
 */
package dfs.colfixfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Crea una pieza rota y provee las funciones para sus efectos.
 * Los 6 fragmentos de cada tipo de pieza se crean solo una vez y se guardan en memoria.
 */

public class PiezaRota {

    public static float vx_max, vy_max, gravedad;
    /**
     * Shared by all instances and increased each time a fragment step sees a fully faded piece.
     */
    public static int finalizados = 0;

    private float []ang_ms = new float[6];
    public float []angulo = new float[6];
    public int []x = new int[6];
    public int []y = new int[6];
    public int []xc = new int[6];
    public int []yc = new int[6];

    public boolean finalizado;
    public int transparencia;

    private int w, h;
    private float state;
    private int bmpIndex;
    private int pieza;

    private Efecto[] efecto_caida = new Efecto[6];

    public static List<Integer> listaPiezas = new LinkedList<Integer>();           // Tipos de piezas rotas que tenemos en memoria
    public static List<Bitmap[]> listaBmp = new LinkedList<Bitmap[]>();            // Fragmentos de cada tipo de pieza rota

    public PiezaRota(float x, float y, Bitmap bmp, int pieza) {


        int index = indice_pieza(pieza);

        if (index == -1) {
            // Cargamos esta nueva pieza en la lista de bitmaps
            listaPiezas.add(pieza);

            h = bmp.getHeight()/2;
            // Integer division: a 100 × 80 bitmap gives 33 × 40 fragments, and fragment 5 (row 1,
            // column 2) is cut from (66,40) to (99,80).
            w = bmp.getWidth()/3;

            Bitmap [] fragmentos= new Bitmap[6];
            Paint emptyPaint = new Paint();

            for (int i = 0; i < 2; i += 1) {
                for (int j = 0; j < 3; j += 1) {
                    fragmentos[i * 3 + j] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    new Canvas(fragmentos[i * 3 + j]).drawBitmap(bmp, new Rect(w * j, i * h, w * (j + 1), h * (i + 1)),
                            new Rect(0, 0, w, h), emptyPaint);
                }
            }

            listaBmp.add(fragmentos);
            index = listaPiezas.size() - 1;
        } else {
            // A cached type reuses its fragment size, so the bmp passed in is not read.
            h = listaBmp.get(index)[0].getHeight();
            w = listaBmp.get(index)[0].getWidth();
        }

        this.pieza = pieza;
        this.bmpIndex = index;

        Random ale = new Random(System.currentTimeMillis());

        float vx,vy;

        for (int i=0;i<2;i++) {
            for (int j=0;j<3;j++){
                // Velocidades iniciales
                vy = ale.nextFloat() * vy_max;
                vx = 0.0f;

                // The left column flies left, the right column right and the middle one straight.
                // The bottom row gets twice the vertical speed, which is passed to Efecto negated.
                if (j==0) vx = -ale.nextFloat()*vx_max;
                if (j==2) vx = ale.nextFloat()*vx_max;
                if (i==1) vy *= 2;

                // Fragments start where they sit in the whole piece, at x + w·j, y + h·i; xc and
                // yc hold their centres.
                this.x[i*3+j] = (int) (x + w * j);
                this.y[i*3+j] = (int) (y + h * i);
                xc[i*3+j] = this.x[i*3+j] + w/2;
                yc[i*3+j] = this.y[i*3+j] + h/2;

                efecto_caida[i*3+j] = new Efecto(Efecto.TipoEfecto.GRAVEDAD,this.x[i*3+j],this.y[i*3+j],0.0f,gravedad,vx,-vy,10000,10000,0);
                // Spin rates lie between -0.25 and 0.25 per time unit.
                ang_ms[i*3+j] = (ale.nextFloat()-0.5f)*0.5f;
                angulo[i*3+j] = 0;
            }
        }
        finalizado = false;
        transparencia = 255;
        state = 0.0f;
        }

    public Bitmap GetBM(int frame) {
        return listaBmp.get(bmpIndex)[frame];
    }

    public void Aplica(float delta) {

        for (int i=0;i<6;i++) {
            efecto_caida[i].Aplica(delta);
            angulo[i] +=ang_ms[i]*delta;

            this.x[i] = efecto_caida[i].x;
            this.y[i] = efecto_caida[i].y;
            xc[i] = this.x[i] + w/2;
            yc[i] = this.y[i] + h/2;
            // state is advanced inside the loop, so it grows by six times delta per call.
            state += delta;
            transparencia = 255;
            if (state>1000) {
                // Fading starts past 1000 and ends at 7000: at state 4000 the alpha is 255 × 0.5 =
                // 127.
                transparencia = (int) (255*(1.0f-(state-1000)/6000));
            }
            if (transparencia < 0) transparencia = 0;

            if (transparencia == 0) {
                finalizado = true;
                finalizados++;
            }
        }
    }

    private static int indice_pieza(int pieza) {
        int encontrado = -1;

        if (!listaPiezas.isEmpty())
            for (int i = 0; i < listaPiezas.size(); i++)
                if (pieza == listaPiezas.get(i)) {
                    encontrado = i;
                    break;
                }

        return encontrado;
    }
}
