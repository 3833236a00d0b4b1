package dfs.colfixfree;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** IRYVOLVER, the go-and-come-back movement of the drill, the help hand and the level decorations. */
public class EfectoTest {

    /** Out to the far point and back to the start at its speed, also when the far point lies above or left of the start. */
    @Test
    public void goAndComeBackReturnsToTheStartFromAFarPointAboveOrLeft() {
        // 1000 px/s, 10 px a step, toward a far point 100 px above (left of) the start; the other axis stays still.
        assertTrue(reachesThenReturns(new Efecto(Efecto.TipoEfecto.IRYVOLVER, 0, 500, 0, 0, 0, -1000, 9999, 400, 0), true));
        // Same motion along x toward a far point 100 px left; y stays still.
        assertTrue(reachesThenReturns(new Efecto(Efecto.TipoEfecto.IRYVOLVER, 500, 0, 0, 0, -1000, 0, 400, 9999, 0), false));
    }

    private static boolean reachesThenReturns(Efecto e, boolean vertical) {
        boolean far = false;
        int last = 500;
        // Going out takes 10 steps of 10 px and coming back 10 more, so 100 steps leave ample
        // room.
        for (int step = 0; step < 100; step++) {
            e.Aplica(10);
            int at = vertical ? e.y : e.x;
            // A jump of more than one step's 10 px means the effect skipped past a point.
            if (Math.abs(at - last) > 10) return false;
            last = at;
            if (at == 400) far = true;
            if (far && at == 500) return true;
        }
        return false;
    }
}
