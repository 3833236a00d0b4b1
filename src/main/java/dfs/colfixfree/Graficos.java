/*
 * Scales this app's image resources and vector paths from a 1080x1920 portrait (1920x1080
 * landscape) design size to the current screen, and applies a few pixel effects. The screen is
 * measured in two separate ways. Calculate sets the uniform factors scaleWidth/scaleHeight, capped
 * at 1, which CargaBitmap, CargaListaBmp, the pad overload of CargaListaBmpPort and CargaPath
 * read. Calculate_ini sets the per-axis factors scaleWPort/scaleHPort, which the Port and Land
 * loaders, NineScaledPort and convert read. Loaders read whatever those fields hold, so the
 * matching calculation must have run first; until then they hold zero.
 */
package dfs.colfixfree;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

public class Graficos {

    /**
     * Fetched once from the application context in the constructor and used by every decode below.
     */
    private Resources res;
    private MyApplication app;

    public Graficos(MyApplication app) {
        this.app = app;
        res = this.app.getApplicationContext().getResources();
    }


    /**
     * Getting screen dimensions and scale
     */
    private float density;
    /**
     * Per-axis factors set by Calculate_ini. scaleHPort is always long side / 1920 and scaleWPort
     * short side / 1080, whatever the orientation, and they are never capped.
     */
    private float scaleHPort, scaleWPort;
    private float ScreenHeight, ScreenWidth;
    private int orientation;
    /**
     * Set only by Calculate. w_actual/h_actual is the design size fitted inside the screen,
     * real_scale is the part of the fit above 1, and scrw/scrh is the fitted size with that part
     * divided out.
     */
    public float real_scale, w_actual, h_actual, scaleHeight, scaleWidth, scrw, scrh;

    public float getDensity() {
        return density;
    }
    public float getScreenWidth() {
        return ScreenWidth;
    }
    public float getScreenHeight() {
        return ScreenHeight;
    }

    /**
     * Only the fields Calculate_ini writes are tested, so a zero there triggers a re-measure; the
     * Calculate fields are not checked.
     */
    public void check_right() {
        if (density == 0 || scaleHPort == 0 || scaleWPort == 0 || ScreenWidth == 0 || ScreenHeight == 0) {
            Calculate_ini();
        }
    }


    /**
     * Does not touch density or the Port factors; those come only from Calculate_ini.
     */
    public void Calculate() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((WindowManager)app.getApplicationContext().getSystemService(app.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(metrics);
        orientation = wm.getDefaultDisplay().getRotation();

        ScreenWidth = metrics.widthPixels;
        ScreenHeight = metrics.heightPixels;

        // The taller axis is matched to 1920 and the shorter to 1080, and the smaller factor is
        // copied to both axes so the design keeps its aspect ratio. Example: 720x1280 portrait
        // gives 1280/1920 = 0.667 and 720/1080 = 0.667, so the fitted size is 720x1280.
        if (ScreenHeight > ScreenWidth) {
            scaleHeight = ScreenHeight / 1920f;
            scaleWidth = ScreenWidth / 1080f;
            // Example: 1080x2340 portrait gives scaleHeight 1.219 and scaleWidth 1.0. The else
            // branch takes 1.0 for both, so the fitted size is 1080x1920 and the extra height is
            // left unused.
            if (scaleHeight < scaleWidth) {
                h_actual = 1920 * scaleHeight;
                w_actual = 1080 * scaleHeight;
                scaleWidth = scaleHeight;
            } else {
                h_actual = 1920 * scaleWidth;
                w_actual = 1080 * scaleWidth;
                scaleHeight = scaleWidth;
            }
        } else {
            scaleWidth = ScreenWidth / 1920f;
            scaleHeight = ScreenHeight / 1080f;
            if (scaleHeight < scaleWidth) {
                h_actual = 1080 * scaleHeight;
                w_actual = 1920 * scaleHeight;
                scaleWidth = scaleHeight;
            } else {
                h_actual = 1080 * scaleWidth;
                w_actual = 1920 * scaleWidth;
                scaleHeight = scaleWidth;
            }
        }

        // Upscaling is split out. For 1440x2560, both factors are 1.333, so real_scale becomes
        // 1.333, scrw/scrh become 1080x1920, and scaleWidth/scaleHeight are reset to 1. After this
        // the uniform factors never exceed 1.
        if (scaleWidth > 1.0f) {
            real_scale = scaleWidth;
            scrw = w_actual / real_scale;
            scrh = h_actual / real_scale;
            scaleWidth = 1.0f;
            scaleHeight = 1.0f;
        }
        else {
            real_scale = 1.0f;
            scrw = w_actual;
            scrh = h_actual;
        }
    }

    public void Calculate_ini() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((WindowManager)app.getApplicationContext().getSystemService(app.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(metrics);
        orientation = wm.getDefaultDisplay().getRotation();
        ScreenWidth = metrics.widthPixels;
        ScreenHeight = metrics.heightPixels;
        density = metrics.density;
        // In landscape, width and height are swapped before dividing, so the long side always goes
        // into scaleHPort.
        if (ScreenHeight > ScreenWidth) {
            scaleHPort = ScreenHeight / 1920f;
            scaleWPort = ScreenWidth / 1080f;
        }
        else {
            scaleHPort = ScreenWidth / 1920f;
            scaleWPort = ScreenHeight / 1080f;
        }
    }

    /**
     * Only type_scales 1 is handled; any other value returns {0, 0}. It needs Calculate_ini first,
     * because both ratios divide by a Port factor. Example: on 1080x2340, scaleHPort is 1.219 and
     * scaleWPort is 1.0, so (100, 100) becomes (121, 82).
     */
    public int[] convert( int sitex, int sitey, int type_scales){
        int[] pos = new int[2];
        if(type_scales==1){
            pos[0] = (int)(sitex*(scaleHPort/scaleWPort));
            pos[1] = (int)(sitey*(scaleWPort/scaleHPort));
        }
        return pos;
    }

    private static final int TRANSPARENT_COLOR = 0;
    /**
     * Written into eight of the nine colour slots of the chunk built by setByteBuffer.
     */
    private static final int NO_COLOR = 1;


    /* Funciones de Carga General */

    public Bitmap CargaBitmap(int resId) {
        // Returns a new mutable bitmap sized by the uniform factors; the decoded original is
        // always recycled.
        Bitmap bitmap = null;
        Bitmap recorte;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res,resId, options);

        boolean preScaled = false;
        // Only resources 1080 px or taller get the out-of-memory fallback, which decodes at half
        // size with inSampleSize 2. Smaller ones are decoded once with no retry.
        if (options.outHeight >= 1080) {
            preScaled = (scaleWidth >= 1.0f && scaleHeight >= 1.0f) ? true : false;
            try {
                bitmap = BitmapFactory.decodeResource(res, resId);
            } catch (java.lang.OutOfMemoryError e) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                bitmap = BitmapFactory.decodeResource(res, resId,opts);
            }
        }
        else bitmap = BitmapFactory.decodeResource(res, resId);

        // At factor 1, or when preScaled is set, a mutable ARGB_8888 copy is taken at native size.
        // Otherwise, with factors of 0.667 for example, a 300x150 image becomes 200x100.
        if ((scaleWidth == 1.0f && scaleHeight == 1.0f) || preScaled) {

            recorte = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = null;
        } else {
            recorte = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleWidth),
                    (int) (bitmap.getHeight() * scaleHeight), true);
            bitmap.recycle();
            bitmap = null;
        }

        return recorte;
    }

    /**
     * Cuts a horizontal strip into frames of the given width, left to right. Example: a 400 px
     * strip with width 100 gives frames at 0, 100, 200 and 300. The strip width should be a whole
     * multiple of width, since createBitmap rejects a region that runs past the right edge.
     */
    public List<Bitmap> CargaListaBmp(int resId, float width) {
        List<Bitmap> bmpList = new LinkedList<Bitmap>();
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);
        Bitmap recorte;

        // A strip that is one frame wide, at full scale, is returned as the decoded bitmap itself,
        // without slicing or recycling.
        if ((bitmap.getWidth() == width) && (scaleWidth >= 1.0f && scaleHeight >= 1.0f)) {
            bmpList.add(bitmap);
        }
        else {
            // Factors are capped at 1, so frames are only ever shrunk here.
            float sw = 1, sh = 1;
            sw = (scaleWidth >= 1.0f) ? 1.0f : scaleWidth;
            sh = (scaleHeight >= 1.0f) ? 1.0f : scaleHeight;

            int tile = bitmap.getWidth();
            int currentOffset = 0;
            while (currentOffset < tile) {

                recorte = Bitmap.createBitmap(bitmap, currentOffset, 0, (int) width, bitmap.getHeight());
                bmpList.add(Bitmap.createScaledBitmap(recorte,(int)(recorte.getWidth() * sw),
                        (int)(recorte.getHeight() * sh), true));

                currentOffset += (int)width;
                // createScaledBitmap can return its source when the size does not change, so the
                // slice is recycled only when both factors are below 1 and the list holds a
                // separate scaled copy.
                if (scaleWidth < 1.0f && scaleHeight < 1.0f) {
                    recorte.recycle();
                    recorte = null;
                }
            }
            bitmap.recycle();
            bitmap = null;
        }

        return bmpList;
    }

    /**
     * Same slicing as above, with every frame kept at native size and no scaling.
     */
    public List<Bitmap> CargaListaBmp(int resId, float width, boolean recortado) {
        List<Bitmap> bmpList = new LinkedList<Bitmap>();
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);

        int tile = bitmap.getWidth();
        int currentOffset = 0;
        while (currentOffset < tile){
            bmpList.add(Bitmap.createBitmap(bitmap, currentOffset, 0, (int) width, bitmap.getHeight()));
            currentOffset += (int)width;
        }
        bitmap.recycle();
        bitmap = null;

        return bmpList;
    }

    /**
     * Each frame is scaled per axis by the uncapped Port factors, width by scaleWPort and height
     * by scaleHPort. Example: a 100x200 frame on 1080x2340 becomes 100x243.
     */
    public List<Bitmap> CargaListaBmpPort(int resId, float width) {
        List<Bitmap> bmpList = new LinkedList<Bitmap>();
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);

        int tile = bitmap.getWidth();
        int currentOffset = 0;
        while (currentOffset < tile) {
            Bitmap recorte = Bitmap.createBitmap(bitmap, currentOffset, 0, (int) width, bitmap.getHeight());
            bmpList.add(Bitmap.createScaledBitmap(recorte, (int) (recorte.getWidth() * scaleWPort),
                    (int) (recorte.getHeight() * scaleHPort), true));

            currentOffset += (int)width;
            // The slice is kept whenever either factor is exactly 1, in case the scaled result is
            // the slice itself.
            if (scaleWPort != 1.0f && scaleHPort != 1.0f) {
                recorte.recycle();
                recorte = null;
            }
        }
        bitmap.recycle();
        bitmap = null;

        return bmpList;
    }

    /**
     * Like CargaListaBmp but with no single-frame shortcut, and it steps pad frames at a time.
     */
    public List<Bitmap> CargaListaBmpPort(int resId, float width, int pad) {
        List<Bitmap> bmpList = new LinkedList<Bitmap>();
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);
        Bitmap recorte;

        float sw = 1, sh = 1;
        sw = (scaleWidth >= 1.0f) ? 1.0f : scaleWidth;
        sh = (scaleHeight >= 1.0f) ? 1.0f : scaleHeight;

        int tile = bitmap.getWidth();
        int currentOffset = 0;
        while (currentOffset < tile) {

            recorte = Bitmap.createBitmap(bitmap, currentOffset, 0, (int) width, bitmap.getHeight());
            bmpList.add(Bitmap.createScaledBitmap(recorte,(int)(recorte.getWidth() * sw),
                    (int)(recorte.getHeight() * sh), true));

            // Example: a 400 px strip with width 100 and pad 2 yields the frames at 0 and 200. A
            // pad of 0 leaves the offset unchanged and the loop never ends.
            currentOffset += ((int)width * pad);
            if (scaleWidth < 1.0f && scaleHeight < 1.0f) {
                recorte.recycle();
                recorte = null;
            }
        }
        bitmap.recycle();
        bitmap = null;

        return bmpList;
    }

    /**
     * Landscape counterpart of CargaListaBmpPort: the axes swap, so width is scaled by the
     * long-side factor scaleHPort and height by scaleWPort.
     */
    public List<Bitmap> CargaListaBmpLand(int resId, float width) {
        List<Bitmap> bmpList = new LinkedList<Bitmap>();
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);

        int tile = bitmap.getWidth();
        int currentOffset = 0;
        while (currentOffset < tile) {
            Bitmap recorte = Bitmap.createBitmap(bitmap, currentOffset, 0, (int) width, bitmap.getHeight());
            bmpList.add(Bitmap.createScaledBitmap(recorte, (int) (recorte.getWidth() * scaleHPort),
                    (int) (recorte.getHeight() * scaleWPort), true));

            currentOffset += (int)width;
            if (scaleWPort != 1.0f && scaleHPort != 1.0f) {
                recorte.recycle();
                recorte = null;
            }
        }
        bitmap.recycle();
        bitmap = null;

        return bmpList;
    }

    /**
     * Copies at native size only when both Port factors are at least 1. If either is below 1, both
     * axes are scaled, which can enlarge the other axis.
     */
    public Bitmap CargaBitmapPort(int resId){
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);

        Bitmap recorte;
        if ((scaleHPort >= 1.0f && scaleWPort >= 1.0f)) {
            recorte = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = null;
        } else {
            recorte = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleWPort),
                    (int) (bitmap.getHeight() * scaleHPort), true);
            bitmap.recycle();
            bitmap = null;
        }
        return recorte;
    }

    /**
     * Native size only when both factors are exactly 1; any other value, above 1 included,
     * rescales with the long-side factor on width.
     */
    public Bitmap CargaBitmapLand(int resId){
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);

        Bitmap recorte;
        if ((scaleHPort == 1.0f && scaleWPort == 1.0f)) {
            recorte = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = null;
        } else {
            recorte = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleHPort),
                    (int) (bitmap.getHeight() * scaleWPort), true);
            bitmap.recycle();
            bitmap = null;
        }
        return recorte;
    }


    /**
     * Returns a new bitmap; the source is only drawn from, never changed.
     */
    public Bitmap Desvanece (Bitmap bmpOriginal, float level) {

        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpDesvanecido = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpDesvanecido);
        Paint paint = new Paint();
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        // Each pixel gets lev added to red and green, clamped at 255, and lev taken from blue,
        // clamped at 0, with alpha kept. Example: level 0.2 gives lev 51, so (100, 100, 100)
        // becomes (151, 151, 49).
        for(int x=0; x < width; x++) {
            for(int y=0; y < height; y++) {
                int pixel = bmpDesvanecido.getPixel(x, y);
                int A = Color.alpha(pixel), R = Color.red(pixel), G = Color.green(pixel), B = Color.blue(pixel);
                int lev = (int)(255 * level);
                R +=lev;
                if (R>255) R=255;
                G +=lev;
                if (G>255) G=255;
                B -= lev;
                if (B<0) B=0;
                bmpDesvanecido.setPixel(x, y, Color.argb(A,R,G,B));
            }
        }
        return bmpDesvanecido;
    }

    public Bitmap toGrayscale(Bitmap bmp)
    {
        int width, height;
        height = bmp.getHeight();
        width = bmp.getWidth();

        // Drawing through a saturation-0 colour matrix removes colour; the source bitmap is left
        // untouched.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmp, 0, 0, paint);
        return bmpGrayscale;
    }

    public NinePatch NineScaledPort(int resId){
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);

        // resId must be a compiled nine-patch, since the eight values are read straight out of its
        // chunk.
        int np[] = getBuffer(bitmap.getNinePatchChunk());

        // Scale the chunk values to the portrait scale, as CargaBitmapPort scales the image: not
        // at all when both factors are at least 1.
        if (!(scaleHPort >= 1.0f && scaleWPort >= 1.0f)) {
            np[0] *= scaleWPort;
            np[1] *= scaleWPort;

            np[2] *= scaleHPort;
            np[3] *= scaleHPort;

            np[4] *= scaleWPort;
            np[5] *= scaleWPort;

            np[6] *= scaleHPort;
            np[7] *= scaleHPort;
        }

        // Only the chunk is kept from this decode. The image handed to NinePatch comes from a
        // second decode by CargaBitmapPort.
        bitmap.recycle();
        bitmap = null;

        // The chunk was scaled with the same Port factors CargaBitmapPort uses, so the stretch
        // values match the bitmap they are paired with.
        Bitmap bmpImg = CargaBitmapPort(resId);
        return new NinePatch(bmpImg, setByteBuffer(np).array(),null);
    }

    private static ByteBuffer setByteBuffer(int[] chunks) {

        // Holds 84 bytes: a 4-byte header, 11 ints up to offset 48, then 9 colour ints, so the
        // buffer is filled exactly.
        ByteBuffer buffer = ByteBuffer.allocate(4 * 21).order(ByteOrder.nativeOrder());
        // Nine-patch chunk header
        buffer.put((byte) 1);
        buffer.put((byte) 2); // x divs
        buffer.put((byte) 2); // y divs
        buffer.put((byte) 9); // number of colours
        // The eight values go back at the same byte offsets getBuffer reads them from (12 to 24,
        // then 32 to 44), with zeros at 4, 8 and 28.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(chunks[0]);
        buffer.putInt(chunks[1]);
        buffer.putInt(chunks[2]);
        buffer.putInt(chunks[3]);
        buffer.putInt(0);
        buffer.putInt(chunks[4]);
        buffer.putInt(chunks[5]);
        buffer.putInt(chunks[6]);
        buffer.putInt(chunks[7]);

        // Colour values
        buffer.putInt(NO_COLOR);
        buffer.putInt(NO_COLOR);
        buffer.putInt(NO_COLOR);
        buffer.putInt(NO_COLOR);

        // The fifth of the nine colour slots is filled with these four raw bytes instead of
        // NO_COLOR.
        buffer.put((byte) 3);
        buffer.put((byte) 45);
        buffer.put((byte) 63);
        buffer.put((byte) 255);

        buffer.putInt(NO_COLOR);
        buffer.putInt(NO_COLOR);
        buffer.putInt(NO_COLOR);
        buffer.putInt(NO_COLOR);


        return buffer;
    }

    private int[] getBuffer(byte[] chunks) {
        // This takes the 1 byte integers and returns a Java int array
        ByteBuffer buffer = ByteBuffer.wrap(chunks);
        // Each value is built from the first two bytes of its four-byte slot, the first byte as
        // the low part; the other two bytes are not read.
        int values[] = {(buffer.get(12)&0xFF) + (buffer.get(13)&0xFF)*255,
                (buffer.get(16)&0xFF) + (buffer.get(17)&0xFF)*255,
                (buffer.get(20)&0xFF) + (buffer.get(21)&0xFF)*255,
                (buffer.get(24)&0xFF) + (buffer.get(25)&0xFF)*255,
                (buffer.get(32)&0xFF) + (buffer.get(33)&0xFF)*255,
                (buffer.get(36)&0xFF) + (buffer.get(37)&0xFF)*255,
                (buffer.get(40)&0xFF) + (buffer.get(41)&0xFF)*255,
                (buffer.get(44)&0xFF) + (buffer.get(45)&0xFF)*255};

        return values;
    }

    /*Path*/
    /* [0] contours
     * [1-2] offsetX offsetY
     * [3-4] CenterX CenterY */

    public Path CargaPath(float[] puntos_seccion) {

        Path path;
        int j = 5;
        // After the five header values, each of the contours entries is a type code followed by 6,
        // 4 or 2 coordinates for types 3, 2 and 1.
        int contours = (int) puntos_seccion[0];
        float offsetX = puntos_seccion[1];
        float offsetY = puntos_seccion[2];
        float centerX = puntos_seccion[3];
        float centerY = puntos_seccion[4];

        path = new Path();
        for (int i = 0; i < contours; i++) {
            // Coordinates are stored relative to the centre. The path has no moveTo, so the first
            // segment starts at (0, 0).
            switch ((int) puntos_seccion[j++]) {
                case 3: //Si hay x3 puntos es una curva bcc
                    float x3 = puntos_seccion[j++];
                    float y3 = puntos_seccion[j++];
                    float xc = puntos_seccion[j++];
                    float yc = puntos_seccion[j++];
                    float x4 = puntos_seccion[j++];
                    float y4 = puntos_seccion[j++];
                    path.cubicTo(x3 - centerX, y3 - centerY, xc - centerX, yc - centerY,
                            x4 - centerX, y4 - centerY);
                    break;
                case 2: //Si hay x2 puntos es una curva bc
                    float xb = puntos_seccion[j++];
                    float yb = puntos_seccion[j++];
                    float xc1 = puntos_seccion[j++];
                    float yc1 = puntos_seccion[j++];
                    path.quadTo(xb - centerX, yb - centerY, xc1 - centerX, yc1 - centerY);
                    break;
                case 1: // Si hay uno es lineTo
                    float xa = puntos_seccion[j++];
                    float ya = puntos_seccion[j++];
                    path.lineTo(xa - centerX, ya - centerY);
                    break;
                // Any other code uses up only itself, adds no segment, and still counts toward
                // contours.
                default:
                    break;
            }
        }
        // The offset is applied before scaling, so it is scaled too. Example: lineTo(60, 70) with
        // centre (50, 50), offset (10, 20) and factors 0.5 ends at (10, 20).
        path.offset(offsetX, offsetY);
        Matrix mat = new Matrix();
        mat.setScale(scaleWidth, scaleHeight);
        path.transform(mat);
        return path;
    }


    public Path DibujaPathMagnet(float w, float h){
        Path path = new Path();

        // Draws eight rows of dashes, h/7 apart, so the last row lies at y = h. In every row the
        // moves and lines add up to exactly w, so each row ends at the right edge and the
        // rMoveTo(-w, h/7) that follows lands on the left edge of the next row.
        path.lineTo(w*0.46f, 0);
        //1
        path.rMoveTo(w*0.14f, 0);
        path.rLineTo(w*0.15f, 0);
        path.rMoveTo(w*0.15f, 0);
        path.rLineTo(w*0.1f, 0);
        //2
        path.rMoveTo(-w, h/7);
        path.rMoveTo(w*0.12f, 0);
        path.rLineTo(w*0.27f, 0);
        path.rMoveTo(w*0.11f, 0);
        path.rLineTo(w*0.27f, 0);
        path.rMoveTo(w*0.11f, 0);
        path.rLineTo(w*0.08f, 0);
        path.rMoveTo(w*0.04f, 0);
        //3
        path.rMoveTo(-w, h/7);
        path.rLineTo(w*0.17f, 0);
        path.rMoveTo(w*0.1f, 0);
        path.rLineTo(w*0.08f, 0);
        path.rMoveTo(w*0.1f, 0);
        path.rLineTo(w*0.09f, 0);
        path.rMoveTo(w*0.07f, 0);
        path.rLineTo(w*0.1f, 0);
        path.rMoveTo(w*0.12f, 0);
        path.rLineTo(w*0.09f, 0);
        path.rMoveTo(w*0.04f, 0);
        path.rLineTo(w*0.04f, 0);
        //4
        path.rMoveTo(-w, h/7);
        path.rMoveTo(w*0.1f, 0);
        path.rLineTo(w*0.18f, 0);
        path.rMoveTo(w*0.05f, 0);
        path.rLineTo(w*0.06f, 0);
        path.rMoveTo(w*0.07f, 0);
        path.rLineTo(w*0.28f, 0);
        path.rMoveTo(w*0.04f, 0);
        path.rLineTo(w*0.03f, 0);
        path.rMoveTo(w*0.05f, 0);
        path.rLineTo(w*0.07f, 0);
        path.rMoveTo(w*0.07f, 0);
        //5
        path.rMoveTo(-w, h/7);
        path.rLineTo(w*0.12f, 0);
        path.rMoveTo(w*0.06f, 0);
        path.rLineTo(w*0.46f, 0);
        path.rMoveTo(w*0.08f, 0);
        path.rLineTo(w*0.06f, 0);
        path.rMoveTo(w*0.06f, 0);
        path.rLineTo(w*0.16f, 0);
        //6
        path.rMoveTo(-w, h/7);
        path.rMoveTo(w*0.12f, 0);
        path.rLineTo(w*0.2f, 0);
        path.rMoveTo(w*0.07f, 0);
        path.rLineTo(w*0.06f, 0);
        path.rMoveTo(w*0.08f, 0);
        path.rLineTo(w*0.1f, 0);
        path.rMoveTo(w*0.05f, 0);
        path.rLineTo(w*0.07f, 0);
        path.rMoveTo(w*0.12f, 0);
        path.rLineTo(w*0.07f, 0);
        path.rMoveTo(w*0.06f, 0);
        //7
        path.rMoveTo(-w, h/7);
        path.rLineTo(w*0.36f, 0);
        path.rMoveTo(w*0.14f, 0);
        path.rLineTo(w*0.28f, 0);
        path.rMoveTo(w*0.15f, 0);
        path.rLineTo(w*0.07f, 0);
        //8
        path.rMoveTo(-w, h/7);
        path.rMoveTo(w*0.08f, 0);
        path.rLineTo(w*0.2f, 0);
        path.rMoveTo(w*0.15f, 0);
        path.rLineTo(w*0.06f, 0);
        path.rMoveTo(w*0.09f, 0);
        path.rLineTo(w*0.16f, 0);
        path.rMoveTo(w*0.07f, 0);
        path.rLineTo(w*0.03f, 0);
        path.rMoveTo(w*0.06f, 0);
        path.rLineTo(w*0.04f, 0);
        path.rMoveTo(w*0.06f, 0);


        // The path is returned unscaled, in the w by h units the caller passed in.
        return path;
    }
}
