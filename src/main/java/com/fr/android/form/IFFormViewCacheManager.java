/*
 * Shared registry of cached form widgets, keyed by session ID plus entry info ID. Adding a cache
 * replaces an earlier one with the same keys, lookups need both keys, and release drops a whole
 * session; the form activity calls release on refresh, destroy and finish.
 */
package com.fr.android.form;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Single shared list of the widget caches of open forms.
 */
public class IFFormViewCacheManager {

    private static final IFFormViewCacheManager ourInstance = new IFFormViewCacheManager();

    public static IFFormViewCacheManager getInstance() {
        return ourInstance;
    }

    /**
     * Holds at most one entry per session and entry ID pair, because addFormCaches removes matches
     * before appending.
     */
    private List<IFCachedFormWidgets> formCaches = new ArrayList<IFCachedFormWidgets>();

    private IFFormViewCacheManager() {
    }

    /**
     * A cache for the same session and entry is replaced.
     */
    public void addFormCaches(IFCachedFormWidgets cache) {
        // A null cache is ignored; matches are removed through the iterator so that the list is
        // not changed under the loop.
        if (cache != null) {
            for (Iterator<IFCachedFormWidgets> iterator = formCaches.iterator(); iterator.hasNext(); ) {
                IFCachedFormWidgets cached = iterator.next();
                if (IFStringUtils.equals(cached.getSessionID(), cache.getSessionID())
                        && cached.getEntryInfoID() == cache.getEntryInfoID()) {
                    iterator.remove();
                }
            }
            formCaches.add(cache);
        }
    }

    public IFCachedFormWidgets getFormCaches(String sessionID, int entryInfoID) {
        for (IFCachedFormWidgets cached : formCaches) {
            // Returns the first match, which the add rule makes the only one; null when nothing
            // matches.
            if (IFStringUtils.equals(sessionID, cached.getSessionID()) && entryInfoID == cached.getEntryInfoID()) {
                return cached;
            }
        }
        return null;
    }

    /**
     * Drops every cache of the session.
     */
    public void release(String sessionID) {
        // Entry IDs are ignored here, so every entry of the session is removed in one pass.
        for (Iterator<IFCachedFormWidgets> iterator = formCaches.iterator(); iterator.hasNext(); ) {
            if (IFStringUtils.equals(sessionID, iterator.next().getSessionID())) {
                iterator.remove();
            }
        }
    }
}
