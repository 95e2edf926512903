/*
 * Renders a single-choice combo box parameter on a CoreComboBoxEditor, with a single string as its
 * value and default. createRenderer parses the widget JSON and builds the editor only while it is
 * null. setNetworkPara or setSubmitNetworkPara store host and session and start loading. In write
 * mode with the app offline, cached JSON is read instead of making a request. setData replaces the
 * list on the first page, appends later pages and advances startIndex. doSearchData and
 * getFilteredData handle keyword search, and doLoadMore pages the search results.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreComboBoxEditor;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaComboboxGroupEditor extends IFParaBaseEditor {

    private CoreComboBoxEditor editor;

    private String defaultValue;// 默认值
    private boolean noRepeat;//去重复

    private boolean firstLoad;// 是否是第一页加载
    private int startIndex;//开始的索引
    private int limitIndex;//一页加载的数据个数

    // 网络
    private String host;
    private boolean inWrite;// 是否是填报页面的控件


    public IFParaComboboxGroupEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                     JSONObject widgetJSON, String innerConnectionId,
                                     IFParaEditListener listener) {
        super(context, jsCx, parentScope, widgetJSON, innerConnectionId, listener);
        // editor must be non-null here, and it is only assigned in createRenderer.
        editor.setEditListener(this.listener);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject jsonObject) {
        initParameter(context, jsonObject);
        if (editor == null) {
            // The editor's flags are fixed literals; no chooseAll or returnArray option is read
            // for this widget.
            editor = new CoreComboBoxEditor(context, this, false, true);
        }

        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        this.firstLoad = true;

        this.type = options.optString("type");
        this.noRepeat = options.optBoolean("norepeat");

        this.startIndex = options.optInt("startIndex");
        // A missing limitIndex gives pages of 500 rows, and a missing startIndex starts at 0.
        this.limitIndex = options.optInt("limitIndex", 500);

        // The default value is kept whole and is not split on any delimiter.
        defaultValue = readValueFromOption(options);

        this.inWrite = false;
        this.setHasMore(true);
    }


    @Override
    public void getAllData(JSONArray valueArray) {
        IFParaDataList totalData = listTrans(valueArray, noRepeat);
        // getAllData builds its list with the same setParams flags and empty delimiter as setData,
        // so full and paged lists match.
        totalData.setParams(false, false);
        totalData.setDelimiter("");
        editor.setData(totalData);
    }


    @Override
    public void getFilteredData(JSONArray filteredArray) {
        super.getFilteredData(filteredArray);
        IFParaDataList filteredData = listTrans(filteredArray, noRepeat);
        editor.filterData(filteredData);
    }

    @Override
    public void setData(JSONArray valueArray) {
        // The raw page is kept in data before conversion, so the latest JSON is still available
        // after noRepeat removal.
        this.data = valueArray;
        IFParaDataList totalData = listTrans(valueArray, noRepeat);
        totalData.setParams(false, false);
        totalData.setDelimiter("");
        if (firstLoad) {
            // 存储查询结果
            saveWidgetData2DB(valueArray);
            editor.setData(totalData);
            firstLoad = false;
        } else {
            editor.appendData(totalData);
        }
        // The next page's offset counts received rows, before noRepeat removal. For example, 0
        // plus 500 gives 500.
        this.startIndex = this.startIndex + (valueArray == null ? 0 : valueArray.length());

        editor.refreshList();
    }


    /**
     * Returns a new, empty JSONObject on each call.
     */
    public JSONObject load() {
        return new JSONObject();
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getRealValue() {
        // No start or end symbols are added; the editor's real value is returned as is.
        return editor.getRealValue();
    }

    /**
     * 获取焦点
     */
    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void reset() {
        // reset restores the parsed default, while clean selects the empty string.
        editor.setSelectedItem(this.defaultValue);
    }

    @Override
    public void clean() {
        editor.setSelectedItem("");
    }

    @Override
    public void doLoadData() {
        // Both branches ask for limitIndex rows from startIndex, and this editor receives the
        // result.
        if(inWrite){
            // 填报
            IFParaDataLoader.loadSubmitData(getContext(), host, this.getSessionID(), this.getDepPara(),
                startIndex, limitIndex, col, row, index, this);
        }else{
            // 参数界面加载数据
            IFParaDataLoader.loadData(getContext(), widgetName, startIndex, limitIndex, host, this.getSessionID(),
                this.getDepPara(), this);
        }

    }

    @Override
    public void doSearchData(String keywords, int startIdx, int limit) {
        super.doSearchData(keywords, startIdx, limit);
        // Only the parameter-page search passes startIdx and limit; the write-mode search takes
        // neither.
        if(inWrite){
            //填报
            IFParaDataLoader.loadSubmitFilterData(
                widgetName, host, this.getSessionID(), keywords,
                this.getDepPara(), col, row, index, this);
        } else {
            // 参数界面请求搜索数据
            IFParaDataLoader.loadFilterData(widgetName, keywords, startIdx, limit, host, this.getSessionID(),
                this.getDepPara(), this);
        }
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // During a search, the editor's window moves forward by one limit. For example, start 40
        // and limit 20 request rows from 60.
        if (editor.getSearchStatus()) {
            // 加载更多时，判断是否属于模糊搜索中的加载更多操作
            int startIdx = editor.getStartIndex();
            int limit = editor.getLimitIndex();
            startIdx = startIdx + limit;
            editor.setStartIndex(startIdx);
            doSearchData(filter, startIdx, limit);
        }
    }

    /**
     * 参数相关
     */
    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.setSessionID(sessionID);
        // host and session must be stored before doLoadData, which reads them.
        doLoadData();
    }

    /**
     * 填报相关,设置网络参数
     */
    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        this.setSessionID(sessionID);
        this.col = col;
        this.row = row;
        this.index = index;
        // inWrite is set before loading, so the write-mode branch of doLoadData is taken.
        this.inWrite = true;

        // Offline, the cached widget data for this col, row and index is fed through setData.
        // Invalid JSON is only logged, and the DB is closed afterwards.
        if (IFAppConfig.isOfflineUse()) {
            IFCacheManager cacheManager = new IFCacheManager(getContext());
            String cache = cacheManager.getWidgetData(getContext(), this.entryInfoID, col, row, index);
            try {
                JSONArray jsonArray = new JSONArray(cache);
                setData(jsonArray);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            cacheManager.closeDB();
        } else {
            doLoadData();
        }
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setChooseListener(ChooseListener listener) {
        // The chooseListener field is forwarded only when it is non-null, so a null listener
        // leaves the editor's earlier one untouched.
        super.setChooseListener(listener);
        if(chooseListener != null){
            editor.setChooseListener(chooseListener);
        }
    }

    @Override
    public void onFinishEdit() {
        if (editor != null) {
            editor.onFinishEdit();
        }
    }

    /**
     * 获取编辑器视图
     */
    @Override
    public CoreComboBoxEditor getEditor() {
        return editor;
    }
}
