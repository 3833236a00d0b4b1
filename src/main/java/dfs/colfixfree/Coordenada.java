package dfs.colfixfree;

import java.util.Random;

public class Coordenada {
	private int[] x = new int[2];
	private int[] y = new int[2];
	public int[] x_act = new int[2];
	public int[] y_act = new int[2];
	public int pieza;
	public int frame_pieza;
	public int booster;
	public int next_j;
	public float fase_booster;
	public int sign_booster;
	public Efecto[] efecto = new Efecto[2];
	public boolean cayendo;
	public boolean escudo;
	public anim anim_pieza;
	public anim anim_booster;
    private float f2;
    
    private class anim {
    	private int del;
    	private int rep;
    	private int inc;
    	private boolean cyclic;
    	private int pause;
    	private long millis;		// Marca de tiempo en milisegundos
    }
    
    // Frecuencias del Booster
    private static Random randBoost = new Random(System.currentTimeMillis());
    private static final float[] freq_b = {520, 540, 490, 430, 600, 500, 500, 440, 570, 480, 
    									530, 590, 410, 450, 480, 550, 580, 400, 470, 560, 
    									510, 420};
    private static final float[] f2_b = {1040, 1080, 980, 860, 1200, 1000, 1000, 880, 1140, 960, 
														1060, 1180, 820, 900, 960, 1100, 1160, 800, 940, 1120, 
														1020, 840};

    public Coordenada (int p, int b, int xc, int yc, int xd, int yd) {
    	// Si es alguna de las piezas que necesitan animación
    	if (p > 0 ) {
    		// Values above 10 pack a frame number in the tens: p = 23 gives piece 3 and
    		// frame_pieza 4, since the tens digit is doubled.
    		if (p > 10) {
    			int q = p/10;
    			int r = q << 1;
    			p -= q*10;
    			frame_pieza = r;
			}else {
    			frame_pieza = 0;
			}
    		
    	}else {
    		frame_pieza = 0;
		}
    	pieza = p;
    	// Y guarda el booster inicial dado
    	booster = b;
    	// Y fase inicial de dicho booster
    	fase_booster = randBoost.nextFloat()*f2_b[b+7]-freq_b[b+7];
    	// Y también guarda un signo inicial de esa fase
    	sign_booster = randBoost.nextInt(2);
    	// Maps 0/1 to -1/+1, so the phase starts moving in a random direction.
    	if (sign_booster == 0) 
    		sign_booster--;
    	x[0] = xc;
    	y[0] = yc;
    	x[1] = xd;
    	y[1] = yd;
    	// Guarda la coordenada actual
    	x_act[0] = x[0];
    	x_act[1] = x[1];
    	y_act[0] = y[0];
    	y_act[1] = y[1];
    }
    
    public void SetOrigin() {
    	x_act[0] = x[0];
    	x_act[1] = x[1];
    	y_act[0] = y[0];
    	y_act[1] = y[1];
    }

    public void SetPieza (int p, int b) {
    	if (p > 0 ) {
    		if (p > 10) {
    			int q = p/10;
    			int r = q << 1;
    			p -= q*10;
    			frame_pieza = r;
			}else {
    			frame_pieza = 0;
			}
    	}else {
    		frame_pieza = 0;
		}
    	pieza = p;
    	// Y guarda el booster inicial dado
    	booster = b;
    	// Y fase inicial de dicho booster
    	fase_booster = randBoost.nextFloat()*f2_b[b+7]-freq_b[b+7];
    	// Y también guarda un signo inicial de esa fase
    	sign_booster = randBoost.nextInt(2);
    	if (sign_booster == 0) 
    		sign_booster--;
    }

    public float GetBState(float f) {
    	fase_booster += sign_booster*f;
    	if (fase_booster >= freq_b[booster+7]) {
    		// Refleja la fase e invierte el sentido
    		fase_booster = f2_b[booster+7]-fase_booster;
    		sign_booster = -1;		 
    	}
    	if (fase_booster <= -freq_b[booster+7]) {
    		fase_booster = -f2_b[booster+7]-fase_booster;
    		sign_booster=1;		 
    	}
    	// Y calcula la amplitud entre -1 y 1
    	return fase_booster/freq_b[booster+7];
    }
}
