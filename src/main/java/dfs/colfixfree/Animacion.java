package dfs.colfixfree;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.List;

/**
 * Carga de un fichero y procesado todos los bitmaps contenidos en él, que se almacenan en una lista
 */
public class Animacion {
	private int[] width = new int[2];	// Ancho de los bitmaps. Todos deben tener el mismo ancho.
	private int[] height = new int[2];	// Alto de los bitmaps. Todos deben tener el mismo alto.
	private int total;			// Número total de bitmaps en la lista.
	private List<Bitmap> bmpList;
	private String basename;
	private Context context;
	
	// Datos de la animación
	private int inc;			// Avance entre un fotograma y otro
	private int repetitions;	// Veces que hay que repetir la secuencia.	
	private int actual;			// Índice de la imagen actual
	private boolean cyclic;		// Cíclica o sube/baja
	private int delay;			// Retraso entre un fotograma y otro
	private int curdelay;		// Tiempo que lleva parado en un fotograma
	private boolean running;	// Si está o no en ejecución
	private int pause;			// Pausa al principio o al final de la animación
	
	// Carga una animación a partir de un nombre base
	public Animacion (MyApplication appInstance,String basename) {
		this.basename = basename;
		context = appInstance.getApplicationContext();
		// Crea lista de los bitmaps
		bmpList = new LinkedList<Bitmap>();
		// Añadimos el fotograma 0
		int resid = context.getResources().getIdentifier (this.basename, "mipmap", context.getPackageName());
		bmpList.add(MyApplication.GEngine.CargaBitmap(resid));
		// Takes the total width and height
		width[0] = bmpList.get(0).getWidth();
		height[0] = bmpList.get(0).getHeight();
		// Index 1 of each size pair mirrors index 0; callers pick a slot with t, which must be 0
		// or 1.
		width[1] = width[0];
		height[1] = height[0];
		int i = 1;
		// Frame 0 is the bare base name; later frames append 1, 2, 3... and loading stops at the
		// first missing number, so a gap in the numbering hides every frame after it.
		do {
			// Genera el nombre del fichero
			resid = context.getResources().getIdentifier (this.basename+String.valueOf(i), "mipmap", context.getPackageName());
			if (resid != 0) {
				// Accede al mapa de bits para ese fichero e incrementa i
				bmpList.add(MyApplication.GEngine.CargaBitmap(resid));
				i++;
			}
		}while (resid != 0);
		// total is the last valid index, not the count: base plus frames 1..3 gives i = 4 and
		// total = 3.
		total = i-1;
	}	
	
	// Carga una animación a partir de un nombre base con un ancho de fotograma dado
	public Animacion (MyApplication appInstance,String basename, float frameWidth) {
		this.basename = basename;
		context = appInstance.getApplicationContext();
		// Obtiene el identificador del recurso
		int resid = context.getResources().getIdentifier (this.basename, "mipmap", context.getPackageName());
		// Load the bitmap list cut into frames frameWidth wide
		bmpList = MyApplication.GEngine.CargaListaBmp(resid, frameWidth);
		// Ancho y alto del primer fotograma
		width[0] = bmpList.get(0).getWidth();
		height[0] = bmpList.get(0).getHeight();
		width[1] = width[0];
		height[1] = height[0];
		// Takes the total number of sprites
		total = bmpList.size()-1;	
	}	
	
	// Carga una animación a partir de un nombre base
	public Animacion (MyApplication appInstance,String basename, float frameWidth, int pad) {
		this.basename = basename;
		context = appInstance.getApplicationContext();
		// Obtiene el identificador del recurso
		int resid = context.getResources().getIdentifier (this.basename, "mipmap", context.getPackageName());
		// Load the bitmap list cut into frames frameWidth wide
		bmpList = MyApplication.GEngine.CargaListaBmpPort(resid, frameWidth, pad);
		// Ancho y alto del primer fotograma
		width[0] = bmpList.get(0).getWidth();
		height[0] = bmpList.get(0).getHeight();
		width[1] = width[0];
		height[1] = height[0];
		// Takes the total number of sprites
		total = bmpList.size()-1;	
	}

	// Carga una animación a partir de un nombre base
		public Animacion (MyApplication appInstance,String basename, float frameWidth, boolean mirror) {
			this.basename = basename;
			context = appInstance.getApplicationContext();
			// Obtiene el identificador del recurso
			int resid = context.getResources().getIdentifier (this.basename, "mipmap", context.getPackageName());
			// Load the bitmap list cut into frames frameWidth wide
			bmpList = MyApplication.GEngine.CargaListaBmp(resid, frameWidth, mirror);
			// Ancho y alto del primer fotograma
			width[0] = bmpList.get(0).getWidth();
			height[0] = bmpList.get(0).getHeight();
			width[1] = width[0];
			height[1] = height[0];
			// Takes the total number of sprites
			total = bmpList.size()-1;	
		}	
	
	// Devuelve el ancho de las imágenes
	public int getWidth (int t) {
		return width[t];
	}

	// Devuelve el alto de las imágenes
	public int getHeight (int t) {
		return height[t];
	}
	
	// Devuelve el número de la lista
	public int length() {
		return total;
	}
	
	// Puesta en marcha de una animación
	public void Start(int increment,       // Avance entre un frame y otro
					int repetir,           // Número de las veces que repetir la animación
					boolean cyclic,      // Cíclica o sube/baja
					int delay,           // Retardo entre un fotograma y otro
					int pause) {         // Pausa al principio o al final
		inc = increment;
		this.repetitions = repetir;
		this.cyclic = cyclic;
		this.delay = delay;
		curdelay = 0;
		this.pause = pause;
		running = true;
	}
	
	// Detiene una animación
	public void Stop() {
		running = false;
	}
	
	// Coge un bitmap de la lista. Sirve tanto para las animaciones como para imágenes fijas e incluso mapas de texturas
	public Bitmap GetFrame(int numero, int t) {
		return bmpList.get(numero);
	}
	
	// Función para cambiar el índice
	public void incFrame() {
		// Wraps from the last frame back to 0, so frames 0..total repeat in order.
		if (actual == total) {
			actual = 0;
		}else {
			actual = actual+1;
		}	
	}

	// Para setear el indice de frame
	public void setFrame(int indice) {
		actual = indice;
	}

	// Function to take the bitmap of the current frame
	// And change the state
	public Bitmap GetBitmap(int t) {
		if (running) {
			// The frame only advances once curdelay has counted up to delay, so each frame is
			// shown for delay + 1 calls.
			if (curdelay < delay) {
				curdelay++;
			}else {
				// Incremento del frame actual
				actual = actual+inc;
				// Reaching either end swaps the frame delay for the pause; the original delay is
				// not restored by later steps.
				if (actual == total || actual == 0) {
					// Set the new delay of the pause at the begin or at the end
					delay = pause;
					curdelay = 0;
				}
				// Running below frame 0 uses up one repetition; on the last one the animation
				// stops on frame 0.
				if (actual < 0) {
					repetitions--;
					if (repetitions == 0) {
						actual = 0;
						running = false;
					}else {
						if (cyclic) {
							actual = total;
						}else {
							// Ping-pong mode reverses direction and steps twice to get back past
							// the edge: with inc = -1 and actual = -1, inc becomes 1 and actual
							// ends at 1.
							inc = -inc;
							actual = actual + inc;
							actual = actual + inc;
							if (actual > total) {
								actual = total;
							}
						}
					}
				}
				// Cycle check
				if (actual > total) {
					repetitions--;
					if (repetitions == 0) {
						actual = total;
						running = false;
					}else {
						if (cyclic) {
							actual = 0;
						}else {
							inc = -inc;
							actual = actual + inc;
							// Example: total = 5, inc = 1, actual = 6 gives inc = -1 and actual =
							// 4; the clamp guards against large steps.
							actual = actual + inc;
							if (actual < 0) {
								actual = 0;
							}
						}
					}
				}
			}
		}
		// actual must lie in 0..total here, or get throws.
		return bmpList.get(actual);
	}
	
	
}
