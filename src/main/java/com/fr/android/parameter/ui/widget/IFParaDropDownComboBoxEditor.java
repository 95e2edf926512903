/*
 * Drives a drop-down parameter widget by fetching option lists through IFParaDataLoader and
 * feeding them into a CoreComboBoxEditor view, which owns the selection and the display.
 * setNetworkPara starts a normal load keyed by widget name. setSubmitNetworkPara switches to
 * submit mode, where data is keyed by column, row and index, or is read from the local cache when
 * the app is used offline. Pages arrive through setData: the first call replaces the list and
 * caches it, later calls append, and startIndex moves forward by the size of each page.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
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

/**
 * 编辑器之 下拉框编辑器
 *
 */
public class IFParaDropDownComboBoxEditor extends IFParaBaseEditor {
    private CoreComboBoxEditor editor;
    private boolean noRepeat;
    /**
     * Offset of the next page to request; setData advances it by each page's length, and
     * initParameter resets it from the options.
     */
    private int startIndex;
    /**
     * Page size sent with each request; it is 500 when the option is absent.
     */
    private int limitIndex;
    /**
     * Server address set by setNetworkPara or setSubmitNetworkPara, and used by every loader call
     * below.
     */
    private String host;
    // 默认值
    private String defaultValue;
    // 是否自定义编辑器的数据
    private boolean customData;

    // firstLoad代表首次加载时用数据替换原有数据，之后的数据追加到原有数据中
    private boolean firstLoad;

    // 是否在填报中
    private boolean inWrite;

    /**
     * Replaces the editor's whole list, using the norepeat setting, without moving startIndex or
     * writing the cache.
     */
    public void getAllData(JSONArray jsonArray) {
        IFParaDataList data = listTrans(jsonArray, noRepeat);
        data.setParams(customData, false);
        editor.setData(data);
    }

    /**
     * Passes false rather than noRepeat, so filtered results are converted without the norepeat
     * setting.
     */
    public void getFilteredData(JSONArray jsonArray) {
        super.getFilteredData(jsonArray);
        IFParaDataList data = listTrans(jsonArray, false);
        editor.filterData(data);
    }

    public IFParaDropDownComboBoxEditor(Context context, org.mozilla.javascript.Context jsContext,
                                        Scriptable scope, JSONObject options, String sessionID, IFParaEditListener listener) {
        super(context, jsContext, scope, options, sessionID, listener);
        // editor is assigned only in createRenderer, so it must already exist when the base
        // constructor returns, or this call fails.
        this.editor.setEditListener(this.listener);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsContext, JSONObject options) {
        initParameter(context, options);
        // The null check keeps an existing view if createRenderer runs again, but initParameter
        // above still runs and resets firstLoad and startIndex.
        if (editor == null) {
            editor = new CoreComboBoxEditor(context, this, customData, false);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        this.firstLoad = true;
        this.type = options.optString("type");
        this.noRepeat = options.optBoolean("norepeat");
        this.customData = options.optBoolean("customData");
        this.startIndex = options.optInt("startIndex");
        this.limitIndex = options.optInt("limitIndex", 500);
        this.defaultValue = readValueFromOption(options);
        this.inWrite = false;
        setHasMore(true);
    }

    public void setData(JSONArray jsonArray) {
        this.data = jsonArray;
        IFParaDataList data = listTrans(jsonArray, noRepeat);
        data.setParams(customData, false);
        // Example: with startIndex 0, a first page of 500 rows is cached and replaces the list,
        // and startIndex becomes 500. A second page of 500 is appended, and startIndex becomes
        // 1000.
        if (firstLoad) {
            saveWidgetData2DB(jsonArray);
            editor.setData(data);
            firstLoad = false;
        } else {
            editor.appendData(data);
        }
        this.startIndex += jsonArray.length();
        editor.refreshList();
    }

    public JSONObject load() {
        return new JSONObject();
    }

    public String getValue() {
        return editor.getValue();
    }

    public String getRealValue() {
        return editor.getRealValue();

    }

    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }

    }

    public void setText(String text) {
        editor.setSelectedItem(text);
    }

    @Override
    public void reset() {
        editor.setSelectedItem(defaultValue);
    }

    @Override
    public void clean() {
        editor.setSelectedItem("");
    }

    public void doLoadData() {
        // inWrite is set only by setSubmitNetworkPara; in that mode data is addressed by col, row
        // and index, and otherwise by widgetName.
        if (inWrite) {
            IFParaDataLoader.loadSubmitData(this.getContext(), host,
                    this.getSessionID(), getDepPara(), this.startIndex,
                    this.limitIndex, this.col, this.row, this.index, this);
        } else {
            IFParaDataLoader.loadData(this.getContext(), this.widgetName,
                    this.startIndex, this.limitIndex, host, this.getSessionID(),
                    getDepPara(), this);
        }

    }

    @Override
    public void doSearchData(String filter, int startIndex, int limitIndex) {
        super.doSearchData(filter, startIndex, limitIndex);
        // In submit mode the filter request carries no start or limit, so the paging arguments
        // only affect the normal path.
        if (inWrite) {
            IFParaDataLoader.loadSubmitFilterData(this.widgetName, host,
                    this.getSessionID(), filter, getDepPara(), this.col, this.row, this.index, this);
        } else {
            IFParaDataLoader.loadFilterData(this.widgetName, filter, startIndex,
                    limitIndex, host, this.getSessionID(), this.getDepPara(), this);
        }
    }

    @Override
    public void doLoadMore() {
        super.doLoadMore();
        // Only an active search is paged here. The next window starts one limit past the last one,
        // so a start of 0 with a limit of 500 gives 500.
        if (editor.getSearchStatus()) {
            int startIndex = editor.getStartIndex();
            int limitIndex = editor.getLimitIndex();
            startIndex = startIndex + limitIndex;
            editor.setStartIndex(startIndex);
            doSearchData(filter, startIndex, limitIndex);
        }
    }

    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        setSessionID(sessionID);
        doLoadData();
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        setSessionID(sessionID);
        this.col = col;
        this.row = row;
        this.index = index;
        this.inWrite = true;
        // Offline, the cached JSON for this cell is parsed and passed to setData. A parse failure
        // is only logged and leaves the list unchanged, and the database is closed in both cases.
        if (IFAppConfig.isOfflineUse()) {
            IFCacheManager manager = new IFCacheManager(this.getContext());
            String json = manager.getWidgetData(getContext(), entryInfoID, col, row, index);
            try {
                JSONArray array = new JSONArray(json);
                setData(array);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            manager.closeDB();
        } else {
            doLoadData();
        }
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    public void setChooseListener(ChooseListener listener) {
        super.setChooseListener(listener);
        // Passing null leaves the editor's current choose listener in place.
        if (chooseListener != null) {
            editor.setChooseListener(chooseListener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both press and release, so it never reaches the default key
        // handling. The listener hears it once, on release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_BACK);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onFinishEdit() {
        if (editor != null) {
            editor.onFinishEdit();
        }
    }

    @Override
    public CoreComboBoxEditor getEditor() {
        return editor;
    }
}
