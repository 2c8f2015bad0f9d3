/*
 * Merges its sources' maps in the order they were added, so a later source's value wins on a
 * shared key. With no sources, collect returns an empty map, and each call asks every source
 * again.
 */
package im.fir.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Gathers the facts of its sources into one report. */
class ReportCollector {
    private final List<InfoSource> sources = new ArrayList<>();

    ReportCollector(Config config) {
    }

    void addSource(InfoSource source) {
        sources.add(source);
    }

    Map<String, Object> collect() {
        Map<String, Object> report = new LinkedHashMap<>();
        for (InfoSource source : sources) report.putAll(source.getInfo());
        return report;
    }
}
