/*
 * Gives parameter editors a common base. It stores the editor's option data, its listeners and a
 * paging flag, and it supplies empty defaults for the widget and data-loading hooks, so each
 * subclass overrides only what it uses. Its working helpers parse an editor's initial value or
 * text out of the options JSON, turn a JSON array of text/value objects into an IFParaDataList,
 * and insert or update the editor's data in the local cache, keyed by entry id, column, row and
 * index. Subclasses must return their core editor from getEditor, because listener swapping and
 * data-provider setup act on it.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreBaseEditor;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFOnDataChangeListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.ui.IFWidget;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFParaBaseEditor extends IFWidget implements IFParaDataHandler {
    //当前编辑器的所有数据
    protected JSONArray data;
    protected SoftReference<CoreBaseEditor> editorHandler;

    /**
     * Column, row and index of this widget; together with entryInfoID they form the cache key in
     * saveWidgetData2DB.
     */
    protected int col;
    protected int row;
    protected int index;

    /**
     * Paging flag read by hasMore. getFilteredData clears it when a page comes back short, and it
     * is set to true only through setHasMore.
     */
    private boolean mHasMore;

    protected IFOnDataChangeListener dataChangeListener;

    protected String type;
    protected IFParaEditListener listener;
    protected ChooseListener chooseListener;

    public CallBackListener loadDataFinishCallBack;
    protected IFDataAvailable dataProvider;

    protected String reportlet;

    protected String filter;

    public IFParaBaseEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                            JSONObject options, String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, options, sessionID, false);
        this.listener = editlistener;
    }

    /**
     * Removes the edit listener from the core editor, so it has no listener to notify until
     * restoreEditorLister puts back the one given to the constructor.
     */
    public void shieldEditLister() {
        getEditor().setEditListener(null);
    }

    public void restoreEditorLister() {
        getEditor().setEditListener(listener);
    }

    public String getType() {
        return type;
    }

    protected abstract CoreBaseEditor getEditor();

    @Override
    public void setText(String text) {

    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public String getValue() {
        return "";
    }

    public void setDefaultValue(String defaultValue) {

    }

    @Override
    public void reset() {

    }

    public void clean() {

    }

    public void setTitleBar(IFParaTitle titleBar) {

    }

    public void setNetworkPara(String host, String sessionID) {

    }

    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {

    }

    @Override
    public void setData(JSONArray dataArray) {

    }

    @Override
    public JSONArray getData() {
        return data;
    }

    public void getData(JSONArray dataArray) {

    }

    public void getData(JSONObject dataObject){

    }

    public void getAllData(JSONArray dataArray) {

    }

    /**
     * A missing page, or one with fewer than 100 rows, is taken as the last page. The flag is
     * never set to true here, so with 100 or more rows it keeps its previous value.
     */
    public void getFilteredData(JSONArray dataArray){
        if (dataArray == null || dataArray.length() < 100){
            setHasMore(false);
        }
    }

    public boolean validate(String value) {
        return true;
    }

    public abstract void getFocus();

    @Override
    public void doLoadData() {

    }

    @Override
    public void doSearchData(String filter, int startIndex, int limitIndex) {
        // Only remembers the filter; this base version ignores the start and limit indices.
        this.filter = filter;
    }

    @Override
    public void doSaveValue(String value) {

    }

    @Override
    public void doLoadRoot() {

    }

    /**
     * Builds the initial value. A non-empty "value" array is joined with the delimiter: for
     * example, ["a","b","c"] with the default delimiter gives "a,b,c", and a one-element array
     * gives that element alone. Otherwise the scalar value is read from controlAttr when present,
     * or else from the options, and passed through handleDataBinding before the symbols are
     * stripped.
     */
    public String readValueFromOption(JSONObject options) {
        JSONObject controlObject = options.optJSONObject("controlAttr");
        JSONArray valueArray = options.optJSONArray("value");
        String value;

        if (valueArray != null && valueArray.length() > 0) {
            value = "";
            String delimiter = getDelimiter(options);

            if (valueArray.length() > 1) {
                for (int i = 0; i < valueArray.length(); i++) {
                    value += valueArray.optString(i);

                    if (i < valueArray.length() - 1) {
                        value += delimiter;
                    }
                }
            } else {
                value = valueArray.optString(0);
            }
        } else {
            if (controlObject == null) {
                value = handleDataBinding(options.optString("value"));
            }else{
                value = handleDataBinding(controlObject.optString("value"));
            }

            String startSymbol = options.optString("startSymbol");
            String endSymbol = options.optString("endSymbol");
            int startNum = IFStringUtils.getLength(startSymbol);
            int endNum = IFStringUtils.getLength(endSymbol);

            // The length check keeps the two substrings from overlapping or going out of range.
            // For example, with startSymbol "a", endSymbol "a" and value "a", the call
            // substring(1, 0) would throw. When returnArray is set, the symbols are kept.
            if (IFStringUtils.getLength(value) >= startNum +endNum
                    && !options.optBoolean("returnArray")){
                // Strips the prefix and suffix only when both match. For example, start "[" and
                // end "]" turn "[x]" into "x" and "[]" into an empty string, while "[x" stays as
                // it is. Missing symbols read as empty strings and leave the value unchanged.
                value = value.substring(0, startNum).equals(startSymbol)
                        && value.substring(value.length() - endNum).equals(endSymbol)
                        ? value.substring(startNum, value.length() - endNum)
                        : value;
            }
        }

        return value;
    }

    /**
     * Follows the same steps as readValueFromOption, applied to the "text" entries of the options.
     */
    public String readTextFromOption(JSONObject options) {
        JSONObject controlObject = options.optJSONObject("controlAttr");
        JSONArray valueArray = options.optJSONArray("text");

        String text;

        if (valueArray != null && valueArray.length() > 0) {
            text = "";

            String delimiter = getDelimiter(options);

            if (valueArray.length() > 1) {
                for (int i = 0; i < valueArray.length(); i++) {
                    text += valueArray.optString(i);

                    if (i < valueArray.length() - 1) {
                        text += delimiter;
                    }
                }
            } else {
                text = valueArray.optString(0);
            }
        } else {
            if (controlObject ==null){
                text = handleDataBinding(options.optString("text"));
            }else{
                text = handleDataBinding(controlObject.optString("text"));
            }

            String startSymbol = options.optString("startSymbol");
            String endSymbol = options.optString("endSymbol");
            int startNum = IFStringUtils.getLength(startSymbol);
            int endNum = IFStringUtils.getLength(endSymbol);

            if (IFStringUtils.getLength(text) >= startNum + endNum
                    && !options.optBoolean("returnArray")) {
                text = text.substring(0, startNum).equals(startSymbol)
                        && text.substring(text.length() - endNum).equals(endSymbol)
                        ? text.substring(startNum, text.length() - endNum) : text;
            }

        }

        return text;
    }

    @Override
    public void doRefreshSelectedNode() {

    }

    @Override
    public void exitSearch() {

    }

    @Override
    public void doSearchNode(String filter) {

    }

    @Override
    public void doLoadAllChild2Leaf(IFParaTreeNode paraTreeNode) {

    }

    @Override
    public void doLoadNode(IFParaTreeNode parent) {

    }

    @Override
    public boolean useMobileSize() {
        return false;
    }

    public String getRealValue() {
        return null;
    }

    /**
     * Falls back to a comma when the options carry no delimiter.
     */
    public String getDelimiter(JSONObject options) {
        return options.optString("delimiter", ",");
    }

    /**
     * Each object becomes a unit made of its text, passed through handleArrayStr, and its raw
     * value. With noRepeat set, a unit the list already contains is skipped, so the first
     * occurrence wins. A null array yields an empty list.
     */
    public IFParaDataList listTrans(JSONArray jsonArray, boolean noRepeat) {
        IFParaDataList dataList = new IFParaDataList();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                IFParaDataUnit unit = new IFParaDataUnit(handleArrayStr(object.optString("text")), object.optString("value"));

                if (noRepeat && dataList.contains(unit)) {
                    continue;
                }
                dataList.addUnit(unit);
            }
        }

        return dataList;
    }

    public void setNoWatermark() {

    }

    public void setDepMap(Map<String, Object> map){
        depMap = map;
    }

    /**
     * Serializes the dependency map given to setDepMap into a JSON object string.
     */
    public String getDepPara(){
        JSONObject object = new JSONObject(depMap);
        return  object.toString();
    }

    public void hideKeyboard(){

    }

    public void setChooseListener(ChooseListener listener){
        chooseListener = listener;
    }

    public void setOnDataChangeListener(IFOnDataChangeListener listener){
        dataChangeListener = listener;
    }

    public void setItemClickedListener(ItemClickListener itemClickListener) {
    }

    /**
     * The entry id stored here is part of the cache key used by saveWidgetData2DB, so it must be
     * set before saving.
     */
    public void setSubmitReportlet(String reportletName,int entryInfoId){
        reportlet = reportletName;
        entryInfoID = entryInfoId;
    }

    /**
     * Looks for an existing cache row for this entry, column, row and index. If none is found it
     * inserts the serialized array; otherwise it overwrites the row. The database is closed
     * afterwards.
     */
    protected void saveWidgetData2DB(JSONArray data) {
        IFCacheManager cacheManager = new IFCacheManager(getContext());
        String widgetData = cacheManager.getWidgetData(getContext(), entryInfoID, col, row, index);
        if (IFStringUtils.isEmpty(widgetData)){
            cacheManager.insertWidgetData(getContext(), entryInfoID, col, row, index, data.toString());
        }else{
            cacheManager.updateWidgetData(getContext(), entryInfoID, col, row, index, data.toString());
        }
        cacheManager.closeDB();
    }

    public void updateOptions4EditorValue(JSONObject options){

    }

    public void onFinishEdit(){

    }

    /**
     * A null provider is ignored and the previous one is kept. A non-null provider is also handed
     * to the core editor, so getEditor must already return an editor at this point.
     */
    public void setDataProvider(IFDataAvailable dataProvider) {
        if (dataProvider != null){
            this.dataProvider = dataProvider;
            getEditor().setDataProvider(this.dataProvider);
        }
    }

    public void setLoadDataFinishCallBack(CallBackListener loadDataFinishCallBack) {
        this.loadDataFinishCallBack = loadDataFinishCallBack;
    }

    public void setHasMore(boolean hasMore){
        mHasMore = hasMore;
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    @Override
    public void doLoadMore() {

    }

    public void setEditInRightView(boolean isEditInRightView){

    }
}
