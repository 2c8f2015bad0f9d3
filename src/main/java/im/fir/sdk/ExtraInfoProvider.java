/*
 * Adds the device model, the Android release and the first configured locale to a report's facts.
 */
package im.fir.sdk;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device and system an error happened on. */
final class ExtraInfoProvider implements InfoSource {
    private final Context context;

    ExtraInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, Object> getInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        // getLocales().get(0) is the top locale in the user's list, printed by toString in a form
        // such as en_US. getLocales needs API level 24 or later.
        info.put("locale", context.getResources().getConfiguration().getLocales().get(0).toString());
        return info;
    }
}
