package selviria.photoeditor.manhairstylephotoeditor;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Test-side fix: Robolectric 4.18.1 at SDK 34+ lists asset sub-folders as "a/1.png" where a device gives "a".
 * Folds each name back to its first path segment.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListFixShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] raw = ShadowArscAssetManager14.nativeList(ptr, path);
        if (raw == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String name : raw) {
            int slash = name.indexOf('/');
            names.add(slash >= 0 ? name.substring(0, slash) : name);
        }
        return names.toArray(new String[0]);
    }
}
