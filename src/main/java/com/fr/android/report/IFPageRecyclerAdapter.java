/*
 * Supplies IFPageItemView rows to a RecyclerView, one row per entry in the IFPageItemCaches list.
 * The list object is the caller's own, so any entry added here is visible to the caller too. A row
 * is rebuilt on bind only when it was never filled or was last bound to another position. Each
 * rebuilt row is recorded by position in IFCallBackMapView, which is what scaleChartX calls into.
 */
package com.fr.android.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFPageRecyclerAdapter extends RecyclerView.Adapter {

    private Context myContext;
    private org.mozilla.javascript.Context jsCx;
    private Scriptable parentScope;
    /**
     * Collects bound rows keyed by position so that a scale change can be sent to them later.
     */
    private IFCallBackMapView callBackMapView;
    private List<IFPageItemCaches> itemCaches = new ArrayList<IFPageItemCaches>();


    public IFPageRecyclerAdapter(Context context, org.mozilla.javascript.Context jsCx,
                                 Scriptable parentScope, List<IFPageItemCaches> itemCaches) {
        myContext = context;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.itemCaches = itemCaches;
        this.callBackMapView = new IFCallBackMapView();
    }

    public void addChartInPageView(JSONObject iChartOption) {
        // An empty list gets one IFPageItemCaches built with true, so there is always a first
        // entry to hold the chart; charts are only ever added to index 0.
        if (itemCaches.isEmpty()) {
            itemCaches.add(new IFPageItemCaches(true));
        }

        IFPageItemCaches oneCahce = itemCaches.get(0);
        if (oneCahce != null) {
            oneCahce.addChartOption(iChartOption);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IFPageItemView itemView = new IFPageItemView(myContext, jsCx, parentScope);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IFPageItemCaches itemCache = getItem(position);
        // True only for the last index; for example, with 5 items, position 4 is the end item.
        boolean isEndItem = position ==  getItemCount() - 1;
        IFPageItemView itemView = (IFPageItemView)holder.itemView;
        // A recycled row bound again to its old position keeps its views; if the position differs,
        // or the row was never filled, initWithData rebuilds it at scale 1.0.
        if(!itemView.hasInitData() || !itemView.equalsPosition(position)) {
            itemView.initWithData(itemCache, 1.0f, 1.0f, position, isEndItem);
            callBackMapView.putMap(position, itemView);
        }
    }

    public void scaleChartX(float scale) {
        if (callBackMapView != null) {
            callBackMapView.callBackScaleX(scale);
        }
    }


    private IFPageItemCaches getItem(int position) {
        return itemCaches.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return itemCaches == null ? 0 : itemCaches.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private IFPageItemView itemView;
        public MyViewHolder(IFPageItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
