/*
 * Identifies one cached page of a report grid by session, entry, page index, grid tag and widget
 * name. It also carries that page's item caches and the recycler view that shows them. Equality
 * and hashing use only the five identifying values, so replacing the cache list or changing the
 * orientation leaves a stored instance findable by an equal key. getAllCells flattens the cells of
 * every item cache into one list.
 */
package com.fr.android.report;

import android.support.annotation.NonNull;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.ui.IFConfigurationChangable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IFCachedReportPages implements IFConfigurationChangable {

    private String sessionID;
    private int entryID = -1;
    private int currentPageIndex = -1;
    private IFPageRecyclerView recyclerView;
    private List<IFPageItemCaches> pageItemCacheList;
    /**
     * Starts at -2 and is set through the configuration-change interface; it takes no part in
     * equals or hashCode.
     */
    private int orientationID = -2;// 用于感应手机旋转变换
    private String gridTag;//用来判断是否是相同的grid
    private String widgetName;

    public IFCachedReportPages(@NonNull String sessionId,
                               int entryId,
                               int currentPageIndex,
                               @NonNull IFPageRecyclerView view,
                               @NonNull List<IFPageItemCaches> cells,
                               @NonNull String parentTag, @NonNull String widgetName) {

        this.sessionID = sessionId;
        this.entryID = entryId;
        this.currentPageIndex = currentPageIndex;
        // The list is kept by reference, not copied, so later changes made by the caller show
        // through getPageItemCacheList and getAllCells.
        pageItemCacheList = cells;
        this.recyclerView = view;
        this.gridTag = parentTag;
        this.widgetName = widgetName;
    }

    public List<IFPageItemCaches> getPageItemCacheList() {
        return pageItemCacheList;
    }

    public void setPageItemCacheList(List<IFPageItemCaches> acells) {
        this.pageItemCacheList = acells;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getEntryID() {
        return entryID;
    }

    public IFPageRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @NonNull
    public List<IFCell> getAllCells() {
        // Cells are appended in list order, then in array order within each cache. Caches whose
        // cell array is null are skipped, so an empty result can mean there are no caches or only
        // null arrays.
        List<IFCell> cList = new ArrayList<IFCell>();
        for (IFPageItemCaches itemCaches : pageItemCacheList) {
            IFCell[] c = itemCaches.getCells();
            if (c != null) {
                cList.addAll(Arrays.asList(c));
            }
        }
        return cList;
    }

    @Override
    public int getOrientationID() {
        return this.orientationID;
    }

    @Override
    public void setOrientationID(int orientation) {
        this.orientationID = orientation;
    }

    public String getGridTag() {
        return gridTag;
    }

    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public boolean equals(Object o) {
        boolean bEquals = false;
        if (o instanceof IFCachedReportPages) {
            IFCachedReportPages page = (IFCachedReportPages) o;
            bEquals = IFStringUtils.equals(this.sessionID, page.sessionID)
                    && this.entryID == page.entryID && this.currentPageIndex == page.currentPageIndex
                    && IFStringUtils.equals(this.gridTag, page.gridTag)
                    && IFStringUtils.equals(this.widgetName, page.widgetName);
        }

        return bEquals;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual 31 multiplier; a null string
        // contributes 0, so a missing tag or name does not throw here.
        int result = sessionID == null ? 0 : sessionID.hashCode();
        result = 31 * result + entryID;
        result = 31 * result + currentPageIndex;
        result = 31 * result + (gridTag == null ? 0 : gridTag.hashCode());
        result = 31 * result + (widgetName == null ? 0 : widgetName.hashCode());
        return result;
    }
}
