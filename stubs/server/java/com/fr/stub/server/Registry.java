// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handlers keyed by "op/cmd" ("op/*" answers every cmd of an op; "/" is the request without op
 * and cmd). A key may hold several handlers: the newest answers first and may return PASS to
 * hand the request to the one registered before it.
 */
public final class Registry {

    /** Returned by a handler that leaves the request to the previous handler of its key. */
    public static final Object PASS = new Object();

    private static final class Entry {
        final Handler handler;
        final boolean needsLogin;

        Entry(Handler handler, boolean needsLogin) {
            this.handler = handler;
            this.needsLogin = needsLogin;
        }
    }

    private final Map<String, List<Entry>> handlers = new ConcurrentHashMap<String, List<Entry>>();

    /** A request that only a logged-in user (login cookie or a session of a user) may make. */
    public void add(String op, String cmd, Handler handler) {
        put(op + "/" + cmd, new Entry(handler, true));
    }

    /** A request that needs no login (server test, login itself, checks of its own). */
    public void addOpen(String op, String cmd, Handler handler) {
        put(op + "/" + cmd, new Entry(handler, false));
    }

    /** A request to another path than .../ReportServer, e.g. "/WebReport/help.html". */
    public void addPath(String path, Handler handler) {
        put("path:" + path, new Entry(handler, false));
    }

    private void put(String key, Entry entry) {
        handlers.computeIfAbsent(key, k -> new ArrayList<Entry>()).add(0, entry);
    }

    public boolean knowsOp(String op) {
        for (String key : handlers.keySet()) {
            if (key.startsWith(op + "/")) {
                return true;
            }
        }
        return false;
    }

    /** The answer, or null when no handler takes the request (the server then answers "unknown"). */
    Object dispatch(String key, String opKey, Request req) throws Exception {
        List<Entry> list = new ArrayList<Entry>();
        List<Entry> exact = handlers.get(key);
        if (exact != null) {
            list.addAll(exact);
        }
        List<Entry> any = opKey == null ? null : handlers.get(opKey);
        if (any != null) {
            list.addAll(any);
        }
        for (Entry entry : list) {
            if (entry.needsLogin && req.user() == null) {
                return LoginHandlers.sessionTimeout();
            }
            Object answer = entry.handler.handle(req);
            if (answer != PASS) {
                return answer == null ? "" : answer;
            }
        }
        return null;
    }
}
