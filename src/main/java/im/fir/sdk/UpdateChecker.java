/*
 * Sends a GET to the config path, since it has no body, and passes the answer to the ConfigChecker
 * to store, so setChecker must be called first. An answer that doesn't parse as a JSON object
 * becomes BadResponseException carrying the answer's text.
 */
package im.fir.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the service for its config and keeps it with the ConfigChecker. */
final class UpdateChecker extends Request {
    private ConfigChecker checker;

    UpdateChecker(Context context, Config config) {
        super(config, "config");
    }

    void setChecker(ConfigChecker checker) {
        this.checker = checker;
    }

    @Override
    String send() throws NetworkException, BadResponseException {
        String response = super.send();
        try {
            checker.save(new JSONObject(response));
        } catch (JSONException e) {
            throw new BadResponseException("config is not JSON: " + response);
        }
        return response;
    }
}
