package selviria.photoeditor.manhairstylephotoeditor.extra;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps for the editor's backdrop.
 */
public class BlurHelper {

    Context context;

    public BlurHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns a blurred ARGB_8888 copy: a box blur of width 2 * radius + 1 across the rows, then
     * down the columns, with edge pixels repeated past the border. The source is left unchanged.
     */
    public Bitmap fastBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] rowsDone = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rowsDone, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rowsDone, pixels, x, width, height, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Box-blurs the length pixels at start, start + step, ... of in into the same places of out,
     * keeping one running sum per channel.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        int window = 2 * radius + 1;
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = in[start + clamp(i, length) * step];
            a += p >>> 24;
            r += (p >> 16) & 0xFF;
            g += (p >> 8) & 0xFF;
            b += p & 0xFF;
        }
        for (int i = 0; i < length; i++) {
            out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
            int leaving = in[start + clamp(i - radius, length) * step];
            int entering = in[start + clamp(i + radius + 1, length) * step];
            a += (entering >>> 24) - (leaving >>> 24);
            r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
            g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
            b += (entering & 0xFF) - (leaving & 0xFF);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : index >= length ? length - 1 : index;
    }
}
