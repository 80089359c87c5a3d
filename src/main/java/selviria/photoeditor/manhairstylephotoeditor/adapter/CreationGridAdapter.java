package selviria.photoeditor.manhairstylephotoeditor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import selviria.photoeditor.manhairstylephotoeditor.ManMyCreationActivity;

import java.util.ArrayList;

/**
 * The saved pictures, one square cell a third of the screen wide each. Tapping a cell opens the
 * picture through ManMyCreationActivity.openFinalActivity.
 */
public class CreationGridAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<String> imagePaths;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    int cellSize;

    public CreationGridAdapter(Activity activity, ArrayList<String> imagePaths, ImageLoader imageLoader) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.imageLoader = imageLoader;
        // Same decoding as the screen's loader config: RGB_565, two bytes per pixel.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
        imageLoader.displayImage("file://" + path, cell, options);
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
