package dfs.colfixfree;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import dfs.colfixfree.Efecto.TipoEfecto;
import java.util.List;
import java.util.Random;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener{
    private MyApplication app;

    private int orientacion;
    private Random RandGame;

    private List<Integer> i_exp;
    private List<Integer> j_exp; 	// Coordenadas (i,j) de la explosiones que se deben procesar

    private List<Magnet> imanes;

    private void MetePiezasRotasExplosion(){
        //----------------------------------------------------
        //  Rompe las piezas que rodean a cada explosión
        //----------------------------------------------------

        int i, j, i_t, j_t, n, m;

        for(n=0;n<i_exp.size() ;n++){
            for(m=-1;m<=1;m++){
                for(i=-1;i<=1;i++){
                    // The loop runs over the 3 by 3 block centred on each explosion, including the
                    // explosion's own cell.
                    i_t = i_exp.get(n)+i;
                    j_t = j_exp.get(n)+m;
                    // Only cells inside the 6 by 12 board are touched, so explosions on an edge or
                    // corner skip the neighbours that would fall off it.
                    if ((i_t>-1)&&(j_t>-1)&&(i_t<6)&&(j_t<12)){
                        // Empty cells are skipped, and so are cells that contiene reports, so a
                        // piece shared by two overlapping explosions is broken only once.
                        if ((app.mapa[i_t][j_t].pieza>0)&&(!contiene(i_t,j_t))){

                            // Piece type and frame are read before the cell is cleared, because
                            // the broken-piece sprite and its code need them.
                            int pieza=app.mapa[i_t][j_t].pieza;
                            int frame_pieza=app.mapa[i_t][j_t].frame_pieza;
                            app.mapa[i_t][j_t].escudo=false;
                            app.mapa[i_t][j_t].pieza=0;
                            app.mapa[i_t][j_t].frame_pieza=0;

                            // The last argument packs type and frame as pieza+frame_pieza*5; type
                            // 3 on frame 2 gives 13. The same packing is used for the teleported
                            // piece below.
                            app.listaPiezasRotas.add(new PiezaRota(
                                    app.mapa[i_t][j_t].x_act[orientacion],app.mapa[i_t][j_t].y_act[orientacion],
                                    app.pieza_g[pieza-1].GetFrame(frame_pieza,orientacion),pieza+frame_pieza*5));

                            // Aumento contador de piezas rotas
                            app.GooglePlayGame.incrementaLogro(R.string.achievement_smashing_pieces,1);
                            // Every broken piece adds one step to all three achievements at once.
                            app.GooglePlayGame.incrementaLogro(R.string.achievement_destroyer_of_pieces,1);
                            app.GooglePlayGame.incrementaLogro(R.string.achievement_annihilator_of_pieces,1);


                            // Sonido de la roturas de la pieza
                            app.sp.play(app.sp_rompe[RandGame.nextInt(2)], MyApplication.vol_audio, MyApplication.vol_audio, 0, 0, (float) (0.9 + RandGame.nextFloat()*0.2));
                        }
                    }
                }
            }
        }
    }

    private void ActivaMagnets(){
        //----------------------------------------------------
        //  Función para activar los imanes
        //----------------------------------------------------

        int n,m,col_ori,col_dst,i_ori,i_dst;

        for (n=0;n<imanes.size();n++) {

            // Obtenemos las coordenadas del origen y del destino
            col_ori = imanes.get(n).origen;
            col_dst = imanes.get(n).destino;

            // With sentido 0 the whole origin row slides right by one cell width and the piece in
            // cell 5 leaves the board; otherwise it slides left and cell 0 leaves.
            if (imanes.get(n).sentido==0){

                // Movemos el origen a la derecha
                for (m=0;m<6;m++){
                    // Both orientations get their own effect so the animation is right whichever
                    // one is shown; speed is a tenth of the lateral speed.
                    app.mapa[m][col_ori].efecto[0]=new Efecto(TipoEfecto.MOVER, app.mapa[m][col_ori].x_act[0], app.mapa[m][col_ori].y_act[0],
                            0, 0, MyApplication.vel_lat[0] / 10, 0, (int) (app.mapa[m][col_ori].x_act[0]+MyApplication.wsep[0]),0,0);
                    app.mapa[m][col_ori].efecto[1]=new Efecto(TipoEfecto.MOVER, app.mapa[m][col_ori].x_act[1], app.mapa[m][col_ori].y_act[1],
                            0, 0, MyApplication.vel_lat[1] / 10, 0, (int) (app.mapa[m][col_ori].x_act[1]+MyApplication.wsep[1]),0,0);
                }

                // La pieza que sale por la derecha es la que se teleporta
                i_ori = 5;
            }
            else{
                // Movemos el origen a la izquierda
                for (m=0;m<6;m++){
                    app.mapa[m][col_ori].efecto[0]=new Efecto(TipoEfecto.MOVER, app.mapa[m][col_ori].x_act[0], app.mapa[m][col_ori].y_act[0],
                            0, 0, -MyApplication.vel_lat[0] / 10, 0, (int) (app.mapa[m][col_ori].x_act[0]-MyApplication.wsep[0]),0,0);
                    app.mapa[m][col_ori].efecto[1]=new Efecto(TipoEfecto.MOVER, app.mapa[m][col_ori].x_act[1], app.mapa[m][col_ori].y_act[1],
                            0, 0, -MyApplication.vel_lat[1] / 10, 0, (int) (app.mapa[m][col_ori].x_act[1]-MyApplication.wsep[1]),0,0);
                }

                // La pieza que sale por la izquierda es la que se teleporta
                i_ori = 0;
            }

            float signo;	// Signo por el que se multiplica la velocidad lateral
            // With sent_dst 0 the piece enters the destination from the left at cell 0 moving
            // right; otherwise it enters at cell 5 moving left.
            if (imanes.get(n).sent_dst==0){	// La pieza entra al destino por la izquierda
                signo=1;
                i_dst=0;
            }
            else{
                signo=-1;
                i_dst=5;
            }

            Magnet dst=imanes.get(n);
            // The teleported piece starts one cell width outside the destination edge, so with
            // signo 1 and wsep 40 it starts at x_act-40 and moves to x_act.
            dst.teleportada=new Coordenada(
                    app.mapa[i_ori][col_ori].pieza + (app.mapa[i_ori][col_ori].frame_pieza * 5),
                    app.mapa[i_ori][col_ori].booster,
                    (int) (app.mapa[i_dst][col_dst].x_act[0]-signo*MyApplication.wsep[0]), app.mapa[i_dst][col_dst].y_act[0],
                    (int) (app.mapa[i_dst][col_dst].x_act[1]-signo*MyApplication.wsep[1]),app.mapa[i_dst][col_dst].y_act[1]);
            // The shield travels with the piece along with its type, frame and booster.
            dst.teleportada.escudo=app.mapa[i_ori][col_ori].escudo;
            // Movemos la pieza teleportada hasta su casilla en el destino
            dst.teleportada.efecto[0] = new Efecto(TipoEfecto.MOVER, dst.teleportada.x_act[0], dst.teleportada.y_act[0],
                    0, 0, signo*MyApplication.vel_lat[0] / 10.0F, 0, (int) (dst.teleportada.x_act[0]+signo*MyApplication.wsep[0]),0,0);
            dst.teleportada.efecto[1] = new Efecto(TipoEfecto.MOVER, dst.teleportada.x_act[1], dst.teleportada.y_act[1],
                    0, 0, signo*MyApplication.vel_lat[1] / 10.0F, 0, (int) (dst.teleportada.x_act[1]+signo*MyApplication.wsep[1]),0,0);
        }
    }



 }
