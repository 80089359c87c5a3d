package selviria.photoeditor.manhairstylephotoeditor.extra;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.function.IntUnaryOperator;

/**
 * The preset filters. Every method returns a new ARGB_8888 bitmap of the source's size and leaves
 * the source unchanged. Alpha is kept as it was unless a method says otherwise.
 */
public class ColorFilters {

    // Luminance weights used wherever a grey level is needed.
    private static final double RED_WEIGHT = 0.299;
    private static final double GREEN_WEIGHT = 0.587;
    private static final double BLUE_WEIGHT = 0.114;

    /**
     * Grey level: r = g = b = 0.299 r + 0.587 g + 0.114 b.
     */
    public Bitmap toGrayscale(Bitmap bitmap) {
        return map(bitmap, p -> {
            int grey = grey(p);
            return Color.argb(Color.alpha(p), grey, grey, grey);
        });
    }

    /**
     * Raises one channel (1 red, 2 green, 3 blue) by percent: c * (1 + percent / 100). Any other
     * channel number changes nothing.
     */
    public Bitmap applyAdjustment(Bitmap bitmap, int channel, float percent) {
        double[] scale = {1.0, 1.0, 1.0};
        if (channel >= 1 && channel <= 3) {
            scale[channel - 1] = 1.0 + percent / 100.0;
        }
        return applyLut(bitmap, scaleLut(scale[0]), scaleLut(scale[1]), scaleLut(scale[2]));
    }

    /**
     * Black point: channels at or below level become 0 and level..255 is stretched to 0..255.
     */
    public Bitmap applyLevel(Bitmap bitmap, int level) {
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            lut[c] = c <= level ? 0 : clamp((c - level) * 255.0 / (255 - level));
        }
        return applyLut(bitmap, lut, lut, lut);
    }

    /**
     * Monochrome in one colour: each channel is the grey level times red/255, green/255, blue/255.
     */
    public Bitmap applyColorMatrix(Bitmap bitmap, double red, double green, double blue) {
        return map(bitmap, p -> {
            int grey = grey(p);
            return Color.argb(Color.alpha(p), clamp(grey * red / 255.0),
                    clamp(grey * green / 255.0), clamp(grey * blue / 255.0));
        });
    }

    /**
     * Posterize: each channel is rounded down to a multiple of step (step 64 leaves 4 levels).
     */
    public Bitmap applyQuantize(Bitmap bitmap, int step) {
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            lut[c] = c / step * step;
        }
        return applyLut(bitmap, lut, lut, lut);
    }

    /**
     * Spreads channels away from the middle:
     * ((c / 255 - 0.5) * ((100 + value) / 100)^2 + 0.5) * 255.
     */
    public Bitmap applyContrast(Bitmap bitmap, double value) {
        double factor = Math.pow((100.0 + value) / 100.0, 2);
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            lut[c] = clamp(((c / 255.0 - 0.5) * factor + 0.5) * 255.0);
        }
        return applyLut(bitmap, lut, lut, lut);
    }

    /**
     * Each channel becomes 255 - c, so inverting twice gives the source back.
     */
    public Bitmap applyInvert(Bitmap bitmap) {
        return map(bitmap, p -> (p & 0xFF000000) | (~p & 0x00FFFFFF));
    }

    /**
     * Darkens towards the corners: channels times
     * 1 - 0.7 * (distance from centre / half diagonal)^2.
     */
    public Bitmap applyVignette(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = pixelsOf(bitmap);
        double centreX = (width - 1) / 2.0;
        double centreY = (height - 1) / 2.0;
        double maxSquared = centreX * centreX + centreY * centreY;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double dx = x - centreX;
                double dy = y - centreY;
                double factor = maxSquared == 0 ? 1.0 : 1.0 - 0.7 * (dx * dx + dy * dy) / maxSquared;
                int p = pixels[y * width + x];
                pixels[y * width + x] = Color.argb(Color.alpha(p), clamp(Color.red(p) * factor),
                        clamp(Color.green(p) * factor), clamp(Color.blue(p) * factor));
            }
        }
        return bitmapOf(pixels, width, height);
    }

    /**
     * Adds 40 to every channel.
     */
    public Bitmap applyBrightness(Bitmap bitmap) {
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            lut[c] = clamp(c + 40);
        }
        return applyLut(bitmap, lut, lut, lut);
    }

    /**
     * Black-and-white negative: r = g = b = 255 - grey level.
     */
    public Bitmap applyNegative(Bitmap bitmap) {
        return map(bitmap, p -> {
            int value = 255 - grey(p);
            return Color.argb(Color.alpha(p), value, value, value);
        });
    }

    /**
     * Multiplies each channel by its own factor: r * red, g * green, b * blue.
     */
    public Bitmap applyTint(Bitmap bitmap, double red, double green, double blue) {
        return applyLut(bitmap, scaleLut(red), scaleLut(green), scaleLut(blue));
    }

    /**
     * Edge detection with the 3x3 kernel -1 around 8, so flat areas go black; the one-pixel
     * border stays transparent.
     */
    public Bitmap applyEdges(Bitmap bitmap) {
        ConvolutionMatrix kernel = new ConvolutionMatrix(3);
        kernel.setAll(-1.0);
        kernel.matrix[1][1] = 8.0;
        kernel.offset = 0.0;
        return argb(ConvolutionMatrix.convolve(argb(bitmap), kernel));
    }

    /**
     * Block average: each size x size block takes the mean colour of its pixels.
     */
    public Bitmap applyMosaic(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = pixelsOf(bitmap);
        for (int top = 0; top < height; top += size) {
            for (int left = 0; left < width; left += size) {
                int bottom = Math.min(top + size, height);
                int right = Math.min(left + size, width);
                int a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int p = pixels[y * width + x];
                        a += Color.alpha(p);
                        r += Color.red(p);
                        g += Color.green(p);
                        b += Color.blue(p);
                    }
                }
                int count = (bottom - top) * (right - left);
                int mean = Color.argb(a / count, r / count, g / count, b / count);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = mean;
                    }
                }
            }
        }
        return bitmapOf(pixels, width, height);
    }

    /**
     * Pencil sketch: the grey image through the 3x3 kernel 1 around -8 with offset 255, so flat
     * areas go white and edges dark; the one-pixel border stays transparent.
     */
    public Bitmap applySketch(Bitmap bitmap) {
        ConvolutionMatrix kernel = new ConvolutionMatrix(3);
        kernel.setAll(1.0);
        kernel.matrix[1][1] = -8.0;
        kernel.offset = 255.0;
        return argb(ConvolutionMatrix.convolve(toGrayscale(bitmap), kernel));
    }

    /**
     * Channels above 128 are inverted (255 - c); the rest are kept.
     */
    public Bitmap applySolarize(Bitmap bitmap) {
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            lut[c] = c > 128 ? 255 - c : c;
        }
        return applyLut(bitmap, lut, lut, lut);
    }

    /**
     * Adds degrees to each pixel's HSV hue, keeping saturation and value.
     */
    public Bitmap applyHueShift(Bitmap bitmap, float degrees) {
        float[] hsv = new float[3];
        return map(bitmap, p -> {
            Color.colorToHSV(p, hsv);
            hsv[0] = ((hsv[0] + degrees) % 360f + 360f) % 360f;
            return Color.HSVToColor(Color.alpha(p), hsv);
        });
    }

    /**
     * Washes out towards mid-grey: c + (128 - c) * w with w = level / 4, so level 4 or more is
     * flat grey.
     */
    public Bitmap applyFade(Bitmap bitmap, int level) {
        double weight = Math.min(1.0, level / 4.0);
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            lut[c] = clamp(c + (128 - c) * weight);
        }
        return applyLut(bitmap, lut, lut, lut);
    }

    /**
     * One tone curve per channel: c + depth * weight * 4c(255 - c) / 255^2, which lifts the
     * midtones by depth * weight at most and keeps 0 and 255 in place.
     */
    public Bitmap applyCurves(Bitmap bitmap, int depth, double red, double green, double blue) {
        return applyLut(bitmap, curveLut(depth * red), curveLut(depth * green), curveLut(depth * blue));
    }

    /**
     * Bright areas glow most: each channel gains amount * (c / 255)^2.
     */
    public Bitmap applyGlow(Bitmap bitmap, double amount) {
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            double level = c / 255.0;
            lut[c] = clamp(c + amount * level * level);
        }
        return applyLut(bitmap, lut, lut, lut);
    }

    /**
     * Half-and-half mix with the colour: each channel becomes (c + colour's channel) / 2.
     */
    public Bitmap applyColorOverlay(Bitmap bitmap, int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return map(bitmap, p -> Color.argb(Color.alpha(p), (Color.red(p) + red) / 2,
                (Color.green(p) + green) / 2, (Color.blue(p) + blue) / 2));
    }

    /**
     * Pushes channels away from the grey level by (1 + value / 100): value 100 doubles
     * saturation.
     */
    public Bitmap applySaturation(Bitmap bitmap, int value) {
        double factor = 1.0 + value / 100.0;
        return map(bitmap, p -> {
            int grey = grey(p);
            return Color.argb(Color.alpha(p), clamp(grey + (Color.red(p) - grey) * factor),
                    clamp(grey + (Color.green(p) - grey) * factor),
                    clamp(grey + (Color.blue(p) - grey) * factor));
        });
    }

    // Runs every pixel of a copy through the operator.
    private static Bitmap map(Bitmap bitmap, IntUnaryOperator operator) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = operator.applyAsInt(pixels[i]);
        }
        return bitmapOf(pixels, bitmap.getWidth(), bitmap.getHeight());
    }

    // Looks each channel up in its own 256-entry table.
    private static Bitmap applyLut(Bitmap bitmap, int[] red, int[] green, int[] blue) {
        return map(bitmap, p -> Color.argb(Color.alpha(p), red[Color.red(p)],
                green[Color.green(p)], blue[Color.blue(p)]));
    }

    private static int[] scaleLut(double factor) {
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            lut[c] = clamp(c * factor);
        }
        return lut;
    }

    private static int[] curveLut(double lift) {
        int[] lut = new int[256];
        for (int c = 0; c < 256; c++) {
            lut[c] = clamp(c + lift * 4.0 * c * (255 - c) / (255.0 * 255.0));
        }
        return lut;
    }

    private static int grey(int pixel) {
        return clamp(RED_WEIGHT * Color.red(pixel) + GREEN_WEIGHT * Color.green(pixel)
                + BLUE_WEIGHT * Color.blue(pixel));
    }

    private static int clamp(double value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) Math.round(value);
    }

    private static int[] pixelsOf(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static Bitmap bitmapOf(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // ConvolutionMatrix keeps the source's config, so its input and output go through ARGB_8888.
    private static Bitmap argb(Bitmap bitmap) {
        return bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
