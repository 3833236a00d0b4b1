package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego extends Activity implements View.OnTouchListener, 
SurfaceHolder.Callback, GestureDetector.OnGestureListener{
	

	
	private MyApplication app;


	private int orientacion;
	

	private Paint paint_game;	
	
	private int x1;
	private int x2;
	private int x3;
	private int x4;
	
	private float sc_x,sc_y; //Factor de escalado de drawBitmap

	
	private float dt_draw;

	
	private void PintaMapaPalMoviendo(Canvas c)
	{	
		int col;
		int row,id_f_pieza_day,tipo_pieza_day;

		id_f_pieza_day = 0;
		tipo_pieza_day = 0;

		float current_scale;

		int jmin;

		// The lift level picks both the draw scale and the column after which the lifted piece is
		// drawn. Below 0.33 the scale grows with the level (0.2 gives 1.2) and the piece follows
		// its own column, j_pal0.
		if (app.ox_level<0.33f) 
		{
			jmin = app.j_pal0;
			current_scale = 1.0f + app.ox_level;
		}
		else if(app.ox_level>0.99f)
		{
			jmin = app.j_pal1;
			current_scale = 1.0f;	
		}
		else 
		{ 
			// A jmin of -1 never equals a column index, so the lifted piece is skipped inside the
			// loop and drawn once after the whole grid, on top of everything.
			jmin=-1;
			current_scale = 1.33f;

			// From 0.66 up to 0.99 the scale falls back toward 1 (0.8 gives 1.33 - 0.14 = 1.19),
			// and the piece is again ordered by column j_pal1.
			if(app.ox_level>0.66f && app.ox_level<=0.99f){
				current_scale = 1.33f - (app.ox_level-0.66f);
				jmin = app.j_pal1;
			}			
		}

		// Columns are the outer loop so that a piece drawn after column jmin overlaps the columns
		// before it and is covered by the columns after it.
		for (col=0;col<12;++col)
		{
			for(row=0;row<6;++row){		

				// The pal0 cell is never drawn as a normal cell. Once the level passes 0.66, it
				// shows the piece from the pal1 cell instead.
				if(row==app.i_pal0 && col==app.j_pal0){
					//Es decir, si alfombra de pie pasando y metiendose debajo
					if(app.ox_level>0.66f){		
						//Tengo que pintar la pieza destapandose
						{
							//Pieza normal
							id_f_pieza_day= app.mapa[app.i_pal1][app.j_pal1].frame_pieza;

							tipo_pieza_day= app.mapa[app.i_pal1][app.j_pal1].pieza;

							// A piece value of 0 or less means nothing is drawn. Positive values
							// are 1-based indexes into pieza_g.
							if (tipo_pieza_day>0)
							{
								c.drawBitmap(app.pieza_g[tipo_pieza_day-1].GetFrame(id_f_pieza_day, orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion], paint_game);
								
								if( app.mapa[app.i_pal1][app.j_pal1].booster!=0){
									float b_state = 0.14f*app.mapa[row][col].GetBState(dt_draw);
									sc_x = 1.0f-b_state;
									sc_y = 1.0f+b_state;
									c.save();
									// The pulse pivots on the centre of the booster image, so the
									// squash stays centred on it.
									c.scale(sc_x,sc_y,app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
									// paint_game is shared by every draw call, so the alpha set
									// here must be put back to 255 after the booster is drawn.
									paint_game.setAlpha(170);
									// A positive booster value picks boosterfig frame booster-1. A
									// negative value picks especialfig frame -(booster+1), so -1
									// gives frame 0 and -3 gives frame 2.
									if(app.mapa[app.i_pal1][app.j_pal1].booster>0){
										c.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal1][app.j_pal1].booster-1,orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion], paint_game);
									}
									else{
										c.drawBitmap(app.especialfig.GetFrame(-1*(app.mapa[app.i_pal1][app.j_pal1].booster+1),orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_booster[orientacion], paint_game);
									}
									paint_game.setAlpha(255);
									c.restore();

									//////////////PEGAMENTO PARA TODOS/////////////////																

									if(app.mapa[app.i_pal1][app.j_pal1].pieza==1)//AZUL
									{
										//Azul
										paint_game.setColor(app.linea_azul_color);
										// Each glue line is a vertical segment hsep tall that ends
										// at the bottom of the piece. The height and width always
										// come from pieza_g[0], whatever the piece type.
										c.drawLine(x1+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x1+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
										c.drawLine(x2+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x2+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
									}

									if(app.mapa[app.i_pal1][app.j_pal1].pieza==3)//VERDE
									{
										paint_game.setColor(app.linea_verde_color);
										c.drawLine((app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], (app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
									}

									if(app.mapa[app.i_pal1][app.j_pal1].pieza==5)//NARANJA
									{
										paint_game.setColor(app.linea_naranja_color);
										c.drawLine(x3+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x3+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
										c.drawLine(x4+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x4+app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
									}	

									/////////////////////////////////////////////
								}

								//Pintado del escudo

								if(app.mapa[app.i_pal1][app.j_pal1].escudo)
								{
									// x_escudo and y_escudo are indexed by piece type minus one.
									// This is valid only because the block runs just when the type
									// is above 0.
									c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal1][app.j_pal1].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal1][app.j_pal1].pieza-1], app.mapa[app.i_pal1][app.j_pal1].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal1][app.j_pal1].pieza-1], paint_game);
								}

							}							
						}
					}
					// The pal0 cell is always skipped here, whatever the level, so the lifted
					// piece is never also drawn at rest.
					continue;
				}

				//Pieza normal
				id_f_pieza_day= app.mapa[row][col].frame_pieza;
				tipo_pieza_day= app.mapa[row][col].pieza;

				//La pieza destapandose ya se pinta en la casilla de la alfombra
				if(row==app.i_pal1 && col==app.j_pal1 && app.ox_level>0.66f)
				{
					continue;
				}

				if (tipo_pieza_day>0)
				{
					c.drawBitmap(app.pieza_g[tipo_pieza_day-1].GetFrame(id_f_pieza_day, orientacion), app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion], paint_game);

					if(app.mapa[row][col].booster!=0)
					{
						// GetBState times 0.14 takes the same amount off the width as it adds to
						// the height. A state of 0.5 gives scale 0.93 by 1.07.
						float b_state = 0.14f*app.mapa[row][col].GetBState(dt_draw);
						sc_x = 1.0f-b_state;
						sc_y = 1.0f+b_state;
						// The inner save and restore keep the booster squash from affecting the
						// glue lines and the shield drawn after it.
						c.save();
						c.scale(sc_x,sc_y,app.mapa[row][col].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[row][col].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						if(app.mapa[row][col].booster>0){
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[row][col].booster-1,orientacion), app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						}
						else{
							c.drawBitmap(app.especialfig.GetFrame(-1*(app.mapa[row][col].booster+1),orientacion), app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						}
						paint_game.setAlpha(255);
						c.restore();

						/////pegamento//////			

						if(app.mapa[row][col].pieza==1)//AZUL
						{
							//Azul
							paint_game.setColor(app.linea_azul_color);
							c.drawLine(x1+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x1+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							c.drawLine(x2+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x2+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						if(app.mapa[row][col].pieza==3)//VERDE
						{
							paint_game.setColor(app.linea_verde_color);
							// The right shift by one halves the integer width.
							c.drawLine((app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], (app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						if(app.mapa[row][col].pieza==5)//NARANJA
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(x3+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x3+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							c.drawLine(x4+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x4+app.mapa[row][col].x_act[orientacion], app.mapa[row][col].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						/////////////////////////////////////////////
					}

					//Pintado del escudo

					if(app.mapa[row][col].escudo)
					{
						c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[row][col].x_act[orientacion]+app.x_escudo[app.mapa[row][col].pieza-1], app.mapa[row][col].y_act[orientacion]+app.y_escudo[app.mapa[row][col].pieza-1], paint_game);
					}	
				}			
			}

			// The lifted piece is drawn right after the column chosen above, so its stacking
			// follows that column.
			if (col==jmin)
			{
				id_f_pieza_day= app.mapa[app.i_pal0][app.j_pal0].frame_pieza;
				tipo_pieza_day= app.mapa[app.i_pal0][app.j_pal0].pieza;

				//El jugador con pincha la pieza
				if (tipo_pieza_day>0)
				{
					// This outer transform holds for the whole lifted piece, including its
					// booster, glue lines and shield. The booster's own save and restore are
					// nested inside it.
					c.save();
					// The lift scale pivots half a cell width to the right of the piece and 1.5
					// row gaps above it.
					c.scale(current_scale, current_scale,app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.wsep[orientacion]/2.0f,app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]-1.5f*app.hsep[orientacion]);	

					c.drawBitmap(app.pieza_g[tipo_pieza_day-1].GetFrame(id_f_pieza_day, orientacion),  app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion], paint_game);

					if( app.mapa[app.i_pal0][app.j_pal0].booster!=0){
						float b_state = 0.14f*app.mapa[app.i_pal0][app.j_pal0].GetBState(dt_draw);
						sc_x = 1.0f-b_state;
						sc_y = 1.0f+b_state;
						c.save();
						c.scale(sc_x,sc_y,app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
						paint_game.setAlpha(170);
						if(app.mapa[app.i_pal0][app.j_pal0].booster>0){
							c.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal0][app.j_pal0].booster-1,orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						}
						else{
							c.drawBitmap(app.especialfig.GetFrame(-1*(app.mapa[app.i_pal0][app.j_pal0].booster+1),orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
						}
						paint_game.setAlpha(255);
						c.restore();

						////////////LINEAS DE PEGAMENTO PARA TODOS/////////////////					

						if(app.mapa[app.i_pal0][app.j_pal0].pieza==1)//AZUL
						{
							//Azul
							paint_game.setColor(app.linea_azul_color);
							c.drawLine(x1+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x1+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							c.drawLine(x2+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x2+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						if(app.mapa[app.i_pal0][app.j_pal0].pieza==3)//VERDE
						{
							paint_game.setColor(app.linea_verde_color);
							c.drawLine((app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], (app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}

						if(app.mapa[app.i_pal0][app.j_pal0].pieza==5)//NARANJA
						{
							paint_game.setColor(app.linea_naranja_color);
							c.drawLine(x3+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x3+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
							c.drawLine(x4+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x4+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						}	

						/////////////////////////////////////////////
					}

					//Pintado del escudo

					if(app.mapa[app.i_pal0][app.j_pal0].escudo)
					{
						c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], paint_game);
					}

				}
				c.restore();
			}
		}


		//Destapamos
		if(jmin==-1)
		{
			id_f_pieza_day= app.mapa[app.i_pal0][app.j_pal0].frame_pieza;
			tipo_pieza_day= app.mapa[app.i_pal0][app.j_pal0].pieza;

			if (tipo_pieza_day>0)
			{				
				c.save();
				c.scale(current_scale, current_scale, app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.wsep[orientacion]/2.0f,app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]-1.5f*app.hsep[orientacion]);

				c.drawBitmap(app.pieza_g[tipo_pieza_day-1].GetFrame(id_f_pieza_day, orientacion),  app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion], paint_game);	

				if( app.mapa[app.i_pal0][app.j_pal0].booster!=0){
					float b_state = 0.14f*app.mapa[app.i_pal0][app.j_pal0].GetBState(dt_draw);
					sc_x = 1.0f-b_state;
					sc_y = 1.0f+b_state;
					c.save();
					c.scale(sc_x,sc_y,app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+(app.boosterfig.getWidth(orientacion)>>1), app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion]+(app.boosterfig.getHeight(orientacion)>>1));
					paint_game.setAlpha(170);
					if(app.mapa[app.i_pal0][app.j_pal0].booster>0){
						c.drawBitmap(app.boosterfig.GetFrame(app.mapa[app.i_pal0][app.j_pal0].booster-1,orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
					}
					else{
						c.drawBitmap(app.especialfig.GetFrame(-1*(app.mapa[app.i_pal0][app.j_pal0].booster+1),orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_booster[orientacion], paint_game);
					}
					paint_game.setAlpha(255);
					c.restore();

					////////////LINEAS DE PEGAMENTO PARA TODOS/////////////////

					if(app.mapa[app.i_pal0][app.j_pal0].pieza==1)//AZUL
					{
						//Azul
						paint_game.setColor(app.linea_azul_color);
						c.drawLine(x1+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x1+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						c.drawLine(x2+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x2+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
					}

					if(app.mapa[app.i_pal0][app.j_pal0].pieza==3)//VERDE
					{
						paint_game.setColor(app.linea_verde_color);
						c.drawLine((app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], (app.pieza_g[0].getWidth(orientacion)>>1)+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
					}

					if(app.mapa[app.i_pal0][app.j_pal0].pieza==5)//NARANJA
					{
						paint_game.setColor(app.linea_naranja_color);
						c.drawLine(x3+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x3+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
						c.drawLine(x4+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion)-app.hsep[orientacion], x4+app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.pieza_g[0].getHeight(orientacion),paint_game);
					}	

					/////////////////////////////////////////////
				}

				//Pintado del escudo

				if(app.mapa[app.i_pal0][app.j_pal0].escudo)
				{
					c.drawBitmap(app.escudo.GetFrame(0, orientacion), app.mapa[app.i_pal0][app.j_pal0].x_act[orientacion]+app.x_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], app.mapa[app.i_pal0][app.j_pal0].y_act[orientacion]+app.y_escudo[app.mapa[app.i_pal0][app.j_pal0].pieza-1], paint_game);
				}

			}
			c.restore();
		}
	}	

	/**
	 * Returning false from this and the other gesture callbacks leaves each event unconsumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}	

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}	

	/**
	 * Every field is volatile so that a write from one thread is seen by another without a lock.
	 */
	private class GameLoop extends Thread
	{					
		/**
		 * The loop keeps running while this flag is true.
		 */
		private volatile boolean running = true;

		private volatile float ft;
		private volatile long millis;

		private volatile int sepb;
		private volatile int prev_x;

		private volatile float time_explosion;

		private volatile float tiempot;

		//Nuestras variables para el manejo de la pieza que se mueve

		private volatile float x_moving;
		private volatile float y_moving;		

		//Para controlar la velocidad de las piezas y su animacion

		private volatile float time_anim;
		private volatile float time_asc;		
		private volatile float time_mana;
		private volatile float time_flip;
		private volatile float time_noen;
		private volatile float time_moto;
		private volatile float time_vent;
		private volatile float time_taladro;
		private volatile float time_laser;
		private volatile float time_palanca;
		private volatile float time_stars;
		private volatile float time_comb;

		private volatile float delta_t;

		private volatile float palo_t;

		/**
		 * These signs start at 1.0 and are kept as floats so they can be multiplied straight into
		 * animation times.
		 */
		private volatile float sign_anim = 1.0f;
		private volatile float sign_flip = 1.0f;

		private volatile boolean suena_rotura = false;

		private volatile boolean pintando = false;

		private volatile boolean playing = true;

	}

}
