/*
 * Stores what one page item needs: its cells, pixel size, chart option JSON, web-view cell caches,
 * an entry id, a frozen-row flag, and initial, minimum and maximum scale. The three lists are
 * created in the constructor and only grow through the add methods. Their array getters copy the
 * current contents and return an empty array when a list is empty. The bulk setters pass a report
 * UI, sheet name, widget name or border scale to every non-null cell present at the time of the
 * call.
 */
package com.fr.android.report;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFPageItemCaches {
    private List<IFCell> cells;
    private int itemWidth;
    private int itemHeight;
    private List<JSONObject> chartOptions;
    private List<IFCell4WebViewCache> cellWebView4Html;
    private int entryinfoid;
    private boolean isFrozenRow = false;//冻结行标记

    private float initScaleWidth;
    private float initScaleHeight;
    private float minScale;
    private float maxScale;

    /**
     * entryinfoid starts at -1, and all four scale values start at 1, which means unscaled until
     * initScale is called.
     */
    public IFPageItemCaches(boolean isFrozenRow){
        cells = new ArrayList<IFCell>();
        chartOptions = new ArrayList<JSONObject>();
        cellWebView4Html = new ArrayList<IFCell4WebViewCache>();
        entryinfoid = -1;
        initScaleWidth = 1;
        initScaleHeight = 1;
        minScale = 1;
        maxScale = 1;
        this.isFrozenRow = isFrozenRow;
    }

    public IFCell[] getCells() {
        if(cells != null && !cells.isEmpty()){
            return cells.toArray(new IFCell[cells.size()]);
        }
        else{
            return new IFCell[0];
        }
    }

    /**
     * Returns the live list, so changes through it alter this cache, unlike the copied array from
     * getCells.
     */
    public List<IFCell> getCellsList() {
        return this.cells;
    }

    /**
     * 设置横纵向统一的缩放比例
     */
    public void initScale(float initScale, float minScale, float maxScale){
        initScale(initScale, initScale, minScale, maxScale);
    }

    /**
     * The values are stored as given, with no check that min is at most max or that the initial
     * scale lies between them.
     */
    public void initScale(float widthScale, float heightScale, float minScale, float maxScale){
        this.initScaleWidth = widthScale;
        this.initScaleHeight = heightScale;

        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    /**
     * True when either axis starts at or below the minimum, e.g. width 0.8, height 1.2 and min 1
     * give true.
     */
    public boolean isToScaleLarger() {
        return initScaleWidth <= minScale || initScaleHeight <= minScale;
    }

    /**
     * Only the width scale is returned; callers needing both axes use the two getters below.
     */
    @Deprecated
    public float getInitScale() {
        return initScaleWidth;
    }
    public float getInitScaleWidth() { return initScaleWidth; }
    public float getInitScaleHeight() { return initScaleHeight; }


    /**
     * Only cells already added receive the report UI, so cells added afterwards need another call.
     * The same holds for the sheet name, widget name and border scale setters.
     */
    public void setWithReportUI(IFReportUI reportUI){
        if(cells != null && !cells.isEmpty()){
            int size = cells.size();
            for(int i = 0; i < size; i++){
                IFCell cell = cells.get(i);
                if(cell != null){
                    cell.setReportUI(reportUI);
                }
            }
        }
    }

    public void setSheetName(String sheetName){
        if(cells != null && !cells.isEmpty()){
            final int size = cells.size();
            for(int i = 0; i < size; i++){
                IFCell cell = cells.get(i);
                if(cell != null){
                    cell.setSheetName(sheetName);
                }
            }
        }
    }

    public void setReportWidgetName(String reportWidgetName){
        if(cells != null && !cells.isEmpty()){
            final int size = cells.size();
            for(int i = 0; i < size; i++){
                IFCell cell = cells.get(i);
                if(cell != null){
                    cell.setCurrentReportWidgetName(reportWidgetName);
                }
            }
        }
    }

    /**
     * Null is accepted. The bulk setters skip null entries, but getCells can return them in its
     * array.
     */
    public void addCell(IFCell cell){
        cells.add(cell);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * 报表图表的option 的配置项
     */
    public JSONObject[] getChartOptions() {
        if(chartOptions != null && !chartOptions.isEmpty()){
            return chartOptions.toArray(new JSONObject[chartOptions.size()]);
        }
        else{
            return new JSONObject[0];
        }
    }

    /**
     * Options keep their insertion order in getChartOptions.
     */
    public void addChartOption(JSONObject chartOption) {
        if(chartOptions != null){
            chartOptions.add(chartOption);
        }
    }

    public IFCell4WebViewCache[] getCellWebView4Html() {
        if(cellWebView4Html != null && !cellWebView4Html.isEmpty()){
            return cellWebView4Html.toArray(new IFCell4WebViewCache[cellWebView4Html.size()]);
        }
        else{
            return new IFCell4WebViewCache[0];
        }
    }

    public void addCellWebView4Html(IFCell4WebViewCache cellWebView4Html) {
        if(this.cellWebView4Html != null){
            this.cellWebView4Html.add(cellWebView4Html);
        }
    }

    public int getEntryinfoid() {
        return entryinfoid;
    }

    public void setEntryinfoid(int entryinfoid) {
        this.entryinfoid = entryinfoid;
    }

    public boolean isFrozenRow(){
        return this.isFrozenRow;
    }

    public void setIsFrozen(boolean isFrozenRow) {
        this.isFrozenRow = isFrozenRow;
    }

    /**
     * Each non-null cell adjusts its own borders to endScale; the stored scale values are not
     * changed.
     */
    public void ajustEveryCellBorderWithScale(float endScale){
        if(cells != null && !cells.isEmpty()){
            int size = cells.size();
            for(int i = 0; i < size; i++){
                IFCell cell = cells.get(i);
                if(cell != null){
                    cell.ajustEveryCellBorderWithScale(endScale);
                }
            }
        }
    }
}
