/*
 * Reports the free and total bytes of the file system that holds the app's files dir. Both values
 * are 0 when the sizes can't be read.
 */
package im.fir.sdk;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The free and total space of the app's storage. */
final class StorageHelper implements InfoSource {
    private final File folder;

    StorageHelper(Context context) {
        folder = context.getFilesDir();
    }

    @Override
    public Map<String, Object> getInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("freeSpace", folder.getFreeSpace());
        info.put("totalSpace", folder.getTotalSpace());
        return info;
    }
}
