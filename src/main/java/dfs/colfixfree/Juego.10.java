package dfs.colfixfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego  extends Activity implements SurfaceHolder.Callback, View.OnTouchListener,
                                                GestureDetector.OnGestureListener
{
    private MyApplication app;
    private Resources res;
    private float scrw, scrh;
    private int orientacion;
    private int x_mascota, x_boton_si, y_boton_si;
    private int x_panel, y_panel, w_panel, h_panel;
    private int x_texto_ayuda, y_texto_ayuda, w_texto_ayuda, h_texto_ayuda;
    private int vely_window;
    private float time_ay;
    private int frame_ay;
    private Bitmap cuerpo_mascota;
    private Animacion ojos_mascota;
    private String[] texto_ayuda;
    private Bitmap[] objetos_ayuda;
    private int[] x_objeto_ayuda;
    private int[] y_objeto_ayuda;
    private int[] ind_objeto_ayuda;
    private Efecto[] ef_ayuda;
    private Efecto efecto_flis;
    private float factor_x, factor_y;
    private Bitmap bateria;

    private Bitmap[] ventilador =new Bitmap[3];
    private RectF[] dest_ventilador =new RectF[6];
    private float[] x_centro_vent=new float[6],  y_centro_vent=new float[6];
    private float x_cent_R_vent, y_cent_R_vent;
    private RectF RectVentiladores;
    private Bitmap ventilador_rotando;
    private Rect Rect_ventilador_rotando;
    private Paint paint_vent;


    /**
     * Builds the bitmaps, positions and animation effects for one help screen, picked by
     * cuadro_ayuda. Each case replaces texto_ayuda, ef_ayuda and the coordinate arrays, so their
     * lengths match only the case that last ran. A value outside 0 to 16 leaves them as they were,
     * apart from the mascot body and eyes, which every call reloads.
     */
    private void CargaBM_y_Ef(int cuadro_ayuda)
    {
        // The mascot body and animated eyes load for every help screen, before the switch, so the
        // cases that place the mascot off screen still have them.
        cuerpo_mascota=app.GEngine.CargaBitmap(R.mipmap.cuerpo_mascota);
        ojos_mascota=new Animacion(app,res.getString(R.string.sprite_ojos), res.getDimension(R.dimen.w_ojos));

        switch (cuadro_ayuda)
        {
            case 0:

                // The text lines come from a string array resource. Their count and order have to
                // match what the drawing code expects for this screen.
                texto_ayuda=res.getStringArray(R.array.textos_ay0);
                objetos_ayuda=new Bitmap[3];
                objetos_ayuda[0]=app.GEngine.CargaBitmap(R.mipmap.mano);
                objetos_ayuda[1]=app.GEngine.CargaBitmap(R.mipmap.flechas_lat);
                objetos_ayuda[2]=app.GEngine.CargaBitmap(R.mipmap.flecha_fall);
                ef_ayuda=new Efecto[5];
                x_objeto_ayuda=new int[9];
                y_objeto_ayuda=new int[9];
                ind_objeto_ayuda=new int[4];

                // The mascot sits at two thirds of the screen width. For example, scrw 1080 gives
                // 720. The (int) cast truncates.
                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                // The sideways arrow's right edge sits at 90% of the panel width. For example,
                // x_panel 100, w_panel 500 and an arrow 80 wide give 100 + 450 - 80 = 470. The
                // falling arrow in slot 1 reuses this x so the two line up.
                x_objeto_ayuda[0]=x_panel+(9*w_panel)/10-objetos_ayuda[1].getWidth();
                y_objeto_ayuda[0]=y_panel+h_panel/16;
                ind_objeto_ayuda[0]=1;

                x_objeto_ayuda[1]=x_objeto_ayuda[0];
                y_objeto_ayuda[1]=y_panel+h_panel/2;
                ind_objeto_ayuda[1]=2;

                x_objeto_ayuda[6]=x_panel+(w_panel)/22;
                // Slots 6 and 7 form a row four vertical separations below the falling arrow. Slot
                // 7 is two horizontal separations to the right of slot 6. hsep and wsep are
                // indexed by orientation, so they follow the current layout.
                y_objeto_ayuda[6]=(int)(y_objeto_ayuda[1]+app.hsep[orientacion]*4.f);
                x_objeto_ayuda[7]=(int)(x_objeto_ayuda[6]+app.wsep[orientacion]*2.f);
                y_objeto_ayuda[7]=y_objeto_ayuda[6];

                // The accept button's bottom right corner sits at 95% of the text box width and
                // height. For example, a box 400 wide at x 50 with a button 60 wide gives 50 + 380
                // - 60 = 370. The button size comes from frame 0 of boton_vv for the current
                // orientation.
                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                // The hand for the first effect is placed a quarter of the arrow's width in, just
                // under the sideways arrow, with a further gap of one fifteenth of the panel
                // height.
                x_objeto_ayuda[2]=x_objeto_ayuda[0]+objetos_ayuda[1].getWidth()/4;
                y_objeto_ayuda[2]=y_objeto_ayuda[0]+objetos_ayuda[1].getHeight()+h_panel/15;
                ind_objeto_ayuda[2]=0;
                float velmano1=(res.getDimension(R.dimen.v_mano1_ay0))*factor_x;

                // The second hand starts to the right of the falling arrow, by its width plus a
                // quarter more, and a sixth of the arrow's height lower.
                x_objeto_ayuda[3]=x_objeto_ayuda[1]+objetos_ayuda[2].getWidth()+objetos_ayuda[2].getWidth()/4;
                y_objeto_ayuda[3]=y_objeto_ayuda[1]+objetos_ayuda[2].getHeight()/6;
                ind_objeto_ayuda[3]=0;
                float velmano2=(res.getDimension(R.dimen.v_mano2_ay0))*factor_y;

                x_objeto_ayuda[4]=x_panel+(w_panel)/22;
                y_objeto_ayuda[4]=y_objeto_ayuda[0];
                x_objeto_ayuda[5]=x_panel+(w_panel)/22;
                // Slot 5 is one separation above the falling arrow's row. Slot 8 takes slot 7's x
                // and slot 5's y, which puts it on that upper row.
                y_objeto_ayuda[5]=(int)(y_objeto_ayuda[1]-app.hsep[orientacion]);
                x_objeto_ayuda[8]=x_objeto_ayuda[7];
                y_objeto_ayuda[8]=y_objeto_ayuda[5];



                // Hand movement from slot 2. The horizontal speed comes from a dimension scaled by
                // factor_x. The end x is half a hand width to the right, and the end y is the
                // screen height.
                ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.IRYVOLVER,
                        x_objeto_ayuda[2],y_objeto_ayuda[2],400.f,0,velmano1,0,
                        x_objeto_ayuda[2]+objetos_ayuda[0].getWidth()/2,(int)scrh,400.f);


                ef_ayuda[1]=new Efecto(Efecto.TipoEfecto.MOVER,x_objeto_ayuda[3],y_objeto_ayuda[3],0,0,0,velmano2,
                        (int)scrw,y_objeto_ayuda[3]+ objetos_ayuda[2].getHeight(),600.f);

                // Same kind of movement as ef_ayuda[0], but twice as fast and spanning three
                // widths of a big piece frame for this orientation.
                ef_ayuda[2]=new Efecto(Efecto.TipoEfecto.IRYVOLVER,x_objeto_ayuda[4],y_objeto_ayuda[4],400.f,0,2.f*velmano1,0
                        ,x_objeto_ayuda[4]+app.pieza_g[0].GetFrame(0,orientacion).getWidth()*3,(int)scrh,600.f);

                // With orientation 0 the text window starts one window width left of the screen
                // and moves right at +vely_window. In the other orientation it starts at the right
                // screen edge and moves left at -vely_window. Both stop at x_texto_ayuda, so the
                // sign of the speed has to match the side the window starts on.
                if(orientacion==0)
                    ef_ayuda[3]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[3]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);


                // The falling demonstration uses the game's own fall speed for this orientation.
                // It stops four separations below its start, the same distance as the row in slots
                // 6 and 7.
                ef_ayuda[4]=new Efecto(Efecto.TipoEfecto.MOVER, x_objeto_ayuda[5],y_objeto_ayuda[5],0,0,0,
                        app.velocidad_fall[orientacion],(int)scrw, (int)(y_objeto_ayuda[5]+app.hsep[orientacion]*4.f),600.f);

                // The panel starts a full panel height above the screen, at -h_panel, with its end
                // point at y_panel. It uses -vely_window as its vertical speed value, and x stays
                // at x_panel.
                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                // Resets the help animation clock and frame, so the new screen's effects start
                // from their first frame.
                time_ay=0.f;
                frame_ay=0;



                break;


            case 1:
                objetos_ayuda=new Bitmap[2];
                objetos_ayuda[0]=app.GEngine.CargaBitmap(R.mipmap.mano);
                objetos_ayuda[1]=app.GEngine.CargaBitmap(R.mipmap.flecha_fall);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                ind_objeto_ayuda=new int[2];

                // Cases 1, 3, 14 and 15 show no text window. The mascot and the text box are
                // placed at the right screen edge, scrw, and only the panel and pointer positions
                // matter.
                x_mascota=(int)scrw;
                x_texto_ayuda=(int)scrw;

                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                // The falling arrow, slot 0, uses the same right-edge rule as case 0, at half the
                // panel height.
                x_objeto_ayuda[0]=x_panel+(9*w_panel)/10-objetos_ayuda[1].getWidth();
                y_objeto_ayuda[0]=y_panel+h_panel/2;
                ind_objeto_ayuda[0]=1;

                // The hand points at the centre of the first booster button. It adds half the
                // button bitmap's size to the top left of booster_Rect[0] for the current
                // orientation.
                x_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].left+app.boosterbut.get(0).getWidth()/2);
                y_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].top+app.boosterbut.get(0).getHeight()/2);
                ind_objeto_ayuda[1]=0;

                // This jumps the help sequence to a set step and clears the pause counter, so play
                // carries on while the hint stays on screen. Cases 3, 14 and 15 use the same
                // pattern with steps 14, 20 and 24.
                app.paso_ay=9;
                app.pausando=0;


                break;

            case 2:

                texto_ayuda=res.getStringArray(R.array.textos_ay2);
                // The energy value of booster 1 is appended to the last help line. Cases 4 and 16
                // append to the second to last line instead, so the string arrays must keep the
                // line that expects a number at that position.
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[1]);

                ef_ayuda=new Efecto[2];
                x_objeto_ayuda=new int[3];
                y_objeto_ayuda=new int[3];
                ind_objeto_ayuda=new int[2];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                // The piece being demonstrated sits two separations right of the panel's left
                // margin (1/22 of the width), and one separation above the middle of the panel.
                x_objeto_ayuda[0]=(int)(x_panel+w_panel/22+2*app.wsep[orientacion]);
                y_objeto_ayuda[0]=(int)(y_panel+h_panel/2-app.hsep[orientacion]);

                // wg0 is the left offset that centres the stick horizontally over the piece. For
                // example, a piece 120 wide and a stick 40 wide give (120-40)/2 = 40. hr is the
                // piece height less a fifth of the stick height, so 100 and 50 give 100 - 10 = 90.
                // Both use integer division.
                int wg0=(app.pieza_g[0].getWidth(orientacion)-app.palo[0].getWidth(orientacion))/2;
                int hr=app.pieza_g[0].getHeight(orientacion)-app.palo[0].getHeight(orientacion)/5;

                x_objeto_ayuda[1]=(int)(x_objeto_ayuda[0]+wg0);
                y_objeto_ayuda[1]=(int)(y_objeto_ayuda[0]+hr);

                // The last slot is four separations below the piece, at the panel's left margin.
                x_objeto_ayuda[2]=x_panel+w_panel/22;
                y_objeto_ayuda[2]=(int)(y_objeto_ayuda[0]+app.hsep[orientacion]*4.f);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                // The values come from an integer array resource, multiplied in place by the scale
                // factors before use.
                int efecto_inicial[] = res.getIntArray(R.array.efecto_lanzar);
                // These are int elements multiplied by a float, so compound assignment truncates
                // back to int. For example 7 * 1.5 gives 10.5 and stores 10. Even indices are
                // scaled by factor_x and odd ones by factor_y, so the resource array has to keep
                // x,y pairs in that order and hold at least six entries.
                efecto_inicial[0]*=factor_x;
                efecto_inicial[1]*=factor_y;
                efecto_inicial[2]*=factor_x;
                efecto_inicial[3]*=factor_y;
                efecto_inicial[4]*=factor_x;
                efecto_inicial[5]*=factor_y;

                // The six scaled values go to the gravity effect in order, starting from the stick
                // position worked out in x_objeto_ayuda[1] and y_objeto_ayuda[1]. Reordering the
                // resource array changes which value means what.
                ef_ayuda[0] = new Efecto(Efecto.TipoEfecto.GRAVEDAD,x_objeto_ayuda[1], y_objeto_ayuda[1],
                        efecto_inicial[0], efecto_inicial[1], efecto_inicial[2], efecto_inicial[3],
                        efecto_inicial[4], efecto_inicial[5],0);

                if(orientacion==0)
                    ef_ayuda[1]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[1]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 3:
                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                ind_objeto_ayuda=new int[2];

                x_mascota=(int)scrw;
                x_texto_ayuda=(int)scrw;

                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                app.paso_ay=14;
                app.pausando=0;
                break;

            case 4:
                for(int ak=0;ak<3;ak++)
                {
                    // Loads the three fan images. Index 0 is used for the size of the slot and the
                    // rotating canvas. Index 1 is centred inside the rotating canvas, and index 2
                    // sets the centre offsets.
                    ventilador[0]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_1);
                    ventilador[1]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_2);
                    ventilador[2]=app.GEngine.CargaBitmap(R.mipmap.boosterfig3_3);
                }

                 // Six fan slots sit side by side, one wsep apart, with their top at the bottom
                 // edge of the play area (y_pantalla + h_pantalla). Each right edge is widened by
                 // an eighth of the fan image's height.
                 for(int k=0;k<6;k++) {
                     dest_ventilador[k] = new RectF(app.x_pantalla[orientacion] +
                             k * app.wsep[orientacion],
                             app.y_pantalla[orientacion] +
                                     app.h_pantalla[orientacion],
                             app.x_pantalla[orientacion] + ventilador[0].getWidth() +
                                     k * app.wsep[orientacion] + ventilador[0].getHeight() / 8,
                             app.y_pantalla[orientacion] +
                                     app.h_pantalla[orientacion] + ventilador[0].getHeight());

                     // The centre offsets are integer differences halved with integer division and
                     // then added to a float. An odd difference loses half a pixel. The y centre
                     // is lifted by a third of the height of image 2.
                     x_centro_vent[k] = dest_ventilador[k].left + (ventilador[0].getWidth() - ventilador[2].getWidth()) / 2;
                     y_centro_vent[k] = dest_ventilador[k].top + (ventilador[0].getHeight() - ventilador[2].getHeight()) / 2 -
                             ventilador[2].getHeight() / 3;

                 }



                    // This rectangle covers the full play area width and h_vent_rect below the
                    // play area, the band the fans are drawn in.
                    RectVentiladores= new RectF(app.x_pantalla[orientacion],app.y_pantalla[orientacion] +
                            app.h_pantalla[orientacion],
                            app.x_pantalla[orientacion]+ app.w_pantalla[orientacion],
                            app.y_pantalla[orientacion]+ app.h_pantalla[orientacion]+app.h_vent_rect);

                    // The canvas is square, using the fan image's width for both sides.
                    ventilador_rotando = Bitmap.createBitmap(ventilador[0].getWidth(), ventilador[0].getWidth(),
                            Bitmap.Config.ARGB_8888);

                // These offsets centre ventilador[1] in the square canvas. For example, canvas 120
                // and image 100 give 10 on each axis.
                x_cent_R_vent = (ventilador_rotando.getWidth() -ventilador[1].getWidth()) / 2;
                y_cent_R_vent = (ventilador_rotando.getHeight() -ventilador[1].getHeight()) / 2;

                // Source rectangle covering the whole rotating canvas, from 0,0 to its full size.
                Rect_ventilador_rotando=new Rect(0, 0,ventilador_rotando.getWidth(), ventilador_rotando.getHeight());

                paint_vent=new Paint();

                texto_ayuda=res.getStringArray(R.array.textos_ay4);
                // The number is added to the second to last line here, not the last, so textos_ay4
                // needs at least two entries.
                texto_ayuda[texto_ayuda.length-2]+=String.valueOf(app.energia_booster[3]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;
                // A static flag on MyApplication. It stays set after this screen and is shared by
                // every user of the class.
                MyApplication.ventilador_on = true;
                break;

            case 5:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay5);
                // The energy value of booster 4 goes on the last line. Each case uses its own
                // booster index and string array, so keep them paired when adding screens.
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[4]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 6:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay6);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[6]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;



                break;

            case 7:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay7);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);


                // Only the x of slot 0 is set here, at one third of the panel width. Its y stays
                // at the default 0 of the new array.
                x_objeto_ayuda[0]=(int)(x_panel+w_panel/3);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;


                break;

            case 8:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay8);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[7]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 9:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay9);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[8]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 10:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay10);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;



                break;

            case 11:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay11);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[9]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 12:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay12);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                // The battery bitmap is centred in the panel. For example, w_panel 500 and a
                // battery 100 wide give x_panel + 200. bateria has to be loaded before this case
                // runs.
                x_objeto_ayuda[0]=x_panel+(w_panel-bateria.getWidth())/2;
                y_objeto_ayuda[0]=y_panel+(h_panel-bateria.getHeight())/2;


                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 13:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay13);
                texto_ayuda[texto_ayuda.length-1]+=String.valueOf(app.energia_booster[10]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);



                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;

                break;

            case 14:

                objetos_ayuda=new Bitmap[2];
                objetos_ayuda[0]=app.GEngine.CargaBitmap(R.mipmap.mano);
                objetos_ayuda[1]=app.GEngine.CargaBitmap(R.mipmap.flecha_fall);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                ind_objeto_ayuda=new int[2];

                x_mascota=(int)scrw;
                x_texto_ayuda=(int)scrw;

                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                // Same layout as case 1, but it moves the sequence on to step 20.
                x_objeto_ayuda[0]=x_panel+(9*w_panel)/10-objetos_ayuda[1].getWidth();
                y_objeto_ayuda[0]=y_panel+h_panel/2;
                ind_objeto_ayuda[0]=1;

                x_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].left+app.boosterbut.get(0).getWidth()/2);
                y_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].top+app.boosterbut.get(0).getHeight()/2);
                ind_objeto_ayuda[1]=0;

                app.paso_ay=20;
                app.pausando=0;


                break;

            case 15:

                objetos_ayuda=new Bitmap[2];
                objetos_ayuda[0]=app.GEngine.CargaBitmap(R.mipmap.mano);
                objetos_ayuda[1]=app.GEngine.CargaBitmap(R.mipmap.flecha_fall);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                ind_objeto_ayuda=new int[2];

                x_mascota=(int)scrw;
                x_texto_ayuda=(int)scrw;

                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);

                x_objeto_ayuda[0]=x_panel+(9*w_panel)/10-objetos_ayuda[1].getWidth();
                y_objeto_ayuda[0]=y_panel+h_panel/2;
                ind_objeto_ayuda[0]=1;

                x_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].left+app.boosterbut.get(0).getWidth()/2);
                y_objeto_ayuda[1]=(int)(app.booster_Rect[0][orientacion].top+app.boosterbut.get(0).getHeight()/2);
                ind_objeto_ayuda[1]=0;

                // Same layout as case 14, but it moves the sequence on to step 24.
                app.paso_ay=24;
                app.pausando=0;

                break;

            case 16:

                x_objeto_ayuda=new int[2];
                y_objeto_ayuda=new int[2];
                texto_ayuda=res.getStringArray(R.array.textos_ay16);
                // Booster 11's energy is appended to the second to last line, as in case 4.
                texto_ayuda[texto_ayuda.length-2]+=String.valueOf(app.energia_booster[11]);

                ef_ayuda=new Efecto[1];
                x_objeto_ayuda=new int[1];
                y_objeto_ayuda=new int[1];
                ind_objeto_ayuda=new int[1];

                x_mascota=(int)(scrw*2.f/3.f);

                x_panel=(int)(res.getDimension(R.dimen.x_panel_ay0)*factor_x);
                y_panel=(int)(res.getDimension(R.dimen.y_panel_ay0)*factor_y);
                w_panel=(int)(res.getDimension(R.dimen.w_panel_ay0)*factor_x);
                h_panel=(int)(res.getDimension(R.dimen.h_panel_ay0)*factor_y);
                x_texto_ayuda=(int)(res.getDimension(R.dimen.x_texto_ay0)*factor_x);
                y_texto_ayuda=(int)(res.getDimension(R.dimen.y_texto_ay0)*factor_y);
                w_texto_ayuda=(int)(res.getDimension(R.dimen.w_texto_ay0)*factor_x);
                h_texto_ayuda=(int)(res.getDimension(R.dimen.h_texto_ay0)*factor_y);

                x_boton_si=x_texto_ayuda+(19*w_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getWidth();
                y_boton_si=y_texto_ayuda+(19*h_texto_ayuda)/20-app.boton_vv.GetFrame(0,orientacion).getHeight();

                efecto_flis=new Efecto(Efecto.TipoEfecto.MOVER,x_panel,-h_panel,0,0,0,
                        -vely_window,(int)scrw,y_panel,100.f);

                if(orientacion==0)
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER,-w_texto_ayuda,y_texto_ayuda,0,0,
                            vely_window,0,x_texto_ayuda, (int)scrh,100.f);
                else
                    ef_ayuda[0]=new Efecto(Efecto.TipoEfecto.MOVER, (int)scrw,y_texto_ayuda,0,0,
                            -vely_window,0, x_texto_ayuda, (int)scrh,100.f);

                time_ay=0.f;
                frame_ay=0;
        }


    }
}
