package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

public class ChapterSelector extends Activity {
	
	private Integer[] imgid;		// Para guardar la imagen del capítulo a usar.
	private String[] nombre;		// Para guardar el nombre del capítulo.
	private int[] n_rays;			// Para guardar el número de estrellas de cada capítulo
	private boolean[] hay_quest;
	private ListView lista;
	private MyApplication app;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapterlist);
		getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		app = MyApplication.getInstance(); 
		Resources res = getResources();

		// Instancia los gestores si no estaban ya creados
		if (app.GEngine == null) {
		 	app.GEngine = new Graficos (app);			// Load the graphics engine
		}

		app.GEngine.Calculate();
		float w_actual = app.GEngine.w_actual; 
		float h_actual = app.GEngine.h_actual;
		
		int end = app.UserChapter;
		// At least chapters 1..6 are always listed; past that, one chapter beyond the user's
		// progress is shown, capped at TotalChapters.
		if (end < 7) {
			end = 7;
		}else {
			// One more of all the available chapters
			end++;
			if (end > (app.TotalChapters+1))
				end = app.TotalChapters+1;
		}
		// Chapters run from 1 to end - 1, so arrays are indexed by cap - 1.
		int size = end-1;
		imgid = new Integer[size];
		nombre = new String[size];
		n_rays = new int[size];
		hay_quest = new boolean[size];
		boolean quest = false;
		if (app.GooglePlayGame != null && 
			GGame.CurrentQuest.aceptada && app.GooglePlayGame.SigueQuest())
				quest = true;
		
		// Asigna imagen, nombre y nº de estrellas
		for (int cap = 1; cap < end; cap++) {
			int id = getResources().getIdentifier (getResources().getString(R.string.cap_basename)+String.valueOf(cap), "mipmap", getPackageName());
			imgid[cap-1] = id;
			// Chapter names are letters: 65 + (cap - 1), so chapter 1 becomes "A".
			nombre[cap-1] = Character.toString((char) (64+cap));
			// Carga el número de placas de este capítulo
			id = res.getIdentifier (res.getString(R.string.array_y_placas_basename)+String.valueOf(cap), "array", this.getPackageName());
			// The number of plates comes from the array's length, and the score threshold arrays
			// must be at least that long.
			int total_placas = res.getIntArray(id).length;
			// Carga el array de puntuación de dos estrellas
			id = res.getIdentifier (res.getString(R.string.dos_estrellas_basename)+String.valueOf(cap), "array", this.getPackageName());
			int[] dosEstrellas = res.getIntArray(id);
			// Carga el array de puntuación de tres estrellas
			id = res.getIdentifier (res.getString(R.string.tres_estrellas_basename)+String.valueOf(cap), "array", this.getPackageName());
			int[] tresEstrellas = res.getIntArray(id);
			// Y calcula el número de estrellas obtenidas
			n_rays[cap-1] = 0;
			for (int placa = 0; placa < total_placas; placa++) {
				// Stars per plate are 3, 2, or 1 for any positive score, and 0 for no score; the
				// chapter total is the sum of these.
				if (app.puntos[cap-1][placa] >= tresEstrellas[placa])
					n_rays[cap-1] += 3;
				else {
					if (app.puntos[cap-1][placa] >= dosEstrellas[placa])
						n_rays[cap-1] += 2;
					else {
						if (app.puntos[cap-1][placa]  > 0)
							n_rays[cap-1] += 1;
					}
				}
				// Y calcula si hay misión en el capítulo 
				if (quest && !hay_quest[cap-1]) 
					hay_quest[cap-1] = hay_quest[cap-1]|GGame.CurrentQuest.PonEn[cap-1][placa];
			}
		}		

		ListAdapter adapter = new 
				ListAdapter(this, nombre, imgid, n_rays, hay_quest, w_actual, h_actual);
		lista = (ListView)findViewById(R.id.mi_lista);
		lista.setAdapter(adapter);

		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Save the Chapter name 
				String n_capitulo = nombre[position];
				// And this corresponds to a alphabet letter (1 -> A, 2 -> B, etc.)
				app.Chapter = n_capitulo.charAt(0)-64;
				// Selected, exit
				sal();	
			}
		});
    }

	public void sal() {
		finish();
	}
}
