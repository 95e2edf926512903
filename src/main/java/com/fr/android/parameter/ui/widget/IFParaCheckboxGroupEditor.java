/*
 * Renders a multi-select checkbox group parameter on a CoreCheckboxEditor and feeds it pages of
 * data fetched through IFParaDataLoader. createRenderer parses the widget JSON and builds the
 * editor only while it is null. setNetworkPara or setSubmitNetworkPara then store the connection
 * details and start loading. In write mode with the app offline, a cached JSON array is read
 * instead of making a request. Each setData call replaces the list on the first page and appends
 * on later pages, moving startIndex forward so the next doLoadData asks for the following rows.
 * Keyword search goes through doSearchData and getFilteredData, and doLoadMore pages search
 * results using the editor's own start and limit.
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

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaCheckboxGroupEditor extends IFParaBaseEditor {
    private CoreCheckboxEditor editor;

    private String startSymbol;// 多选的左侧符号
    private String endSymbol;// 多选的右侧符号
    private ArrayList<String> defaultValue;
    private String delimiter;
    private boolean noRepeat;// 去重复

    private boolean chooseAll;// 是否有全选逻辑
    private boolean returnArray;// 是否返回JSONArray

    // 分页加载
    private boolean firstLoad;// 是否是第一页加载
    private int startIndex;//开始的索引
    private int limitIndex;//一页加载的数据个数

    // 网络
    private String host;
    private boolean inWrite;// 是否是填报页面的控件


    public IFParaCheckboxGroupEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                     JSONObject widgetJSON, String innerConnectionId,
                                     IFParaEditListener listener) {
        super(context, jsCx, parentScope, widgetJSON, innerConnectionId, listener);
        // editor must be non-null here, and it is assigned only in createRenderer, so the
        // constructor depends on createRenderer having already run.
        editor.setEditListener(this.listener);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject jsonObject) {
        // Options are parsed before the null check, so a repeated call refreshes the fields even
        // when the existing editor is reused; chooseAll and returnArray only reach a newly built
        // editor.
        initParameter(context, jsonObject);
        if (editor == null) {
            editor = new CoreCheckboxEditor(context, this, false, true, chooseAll, true);
            editor.setReturnArray(returnArray);
        }

        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        // While firstLoad is set, the next setData replaces the list and caches it instead of
        // appending.
        this.firstLoad = true;

        this.type = options.optString("type");
        this.noRepeat = options.optBoolean("norepeat");
        this.chooseAll = options.optBoolean("chooseAll");
        this.returnArray = options.optBoolean("returnArray");//是否返回JSONArray
        this.returnArray = false;

        this.startSymbol = options.optString("startSymbol");
        this.endSymbol = options.optString("endSymbol");

        this.startIndex = options.optInt("startIndex");
        // With no limitIndex key a page is 500 rows; with no startIndex key paging starts at 0.
        this.limitIndex = options.optInt("limitIndex", 500);

        delimiter = getDelimiter(options);

        // The text option wins over the value option, and either one is split on the delimiter.
        // For example, "a,b" with delimiter "," gives the default selection [a, b].
        if (options.has("text")) {
            String initValue = readTextFromOption(options);
            // Copying into a new ArrayList gives a resizable list, not the fixed-size view that
            // Arrays.asList returns.
            this.defaultValue = new ArrayList<String>(Arrays.asList(IFStringUtils.split(initValue, delimiter)));
        } else {
            String value = readValueFromOption(options);
            this.defaultValue = new ArrayList<String>(Arrays.asList(IFStringUtils.split(value, delimiter)));
        }

        // inWrite is set true only by setSubmitNetworkPara, which switches both doLoadData and
        // doSearchData to the write-mode loaders.
        this.inWrite = false;
        this.setHasMore(true);

    }


    @Override
    public void getAllData(JSONArray valueArray) {
        // Full data replaces the editor's list without moving startIndex or writing the DB cache,
        // unlike setData.
        IFParaDataList totalData = listTrans(valueArray, noRepeat);
        totalData.setParams(false, true);
        totalData.setDelimiter(delimiter);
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
        this.data = valueArray;
        IFParaDataList totalData = listTrans(valueArray, noRepeat);
        totalData.setParams(false, true);
        totalData.setDelimiter(delimiter);
        if (firstLoad) {
            // 存储查询结果
            saveWidgetData2DB(valueArray);
            editor.setData(totalData);
            firstLoad = false;
        } else {
            editor.appendData(totalData);
        }
        // The offset advances by the size of the received page, which is counted before noRepeat
        // removal. For example, startIndex 0 plus a page of 500 means the next request starts at
        // 500.
        this.startIndex = this.startIndex + (valueArray == null ? 0 : valueArray.length());

        editor.refreshList();
    }


    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getRealValue() {
        // Without returnArray the selection is wrapped in startSymbol and endSymbol; optString
        // gave empty strings for missing keys, so the value is then left unwrapped.
        return returnArray ?
                editor.getRealValue() :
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
        // Restores the default selection parsed in initParameter, whereas clean passes null.
        editor.setSelectedItem(this.defaultValue);
    }

    @Override
    public void clean() {
        editor.setSelectedItem(null);
    }

    @Override
    public void doLoadData() {
        // Both branches request limitIndex rows starting at startIndex and pass this editor as the
        // receiver of the result.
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
    public void doSearchData(String keyword, int startIdx, int limit) {
        super.doSearchData(keyword, startIdx, limit);
        // The write-mode search takes no startIdx or limit, so only the parameter-page search is
        // paged.
        if (inWrite) {
            //填报
            IFParaDataLoader.loadSubmitFilterData(
                widgetName, host, this.getSessionID(), keyword,
                this.getDepPara(), col, row, index, this);
        } else {
            // 参数界面请求搜索数据
            IFParaDataLoader.loadFilterData(widgetName, keyword, startIdx, limit, host, this.getSessionID(),
                this.getDepPara(), this);
        }
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // Search results are paged by moving the editor's window by one limit, so start 0 with
        // limit 20 asks for rows from 20. With no active search, only super.doLoadMore runs.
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
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    /**
     * 参数相关,设置网络参数
     */
    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.setSessionID(sessionID);
        // host and session are stored first because doLoadData reads both fields.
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
        // inWrite must be set before loading so that the write-mode loader is chosen.
        this.inWrite = true;

        // Offline, the cached data for this col, row and index is parsed and passed through
        // setData as a normal page. Text that is not valid JSON is only logged, and the DB is
        // closed after either outcome.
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
    public void setItemClickedListener(ItemClickListener listener) {
        if (editor != null) {
            editor.setItemClickListener(listener);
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
        if (editor != null) {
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
