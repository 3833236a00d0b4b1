package dfs.colfixfree;

/**
 * Animation and speed state for a magnet moving from one cell to another.
 */
public class Magnet {


    /**
     * Milliseconds per frame; q0 must stay in 0 to 2.
     */
    static int[] vel_mov = {64, 32, 16};     //duración de cada desplazamiento según q0
    public int origen, destino;             // Casilla origen y destino
    public int q0, q1;                      // q0 para el nivel de velocidad
    private int frame;
    private float tottime;
    public int sent_dst;
    public Coordenada teleportada;
    public float veli;
    private int q_mov;
    public int sentido;                     // Variable auxiliar

    public Magnet(int sentido, int origen, int destino, int q0, int q1, int sent_dst) {
        this.sentido = sentido;
        this.origen = origen;
        this.destino = destino;
        this.q0 = q0;
        this.q1 = q1;
        this.q_mov = this.q0;
        this.frame = 0;
        this.tottime = 0;
        // Speed as q0 plus a tenth of q1: q0 1 with q1 5 gives 1.5.
        this.veli = this.q_mov + (this.q1) / 10.0f;
        this.sent_dst = sent_dst;
    }

    public void Setframe(float delta) {

        tottime += delta;
        if (tottime >= vel_mov[q0]) {
            frame++;
            // The leftover time is kept, so frame timing does not drift over many calls.
            tottime -= vel_mov[q0];
            if (frame > 3) frame = 0;   // Cicla entre los frames 0 a 3
        }
    }

    public int Getframe() {
        return frame;
    }

}
