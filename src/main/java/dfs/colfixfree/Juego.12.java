package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

public class Juego extends Activity implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener{

    private MyApplication app;
    private volatile float state_anim;
    private float time_ay;
    private Bitmap cuerpo_mascota, bateria;
    private Bitmap[] objetos_ayuda;
    private int f_ojos = 0, x_mascota, y_mascota, frame_ay;
    private int[] x_objeto_ayuda, y_objeto_ayuda, ind_objeto_ayuda;
    private Animacion ojos_mascota;
    private Paint paint_game;
    private int orientacion;
    private float txsz;
    private float txt_objetivos;
    private String[] texto_ayuda;
    private int x_panel, y_panel, w_panel, h_panel;
    private int x_texto_ayuda, y_texto_ayuda, w_texto_ayuda, h_texto_ayuda;
    private int x_boton_si, y_boton_si;

    /**
     * Draws the help overlay for help step i on the given canvas. Only steps 0, 2, 4, 7, 12 and 16
     * draw anything; any other value leaves the canvas untouched. Every case shares paint_game, so
     * each one must put the style back to FILL and the stroke width back to 1 before it breaks.
     */
    private void pintaAyudante(int i, Canvas canvas)
    {
        switch (i)
        {
            case 0:
                paint_game.setColor(0xFFFFFFFF);
                // setAlpha must come after setColor, because setColor also replaces the alpha with
                // the color's own 0xFF. The result is a white fill at about 70% opacity.
                paint_game.setAlpha(180);       
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                // The same rectangles are drawn a second time as 4 px black outlines over the
                // translucent fill. Switching back to FILL and width 1 afterwards keeps later
                // bitmaps and text from being drawn as outlines.
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);

                // ojo izquierdo, cuerpo y ojo derecho de la mascota
                Bitmap aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                // The left eye sits a small fraction of the body size off the body's corner. For a
                // 200x300 body it moves 6.8 px right and 7.02 px up. It is drawn before the body,
                // so the body covers whatever part of it overlaps.
                canvas.drawBitmap(aux, (float)((double)x_mascota + ((double)cuerpo_mascota.getWidth() * 3.4 / 100)), (float)((double)y_mascota - ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                // The right eye's x uses integer arithmetic and truncates. For a 200 px wide body
                // it is 200*41/100 = 82 px right. Its y moves 2.34% of the height down rather than
                // up.
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)((double)y_mascota + ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  

                // Each entry of ind_objeto_ayuda picks a bitmap from objetos_ayuda. The coordinate
                // arrays must be at least as long as ind_objeto_ayuda. This step also reads
                // positions 4 to 8 directly, so it needs at least 9 positions.
                for (int j = 0; j < ind_objeto_ayuda.length; j++) {
                    canvas.drawBitmap(objetos_ayuda[ind_objeto_ayuda[j]], x_objeto_ayuda[j], y_objeto_ayuda[j], paint_game);
                }

                // palos centrados bajo las piezas
                float x_palo4 = x_objeto_ayuda[4] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion))/2;
                // The stick's top sits one fifth of the stick's height above the bottom edge of
                // the piece. That lets the piece, drawn later, cover the joint.
                float y_palo4 = y_objeto_ayuda[4] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion)/5;
                float x_palo5 = x_objeto_ayuda[5] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion))/2;
                float y_palo5 = y_objeto_ayuda[5] + app.pieza_g[0].getHeight(orientacion) - app.palo[0].getHeight(orientacion)/5;
                float x_palo8 = x_objeto_ayuda[8] + (app.pieza_g[0].getWidth(orientacion) - app.palo[0].getWidth(orientacion))/2;
                // This is an exact comparison with zero, so the sticks under pieces 5 and 8 appear
                // only while time_ay is exactly 0. The stick under piece 4 is always drawn.
                if (time_ay == 0) {
                    canvas.drawBitmap(app.palo[0].GetBitmap(orientacion), x_palo5, y_palo5, paint_game);
                    canvas.drawBitmap(app.palo[0].GetBitmap(orientacion), x_palo8, y_palo5, paint_game);
                }
                // All sticks are drawn before the pieces so that each piece paints over the
                // overlapping top of its stick.
                canvas.drawBitmap(app.palo[1].GetBitmap(orientacion), x_palo4, y_palo4, paint_game);
                canvas.drawBitmap(app.pieza_g[1].GetFrame(0, orientacion), x_objeto_ayuda[4], y_objeto_ayuda[4], paint_game);
                canvas.drawBitmap(app.pieza_g[0].GetFrame(0, orientacion), x_objeto_ayuda[6], y_objeto_ayuda[6], paint_game);
                canvas.drawBitmap(app.pieza_g[1].GetFrame(0, orientacion), x_objeto_ayuda[7], y_objeto_ayuda[7], paint_game);
                canvas.drawBitmap(app.pieza_g[1].GetFrame(0, orientacion), x_objeto_ayuda[5], y_objeto_ayuda[5], paint_game);
                // Only the piece at position 8 is animated, through frame_ay. The other pieces
                // always show frame 0.
                canvas.drawBitmap(app.pieza_g[1].GetFrame(frame_ay, orientacion), x_objeto_ayuda[8], y_objeto_ayuda[8], paint_game);
                
                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                // drawText places the baseline at y, so line j sits txsz*(j+1) below the box top,
                // and the first line does not poke above the box. The x inset is 1/30 of the box
                // width: a 300 px box gives 10 px. Lines beyond h_texto_ayuda are not clipped.
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                // The button is drawn last so it stays on top of everything else in this step.
                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);
                break;
            case 2:
                paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);
                

                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (float)((double)x_mascota + ((double)cuerpo_mascota.getWidth() * 3.4 / 100)), (float)((double)y_mascota - ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)((double)y_mascota + ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  

                // In this step, position 1 holds the stick and position 0 holds the piece, so the
                // piece is drawn over the stick. Position 2 shows the booster button.
                canvas.drawBitmap(app.palo[1].GetBitmap(orientacion), x_objeto_ayuda[1], y_objeto_ayuda[1], paint_game);
                canvas.drawBitmap(app.pieza_g[1].GetFrame(0, orientacion), x_objeto_ayuda[0], y_objeto_ayuda[0], paint_game);
                canvas.drawBitmap(MyApplication.boosterbut.get(1), x_objeto_ayuda[2], y_objeto_ayuda[2], paint_game);

                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);
                break;

            case 12:
                paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                // Steps 12, 4 and 16 draw only the text box. There is no background panel behind
                // the objects.
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);
                

                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (float)((double)x_mascota + ((double)cuerpo_mascota.getWidth() * 3.4 / 100)), (float)((double)y_mascota - ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)((double)y_mascota + ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  

                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);

                // la bateria late escalada segun state_anim
                canvas.save();
                // The scale runs from 1.2 at state_anim 0 to 1.4 at state_anim 1. The pivot is the
                // battery's center, so it grows in place instead of drifting toward the origin.
                // Because state_anim is volatile, each frame reads its latest value.
                canvas.scale(1.2f + state_anim*0.2f, 1.2f + state_anim*0.2f, x_objeto_ayuda[0] + (bateria.getWidth()/2), y_objeto_ayuda[0] + (bateria.getHeight()/2));
                canvas.drawBitmap(bateria, x_objeto_ayuda[0], y_objeto_ayuda[0], paint_game);
                // restore undoes the scale, so drawing after this case is not enlarged.
                canvas.restore();
                break;

            case 4:
             paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);
                

                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (float)((double)x_mascota + ((double)cuerpo_mascota.getWidth() * 3.4 / 100)), (float)((double)y_mascota - ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)((double)y_mascota + ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  

                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);
                break;
            case 7:
                paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                // The stroke width stays at 4 here on purpose: the red cross lines below are drawn
                // with that 4 px width too.
                canvas.drawRect(x_panel, y_panel, x_panel+w_panel, y_panel+h_panel, paint_game);

                canvas.drawBitmap(app.pieza_g[3].GetFrame(0, orientacion), x_objeto_ayuda[0], y_objeto_ayuda[0], paint_game);
                // Shield offset index 3 matches pieza_g[3], the piece it overlays.
                canvas.drawBitmap(app.escudo.GetFrame(0, orientacion), x_objeto_ayuda[0]+MyApplication.x_escudo[3], y_objeto_ayuda[0]+MyApplication.y_escudo[3], paint_game);
                
                // booster tachado con una cruz roja
                canvas.drawBitmap(app.boosterfig.GetFrame(2, orientacion), x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2, y_objeto_ayuda[0], paint_game);
                paint_game.setColor(0xFFFF0000);
                paint_game.setStyle(Paint.Style.STROKE);
                // The two diagonals join opposite corners of the booster icon's box, forming an X
                // over it.
                canvas.drawLine(x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2, y_objeto_ayuda[0], x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2+app.boosterfig.getWidth(orientacion), y_objeto_ayuda[0]+app.boosterfig.getHeight(orientacion), paint_game);
                canvas.drawLine(x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2, y_objeto_ayuda[0]+app.boosterfig.getHeight(orientacion), x_objeto_ayuda[0]+app.pieza_g[3].getWidth(orientacion)*2+app.boosterfig.getWidth(orientacion), y_objeto_ayuda[0], paint_game);
                
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);
                break;
            case 16:
                paint_game.setColor(0xFFFFFFFF);
                paint_game.setAlpha(180);       
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                    
                paint_game.setAlpha(255);
                paint_game.setColor(0xff000000);
                paint_game.setStyle(Paint.Style.STROKE);
                paint_game.setStrokeWidth(4);
                canvas.drawRect(x_texto_ayuda, y_texto_ayuda, x_texto_ayuda+w_texto_ayuda, y_texto_ayuda+h_texto_ayuda, paint_game);
                paint_game.setStrokeWidth(1);
                paint_game.setStyle(Paint.Style.FILL);

                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (float)((double)x_mascota + ((double)cuerpo_mascota.getWidth() * 3.4 / 100)), (float)((double)y_mascota - ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);        
                canvas.drawBitmap(cuerpo_mascota, x_mascota, y_mascota, paint_game);
                
                aux = ojos_mascota.GetFrame(f_ojos, orientacion);
                canvas.drawBitmap(aux, (x_mascota + ((cuerpo_mascota.getWidth()*41)/100)), (float)((double)y_mascota + ((double)cuerpo_mascota.getHeight() * 2.34 / 100)), paint_game);  
                
                paint_game.setTextSize(txt_objetivos);
                paint_game.setFakeBoldText(true);
                for (int j = 0; j < texto_ayuda.length; j++) {
                canvas.drawText(texto_ayuda[j], x_texto_ayuda + (w_texto_ayuda/30), y_texto_ayuda+(txsz*(j+1)), paint_game);    
                }                                                
                paint_game.setFakeBoldText(false);

                canvas.drawBitmap(app.boton_vv.GetBitmap(orientacion), x_boton_si, y_boton_si, paint_game);
                break;
            default:
                break;
            }
        
    }

    
}
