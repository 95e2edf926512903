/*
 * Process-wide cache of report page info, held in a single eagerly created instance. Pushing an
 * entry first removes every entry equal to it and then appends the new one, so each entry appears
 * at most once, in the order pushed. Lookup matches on session, entry id, page index, grid tag and
 * widget name. Release drops everything for one session.
 */
package com.fr.android.report;

import android.support.annotation.Nullable;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IFReportViewCacheManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final IFReportViewCacheManager ourInstance = new IFReportViewCacheManager();

    public static IFReportViewCacheManager getInstance() {
        return ourInstance;
    }

    private List<IFCachedReportPages> pageInfoCaches = new ArrayList<IFCachedReportPages>();

    private IFReportViewCacheManager() {

    }

    public void pushPageInfo(IFCachedReportPages pageInfo) {
        if(pageInfo != null){
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is scanned; every equal entry is removed, not only the first.
            for(Iterator<IFCachedReportPages> iterator = pageInfoCaches.iterator(); iterator.hasNext(); ){
                IFCachedReportPages cachedReportPages = iterator.next();
                if(cachedReportPages.equals(pageInfo)){
                    iterator.remove();//remove it
                }
            }

            // A null pageInfo is ignored, so the list never holds null entries.
            pageInfoCaches.add(pageInfo);
        }
    }

    @Nullable
    public IFCachedReportPages getPageInfo(String sid, int entryid, int pageIndex, String gridTag, String widgetName) {
        for(Iterator<IFCachedReportPages> iterator = pageInfoCaches.iterator(); iterator.hasNext(); ){
            IFCachedReportPages pages = iterator.next();

            if(IFStringUtils.equals(sid, pages.getSessionID())){
                if(entryid == pages.getEntryID()){
                    if(pages.getCurrentPageIndex() == pageIndex
                            && IFStringUtils.equals(gridTag, pages.getGridTag())
                            && IFStringUtils.equals(widgetName, pages.getWidgetName())) {

                        return pages;
                    }
                }
            }
        }
        return null;
    }

    public void release(String sessionid) {
        // Removes every entry whose session id matches; other sessions keep their entries.
        for(Iterator<IFCachedReportPages> iterator = pageInfoCaches.iterator(); iterator.hasNext(); ){
            IFCachedReportPages pages = iterator.next();
            if(IFStringUtils.equals(sessionid, pages.getSessionID())){
                iterator.remove();
            }
        }
    }
}
