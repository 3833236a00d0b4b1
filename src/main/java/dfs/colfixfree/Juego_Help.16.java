package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.SoundPool;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Juego_Help extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

	private float scrw;
	private HelpStep[] help;
	private int paso_help;
	private boolean help_scroll;
	private Efecto help_anim;
	
	private volatile boolean fall=false;
	private int orientacion;
	private boolean anim_vent=false;
	private volatile float state_anim;
	private float state_asc, state_flip, state_vent, state_taladro;
	private volatile float state_noen;
	private float calc_vent;
	private boolean anim_laser=false;
	private float choca_bases;
	private Bitmap spot_laser;
	private Path Pth_laser, Pth_vent;
	private Paint paint_laser;

	private int w_win_obj, h_win_obj, w_win_pause, h_win_pause, y_botonx, x_botonx,
		y_texto, x_texto, x_window, y_window, x_boton_si, y_boton_si, x_music, y_music, x_audio, y_audio;
		
	private MyApplication app;
	private GameLoop gameLoop;
	private int niv_lum_laser;
	private int palo_pasado, x_palo_pasado, y_palo_pasado, pieza_puntos;
	private boolean  escudo_puntos, pon_mano;
	private int mana_inicial, mana_partida;
	private float anchura_energia, t_mana;
	private int[] booster, barra_ene_rect, donde_booster;
	private RectF[] booster_Rect;
	private float croped;
	private float txsz;
	private Resources res;
	private Bitmap ventilador_rotando, pal_select, flechas;
	private Bitmap[] ventilador=new Bitmap[3];
	private RectF[] dest_ventilador=new RectF[6];
	private float[] y_centro_vent=new float[6];
	private Efecto[] anim_ventilador=new Efecto[6];
	private Efecto[] anim_taladro=new Efecto[2];
	private Efecto efecto_flis,  efecto_palo_fuera;	
	private Random RandGame;
	private volatile int booster_but_push;
	private List<Integer> botones_booster;
	private int elimina_booster;	
	private boolean flipflop, saliendo;
	private boolean no_energia;
	private volatile long lasttime=0L;
	private int loc_seleccionando_pantalla;
	private boolean sonido_final;
	private Animacion Explosion;
	private int explotando;
	private float factor_x, factor_y, dx, dy;
	private float x_mano, y_mano;
	
	private List<Magnet> imanes=new LinkedList<Magnet>();

	private class GameLoop extends Thread {	
	
		private volatile boolean running=true;
		private volatile long millis;
	
		private volatile float tiempot, time_comb, time_anim, delta_t, time_flip, time_noen, time_palanca, time_mana,
			palo_t, time_laser, time_vent, time_moto, time_explosion, time_asc, time_taladro,
			time_help;
		private volatile int prev_x, sepb;
		private volatile boolean playing=true, suena_rotura=false;
		private volatile float sign_anim=1.0f, sign_flip=1.0f;		
		
		public void run() {
					
			while (running) {

				millis=System.currentTimeMillis();
				
				// The generator is reseeded from the millisecond clock on every frame, so the
				// random picks in one frame depend only on that frame's start time.
				RandGame=new Random(millis);
				
				// delta_t is the time since the previous frame. Every animation block below is
				// guarded by delta_t<app.ms_freeze, so a long gap (the first frame after
				// lasttime=0, or a stall) advances nothing and only redraws, and pieces never
				// jump.
				delta_t=millis-lasttime;
				lasttime=millis;
			
				if (delta_t<app.ms_freeze) {					
					
					time_help+=delta_t;
					if (help_scroll) {
						int chk=help_anim.Aplica(delta_t);
						// The board scrolls by the hand's movement this frame, old position minus
						// new, before the stored hand position is updated.
						Scroll(x_mano-help_anim.x, y_mano-help_anim.y);
						x_mano=help_anim.x;
						y_mano=help_anim.y;
						if (chk==-1) help_scroll=false;
					}
						
					// A step ends once its time has passed. paso_help is advanced before it is
					// read, so help must always hold a later entry than the current one. Only
					// action 4 leaves the sequence, so the last step reached must be action 4.
					if (time_help>=help[paso_help].time) {
						time_help=0;
						help_scroll=false;
						paso_help++;
						
						int action=help[paso_help].action;
						int x=help[paso_help].x;
						int y=help[paso_help].y;
						
						switch (action) {
							case 0:
								//intencionadamente vacío para no hacer nada
								break;
							case 1:
							case 2:

								int x_pos, y_pos;
								
								if (x<0) {
									// A negative x selects a booster button instead of a board
									// cell, at index -x-1. For example, x=-1 is button 0 and x=-3
									// is button 2.
									x_pos=(int) app.booster_Rect[-x-1][orientacion].centerX();
									y_pos=(int) app.booster_Rect[-x-1][orientacion].centerY();
								} else {
									// Cell centre in screen pixels. Columns count from the left
									// edge of the board and rows count upward from its bottom
									// edge, which is why y is subtracted from h_pantalla.
									x_pos=(int) (app.x_pantalla[orientacion]+app.wsep[orientacion]*x + app.pieza_g[0].getWidth(orientacion)/2 + dx);								
									y_pos=(int) (app.y_pantalla[orientacion]+app.h_pantalla[orientacion]-app.hsep[orientacion]*y -
											app.pieza_g[0].getHeight(orientacion)/2 + dy);								
								}
								
								x_mano=x_pos;
								y_mano=y_pos;

								if (action==1) {
									pon_mano=true;
									onPulsa(0, x_pos, y_pos);
								} else {
									pon_mano=false;
									onPulsa(1, x_pos, y_pos);
								}

								break;

							case 3:
								
								// The drag target is x whole cells plus a third of a cell in the
								// same direction. For example, x=2 with wsep=60 gives 120+20=140
								// px.
								int x_dest=(int) (app.wsep[orientacion]*x + Math.signum(x)*app.wsep[orientacion]/3);
								int y_dest=(int) (app.hsep[orientacion]*y + Math.signum(y)*app.hsep[orientacion]/3);

								// The speed is chosen so the move covers the distance in exactly
								// this step's time. The speed is computed before the zero
								// substitution below, so an axis with no movement keeps speed 0.
								float tvx=x_dest/(help[paso_help].time/1000f);
								float tvy=y_dest/(help[paso_help].time/1000f);
								
								// An axis with a zero target gets the far end 2000, so that axis
								// never reaches its end and cannot be what finishes the move.
								if (x_dest==0) x_dest=2000;
								if (y_dest==0) y_dest=2000;
								
								help_anim=new Efecto(Efecto.TipoEfecto.MOVER, (int)x_mano, (int)y_mano, 0, 0, tvx, tvy,
										(int)(x_mano+x_dest), (int)(y_mano+y_dest), 0);
								
								help_scroll=true;
								break;							
								
							case 4:
								
								saliendo=true;
								onPulsa(1, 0, 0);
								break;								
						}
					}					
					
					// time_anim runs as a triangle wave between -500 and 500. Overshoot is
					// reflected rather than clamped, so 480+40=520 becomes 1000-520=480. This
					// makes state_anim swing smoothly between -1 and 1.
					time_anim+=sign_anim*delta_t;
					if (time_anim>=500) {
						time_anim=1000-time_anim;
						sign_anim=-1f;
					}
					if (time_anim<=-500) {
						time_anim=-1000-time_anim;
						sign_anim=1f;
					}
					
					state_anim=time_anim/500f;
					
					if (app.ascensor) {
						if (app.periodo_ascensor-app.piezas_ascensor<=1) {
							time_asc+=delta_t;
							// The lift pulse wraps every 600 ms and keeps the remainder. It only
							// runs when the lift is one piece away from its period.
							if (time_asc>=600) time_asc-=600;
							state_asc=time_asc/600f;
						}
					}
	
					if (!imanes.isEmpty())
						for (int r=0; r<imanes.size(); r++)
							imanes.get(r).Setframe(delta_t);
										
					if (no_energia) {
	
						time_noen+=delta_t;
	
						// No-energy flash over 800 ms. It ramps up over the first 200 ms, holds at
						// 1 until 600 ms, then ramps down. At exactly pt=0.75 no branch applies,
						// so the previous value is kept.
						float ctrl=time_noen/800f;
						double pt=ctrl;
	
						if (pt<0.25) state_noen=(float) (pt/0.25);
						if (pt>=0.25 && pt<0.75) state_noen=1;
						if (pt>0.75) state_noen=(float) ((1-ctrl)/0.25);
						
						if (ctrl>=1) {
							no_energia=false;
							state_noen=0;
							time_noen=0;
							// -100 is the "no booster button pressed" marker.
							booster_but_push=-100;
						}
					}					

					if (!app.listaPiezasRotas.isEmpty())
	
						for(int r=0; r<app.listaPiezasRotas.size(); r++) {

							// Finished broken pieces are removed while iterating forward. r is
							// stepped back so the element that shifts into slot r is not skipped.
							if (app.listaPiezasRotas.get(r).finalizado==false)
								app.listaPiezasRotas.get(r).Aplica(delta_t);
							else {
								app.listaPiezasRotas.remove(r);
								r--;
							}
						}

					if (anim_vent) {
						if (app.vueltas_ventilador==0) app.ventilador_on=true;
						
						int chk_vent=0;
						for (int r=0; r<6; r++) {
							chk_vent+=anim_ventilador[r].Aplica(delta_t);
							dest_ventilador[r].top=anim_ventilador[r].y;
							dest_ventilador[r].bottom=dest_ventilador[r].top+ventilador[0].getHeight();
							y_centro_vent[r]=dest_ventilador[r].top+calc_vent;
						}
						// Each effect returns -1 once finished, so a sum of -6 means all six fan
						// pieces are done.
						if (chk_vent==-6) {
							anim_vent=false;
							
							if (app.vueltas_ventilador>=50) {
								app.ventilador_on=false;
								app.boosters_gastados[3]--;
								
								app.velocidad_caida[0]*=2;
								app.velocidad_caida[1]*=2;
								
								app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
										app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
										app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
								
								app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
										app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
										app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
	
								ventilador_rotando.recycle();
								
								for (int r=0; r<3; r++) {									
									ventilador[0].recycle();
									ventilador[1].recycle();
									ventilador[2].recycle();
								}
							}
						}
					}

					if (app.ventilador_on) {
						time_vent+=delta_t;
						if (time_vent>=600) {
							time_vent-=600;
							if (app.seleccionando_pantalla==0 && app.pausando==0) {
								app.vueltas_ventilador++;
					
								// Each 600 ms fan turn adds half a mana unit, so one unit of mana
								// is spent every two turns. 0.5 is exact in binary, so the ==1f
								// test is reliable.
								app.mana_ventilador+=0.5f;
					
								if (app.mana_ventilador==1f) {
									app.mana_ventilador=0f;
								
									// When mana runs out, the turn count is forced to 50, which
									// triggers the fan's end sequence further down.
									if (mana_partida<=1) {
										mana_partida=0;
										app.vueltas_ventilador=50;									
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
									} else {										
										mana_partida--;
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
									}
								}
								
								Pth_vent=haz_path(3, app.vueltas_ventilador, 7.18f);
							}
						}
						state_vent=time_vent/600f;
						
						// The !anim_vent test makes the end animation start only once. Each of the
						// six pieces is delayed by r*100 ms, so they drop one after another.
						if (app.vueltas_ventilador==50 && !anim_vent && app.pausando==0) {
						
							app.sp.play(app.sp_fin_ventilador, app.vol_audio, app.vol_audio, 0, 0, 1);
							
							for (int r=0; r<6; r++)
								anim_ventilador[r]=new Efecto(Efecto.TipoEfecto.MOVER, (int)dest_ventilador[r].left,
										(int)dest_ventilador[r].top, 0, 0, 0, 0.7f*app.h_vent_rect, 0,
										(int)(dest_ventilador[r].top+app.h_vent_rect), r*100);
														
							anim_vent=true;
						}
					}

					if (app.laser_on) {
						
						time_laser+=delta_t;
						if (time_laser>=500) {
							time_laser-=500;
							
							if (app.seleccionando_pantalla==0 && app.pausando==0) {
								app.vueltas_laser++;
								// At 230 laser turns the fade-out starts. The laser ends at 240,
								// which is 10 turns of 500 ms.
								if (app.vueltas_laser==230) anim_laser=true;
								Pth_laser=haz_path(11, app.vueltas_laser, 1.5f);
							}
						}
							
						if (anim_laser) {
							// ctrl runs from -1 to 1 over each 500 ms period, and the alpha is
							// ctrl squared. That gives 255 at both ends and 0 at 250 ms. For
							// example, time_laser=125 gives ctrl=-0.5 and an alpha of 63.
							float ctrl=(time_laser/250f)-1;
							niv_lum_laser=(int) (ctrl*ctrl*255f);
							paint_laser.setAlpha(niv_lum_laser);							
						}
						
						if (app.vueltas_laser>=240) {
							time_laser=0;
							app.boosters_gastados[11]--;
							spot_laser.recycle();
							app.laser_on=false;							
						}	
					}

					if (app.motosierra_on) {

						if (app.palo_actual>0) {
							
							float x_motos =	app.pieza_actual.x_act[orientacion] +
									(app.pieza_g[0].getWidth(orientacion)-
									app.palo[0].getWidth(orientacion))/2;
							
							float y_motos =	app.pieza_actual.y_act[orientacion] +
									app.pieza_g[0].getHeight(orientacion)-
									app.palo[0].getHeight(orientacion)/5;		
								
							x_palo_pasado=(int) x_motos;
							y_palo_pasado=(int) y_motos;

							
							int[] ef_arr=res.getIntArray(R.array.efecto_lanzar);
							
							// The launch parameters are scaled to the screen size: even entries by
							// factor_x, odd entries by factor_y.
							ef_arr[0]*=factor_x;
							ef_arr[1]*=factor_y;
							ef_arr[2]*=factor_x;
							ef_arr[3]*=factor_y;
							ef_arr[4]*=factor_x;
							ef_arr[5]*=factor_y;							

							// On the left half of the screen the horizontal component is negated.
							if (x_motos<scrw/2) ef_arr[2]=-ef_arr[2];
							
							efecto_palo_fuera=new Efecto(Efecto.TipoEfecto.GRAVEDAD,
									(int)x_motos,
									(int)y_motos,
									ef_arr[0], ef_arr[1], ef_arr[2], ef_arr[3], ef_arr[4], ef_arr[5], 0);

							// palo_pasado keeps the stick that was removed so it can be drawn
							// flying off, and the current stick is cleared.
							palo_pasado=app.palo_actual;
							app.palo_actual=0;							
						}
						
						time_moto+=delta_t;
						if (time_moto>=250) {
							time_moto-=250;
							
							if (app.seleccionando_pantalla==0 && app.pausando==0) {
								app.vueltas_motosierra++;
								
							
								app.mana_motosierra+=0.5f;
					
								// Same half-unit mana cost as the fan, at one turn per 250 ms.
								// When mana runs out, 240 turns are forced, which ends the
								// chainsaw.
								if (app.mana_motosierra==1f) {
								
									app.mana_motosierra=0f;
								
									if (mana_partida<=1) {
										mana_partida=0;
										app.vueltas_motosierra=240;									
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
									} else {
										mana_partida--;
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
									}
								}
							}
						}
						
						if (app.vueltas_motosierra>=240) {
							time_moto=0;
							app.boosters_gastados[12]--;
							app.motosierra_on=false;
						}	
					}

					if (flipflop) {
						time_flip+=delta_t;

						// At 700 ms the stick and the piece swap exactly once; sign_flip=-1 blocks
						// a second swap. At 1400 ms the flip ends. state_flip goes from -1 to 1
						// and is 0 at the swap.
						if (time_flip>=700 && sign_flip==1) {							
							
							int palo_sub=app.palo_actual;
							app.palo_actual=app.pieza_actual.pieza;
							app.pieza_actual.pieza=palo_sub;
							sign_flip=-1;
						}

						if (time_flip>=1400) {
							time_flip=0;
							flipflop=false;
							sign_flip=1;
							jugar();
						}						
						
						state_flip=(time_flip-700)/700f;
					}
					
					if (app.taladro_on) {
						time_taladro+=delta_t;
						// Drill spin period of 300 ms, keeping the overshoot.
						if (time_taladro>300) {
							time_taladro-=300;
						}
						
						state_taladro=time_taladro/300f;
						
						if (app.seleccionando_pantalla==5 && app.pausando==0) {
							
							int chk_taladro=anim_taladro[0].Aplica(delta_t);
							anim_taladro[1].Aplica(delta_t);

							
							app.y_taladro[0]=anim_taladro[0].y;
							app.y_taladro[1]=anim_taladro[1].y;
							
							if (chk_taladro==-1) {
								
								app.pos_taladro--;
								// The drill finishes after the position counter has dropped by two
								// from its start. Falling then resumes.
								if (app.pos_taladro<=-2) {
									app.taladro_on=false;
									CheckMap();
									
									app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
											app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
									
									app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
											app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);

									app.pieza_actual.cayendo=true;
									jugar();
									app.seleccionando_pantalla=0;
								} else {																
									if (app.laser_on)
										app.ind_bases[app.col_taladro]=-1;										
								}
							}
	
							// Row under the drill tip, capped at 11, which is the top row of the
							// 12-row board.
							int z=MapaY(app.y_taladro[0],0)+1;
								
							if (z>11) z=11;
							
							if (app.mapa[app.col_taladro][z].pieza!=0) {	
								
								int TC=app.mapa[app.col_taladro][z].pieza;
								
								app.mapa[app.col_taladro][z].pieza=0;
								app.mapa[app.col_taladro][z].booster=0;
								app.mapa[app.col_taladro][z].escudo=false;

								
								int sobrecarga, piezaid;
								
								// Values above 10 carry an overload level in the tens digit. For
								// example, TC=23 gives level 2 and piece 3, and the level is then
								// doubled to 4 to pick the frame.
								if (TC>10) {
							         sobrecarga=(TC/10);
							         piezaid=TC-sobrecarga*10;
							         sobrecarga=sobrecarga<<1;
							    } else {
							    	sobrecarga=0;
							    	piezaid=TC;
							    }
								app.listaPiezasRotas.add(new PiezaRota(app.mapa[app.col_taladro][z].x_act[orientacion], app.mapa[app.col_taladro][z].y_act[orientacion],
										app.pieza_g[piezaid-1].GetFrame(sobrecarga, orientacion), TC));
								
								// Random pitch between 0.9 and 1.1 so repeated breaks sound
								// different.
								app.sp.play(app.sp_rompe[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 0, 0, (float) (RandGame.nextFloat()*0.2+0.9));								
							}
						}
					}
						
					if (app.pintando) {
						// ox_level is still 0 only on the first frame of the paint effect, so the
						// sound plays once.
						if ((float) app.ox_level == 0) app.sp.play(app.sp_pinta, app.vol_audio, app.vol_audio, 0, 0, 1);
						time_comb+=delta_t;
						app.ox_level=time_comb/1000f;
						// The effect runs to 1.1, which is 1100 ms, before the copied colour is
						// written into the cell.
						if ((float) app.ox_level >1.1) {
							app.mapa[app.i_pnt][app.j_pnt].pieza=app.color_copiado;
							time_comb=0;
							app.ox_level=0;
							app.color_copiado=0;
							app.pintando=false;		
							app.combinando=CheckCombinations();
							
							app.pieza_actual.cayendo=!app.combinando;
							jugar();
						}						
					}					
										
					if (app.pal_moviendo) {

						if ((float) app.ox_level == 0) app.sp.play(app.sp_palanca0, app.vol_audio, app.vol_audio, 0, 0, 1);

						time_palanca+=delta_t;
						app.ox_level=time_palanca/2000f;
						
						// The lever pieces only move while ox_level is between 0.33 and 0.66,
						// roughly 660 to 1320 ms of the 2000 ms lever cycle.
						if ((float) app.ox_level >0.33f && (float) app.ox_level <0.66f) {

							app.mapa[app.i_pal0][app.j_pal0].efecto[0].Aplica(delta_t);
							app.mapa[app.i_pal0][app.j_pal0].efecto[1].Aplica(delta_t);
							app.mapa[app.i_pal1][app.j_pal1].efecto[0].Aplica(delta_t);
							app.mapa[app.i_pal1][app.j_pal1].efecto[1].Aplica(delta_t);
							
							app.mapa[app.i_pal0][app.j_pal0].x_act[0]=app.mapa[app.i_pal0][app.j_pal0].efecto[0].x;
							app.mapa[app.i_pal0][app.j_pal0].y_act[0]=app.mapa[app.i_pal0][app.j_pal0].efecto[0].y;
							
							app.mapa[app.i_pal0][app.j_pal0].x_act[1]=app.mapa[app.i_pal0][app.j_pal0].efecto[1].x;
							app.mapa[app.i_pal0][app.j_pal0].y_act[1]=app.mapa[app.i_pal0][app.j_pal0].efecto[1].y;
							
							app.mapa[app.i_pal1][app.j_pal1].x_act[0]=app.mapa[app.i_pal1][app.j_pal1].efecto[0].x;
							app.mapa[app.i_pal1][app.j_pal1].y_act[0]=app.mapa[app.i_pal1][app.j_pal1].efecto[0].y;
							
							app.mapa[app.i_pal1][app.j_pal1].x_act[1]=app.mapa[app.i_pal1][app.j_pal1].efecto[1].x;
							app.mapa[app.i_pal1][app.j_pal1].y_act[1]=app.mapa[app.i_pal1][app.j_pal1].efecto[1].y;
							
						}
						
						if ((float) app.ox_level >0.7f && !sonido_final) {
							app.sp.play(app.sp_palanca1, app.vol_audio, app.vol_audio, 0, 0, 1);
							sonido_final=true;
						}
						
						// At the end of the cycle the two cells swap piece, booster and shield
						// through temporaries, and combinations are checked again.
						if ((float) app.ox_level >=1) {							
							
							int pieza_temp=app.mapa[app.i_pal0][app.j_pal0].pieza;
							int boost_temp=app.mapa[app.i_pal0][app.j_pal0].booster;
							boolean escudo_temp=app.mapa[app.i_pal0][app.j_pal0].escudo;

							
							app.mapa[app.i_pal0][app.j_pal0].pieza=app.mapa[app.i_pal1][app.j_pal1].pieza;
							app.mapa[app.i_pal0][app.j_pal0].booster=app.mapa[app.i_pal1][app.j_pal1].booster;
							app.mapa[app.i_pal0][app.j_pal0].escudo=app.mapa[app.i_pal1][app.j_pal1].escudo;

							app.mapa[app.i_pal1][app.j_pal1].pieza=pieza_temp;
							app.mapa[app.i_pal1][app.j_pal1].booster=boost_temp;
							app.mapa[app.i_pal1][app.j_pal1].escudo=escudo_temp;
							
							app.mapa[app.i_pal0][app.j_pal0].SetOrigin();
							app.mapa[app.i_pal1][app.j_pal1].SetOrigin();
							
							app.ox_level=0;
							time_palanca=0;
							app.pal_moviendo=false;
							sonido_final=false;
							
							pal_select.recycle();
							flechas.recycle();

							app.combinando=CheckCombinations();
							
							app.pieza_actual.cayendo=!app.combinando;
							jugar();
						}
					}
										
				}
				
				// Pausing cancels any screen selection in progress.
				if (app.pausando>0 && app.seleccionando_pantalla>0) app.seleccionando_pantalla=0;
				loc_seleccionando_pantalla=app.seleccionando_pantalla;
								
				// The window slide-in runs only when the game is not playing and nothing else is
				// animating.
				if (!playing && delta_t<app.ms_freeze && app.seleccionando_pantalla==0 &&
					!flipflop && !app.pintando && !app.pal_moviendo && app.pausando<4) {
					
					int amim_flis=efecto_flis.Aplica(delta_t);
					// When the slide effect reports 1, the whoosh sound plays. In pause window 1
					// the audio button spacing is computed at that moment.
					if (amim_flis==1) {
						app.sp.play(app.sp_fiu, app.vol_audio, app.vol_audio, 0, 0, 1);
						if (app.pausando==1) sepb=(int) ((res.getDimension(R.dimen.x_musicb)-res.getDimension(R.dimen.x_audiob))*factor_x);
					}
					x_window=efecto_flis.x;
					y_window=efecto_flis.y;

					switch (app.pausando) {

						case 0:
							x_botonx=x_window+w_win_obj*13/14-app.boton_cancelar.getWidth(orientacion);
							y_botonx=y_window+h_win_obj/14;
							x_texto=x_window+w_win_obj/11+w_win_obj/9;
							y_texto=y_window+(int)(txsz/2f)+h_win_obj/3;
							break;
							
						case 1:

							x_botonx=x_window+w_win_pause*13/14-app.boton_cancelar.getWidth(orientacion);
							y_botonx=y_window+h_win_pause/14;
							x_texto=x_window+w_win_pause/10;
							y_texto=y_window+(int)txsz+h_win_pause/3;
							x_boton_si=x_window+(w_win_pause - app.boton_si.getWidth(orientacion))/2 +h_win_pause/4;
							y_boton_si=y_window+h_win_pause*9/10-app.boton_si.getHeight(orientacion);
							x_audio=x_window+(w_win_pause - app.boton_si.getWidth(orientacion))/2 - h_win_pause/4 - sepb;
							y_audio=y_boton_si+(app.boton_si.getHeight(orientacion)-app.boton_audio.get(0).getHeight())/2;
							x_music=x_window+(w_win_pause - app.boton_si.getWidth(orientacion))/2 - h_win_pause/4;
							y_music=y_audio;						

							break;
						
						case 2:
							x_texto=x_window+w_win_pause/10;
							y_texto=y_window+(int)txsz+h_win_pause/3;
							x_boton_si=x_window+(w_win_pause - app.boton_vv.getWidth(orientacion))/2;
							y_boton_si=y_window+h_win_pause*9/10-app.boton_vv.getHeight(orientacion);
							break;
						
						case 3:
							x_texto=x_window+w_win_pause/7;
							y_texto=y_window+(int)txsz+h_win_pause/6;
							x_boton_si=x_window+(w_win_pause - app.boton_vv.getWidth(orientacion))/2;
							y_boton_si=y_window+h_win_pause*16/17-app.boton_vv.getHeight(orientacion);
							break;
					}										
				}
				
				if (playing) {
				
					tiempot+=delta_t;
					// tiempot resets to 0 each second and drops the overshoot.
					if (tiempot>=1000) tiempot=0;

					if (delta_t<app.ms_freeze) {					

						if (t_mana>0 && mana_partida>0) {
							time_mana+=delta_t;
							// The remainder is kept, so mana drains at an average of exactly one
							// unit every t_mana ms.
							if (time_mana>=t_mana) {
								mana_partida--;
								anchura_energia=barra_ene_rect[2]*((float)mana_partida/(float)mana_inicial);
								time_mana-=t_mana;
							}
						}						
						
						float delta_seg=(delta_t)/1000f;
						
						app.segundos+=delta_seg;
												
						if (app.cuenta_atras) {
							
							app.cronometro-=delta_seg;
							
							// A beep plays each time the timer drops below the next whole-second
							// mark.
							if (app.cronometro<app.contador_cronometro) {
								app.contador_cronometro--;
								app.sp.play(app.sp_tiempo, app.vol_audio, app.vol_audio, 0, 0, 1);
							}

							// A timeout is only handled while the piece is falling, so it never
							// interrupts a combination or a gravity step.
							if (app.cronometro<0 && app.pieza_actual.cayendo) {
							
								app.pieza_actual.cayendo=false;
								app.seleccionando_pantalla=0;
								
								app.chk_cumplido=true;							
								// Objective items equal to 8 are ignored for the win check.
								for (int t=0; t<app.objetivo_num.length; t++) 
									if (app.objetivo_item[t]!=8 && 
									app.cumplido_num[t]<app.objetivo_num[t]) app.chk_cumplido=false;
																			
								if (app.chk_cumplido) {

									ventana_ganar();
									
								} else {
									
									app.sp.play(app.sp_fin_tiempo, app.vol_audio, app.vol_audio, 0, 0, 1);
									saliendo=true;
									onPulsa(1, 0, 0);
								}																
							}							
							
							if (app.cronometro<0) app.cronometro=0;
	
						}
					}

					if (elimina_booster>-100 && delta_t<app.ms_freeze) {

						// A negative value requests removal right away, at index -value-1. For
						// example, -1 is index 0 and -3 is index 2. A value of -100 means nothing
						// is pending.
						if (elimina_booster<0) {
							elimina_booster++;
							elimina_booster=-elimina_booster;
							botones_booster.remove(elimina_booster);
							elimina_booster=-100;
							
						} else {

							for (int t=0; t<botones_booster.size(); t++) 
								app.mov_boton[t].Aplica(delta_t);
							
							app.elboost_lev+=delta_t;
														
							// After 750 ms of button slide the booster button is removed.
							if (app.elboost_lev>=750) {								
								
								botones_booster.remove(elimina_booster);
								elimina_booster=-100;
								
								app.elboost_lev=0;
							}							
						}
					}					
				
					if (palo_pasado!=0 && delta_t<app.ms_freeze) {

						int chk_gravedad=efecto_palo_fuera.Aplica(delta_t);
						
						// The effect's return code decides the flying stick's state: 0 means still
						// moving, -1 means gone, and 1 flips the sign of palo_pasado.
						switch (chk_gravedad) {
						case 0:
							x_palo_pasado=efecto_palo_fuera.x;
							y_palo_pasado=efecto_palo_fuera.y;
							
							break;
							
						case -1:
							palo_pasado=0;
							break;
							
						case 1:
							palo_pasado=-palo_pasado;
							break;
						}
					}						
					
					if (app.combinando) {
						if ((float) app.desv_level == 0) {
							app.sp.play(app.sp_hace3, app.vol_audio, app.vol_audio, 0, 0, 1);
							// The repair sound is armed only if there are damaged pieces to fix,
							// and it plays once when desv_level reaches 0.3.
							suena_rotura=!app.qox_i.isEmpty();
						}							
						
						if ((float) app.desv_level >=0.3 && suena_rotura) {
							suena_rotura=false;
							app.sp.play(app.sp_arregla[RandGame.nextInt(2)], app.vol_audio, app.vol_audio,
								0, 0, (float) (RandGame.nextFloat()*0.2+0.9));
						}							
						
						time_comb+=delta_t;
						app.desv_level=time_comb/1400f;
						
						for (int Efc=0; Efc<app.comb_b.size(); Efc++) {
							if (app.comb_b.get(Efc)!=0) {
								int Chk_Efecto = app.comb_ef.get(Efc).Aplica(delta_t);

								app.comb_x.set(Efc, app.comb_ef.get(Efc).x);
								app.comb_y.set(Efc, app.comb_ef.get(Efc).y);
								
								if (explotando == Efc+1) {										
									if (Chk_Efecto == -1) {
										MetePiezasRotasExplosion();											
										explotando=-1;
									}
								}
							}
						}

						// Combinations last 1.2, which is 1680 ms of time_comb/1400, before the
						// board is updated.
						if ((float) app.desv_level > 1.2) {
							time_comb=0;
							app.desv_level=0;
							app.combinando=false;								
							
							if (app.laser_on)
								for (int z=0; z<6; z++)
									while (contiene(z,app.ind_bases[z])) app.ind_bases[z]--;								
							
							for (int y=0; y<app.lista_comb.size(); y++) {
								if (app.lista_comb.get(y).pieza<7) {
									
									// Points are indexed by length minus 3. A length of 3 uses [0]
									// and a length of 5 uses [2]. A length of 7 gives 4, which
									// scores [2] plus [4] times 2. Every score is multiplied by
									// the cascade multiplier.
									int puntos=app.lista_comb.get(y).N-3;
									
									if (puntos>2)
										app.score +=(app.puntos_combinacion[2]+app.puntos_combinacion[4]*(puntos-2))*app.multiplica_puntos;
									else
										app.score +=app.puntos_combinacion[puntos]*app.multiplica_puntos;

									if (app.lista_comb.get(y).cruzada) app.score +=app.puntos_combinacion[3]*app.multiplica_puntos;

									
									for (int i=0; i<app.objetivo_num.length; i++)											
										if (app.objetivo_item[i]!=8) {
											
										// White pieces in a combination do not count toward a
										// colour objective.
										if (app.lista_comb.get(y).pieza==app.objetivo_item[i]) app.cumplido_num[i]+=app.lista_comb.get(y).N-app.lista_comb.get(y).blancas;
										if (app.objetivo_item[i]==0) app.cumplido_num[i]++;
								
										if (app.objetivo_item[i]==7 && app.lista_comb.get(y).cruzada==true) app.cumplido_num[i]++;
										if (app.objetivo_item[i]==40 && app.lista_comb.get(y).N>3) app.cumplido_num[i]++;
										if (app.objetivo_item[i]==50 && app.lista_comb.get(y).N>4) app.cumplido_num[i]++;

										}										
								} 
							}

							for (int v=0; v<app.comb_b.size(); v++) {
								if (app.comb_b.get(v)>0) {
									// A booster that already has a button adds to its count,
									// capped at 9. A new button is only added while there are
									// fewer than 8, and donde_booster records that button's index.
									if (donde_booster[app.comb_b.get(v)-1]>-1) {
										booster[app.comb_b.get(v)-1]++;
										if (booster[app.comb_b.get(v)-1]>9) booster[app.comb_b.get(v)-1]=9;
										app.sp.play(app.sp_add_booster, app.vol_audio, app.vol_audio, 0, 0, 1);
									} else {
										if (botones_booster.size()<8) {
											booster[app.comb_b.get(v)-1]++;
											botones_booster.add(app.comb_b.get(v)-1);
											donde_booster[app.comb_b.get(v)-1]=botones_booster.size()-1;												
											app.sp.play(app.sp_add_booster, app.vol_audio, app.vol_audio, 0, 0, 1);
										}
									}
								} else
									
									switch (app.comb_b.get(v)) {
									
									// Negative codes are special pieces: -1 refills mana, -3 and
									// -4 add 15 or 30 seconds, and -6 and -7 add 25 or 50 points.
									case -1:
										mana_partida=mana_inicial;
										anchura_energia=barra_ene_rect[2]*(mana_partida/(float)mana_inicial);
										app.sp.play(app.sp_especial[0], app.vol_audio, app.vol_audio, 0, 0, 1);
										break;
										
									case -3:
										app.cronometro+=15;
										app.contador_cronometro=10;
										app.sp.play(app.sp_especial[2], app.vol_audio, app.vol_audio, 0, 0, 1);
										break;
										
									case -4:
										app.cronometro+=30;
										app.contador_cronometro=10;
										app.sp.play(app.sp_especial[2], app.vol_audio, app.vol_audio, 0, 0, 1);
										break;
										
									case -6:
										app.score += 25;									
										break;
										
									case -7:
										app.score += 50;
										break;											
									}
							}

							for (int x=0; x<app.comb_i.size(); x++) {
								
								app.mapa[app.comb_i.get(x)][app.comb_j.get(x)].pieza=0;
								app.mapa[app.comb_i.get(x)][app.comb_j.get(x)].booster=0;
								app.mapa[app.comb_i.get(x)][app.comb_j.get(x)].escudo=false;
							}
							
							if (!app.qox_i.isEmpty()) {

								for (int w=0; w<app.qox_i.size(); w++)
									if (app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza>0) {
									// Damaged pieces lose one overload level, which is 10. Below
									// 10 the piece is repaired and counted by colour.
									app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza-=10;
									if (app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza<10)
									app.reparados[app.mapa[app.qox_i.get(w)][app.qox_j.get(w)].pieza]++;
								}

								for (int t=0; t<app.objetivo_num.length; t++)
									if (app.objetivo_item[t]>32 && app.objetivo_item[t]<40)											
										app.cumplido_num[t]=app.reparados[app.objetivo_item[t]-32];
							}
							
							// In countdown mode the level is not won here. The timeout check above
							// handles it.
							app.chk_cumplido=(!app.cuenta_atras);
							for (int t=0; t<app.objetivo_num.length; t++) {
								
								if (app.objetivo_item[t]==14) app.cumplido_num[t]=app.score;
								
								if (app.cumplido_num[t]<app.objetivo_num[t]) {
									app.color_num[t]=app.txt_color;										
									app.chk_cumplido=false;
								} else
									app.color_num[t]=app.cumplido_color;
							}

							// The multiplier grows with each cascade step and returns to 1 once
							// the falling piece resumes.
							app.multiplica_puntos++;
							Info_Comb.multiplica_puntos=app.multiplica_puntos;

							app.graveando=CheckGraves();
							if (!app.graveando) {

								CheckMap();
								
								if (!app.qox_i.isEmpty()) {
									limpiaCombinations();
									app.combinando=CheckCombinations();
									app.pieza_actual.cayendo=!app.combinando;
								} else
									limpiaCombinations();

								if (!app.combinando) {
									
									if (app.chk_cumplido) {
										ventana_ganar();
										app.pieza_actual.cayendo=false;
									} else {
										if (app.lluvia) {
									
											CheckLluvia();
											app.graveando=CheckGraves();

											if (!app.graveando) CheckMap();
										}
										
										app.pieza_actual.cayendo=!app.graveando;
									}
								}
								
								if (app.pieza_actual.cayendo) {
									
									app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
											app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
									
									app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
											app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
									
									app.multiplica_puntos=1;
									Info_Comb.multiplica_puntos=app.multiplica_puntos;
								}	
							}
						}
					}
					
					if (delta_t<app.ms_freeze && app.graveando) {

						// graves_stop is recounted from zero each frame. When every piece has
						// landed, the board is rewritten below.
						if (app.graves_stop<app.piezas_graves.size()) {

							app.graves_stop=0;

							for (int r = 0; r < app.piezas_graves.size(); r++) {

								if (app.piezas_graves.get(r).cayendo) {

									int chk_gravedad=app.piezas_graves.get(r).efecto[0].Aplica(delta_t);
									app.piezas_graves.get(r).efecto[1].Aplica(delta_t);
									
									app.piezas_graves.get(r).y_act[0]=app.piezas_graves.get(r).efecto[0].y;
									app.piezas_graves.get(r).y_act[1]=app.piezas_graves.get(r).efecto[1].y;
									
									if (chk_gravedad==-1) {

										app.graves_stop++;
										app.piezas_graves.get(r).cayendo=false;
										
										app.sp.play(app.sp_posa[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 
												0, 0, (float) (RandGame.nextFloat()*0.4+0.8));
									}

								} else app.graves_stop++;
							}

						} else {

							for (int c = 0; c < 6; c++)
								for (int r = 0; r < 12; r++) {
									
									// next_j is how many rows a piece drops. Rows are scanned
									// upward, so target rows below have already been handled.
									if (app.mapa[c][r].next_j>0) {
										
										app.mapa[c][r-app.mapa[c][r].next_j].pieza=app.mapa[c][r].pieza;
										app.mapa[c][r-app.mapa[c][r].next_j].booster=app.mapa[c][r].booster;
										app.mapa[c][r-app.mapa[c][r].next_j].escudo=app.mapa[c][r].escudo;
										
										app.mapa[c][r].pieza=0;
										app.mapa[c][r].booster=0;
										app.mapa[c][r].next_j=0;
										app.mapa[c][r].escudo=false;
									}
									
									app.mapa[c][r].SetOrigin();
								}

							app.graveando=false;
							app.graves_stop=0;
							app.piezas_graves.clear();
							
							if (app.lluvia) CheckLluvia();								
							CheckMap();

							app.combinando=CheckCombinations();								
							app.pieza_actual.cayendo=!app.combinando;
							
							if (app.chk_cumplido)
								if (!app.combinando) ventana_ganar();
							
							app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
									app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
							
							app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
									app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);

							if (app.pieza_actual.cayendo) app.multiplica_puntos=1;
							Info_Comb.multiplica_puntos=app.multiplica_puntos;
							
						}
					}

					if (app.oxidando) {
						if ((float) app.ox_level == 0) app.sp.play(app.sp_marron, app.vol_audio, app.vol_audio, 0, 0, 1);
						
						time_comb+=delta_t;
						app.ox_level=time_comb/1000f;
						if ((float)app.ox_level >1.1) {
							
							// Adding 40 marks the piece as oxidised. Its booster and shield are
							// removed.
							app.mapa[app.i_ox][app.j_ox].pieza=app.mapa[app.i_ox][app.j_ox].pieza+40;
							app.mapa[app.i_ox][app.j_ox].booster=0;
							app.mapa[app.i_ox][app.j_ox].escudo=false;

							time_comb=0;
							app.ox_level=0;
							app.oxidando=false;
							app.oxidos++;

							CheckMap();								

							if (app.lluvia) {
								
								CheckLluvia();
								app.graveando=CheckGraves();

								if (!app.graveando) CheckMap();
							}
							
							app.pieza_actual.cayendo=!app.graveando;
						}
					}

					if (delta_t<app.ms_freeze && app.subiendo) {
						
						int cont_sub=0;
						
						// Only rows 0 to 10 animate. The shift afterward copies from the top down
						// so every row reads the row below it before that row is overwritten.
						int mf=11;
						for (int r=0; r<mf; r++) {
							for (int k=0; k<6; k++) {
								if (app.mapa[k][r].pieza>0 && app.p_ascensor[k][0].pieza>0) {

									app.mapa[k][r].efecto[0].Aplica(delta_t);
									app.mapa[k][r].efecto[1].Aplica(delta_t);
									
									app.mapa[k][r].y_act[0]=app.mapa[k][r].efecto[0].y;
									app.mapa[k][r].y_act[1]=app.mapa[k][r].efecto[1].y;											
								}
							
								// la fila inferior arrastra tambien las piezas del ascensor
								if (r==0 && app.p_ascensor[k][0].pieza>0) {
								
									app.p_ascensor[k][0].efecto[0].Aplica(delta_t);
									app.p_ascensor[k][0].efecto[1].Aplica(delta_t);

									app.p_ascensor[k][0].y_act[0]=app.p_ascensor[k][0].efecto[0].y;
									app.p_ascensor[k][0].y_act[1]=app.p_ascensor[k][0].efecto[1].y;
									
									app.p_ascensor[k][1].efecto[0].Aplica(delta_t);
									// cont_sub comes from the last lift column that moved.
									cont_sub=app.p_ascensor[k][1].efecto[1].Aplica(delta_t);

									app.p_ascensor[k][1].y_act[0]=app.p_ascensor[k][1].efecto[0].y;
									app.p_ascensor[k][1].y_act[1]=app.p_ascensor[k][1].efecto[1].y;
								}
							}
						}								
						
						if (cont_sub==1)
							app.sp.play(app.sp_ascensor, app.vol_audio, app.vol_audio, 0, 0, 1);

						if (cont_sub==-1) {
							app.subiendo=false;
							
							for (int r=mf; r>0; r--)
								for (int c=0; c<6; c++)
									if (app.p_ascensor[c][0].pieza>0) {
										app.mapa[c][r].pieza=app.mapa[c][r-1].pieza;
										app.mapa[c][r].booster=app.mapa[c][r-1].booster;
										app.mapa[c][r].escudo=app.mapa[c][r-1].escudo;
	
										app.mapa[c][r].SetOrigin();
									}
							
							for (int k=0; k<6; k++)
								if (app.p_ascensor[k][0].pieza>0) {
									
									// The lift's upper piece becomes the new base and bottom row,
									// and its lower piece moves up.
									app.base[k]=app.p_ascensor[k][1].pieza;
									app.mapa[k][0].pieza=app.p_ascensor[k][1].pieza;

									app.mapa[k][0].booster=app.p_ascensor[k][1].booster;
									app.mapa[k][0].escudo=app.p_ascensor[k][1].escudo;
									app.mapa[k][0].SetOrigin();

									app.p_ascensor[k][1].pieza=app.p_ascensor[k][0].pieza;	
									app.p_ascensor[k][1].booster=app.p_ascensor[k][0].booster;
									app.p_ascensor[k][1].escudo=app.p_ascensor[k][0].escudo;

									app.p_ascensor[k][1].SetOrigin();
								}

							app.piezas_ascensor=0;
							GeneraAscensor();
							
							CheckMap();
							app.combinando=CheckCombinations();
							app.pieza_actual.cayendo=!app.combinando;
						}
					}

					if (delta_t<app.ms_freeze && app.magnetizando) {
						int cont_mag=0;

						for (int z=0; z<imanes.size(); z++) {
							// cont_mag holds the result for the last magnet.
							cont_mag=imanes.get(z).teleportada.efecto[0].Aplica(delta_t);
							imanes.get(z).teleportada.efecto[1].Aplica(delta_t);
							imanes.get(z).teleportada.x_act[0]= imanes.get(z).teleportada.efecto[0].x;
							imanes.get(z).teleportada.x_act[1]= imanes.get(z).teleportada.efecto[1].x;

							int origen=imanes.get(z).origen;

							// aqui moveremos todas las piezas de la fila de origen
							for (int t=0; t<6; t++) {									
								app.mapa[t][origen].efecto[0].Aplica(delta_t);
								app.mapa[t][origen].efecto[1].Aplica(delta_t);
								
								app.mapa[t][origen].x_act[0]=app.mapa[t][origen].efecto[0].x;
								app.mapa[t][origen].x_act[1]=app.mapa[t][origen].efecto[1].x;
							}
						}

						if (cont_mag==1)
							app.sp.play(app.sp_mag_mov, app.vol_audio, app.vol_audio, 0, 0, 1);							
						
						if (cont_mag==-1) {
							app.magnetizando=false;

							for (int z=0; z<imanes.size(); z++) {
								
								int origen=imanes.get(z).origen;
								
								// Direction 0 shifts the row right, so it copies from the high end
								// down; the other direction copies from the low end up. This way
								// no source cell is overwritten before it is read.
								if (imanes.get(z).sentido==0)
									for (int g=5; g>0; g--) {
										app.mapa[g][origen].pieza=app.mapa[g-1][origen].pieza;
										app.mapa[g][origen].booster=app.mapa[g-1][origen].booster;
										app.mapa[g][origen].escudo=app.mapa[g-1][origen].escudo;
			
										app.mapa[g][origen].SetOrigin();
									} else {
										for (int g=0; g<5; g++) {
											app.mapa[g][origen].pieza=app.mapa[g+1][origen].pieza;
											app.mapa[g][origen].booster=app.mapa[g+1][origen].booster;
											app.mapa[g][origen].escudo=app.mapa[g+1][origen].escudo;
				
											app.mapa[g][origen].SetOrigin();
										}
									}
							}

							for (int z=0; z<imanes.size(); z++) {
								
								int destino=imanes.get(z).destino;

								// The teleported piece enters at column 0 or column 5, depending
								// on sent_dst.
								if (imanes.get(z).sent_dst==0) {
									app.mapa[0][destino].pieza=imanes.get(z).teleportada.pieza;
									app.mapa[0][destino].booster=imanes.get(z).teleportada.booster;
									app.mapa[0][destino].escudo=imanes.get(z).teleportada.escudo;
									app.mapa[0][destino].SetOrigin();
								} else {
									app.mapa[5][destino].pieza=imanes.get(z).teleportada.pieza;
									app.mapa[5][destino].booster=imanes.get(z).teleportada.booster;
									app.mapa[5][destino].escudo=imanes.get(z).teleportada.escudo;
									app.mapa[5][destino].SetOrigin();
								}
								
							}

							app.graveando=CheckGraves();

							if (!app.graveando) {										
								CheckMap();
								app.combinando=CheckCombinations();									
								
								app.pieza_actual.cayendo=!app.combinando;
								if (!app.combinando) {
									
									app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
											app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
									
									app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
											app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
											app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);										
								}
							} else {
								
								app.pieza_actual.cayendo=false;
								if (app.laser_on) CheckLaser();
							}
						}							
					}

					if (app.pieza_actual.cayendo && app.checkea_ascensor) {
						app.checkea_ascensor=false;
						app.subiendo=CheckAscensor();
						
						// The lift check runs once per landing. The piece stays paused while the
						// lift rises.
						app.pieza_actual.cayendo=!app.subiendo;
					}
					
					if (app.pieza_actual.cayendo && app.checkea_magnet) {
						
						app.pieza_actual.cayendo=false;
						ActivaMagnets();							
						app.checkea_magnet=false;
						app.magnetizando=true;
					}

					if (delta_t<app.ms_freeze && explotando==-1) {
						
						// The explosion starts with ox_level=0.1, which marks it as running. It
						// advances one frame every 50 ms and stops after frame 15.
						if ((float)app.ox_level ==0) {
							app.sp.play(app.sp_especial[4], app.vol_audio, app.vol_audio, 100, 0, 1);
							
							time_explosion=0;
							app.ox_level=0.1f;
						} else {
							time_explosion+=delta_t;
							app.ox_level=time_explosion/50f;							
						}
						
						if ((int)app.ox_level >15) {
							time_explosion=0;
							app.ox_level=0;
							explotando=0;
						} else {
							Explosion.setFrame((int)app.ox_level);
						}
					}
										
					if (delta_t<app.ms_freeze && app.pieza_actual.cayendo) {

						app.cayo=false;

						if (app.palo_actual>0) {	
							palo_t+=delta_t;
							if (palo_t>80) {
								palo_t-=80;
								app.palo[app.palo_actual-1].incFrame();
							}
						}
						
						// Changing column rebuilds both orientation effects with sideways speed
						// toward the new column.
						if (app.col_move!=app.col_actual) {
							float px=app.vel_lat[0]*(float)(app.col_move-app.col_actual);
							float py=app.velocidad_caida[0];								
							float xend = app.x_pantalla[0]+app.col_move*app.wsep[0];
							float qx=app.vel_lat[1]*(float)(app.col_move-app.col_actual);
							float qy=app.velocidad_caida[1];
							float qxend = app.x_pantalla[1]+app.col_move*app.wsep[1];
							app.col_actual=app.col_move;
							
							app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, px, py,
									(int)xend, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
							
							app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, qx, qy,
									(int)qxend, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
							
							fall=false;
						}		
						
						// A fast drop is cancelled if the piece moved sideways since the last
						// frame.
						if (app.pieza_actual.x_act[orientacion]!=prev_x) fall=false;

						if (fall) {
							app.sp.play(app.sp_fall, app.vol_audio, app.vol_audio, 0, 0, 1);

							app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
									app.velocidad_fall[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
							
							app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
									app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
									app.velocidad_fall[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);

							fall=false;								
						}

						app.pieza_actual.efecto[0].Aplica(delta_t);
						app.pieza_actual.efecto[1].Aplica(delta_t);
						
						prev_x=app.pieza_actual.x_act[orientacion];
						
						app.pieza_actual.x_act[0]=app.pieza_actual.efecto[0].x;
						app.pieza_actual.y_act[0]=app.pieza_actual.efecto[0].y;
						app.pieza_actual.x_act[1]=app.pieza_actual.efecto[1].x;
						app.pieza_actual.y_act[1]=app.pieza_actual.efecto[1].y;

						// The piece lands once it has passed its base by at least choca_bases.
						if (app.pieza_actual.y_act[orientacion] >= app.pos_bases[app.col_actual][orientacion]) {
							
							croped=app.pieza_actual.y_act[orientacion] - app.pos_bases[app.col_actual][orientacion];
							if (croped >=choca_bases) {

								app.pieza_actual.cayendo=false;
								app.cayo=true;
								app.seleccionando_pantalla=0;
								
								croped=0;
								
								app.sp.play(app.sp_posa[RandGame.nextInt(2)], app.vol_audio, app.vol_audio, 
										0, 0, (float) (RandGame.nextFloat()*0.4+0.8));
								
								int k=app.col_actual;
								
								int j=MapaY(app.pieza_actual.y_act[orientacion],orientacion);										
								int i;
								
								// Row 12 or above means the column is full. The level is won if
								// the objectives are met; otherwise it is lost.
								if (j>=12) {
									app.pieza_actual.cayendo=false;
									app.seleccionando_pantalla=0;
									
									app.chk_cumplido=true;									
									for (int t=0; t<app.objetivo_num.length; t++)										
										if (app.objetivo_item[t]!=8 && 
										app.cumplido_num[t]<app.objetivo_num[t])
											app.chk_cumplido=false;
											
									if (app.chk_cumplido) {
										ventana_ganar();
									} else {										
										app.palo_actual=0;
										saliendo=true;
										onPulsa(1, 0, 0);
									}
									
								} else {	
								
									// The landing row is capped at 10.
									if (j>10) i=10;
									else i=j;
									
									if (app.palo_actual>0) {

										if (i==0) {
											
											// A stick whose colour differs from the piece below,
											// when that piece is an ordinary colour under 7,
											// starts oxidation and drops the booster.
											if (app.base[app.col_actual]<7 && app.base[app.col_actual]!=app.palo_actual) {
												app.oxidando=true;												
												app.mapa[k][i].pieza=app.pieza_actual.pieza;
												app.mapa[k][i].booster=0;
												app.i_ox=k;
												app.j_ox=i;
												if (app.laser_on) app.ind_bases[app.i_ox]++;
											} else {
												app.mapa[k][i].pieza=app.pieza_actual.pieza;
												app.mapa[k][i].booster=app.pieza_actual.booster;
												app.mapa[k][i].escudo=app.pieza_actual.escudo;
											}
											
										} else {
											
											if (app.mapa[k][i-1].pieza<7 && app.palo_actual!=app.mapa[k][i-1].pieza) {
												app.oxidando=true;
												app.mapa[k][i].pieza=app.pieza_actual.pieza;
												app.mapa[k][i].booster=0;
												app.i_ox=k;
												app.j_ox=i;
												if (app.laser_on) app.ind_bases[app.i_ox]++;
											} else {
												app.mapa[k][i].pieza=app.pieza_actual.pieza;
												app.mapa[k][i].booster=app.pieza_actual.booster;
												app.mapa[k][i].escudo=app.pieza_actual.escudo;
											}

										}

									} else {
										app.mapa[k][i].pieza=app.pieza_actual.pieza;
										app.mapa[k][i].booster=app.pieza_actual.booster;
										app.mapa[k][i].escudo=app.pieza_actual.escudo;
									}
									
									app.col_actual=2;
									app.col_move=2;

									app.pieza_actual.pieza=app.pieza_next;
									app.pieza_actual.booster=app.booster_next;
									
									if (app.pieza_actual.pieza==pieza_puntos && escudo_puntos) app.pieza_actual.escudo=true;										
									else if (app.booster_next>0) {
										if (app.boost_escudo[app.booster_next-1]) app.pieza_actual.escudo=true;
										else app.pieza_actual.escudo=Aleatorio_escudo();
									} else if (app.booster_next<0) {										
										if (app.esp_escudo[-app.booster_next-1]) app.pieza_actual.escudo=true;
										else app.pieza_actual.escudo=Aleatorio_escudo();
									} else app.pieza_actual.escudo=Aleatorio_escudo();
									
									app.palo_actual=app.palo_next;
									
									// The scripted piece sequence is used first. After it ends,
									// pieces are chosen at random.
									if (app.ind_pieza<app.secuencia_pieza.length-1) {
										app.ind_pieza++;
										
										app.pieza_next=app.secuencia_pieza[app.ind_pieza];
										app.booster_next=app.secuencia_boost[app.ind_pieza];
										app.palo_next=app.secuencia_palo[app.ind_pieza];
										app.pieza_actual.SetOrigin();

										app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
												app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
												app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
										
										app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
												app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
												app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);										
									} else {

										app.pieza_next=Aleatorio_pieza();
										// Piece 8 never carries a stick.
										if (app.pieza_next==8) app.palo_next=0;
										else app.palo_next=Aleatorio_palo();
										app.booster_next=Aleatorio_boost();
										
										if (app.pieza_next==pieza_puntos && app.booster_next==0) app.booster_next=Aleatorio_puntos();
										
										app.pieza_actual.SetOrigin();
										
										app.pieza_actual.efecto[0]=new Efecto(Efecto.TipoEfecto.MOVER, 
												app.pieza_actual.x_act[0], app.pieza_actual.y_act[0], 0, 0, 0f,
												app.velocidad_caida[0], 0, (int) (app.pos_bases[app.col_actual][0]+choca_bases+1), 0);
										
										app.pieza_actual.efecto[1]=new Efecto(Efecto.TipoEfecto.MOVER, 
												app.pieza_actual.x_act[1], app.pieza_actual.y_act[1], 0, 0, 0f,
												app.velocidad_caida[1], 0, (int) (app.pos_bases[app.col_actual][1]+choca_bases+1), 0);
									}

									if (app.ascensor) {
										app.piezas_ascensor++;

										app.checkea_ascensor=true;
									}

									if (!imanes.isEmpty()) app.checkea_magnet=true;
									
									if (app.lluvia) {
										app.piezas_lluvia++;
										if (!app.oxidando) {
											
											CheckMap();
											
											app.combinando=CheckCombinations();
											
											if (!app.combinando) {
											
												CheckLluvia();
												app.graveando=CheckGraves();
								
												if (!app.graveando) CheckMap();
												
												app.pieza_actual.cayendo=!app.graveando;												
											}
										}
									} else if (!app.oxidando) {

										CheckMap();
											
										app.combinando=CheckCombinations();											
										app.pieza_actual.cayendo=!app.combinando;										

									}
								}
							} else app.pieza_actual.cayendo=true;
						} else {
							croped=0;
							app.pieza_actual.cayendo=true;
						}
					}					
				}
				
				draw();
			}
		}
	}
}
