/*
 * Checks the preset filters and the decoding helpers as pure functions on small bitmaps. The tests
 * cover inversion and grayscale maths, and check that every public filter keeps the size and
 * leaves its input alone. They also cover contrast and overlay arithmetic, the choice of
 * inSampleSize, and rotation taken from EXIF.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import selviria.photoeditor.manhairstylephotoeditor.extra.BitmapUtils;
import selviria.photoeditor.manhairstylephotoeditor.extra.ColorFilters;

/** Rules of the preset filters (ColorFilters) and of picture decoding (BitmapUtils). */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    private final ColorFilters filters = new ColorFilters();
    private final Bitmap photo = Screens.quarters(9, 7);

    /**
     * A one-row bitmap with one pixel per given colour.
     */
    private static Bitmap pixels(int... colors) {
        return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void invertTwiceRestoresAndGrayscaleHasEqualChannels() {
        assertTrue(filters.applyInvert(filters.applyInvert(photo)).sameAs(photo));
        // (7,1) lies in the green 0xFF20A020 top-right quarter: 0.299*32 + 0.587*160 + 0.114*32 =
        // 107.1, rounded to 107.
        int grey = filters.toGrayscale(photo).getPixel(7, 1);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        assertEquals(Math.round(0.299 * 0x20 + 0.587 * 0xA0 + 0.114 * 0x20), Color.red(grey));
    }

    @Test
    public void everyPresetKeepsSizeAndLeavesSourceUnchanged() throws Exception {
        // A frozen copy, used to prove each filter left the source pixels unchanged.
        Bitmap before = photo.copy(Bitmap.Config.ARGB_8888, false);
        int count = 0;
        // Reflection picks up every public method declared on ColorFilters, so each must take the
        // bitmap first and return a Bitmap.
        for (Method method : ColorFilters.class.getDeclaredMethods()) {
            if (!Modifier.isPublic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            args[0] = photo;
            for (int i = 1; i < types.length; i++) {
                // Extra arguments get 2 for int and 30f for float; any other type gets 1.5, which
                // must be a double for invoke to accept it.
                args[i] = types[i] == int.class ? 2 : types[i] == float.class ? (Object) 30f : (Object) 1.5;
            }
            Bitmap result = (Bitmap) method.invoke(filters, args);
            assertEquals(method.getName(), 9, result.getWidth());
            assertEquals(method.getName(), 7, result.getHeight());
            assertTrue(method.getName(), photo.sameAs(before));
            count++;
        }
        // Adding or removing a public filter method changes this count.
        assertEquals(21, count);
    }

    @Test
    public void contrastSpreadsFromMiddleAndOverlayMixesHalfway() {
        // Contrast 70 pushes channels below the middle further down and channels above it further
        // up.
        Bitmap contrast = filters.applyContrast(pixels(0xFF605060, 0xFFA0B0A0), 70.0);
        assertTrue(Color.red(contrast.getPixel(0, 0)) < 0x60 && Color.green(contrast.getPixel(0, 0)) < 0x50);
        assertTrue(Color.red(contrast.getPixel(1, 0)) > 0xA0 && Color.green(contrast.getPixel(1, 0)) > 0xB0);
        // Each channel is the integer mean of source and overlay: (0x20+0xFF)/2 = 0x8F,
        // (0x40+0xFF)/2 = 0x9F, (0xE0+0)/2 = 0x70.
        assertEquals(0xFF8F9F70, filters.applyColorOverlay(pixels(0xFF2040E0), 0xFFFFFF00).getPixel(0, 0));
    }

    @Test
    public void inSampleSizeIsLargestPowerOfTwoKeepingBothSides() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // 4000x3000 halved is 2000x1500, still covering 1000x1000; 4 would give 1000x750, too
        // short, so the answer is 2.
        assertEquals(2, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
        // 16 gives 250x187, at least 250x180 on both sides; 32 would drop the width to 125.
        assertEquals(16, BitmapUtils.calculateInSampleSize(options, 250, 180));
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 4000, 3000));
        // 2 would give 2000x1500, below the 3000x2000 request, so no reduction.
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 3000, 2000));
    }

    @Test
    public void correctOrientationFollowsExif() throws Exception {
        Bitmap wide = Screens.quarters(40, 20);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both without an orientation tag and for a missing file, the same bitmap object comes
        // back.
        assertSame(wide, BitmapUtils.correctOrientation(file, wide));
        assertSame(wide, BitmapUtils.correctOrientation(new File(file.getParent(), "missing.jpg"), wide));
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = BitmapUtils.correctOrientation(file, wide);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // Turning 90 degrees clockwise moves the blue bottom-left quarter to the top left.
        assertEquals(0xFF2040E0, upright.getPixel(5, 5));
    }
}
