/*
 * A mend of the host, Robolectric: its AssetManager.list reports the files of sub-folders as
 * "folder/file" entries of the folder listed. Android lists the folder's own entries (files and
 * sub-folders by name), sorted; this shadow gives that.
 */
package stubs;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.TreeSet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager14.nativeList(ptr, path);
        if (entries == null) return null;
        TreeSet<String> names = new TreeSet<>();
        for (String e : entries) names.add(e.contains("/") ? e.substring(0, e.indexOf('/')) : e);
        return names.toArray(new String[0]);
    }
}
