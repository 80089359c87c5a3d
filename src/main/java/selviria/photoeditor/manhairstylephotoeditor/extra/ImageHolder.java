/*
 * Shares one image's Uri and path as static fields, null until set.
 */
package selviria.photoeditor.manhairstylephotoeditor.extra;

import android.net.Uri;

public class ImageHolder {
    public static Uri imageUri;
    public static String imagePath;
}
