/*
 * Shows the help menu as a list. With help type 0 it lists the chapters; otherwise it lists the
 * topics of that type the player has unlocked, each with an icon and a count code for HelpAdapter.
 * The chosen type lives in app.tipo_help. Picking a chapter or pressing back changes the type and
 * calls recreate(), so onCreate builds the list again. On a click, the row's "type index" id is
 * parsed either to switch chapter or to start the help game through run_help.
 */
package dfs.colfixfree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.Random;

public class HelpSelector extends Activity {

    private MyApplication app;
    private ListView lista;

    private String[] nombre;
    private Bitmap[] img;
    private int[] n_rays;
    /**
     * Parallel to nombre, img and n_rays: the help type and the index, separated by one space,
     * that a click is decoded from.
     */
    private String[] id;   // "tipo indice"

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapterlist);

        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        app = MyApplication.getInstance();               // Instancia a toda la aplicación
        Resources res = getResources();

        // The graphics engine is created on demand, and Calculate() must run before w_actual and
        // h_actual are read for row sizing.
        if (app.GEngine == null) app.GEngine = new Graficos(app);
        app.GEngine.Calculate();

        float scr_width = app.GEngine.w_actual, scr_height = app.GEngine.h_actual;

        if (app.tipo_help == 0) {
            nombre = res.getStringArray(R.array.HelpText0);
            img = new Bitmap[nombre.length];
            n_rays = new int[nombre.length];
            id = new String[nombre.length];

            for (int i = 0; i < img.length; i++) {
                // Chapter ids are one-based, so row 0 gets "0 1" and selecting it opens help type
                // 1.
                id[i] = "0 " + String.valueOf(i + 1);
                img[i] = null;
            }
        } else {

            LinkedList<Integer> posicion = new LinkedList<Integer>();
            // Resources are looked up by built names: for type 2 these are HelpText2, obj2_donde
            // and obj2_cual. The three arrays are read by the same topic index.
            String[] stArray = res.getStringArray(res.getIdentifier("HelpText" + String.valueOf(app.tipo_help), "array", this.getPackageName()));
            int[] intarrayDonde = res.getIntArray(res.getIdentifier("obj" + String.valueOf(app.tipo_help) + "_donde", "array", this.getPackageName()));
            int[] intarrayCual = res.getIntArray(res.getIdentifier("obj" + String.valueOf(app.tipo_help) + "_cual", "array", this.getPackageName()));
            int total = stArray.length;
            // Levels count 25 per chapter, so chapter 2, level 3 gives 28.
            int lvl_id = (app.UserChapter - 1) * 25 + app.UserLevel;

            for (int i = 0; i < total; i++) {
                // A positive donde is the level id that unlocks the topic (shown when 28 ≥ donde).
                // Zero or a negative value names booster slot -donde, and the topic shows once
                // that booster's count is above 0.
                if (intarrayDonde[i] > 0) {
                    if (lvl_id >= intarrayDonde[i])
                        posicion.add(i);

                } else {
                    if (app.booster[-intarrayDonde[i]] > 0)
                        posicion.add(i);
                }
            }

            nombre = new String[posicion.size()];
            img = new Bitmap[posicion.size()];
            n_rays = new int[posicion.size()];
            id = new String[posicion.size()];

            for (int i = 0; i < posicion.size(); i++) {
                nombre[i] = stArray[posicion.get(i)];
                // The id keeps the index in the full resource array, not the filtered position, so
                // a click opens the right topic even when earlier ones are hidden.
                id[i] = String.valueOf(app.tipo_help) + " " + posicion.get(i);

                // The hundreds digit of cual picks the picture source and the remainder indexes
                // into it; for example 203 means special figure frame 3.
                switch (intarrayCual[posicion.get(i)] / 100) {
                    case 0:                       // Booster
                        img[i] = app.boosterbut.get(intarrayCual[posicion.get(i)]);
                        n_rays[i] = app.energia_booster[intarrayCual[posicion.get(i)]];
                        // Boosters 3, 11 and 12 get a negated energy, so HelpAdapter prints it as
                        // N++.
                        if (intarrayCual[posicion.get(i)] == 3 || intarrayCual[posicion.get(i)] == 11 || intarrayCual[posicion.get(i)] == 12)
                            n_rays[i] = -n_rays[i];
                        break;
                    case 1:                      // Figuras
                        img[i] = app.obj_fig.get(intarrayCual[posicion.get(i)] - 100);
                        n_rays[i] = 0;
                        break;
                    case 2:                      // Especiales
                        // The image is the middle 60% of the frame: with a 100-pixel-wide frame
                        // the bitmap is 60 wide and the frame is drawn 20 pixels to the left,
                        // keeping columns 20 to 79.
                        int tam = (int) (app.especialfig.GetFrame(0, 0).getWidth() * 0.6f);

                        img[i] = Bitmap.createBitmap(tam, app.especialfig.GetFrame(0, 0).getHeight(), Bitmap.Config.ARGB_8888);
                        new Canvas(img[i]).drawBitmap(
                                app.especialfig.GetFrame(intarrayCual[posicion.get(i)] - 200, 0),
                                -0.2f * app.especialfig.GetFrame(0, 0).getWidth(), 0,
                                new Paint());
                        n_rays[i] = 0;
                        break;
                    case 3:                     // Piezas
                        img[i] = app.pieza_g[intarrayCual[posicion.get(i)] - 300].GetFrame(0, 0);
                        n_rays[i] = 0;
                        break;
                    case 4:
                        int inst = intarrayCual[posicion.get(i)] - 400;
                        // Code -1 makes the adapter print -- and -2 prints ½; any other inst
                        // leaves the image null and the count 0.
                        if (inst == 0) {
                            img[i] = app.GEngine.CargaBitmap(R.mipmap.bateria_leak);
                            n_rays[i] = -1;
                        } else if (inst == 1) {
                            img[i] = app.GEngine.CargaBitmap(R.mipmap.bateria_mal);
                            n_rays[i] = -2;
                        }
                        break;
                    case 5:
                        // Picks one of piece types 0 to 3; the shield offsets are indexed by the
                        // same choice.
                        int cual = new Random(System.currentTimeMillis()).nextInt(4);

                        // The shield is drawn onto a copy, so the game's piece frame stays as it
                        // is.
                        img[i] = app.pieza_g[cual].GetFrame(0, 0).copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(img[i]);
                        Bitmap esc = app.escudo.GetFrame(0, 0);

                        canvas.drawBitmap(esc, app.x_escudo[cual], app.y_escudo[cual], new Paint());

                        n_rays[i] = 0;
                        break;
                    case 6:
                        img[i] = app.mag_mov[0].GetFrame(0, 0);
                        n_rays[i] = 0;
                        break;
                }
            }
        }

        HelpAdapter adapter = new HelpAdapter(this, nombre, img, n_rays, scr_width, scr_height);
        lista = (ListView) findViewById(R.id.mi_lista);

        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int index, long id) {
                int cual, donde;
                String[] st = HelpSelector.this.id[index].split(" ");

                cual = st[0].charAt(0) - '0';

                // st[0]: Tipo, st[1]: Id
                switch (cual) {
                    case 0:                    // Capitulos
                        // For a chapter row, the first digit of its index becomes the new help
                        // type, and recreate() rebuilds the list for it.
                        app.tipo_help = st[1].charAt(0)-'0';
                        recreate();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Indexes of one or two digits are parsed by hand: "12" gives 1 × 10 + 2 =
                        // 12. Types above 4 match no case, so clicking them does nothing.
                        if (st[1].length() > 1)
                            donde = (st[1].charAt(0) - '0') * 10 + (st[1].charAt(1) - '0');
                        else
                            donde = st[1].charAt(0) - '0';

                        run_help(cual, donde);
                        break;

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From a topic list, back returns to the chapter list by resetting the type and
            // recreating, instead of passing the key to the default handling. From the chapter
            // list, the key goes to super.
            if (app.tipo_help > 0) {
                app.tipo_help = 0;
                recreate();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void sal() {
        this.finish();
    }

    public void run_help(int cual, int wh) {
        // The help game reads its content from Chapter and nivel: type 2, index 5 gives Chapter
        // 1002 and nivel 6.
        app.Chapter = 1000 + cual;
        app.nivel = wh + 1;
        startActivity(new Intent(this, Juego_Help.class));
    }
}
