/*
 * Animates one integer 2-D position over time in one of eight motion modes, and each mode reads
 * the numeric parameters in its own way. The constructor stores the working values plus a copy of
 * the starting ones, and reset() restores from that copy. The caller drives the motion by calling
 * Aplica each frame with the elapsed time in milliseconds, then reads the public x and y. Aplica
 * returns 1 on the first active frame, 0 while moving or still waiting out the delay, and -1 once
 * the mode's end condition holds.
 */
package dfs.colfixfree;

import java.util.Random;

public class Efecto {

    public enum TipoEfecto {
        GRAVEDAD, FLOTAR, MOVER, TEMBLEQUE, IRYVOLVER, SPIRAL, ESPERAR, ORBITAR }

    private Efecto.TipoEfecto tipo;
    /**
     * Accelerations and velocities are in units per second; some modes reuse them as counters,
     * pause lengths or bounds instead, as noted at each case.
     */
    private float ax,ay,vx0,vy0,vel_x,vel_y;
    public int x,y;
    /**
     * xx0/yy0 and fin0_x/fin0_y keep the original start and target, so reset() and IRYVOLVER can
     * return to them after x, y, fin_x and fin_y change.
     */
    private int xx0,yy0,fin_x,fin_y,fin0_x,fin0_y;
    private float delay,dl0;
    /**
     * xf and yf accumulate the position as floats so that steps smaller than one unit are not lost
     * when x and y are truncated; th is the angle used by SPIRAL.
     */
    private float xf, yf, th;
    /**
     * Becomes true on the first active frame, so Aplica reports 1 only once per run.
     */
    private boolean started;

    /**
     * Restores position, velocities, delay and the started flag; ax, th, fin_x and fin_y are left
     * unchanged, so a TEMBLEQUE bounce count, SPIRAL angle or IRYVOLVER current target carries
     * over.
     */
    public void reset() {
        vel_x=vx0;
        vel_y=vy0;
        x=xx0;
        y=yy0;
        delay=dl0;
        xf=x; yf=y;
        started=false;
    }

    public Efecto(TipoEfecto t, int x0, int y0, float accelX, float accelY, float velX, float velY, int finX, int finY, float delay0) {
        tipo=t;
        ax=accelX; ay=accelY;
        vx0=velX; vy0=velY; vel_x=vx0; vel_y=vy0;
        x=x0; y=y0; xx0=x0; yy0=y0;
        fin_x=finX; fin_y=finY;
        fin0_x=fin_x; fin0_y=fin_y;
        delay=delay0; dl0=delay0;
        xf=x; yf=y;
        th=0f;
        started=false;
    }

    public int Aplica(float dt) {
        // The delay counts down first; nothing moves until it reaches zero, and until then the
        // call returns 0.
        delay -= dt;
        if(delay<=0f) {
            switch(tipo) {
                case GRAVEDAD:
                    // Constant-acceleration step in seconds: with dt 16 ms, vel_y 0 and ay 1000,
                    // yf grows by 0.5*0.016*0.016*1000 = 0.128. Each axis is clamped so it never
                    // passes fin from below.
                    dt/=1000.f;
                    yf+=dt*vel_y+0.5f*dt*dt*ay;
                    if(yf>fin_y) {
                        yf=fin_y;
                    }
                    y=(int) yf;
                    vel_y+=ay*dt;

                    xf+=dt*vel_x+0.5f*dt*dt*ax;
                    if(xf>fin_x) {
                        xf=fin_x;
                    }
                    x=(int) xf;
                    vel_x+=ax*dt;

                    delay=0.f;
                    // Ends with -1 as soon as either coordinate reaches its limit, not only when
                    // both do.
                    if(y<fin_y && x<fin_x) {
                        if(started) return 0;
                        else {
                            started = true;
                            return 1;
                        }
                    }
                    else return -1;

                // Accelerates each axis back toward the start point, with fin_x and fin_y as the
                // amplitude: past it, the position snaps to the edge and the velocity drops to
                // zero. Which side it is on is judged from the previous integer x and y.
                case FLOTAR:
                    float signy=1.f,signx=1.f;
                    float difacY=0f,facacY=0f;
                    float facacX=0f;
                    float difsignX;
                    difacY=y-yy0;
                    difsignX=x-xx0;
                    if(difacY<0f) {
                        facacY = ay;
                        signy=-1f;
                    }
                    else {
                        facacY = -ay;
                        signy=1f;
                    }
                    if(difsignX<0f) {
                        facacX = ax;
                        signx = -1f;
                    }
                    else facacX = -ax;
                    if(difacY*signy>fin_y) {
                        yf=yy0+signy*fin_y;
                        vel_y=0.0f;
                    }
                    if(difsignX*signx>fin_x) {
                        xf=xx0+signx*fin_x;
                        vel_x=0.0f;
                    }
                    dt/=1000.f;
                    yf+=vel_y*dt+0.5f*dt*dt*facacY;
                    y=(int) yf;
                    vel_y+=facacY*dt;
                    xf+=vel_x*dt+0.5f*dt*dt*facacX;
                    x=(int) xf;
                    vel_x+=facacX*dt;

                    delay=0.f;
                    if(y<fin_y && x<fin_x) {
                        if(started) return 0;
                        else {
                            started = true;
                            return 1;
                        }
                    }
                    else return -1;

                // Moves toward fin, taking the direction from the current velocity sign; an axis
                // with zero velocity is not clamped.
                case MOVER:
                    dt/=1000.f;
                    yf+=vel_y*dt+0.5f*dt*dt*ay;
                    if(vel_y<0.f) { //move UP
                        if(yf<=fin_y) yf=fin_y;
                    } else if(vel_y>0.f) { //move DOWN
                        if(yf>=fin_y) yf=fin_y;
                    }
                    y=(int) yf;
                    vel_y+=ay*dt;

                    xf+=vel_x*dt+0.5f*dt*dt*ax;
                    if(vel_x<0.f) { //move LEFT
                        if(xf<=fin_x) xf = fin_x;
                    } else if(vel_x>0.f) { //move RIGHT
                        if(xf>=fin_x) xf=fin_x;
                    }
                    x=(int) xf;
                    vel_x+=ax*dt;

                    delay=0.f;
                    // Returns -1 once either coordinate lands exactly on its target.
                    if(y!=fin_y && x != fin_x) {
                        if(started) return 0;
                        else {
                            started = true;
                            return 1;
                        }
                    }
                    else return -1;

                // Shakes x between xx0-fin_x and xx0+fin_x at vel_x units per second, while y
                // stays put and ax counts the remaining bounces. Example: xx0 100, fin_x 5, vel_x
                // 200 and dt 16 give 103.2, then 106.4, which snaps to 105 and reverses.
                case TEMBLEQUE:
                    xf+=vel_x*dt/1000.f;
                    if(vel_x>0f) {
                        if(xf>=xx0+fin_x) {
                            vel_x=-vel_x;
                            ax-=1f;
                            xf=xx0+fin_x;
                        }
                    } else {
                        if(xf<=xx0-fin_x) {
                            vel_x=-vel_x;
                            ax-=1f;
                            xf=xx0-fin_x;
                        }
                    }
                    x=(int) xf;
                    // After the last bounce the count reloads from ay. Here vel_y is a bound, not
                    // a speed, and its integer part must exceed fin_y because nextInt throws on a
                    // non-positive bound.
                    if(ax<=0f) {
                        ax = ay;
                        // random pause between fin_y and vel_y before shaking again
                        Random rd=new Random();
                        int del=(int) vel_y;
                        delay=rd.nextInt(del-fin_y)+fin_y;
                    }
                    if(x>=xx0-fin_x && x<=xx0+fin_x) {
                        if(started) return 0;
                        else {
                            started = true;
                            return 1;
                        }
                    }
                    else return -1;

                // Shuttles between the start point and the original target. On arrival an axis
                // reverses, snaps onto the target, sets the delay to ay (y axis) or ax (x axis) as
                // a pause, and flips its target between the start and fin0. x_dest and y_dest hold
                // the pre-flip target for the end check.
                case IRYVOLVER:
                    int x_dest=fin_x;
                    int y_dest=fin_y;
                    // Cleared first, so a pause is only set on the step that arrives.
                    delay=0.0f;
                    yf+=dt*vel_y/1000f;
                    if(vel_y<0f) { // moviendo UP
                        if(yf<=y_dest) {
                            vel_y=-vel_y;
                            yf=y_dest;
                            delay=ay;
                            fin_y=(y_dest==yy0)?fin0_y:yy0;
                        }
                    } else {
                        if(vel_y>0f) { //moviendo DOWN
                            if(yf>=y_dest) {
                                vel_y=-vel_y;
                                yf=y_dest;
                                delay=ay;
                                fin_y=(y_dest==yy0)?fin0_y:yy0;
                            }
                        }
                    }
                    y=(int) yf;
                    xf+=dt*vel_x/1000f;
                    if(vel_x<0f) { //moviendo LEFT
                        if(xf<=x_dest) {
                            vel_x=-vel_x;
                            xf=x_dest;
                            delay=ax;
                            fin_x=(x_dest==xx0)?fin0_x:xx0;
                        }
                    } else {
                        if(vel_x>0f) { //moviendo RIGHT
                            if(xf>=x_dest) {
                                vel_x=-vel_x;
                                xf=x_dest;
                                delay=ax;
                                fin_x=(x_dest==xx0)?fin0_x:xx0;
                            }
                        }
                    }
                    x=(int) xf;
                    if(y!=y_dest && x!=x_dest) {
                        if(started) return 0;
                        else {
                            started = true;
                            return 1;
                        }
                    }
                    else return -1;

                // th advances at ay radians per second, and the speed ax*ay*th grows with it while
                // the direction turns, so the path spirals outward; with ay 2 and dt 500, th
                // becomes 1 and the speed 2*ax.
                case SPIRAL:
                    delay=0.0f;
                    float dtt=dt/1000f;
                    th+=ay*dtt;
                    vel_x=ax*th*ay*(float) Math.sin(th);
                    vel_y=ax*th*ay*(float) Math.cos(th);
                    xf+=vel_x*dtt;
                    yf+=vel_y*dtt;
                    y=(int) yf;
                    x=(int) xf;
                    if(y!=fin_y && x != fin_x) {
                        if(started) return 0;
                        else {
                            started = true;
                            return 1;
                        }
                    }
                    else return -1;

                // Only waits out its delay, then sets both coordinates to -5000 and returns -1 on
                // every call.
                case ESPERAR:
                    x=-5000;
                    y=-5000;
                    return -1;

                // Same motion as GRAVEDAD, but on reaching a limit it restores start position,
                // velocity and delay so the fall repeats; started stays true, so later cycles
                // return 0 instead of 1.
                case ORBITAR:
                    dt/=1000.f;
                    yf+=vel_y*dt+0.5f*dt*dt*ay;
                    if(yf>fin_y) {
                        yf=fin_y;
                    }
                    y=(int) yf;
                    vel_y+=ay*dt;

                    xf+=vel_x*dt+0.5f*dt*dt*ax;
                    if(xf>fin_x) {
                        xf=fin_x;
                    }
                    x=(int) xf;
                    vel_x+=ax*dt;

                    delay=0.f;
                    if(y<fin_y && x<fin_x) {
                        if(started) return 0;
                        else {
                            started = true;
                            return 1;
                        }
                    }
                    else {
                        delay=dl0;
                        x=xx0;
                        xf=x;
                        y=yy0;
                        yf=y;
                        vel_x=vx0;
                        vel_y=vy0;
                        return -1;
                    }
                default:
                    return -1;
            }
        }
        else {
            return 0;
        }
    }
}
