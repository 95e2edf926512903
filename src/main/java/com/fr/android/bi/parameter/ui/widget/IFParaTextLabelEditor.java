/*
 * Shows a BI text label widget as a list of labels fetched from the server, headed by an
 * "unlimited" entry. The constructor reads the dimension name from the options, and createRenderer
 * builds the CoreTextLabelEditor once. setNetworkPara adds a filter and text options and then
 * requests data. The response arrives in getData, where addItems marks the items found in the
 * widget's stored value as selected.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.data.IFParaTreeLabelData;
import com.fr.android.bi.parameter.ui.widget.core.CoreTextLabelEditor;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.utils.IFBIParameterHelper;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 文本标签控件的编辑器.
 */
public class IFParaTextLabelEditor extends IFParaBaseEditor {
    private CoreTextLabelEditor mEditor;
    private String mDimensionName = ""; // 控件对应的维度名称

    public IFParaTextLabelEditor(Context context, JSONObject widgetOptions, String sessionID, IFParaEditListener listener) {
        super(context, widgetOptions, sessionID, listener);
        // mEditor is only set in createRenderer, so the listener is wired only if the base
        // constructor already built it.
        if (null != mEditor) {
            mEditor.setEditListener(this.listener);
        }

        // Must come after the base constructor because the "" initializer of mDimensionName runs
        // only once that constructor returns.
        parseOptions(widgetOptions);
    }

    /**
     {
     "length"%20:%200,
     "view"%20:%20{
     "10000"%20:%20[
     "id1"
     ]
     },
     "dimensions"%20:%20{
     "id1"%20:%20{
     "used"%20:%20true,
     "name"%20:%20"XSSJLX",
     "type"%20:%200
     }
     }
     }
     */
    private void parseOptions(JSONObject widgetOptions) {
        if (null != widgetOptions) {
            JSONObject view = widgetOptions.optJSONObject("view");
            // The first id under view "10000" is looked up in dimensions; if any step is missing,
            // the name stays "".
            JSONArray view10000 = null == view ? null : view.optJSONArray("10000");
            JSONObject dimensions = widgetOptions.optJSONObject("dimensions");

            if (null != view10000 && view10000.length() > 0) {
                String id = view10000.optString(0);

                if (null != dimensions) {
                    JSONObject dimension = dimensions.optJSONObject(id);
                    if (null != dimension) {
                        mDimensionName = dimension.optString("name");
                    }
                }
            }
        }
    }

    @Override
    public void getFocus() {
        if (mEditor != null) {
            mEditor.getFocus();
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
        if (mEditor == null) {
            mEditor = new CoreTextLabelEditor(context);
            boolean isParameter = options.optBoolean("isParameter");
            // All-select is offered only when the widget is not a parameter.
            mEditor.isSupportAllSelect(!isParameter);
        }

        return mEditor;
    }

    /**
     * 设置网络参数
     *
     * @param url       参数值请求地址
     * @param sessionID session id
     */
    @Override
    public void setNetworkPara(String url, String sessionID) {
        super.setNetworkPara(url, sessionID);
        // The filter is built from the session's parameter list before each load.
        List<IFParameter4BIBase> parameterList = IFBIParameterHelper.getParameterList(getSessionID());
        try {
            widgetOptions.put("filter", IFJSONHelper4BI.updateParameterWithoutSelf(parameterList, widgetOptions));
            widgetOptions.put(keyCompat.textOptions, createTextOptions());
        } catch (JSONException e) {
            IFLogger.error("Tree label network parameter error");
        }
        paraDataApi.loadDataWithDialog(this, widgetOptions, sessionID);
    }

    @Override
    public void getData(@Nullable JSONObject dataObject) {
        // A null response still reaches the editor as null data.
        if (null != dataObject) {
            IFParaTreeLabelData treeLabelData = addItems(dataObject);
            mEditor.updateData(treeLabelData);
        } else {
            mEditor.updateData(null);
        }
    }

    private JSONObject createTextOptions() {
        JSONObject textOptions = new JSONObject();
        try {
            textOptions.put("times", 0);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return textOptions;
    }

    @NonNull
    private IFParaTreeLabelData addItems(JSONObject dataObject) {
        // 加入不限选项
        List<IFParaTreeLabelData.Item> items = new ArrayList<>();
        // The unlimited entry is always the first item.
        IFParaTreeLabelData.Item unLimited = new IFParaTreeLabelData.Item(IFResourceUtil.getStringById(R.string.fr_bi_unlimited));
        unLimited.setUnLimited(true);
        items.add(unLimited);

        // 标注已选择项
        int selectedValuesLength;
        List<String> selectedValues = new ArrayList<String>();
        // Selection is read from the widget's stored value, not from the server response.
        JSONObject value = widgetOptions.optJSONObject("value");
        if (null != value) {
            JSONArray valueDetail = value.optJSONArray("value");
            selectedValuesLength = valueDetail == null ? 0 : valueDetail.length();
            for (int i = 0; i < selectedValuesLength; i++) {
                selectedValues.add(valueDetail.optString(i));
            }
            // An empty stored array selects unlimited; a missing "value" object leaves it
            // unselected unless no data arrives.
            if (selectedValuesLength == 0) {
                unLimited.setSelected(true);
            }
        }
        JSONArray valueArray = dataObject.optJSONArray("value");
        if (valueArray != null) {
            int length = valueArray.length();
            for (int i = 0; i < length; i++) {
                String data = valueArray.optString(i);
                IFParaTreeLabelData.Item item = new IFParaTreeLabelData.Item(data);
                // E.g. stored ["a"] and response ["a","b"] give unlimited and b unselected and a
                // selected.
                item.setSelected(selectedValues.contains(data));
                items.add(item);
            }
        }

        // 加入无可选值提示
        if (valueArray == null || (valueArray.length() == 0)) {
            unLimited.setSelected(true);
            unLimited.setData(IFResourceUtil.getStringById(R.string.fr_bi_no_option_value));
            unLimited.setNoOptionValue(true);
        }

        return new IFParaTreeLabelData(mDimensionName, items);
    }

    @Override
    public String getValue() {
        // mEditor must already exist; it is created by createRenderer.
        return mEditor.getValue();
    }

    @Override
    public void clean() {
        mEditor.clearSelected();
    }
}
