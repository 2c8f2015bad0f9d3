package im.fir.sdk;

import java.util.Map;

/** A source of the facts that requests and reports carry. */
interface InfoSource {
    Map<String, Object> getInfo();
}
