/*
 * Tree-selection filter: the value string is parsed into a list of selected leaf nodes, which
 * drives both the comma-separated label and the server payload. initValue has to run before the
 * other methods, since it sets the KeyCompat key, the leaf list and the per-level dimension ids
 * read from the view's "10000" array. For the server, each selected leaf becomes a chain of
 * single-value filters from the leaf up to just below the root, each tagged with its level's
 * dimension _src.
 */
package com.fr.android.bi.parameter.convert;

import android.content.Context;

import com.fr.android.bi.R;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.parameter.data.IFParaTreeNode;
import com.fr.android.bi.parameter.utils.IFParaTreeNodeHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParameterTreeComboBox4BI extends IFParameter4BIBase {
    private List<IFParaTreeNode> mSelectedTreeNodeLeaves;
    // 各层级对应的维度ID
    private JSONArray levelArray;
    /**
     * Assigned only in initValue; addServerResultToJSON and the helpers below dereference it.
     */
    private KeyCompat key;

    public IFParameterTreeComboBox4BI(Context context, String label, JSONObject initOptions, String sessionID) {
        super(context, label, initOptions, sessionID);
    }


    @Override
    protected void initValue() {
        super.initValue();
        key = KeyCompat.get();
        initSelectedTreeNode();

        if (dimensions == null || dimensions.length() == 0) {
            return;
        }
        JSONObject viewObj = initOptions.optJSONObject("view");
        // A node at level n uses entry n - 1 of this array as its dimension id; it stays null when
        // there are no dimensions, and getDimensionField then returns empty objects.
        levelArray = viewObj.optJSONArray("10000");
    }

    private void initSelectedTreeNode() {
        try {
            // If parsing fails, mSelectedTreeNodeLeaves keeps its previous content, or is empty if it had none.
            if (!IFStringUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject(value);
                mSelectedTreeNodeLeaves = IFParaTreeNodeHelper.parseSelectedTreeNodes(jsonObject);
            } else {
                mSelectedTreeNodeLeaves = new ArrayList<IFParaTreeNode>();
            }
        } catch (JSONException e) {
            IFLogger.error("树控件初始化选中列表异常", e);
            if (mSelectedTreeNodeLeaves == null) {
                mSelectedTreeNodeLeaves = new ArrayList<IFParaTreeNode>();
            }
        }
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_bi_tree_widget;
    }


    /**
     * 结构与树节点相同
     */
    @Override
    public void setValue(String value) {
        // Reparsing only when the string changes keeps the leaf list in step with value without
        // rebuilding it on identical calls.
        if (!IFStringUtils.equals(this.value, value)) {
            this.value = value;
            initSelectedTreeNode();
        }
    }


    @Override
    public String getValue4Label() {
        if (mSelectedTreeNodeLeaves.isEmpty()) {
            return defaultEmptyValue;
        }
        StringBuilder strBuilder = new StringBuilder();
        Iterator<IFParaTreeNode> nodeIterator = mSelectedTreeNodeLeaves.iterator();
        while (nodeIterator.hasNext()) {
            IFParaTreeNode node = nodeIterator.next();
            // Leaves are joined with an ASCII comma and the trailing one removed, e.g. leaves A
            // and B give A,B; the empty check above keeps deleteCharAt off an empty builder.
            strBuilder.append(node.getValue());
            strBuilder.append(",");
        }
        strBuilder.deleteCharAt(strBuilder.length() - 1);
        return strBuilder.toString();
    }

    /**
     * 生成发送给底层的json数据
     */
    @Override
    public void addServerResultToJSON(JSONObject fatherResultJSON) {
        if (dimensions == null || dimensions.length() == 0) {
            return;
        }
        try {
            // The parent's type is forced to 80 and its filter value array reused; one type-81
            // entry holding one chain per selected leaf is appended only when value is non-empty,
            // yet the array is written back either way.
            fatherResultJSON.put(key.filterType, 80);
            JSONArray filterValueArray = fatherResultJSON.optJSONArray(key.filterValue);
            if (filterValueArray == null) {
                filterValueArray = new JSONArray();
            }
            if (IFStringUtils.isNotEmpty(value)) {
                try {
                    JSONObject filterValue = new JSONObject();
                    filterValue.put(key.filterType, 81);
                    JSONArray filterValueArray2 = new JSONArray();
                    for (IFParaTreeNode node : mSelectedTreeNodeLeaves) {
                        filterValueArray2.put(getTreeValue4BIServer(node));
                    }
                    filterValue.put(key.filterValue, filterValueArray2);
                    filterValueArray.put(filterValue);
                } catch (JSONException e) {
                    IFLogger.error(e.getLocalizedMessage());
                }

            }
            fatherResultJSON.put(key.filterValue, filterValueArray);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }

    }

    /**
     * 树中的节点需要向上逐级解析， 下面的层级其他的包含关系
     */
    private JSONObject getTreeValue4BIServer(IFParaTreeNode node) {
        JSONObject json = new JSONObject();
        if (node != null) {
            try {
                json.put(key.filterType, 80);
                JSONArray filterValueArray = new JSONArray();
                // 越过根节点
                while (node != null && !node.isRootNode()) {
                    JSONObject value = new JSONObject();
                    value.put(key.filterType, 32);
                    value.put(key.filterValue, createItemObject(node.getValue()));
                    value.put("_src", getDimensionField(node.getLevel() - 1));
                    filterValueArray.put(value);
                    node = node.getParent();
                }
                json.put(key.filterValue, filterValueArray);
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }
        return json;

    }

    /**
     * Builds {"type":1,"value":[value]}, the same shape the text filter sends, holding one value.
     */
    private JSONObject createItemObject(String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", 1);
            JSONArray value2 = new JSONArray();
            value2.put(value);
            json.put("value", value2);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return json;
    }

    /**
     * 层级要和数组一一对应
     */
    private JSONObject getDimensionField(int level) {
        // A level beyond levelArray, or a dimension id not found in dimensions, yields an empty
        // _src object rather than null.
        if (levelArray != null && levelArray.length() > level) {
            String key = levelArray.optString(level);
            JSONObject dimension = dimensions.optJSONObject(key);
            if (dimension != null && dimension.length() > 0) {
                return dimension.optJSONObject("_src");
            }
        }
        return new JSONObject();
    }

    /**
     * Returns the live list, not a copy; setValue replaces it on change, so a caller holding the
     * old list will not see later selections.
     */
    public List<IFParaTreeNode> getSelectedTreeNodeLeaves() {
        return mSelectedTreeNodeLeaves;
    }

}
