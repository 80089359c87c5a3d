/*
 * Turns a numeric effect code into a filtered bitmap. A few codes use the ColorFilters overlay,
 * contrast and saturation methods, a few call BitmapFilter.changeStyle with extra arguments, and
 * every other code goes to changeStyle with the code alone.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.Ragnarok.BitmapFilter;

import selviria.photoeditor.manhairstylephotoeditor.extra.ColorFilters;

public class EffectApplier {

	/**
	 * Static, so every instance shares it and each new EffectApplier replaces the bitmap that
	 * earlier instances filter.
	 */
	static Bitmap sourceBitmap;
	Context context;

	public EffectApplier(Context context, Bitmap photo) {
		sourceBitmap = photo;
		this.context = context;
	}

	Bitmap resultBitmap;

	ColorFilters effectEngine = new ColorFilters();

	public Bitmap applyEffect(int type) {
		switch (type) {
		case 0:
			// Code 0 returns the source bitmap itself, with no filtering and no copy made here.
			resultBitmap = sourceBitmap;
			break;
		case 2:
			resultBitmap = effectEngine.applyColorOverlay(sourceBitmap, Color.CYAN);
			break;
		case 4:
			resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 4, 15);
			break;
		case 7:
			resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 7, 1.2d);
			break;
		case 8:
			resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 8, 0.6);
			break;
		case 9:
			resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 9, 15, 1);
			break;
		case 11:
			resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 11, 10);
			break;
		case 14:
			resultBitmap = effectEngine.applyColorOverlay(sourceBitmap, Color.YELLOW);
			break;
		case 15:
			resultBitmap = effectEngine.applyColorOverlay(sourceBitmap, Color.GREEN);
			break;
		case 16:
			// The extra argument is 95% of half the width: a 400-pixel-wide bitmap gives 400 / 2.0
			// * 95.0 / 100.0 = 190.0.
			resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 16, sourceBitmap
					.getWidth() / 2.0 * 95.0 / 100.0);
			break;
		case 17:
			resultBitmap = effectEngine.applyContrast(sourceBitmap, 70.0);
			break;
		case 18:
			resultBitmap = effectEngine.applySaturation(sourceBitmap, 100);
			break;
		default:
			resultBitmap = BitmapFilter.changeStyle(sourceBitmap, type);
			break;
		}
		return resultBitmap;
	}
}
