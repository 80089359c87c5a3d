/*
 * Backs a sticker grid in which each cell is inflated from sub_sticker_imge_raw, sized to itemSize
 * on both sides, and shows one NamedFlag's image. The ImageView found in a new cell is kept as the
 * cell's tag. Each getView hands the item's name to the shared ImageLoader with the options built
 * in the constructor, which keep loaded images in memory and on disk.
 */
package selviria.photoeditor.manhairstylephotoeditor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import selviria.photoeditor.manhairstylephotoeditor.R;
import selviria.photoeditor.manhairstylephotoeditor.extra.NamedFlag;

import java.util.ArrayList;

/**
 * Sticker thumbnails, one square cell a third of the screen wide each, loaded from each item's
 * name ("assets://..." or "file://...").
 */
public class StickerAdapter extends BaseAdapter {

    ArrayList<NamedFlag> items;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    LayoutInflater inflater;
    int itemSize;

    public StickerAdapter(Context context, ArrayList<NamedFlag> items, ImageLoader imageLoader) {
        this.items = items;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(context);
        // Same decoding as the sticker screen's loader config: RGB_565, two bytes per pixel.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // A third of the screen width in pixels, e.g. 1080 gives 360, so three cells span the
        // width.
        itemSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            // Inflated without a parent, so the layout's own root params are not applied and the
            // GridView params on the next line set the cell size.
            convertView = inflater.inflate(R.layout.sub_sticker_imge_raw, null);
            convertView.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
            image = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The ImageView is stored as the tag, so a recycled cell gets it back without another
            // findViewById.
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        // The name goes to the loader as the image URI, so it must carry a scheme the loader
        // reads; a reused cell starts a new load for its new position.
        imageLoader.displayImage(items.get(pos).name, image, options);
        return convertView;
    }
}
