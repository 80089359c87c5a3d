/*
 * Applies a 3x3 convolution kernel to a bitmap's colour channels and returns a new filtered
 * bitmap. A caller creates an instance, fills its kernel with setAll or applyConfig, and may
 * change factor and offset. It then passes the instance to the static convolve, which reads those
 * public fields for every pixel.
 */
package selviria.photoeditor.manhairstylephotoeditor.extra;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Array;

public class ConvolutionMatrix {
    /**
     * Only the top-left 3x3 entries are ever read or written, so a size below 3 makes convolve,
     * setAll and applyConfig throw.
     */
    public double[][] matrix;
    /**
     * Divisor for each weighted channel sum. Zero gives infinite or NaN values, which the int cast
     * and clamp turn into 255 or 0.
     */
    public double factor;
    public double offset;

    public ConvolutionMatrix(int size) {
        this.factor = 1.0d;
        // The default offset of 1 is added to every channel unless the caller changes it.
        this.offset = 1.0d;
        this.matrix = (double[][]) Array.newInstance(Double.TYPE, size, size);
    }

    // Applies the 3x3 kernel to every inner pixel; the one-pixel border of the result is left unset.
    public static Bitmap convolve(Bitmap bitmap, ConvolutionMatrix convolutionMatrix) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, bitmap.getConfig());
        // The window is indexed [x offset][y offset], and the kernel is read in the same order, so
        // the kernel's first index is the horizontal offset.
        int[][] pixels = (int[][]) Array.newInstance(Integer.TYPE, new int[]{3, 3});
        int y = 0;
        while (true) {
            int maxY = height - 2;
            // A width or height under 3 returns at once with an empty bitmap.
            if (y >= maxY) {
                return result;
            }
            int x = 0;
            while (true) {
                int maxX = width - 2;
                if (x >= maxX) {
                    break;
                }
                for (int dx = 0; dx < 3; dx++) {
                    for (int dy = 0; dy < 3; dy++) {
                        pixels[dx][dy] = bitmap.getPixel(x + dx, y + dy);
                    }
                }
                // Alpha is copied from the centre pixel and is not convolved.
                int alpha = Color.alpha(pixels[1][1]);
                int greenSum = 0;
                int redSum = 0;
                int blueSum = 0;
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        // Each term is truncated to int as it is added, so fractional weights lose
                        // precision at every step.
                        redSum = (int) (((double) redSum) + (((double) Color.red(pixels[row][col])) * convolutionMatrix.matrix[row][col]));
                        greenSum = (int) (((double) greenSum) + (((double) Color.green(pixels[row][col])) * convolutionMatrix.matrix[row][col]));
                        blueSum = (int) (((double) blueSum) + (convolutionMatrix.matrix[row][col] * ((double) Color.blue(pixels[row][col]))));
                    }
                }
                // With all-ones weights, factor 9 and offset 0, nine pixels with red 100 give 900
                // / 9 + 0 = 100; the default offset of 1 would give 101.
                double red = (double) redSum;
                double redFactor = convolutionMatrix.factor;
                int newRed = (int) ((red / redFactor) + convolutionMatrix.offset);
                if (newRed < 0) {
                    newRed = 0;
                } else if (newRed > 255) {
                    newRed = 255;
                }
                double green = (double) greenSum;
                double greenFactor = convolutionMatrix.factor;
                int rawGreen = (int) ((green / greenFactor) + convolutionMatrix.offset);
                int newGreen = rawGreen < 0 ? 0 : rawGreen > 255 ? 255 : rawGreen;
                double blue = (double) blueSum;
                double blueFactor = convolutionMatrix.factor;
                int rawBlue = (int) ((blue / blueFactor) + convolutionMatrix.offset);
                result.setPixel(x + 1, y + 1, Color.argb(alpha, newRed, newGreen, rawBlue < 0 ? 0 : rawBlue > 255 ? 255 : rawBlue));
                x++;
            }
            y++;
        }
    }

    /**
     * Writes the same weight into all nine kernel cells; for example, ones with factor 9 give an
     * average of the window.
     */
    public void setAll(double value) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                this.matrix[i][j] = value;
            }
        }
    }

    /**
     * Copies the top-left 3x3 block of config, which must be at least 3x3 or this throws.
     */
    public void applyConfig(double[][] config) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                this.matrix[i][j] = config[i][j];
            }
        }
    }
}
