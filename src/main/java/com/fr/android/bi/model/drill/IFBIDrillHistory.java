/*
 * Records drill-down steps for one widget as chains, where each chain is a list of drill items and
 * each item's source dimension is the destination of the item before it. Adding an item marks its
 * destination dimension used and its source unused; removing an item or clearing reverses those
 * flags. parse rebuilds the chains from the "clicked" JSON, and toClickedJSON writes them back
 * keyed by each chain's root source ID. toFilter and toDrillSequence turn the same chains into
 * request data.
 */
package com.fr.android.bi.model.drill;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.utils.IFBIDimensionUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIDrillHistory {

    /**
     * Chains in creation order; removeLast works on the last one. remove(String) can leave a chain
     * empty in this list.
     */
    private final List<List<IFBIDrillItem>> mDrillItemList = new ArrayList<>();

    /**
     * 解析下钻历史
     *
     * @param clicked 下钻历史json
     * @return 下钻历史
     */
    public static IFBIDrillHistory parse(IFBIBaseWidgetModel widgetModel, JSONObject clicked) {
        IFBIDrillHistory drillHistory = new IFBIDrillHistory();
        if (clicked == null || clicked.length() == 0) {
            return drillHistory;
        }

        Iterator iterator = clicked.keys();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();

            JSONArray array = clicked.optJSONArray(key);
            if (array == null) {
                return drillHistory;
            }

            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject drillItem = array.optJSONObject(i);
                IFBIDrillItem item = IFBIDrillItem.parse(widgetModel, drillItem);
                if (item != null) {
                    IFBIDimensionModel src = item.getSrc();
                    src.setUsed(false);

                    IFBIDimensionModel dest = item.getDest();
                    dest.setUsed(true);

                    IFBIDimensionGroup dimensionGroup1 = widgetModel.getDimension1();
                    IFBIDimensionGroup dimensionGroup2 = widgetModel.getDimension2();
                    // oldGroup is the group holding src; when neither group holds it, dimension2
                    // counts as old. Example: with src in dimension1 and dest only in dimension2,
                    // dest is moved into dimension1, beside its source. Nothing moves when the
                    // other group is empty.
                    IFBIDimensionGroup oldGroup = dimensionGroup1.contains(src) ? dimensionGroup1 : dimensionGroup2;
                    IFBIDimensionGroup newGroup = dimensionGroup1.contains(src) ? dimensionGroup2 : dimensionGroup1;
                    if (!newGroup.isEmpty()) {
                        String destId = dest.getID();
                        if (!oldGroup.contains(destId) && newGroup.contains(destId)) {
                            newGroup.remove(destId);
                            oldGroup.add(dest);
                        }
                    }
                    // add sets the used flags again and places the item in its chain.
                    drillHistory.add(item);
                }
            }
        }
        return drillHistory;
    }

    /**
     * 添加下钻过程中的下钻历史
     *
     * @param drill 下钻
     */
    public void add(@NonNull IFBIDrillItem drill) {
        IFBIDimensionModel dest = drill.getDest();
        dest.setUsed(true);
        IFBIDimensionModel src = drill.getSrc();
        src.setUsed(false);
        String srcKey = src.getID();
        List<IFBIDrillItem> lastList = null;
        for (List<IFBIDrillItem> itemList : mDrillItemList) {
            if (itemList.isEmpty()) {
                continue;
            }
            IFBIDrillItem lastItem = itemList.get(itemList.size() - 1);
            IFBIDimensionModel destDimen = lastItem.getDest();
            String destKey = destDimen.getID();
            if (IFStringUtils.equals(destKey, srcKey)) {
                lastList = itemList;
                break;
            }
        }
        if (lastList == null) {
            lastList = new ArrayList<>();
            lastList.add(drill);
            mDrillItemList.add(lastList);
        } else {
            lastList.add(drill);
        }
    }

    /**
     * 清除下钻历史
     */
    public void clear() {
        for (List<IFBIDrillItem> itemList : mDrillItemList) {
            for (int i = itemList.size() - 1; i >= 0; i--) {
                IFBIDrillItem drillItem = itemList.get(i);
                drillItem.getSrc().setUsed(true);
                drillItem.getDest().setUsed(false);
            }
        }
        mDrillItemList.clear();
    }

    /**
     * 下钻历史是否为空
     *
     * @return 为空则返回true
     */
    public boolean isEmpty() {
        return mDrillItemList.isEmpty();
    }

    /**
     * 删除指定维度下钻历史
     *
     * @param target 维度
     * @return 需要更新的下钻信息
     */
    public IFBIDrillItem remove(@NonNull IFBIDimensionModel target) {
        return remove(target.getID());
    }

    /**
     * Only the tip of a chain can be removed, and only in the first chain whose last destination
     * ID matches. An emptied chain stays in the list. Returns null, changing nothing, when no
     * chain ends at targetKey.
     */
    public IFBIDrillItem remove(@NonNull String targetKey) {
        IFBIDrillItem ret = null;
        for (List<IFBIDrillItem> itemList : mDrillItemList) {
            if (itemList.isEmpty()) {
                continue;
            }
            IFBIDrillItem drill = itemList.get(itemList.size() - 1);
            String destKey = drill.getDest().getID();
            if (IFStringUtils.equals(destKey, targetKey)) {
                drill.getDest().setUsed(false);
                drill.getSrc().setUsed(true);

                itemList.remove(drill);
                ret = drill;
                break;
            }
        }
        return ret;
    }

    /**
     * 删除最后一条下钻历史
     *
     * @return 需要更新的下钻
     */
    public IFBIDrillItem removeLast() {
        IFBIDrillItem ret = null;
        int drillItemListSize = mDrillItemList.size();
        if (drillItemListSize == 0) {
            return ret;
        }

        List<IFBIDrillItem> lastDrillItems = mDrillItemList.get(drillItemListSize - 1);
        int lastDrillItemsSize = lastDrillItems.size();
        if (lastDrillItemsSize == 0) {
            return ret;
        }

        ret = lastDrillItems.get(lastDrillItemsSize - 1);
        if (ret != null) {
            ret.getDest().setUsed(false);
            ret.getSrc().setUsed(true);

            lastDrillItems.remove(ret);
            if (lastDrillItems.size() == 0) {
                mDrillItemList.remove(lastDrillItems);
            }
        }
        return ret;
    }

    @Nullable
    public IFBIDrillItem getLast(IFBIDimensionModel target) {
        IFBIDrillItem ret = null;
        for (List<IFBIDrillItem> itemList : mDrillItemList) {
            if (itemList.isEmpty()) {
                continue;
            }
            IFBIDrillItem drill = itemList.get(itemList.size() - 1);
            String destKey = drill.getDest().getID();
            String srcKey = target.getID();
            if (IFStringUtils.equals(destKey, srcKey)) {
                ret = drill;
                break;
            }
        }
        return ret;
    }

    @NonNull
    public JSONObject toClickedJSON() {
        JSONObject json = new JSONObject();
        try {
            for (List<IFBIDrillItem> itemList : mDrillItemList) {
                JSONArray array = new JSONArray();
                for (IFBIDrillItem drillItem : itemList) {
                    array.put(drillItem.toJSON());
                }
                if (itemList.size() >= 1) {
                    IFBIDrillItem item = itemList.get(0);
                    json.put(item.getSrc().getID(), array);
                }
            }
        } catch (JSONException e) {
            IFLogger.error("toClickedJSON", e);
        }
        return json;
    }

    /**
     * Collects every source pair of every item, chain by chain and in order, so each value clicked
     * along the way becomes part of the filter.
     */
    public JSONObject toFilter() {
        List<Pair<IFBIDimensionModel, String>> filter = new ArrayList<>();
        for (List<IFBIDrillItem> itemList : mDrillItemList) {
            for (IFBIDrillItem item : itemList) {
                filter.addAll(item.getSrcList());
            }
        }
        return IFBIDimensionUtils.createFilter(filter);
    }

    /**
     * One root source ID per non-empty chain, in chain order.
     */
    public JSONArray toDrillSequence() {
        JSONArray array = new JSONArray();
        for (int i = 0, size = mDrillItemList.size(); i < size; i++) {
            List<IFBIDrillItem> itemList = mDrillItemList.get(i);
            // remove(String) can leave an emptied list behind
            if (itemList.isEmpty()) {
                continue;
            }
            IFBIDrillItem item = itemList.get(0);
            IFBIDimensionModel src = item.getSrc();
            String targetId = src.getID();
            array.put(targetId);
        }
        return array;
    }

    /**
     * True when targetKey is the source of any item in any chain, not only of a root. In [A→B,
     * B→C], A and B count as drilled but C does not. The labeled break leaves both loops at the
     * first match.
     */
    public boolean isDrilled(@NonNull String targetKey) {
        boolean ret = false;
        loop:
        for (List<IFBIDrillItem> itemList : mDrillItemList) {
            for (IFBIDrillItem item : itemList) {
                IFBIDimensionModel src = item.getSrc();
                String key = src.getID();
                if (IFStringUtils.equals(key, targetKey)) {
                    ret = true;
                    break loop;
                }
            }
        }
        return ret;
    }

    public boolean isDrilled(@NonNull IFBIDimensionModel dimen) {
        return isDrilled(dimen.getID());
    }

}
