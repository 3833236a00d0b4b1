/*
 * Builds each row of a help list: an icon, a topic name, a star and a count, all sized as
 * fractions of the screen width passed in. The count's text comes from a code in n_rays. The name,
 * bitmap and code arrays are read by the same position, so each must be at least as long as the
 * name list given to the superclass.
 */
package dfs.colfixfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final Bitmap[] bitmaps;
    private final String[] itemname;
    private final int[] n_rays;
    private final float scr_width, scr_height;

    public HelpAdapter(Activity context, String[] itemname, Bitmap[] bitmaps, int[] n_rays, float scr_width, float scr_height) {
        super(context, R.layout.help_lista, itemname);

        this.context = context;
        this.itemname = itemname;
        this.n_rays = n_rays;
        this.scr_width = scr_width;
        this.scr_height = scr_height;
        this.bitmaps = bitmaps;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, so all the sizing below runs again for each row
        // shown.
        View rowView = inflater.inflate(R.layout.help_lista, null, true);

        ImageView ico = (ImageView) rowView.findViewById(R.id.iconH);
        // Sizes are in pixels taken from the screen width; for a 1080-pixel width the icon is
        // (int)(1080 × 0.09444) = 101 pixels square.
        ico.getLayoutParams().width = (int) (scr_width * 0.09444f);
        ico.getLayoutParams().height = (ico.getLayoutParams().width);
        ico.requestLayout();

        TextView name = (TextView) rowView.findViewById(R.id.Name);
        name.getLayoutParams().width = (int) (scr_width * 0.5f);
        name.getLayoutParams().height = (int) (ico.getLayoutParams().height * 1.5f);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text size is in raw pixels rather than
        // scaled units.
        name.setTextSize(0, scr_width * 0.05f);
        name.requestLayout();

        ImageView ray = (ImageView) rowView.findViewById(R.id.rayo);
        ray.getLayoutParams().width = (int) (scr_width * 0.09375f);
        ray.getLayoutParams().height = (ray.getLayoutParams().width);
        ray.requestLayout();

        TextView num = (TextView) rowView.findViewById(R.id.nR);
        num.getLayoutParams().width = (int) (scr_width * 0.2f);
        num.getLayoutParams().height = (int) (scr_width * 0.105f);
        num.setTextSize(0, scr_width * 0.08333f);
        num.requestLayout();

        name.setText(itemname[position]);

        // Count codes: a positive value prints as is, -2 prints ½, -1 prints --, any other
        // negative prints its magnitude plus ++ (so -3 gives 3++), and 0 prints a blank.
        if (n_rays[position] > 0)
            num.setText(String.valueOf(n_rays[position]));
        else if (n_rays[position] == -2)
            num.setText("½");
        else if (n_rays[position] == -1)
            num.setText("--");
        else if (n_rays[position] < 0)
            num.setText(String.valueOf(-n_rays[position]) + "++");
        else
            num.setText(" ");

        if (bitmaps[position] != null)
            ico.setImageBitmap(bitmaps[position]);

        // The star shows for any nonzero code, including the negative ones, so only code 0 leaves
        // it empty.
        if (n_rays[position] != 0)
            ray.setImageResource(R.mipmap.star_big);

        return rowView;
    }
}
