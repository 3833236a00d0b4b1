/*
 * Describes one scored combination: where its points label goes on the board and the score text.
 * Both use the static tables, which must be filled before any instance is made.
 */
package dfs.colfixfree;

public class Info_Comb {

    public static int[] puntos_combinacion; //Puntos según cuantas piezas se juntan simultáneamente
    public static float[] sep;        // Distancia entre casillas
    public static int[] color_puntos;
    public static int multiplica_puntos;
    public int X, Y, N, pieza;
    public int blancas;
    public boolean cruzada;
    public String puntos;   // Puntos que proporciona esta combinación

    public Info_Comb(int contador, int pieza, boolean cruzada, int TableroX, int TableroY, int orient, int blancas) {

        this.N = contador;
        this.pieza = pieza;
        this.cruzada = cruzada;
        this.blancas = blancas;

        // Delta is half of N cell steps along the orientation; when orient is not 0, the label is
        // also shifted half a cell to the right.
        int delta = (int) (sep[orient] * N / 2.0f);

        if (orient == 0) {
            this.X = TableroX + delta;
            this.Y = TableroY;
        } else {
            this.X = TableroX + (int) (sep[1] / 2.0f);
            this.Y = TableroY + delta;
        }

        int n_puntos;
        int last = N - 3;
        // Points by length: 3, 4 and 5 pieces use entries 0, 1 and 2, and longer ones add entry 4
        // per extra piece, so 7 pieces score [2] + 2 × [4]. A crossed combination adds entry 3.
        if (last > 2)
            n_puntos = puntos_combinacion[2] + puntos_combinacion[4] * (last - 2);
        else
            n_puntos = puntos_combinacion[last];

        if (cruzada)
            n_puntos += puntos_combinacion[3];
        this.puntos = String.valueOf(n_puntos *multiplica_puntos);

    }
}
