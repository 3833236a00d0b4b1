/*
 * Builds each row of a level list: a level picture from a resource id, a star and a count when
 * n_rays is positive, and a quest label when hay_quest is set. All sizes come from the screen
 * width.
 */
package dfs.colfixfree;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] itemname;
    private final int[] n_rays;
    private final Integer[] imgid;
    private final boolean[] hay_quest;
    private final float scr_width, scr_height;

    public ListAdapter(Activity context, String[] itemname, Integer[] imgid, int[] n_rays, boolean[] hay_quest, float scr_width, float scr_height) {

        super(context, R.layout.listaimagenes, itemname);

        this.context = context;
        this.itemname = itemname;
        this.imgid = imgid;
        this.n_rays = n_rays;
        this.hay_quest = hay_quest;
        this.scr_width = scr_width;
        this.scr_height = scr_height;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listaimagenes, null, true);

        ImageView lvl_img = (ImageView) rowView.findViewById(R.id.icon);
        lvl_img.getLayoutParams().width = (int) (scr_width * 0.4974f);
        // The picture keeps a fixed aspect: a 1080-pixel width gives 537 × 168 pixels.
        lvl_img.getLayoutParams().height = (int) (lvl_img.getLayoutParams().width * 0.31414f);
        lvl_img.requestLayout();

        ImageView star = (ImageView) rowView.findViewById(R.id.ray);
        star.getLayoutParams().width = (int) (scr_width * 0.09375f);
        star.getLayoutParams().height = (star.getLayoutParams().width);
        star.requestLayout();

        ImageView quest = (ImageView) rowView.findViewById(R.id.quest);
        quest.getLayoutParams().width = (int) (scr_width * 0.065f);
        quest.getLayoutParams().height = (int) (quest.getLayoutParams().width * 1.39583f);
        quest.requestLayout();

        TextView num = (TextView) rowView.findViewById(R.id.N);
        num.getLayoutParams().width = (int) (scr_width * 0.12f);
        num.getLayoutParams().height = (int) (scr_width * 0.105f);
        // Unit 0 is pixels, matching the other sizes.
        num.setTextSize(0, scr_width * 0.08333f);
        num.requestLayout();

        // Zero or negative counts show a blank and no star, unlike the help list, which marks
        // negative codes.
        if (n_rays[position] > 0) num.setText(String.valueOf(n_rays[position]));
        else num.setText(" ");

        // The Integer entry is unboxed here, so each must be a non-null drawable id.
        lvl_img.setImageResource(imgid[position]);

        if (n_rays[position] > 0)
            star.setImageResource(R.mipmap.star_big);

        if (hay_quest[position])
            quest.setImageResource(R.mipmap.quest_label);

        return rowView;
    }
}
