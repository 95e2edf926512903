// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sessions kept in memory: the login session (its id is the JSESSIONID cookie) and the sessions
 * that later parts open for a report, form or dashboard (their id travels as sessionID).
 */
public final class Sessions {

    public static final class Session {
        public final String id;
        /** The user's name. */
        public final String user;
        /** What the session is for: "login", or what the part that opened it names ("report", "bi" ...). */
        public final String kind;
        /** Whatever the part that opened the session keeps with it (document, parameters, pages ...). */
        public final Map<String, Object> attrs = new ConcurrentHashMap<String, Object>();
        public volatile long lastAccess = System.currentTimeMillis();

        Session(String id, String user, String kind) {
            this.id = id;
            this.user = user;
            this.kind = kind;
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final AtomicLong next = new AtomicLong(10000 + new Random().nextInt(80000));

    public Session create(String user, String kind) {
        Session session = new Session(String.valueOf(next.getAndIncrement()), user, kind);
        sessions.put(session.id, session);
        return session;
    }

    /** The session with this id, marked as used now; null when there is none. */
    public Session get(String id) {
        Session session = id == null ? null : sessions.get(id);
        if (session != null) {
            session.lastAccess = System.currentTimeMillis();
        }
        return session;
    }

    public Session remove(String id) {
        return id == null ? null : sessions.remove(id);
    }
}
