/*
 * Drives a BI text parameter widget in one of two modes, fixed when the renderer is built. It uses
 * a free text input when the widget is a parameter with an empty dimensions object. Otherwise it
 * uses a paged checkbox list whose values come from the server. initParameter reads the stored
 * selection, createRenderer builds the matching view once, and setNetworkPara starts the first
 * list load. Loads and searches go through paraDataApi and come back into getData, and doLoadMore
 * repeats the last kind of request using mPage and mLoadingMore. Most other methods branch on
 * isRealTimeParameterAndNoDimensions and touch only the view that mode created.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.data.IFParaDataList;
import com.fr.android.bi.parameter.data.IFParaDataSearchHelper;
import com.fr.android.bi.parameter.data.IFParaDataUnit;
import com.fr.android.bi.parameter.ui.IFParaTitle;
import com.fr.android.bi.parameter.ui.widget.core.CoreBaseEditor;
import com.fr.android.bi.parameter.ui.widget.core.CoreCheckBoxEditor4BI;
import com.fr.android.bi.parameter.ui.widget.core.CoreTextInputEditor;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.parameter.utils.ItemClickListener;
import com.fr.android.bi.utils.IFBIParameterHelper;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaText4BIEditor extends IFParaBaseEditor {

    /**
     * Checkbox list used when isRealTimeParameterAndNoDimensions is false; it has no field
     * initializer, so a value assigned while the base constructor runs is not cleared afterwards.
     */
    private CoreCheckBoxEditor4BI editor;
    /**
     * Text input used only in the real-time parameter mode.
     */
    private CoreTextInputEditor coreTextInputEditor;

    /**
     * Values to precheck on each fresh list load; filled from the stored value in mode 0 and by
     * doSaveValue.
     */
    private List<String> selectedItem;
    private List<String> defaultValue;
    /**
     * Excluded values for mode 2, also handed to the editor when all-select mode is entered.
     */
    private List<String> unselectedItem;
    /**
     * 2 when the stored value lists unchecked items, otherwise 0.
     */
    private int selectModel;
    /**
     * Keyword of the last search, used to filter results locally and repeated by doLoadMore.
     */
    private String mKeyWord;
    /**
     * Page counter, set back to 1 on any load that is not a load-more.
     */
    private int mPage = 1;
    /**
     * True from doLoadMore until the next getData, so the request keeps the incremented page and
     * the result is appended.
     */
    private boolean mLoadingMore = false;
    private boolean mIsInSearchMode = false;
    private boolean isRealTimeParameterAndNoDimensions;

    private String filterString;
    private int filterType;

    private boolean isParameter;

    protected String host;

    public IFParaText4BIEditor(Context context, JSONObject options, String sessionID, IFParaEditListener editlistener) {
        super(context, options, sessionID, editlistener);
        // editor is only assigned in createRenderer, so this wires the listener only if the base
        // constructor already built the renderer.
        if (editor != null) {
            editor.setEditListener(listener);
        }

    }

    private void initParameter(JSONObject options) {
        // Must run first because it also sets isParameter, which createRenderer reads later.
        isRealTimeParameterAndNoDimensions = checkParameterAndDimensions(options);
        type = options.optString("type");
        JSONObject valueObject = options.optJSONObject("value");


        if (valueObject != null) {
            // Only the first array entry is kept as text, e.g. {"type":1,"value":["abc","x"]}
            // gives filterString "abc" and filterType 1.
            if (isRealTimeParameterAndNoDimensions) {
                JSONArray valueArray = valueObject.optJSONArray("value");
                if (valueArray != null) {
                    filterString = valueArray.optString(0);
                }
                filterType = valueObject.optInt("type");
            } else {
                // Type 2 means the value array lists the items left unchecked rather than the
                // checked ones.
                if (valueObject.optInt("type") == 2) {
                    selectModel = 2;
                    unselectedItem = new ArrayList<String>();
                    if (valueObject.length() > 0 && valueObject.has("value")) {
                        JSONArray values = valueObject.optJSONArray("value");
                        if (values != null && values.length() > 0) {
                            for (int i = 0; i < values.length(); i++) {
                                unselectedItem.add(values.optString(i));
                            }
                        }
                    }
                } else {
                    selectModel = 0;
                    selectedItem = new ArrayList<String>();
                    if (valueObject.length() > 0 && valueObject.has("value")) {
                        JSONArray values = valueObject.optJSONArray("value");
                        if (values != null && values.length() > 0) {
                            for (int i = 0; i < values.length(); i++) {
                                selectedItem.add(values.optString(i));
                            }
                        }
                    }
                    // defaultValue refers to the same list object, so reset restores whatever
                    // selectedItem holds at that moment.
                    defaultValue = selectedItem;
                }
            }
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, final JSONObject options) {
        initParameter(options);
        View resultView;
        if (isRealTimeParameterAndNoDimensions) {
            // Views are created once; filterType is applied only at creation, while the text is
            // reapplied on every call.
            if (coreTextInputEditor == null) {
                coreTextInputEditor = new CoreTextInputEditor(context);
                coreTextInputEditor.setFilterType(filterType);
            }

            // An empty filter leaves any existing text in place.
            if (!TextUtils.isEmpty(filterString)) {
                coreTextInputEditor.setValue(filterString);
            }
            resultView = coreTextInputEditor;
        } else {
            if (editor == null) {
                editor = new CoreCheckBoxEditor4BI(context, this, selectModel);
                if (selectModel == 2) {
                    editor.setUnselectedItem(unselectedItem);
                }
                // All-select is offered only when the widget is not a parameter.
                editor.isSupportAllSelect(!isParameter);
                editor.setReturnArray(true);
                editor.setOnAllSelectModeChangeListener(new CoreCheckBoxEditor4BI.OnAllSelectModeChangeListener() {
                    @Override
                    public void change(boolean allSelect) {
                        // On entering all-select mode the editor receives an exclusion list,
                        // created empty if none was stored.
                        if (allSelect) {
                            if (unselectedItem == null) {
                                unselectedItem = new ArrayList<String>();
                            }
                            editor.setUnselectedItem(unselectedItem);
                        }
                    }
                });//全选属性单独处理
            }
            resultView = editor;
        }


        return resultView;
    }

    private boolean checkParameterAndDimensions(JSONObject options) {
        isParameter = options.optBoolean("isParameter");
        JSONObject dimensions = options.optJSONObject("dimensions");
        // E.g. {"isParameter":true,"dimensions":{}} gives true, while a missing or non-empty
        // dimensions object gives false.
        return isParameter && null != dimensions && dimensions.length() == 0;
    }

    @Override
    public void setNetworkPara(String host, String sessionId) {
        super.setNetworkPara(host, sessionId);
        // Text-input mode needs no server values, so nothing is loaded.
        if (!isRealTimeParameterAndNoDimensions) {
            this.host = host;
            // The sessionId argument is replaced by the global bisessionID for all later requests.
            setSessionID(IFContextManager.bisessionID);
            doLoadData();
        }
    }

    @Override
    public void doLoadData() {
        // A plain load leaves search mode, so a later doLoadMore pages the unfiltered list.
        mIsInSearchMode = false;
        if (!mLoadingMore) {
            mPage = 1;
        }
        try {
            widgetOptions.put(keyCompat.textOptions, createTextOptions());
            List<IFParameter4BIBase> parameterList = IFBIParameterHelper.getParameterList(getSessionID());
            // The filter is rebuilt from the session's parameter list on each plain load.
            widgetOptions.put("filter", IFJSONHelper4BI.updateParameterWithoutSelf(parameterList, widgetOptions));
        } catch (JSONException e) {
            // A failed put is only logged and the request is still sent.
            IFLogger.error(e.getLocalizedMessage());
        }
        paraDataApi.loadDataWithDialog(this, widgetOptions, getSessionID());
    }

    @Override
    public void doSearchData(String filter) {

        if (!isRealTimeParameterAndNoDimensions) {
            mIsInSearchMode = true;
            mKeyWord = filter;

            if (!mLoadingMore) {
                mPage = 1;
            }
            try {
                // Search sends a keyword instead of the empty selectedValues; the "filter" entry
                // stays as the last doLoadData left it.
                widgetOptions.put(keyCompat.textOptions, createTextOptions4Search(filter));
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }

            paraDataApi.loadDataWithDialog(this, widgetOptions, getSessionID());
        }

    }

    @Override
    public void getData(@Nullable JSONObject dataObject) {
        editor.setEmptyViewText();
        if (dataObject != null && dataObject.length() > 0) {
            JSONArray value = dataObject.optJSONArray("value");
            if (value != null) {
                IFParaDataList list = listTrans(value);
                list.setParams(false, true);
                // Values are joined with a comma delimiter.
                list.setDelimiter(",");
                boolean isEmpty = list.isEmpty();
                editor.setEmptyViewVisibility(isEmpty);
                // When the editor is searching and the keyword is not empty, results are also
                // filtered locally by the keyword; mKeyWord must be non-null here.
                if (editor.getSearchStatus() && mKeyWord.length() > 0) {
                    list = IFParaDataSearchHelper.searchParaDataList(list, mKeyWord);
                    editor.setHeaderVisibility(0);
                }

                if (mLoadingMore) {
                    // Appended units are checked when all-select mode is on, so a new page matches
                    // the rows already shown.
                    if (editor.isInAllSelectMode()) {
                        list.selectAllUnits();
                    }
                    editor.appendData(list);

                } else {
                    // A fresh load replaces the rows and prechecks selectedItem.
                    editor.setData(list, selectedItem);
                }

                if (editor.getSearchStatus()) {
                    // The search header is checked only if the keyword is not empty and every
                    // shown item is checked.
                    boolean isAllSearchUnitsSelected = editor.isItemsAllSelected();
                    int length = mKeyWord.length();
                    if (length > 0) {
                        editor.setHeaderViewSelected(isAllSearchUnitsSelected);
                    } else {
                        editor.setHeaderViewSelected(false);
                    }
                }

                editor.refreshList();
            } else {
                editor.setEmptyViewVisibility(true);
            }
        } else {
            editor.setEmptyViewVisibility(true);
        }


        // Cleared on every path, including empty responses, so the next plain load or search
        // starts again at page 1.
        mLoadingMore = false;
    }

    /**
     * Each string becomes one unit that uses the same text for display and value.
     */
    public IFParaDataList listTrans(JSONArray jsonArray) {
        IFParaDataList dataList = new IFParaDataList();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String text = jsonArray.optString(i);
                if (text != null) {
                    IFParaDataUnit unit = new IFParaDataUnit(text, text);
                    dataList.addUnit(unit);
                }
            }
        }

        return dataList;
    }

    private JSONObject createTextOptions() {
        JSONObject textOptions = new JSONObject();
        try {
            textOptions.put("times", 0);
            textOptions.put(keyCompat.selectedValues, new JSONArray());
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return textOptions;
    }

    private JSONObject createTextOptions4Search(String filter) {
        JSONObject textOptions = new JSONObject();
        try {
            textOptions.put("times", 0);
            textOptions.put("keyword", filter);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return textOptions;
    }

    @Override
    public String getRealValue() {
        String realValue;
        if (isRealTimeParameterAndNoDimensions) {
            realValue = coreTextInputEditor.getValue();
        } else {
            // Editor result is a JSON string; for parameters it may be rewritten from type 2 to
            // type 1.
            realValue = editor.getRealValue();
            if (isParameter) {
                realValue = handleParameterAllSelect(realValue);
            }
        }

        return realValue;
    }

    /**
     * For a parameter widget, a value of type 2 with no unselected items is rewritten
     * as type 1, using the "assist" values as the selected values.
     */
    private String handleParameterAllSelect(String realValue) {
        try {
            JSONObject jsonObject = new JSONObject(realValue);
            int selectModel = jsonObject.optInt("type");
            // E.g. {"type":2,"value":[],"assist":["a","b"]} becomes
            // {"type":1,"value":["a","b"],"assist":[]}, while a non-empty value list is left
            // unchanged.
            if (selectModel == 2) {
                JSONArray array = jsonObject.optJSONArray("value");
                JSONArray assist = jsonObject.optJSONArray("assist");
                if (array != null && array.length() == 0) {
                    jsonObject.put("type", 1);
                    jsonObject.put("value", assist);
                    jsonObject.put("assist", array);
                    realValue = jsonObject.toString();
                }
            }
        } catch (JSONException e) {
            // Unparsable input is returned as it was given.
            IFLogger.error("Error in get JSONObject!");
        }

        return realValue;
    }

    @Override
    public String getValue() {
        // getValue and getText both return the same string as getRealValue.
        return getRealValue();
    }

    @Override
    public String getText() {
        return getRealValue();
    }

    @Override
    public void doLoadMore() {
        if (!isRealTimeParameterAndNoDimensions) {
            // setHasMore always passes false to the base class, whatever the server reports.
            if (hasMore()) {
                mPage++;
                // Set before the request so doLoadData or doSearchData keeps the incremented page
                // and getData appends.
                mLoadingMore = true;
                IFLogger.info("do load more,next page : " + mPage);
                // Repeats whichever kind of request was made last.
                if (mIsInSearchMode) {
                    doSearchData(mKeyWord);
                } else {
                    doLoadData();
                }
            }
        }
    }

    @Override
    public void setValue(String value) {
        if (!isRealTimeParameterAndNoDimensions) {
            try {
                JSONObject valueObject = new JSONObject(value);
                // Skips an object whose only key is type, e.g. {"type":2};
                // {"type":0,"value":["a"]} has two keys and is processed.
                if (!valueObject.has("type") || valueObject.length() != 1) {
                    if (valueObject.has("value")) {
                        JSONArray valueArray = valueObject.optJSONArray("value");
                        value = IFJSONHelper4BI.converterJSONArrayToString(valueArray);
                    }

                    // Only mode 0 hands the value to the base class, with braces as start and end
                    // symbols; in mode 2 it is dropped.
                    if (selectModel == 0) {
                        setStartSymbol("{");
                        setEndSymbol("}");
                        super.setValue(value);
                    }
                }

            } catch (JSONException e) {
                // A string that is not JSON is only logged and nothing changes.
                IFLogger.error(e.getMessage());
            }
        }
    }

    @Override
    public void reset() {
        if (isRealTimeParameterAndNoDimensions) {
            coreTextInputEditor.setValue("");
        } else {
            // Reset restores the default selection, while clean empties it and also leaves
            // all-select mode.
            editor.setSelectedItem(defaultValue);
        }
    }

    @Override
    public void clean() {
        if (isRealTimeParameterAndNoDimensions) {
            coreTextInputEditor.setValue("");
        } else {
            editor.setSelectedItem(null);
            editor.clearAllSelectMode();
        }
    }

    @Override
    public void getFocus() {
        if (isRealTimeParameterAndNoDimensions) {
            if (coreTextInputEditor != null) {
                coreTextInputEditor.getFocus();
            }
        } else {
            if (editor != null) {
                editor.getFocus();

            }
        }

    }

    @Override
    public void doSaveValue(String value) {
        if (!isRealTimeParameterAndNoDimensions) {
            // Duplicates are not checked, so saving the same value twice adds it twice.
            if (selectedItem == null) {
                selectedItem = new ArrayList<String>();
            }
            selectedItem.add(value);
        }

    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        if (!isRealTimeParameterAndNoDimensions) {
            // There is no null check here, so editor must already exist in list mode.
            editor.setTitleBar(titleBar);
        }

    }

    @Override
    public void setItemClickedListener(ItemClickListener itemClickListener) {
        if (!isRealTimeParameterAndNoDimensions && null != editor) {
            editor.setItemClickListener(itemClickListener);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Any back key event is consumed, but only the up event is reported to the listener.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_BACK);
            }
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onFinishEdit() {
        if (!isRealTimeParameterAndNoDimensions && null != editor) {
            editor.onFinishEdit();
        }

    }

    @Override
    public void hideKeyboard() {
        // Only the text input mode has a keyboard to hide.
        if (isRealTimeParameterAndNoDimensions && coreTextInputEditor != null) {
            coreTextInputEditor.hideKeyboard();
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        super.setHasMore(false);
    }
}
