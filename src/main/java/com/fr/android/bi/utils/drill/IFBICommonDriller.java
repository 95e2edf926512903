/*
 * Drills one chart widget up and down between dimensions, recording each step in the widget
 * model's drill history and moving dimensions between the model's two dimension groups. The
 * constructor caches the widget, its model and that history, and every method works on this shared
 * state. Drilling down adds a history item and places the destination next to the clicked
 * dimension; drilling up removes the latest matching item and restores group placement and used
 * flags. Both notify the optional Callback and then ask the widget to refresh; the two getters
 * report which moves are currently possible.
 */
package com.fr.android.bi.utils.drill;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.model.drill.IFBIDrillHistory;
import com.fr.android.bi.model.drill.IFBIDrillItem;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 单图表钻取
 */
public class IFBICommonDriller implements IFBIDriller{

    private BIBaseWidget mBaseWidget;
    private IFBIBaseWidgetModel mWidgetModel;
    private IFBIDrillHistory mDrillHistory;
    private Callback mCallback;

    public IFBICommonDriller(BIBaseWidget baseWidget){
        mBaseWidget = baseWidget;
        mWidgetModel = mBaseWidget.getWidgetModel();
        mDrillHistory = mWidgetModel.getDrillHistory();
    }


    @Override
    public void doDrillUp(IFBIDimensionModel sourceDimension) {
        // remove returns null when the clicked dimension was not drilled to.
        IFBIDrillItem drillItem = mDrillHistory.remove(sourceDimension);
        if(drillItem == null){
            IFLogger.error("can not drill up!!!");
        } else {
            updateDimensionsState(drillItem.getSrc(), drillItem.getDest());
            resetDimensionState(drillItem);
            if(mCallback != null){
                mCallback.onDrillUpFinish();
            }
            mBaseWidget.refreshData();
        }
    }

    @Override
    public void doDrillDown(IFBIDimensionModel sourceDimension, @NonNull IFBIDimensionModel destDimension, @NonNull String... selectedValues) {
        if(selectedValues.length == 0){
            return;
        }
        IFBIDimensionGroup usingGroup;
        if(mWidgetModel.getDimension1().contains(sourceDimension)) {
            usingGroup = mWidgetModel.getDimension1();
        } else {
            usingGroup = mWidgetModel.getDimension2();
        }
        List<IFBIDimensionModel> values = usingGroup.getAllUsed();
        if(values.size() < selectedValues.length){
            IFLogger.error("can not drill down!!!");
        } else {
            List<Pair<IFBIDimensionModel, String>> srcDimensions = new ArrayList<Pair<IFBIDimensionModel, String>>();
            Pair<IFBIDimensionModel, String> pair;
            int widgetType = mWidgetModel.getType();
            // Types above 3 other than 40 record just the clicked dimension with the first value.
            // Otherwise values pair with used dimensions walked from last to first: with values
            // [a, b] and used [d0, d1], the other types give d1-a, d0-b, while type 40 gives d1-b,
            // d0-a, matching value index to dimension index.
            if(widgetType > 3 && widgetType != 40) {
                pair = Pair.create(sourceDimension, selectedValues[0]);//钻取时选中的维度就是源头维度
                srcDimensions.add(pair);
            } else {
                for(int i = 0; i < selectedValues.length; i++){
                    IFBIDimensionModel src = values.get(selectedValues.length - i - 1);
                    pair = Pair.create(src, selectedValues[widgetType == 40 ?
                            selectedValues.length - i - 1 : i]);
                    srcDimensions.add(pair);
                }
            }
            IFBIDrillItem drillItem = IFBIDrillItem.create(destDimension, srcDimensions);
            // Must be added before updateDimensionsState, which finds the item again through
            // getLast.
            mDrillHistory.add(drillItem);
            updateDimensionsState(drillItem.getDest(), sourceDimension);

            if(mCallback != null){
                mCallback.onDrillDownFinish();
            }
            mBaseWidget.refreshData();
        }
    }

    @Nullable
    @Override
    public IFBIDimensionModel getDrillUpDimension(IFBIDimensionModel sourceDimension) {
        IFBIDimensionModel drillUpDimension = null;
        if(!mDrillHistory.isEmpty()){
            IFBIDrillItem drillUpItem = mDrillHistory.getLast(sourceDimension);
            if(drillUpItem != null){
                drillUpDimension = drillUpItem.getSrc();
            }
        }
        return drillUpDimension;
    }

    @NonNull
    @Override
    public List<IFBIDimensionModel> getDrillDownDimensions(IFBIDimensionModel sourceDimension) {
        List<IFBIDimensionModel> value = new ArrayList<IFBIDimensionModel>();
        IFBIDimensionGroup rowGroup = mWidgetModel.getDimension1();
        int drillAxis;
        if(rowGroup.contains(sourceDimension)){//点击的维度属于维度1
            drillAxis = 1;
        } else {
            drillAxis = 2;
        }
        boolean hasUsedRow = false;
        for(IFBIDimensionModel item : rowGroup.values()){
            if(!item.isUsed()){//未被使用且未被钻取过的维度可作为下钻对象
                if(!mDrillHistory.isDrilled(item)) {
                    value.add(item);
                }
            } else {
                hasUsedRow = true;
            }
        }
        //点击的维度所在分组没有被使用的维度时，不可下钻
        if(drillAxis == 1 && !hasUsedRow){
            // The column group is not scanned in this case.
            value = new ArrayList<IFBIDimensionModel>();
        } else {
            IFBIDimensionGroup columnGroup = mWidgetModel.getDimension2();
            boolean hasUsedColumn = false;
            for (IFBIDimensionModel item : columnGroup.values()) {
                if (!item.isUsed()) {
                    if (!mDrillHistory.isDrilled(item)) {
                        value.add(item);
                    }
                } else {
                    hasUsedColumn = true;
                }
            }
            if(drillAxis == 2 && !hasUsedColumn){
                value = new ArrayList<IFBIDimensionModel>();
            }
        }
        return value;
    }

    /**
     * Marks the destination unused and the source used, then moves the destination back into the
     * group it belongs to, but only when it currently sits solely in the other group.
     */
    private void resetDimensionState(IFBIDrillItem drillItem) {
        if(drillItem != null) {
            IFBIDimensionModel last = drillItem.getDest();
            last.setUsed(false);
            IFBIDimensionModel srcDimension = drillItem.getSrc();
            if(srcDimension != null){
                srcDimension.setUsed(true);
            }
            IFBIDimensionGroup g1 = mWidgetModel.getDimension1();
            IFBIDimensionGroup g2 =  mWidgetModel.getDimension2();
            if(g1.isBelongTo(last)){
                if(!g1.contains(last) && g2.contains(last)) {
                    g2.remove(last);
                    g1.add(last);
                }
            } else {
                if(g1.contains(last) && !g2.contains(last)) {
                    g1.remove(last);
                    g2.add(last);
                }
            }
        }
    }

    /**
     * Takes the destination of the latest history item for dest out of both groups and reinserts
     * it right after selectedDimension in whichever group holds that item's source; if
     * selectedDimension is absent there, indexOf gives -1 and the insert goes to position 0.
     */
    private void updateDimensionsState(IFBIDimensionModel dest, IFBIDimensionModel selectedDimension) {
        IFBIDrillItem drillItem = mDrillHistory.getLast(dest);
        if(drillItem != null) {
            IFBIDimensionModel dimen = drillItem.getDest();
            if(dimen != null) {
                IFBIDimensionGroup g1 = mWidgetModel.getDimension1();
                IFBIDimensionGroup g2 =  mWidgetModel.getDimension2();
                g1.remove(dimen);
                g2.remove(dimen);

                IFBIDimensionModel src = drillItem.getSrc();
                IFBIDimensionGroup tempGroup = g1.contains(src) ?  g1 : g2;
                int index = tempGroup.values().indexOf(selectedDimension);
                tempGroup.add(index + 1, dimen);
            }
        }
    }

    @Override
    public void reset() {
        mDrillHistory.clear();
    }

    public void setDrillFinishCallback(Callback callback){
        mCallback = callback;
    }

    /**
     * Both notifications fire after the history and groups change and before the widget refreshes
     * its data.
     */
    public interface Callback{
        void onDrillDownFinish();
        void onDrillUpFinish();
    }
}
