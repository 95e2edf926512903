/*
 * Drives a chart's settings list. The constructor fills five regions from the widget model's two
 * dimension groups and three target groups, lets the chart subclass attach titles, then flattens
 * the expanded regions into mData as title rows, each followed by its item rows. Taps on items are
 * routed by the owning sub-region's view to the per-chart click hooks, and taps on titles toggle
 * expansion and rebuild the list. A drag runs as setDragItemUsed, canMove, onItemMove and
 * afterItemMove; onItemMove changes both the sub-regions and the widget model's groups before
 * reordering mData, then calls the per-chart move hooks.
 */
package com.fr.android.bi.contents.setting;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.fr.android.bi.contents.setting.helper.IFBISettingItem;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.bi.model.setting.IFBISettingTitleModel;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IFBISettingStrategy {
    protected IFBIBaseWidgetModel mWidgetModel;
    /**
     * Flat rows the list shows, rebuilt by initData; positions passed in by callers index this
     * list.
     */
    private List<IFBISettingItem> mData = new ArrayList<>();
    private List<IFBISettingRegion> mRegions = new ArrayList<>();
    /**
     * Row index of the first target-region row, that is, how many rows the two dimension regions
     * take.
     */
    private int division;
    /**
     * Used state of the item being dragged, restored by onItemMove when the drop lands on a title.
     */
    private boolean mDragItemOriginalUsed;

    /**
     * Also stored in mRegions in this order, so mRegions.get(0) is region1 and a view's region
     * index is view / 10000 - 1.
     */
    IFBISettingRegion region1;
    IFBISettingRegion region2;
    IFBISettingRegion region3;
    IFBISettingRegion region4;
    IFBISettingRegion region5;

    public IFBISettingStrategy(IFBIBaseWidgetModel widgetModel) {
        mWidgetModel = widgetModel;
        // Regions must exist before titles can be attached, and titles before parseRegion lists
        // anything, so this order is required.
        initRegions();
        initTitle();
        initData();
    }

    protected void initRegions() {
        IFBIDimensionGroup dimension1 = mWidgetModel.getDimension1();
        IFBIDimensionGroup dimension2 = mWidgetModel.getDimension2();
        IFBIDimensionGroup target1 = mWidgetModel.getTarget1();
        IFBIDimensionGroup target2 = mWidgetModel.getTarget2();
        IFBIDimensionGroup target3 = mWidgetModel.getTarget3();

        region1 = new IFBISettingRegion("10000");
        region2 = new IFBISettingRegion("20000");
        region3 = new IFBISettingRegion("30000");
        region4 = new IFBISettingRegion("40000");
        region5 = new IFBISettingRegion("50000");

        for (IFBIDimensionModel item: dimension1.values()) {
            IFBISettingItemModel model = new IFBISettingItemModel(item, true, false);
            region1.add("10000", model);
        }

        for (IFBIDimensionModel item: dimension2.values()) {
            IFBISettingItemModel model = new IFBISettingItemModel(item, true, false);
            region2.add("20000", model);
        }

        for (IFBIDimensionModel item: target1.values()) {
            IFBISettingItemModel model = new IFBISettingItemModel(item, true, true);
            region3.add("30000", model);
        }

        for (IFBIDimensionModel item: target2.values()) {
            IFBISettingItemModel model = new IFBISettingItemModel(item, true, true);
            region4.add("40000", model);
        }

        for (IFBIDimensionModel item: target3.values()) {
            IFBISettingItemModel model = new IFBISettingItemModel(item, true, true);
            region5.add("50000", model);
        }
        mRegions.add(region1);
        mRegions.add(region2);
        mRegions.add(region3);
        mRegions.add(region4);
        mRegions.add(region5);
    }

    protected void initTitle() {
        addDimension1Title();
        addDimension2Title();
        addTarget1Title();
        addTarget2Title();
        addTarget3Title();
    }

    private void initData() {
        mData.clear();
        parseRegion(region1);
        parseRegion(region2);

        // Taken before the target regions are parsed, so it equals the index of the first
        // target-region row; with both dimension regions collapsed it is 0.
        division = mData.size();
        parseRegion(region3);
        parseRegion(region4);
        parseRegion(region5);
    }

    private void parseRegion(IFBISettingRegion region) {
        if (region.isExpand()) {
            List<IFBISettingSubRegion> values = region.values();
            for (IFBISettingSubRegion subRegion: values) {
                IFBISettingTitleModel titleModel = subRegion.getTitleModel();
                // titleModel为null表示为空区域
                if (titleModel != null) {
                    mData.add(titleModel);
                    // A collapsed sub-region still lists its title, so it can be tapped open
                    // again.
                    if (subRegion.isExpand()) {
                        mData.addAll(subRegion.values());
                    }
                }
            }
        }
    }

    protected void addTarget3Title() {

    }

    protected void addTarget2Title() {

    }

    protected void addTarget1Title() {

    }

    protected void addDimension2Title() {

    }

    protected void addDimension1Title() {

    }

    /**
     * 添加标题
     * @param name
     */
    protected void addTitleItem(String view, String name) {
        // 由某个子分区核定是否需要显示标题
        IFBISettingSubRegion region = getRegion(view);
        // getRegion rounds the view down to its region key, so this only checks that the region
        // key's default sub-region exists.
        if (region != null) {
            // For example, view "20001" gives group 2, so the title goes to region2's sub-region
            // whose view is exactly "20001"; groups 1 and 2 are flagged non-target, groups 3 to 5
            // target.
            int group = Integer.parseInt(view) / 10000;
            IFBISettingTitleModel model = new IFBISettingTitleModel(Integer.parseInt(view));
            model.setName(name);
            model.setTitleText(name);
            switch (group) {
                case 1:
                    model.setTarget(false);
                    region1.setSubTitleModel(view, model);
                    break;
                case 2:
                    model.setTarget(false);
                    region2.setSubTitleModel(view, model);
                    break;
                case 3:
                    model.setTarget(true);
                    region3.setSubTitleModel(view, model);
                    break;
                case 4:
                    model.setTarget(true);
                    region4.setSubTitleModel(view, model);
                    break;
                case 5:
                    model.setTarget(true);
                    region5.setSubTitleModel(view, model);
                    break;
                 default:
                     break;
            }
        }
    }

    public IFBISettingItem getItem(int position) {
        return mData.get(position);
    }

    public int getSize() {
        return mData.size();
    }


    public void onSelectItem(int position) {
        // The row at this position must be an item row for this cast.
        IFBISettingItemModel item = (IFBISettingItemModel) mData.get(position);
        IFBISettingSubRegion region = getRegion(item);

        if (region != null) {
            String sectionName = region.getView();
            // Views other than the five region keys, such as those of sub-regions added by
            // createSubRegion, go to onClickOtherDimensionOrTarget.
            switch (sectionName) {
                case "10000":
                    onClickXDimension(item);
                    break;
                case "20000":
                    onClickYDimension(item);
                    break;
                case "30000":
                case "40000":
                case "50000":
                    onClickTargets(item);
                    break;
                default:
                    onClickOtherDimensionOrTarget(sectionName, item);
                    break;
            }
        }
    }

    protected void onClickOtherDimensionOrTarget(String sectionName, IFBISettingItemModel model) {

    }

    public void onSelectTitle( int position) {
        IFBISettingTitleModel item = (IFBISettingTitleModel) mData.get(position);
        IFBISettingSubRegion region = getRegion(item);
        if (region != null) {
            int count = region.values().size();
            // Collapsing a non-empty sub-region shows its item count in the title: name "Series"
            // with 3 items becomes "Series(3)", start 7 and end 8, so only the digit is coloured.
            // An empty or already collapsed sub-region gets the plain name back.
            if (region.isExpand() && count != 0) {
                // 收起
                String title = item.getName() + "(" + count + ")";
                int start = title.indexOf("(") + 1;
                int end = title.indexOf(")");
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                style.setSpan(new ForegroundColorSpan(IFUIConstants.TEXT_COLOR_BLUE), start, end,
                        34);
                item.setTitleText(style);
            } else {
                // 展开
                item.setTitleText(item.getName());
            }

            // The flag is flipped after the text is chosen from the old state; the rebuild below
            // runs even if no sub-region owns the title.
            region.setExpand(!region.isExpand());
        }

        // 重新获取数据
        initData();
    }

    /**
     * 图表维度1点击处理，各图表不同
     *
     * @param item 图表维度1
     */
    protected abstract void onClickXDimension(IFBISettingItemModel item);

    /**
     * 图表维度2点击处理，各图表不同
     *
     * @param item 图表维度2
     */
    protected void onClickYDimension(IFBISettingItemModel item) {

    }

    /**
     * 图表指标点击处理，各图表不同
     *
     * @param item 被选中的维度或指标
     */
    protected abstract void onClickTargets(IFBISettingItemModel item);

    protected void checkTargetRelate() {

    }

    /**
     * 图表中可选多个维度或指标，选中即可选中，再次点击即取消选择
     *
     * @param item 被选中的维度或指标
     */
    protected void multiSelect(IFBISettingItemModel item) {
        item.setUsed(!item.isUsed());
    }

    /**
     * 图表中可选多个维度或指标，选中即可选中，再次点击即取消选择
     * 需要根据选择项进行状态决策
     *
     * @param item 被选中的维度或指标
     */
    protected void multiSelectWithCheck(IFBISettingItemModel item) {
        item.setUsed(!item.isUsed());
        checkTargetRelate();
    }

    /**
     * 如果已有两个或两个以上指标，则该图表下无法点击指标，否则点击指标相当于选中指标
     *
     * @param item 被选中的维度或指标
     */
    protected void targetRelated(IFBISettingItemModel item) {
        // Counts selected items across all three target regions; with two or more, the tap does
        // nothing.
        if (getTargetSelectedCount() < 2) {
            singleSelect(item);
        }
    }

    /**
     * 图表中选中维度或指标后，只会保留该维度或指标，其他取消选择
     *
     * @param selectItem 被选中的维度或指标
     */
    protected void singleSelect(IFBISettingItemModel selectItem) {
        IFBISettingSubRegion region = getRegion(selectItem);

        if (region != null) {
            // The toggled state is read before the sub-region is cleared, since the item itself is
            // in that sub-region.
            boolean selected = !selectItem.isUsed();
            region.clearSelected();    // 清空之前的选择
            selectItem.setUsed(selected);
        }
    }

    protected void singleSelectRegion(IFBISettingRegion region) {
        // Keeps only the first used item in sub-region then item order and unselects every later
        // one: used flags F, T, T become F, T, F.
        boolean singleItemSelected = false;

        List<IFBISettingSubRegion> values = region.values();
        for (IFBISettingSubRegion subRegion: values) {
            for (IFBISettingItemModel item : subRegion.values()) {
                if (!singleItemSelected) {
                    if (item.isUsed()) {
                        singleItemSelected = true;
                    }
                } else {
                    item.setUsed(false);
                }
            }
        }
    }

    protected int getTargetSelectedCount() {
        int count = 0;
        for (IFBISettingRegion region: mRegions) {
            if (region.isTarget()) {
                count += region.getSelectedCount();
            }
        }
        return count;
    }

    protected int getCategorySelectedCount() {
        // mRegions.get(0) and get(1) are region1 and region2, as added in initRegions.
        IFBISettingRegion region = mRegions.get(0);
        return region != null ? region.getSelectedCount() : 0;
    }

    protected int getSeriesSelectedCount() {
        IFBISettingRegion region = mRegions.get(1);
        return region != null ? region.getSelectedCount() : 0;
    }


    /**
     * 设置页数据变更时，同时修改widget模型的数据
     */
    public void onItemMove(int fromPosition, int toPosition) {
        IFBISettingItemModel fromModel = (IFBISettingItemModel) mData.get(fromPosition);
        IFBISettingItem toModel = mData.get(toPosition);

        // 控制widget模型的数据更改
        swapWidgetModelData(fromPosition, toPosition);

        // The model swap above must run first because it reads fromPosition and toPosition against
        // the list before this reorder; afterwards the item sits exactly at toPosition.
        mData.remove(fromModel);
        mData.add(toPosition, fromModel);

        if (toModel instanceof IFBISettingTitleModel) {
            // 若拖动至某个标题上，复位dragItem的使用状态为原始状态
            fromModel.setUsed(mDragItemOriginalUsed);
            int group = ((IFBISettingTitleModel) toModel).getView() / 10000;
            // Dropped on a title while moving up, the item is inserted at the title's old index
            // and pushes it down, so it ends in the region above; moving down, it ends first in
            // the title's region. Hence group 2 up means the category region and down the series
            // region, and likewise for groups 4 and 5. No case handles group 3 or any other value.
            boolean up = fromPosition > toPosition;

            switch(group) {
                case 1:
                    checkSingleSelect(fromModel);
                    break;
                case 2:
                    if (up) {
                        onMoveToXDimension(fromModel);
                    } else {
                        onMoveToYDimension(fromModel);
                    }
                    break;
                case 4:
                    if (up) {
                        onMoveToXTarget(fromModel);
                    } else {
                        onMoveToYTarget(fromModel);
                    }
                    break;
                case 5:
                    if (up) {
                        onMoveToYTarget(fromModel);
                    } else {
                        onMoveToZTarget(fromModel);
                    }
                    break;
            }
        }
    }

    private void swapWidgetModelData(int fromPosition, int toPosition) {
        IFBISettingItemModel from = (IFBISettingItemModel) mData.get(fromPosition);
        IFBIDimensionModel dimensionModel = from.getDimensionModel();
        int fromView = findCurrentView(fromPosition);
        IFBISettingSubRegion fromSubRegion = getCurrentSubRegion(fromView);
        IFBIDimensionGroup fromGroup = getDimensionGroup(fromView);

        // A view outside the five region keys, such as one from an added sub-region, has no group,
        // and then nothing in the models moves.
        if (fromGroup != null) {
            // 即要加入的区域
            int toView = findCurrentView(toPosition < fromPosition ? toPosition - 1 : toPosition);
            IFBISettingSubRegion toSubRegion = getCurrentSubRegion(toView);

            // 即要加入的区域的Group
            IFBIDimensionGroup toGroup = getDimensionGroup(Integer.parseInt(toSubRegion.getView()));

            if (toGroup != null) {
                // 拖动结束后实际插入点的position，要减去标题项
                int toPositionInRegion = getToPositionInRegion(toPosition, toView);

                // 原区域移除
                fromSubRegion.remove(from);
                fromGroup.remove(dimensionModel);

                // 目的区域插入: the list puts the item at toPosition after removing it, so its
                // index in the region is toPositionInRegion whether it moves up or down.
                toGroup.add(toPositionInRegion, dimensionModel);
                toSubRegion.add(toPositionInRegion, from);
            }
        }
    }

    private int getToPositionInRegion(int toPosition, int toView) {
        // Counts down once per row up to and including the title of toView, leaving the offset
        // after that title: with that title at index 3 and toPosition 5 the result is 1, the
        // second item of the sub-region. A negative result, or no such title, gives 0.
        for (IFBISettingItem item: mData) {
            toPosition--;
            if (item instanceof IFBISettingTitleModel) {
                if (((IFBISettingTitleModel) item).getView() == toView) {
                    break;
                }
            }
        }
        return toPosition < 0 ? 0 : toPosition;
    }

    private IFBISettingSubRegion getCurrentSubRegion(int view) {
        // For example, view 20001 gives region index 1 and sub-region index 1; a view below 10000,
        // such as the 0 findCurrentView returns when no title precedes the position, gives region
        // index -1 and get throws.
        int regionIndex = view / 10000 - 1;
        int subRegionIndex = view % 10000;
        return mRegions.get(regionIndex).getSubRegion(subRegionIndex);
    }

    private IFBISettingSubRegion getPreviousSubRegion(int view) {
        int regionIndex = view / 10000 - 1;
        int subRegionIndex = view % 10000;
        // At sub-region index 0 the previous one is the last sub-region of the region before: view
        // 30000 gives region2's last sub-region, and view 20002 gives region2's sub-region 1.
        return subRegionIndex == 0 ? mRegions.get(regionIndex - 1).getLastSubRegion() :  mRegions.get(regionIndex).getSubRegion(subRegionIndex - 1);
    }

    @Nullable
    private int findCurrentView(int position) {
        int view = 0;
        // Scans upward from position to the nearest title row and returns its view, or 0 when
        // there is none.
        for (int i=position; i>=0; i--) {
            IFBISettingItem item = mData.get(i);
            if (item instanceof  IFBISettingTitleModel) {
                view = ((IFBISettingTitleModel) item).getView();
                break;
            }
        }
        return view;
    }

    protected IFBIDimensionGroup getDimensionGroup(int group) {
        IFBIDimensionGroup dimensionGroup = null;
        // Only the five exact region keys match; a sub-region view such as 20001 yields null.
        switch ("" + group) {
            case "10000":
                dimensionGroup = mWidgetModel.getDimension1();
                break;
            case "20000":
                dimensionGroup = mWidgetModel.getDimension2();
                break;
            case "30000":
                dimensionGroup = mWidgetModel.getTarget1();
                break;
            case "40000":
                dimensionGroup = mWidgetModel.getTarget2();
                break;
            case "50000":
                dimensionGroup = mWidgetModel.getTarget3();
        }
        return dimensionGroup;
    }

    public void refreshRegion(IFBISettingSubRegion target) {
        // Only a collapsed sub-region is reopened, with its title reset to the plain name and the
        // list rebuilt; its title model must be set.
        if (!target.isExpand()) {
            target.setExpand(true);
            IFBISettingTitleModel titleModel = target.getTitleModel();
            titleModel.setTitleText(titleModel.getName());
            initData();
        }
    }

    protected void createSubRegion(IFBIDimensionGroup group, String view, IFBISettingRegion region) {
        // The new sub-region is appended after the region's existing ones and filled with items
        // built the same way as dimension items in initRegions.
        region.addSubRegion(view);
        if (group != null) {
            for (IFBIDimensionModel item : group.values()) {
                IFBISettingItemModel model = new IFBISettingItemModel(item, true, false);
                region.add(view, model);
            }
        }
    }





    /**
     * 各图表处理将要拖入Z轴指标区域的Item
     *
     * @param fromModel 被拖动的子项数据
     */
    protected void onMoveToZTarget(IFBISettingItemModel fromModel) {

    }

    /**
     * 各图表处理将要拖入Y轴指标区域的Item
     *
     * @param fromModel 被拖动的子项数据
     */
    protected void onMoveToYTarget(IFBISettingItemModel fromModel) {

    }


    /**
     * 各图表处理将要拖入X轴指标区域的Item
     *
     * @param fromModel 被拖动的子项数据
     */
    protected void onMoveToXTarget(IFBISettingItemModel fromModel) {

    }

    /**
     * 各图表处理将要拖入Y轴维度区域的Item
     *
     * @param fromModel 列元素模型
     */
    protected void onMoveToYDimension(IFBISettingItemModel fromModel) {

    }

    /**
     * 各图表处理将要拖入X轴维度区域的Item
     * @param fromModel 列元素模型
     */
    protected void onMoveToXDimension(IFBISettingItemModel fromModel) {

    }

    @Nullable
    protected IFBISettingSubRegion getRegion(IFBISettingItemModel model) {
        for (IFBISettingRegion region: mRegions) {
            for (IFBISettingSubRegion subRegion: region.values()) {
                if (subRegion.has(model)) {
                    return subRegion;
                }
            }
        }
        return null;
    }

    @Nullable
    protected IFBISettingSubRegion getRegion(IFBISettingTitleModel title) {
        for (IFBISettingRegion region: mRegions) {
            for (IFBISettingSubRegion subRegion: region.values()) {
                // Titles are matched by identity, not equality.
                if (subRegion.getTitleModel() == title ) {
                    return subRegion;
                }
            }
        }
        return null;
    }

    @Nullable
    protected IFBISettingSubRegion getRegion(String view) {
        // Rounds the view down to its region key, so "30001" looks up the sub-region whose view is
        // "30000", region3's default one.
        String value = "" + Integer.parseInt(view) / 10000 * 10000;
        for (IFBISettingRegion region: mRegions) {
            for (IFBISettingSubRegion subRegion: region.values()) {
                if (subRegion.getView().equals(value)) {
                    return subRegion;
                }
            }
        }
        return null;
    }

    protected void checkSingleSelect(IFBISettingItemModel fromModel) {
        if (fromModel.isUsed()) {
            IFBISettingSubRegion region = getRegion(fromModel);
            // A dropped item that was already selected is unselected when its sub-region now holds
            // more than one selected item, so the earlier selection wins.
            if (region != null && region.getSelectedCount() > 1) {
                fromModel.setUsed(false);
            }
        }
    }

    /**
     * 判断两个节点之间状态是否可移动，非Title项才需要判断是否可移动
     *
     * @param source      被拖动项
     * @param target      被目标项
     * @return 是否可移动
     */
    public boolean canMove(int source, int target) {
        // Row 0, the first title, and the division row, the first target-region row, can never be
        // drop targets; otherwise dimension rows move only among dimension rows and target rows
        // among target rows.
        if(target == 0 || target == division) {
            return false;
        }
        IFBISettingItem start = mData.get(source);
        IFBISettingItem end = mData.get(target);
        return (start.isTarget() && end.isTarget()) || ((!start.isTarget()) && (!end.isTarget()));
    }

    public JSONArray getTargets(IFBISettingItemModel model) {
        JSONArray result = new JSONArray();
        try {
            JSONObject json = new JSONObject();
            // The given model comes first, then every target item of every sub-region in order,
            // expanded or not, so the given model can appear twice.
            json.put("key", model.getID());
            json.put("name", model.getName());
            result.put(json);

            for (IFBISettingRegion region: mRegions) {
                for (IFBISettingSubRegion subRegion: region.values()) {
                    for (IFBISettingItemModel item: subRegion.values()) {
                        if (item.isTarget()) {
                            JSONObject json1 = new JSONObject();
                            json1.put("key", item.getID());
                            json1.put("name", item.getName());
                            result.put(json1);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // On a JSON error the entries put so far are still returned.
            IFLogger.error(e.getMessage());
        }


        return result;
    }

    public void setSort(String key, JSONObject sort) {
        // Only rows in mData are checked, so items of collapsed sub-regions keep their old sort;
        // every listed item with a matching ID is updated.
        for (int i=0; i < mData.size(); i++) {
            if (mData.get(i) instanceof IFBISettingItemModel) {
                IFBISettingItemModel model = (IFBISettingItemModel) mData.get(i);
                if (model.getID().equals(key)) {
                    model.setSort(IFBIDimensionModel.Sort.parse(sort));
                }
            }
        }
    }

    /**
     * @return 哪个位置可拖动分隔线(即哪个项是分隔点)
     */
    public int getDivision() {
        return division;
    }

    public void setDragItemUsed(IFBISettingItem dragItem) {
        if (dragItem instanceof IFBISettingItemModel) {
            // Only item rows record their state; a title leaves the previous value in place.
            mDragItemOriginalUsed = ((IFBISettingItemModel) dragItem).isUsed();
        }
    }

    public void afterItemMove(int position) {
        // Reopens the sub-region owning the dropped row so the moved item shows.
        int fromView = findCurrentView(position);
        refreshRegion(getCurrentSubRegion(fromView));
    }
}
