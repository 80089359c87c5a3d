/*
 * Supplies a grid adapter whose items are the colour strings themselves. getView builds or reuses
 * a plain View that is swatchSize on both sides and paints its background with the parsed colour.
 */
package selviria.photoeditor.manhairstylephotoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One square swatch, about 40dp, per "#rrggbb" colour string. Built in code, with no layout.
 */
public class ColorAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> colors;
    int swatchSize;

    public ColorAdapter(Context context, ArrayList<String> colors) {
        this.context = context;
        this.colors = colors;
        // 40dp turned into pixels for this screen, e.g. 120 px at a density of 3.
        swatchSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int pos) {
        return colors.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View swatch = convertView;
        if (swatch == null) {
            swatch = new View(context);
            swatch.setLayoutParams(new AbsListView.LayoutParams(swatchSize, swatchSize));
        }
        // Set on every call, so a reused swatch takes the colour of its new position; a string
        // Color.parseColor cannot read throws here.
        swatch.setBackgroundColor(Color.parseColor(colors.get(pos)));
        return swatch;
    }
}
