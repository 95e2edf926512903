/*
 * Shows a JSON tree as a flat list whose rows can be collapsed, and keeps a stacked header of
 * ancestor titles pinned above the list while it scrolls. Parsing flattens the tree once into
 * pre-order rows that each carry a depth. Count, item lookup and position-to-index mapping all
 * re-walk that flat list, skipping descendants of collapsed rows, so toggling one flag changes
 * what is shown. Scroll events make the list call back into the header methods, which share
 * prePosition, isDownward, decreasePoint and increasePoint between calls to track scroll direction
 * and pending header-level changes. setListView must be called before the list asks for header
 * state, since that path calls listView.setLevel.
 */
package com.fr.android.bi.contents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.contents.PinnedHeader.IFPinnedHeaderAdapter;
import com.fr.android.bi.contents.PinnedHeader.IFPinnedHeaderListView;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFColumnListViewAdapter extends BaseAdapter implements IFPinnedHeaderAdapter, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private Context context;

    /**
     * Pre-order: each row is followed directly by all of its descendants, and a child's level is
     * its parent's level plus one.
     */
    private List<NodeInfo> data;
    private IFPinnedHeaderListView listView;

    private static final int HEIGHT_FLOOR = 50;
    private static final int WIDTH_FLOOR = 200;

    /**
     * Deepest level seen while parsing; the header gets this many sections. For levels 0 to 2 it
     * is 2, giving sections for levels 0 and 1.
     */
    private int maxLevel = 0;

    //preNode 不可见变可见, 设置headerTitle的层级
    private int decreasePoint = -1;
    //当前是第一个可见item, 上面还有一个子节点, 这个子节点需要隐藏
    private int increasePoint = -1;

    /**
     * Derived top position from the previous header query; comparing it with the next one sets
     * isDownward, which starts as true.
     */
    private int prePosition;
    private boolean isDownward = true;
    /**
     * How far past the current row scroll-down schedules a header decrease when the next row is
     * shallower.
     */
    private static final int POSITION_INTERVAL = 2;

    public IFColumnListViewAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = parseJSON(data, 0);
    }

    /**
     * Returns null for a null array; an entry that is not an object still adds a row with default
     * fields (level 0, no text, not expanded) and no children.
     */
    private List<NodeInfo> parseJSON(JSONArray data, int level) {
        List<NodeInfo> resultList = null;
        if (data != null) {
            resultList = new ArrayList<NodeInfo>();
            int size = data.length();
            for (int i = 0; i < size; i++) {
                JSONObject jo = data.optJSONObject(i);

                NodeInfo nodeInfo = new NodeInfo();
                List<NodeInfo> chidren = null;
                if (jo != null) {
                    // A missing "text" key becomes a single space.
                    nodeInfo.text = jo.has("text") ? jo.optString("text") : " ";
                    nodeInfo.level = level;
                    if (maxLevel < level) {
                        maxLevel = level;
                    }
                    // The row starts with isExpanded true. The visibility walk then shows its
                    // children, so the whole tree is visible at first.
                    nodeInfo.isExpanded = true;
                    if (jo.has("children")) {
                        chidren = parseJSON(jo.optJSONArray("children"), level + 1);
                    }
                }
                resultList.add(nodeInfo);
                // Appending children right after their parent is what gives the pre-order layout
                // the visibility walks rely on.
                if (chidren != null) {
                    resultList.addAll(chidren);
                }
            }
        }
        return resultList;
    }

    public void setListView(IFPinnedHeaderListView listView) {
        this.listView = listView;
    }

    //可见单元格的数量
    private int getVisibleCellCount(List<NodeInfo> data) {
        int visibleCount = 0;
        if (data != null) {
            // A deeper row counts only if the last counted row has isExpanded true. A row at the
            // same or a shallower level always counts. Example: A(0,false), B(1), C(2), D(0) gives
            // 2.
            boolean isParentExpanded = true;
            int parentLevel = -1;
            for (NodeInfo info : data) {
                if (info.level > parentLevel) {
                    if (isParentExpanded) {
                        parentLevel = info.level;
                        isParentExpanded = info.isExpanded;
                        visibleCount++;
                    }
                } else {
                    parentLevel = info.level;
                    isParentExpanded = info.isExpanded;
                    visibleCount++;
                }
            }
        }
        return visibleCount;
    }

    public LinearLayout getPinnedHeadView() {
        // One TextView per level from 0 to maxLevel-1, each tagged with its level, stacked
        // vertically in a 200-wide column.
        LinearLayout root = new PinnedHearView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(WIDTH_FLOOR, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < maxLevel; i++) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT_FLOOR);
            textView.setLayoutParams(layoutParams);
            textView.setTag(i);
            textView.setBackgroundColor(Color.GRAY);
            root.addView(textView);
        }
        return root;
    }

    //返回指定位置的可见item
    private NodeInfo getVisibleCellInfo(List<NodeInfo> data, int position) {
        // Same walk as the count, but counts down from position and returns the row where the
        // counter reaches -1, that is the position-th visible row from 0. A negative position
        // never reaches -1 and gives null, which is how row -1 yields a missing preNode.
        if (data != null) {
            boolean isParentExpanded = true;
            int parentLevel = -1;
            int visibleCount = position;
            for (NodeInfo info : data) {
                if (info.level > parentLevel) {
                    if (isParentExpanded) {
                        parentLevel = info.level;
                        isParentExpanded = info.isExpanded;
                        visibleCount--;
                    }
                } else {
                    parentLevel = info.level;
                    isParentExpanded = info.isExpanded;
                    visibleCount--;
                }
                if (visibleCount == -1) {
                    return info;
                }
            }
        }
        return null;
    }

    //设置是否折叠成员
    private void setNodeExpanded(int index, boolean isExpanded) {
        // -1, the not-found index from map2DataIndex, is skipped.
        if (index != -1) {
            NodeInfo info = data.get(index);
            info.isExpanded = isExpanded;
        }
    }

    //可见的item映射为数据的index
    private int map2DataIndex(int position) {
        // Same walk, but index advances on every row, hidden ones too, so the result is a
        // flat-list index. With A(0, collapsed), B(1), C(2), D(0), position 1 maps to D at index
        // 3.
        int index = -1;
        if (data != null) {
            boolean isParentExpanded = true;
            int parentLevel = -1;
            int visibleCount = position;
            for (NodeInfo info : data) {
                if (info.level > parentLevel) {
                    if (isParentExpanded) {
                        parentLevel = info.level;
                        isParentExpanded = info.isExpanded;
                        visibleCount--;
                    }
                } else {
                    parentLevel = info.level;
                    isParentExpanded = info.isExpanded;
                    visibleCount--;
                }
                index++;
                if (visibleCount == -1) {
                    return index;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // Recomputed on every call by walking the whole flat list, so collapsing a row takes
        // effect at the next count.
        return getVisibleCellCount(data);
    }

    @Override
    public NodeInfo getItem(int i) {
        return getVisibleCellInfo(data, i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each row is a fixed 200 by 50 pixel gray text cell; a missing item shows a space.
        TextView textView = new TextView(context);
        NodeInfo item = getItem(i);
        String text = item == null ? " " : item.text;
        textView.setText(text);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(WIDTH_FLOOR, HEIGHT_FLOOR);
        textView.setLayoutParams(params);
        textView.setBackgroundColor(Color.GRAY);
        return textView;
    }

    public View getNodeView(NodeInfo info) {
        return null;
    }

    @Override
    public int getPinnedHeaderState(int position, int level) {
        // A negative position or no data reports state 0 without touching the scroll-tracking
        // fields.
        if (position < 0 || data == null) {
            return 0;
        }
        // For example, position 5 at level 2 gives 2; a change from the last value sets the
        // direction, and an equal value keeps the previous direction.
        int topPosition = position - level - 1;
        IFLogger.info("topPosition: " + topPosition);

        if (prePosition != topPosition) {
            isDownward = prePosition < topPosition;
            prePosition = topPosition;
        }

        int status;
        NodeInfo nextNode = getItem(position + 1);
        NodeInfo curNode = getItem(position);
        NodeInfo preNode = getItem(position - 1);
        // A point stored by an earlier call fires once when the list reaches that position, shifts
        // the header level by one and is cleared.
        if (position == decreasePoint) {
            listView.setLevel(level - 1);
            decreasePoint = -1;
            status = 0;
        } else if (position == increasePoint) {
            listView.setLevel(level + 1);
            increasePoint = -1;
            status = 1;
        } else {
            if (isDownward) {
                status = getHeadStatusOnScrollDown(preNode, curNode, nextNode, position, level);
            } else {
                status = getHeadStatusOnScrollUp(preNode, curNode, nextNode, position, level);
            }
        }
        return status;
    }

    @Override
    public int getPinnedFooterState(int position, int level) {
        return 0;
    }

    /**
     * Defaults to 1, also when there is no previous row. If the previous row is deeper and the
     * header level is at or below the current row's level, for example previous level 2, current
     * 1, header level 1, the decrease is scheduled for the next row and 2 is returned.
     */
    private int getHeadStatusOnScrollUp(NodeInfo preNode, NodeInfo curNode, NodeInfo nextNode, int position, int level) {
        int status = 1;
        if (preNode != null) {
            if (preNode.level > curNode.level) {
                if (level < curNode.level - 1) {
                    increasePoint = position;
                } else if (level >= curNode.level) {
                    decreasePoint = position + 1;
                    status = 2;
                }
            }
            if (preNode.level <= curNode.level) {
                if (level == curNode.level) {
                    decreasePoint = position;
                    status = 0;
                } else if (level < curNode.level - 1) {
                    increasePoint = position;
                    status = 1;
                }
            }
        }
        return status;
    }

    /**
     * Defaults to 2, also when either row is missing. A deeper next row either schedules a
     * decrease at the next position or sets the level to the current row's; an equal level steps
     * the level back to the current row's level minus one with state 0; a shallower next row with
     * a lower header level schedules a decrease two rows on.
     */
    private int getHeadStatusOnScrollDown(NodeInfo preNode, NodeInfo curNode, NodeInfo nextNode, int position, int level) {
        int status = 2;
        if (nextNode == null || curNode == null) {
            return status;
        }
        if (nextNode.level > curNode.level) {
            if (level >= curNode.level) {
                decreasePoint = position + 1;
            } else {
                listView.setLevel(curNode.level);
                status = 1;
            }
        } else if (nextNode.level == curNode.level) {
            if (level >= curNode.level) {
                listView.setLevel(curNode.level - 1);
                status = 0;
            } else {
                status = 1;
            }
        } else {
            if (level < curNode.level) {
                decreasePoint = position + POSITION_INTERVAL;
                status = 1;
            }
        }
        return status;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int level) {
        // Maps the visible position to a flat index, then searches backwards for the nearest
        // earlier row at the header's level and shows its text. For rows A(0), B(1), C(2) with C
        // on top, level 0 shows A; if no such row exists the section keeps its old text.
        int index = map2DataIndex(position);
        if (index < 0 || level < 0) {
            return;
        }
        LinearLayout root = (LinearLayout) header;
        // Null when level is at least maxLevel, because the header only has sections for lower
        // levels.
        TextView section = (TextView) root.getChildAt(level);
        if (section != null) {
            section.setVisibility(View.VISIBLE);
            NodeInfo info = data.get(index);
            int pLevel = info.level;
            for (int i = index - 1; i >= 0; i--) {
                NodeInfo p = data.get(i);
                if (p.level == level) {
                    section.setText(p.text);
                    break;
                }
            }
        }
    }

    @Override
    public void configurePinnedFooter(View footerContainer, int position, int level) {

    }

    @Override
    public void setHeaderOffset(View headerContainer, int y, int headerHeight, int level) {
        LinearLayout root = (LinearLayout) headerContainer;
        View section = root.getChildAt(level);
        if (section != null) {
            // Sections stack 50 pixels apart from y; level 2 with y = -10 is laid out from 90 to
            // 140.
            int top = y + level * HEIGHT_FLOOR;
            int bottom = top + HEIGHT_FLOOR;
            section.layout(0, top, WIDTH_FLOOR, bottom);
            section.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFooterOffset(View footerContainer, int y, int footerHeight, int level) {

    }

    @Override
    public int getHeaderInitialTop(int level) {
        // Matches the stacking in setHeaderOffset, so level n starts n times 50 pixels down.
        return level * HEIGHT_FLOOR;
    }

    @Override
    public int getFooterInitialBottom(int level, int listViewHeight) {
        return 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll event asks the list to recompute the header from the first visible row; this
        // requires the adapter to be registered as that list's scroll listener.
        if (absListView instanceof IFPinnedHeaderListView) {
            IFPinnedHeaderListView hd = (IFPinnedHeaderListView) absListView;
            hd.configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * One flattened tree row: its depth from 0, whether its descendants are shown, and its display
     * text.
     */
    private class NodeInfo {
        public int level;
        public boolean isExpanded;
        public String text;
    }

    private class PinnedHearView extends LinearLayout {

        public PinnedHearView(Context context) {
            super(context);
        }

        /**
         * super draws the children first to last, then the loop draws them again last to first, so
         * where sections overlap the lower level ends up painted on top; GONE sections are
         * skipped.
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            //内部View需要调换一个顺序
            int count = getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                View v = getChildAt(i);
                if (v.getVisibility() == GONE) {
                    continue;
                }
                drawChild(canvas, getChildAt(i), getDrawingTime());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flipping isExpanded shows or hides the tapped row's descendants, and the refresh
        // recounts the visible rows.
        int index = map2DataIndex(position);
        NodeInfo info = data.get(index);
        boolean isExpanded = !info.isExpanded;
        setNodeExpanded(index, isExpanded);
        notifyDataSetChanged();
    }
}
