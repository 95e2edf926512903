package com.fr.android.bi.contents.PinnedHeader;

import android.view.View;

/**
 * Adapter side of IFPinnedHeaderListView. level is the nesting depth of the pinned section (-1 for
 * none). Header states: 0 gone, 1 visible, 2 pushed up; footer states: 3 gone, 4 visible,
 * 5 pushed down.
 */
public interface IFPinnedHeaderAdapter {

    int getPinnedHeaderState(int position, int level);

    int getPinnedFooterState(int position, int level);

    void configurePinnedHeader(View headerContainer, int position, int level);

    void configurePinnedFooter(View footerContainer, int position, int level);

    int getHeaderInitialTop(int level);

    int getFooterInitialBottom(int level, int listViewHeight);

    void setHeaderOffset(View headerContainer, int y, int headerHeight, int level);

    void setFooterOffset(View footerContainer, int y, int footerHeight, int level);
}
