/*
 * Gathers install info by taking every source's facts and then adding the device's ANDROID_ID as
 * deviceId, which replaces any deviceId a source supplied.
 */
package im.fir.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;

/** Gathers the install info: its sources' facts and the device's id. */
final class MetaCollector extends ReportCollector {
    private final Context context;

    MetaCollector(Context context, Config config) {
        super(config);
        this.context = context;
    }

    @Override
    Map<String, Object> collect() {
        Map<String, Object> info = super.collect();
        info.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return info;
    }
}
