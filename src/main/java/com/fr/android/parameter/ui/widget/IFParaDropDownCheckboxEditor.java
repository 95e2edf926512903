/*
 * Renders a drop-down multi-select parameter on a CoreCheckboxEditor. The editor, host and several
 * option flags are protected, and initParameter is protected, so subclasses can reach them.
 * createRenderer calls initParameter and builds the editor only while it is null. setNetworkPara
 * or setSubmitNetworkPara then store the connection details and load data; in write mode with the
 * app offline, the data comes from the cache instead. setData replaces the list on the first page,
 * appends later pages, advances startIndex and then fires loadDataFinishCallBack. Searching goes
 * through doSearchData and getFilteredData, and doLoadMore pages search results from the editor's
 * own window.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreCheckboxEditor;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.stable.IFLogger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDropDownCheckboxEditor extends IFParaBaseEditor {
    protected CoreCheckboxEditor editor;

    protected String host;
    private String startSymbol;// 多选的左侧符号
    private String endSymbol;// 多选的右侧符号
    private List<String> defaultValue;

    private boolean noRepeat;// 去重复

    protected boolean customData;//是否自定义
    protected boolean chooseAll;// 是否有全选逻辑
    private boolean firstLoad;// 是否是第一页加载
    private int startIndex;//开始的索引
    private int limitIndex;//一页加载的数据个数

    protected boolean returnArray;// 是否返回JSONArray的格式
    private boolean inWrite;// 是否是填报页面的控件

    public IFParaDropDownCheckboxEditor(Context context, org.mozilla.javascript.Context jsCx,
                                        Scriptable scriptable, JSONObject jsonObject,
                                        String id, IFParaEditListener listener) {
        super(context, jsCx, scriptable, jsonObject, id, listener);
        // A null editor is tolerated here; the listener is simply not attached.
        if (editor != null) {
            editor.setEditListener(this.listener);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject jsonObject) {
        initParameter(context, jsonObject);
        if (editor == null) {
            // The new editor takes customData and chooseAll from the options parsed just above.
            editor = new CoreCheckboxEditor(context, this, customData, false, chooseAll, true);
            editor.setReturnArray(returnArray);
        }
        return editor;
    }

    protected void initParameter(Context context, JSONObject jsonObject) {
        this.firstLoad = true;

        this.type = jsonObject.optString("type");
        this.noRepeat = jsonObject.optBoolean("norepeat");
        // Unlike the other fields, chooseAll defaults to true when the key is missing.
        this.chooseAll = jsonObject.optBoolean("chooseAll", true);
        this.returnArray = false;

        this.startSymbol = jsonObject.optString("startSymbol");
        this.endSymbol = jsonObject.optString("endSymbol");

        this.customData = jsonObject.optBoolean("customData");

        this.startIndex = jsonObject.optInt("startIndex");
        this.limitIndex = jsonObject.optInt("limitIndex", 500);

        // The default comes only from the value option, split on getDelimiter(). Arrays.asList
        // returns a fixed-size list backed by the split array.
        this.defaultValue = Arrays.asList(IFStringUtils.split(readValueFromOption(jsonObject), getDelimiter()));

        this.inWrite = false;
        this.setHasMore(true);
    }

    /**
     * 获取全量数据
     */
    @Override
    public void getAllData(JSONArray valueArray) {
        IFParaDataList totalData = listTrans(valueArray, noRepeat);
        // customData and getDelimiter() are applied in both getAllData and setData, so full and
        // paged lists are built alike.
        totalData.setParams(customData, true);
        totalData.setDelimiter(getDelimiter());
        editor.setData(totalData);
    }

    /**
     * 获取过滤数据
     */
    @Override
    public void getFilteredData(JSONArray filteredArray) {
        super.getFilteredData(filteredArray);
        IFParaDataList filteredData = listTrans(filteredArray, noRepeat);
        editor.filterData(filteredData);
    }

    @Override
    public void setData(JSONArray valueArray) {
        // The raw page is kept in data before noRepeat removal.
        this.data = valueArray;
        IFParaDataList totalData = listTrans(valueArray, noRepeat);
        totalData.setParams(customData, true);
        totalData.setDelimiter(getDelimiter());
        if (firstLoad) {
            // 存储查询结果
            saveWidgetData2DB(valueArray);
            editor.setData(totalData);
            firstLoad = false;
        } else {
            editor.appendData(totalData);
        }
        // The next page's offset counts received rows, before noRepeat removal. For example, 500
        // plus a page of 120 gives 620.
        this.startIndex = this.startIndex + (valueArray == null ? 0 : valueArray.length());

        editor.refreshList();
        // The finish callback runs after every page once the list is refreshed, including pages
        // read from the offline cache.
        if(loadDataFinishCallBack != null) {
            loadDataFinishCallBack.callBack();
        }

    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getRealValue() {
        // With returnArray set, the joined values are wrapped in square brackets; otherwise
        // startSymbol and endSymbol are used, and these are empty when missing. If the editor
        // returns a,b, the first form gives [a,b].
        return returnArray ?
                ("[" + editor.getRealValue() + "]") :
                startSymbol + editor.getRealValue() + endSymbol;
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
        // reset restores the parsed default, while clean passes null.
        editor.setSelectedItem(this.defaultValue);
    }

    @Override
    public void clean() {
        editor.setSelectedItem(null);
    }

    @Override
    public void doLoadData() {
        // Both branches ask for limitIndex rows from startIndex, with this editor as the receiver.
        if (inWrite) {
            // 填报
            IFParaDataLoader.loadSubmitData(getContext(), host, this.getSessionID(), this.getDepPara(),
                startIndex, limitIndex, col, row, index, this);

        } else {
            // 参数界面加载数据
            IFParaDataLoader.loadData(getContext(), widgetName, startIndex, limitIndex, host, this.getSessionID(),
                this.getDepPara(), this);

        }

    }

    @Override
    public void doSearchData(String keywords, int startIdx, int limit) {
        super.doSearchData(keywords, startIdx, limit);
        // Only the parameter-page search is paged; the write-mode search takes no startIdx or
        // limit.
        if (inWrite) {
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
        // with limit 20 asks for rows from 60.
        if (editor.getSearchStatus()) {
            // 加载更多时，判断是否属于模糊搜索中的加载更多操作
            int startIdx = editor.getStartIndex();
            int limit = editor.getLimitIndex();
            startIdx = startIdx + limit;
            editor.setStartIndex(startIdx);
            doSearchData(filter, startIdx, limit);
        }
    }

    @Override
    public void setTitleBar(IFParaTitle titlebar) {
        editor.setTitleBar(titlebar);
    }

    /**
     * 设置网络参数
     */
    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.setSessionID(sessionID);
        // host and session are stored first because doLoadData reads them.
        doLoadData();
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        this.setSessionID(sessionID);
        this.col = col;
        this.row = row;
        this.index = index;
        // inWrite must be true before loading so that the write-mode loader is used.
        this.inWrite = true;

        // Offline, the cached data for this col, row and index goes through setData, which also
        // fires the finish callback. Invalid JSON is only logged, and the DB is closed afterwards.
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
    public void setItemClickedListener(ItemClickListener clicked) {
        if(editor != null) {
            editor.setItemClickListener(clicked);
        }
    }

    /**
     * 返回键时通知监听器
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // The back key is consumed and never passed to super. Only its up event notifies the
        // listener.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handled = true;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_BACK);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    public void onFinishEdit() {
        if(editor != null) {
            editor.onFinishEdit();
        }

    }

    /**
     * 获取编辑器视图
     */
    @Override
    public CoreCheckboxEditor getEditor() {
        return editor;
    }
}
