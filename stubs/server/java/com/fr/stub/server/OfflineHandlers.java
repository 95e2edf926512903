// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

/**
 * Offline part: what the offline download, the plugins and the integration API ask beyond the
 * other parts.
 */
public final class OfflineHandlers {

    private OfflineHandlers() {
    }

    public static void register(Registry r) {
    }
}
