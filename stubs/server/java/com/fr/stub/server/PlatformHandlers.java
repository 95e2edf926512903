// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Settings part. Password change and device binding are answered by LoginHandlers; here are the
 * outside hosts the app posts to when its dev option ("product issues & ideas") is on, which a run
 * points at this server: the crash report (-Dfr.crash.url=.../monitor/crash/android) and the usage
 * monitor (-Dfr.monitor.url=.../api/monitor/mobile/multiple). Each post is kept in submitted
 * under "crashReports" or "monitor" as its form fields.
 */
public final class PlatformHandlers {

    private PlatformHandlers() {
    }

    public static void register(Registry r) {
        r.addPath("/monitor/crash/android", req -> keep(req, "crashReports"));
        r.addPath("/api/monitor/mobile/multiple", req -> keep(req, "monitor"));
    }

    @SuppressWarnings("unchecked")
    private static Object keep(Request req, String key) {
        List<Object> list = (List<Object>) req.store().submitted.computeIfAbsent(key, k -> new ArrayList<Object>());
        synchronized (list) {
            list.add(new LinkedHashMap<String, String>(req.params()));
        }
        return "";
    }
}
