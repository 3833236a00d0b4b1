package dfs.colfixfree;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class Juego_Help extends Activity implements SurfaceHolder.Callback,
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private MyApplication app;
	private int[] booster;
	private List<Magnet> imanes = new LinkedList<Magnet>();

	/**
	 * For each magnet, starts a one-cell slide of all 6 rows in column origen and builds the piece
	 * that enters column destino; both screen layouts [0] and [1] get matching effects.
	 */
	private void ActivaMagnets() {
		// Activando Imanes
		for (int i = 0; i < imanes.size(); i++) {
			int bajo, arriba;
			// Lanza los mover_intercambio a lo largo de la columna de origen
			if (imanes.get(i).sentido == 0) {
				// With sentido 0 the column slides by +wsep, so the piece at row 5 leaves the far
				// end and is the one carried over; otherwise row 0 leaves.
				bajo = 5;
				// Rows are assumed to be exactly 0..5; the leaving row index bajo relies on this.
				for (int k = 0; k < 6; k++) {
					app.mapa[k][imanes.get(i).origen].efecto[0] = new Efecto(
							Efecto.TipoEfecto.MOVER,
							app.mapa[k][imanes.get(i).origen].x_act[0],
							app.mapa[k][imanes.get(i).origen].y_act[0],
							0,
							0,
							app.vel_lat[0] / 10,
							0,
							(int) (app.mapa[k][imanes.get(i).origen].x_act[0] + app.wsep[0]),
							0, 0);
					app.mapa[k][imanes.get(i).origen].efecto[1] = new Efecto(
							Efecto.TipoEfecto.MOVER,
							app.mapa[k][imanes.get(i).origen].x_act[1],
							app.mapa[k][imanes.get(i).origen].y_act[1],
							0,
							0,
							app.vel_lat[1] / 10,
							0,
							(int) (app.mapa[k][imanes.get(i).origen].x_act[1] + app.wsep[1]),
							0, 0);
				}
			} else {
				bajo = 0;
				for (int k = 0; k < 6; k++) {
					app.mapa[k][imanes.get(i).origen].efecto[0] = new Efecto(
							Efecto.TipoEfecto.MOVER,
							app.mapa[k][imanes.get(i).origen].x_act[0],
							app.mapa[k][imanes.get(i).origen].y_act[0],
							0,
							0,
							-app.vel_lat[0] / 10,
							0,
							(int) (app.mapa[k][imanes.get(i).origen].x_act[0] - app.wsep[0]),
							0, 0);
					app.mapa[k][imanes.get(i).origen].efecto[1] = new Efecto(
							Efecto.TipoEfecto.MOVER,
							app.mapa[k][imanes.get(i).origen].x_act[1],
							app.mapa[k][imanes.get(i).origen].y_act[1],
							0,
							0,
							-app.vel_lat[1] / 10,
							0,
							(int) (app.mapa[k][imanes.get(i).origen].x_act[1] - app.wsep[1]),
							0, 0);
				}
			}
			// Pieza teleportada que entra por el extremo de la columna de destino
			float siento;
			// sent_dst picks the end of destino where the piece enters: row 0 with siento 1, row 5
			// with siento -1.
			if (imanes.get(i).sent_dst == 0) {
				arriba = 0;
				siento = 1;
			} else {
				arriba = 5;
				siento = -1;
			}
			// The teleported copy starts one wsep outside the entry cell, so with siento 1 and
			// wsep 40 it starts 40 units before row 0 and slides back onto it.
			imanes.get(i).teleportada = new Coordenada(
					app.mapa[bajo][imanes.get(i).origen].pieza,
					app.mapa[bajo][imanes.get(i).origen].booster,
					(int) (app.mapa[arriba][imanes.get(i).destino].x_act[0] - (app.wsep[0] * siento)),
					(int) (app.mapa[arriba][imanes.get(i).destino].y_act[0]),
					(int) (app.mapa[arriba][imanes.get(i).destino].x_act[1] - (app.wsep[1] * siento)),
					(int) (app.mapa[arriba][imanes.get(i).destino].y_act[1]));
			// The shield is copied separately from the piece and booster passed to the
			// constructor.
			imanes.get(i).teleportada.escudo = app.mapa[bajo][imanes
					.get(i).origen].escudo;
			// Speed is a tenth of vel_lat, signed by siento, so the copy moves toward the entry
			// cell.
			imanes.get(i).teleportada.efecto[0] = new Efecto(Efecto.TipoEfecto.MOVER,
					imanes.get(i).teleportada.x_act[0],
					imanes.get(i).teleportada.y_act[0], 0, 0, app.vel_lat[0]
							* siento / 10, 0,
					(int) (imanes.get(i).teleportada.x_act[0] + app.wsep[0]
							* siento), 0, 0);
			imanes.get(i).teleportada.efecto[1] = new Efecto(Efecto.TipoEfecto.MOVER,
					imanes.get(i).teleportada.x_act[1],
					imanes.get(i).teleportada.y_act[1], 0, 0, app.vel_lat[1]
							* siento / 10, 0,
					(int) (imanes.get(i).teleportada.x_act[1] + app.wsep[1]
							* siento), 0, 0);
		}
	}

}
