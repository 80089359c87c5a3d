/*
 * Holds editor-wide settings and the current picture in static fields. They are set once when the
 * class loads, then read or replaced directly by any code in the process, and nothing guards
 * concurrent access.
 */
package selviria.photoeditor.manhairstylephotoeditor.extra;

import android.graphics.Bitmap;
import android.graphics.Color;

import selviria.photoeditor.editor.StickerOverlayView;

import java.util.ArrayList;
import java.util.Arrays;

public class EditorState {
    public static ArrayList<StickerOverlayView> crownOverlays;
    public static boolean useThreadPool = false;
    public static Bitmap previewBitmap;
    public static String picturePath;
    public static String pictureSource;
    public static String defaultText;
    public static String fontFilePath;
    public static int textColor;
    public static String[] colorPalette;
    public static String[] categoryIds;
    public static ArrayList<String> categoryIdList;

    static {
        // The crown list starts null, so callers must create it before adding to it.
        crownOverlays = null;
        previewBitmap = null;
        picturePath = null;
        pictureSource = null;
        // The text and font start at these defaults but can be overwritten, because the fields are
        // not final.
        defaultText = "Add Text";
        fontFilePath = "fontfile/0.ttf";
        textColor = Color.BLACK;
        // Palette entries are #rrggbb hex strings that Color.parseColor can read.
        colorPalette = new String[]{"#ff8000", "#f0e68c", "#00eeee", "#ff83fa", "#e6cea8", "#a56b46", "#b55239", "#ffaeb9", "#8d4a43", "#eee9e9", "#91553d", "#eee0e5", "#ff4040", "#d02090", "#8e8e38", "#71635a", "#d8bfd8", "#71c671", "#977961", "#7d9ec0", "#ab82ff", "#ffb90f", "#fff5e1", "#4876ff", "#ffa07a", "#bcd2ee", "#7171c6", "#c1ffc1", "#b7a69e", "#bcee68", "#fe0101", "#fd7100", "#fe01ee", "#fed701", "#30ff00", "#3711f6", "#00ffd8", "#9e6c31", "#192e88", "#89db28", "#3b71b4", "#ff4bce", "#000000", "#2c68ff", "#5313d7", "#4f2a71", "#ffe465", "#1ac5d9", "#39b4ff", "#6d0005", "#f75959", "#462446", "#158b93", "#744c40", "#ff51a3", "#7e67a3", "#ae24ee", "#b19dfc", "#8d7d31", "#ffa0df"};
        categoryIds = new String[]{"2", "8", "10", "11", "14", "15", "16", "17", "20", "21", "22", "27", "38"};
        // The list is a separate copy, so adding or removing ids there leaves categoryIds
        // unchanged, whereas Arrays.asList alone would be fixed-size.
        categoryIdList = new ArrayList<>(Arrays.asList(categoryIds));
    }
}
