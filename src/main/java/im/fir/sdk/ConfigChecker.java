/*
 * Stores the config the service sends in the private fir_config preferences, keeping only the keys
 * registered as required. needsUpdate is true while any required key has never been saved, so keys
 * must be added before save or needsUpdate is called. With no required keys, needsUpdate is false
 * and save writes nothing.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Keeps the service's config and tells whether a required key of it is still missing. */
final class ConfigChecker {
    private final SharedPreferences preferences;
    private final List<String> requiredKeys = new ArrayList<>();

    ConfigChecker(Context context) {
        preferences = context.getSharedPreferences("fir_config", Context.MODE_PRIVATE);
    }

    void addRequiredKey(String key) {
        requiredKeys.add(key);
    }

    boolean needsUpdate() {
        for (String key : requiredKeys) {
            if (!preferences.contains(key)) return true;
        }
        return false;
    }

    void save(JSONObject config) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : requiredKeys) {
            // Values are stored as text through optString, so a number or object in the config is
            // kept as its string form. Keys missing from this config keep the value saved earlier.
            if (config.has(key)) editor.putString(key, config.optString(key));
        }
        editor.commit();
    }
}
