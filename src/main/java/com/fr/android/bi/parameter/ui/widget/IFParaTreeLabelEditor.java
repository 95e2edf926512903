/*
 * Shows one row of selectable labels for each dimension, each row made of an "unlimited" entry
 * followed by the items the server returns. The constructor reads dimension names from the
 * options. setNetworkPara then requests rows for the initial "value" selection, and every later
 * selection change and clean() request them again for the current selection. Each reply is parsed
 * into IFParaTreeLabelData rows and posted through MyHandler, which passes them to
 * CoreTreeLabelEditor; a failed request posts an empty update instead.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.R;
import com.fr.android.bi.api.BIParaDataApi;
import com.fr.android.bi.parameter.data.IFParaTreeLabelData;
import com.fr.android.bi.parameter.data.IFParaTreeLabelRecyclerAdapter;
import com.fr.android.bi.parameter.ui.widget.core.CoreTreeLabelEditor;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaTreeLabelEditor extends IFParaBaseEditor {
    public static final int MSG_UPDATE_LIST = 1;
    public static final int MSG_UPDATE_MEPTY = 2;
    private static final String TAG = "IFParaTreeLabelEditor";
    private CoreTreeLabelEditor editor;
    private JSONObject object;
    /**
     * Dimension names in the order of view["10000"]; parseData only builds rows when the reply has
     * exactly this many entries.
     */
    private List<String> dimensionNameList;
    private String unLimitedStr;

    /**
     * Receives parsed results so the editor view is updated through the Handler, on the thread
     * whose Looper it was created with.
     */
    private MyHandler myHandler;

    public IFParaTreeLabelEditor(Context context, JSONObject options, String id, IFParaEditListener editlistener){
        super(context, options, id, editlistener);
        dimensionNameList = new ArrayList<String>();
        unLimitedStr = IFResourceUtil.getStringById(R.string.fr_bi_unlimited);
        myHandler = new MyHandler(this);
        // Runs after the superclass constructor, so the name list is filled before setNetworkPara
        // can trigger parsing.
        parseOptions(options);
    }

    @Override
    public void getFocus() {

    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        object = options;
        if (editor == null) {
            editor = new CoreTreeLabelEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setOnSelectListener(new IFParaTreeLabelRecyclerAdapter.OnSelectListener() {
                @Override
                public void onSelect(boolean isSelectUnlimited) {
                    try {
                        if (isSelectUnlimited) { //如果选中了不限
                            editor.notifyDataChanged();
                        }
                        JSONArray selectedValues = getSelectedValues();
                        String session = IFContextManager.bisessionID;
                        fetchData(createTreeOptions(selectedValues), session);

                    } catch (JSONException e) {
                        IFLogger.error("Error in get JSONArray!");
                    }
                }
            });
        }
        return editor;
    }

    /**
     * 解析JSONObject，获取各维度的名称
     *
     * @param object 控件配置
     */
    private void parseOptions(JSONObject object) {
        // Names are collected only when the id count equals the number of keys in "dimensions".
        // Otherwise the list stays empty and parseData never builds rows, because it needs a count
        // above 0 equal to the list size. For example, ids ["d1","d2"] with two dimension entries
        // give [name of d1, name of d2], and a missing name gives "".
        if (object != null) {
            JSONArray dimensionSet = object.optJSONObject("view").optJSONArray("10000");
            JSONObject dimensions = object.optJSONObject("dimensions");
            if (dimensionSet != null) {
                int keyCount = dimensionSet.length();
                int valueCount = dimensions.length();
                if (keyCount == valueCount) {
                    for (int i = 0; i < keyCount; i++) {
                        String id = dimensionSet.optString(i);
                        JSONObject nameObj = dimensions.optJSONObject(id);
                        String name = "";
                        if (nameObj != null) {
                            name = nameObj.optString("name");
                        }
                        dimensionNameList.add(name);
                    }
                }
            }
        }
    }



    @Override
    public void setNetworkPara(String host, String sessionID) {
        super.setNetworkPara(host, sessionID);
        // The initial selection comes from the options' "value" array; createTreeOptions turns a
        // missing array into an empty one.
        JSONArray selectedValues = object.optJSONArray("value");
        fetchData(createTreeOptions(selectedValues), sessionID);
    }

    private void fetchData(@NonNull JSONObject treeOptions, String sessionID) {

        try {
            // On a JSONException the error is only logged and the request is still sent.
            object.put(keyCompat.treeOptions, treeOptions);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }

        paraDataApi.loadDataWithDialog(getContext(),widgetOptions,sessionID,new BIParaDataApi.JSONObjectCallback(){
            @Override
            public void onSuccess(@Nullable JSONObject data) {
                super.onSuccess(data);
                parseData(data);
            }

            @Override
            public void onError(IFRequestError error) {
                super.onError(error);
                // A failed request is treated like a null reply, which posts the empty-view
                // message.
                parseData(null);
            }
        });



    }

    /**
     * 解析数据
     * <p>
     * 将服务器得到的数据转换成IFParaTreeLabelData集合，并交给Handler更新界面
     *
     * @param data JSONObject
     */
    private void parseData(JSONObject data) {
        if (data != null) { //如果有数据，进行接下来的数据解析
            JSONArray values = data.optJSONArray("values");
            JSONArray items = data.optJSONArray("items");
            if (values != null && items != null) {
                int itemSize = items.length();
                int valueSize = values.length();
                // For example, values [] with items [["a","b"],["c"]] gives count 2, so two rows
                // each start with "unlimited" selected. If count does not equal both the items
                // length and the dimension count, or is 0, no message at all is posted.
                int count = valueSize > 0 ? valueSize : itemSize; //如果valueSize为0 说明没有选中项
                int dimensionCount = dimensionNameList.size();
                List<IFParaTreeLabelData> dataList = new ArrayList<IFParaTreeLabelData>(); //解析的结果数据
                if ((count == itemSize && count == dimensionCount) && count > 0) {
                    for (int i = 0; i < count; i++) { //循环添加TreeLabelData
                        JSONArray valueArray = values.optJSONArray(i);
                        JSONArray itemArray = items.optJSONArray(i);
                        List<IFParaTreeLabelData.Item> itemList = new ArrayList<IFParaTreeLabelData.Item>();
                        // A null item array adds no row for that dimension, so the posted list can
                        // be shorter than the dimension list.
                        IFParaTreeLabelData paraTreeLabelData = null;
                        if (itemArray != null) {
                            paraTreeLabelData = new IFParaTreeLabelData(dimensionNameList.get(i), itemList);
                            // values[i] is null when that entry is not an array. The row then
                            // shows "unlimited" selected and every item unselected.
                            if (valueArray == null) { //未选中值，选中“不限”
                                IFParaTreeLabelData.Item unLimitedItem = new IFParaTreeLabelData.Item(unLimitedStr);
                                unLimitedItem.setUnLimited(true);
                                unLimitedItem.setSelected(true);
                                itemList.add(unLimitedItem);
                                dataList.add(paraTreeLabelData);
                                for (int j = 0; j < itemArray.length(); j++) {
                                    String str = itemArray.optString(j);
                                    IFParaTreeLabelData.Item item = new IFParaTreeLabelData.Item(str);
                                    item.setSelected(false);
                                    itemList.add(item);
                                }
                            } else { //选中了特定值
                                IFParaTreeLabelData.Item unLimitedItem = new IFParaTreeLabelData.Item(unLimitedStr);
                                unLimitedItem.setUnLimited(true); //先给定一个不选中的状态
                                itemList.add(unLimitedItem);
                                List<String> valueList = new ArrayList<String>();
                                int valueLength = valueArray.length();
                                int itemLength = itemArray.length();
                                //values表示选中的值
                                String selectStr = valueArray.optString(0);
                                // A single "_*_" value selects "unlimited" and leaves valueList
                                // empty, so no item is marked selected.
                                if (valueLength == 1 && IFStringUtils.equals(selectStr, "_*_")) { //如果选中了全部
                                    unLimitedItem.setSelected(true);
                                } else {
                                    for (int j = 0; j < valueLength; j++) {
                                        String str = valueArray.optString(j);
                                        valueList.add(str);
                                    }
                                }
                                for (int j = 0; j < itemLength; j++) {
                                    String str = itemArray.optString(j);
                                    IFParaTreeLabelData.Item item = new IFParaTreeLabelData.Item(str);
                                    // For example, values ["a"] with items ["a","b"] gives
                                    // unlimited off, "a" on, "b" off.
                                    item.setSelected(valueList.contains(str));
                                    itemList.add(item);
                                }
                                // With no items, the unlimited entry is flagged and its text
                                // replaced by the no-option-value string.
                                if(itemLength == 0){
                                    unLimitedItem.setNoOptionValue(true);
                                    unLimitedItem.setData(IFResourceUtil.getStringById(R.string.fr_bi_no_option_value));
                                }
                                dataList.add(paraTreeLabelData);
                            }
                        }
                    }

                    // Posting through the Handler moves the view update off the network callback
                    // onto the handler's thread.
                    Message message = Message.obtain();
                    message.what = MSG_UPDATE_LIST;
                    message.obj = dataList;
                    myHandler.sendMessage(message);
                }
            }
        } else { //如果没有获取到数据，则显示空数据界面
            myHandler.sendEmptyMessage(MSG_UPDATE_MEPTY);
        }
    }

    /**
     * Builds a new local object, shadowing the field, as {"floor":0,"selectedValues":[...]}; a
     * null selection is sent as an empty array.
     */
    private JSONObject createTreeOptions(@Nullable JSONArray selectedValues) {
        JSONObject object = new JSONObject();
        if (selectedValues == null) {
            selectedValues = new JSONArray();
        }
        try {
            object.put("floor", 0);
            object.put(keyCompat.selectedValues, selectedValues);
        } catch (JSONException e) {
            IFLogger.error("Error in put value to JSONObject!");
        }
        return object;
    }

    /**
     * Throws JSONException when the editor value is not a JSON array.
     */
    public JSONArray getSelectedValues() throws JSONException {
        return new JSONArray(getValue());
    }


    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void clean() {
        // Clearing re-requests with an empty selection, so the reply redraws every row with
        // "unlimited" selected.
        JSONObject treeOptions = createTreeOptions(new JSONArray());
        String session = IFContextManager.bisessionID;
        fetchData(treeOptions,session);
    }

    @Override
    public String getRealValue() {
        return getValue();
    }

    /**
     * The weak reference keeps queued messages from holding the editor alive. Once it is
     * collected, messages go to the base Handler, whose handleMessage does nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<IFParaTreeLabelEditor> editorWeakReference;

        MyHandler(IFParaTreeLabelEditor editor) {
            this.editorWeakReference = new WeakReference<IFParaTreeLabelEditor>(editor);
        }

        @Override
        public void handleMessage(Message msg) {
            IFParaTreeLabelEditor editor = editorWeakReference.get();
            if (editor == null) {
                super.handleMessage(msg);
            } else {
                switch (msg.what) {
                    case MSG_UPDATE_LIST:
                        List<IFParaTreeLabelData> datas = (List<IFParaTreeLabelData>) msg.obj;
                        // The outer editor's CoreTreeLabelEditor field is reached through the
                        // recovered reference; MSG_UPDATE_MEPTY passes null to show the empty
                        // state.
                        editor.editor.updateData(datas);
                        break;
                    case MSG_UPDATE_MEPTY:
                        editor.editor.updateData(null);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    }
}
