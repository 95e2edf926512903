package com.fr.android.parameter.ui.action;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Per-session bus between the toolbars and the content views. Events published under a session
 * id reach the resolvers subscribed under that id, in the order they subscribed, on the calling
 * thread.
 */
public class IFActionEventBus {

    private static IFActionEventBus instance;

    private final Map<String, List<IFActionEventResolver>> registry = new HashMap<String, List<IFActionEventResolver>>();

    private IFActionEventBus() {
    }

    public static synchronized IFActionEventBus getInstance() {
        if (instance == null) {
            instance = new IFActionEventBus();
        }
        return instance;
    }

    public synchronized void subscribe(String sessionID, IFActionEventResolver resolver) {
        if (resolver == null) {
            return;
        }
        List<IFActionEventResolver> resolvers = registry.get(sessionID);
        if (resolvers == null) {
            resolvers = new ArrayList<IFActionEventResolver>();
            registry.put(sessionID, resolvers);
        }
        if (!resolvers.contains(resolver)) {
            resolvers.add(resolver);
        }
    }

    /**
     * Removes the resolver from every session.
     */
    public synchronized void unsubscribe(IFActionEventResolver resolver) {
        Iterator<List<IFActionEventResolver>> it = registry.values().iterator();
        while (it.hasNext()) {
            List<IFActionEventResolver> resolvers = it.next();
            resolvers.remove(resolver);
            if (resolvers.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Moves the resolver from the old session id to the new one. The old id may be null or
     * unknown, in which case the resolver is only subscribed under the new id.
     */
    public synchronized void newOrReplaceRegistry(String oldSessionID, String newSessionID, IFActionEventResolver resolver) {
        List<IFActionEventResolver> old = registry.get(oldSessionID);
        if (old != null) {
            old.remove(resolver);
            if (old.isEmpty()) {
                registry.remove(oldSessionID);
            }
        }
        subscribe(newSessionID, resolver);
    }

    /**
     * Drops every resolver of the session.
     */
    public synchronized void removeRegistry(String sessionID) {
        registry.remove(sessionID);
    }

    public void publish(String sessionID, int target, int type) {
        dispatch(sessionID, new IFActionEvent(target, type, null));
    }

    public void publish(String sessionID, int target, int type, boolean data) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IFActionEvent.DATA, data);
        dispatch(sessionID, new IFActionEvent(target, type, bundle));
    }

    private void dispatch(String sessionID, IFActionEvent event) {
        List<IFActionEventResolver> resolvers;
        synchronized (this) {
            List<IFActionEventResolver> registered = registry.get(sessionID);
            if (registered == null) {
                return;
            }
            // A copy, so a resolver may subscribe or unsubscribe while the event is delivered.
            resolvers = new ArrayList<IFActionEventResolver>(registered);
        }
        for (IFActionEventResolver resolver : resolvers) {
            resolver.resolve(event);
        }
    }
}
