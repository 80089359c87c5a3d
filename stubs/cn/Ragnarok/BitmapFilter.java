// Stand-in for the image filter library's style entry point: one plain per-pixel or small
// neighbourhood filter per style number.
package cn.Ragnarok;

import android.graphics.Bitmap;

import java.util.function.IntUnaryOperator;

/**
 * Filters a bitmap by style number. The result is always a new ARGB_8888 bitmap of the same size;
 * the source is left untouched and alpha is kept. Unknown styles give a plain copy.
 */
public class BitmapFilter {

    /**
     * Styles: 1 grey, 3 sepia, 4 posterize (levels), 5 emboss, 6 old photo, 7 brighten (factor),
     * 8 saturation (factor), 9 pixelate (block size; the second option is unused), 10 invert,
     * 11 box blur (radius), 12 sharpen, 13 black and white, 16 vignette (radius from the centre).
     */
    public static Bitmap changeStyle(Bitmap src, int style, Object... options) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out;
        switch (style) {
            case 1:
                out = map(in, c -> { int l = luma(c); return argb(c >>> 24, l, l, l); });
                break;
            case 3:
                out = map(in, c -> argb(c >>> 24,
                        0.393 * r(c) + 0.769 * g(c) + 0.189 * b(c),
                        0.349 * r(c) + 0.686 * g(c) + 0.168 * b(c),
                        0.272 * r(c) + 0.534 * g(c) + 0.131 * b(c)));
                break;
            case 4: {
                // Each channel snaps to the nearest of n evenly spaced levels.
                double step = 255.0 / (num(options, 0) - 1);
                out = map(in, c -> argb(c >>> 24, Math.round(r(c) / step) * step,
                        Math.round(g(c) / step) * step, Math.round(b(c) / step) * step));
                break;
            }
            case 5:
                out = emboss(in, w, h);
                break;
            case 6:
                // Faded and warm: a fifth of each channel goes to grey, then red up and blue down.
                out = map(in, c -> {
                    int l = luma(c);
                    return argb(c >>> 24, 0.8 * r(c) + 0.2 * l + 25, 0.8 * g(c) + 0.2 * l + 10, 0.8 * b(c) + 0.2 * l - 15);
                });
                break;
            case 7: {
                double f = num(options, 0);
                out = map(in, c -> argb(c >>> 24, r(c) * f, g(c) * f, b(c) * f));
                break;
            }
            case 8: {
                double f = num(options, 0);
                out = map(in, c -> {
                    int l = luma(c);
                    return argb(c >>> 24, l + (r(c) - l) * f, l + (g(c) - l) * f, l + (b(c) - l) * f);
                });
                break;
            }
            case 9:
                out = pixelate(in, w, h, (int) num(options, 0));
                break;
            case 10:
                out = map(in, c -> c ^ 0x00FFFFFF);
                break;
            case 11: {
                int radius = (int) num(options, 0);
                out = blurPass(blurPass(in, w, h, radius, true), w, h, radius, false);
                break;
            }
            case 12:
                out = sharpen(in, w, h);
                break;
            case 13:
                out = map(in, c -> luma(c) >= 128 ? c | 0x00FFFFFF : c & 0xFF000000);
                break;
            case 16:
                out = vignette(in, w, h, num(options, 0));
                break;
            default:
                out = in;
                break;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static double num(Object[] options, int index) {
        return ((Number) options[index]).doubleValue();
    }

    private static int r(int c) { return (c >> 16) & 0xFF; }

    private static int g(int c) { return (c >> 8) & 0xFF; }

    private static int b(int c) { return c & 0xFF; }

    private static int luma(int c) {
        return (r(c) * 299 + g(c) * 587 + b(c) * 114) / 1000;
    }

    private static int clamp(double v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    private static int argb(int alpha, double red, double green, double blue) {
        return alpha << 24 | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    private static int[] map(int[] in, IntUnaryOperator op) {
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = op.applyAsInt(in[i]);
        }
        return out;
    }

    // Grey relief: 128 plus the brightness step from the upper-left neighbour.
    private static int[] emboss(int[] in, int w, int h) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int n = in[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)];
                int v = 128 + luma(c) - luma(n);
                out[y * w + x] = argb(c >>> 24, v, v, v);
            }
        }
        return out;
    }

    // Each block of size by size pixels takes its average colour.
    private static int[] pixelate(int[] in, int w, int h, int size) {
        int[] out = new int[in.length];
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int yEnd = Math.min(by + size, h), xEnd = Math.min(bx + size, w);
                long sa = 0, sr = 0, sg = 0, sb = 0;
                for (int y = by; y < yEnd; y++) {
                    for (int x = bx; x < xEnd; x++) {
                        int c = in[y * w + x];
                        sa += c >>> 24; sr += r(c); sg += g(c); sb += b(c);
                    }
                }
                int n = (yEnd - by) * (xEnd - bx);
                int avg = argb((int) (sa / n), sr / n, sg / n, sb / n);
                for (int y = by; y < yEnd; y++) {
                    for (int x = bx; x < xEnd; x++) {
                        out[y * w + x] = avg;
                    }
                }
            }
        }
        return out;
    }

    // One direction of a box blur: each pixel becomes the mean of the pixels within radius on its
    // row (or column), using running sums; the window is cut short at the edges.
    private static int[] blurPass(int[] in, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w, n = horizontal ? w : h;
        int[] out = new int[in.length];
        int[][] sum = new int[4][n + 1];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < n; i++) {
                int c = in[horizontal ? line * w + i : i * w + line];
                sum[0][i + 1] = sum[0][i] + (c >>> 24);
                sum[1][i + 1] = sum[1][i] + r(c);
                sum[2][i + 1] = sum[2][i] + g(c);
                sum[3][i + 1] = sum[3][i] + b(c);
            }
            for (int i = 0; i < n; i++) {
                int lo = Math.max(0, i - radius), hi = Math.min(n, i + radius + 1), count = hi - lo;
                out[horizontal ? line * w + i : i * w + line] = (sum[0][hi] - sum[0][lo]) / count << 24
                        | (sum[1][hi] - sum[1][lo]) / count << 16
                        | (sum[2][hi] - sum[2][lo]) / count << 8
                        | (sum[3][hi] - sum[3][lo]) / count;
            }
        }
        return out;
    }

    // 3x3 sharpen: five times the pixel minus its four neighbours (edge pixels repeat).
    private static int[] sharpen(int[] in, int w, int h) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int up = in[Math.max(y - 1, 0) * w + x], down = in[Math.min(y + 1, h - 1) * w + x];
                int left = in[y * w + Math.max(x - 1, 0)], right = in[y * w + Math.min(x + 1, w - 1)];
                out[y * w + x] = argb(c >>> 24,
                        5 * r(c) - r(up) - r(down) - r(left) - r(right),
                        5 * g(c) - g(up) - g(down) - g(left) - g(right),
                        5 * b(c) - b(up) - b(down) - b(left) - b(right));
            }
        }
        return out;
    }

    // Pixels farther than radius from the centre darken linearly, reaching black at twice radius.
    private static int[] vignette(int[] in, int w, int h, double radius) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                double d = Math.hypot(x + 0.5 - w / 2.0, y + 0.5 - h / 2.0);
                double f = d <= radius ? 1 : Math.max(0, 1 - (d - radius) / radius);
                out[y * w + x] = argb(c >>> 24, r(c) * f, g(c) * f, b(c) * f);
            }
        }
        return out;
    }
}
