package selviria.photoeditor.manhairstylephotoeditor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.c.a.b.c_2;
import com.c.a.b.d_2;

import selviria.photoeditor.manhairstylephotoeditor.ManMyCreationActivity;

import java.util.ArrayList;

/**
 * The saved pictures, one square cell a third of the screen wide each. Tapping a cell opens the
 * picture through ManMyCreationActivity.openFinalActivity.
 */
public class CreationGridAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<String> imagePaths;
    d_2 imageLoader;
    c_2 options;
    int cellSize;

    public CreationGridAdapter(Activity activity, ArrayList<String> imagePaths, d_2 imageLoader) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.imageLoader = imageLoader;
        // Same decoding as the screen's loader config: RGB_565, two bytes per pixel.
        options = new c_2.a().a().b().a(Bitmap.Config.RGB_565).c();
        cellSize = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int pos) {
        return imagePaths.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(activity);
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final String path = imagePaths.get(pos);
        imageLoader.a("file://" + path, cell, options);
        // Set again on every call, so a recycled cell opens its current picture.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ManMyCreationActivity) activity).openFinalActivity(path);
            }
        });
        return cell;
    }
}
